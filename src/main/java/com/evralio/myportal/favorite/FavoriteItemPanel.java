/*
 * Renders one favorite contact as a row: a name label with a presence or directory icon, a
 * right-hand label with a phone number or e-mail, and a row of four round action buttons that
 * shows only while the mouse is over the row. One MouseAdapter is shared by the panel, both labels
 * and all buttons, and it handles hover styling, the right-click menu, button clicks and the
 * double-click default action. A motion listener on the two labels positions the contact tip.
 * initPanel derives the labels, icons, button states, phoneNumber and defaultEmail from the
 * FavoriteItem, and the click handlers then read those fields. The panel is also a drag source
 * that hands out the item's contact as transfer data.
 */
package com.evralio.myportal.favorite;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeLabel;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;
import com.evralio.ui.directories.ContactMenu;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.favorite.FavoriteItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Ellipse2D;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.AbstractBorder;

/**
* <p>Description: Panel displayed in Favorite List. Display favorite's labels and buttons when mouse rolls over.</p>
*
**/
public class FavoriteItemPanel extends JPanel implements Transferable, DragGestureListener {

	private static final long serialVersionUID = 1L;
	
	private JLabel contactNameLabel, phoneNumberLabel;
	private ThemeLabel dialButton, listNumbersButton, emailButton, imButton;
	/**
	 * Replaced by updateFavoriteItem; initPanel reads it on every refresh.
	 */
	private FavoriteItem favoriteItem;
	/**
	 * Set by initPanel and read by the dial button and by double-click; it stays null when the
	 * item has no contact.
	 */
	private PhoneNumber phoneNumber;
	/**
	 * Built on first use and cached; reset to null whenever the contact or its presence changes,
	 * so the next show builds a fresh menu.
	 */
	private ContactMenu contactMenu, phonesMenu;
	/**
	 * True only when the preferred phone index is 12 and the contact has a non-empty e-mail;
	 * double-click then opens e-mail instead of dialling.
	 */
	private boolean defaultEmail = false;
	
	public FavoriteItemPanel(FavoriteItem favoriteItem){
		super(new BorderLayout());
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 5));
		
		// Captured before any hover change so mouseExited can restore the original colour.
		final Color defaultBackground = getBackground();

		final JPanel contactNamePanel = new JPanel(new BorderLayout());
		contactNamePanel.setOpaque(false);
		
		this.favoriteItem = favoriteItem;
		this.contactNameLabel = new JLabel();
		contactNameLabel.setFont(ThemeFonts.getFont12());
		contactNameLabel.setForeground(ThemeColors.getInstance().getThemeColor("FavoritesItemForeground"));	
		contactNameLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		this.phoneNumberLabel = new JLabel();
		phoneNumberLabel.setForeground(ThemeColors.getInstance().getThemeColor("FavoritesItemForeground"));		
		phoneNumberLabel.setFont(ThemeFonts.getFont12());
		contactNamePanel.add(contactNameLabel, BorderLayout.CENTER);
		contactNamePanel.add(phoneNumberLabel, BorderLayout.LINE_END);
		// The width comes from the panel's preferred size at this point, before any children are
		// added; the 30-pixel height is fixed.
		contactNamePanel.setPreferredSize(new Dimension(getPreferredSize().width, 30));
		
		dialButton = new ThemeLabel(ThemeIcons.getInstance().getThemeIcon("DEVICE_Dial", 20, ThemeColors.getInstance().getTextColor()), ThemeIcons.getInstance().getThemeIconHover("DEVICE_Dial", 20), ThemeIcons.getInstance().getThemeIconDisabled("DEVICE_Dial", 20));
		dialButton.setToolTipText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial"));
		listNumbersButton = new ThemeLabel(ThemeIcons.getInstance().getThemeIcon("PhoneMore", 20, ThemeColors.getInstance().getTextColor()), ThemeIcons.getInstance().getThemeIconHover("PhoneMore", 20), ThemeIcons.getInstance().getThemeIconDisabled("PhoneMore", 20));
		listNumbersButton.setToolTipText(Controller.getInstance().getDictionary().getPhrase("contacts_phone_numbers"));
		emailButton = new ThemeLabel(ThemeIcons.getInstance().getThemeIcon("Email", 20, ThemeColors.getInstance().getTextColor()), ThemeIcons.getInstance().getThemeIconHover("Email", 20), ThemeIcons.getInstance().getThemeIconDisabled("Email", 20));
		emailButton.setToolTipText(Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email"));
		imButton = new ThemeLabel(ThemeIcons.getInstance().getThemeIcon("Messages_Chat", 20, ThemeColors.getInstance().getTextColor()), ThemeIcons.getInstance().getThemeIconHover("Messages_Chat", 20), ThemeIcons.getInstance().getThemeIconDisabled("Messages_Chat", 20));
		imButton.setToolTipText(Controller.getInstance().getDictionary().getPhrase("right_context_menu_message"));

		dialButton.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		listNumbersButton.setBorder(dialButton.getBorder());
		emailButton.setBorder(dialButton.getBorder());
		imButton.setBorder(dialButton.getBorder());
		
		dialButton.setCursor(ThemeTools.getHandCursor());
		listNumbersButton.setCursor(ThemeTools.getHandCursor());
		emailButton.setCursor(ThemeTools.getHandCursor());
		imButton.setCursor(ThemeTools.getHandCursor());
		
		// These borders replace the empty borders set above; with gap 18 each button gets 9-pixel
		// insets on every side and a 36-pixel circle drawn from its top-left corner.
		dialButton.setBorder(new RoundedBorder(Color.LIGHT_GRAY, 18));
		listNumbersButton.setBorder(new RoundedBorder(Color.LIGHT_GRAY, 18));
		emailButton.setBorder(new RoundedBorder(Color.LIGHT_GRAY, 18));
		imButton.setBorder(new RoundedBorder(Color.LIGHT_GRAY, 18));
		
		final JPanel actionButtonsPanel = new JPanel();
		actionButtonsPanel.setOpaque(false);
		actionButtonsPanel.setPreferredSize(new Dimension(getPreferredSize().width, 50));
		// Hidden until mouseEntered shows it; mouseExited hides it again.
		actionButtonsPanel.setVisible(false);
		actionButtonsPanel.add(dialButton);
		actionButtonsPanel.add(listNumbersButton);
		actionButtonsPanel.add(emailButton);
		actionButtonsPanel.add(imButton);

		add(contactNamePanel, BorderLayout.NORTH);
		add(actionButtonsPanel, BorderLayout.CENTER);
		
		// The same instance is attached to the panel, both labels and every button, so
		// e.getSource() tells which component was hit.
		MouseAdapter mouseListener = new MouseAdapter(){
			public void mouseExited(MouseEvent e){
				// Because the children carry this listener too, moving from the panel onto a label
				// or button fires an exit followed by an enter, and the enter re-applies the hover
				// state.
				setOpaque(false);
				setBackground(defaultBackground);
				actionButtonsPanel.setVisible(false);
				// Only the labels show the contact tip, so only leaving a label hides it.
				if (e.getSource() == contactNameLabel || e.getSource() == phoneNumberLabel){
					Application.getInstance().getMainWindow().hideContactTip();
				}
				contactNameLabel.setForeground(ThemeColors.getInstance().getThemeColor("FavoritesItemForeground"));		
			}

			public void mouseEntered(MouseEvent e){
				setOpaque(true);
				setBackground(ThemeColors.getInstance().getThemeColor("FavoritesItemHoverBackground"));
				actionButtonsPanel.setVisible(true);
				
				contactNameLabel.setForeground(ThemeColors.getInstance().getThemeColor("FavoritesItemHoverForeground"));		
			}
			
			
			public void mouseClicked(MouseEvent e){
				// Checked before the button branch, so a right-click opens the context menu even
				// when it lands on a button.
				if (Application.isRightClickEvent(e)){
					System.out.println("Right click...");
					getContactMenu().show(FavoriteItemPanel.this, e.getX(), e.getY() + 10);
				}else if (e.getSource() instanceof ThemeLabel) {
					// Disabled buttons still receive mouse events, so each branch also checks
					// isEnabled.
					if (e.getSource() == dialButton && dialButton.isEnabled()){
						System.out.println("Dial...");
						Application.getInstance().makeCall(phoneNumber);
					}else if (e.getSource() == listNumbersButton && listNumbersButton.isEnabled()){
						System.out.println("List numbers...");
						getPhonesMenu().show(listNumbersButton, e.getX(), e.getY() + 10);
					}else if (e.getSource() == emailButton && emailButton.isEnabled()){
						System.out.println("Email...");
						// initPanel stores the contact's e-mail address as the button's name.
						Application.getInstance().displayEmail(emailButton.getName());
					}else if (e.getSource() == imButton && imButton.isEnabled()){
						System.out.println("IM...");
						Application.getInstance().addMessageSession(favoriteItem.getCi());
				}
				}else if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1){
					// double click: e-mail if that is the preferred contact, otherwise call
					if (defaultEmail){
						Application.getInstance().displayEmail(emailButton.getName());
					}else{
						Application.getInstance().makeCall(phoneNumber);
					}
				}
			}
		};
		
		MouseMotionListener contactTipListener = new MouseMotionListener(){
			public void mouseMoved(MouseEvent e) {
				// Only items that have contact info get a tip; for all others any open tip is
				// hidden.
				if (getFavoriteItem().getCi() != null){
					int x = e.getX();
					int y = e.getY();
					// Adds the offset of the source and of every ancestor up to the root. For
					// example, a move at (5,3) in a label at (12,0), inside this panel at (0,40),
					// gives (17,43) plus the offsets of the components above the panel.
					if (e.getSource() instanceof Component){
						Component w = (Component)e.getSource();
						do {
							x += w.getX();
							y += w.getY();
							w = w.getParent();
						} while (w != null) ;
					}
					// Places the tip 10 pixels right of and below the pointer.
					x += 10; 
					y += 10;
					Application.getInstance().getMainWindow().showContactTip(getFavoriteItem(), x, y);
				}else{
					Application.getInstance().getMainWindow().hideContactTip();
			}
}
			public void mouseDragged(MouseEvent e) { }
		};
		
		contactNameLabel.addMouseMotionListener(contactTipListener);
		phoneNumberLabel.addMouseMotionListener(contactTipListener);
		addMouseListener(mouseListener);
		contactNameLabel.addMouseListener(mouseListener);
		phoneNumberLabel.addMouseListener(mouseListener);
		dialButton.addMouseListener(mouseListener);
		listNumbersButton.addMouseListener(mouseListener);
		emailButton.addMouseListener(mouseListener);
		imButton.addMouseListener(mouseListener);
		
		// Runs after all components exist, because it sets label text and icons and button states.
		initPanel();
		
		// Set up drag and drop resource.
		
		int action = DnDConstants.ACTION_COPY_OR_MOVE;
		// Recognizers go on both labels as well as the panel, because the labels have their own
		// mouse listeners and so receive the presses that would otherwise reach the panel.
		DragSource ds = DragSource.getDefaultDragSource();
		ds.createDefaultDragGestureRecognizer(this, action, this);
		ds.createDefaultDragGestureRecognizer(contactNameLabel, action, this);
		ds.createDefaultDragGestureRecognizer(phoneNumberLabel, action, this);
	}
	
	/**
	 * The flag selects the full contact menu (false) here and the phone-number menu (true) in
	 * getPhonesMenu.
	 */
	protected ContactMenu getContactMenu(){
		if (contactMenu == null){
			contactMenu = new ContactMenu(favoriteItem, false);
		}
		return contactMenu;
	}
	
	protected ContactMenu getPhonesMenu(){
		if (phonesMenu == null){
			phonesMenu = new ContactMenu(favoriteItem, true);
		}
		return phonesMenu;
	}
	
	public FavoriteItem getFavoriteItem(){
		return favoriteItem;
	}
	
	/**
	 * synchronize panel based on parent Item changes
	 */
	public void initPanel(){
		
		// Defaults for an item with no contact: an empty name, which is then replaced by the
		// unknown-contact phrase, contactType 2 for the directory icon, systemType -1 and a
		// logged-out presence.
		String contactName = "", contactEmail = "";
		phoneNumber = null;
		int contactType = 2;
		String contactId = null;
		int systemType = -1;
		int presenceStatus = UserItem.UserAbsolouteState.PHONE_STATE_LOGGEDOUT;
		
		if (favoriteItem.getCi() != null){
			contactName = favoriteItem.getCi().getContactFullName();
			if (Controller.getInstance().getFavoriteManager().getSortingMethod() == 1){
				contactName = favoriteItem.getCi().getContactFullNameLastFirst();
			}
			contactType = favoriteItem.getCi().getContactSource();
			contactId = favoriteItem.getCi().getEntryID();
			
			// The preferred index is used only when it is above 0 and the contact has a number at
			// it; for example, an index of 0 or an empty slot falls back to the first available
			// phone.
			if (favoriteItem.getPrefredPhoneIndex() > 0 && favoriteItem.getCi().getPhoneNumByIndex(favoriteItem.getPrefredPhoneIndex()) != null){
				phoneNumber = favoriteItem.getCi().getPhoneNumByIndex(favoriteItem.getPrefredPhoneIndex());
			}else{
				phoneNumber = favoriteItem.getCi().getFirstAvailablePhone();
			}
			if (favoriteItem.getPrefredPhoneIndex() == 12 && favoriteItem.getCi().getContactEmail().length() > 0){
				contactEmail = favoriteItem.getCi().getContactEmail();
			}
			
			systemType = favoriteItem.getCi().getContactSystemType();
		}
		if (contactName == null || contactName.length() == 0){
			contactName = Controller.getInstance().getDictionary().getPhrase("windows_traypop_unknownContact1");
		}
		contactNameLabel.setText(contactName);
		// The e-mail takes the number's place in the right-hand label only in the index-12 case
		// that set contactEmail above.
		if (favoriteItem.getPrefredPhoneIndex() == 12 && contactEmail.length() > 0){
			phoneNumberLabel.setText(contactEmail);
			defaultEmail = true;
	}else{
			phoneNumberLabel.setText(Application.getDisplayNumber(phoneNumber));
			defaultEmail = false;
		}
 
		// Type 0 shows the live presence of the user whose id is the parsed entry id, or a
		// logged-out icon if no such user exists; type 32 shows an icon chosen by system type; any
		// other type shows an icon chosen by the type itself.
		if (contactType == 0){
			
			UserItem ui = Controller.getInstance().getUserManager().getUser(Application.parseInt(contactId));
			if (ui != null){
				contactNameLabel.setIcon(GraphicsTools.getUserAbsoluteStateImage(ui, 16));
			}else{
				contactNameLabel.setIcon(ThemeIcons.getInstance().getUserAbsoluteStateImage(presenceStatus, 16));
			}
		}else if (contactType == 32){
			contactNameLabel.setIcon(ThemeIcons.getInstance().getSystemDirectoryIcon(systemType, 16));
		}else{
			contactNameLabel.setIcon(ThemeIcons.getInstance().getContactDirectoryIcon(contactType, 16));
		}
		// enable buttons -> listNumbersButton enabled for stored contacts outside the recent group
		listNumbersButton.setEnabled(favoriteItem.getParentGroup().getId() != -999 && favoriteItem.getCi() != null && favoriteItem.getCi().getEntryID() != null);
		// Each refresh first disables the button, so a contact that has lost its e-mail turns the
		// button off; the button's name carries the value the click handler uses.
		emailButton.setEnabled(false);
		if (favoriteItem.getCi() != null && Application.notEmpty(favoriteItem.getCi().getContactEmail())){
			emailButton.setEnabled(true);
			emailButton.setName(favoriteItem.getCi().getContactEmail());
		}
		imButton.setEnabled(false);
		// Chat is offered only when IM is not disabled and the contact source is 0; the entry id
		// is stored as the button's name.
		if (!Application.getInstance().isDisabledIM() && favoriteItem.getCi() != null && favoriteItem.getCi().getContactSource() == 0){
			imButton.setEnabled(true);
			imButton.setName(favoriteItem.getCi().getEntryID());
		}
	}

	public void updateFavoriteItem(FavoriteItem favoriteItem){
		this.favoriteItem = favoriteItem;
		// The contact might have been updated, so the cached menus are dropped.
		contactMenu = null;	// reset popup menu, the contact might have been updated
		phonesMenu = null;
		initPanel();
	}

	/**
	 * Refreshes only the presence icon and drops the cached menus, without rerunning initPanel; a
	 * null user is ignored.
	 */
	public void updateUserPresence(UserItem ui){
		if (ui == null){
			return;
		}
		contactMenu = null;	// reset popup menu
		phonesMenu = null;
		
		contactNameLabel.setIcon(GraphicsTools.getUserAbsoluteStateImage(ui, 16));
	}

	/**
	 * Returns the item's contact whatever flavor is asked for, and null when there is no item.
	 */
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException{
		if (favoriteItem != null){
			return favoriteItem.getCi();
		}
		return null;
	}

	/**
	 * Advertises a single serialized-object flavor; a new array and flavor are built on each call.
	 */
	public DataFlavor[] getTransferDataFlavors(){
		return new DataFlavor[] { new DataFlavor(
	            "application/x-java-serialized-object;class=evralio.vsl.backend.contacts.ContactItem", "ContactItem") };
	}

	public boolean isDataFlavorSupported(DataFlavor arg0){
		return false;
	}
	
	/**
	 * A thin light-grey circle of diameter 2·gap drawn at the border's origin, with insets of
	 * gap/2 on every side.
	 */
	public class RoundedBorder extends AbstractBorder {

		private static final long serialVersionUID = 1L;
		private final Color color;
		private final int gap;
		
		public RoundedBorder(Color c, int g) {
			this.color = c;
			this.gap = g;
		}

		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			// Draws on a copy of the Graphics, so the antialiasing hint and colour do not carry
			// over to the caller; the copy is disposed afterwards.
			Graphics2D g2d = (Graphics2D) g.create();
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setColor(color);
			Shape theCircle = new Ellipse2D.Double(x, y, 2.0 * gap, 2.0 * gap);
			g2d.draw(theCircle);
			g2d.dispose();
		}

		@Override
		public Insets getBorderInsets(Component c) {
			// The two-argument overload overwrites every field, so the result is always gap/2 on
			// each side.
			return getBorderInsets(c, new Insets(gap, gap, gap, gap));
		}

		@Override
		public Insets getBorderInsets(Component c, Insets insets) {
			insets.bottom = insets.right = insets.top = insets.left = gap/2;
			return insets;
		}

		@Override
		public boolean isBorderOpaque() {
			return false;
		}
	}

	@Override
	public void dragGestureRecognized(DragGestureEvent dge) {
		DragSource ds = dge.getDragSource();
		ds.startDrag(dge, DragSource.DefaultCopyDrop, this, null);
	}
}
