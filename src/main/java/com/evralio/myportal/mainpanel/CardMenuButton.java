/*
 * Renders one clickable tab label in a main panel's top bar, with a count of new items appended to
 * its title and a bottom border and colour that mark it as selected or hovered. It only holds its
 * own selected state; clicking asks the enclosing MainPanel to select its id, and MainPanel then
 * calls setSelected on every tab. The card component it stands for is kept in the button so
 * MainPanel can show it when the tab is selected. Visibility at creation comes from the client
 * setting for pop-outs and from the main view manager.
 */
package com.evralio.myportal.mainpanel;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeTools;

import evralio.vsl.backend.Controller;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class CardMenuButton extends JLabel {
	
	private static final long serialVersionUID = 1L;
	private int id;
	/**
	 * Read by the mouse listener on every hover and exit, so border and colour always follow the
	 * latest value set through setSelected.
	 */
	public boolean selected;
	private String title;
	private JComponent componentPanel;
	
	/**
	 * The three-argument constructor runs first and sets id, so checkMenuVisibility and the id
	 * checks below see the final id. checkMenuVisibility then replaces the visibility that the
	 * popout setting chose there.
	 */
	public CardMenuButton(JComponent componentPanel, int id, String title, boolean selected) {
		this(id, title, selected);
		setHorizontalTextPosition(JLabel.CENTER);
		this.componentPanel = componentPanel;
	
		checkMenuVisibility();
		
		// Only ids 0, 1 and 2 get an initial count here; any other id shows just its title until
		// MainPanel.updateNewItemsCount is called. For id 0 the count is forced to 0 when open
		// calls are not shown, which leaves the plain title.
		if(id == 1) {
			int newVms = Controller.getInstance().getVoiceMailManager().getVmNum((int) Controller.getInstance().getUserManager().getLocalUser().getUserID(), true)[3];
			updateNewItemsCount(newVms);
		} else if(id == 0) {
			int newCalls = Application.getInstance().showOpenCalls() ? Controller.getInstance().getCallHistoryManager().getOpenCallCount() : 0;
			updateNewItemsCount(newCalls);
		} else if(id == 2) {
			int newFaxes = Controller.getInstance().getFaxManager().getFaxCount()[0];
			updateNewItemsCount(newFaxes);
		}
	}
	
	public JComponent getComponentPanel() {
		return componentPanel;
	}
	
	/**
	 * The tab is shown only if the view manager marks the component visible and it is not open in
	 * a popout window; either condition alone hides it.
	 */
	private void checkMenuVisibility() {
		setVisible(Application.getInstance().getMainWindow().getMainViewManager().isCompVisible(getId()) && 
				!Application.getInstance().getMainWindow().getMainViewManager().isCompPopoutWindow(getId()));
	}
	
	public CardMenuButton(int id, String title, boolean selected) {
		super(title);
		this.title = title;
		this.id = id;
		this.selected = selected;
		setCursor(ThemeTools.getHandCursor());
		
		setFont(ThemeFonts.getFont16Bold());
		setForeground(selected ? ThemeColors.getInstance().getThemeColor("TextBlockH1Foreground") : ThemeColors.getInstance().getThemeColor("ButtonDisabledForeground"));
		
		setBorder(BorderFactory.createCompoundBorder(ThemeTools.getEmptyTopBorder(), selected ? ThemeTools.getBottomSelectedBorder() : ThemeTools.getEmptyBottomBorder()));
		// Keeps the width the label computed for its title but fixes the height at 60, the same
		// height updateNewItemsCount uses.
		setPreferredSize(new Dimension(getPreferredSize().width, 60));
		// Hover only changes the border of an unselected tab; a selected tab keeps its selected
		// border on enter and exit.
		addMouseListener(new MouseAdapter() {
			public void mouseExited(MouseEvent e) {
				setBorder(BorderFactory.createCompoundBorder(ThemeTools.getEmptyTopBorder(), selected ? ThemeTools.getBottomSelectedBorder() : ThemeTools.getEmptyBottomBorder()));
				setForeground(selected ? ThemeColors.getInstance().getThemeColor("TextBlockH1Foreground") : ThemeColors.getInstance().getThemeColor("ButtonDisabledForeground"));
			}
			
			public void mouseEntered(MouseEvent e) {
				setBorder(BorderFactory.createCompoundBorder(ThemeTools.getEmptyTopBorder(), selected ? ThemeTools.getBottomSelectedBorder() : ThemeTools.getBottomHoverBorder()));
				setForeground(selected ? ThemeColors.getInstance().getThemeColor("TextBlockH1Foreground") : ThemeColors.getInstance().getThemeColor("ButtonDisabledForeground"));
			}
			
			public void mouseClicked(MouseEvent e) {
				// The button sits in the menus panel, which sits in the top panel, which sits in
				// MainPanel, so three getParent calls reach MainPanel. If that nesting changes,
				// clicks are silently ignored.
				if(getParent().getParent().getParent() instanceof MainPanel)
					((MainPanel) getParent().getParent().getParent()).setSelectedMenu(id);
			}
		});
		
		//Update menu visibility
		int visible = Application.getInstance().getClientSettings().getInt("popout_" + id); 
		// A stored value of 1 for "popout_<id>" hides the tab; any other value leaves visibility
		// unchanged.
		if(visible == 1) { 
			setVisible(false);
		}
	}
	
	/**
	 * Returning early when the state is unchanged avoids rebuilding the compound border each time
	 * MainPanel loops over all tabs.
	 */
	public void setSelected(boolean selected) {
		if(selected == this.selected)
			return;
		
		this.selected = selected;
		setForeground(selected ? ThemeColors.getInstance().getThemeColor("TextBlockH1Foreground") : ThemeColors.getInstance().getThemeColor("ButtonDisabledForeground"));
		setBorder(BorderFactory.createCompoundBorder(ThemeTools.getEmptyTopBorder(), selected ? ThemeTools.getBottomSelectedBorder() : ThemeTools.getEmptyBottomBorder()));
		
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	/**
	 * For title "Mail" and numItems 3 the text becomes "Mail (3)"; zero or a negative count
	 * restores "Mail". The preferred width is the text width plus 10 pixels, and it is only reset
	 * when it differs, so the height stays 60.
	 */
	public void updateNewItemsCount(int numItems) {
		setText(numItems > 0 ? (title + " (" + numItems + ")") : title);
		
		int width = SwingUtilities.computeStringWidth(this.getFontMetrics(this.getFont()), this.getText()) + 10;
		if(width != getPreferredSize().width)
			setPreferredSize(new Dimension(width, 60));
	}
	
	public int getId() {
		return id;
	}
	
	/**
	 * Returns the title given at construction, not the text with the count, and not any name set
	 * through setName.
	 */
	public String getName() {
		return title;
	}

}
