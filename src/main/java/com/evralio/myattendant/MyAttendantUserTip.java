/*
 * Shows a borderless, always-on-top popup card with details for one contact, owned by the
 * application's main window. setContact stores the contact and sizes the window. The inner content
 * pane recomputes the same size each time it paints and uses it to draw the border. Contacts with
 * source 0 take the internal path, where the entry ID is parsed as a user number and used to look
 * up user, fax-box, voice-mail and LAN-note data from the Controller. Other contacts get up to
 * three text lines. The popup hides itself when the mouse leaves it.
 */
package com.evralio.myattendant;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.fax.UserFaxBox;
import evralio.vsl.backend.messaging.LanMessage;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.backend.tools.J2SEImageConveter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedString;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class MyAttendantUserTip extends JDialog implements MouseListener{

	private static final long serialVersionUID = 1L;
		
	/**
	 * Internal cards are 280 wide and 200 high plus 20 per fax box. External cards start from 60
	 * high, and setContact and paint add 20 for contacts that are not internal.
	 */
	private final int tipWidthInternal = 280;
	private final int tipHeightInternal = 200;
	private final int tipWidthExternal = 280;
	private final int tipHeightExternal = 60;
	
	/**
	 * Contact currently shown. While it is null, paint draws only the panel background, with no
	 * border.
	 */
	private ContactItem item;
		
	/**
	 * The dialog is non-modal and refuses focus, so showing it leaves keyboard focus in the main
	 * window. The dialog listens to its own mouse events only to notice the exit.
	 */
	MyAttendantUserTip(){
		super(Application.getInstance().getMainWindow());

		setUndecorated(true);
		setAlwaysOnTop(true);
		setModal(false);
		setFocusable(false);
		setFocusableWindowState(false);
		setContentPane(new ContentPane());

		addMouseListener(this);		
	}
	/**
	 * Each size gets one extra pixel because drawRect(0,0,w,h) covers w+1 by h+1 pixels. For an
	 * internal user with 3 fax boxes, the height is 200 + 3*20 = 260, giving setSize(281, 261). An
	 * internal entry with no matching user gives 281x61, and a null or external contact gives
	 * 281x81. Internal entries need a numeric entry ID, or Integer.parseInt throws
	 * NumberFormatException.
	 */
	public void setContact(ContactItem item){
		
		this.item = item;
		
		
		if (item != null && item.getContactSource() == 0){
			UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(item.getEntryID()));
			if (ui !=null){				
				// The fax-box map is keyed by the user ID narrowed to int. A missing entry yields
				// null, which counts as zero boxes.
				Vector<UserFaxBox> boxes = Controller.getInstance().getFaxManager().getUserFaxBoxes().get((int) ui.getUserID());				
				int boxesNum = 0;
				if (boxes !=null)
					boxesNum = boxes.size();
				int height = tipHeightInternal + boxesNum*20;
				int width = tipWidthInternal;
				setSize(width + 1, height + 1);
			}else
				setSize(tipWidthExternal+1, tipHeightExternal+1);
		}else
			setSize(tipWidthExternal+1, tipHeightExternal + 20+1);
		
		// Repaint so the content pane redraws with the new contact and size.
		repaint();		
	}
	
	private class ContentPane extends JPanel{

		private static final long serialVersionUID = 1L;

		public void paint(Graphics g) {
			super.paint(g);
			int height = 0;
			int width = 0;
			
			// Background and rendering-hint setup sits in its own try block. Any exception there,
			// for example from the theme lookup, is ignored so the rest of the card still paints.
			try{
			((Graphics2D) g).setBackground(ThemeColors.getInstance().getThemeColor("ToolTipBackground"));
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
			}catch (Exception e2) {}
			if (item == null)
				return;
			
			// Width and height are recomputed here the same way as in setContact, so the border
			// drawn at the end matches the window size.
			if (item.getContactSource() == 0){
										
				// The user's fax boxes decide the height, as in setContact.
				UserItem tipUser = Controller.getInstance().getUserManager().getUser(Integer.parseInt(item.getEntryID()));
				Vector<UserFaxBox> boxes = null;
				if (tipUser != null)
					boxes = Controller.getInstance().getFaxManager().getUserFaxBoxes().get((int) tipUser.getUserID());
					
				int boxesNum = 0;
				if (boxes !=null)
					boxesNum = boxes.size();					
				height = tipHeightInternal + boxesNum*20;
				width = tipWidthInternal;
				
			}else{
				height = tipHeightExternal + 20;
				width = tipWidthExternal;
			}			
						
			g.setColor(Color.black);
			Font oldFont = g.getFont();
			Font boldFont = new Font(oldFont.getFamily(),Font.BOLD,12);
			g.setFont(boldFont);
			
			if (item.getContactSource() == 0){
				Shape clip = g.getClip();
				
				// Clipping the name to 160 px wide keeps a long name from running into the
				// extension drawn at x=160.
				g.setClip(0,0,160,25);
				g.drawString(item.getContactFullName() != null ? item.getContactFullName() : "", 10, 20);
				
				g.setFont(new Font(oldFont.getFamily(),Font.PLAIN,12));
				String extension =item.getContactPhoneExtension().getDisplayNumber();
				g.setClip(160,0,200,30);		
				g.drawString(extension,160,20);
				
				
				// The department line is clipped below the name row and drawn in 10 pt, only when
				// it is non-empty.
				g.setClip(10,20,200,20);
				String group = "";				
				UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(item.getEntryID()));
				if (ui!= null){
					group = ui.getDepartmentName();
					if (group.length()>0){
						g.setFont(new Font(oldFont.getFamily(),Font.PLAIN,10));
						g.drawString(group, 10, 35);
					}
				}
				
				g.setClip(clip);
				g.setFont(oldFont);
				
				g.setFont(new Font(oldFont.getFamily(),Font.PLAIN,10));
				// The forwarding row puts the redirect icon at y=20 and the text baseline at y=40.
				// The label chosen is the first that applies: voice mail if its pure number equals
				// the forward target, then the user owning that device, then mobile or home when
				// the number matches, else the raw canonical number.
				int drawPosY = 10;
				
				if (ui != null && ui.getForwardedNum() != null && ui.getForwardedNum().getCanonicalNumber().length()>0){					
					
					g.setColor(Color.black);
					g.drawImage(ThemeIcons.getInstance().getThemeIcon("DEVICE_Redirect", 20).getImage(), 100, drawPosY+10, this);
					if (ui.getUserContactVoiceMail()!= null && ui.getUserContactVoiceMail().getPureNumber().equals(ui.getForwardedNum().getPureNumber())){	
						g.drawString(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationVoiceMail"), 140, drawPosY+30);
					}else{
						UserItem fui = Controller.getInstance().getUserManager().getUserByDevice(ui.getForwardedNum().getCanonicalNumber());
						if (fui!= null)
							g.drawString(fui.getUserFullname(), 140, drawPosY+30);
						else if (ui.getUserContactMobile().getDisplayNumber().length()>0 && PhoneNumber.matches(ui.getForwardedNum(), ui.getUserContactMobile())){
							g.drawString(ui.getForwardedNum() + "(" + Controller.getInstance().getDictionary().getPhrase("table_headings_mobile") + ")", 140, drawPosY+30);
						}else if (ui.getUserContactHome().getDisplayNumber().length()>0 && PhoneNumber.matches(ui.getForwardedNum(), ui.getUserContactHome())){
							g.drawString(ui.getForwardedNum() + "(" + Controller.getInstance().getDictionary().getPhrase("toolbar_status_home") + ")", 140, drawPosY+30);
						}else{
							g.drawString(ui.getForwardedNum().getCanonicalNumber(), 140, drawPosY+30);
						}
					}
				}
			
				// user image and other 
					
				if (ui == null){
					// Without a known user only the header is shown, in the external size set by setContact.
					g.setClip(clip);
					g.setColor(ThemeColors.getInstance().getThemeColor("ToolTipBorder"));
					g.drawRect(0, 0, tipWidthExternal, tipHeightExternal);
					return;
				}
				ImageIcon iconUser = null;
				if (item != null){
					// The user is looked up again by entry ID. When no image comes back, the
					// default contact icon is used, and either icon is scaled to 64 px and drawn
					// at (10,45).
					ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(item.getEntryID()));		
					iconUser = (ImageIcon)ui.getUserImageAsyn(new J2SEImageConveter());					
				}
				
				if (iconUser == null)
					iconUser = ThemeIcons.getInstance().getThemeIcon("DefaultContact", 64);
				
				iconUser = ThemeTools.scaleImage(iconUser, 64);				
				g.drawImage(iconUser.getImage(),10,45,this);
				
				ImageIcon iconStatus = GraphicsTools.getUserAbsoluteStateImage(ui, 16);									
				g.drawImage(iconStatus.getImage(),75,45,this);

				g.setFont(new Font(oldFont.getFamily(), Font.PLAIN, 12));
				// Status text starts again from y=45 and wraps at 180 px. Each line moves down by
				// its ascent, is drawn, then moves down by descent plus leading, so the next line
				// sits below it. Left-to-right lines start at x=100, while right-to-left lines end
				// at x=150.
				drawPosY = 45;
				String str = GraphicsTools.getUserOfficeStatusText(ui);
				if (str != null && str.length() > 0){
					AttributedString as = new AttributedString(str);											
					as.addAttribute(TextAttribute.FONT, g.getFont());							

					int paragraphStart = as.getIterator().getBeginIndex();
					int paragraphEnd = as.getIterator().getEndIndex();

					Graphics2D g2d = (Graphics2D) g;
					FontRenderContext frc = g2d.getFontRenderContext();
					LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(as.getIterator(), frc);

					lineMeasurer.setPosition(paragraphStart);
					while (lineMeasurer.getPosition() < paragraphEnd) {
					    TextLayout layout = lineMeasurer.nextLayout(180);
					    drawPosY += layout.getAscent();
					    float drawPosX;

					    if (layout.isLeftToRight()) {
							drawPosX = 100;
					    } else {
							drawPosX = 150 - layout.getAdvance();
					    }
					    layout.draw(g2d, drawPosX, drawPosY);
					    drawPosY += layout.getDescent() + layout.getLeading();
					}
				}				
				
				// Office notes continue below the status text in italic 12 pt Label.font, wrapped
				// at 150 px with the same line-advance scheme.
				String strNotes = ui.getOfficeStatusText();
				if (strNotes != null && strNotes.length() > 0){
					AttributedString as = new AttributedString(strNotes);											
					int paragraphStart = as.getIterator().getBeginIndex();
					int paragraphEnd = as.getIterator().getEndIndex();
					Graphics2D g2d = (Graphics2D) g;
					
					Font font = UIManager.getFont("Label.font");
					Font newFont = font.deriveFont(12f).deriveFont(Font.ITALIC);
					
					as.addAttribute(TextAttribute.FONT, newFont);						
					
					FontRenderContext frc = g2d.getFontMetrics(newFont).getFontRenderContext();
					LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(as.getIterator(), frc);

					lineMeasurer.setPosition(paragraphStart);
					while (lineMeasurer.getPosition() < paragraphEnd) {
					    TextLayout layout = lineMeasurer.nextLayout(150);
					    drawPosY += layout.getAscent();
					    float drawPosX;

					    if (layout.isLeftToRight()) {
							drawPosX = 100;
					    } else {
							drawPosX = 150 - layout.getAdvance();
					    }
					    layout.draw(g2d, drawPosX, drawPosY);
					    drawPosY += layout.getDescent() + layout.getLeading();
					}					
				}
				
				g.setFont(new Font(oldFont.getFamily(), Font.PLAIN, 12));
				
				// The three voice-mail counts in vmCount[0..2] are paired with the normal, private
				// and urgent labels. Rows are 15 px apart, with labels clipped to 110 px at x=100
				// and counts at x=210. For example, if drawPosY is 100 after the text, the
				// baselines fall at 125, 140 and 155, and drawPosY ends at 145.
				drawPosY += 10;		
				//Messages part	- Voice mails
				ImageIcon iconVoiceMail = ThemeIcons.getInstance().getThemeIcon("Messages_VoiceMail", 16);						
				int[] vmCount = Controller.getInstance().getVoiceMailManager().getVmNum(Integer.parseInt(item.getEntryID()), true);								
				g.drawImage(iconVoiceMail.getImage(), 75, drawPosY, this);				
				g.setClip(100,drawPosY,110,20);
				g.drawString(Controller.getInstance().getDictionary().getPhrase("voicemail_priority_normal"), 100, drawPosY+15);
				g.setClip(210,drawPosY,50,20);
				g.drawString(Integer.toString(vmCount[0]), 210, drawPosY+15);
					
				drawPosY +=15;
				g.setClip(100,drawPosY,110,20);
				g.drawString(Controller.getInstance().getDictionary().getPhrase("voicemail_priority_private"), 100, drawPosY+15);						
				g.setClip(210,drawPosY,50,20);
				g.drawString(Integer.toString(vmCount[1]), 210, drawPosY+15);
				
				drawPosY +=15;
				g.setClip(100,drawPosY,110,20);
				g.drawString(Controller.getInstance().getDictionary().getPhrase("voicemail_priority_urgent"), 100, drawPosY+15);
				g.setClip(210,drawPosY,50,20);
				g.drawString(Integer.toString(vmCount[2]), 210, drawPosY+15);
				drawPosY +=15;
				
				// Fax Part
				Vector<UserFaxBox> boxes = Controller.getInstance().getFaxManager().getUserFaxBoxes().get((int) ui.getUserID());
				if (boxes != null && boxes.size()>0){							
					g.setClip(75,drawPosY+5,50,50);
					ImageIcon iconFax = ThemeIcons.getInstance().getThemeIcon("Messages_Faxes", 16);
					g.drawImage(iconFax.getImage(), 75, drawPosY+5, this);
					int index = 0;
					for (UserFaxBox box:boxes){
						index++;						
						// Box i (counting from 1) gets a 20 px clip band starting at
						// drawPosY+(i-1)*20, with its baseline at drawPosY+i*20. With drawPosY 145
						// and two boxes, the baselines are 165 and 185.
						g.setClip(100,drawPosY + (index-1)*20,100,20);
						g.drawString(box.getFaxGpName(), 100, drawPosY+index*20);
						g.setClip(210,drawPosY + (index-1)*20,50,20);
						g.drawString(Integer.toString(box.getNumFax()), 210, drawPosY+index*20);
					}					
				}	
				
				// Notes Part
				Vector<LanMessage> lanNotes = Controller.getInstance().getLanManager().getLanNotes().get((int) ui.getUserID());
				// An empty vector stands in for no boxes, so the notes row offset boxes.size()*20
				// comes out as 0 instead of failing on null.
				if (boxes == null)
					boxes = new Vector<UserFaxBox>();
				// The LAN-notes row is placed below all fax rows and shows how many notes are
				// stored for this user.
				if (lanNotes !=null && lanNotes.size()>0){
					g.setClip(75,drawPosY+(boxes.size())*20,30,30);
					ImageIcon iconNotes = ThemeIcons.getInstance().getThemeIcon("Email", 16);
					g.drawImage(iconNotes.getImage(), 75, drawPosY+5+(boxes.size())*20, this);
					g.setClip(100,drawPosY + (boxes.size())*20,110,30);
					g.drawString(Controller.getInstance().getDictionary().getPhrase("notes_to_operator"), 100, drawPosY+15+(boxes.size())*20);
					g.setClip(210,drawPosY + (boxes.size())*20,50,30);
					g.drawString(Integer.toString(lanNotes.size()), 210, drawPosY+15+(boxes.size())*20);
				}				
				
				
				// The original clip is restored so the border drawn after this branch is not cut
				// off by the last row's clip.
				g.setClip(clip);				
				
			}else{
				//External user
				
				String firstname = item.getContactFirstname().trim();
				String lastname = item.getContactSurname().trim();
				String company = item.getContactCompany().trim();				
				String phone = item.getDialNum() != null ? item.getDialNum().getDisplayNumber() : "";
				String name ="";
				
				
				if (firstname.length() > 0 || lastname.length() > 0){
					name = firstname + " " + lastname;
					name = name.trim();	
					if (company.length() == 0){
						company = phone;
						phone = "";
					}
				}else {
					if ( company.length()>0){
						name = company;
						company = phone;
						phone = "";						
					}
					else{
						name = phone;
						phone = "";
					}						
				}
				
				// All three strings are measured with the original font, although the name is
				// drawn in the bold font still set on g.
				name = fixStringLen(g, oldFont, name.trim());
				company = fixStringLen(g, oldFont,company.trim());
				phone  = fixStringLen(g, oldFont, phone.trim());

				// Baselines are 20 px apart starting at y=25. Empty lines are skipped, but their
				// space stays reserved.
				g.drawString(name, 30, 25);
				g.setFont(oldFont);
				if (company.length()>0)
					g.drawString(company, 30, 45);
				if (phone.length()>0)
					g.drawString(phone,	30, 65);
				
			}				
			
			
			// The border uses the theme colour at the size computed above. Internal entries
			// without a matching user returned earlier with their own smaller border.
			g.setColor(ThemeColors.getInstance().getThemeColor("ToolTipBorder"));
			g.drawRect(0, 0, width, height);		
		}	
	}

	public void mouseClicked(MouseEvent evt) {}
	public void mouseEntered(MouseEvent evt) {}
	public void mousePressed(MouseEvent evt) {}
	public void mouseReleased(MouseEvent evt) {}
	/**
	 * Leaving the popup hides it. The contact and size stay set until the next setContact.
	 */
	public void mouseExited(MouseEvent evt) {
		setVisible(false);
	}
	
	// Shortens the string until it fits in 240 pixels, marking a cut with a trailing dot
	private String fixStringLen(Graphics g, Font font, String str){
		
		if (str !=null && str.length() > 0){
			
			boolean trim = false;
			while (true){
			
				if (SwingUtilities.computeStringWidth(g.getFontMetrics(font), str) > 240){
					str = str.substring(0, str.length() -2);
					trim = true;
				}
				else{
					if (trim)
						str += ".";
					return str;		
				}
			}
		}
		return "";
	}
}
