/*
 * Shows a user's faxes in one table whose model follows the selected tab. Tabs 0 to 2 share one
 * received-fax model switched by mode, tab 3 shows sent spool jobs, and tab 4 shows jobs still
 * being sent. setSelectedMenu swaps the table model and puts icon or progress renderers on its
 * last columns, and a single mouse listener reads those same column positions to open, call, show
 * properties, delete or pop up a context menu. Models, renderers, menus and the date dialog are
 * each built on first use and then reused. Two header icons ask for a period and open a PDF report
 * in the browser.
 */
package com.evralio.ui.faxes;

import com.evralio.application.Application;
import com.evralio.myportal.mainpanel.TabMenuButton;
import com.evralio.theme.components.ThemeDialog;
import com.evralio.theme.components.ThemeLabel;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;
import com.evralio.ui.components.ComponentPanel;
import com.evralio.ui.components.table.CustomTableCellRenderer;
import com.evralio.ui.components.table.CustomTableModel;
import com.evralio.ui.components.table.FaxPagesIconCellRenderer;
import com.evralio.ui.components.table.IconSelectedCellRenderer;
import com.evralio.ui.faxes.models.FaxTableModel;
import com.evralio.ui.faxes.models.ProgressBarRenderer;
import com.evralio.ui.faxes.models.SendingFaxTableModel;
import com.evralio.ui.faxes.models.SentFaxTableModel;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.fax.FaxEntry;
import evralio.vsl.backend.fax.SpoolJob;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Base64;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class ComponentFaxes extends ComponentPanel {

	private static final long serialVersionUID = 1L;
	private int userID;
	private FaxTableModel faxTableModel;
	private SendingFaxTableModel sendingFaxTableModel;
	private SentFaxTableModel sentFaxTableModel;
	private IconSelectedCellRenderer openIconCellRenderer;
	private IconSelectedCellRenderer infoIconCellRenderer;
	private IconSelectedCellRenderer removeIconCellRenderer;
	private FaxPagesIconCellRenderer menuIconCellRenderer;
	private ProgressBarRenderer progressBarRenderer;
	private FaxMenu faxMenu;
	private SpoolMenu spoolMenu;
	private DateSelectionDialog dateSelectionDialog;
	/**
	 * Passed to each table model at creation, so a model built after setGroupID starts with the
	 * latest value.
	 */
	private int groupID = -1;
	
	public ComponentFaxes(int userID){
		super(2);
		setOpaque(false);
		this.userID = userID;
		setName(Controller.getInstance().getDictionary().getPhrase("components_faxes"));
    	
		// initComponent runs first because it creates the table models that the listener
		// registration below needs. The fax model exists at this point only when the starting tab
		// is one of the first three.
		initComponent();
		// Add listeners to model
			try {
		    Controller.getInstance().getFaxManager().addFaxListener(faxTableModel);
			}
			catch (Exception ex){
		    Controller.getInstance().getLogger().LogError(getClass(), "initComponents", "addFaxListener, error: " + ex);
			}
	}
	
	private void initComponent(){
		// Any tab index outside 0 to 4 is reset to the inbox; for example, -1 or 7 both become 0.
		if ((selectedMenu < 0) || (selectedMenu > 4))
			selectedMenu = 0;
		
		super.getTable().setName("TBLFaxes");
		// Selecting the tab here creates the first model and attaches its column renderers before
		// the table is shown.
		setSelectedMenu(selectedMenu);
    	// The default renderer covers every Object column; the per-column icon and progress
    	// renderers set in setSelectedMenu take precedence over it.
    	super.getTable().setDefaultRenderer(Object.class, new FaxTableRender());
    	    	
    	super.addMenu(new TabMenuButton(0, Controller.getInstance().getDictionary().getPhrase("voicemail_tab_inbox"), selectedMenu == 0));
    	super.addMenu(new TabMenuButton(1, Controller.getInstance().getDictionary().getPhrase("voicemail_tab_read"), selectedMenu == 1));
    	super.addMenu(new TabMenuButton(2, Controller.getInstance().getDictionary().getPhrase("conference_active_status_deleted"), selectedMenu == 2));
    	super.addMenu(new TabMenuButton(3, Controller.getInstance().getDictionary().getPhrase("spooling_sentItems"), selectedMenu == 3));
    	super.addMenu(new TabMenuButton(4, Controller.getInstance().getDictionary().getPhrase("spooling_sendingItems"), selectedMenu == 4));
    	
    	initReportPreviewButtons();
    	
    	super.getTable().addMouseListener(new MouseAdapter() {
    		// A single timestamp shared by all actions below. Any action started within the window
    		// of the previous one is ignored, whichever kind it was. For example, view at 0 ms and
    		// then call at 2000 ms: 2000 is not greater than 3000, so the call is dropped.
    		private long lastDialTime = 0;
			@Override
			public void mouseClicked(MouseEvent e) {
				// On a double-click the data column decides the action: column 2 of the
				// received-fax table or column 5 of the sent table dials the number, and any other
				// column opens the fax or job details.
				if (e.getClickCount() == 2) {
					// more than one row
					if(getTable().getSelectedRowCount() > 1)
						return;
					
					int column = getTable().columnAtPoint(e.getPoint()); 
					int row = getTable().rowAtPoint(e.getPoint()); 
					
					if (getTable().getModel() instanceof FaxTableModel) {
						// Clicked view rows are mapped to model rows so the right entry is found
						// when the table is sorted or filtered.
						FaxEntry fax = ((FaxTableModel)getTable().getModel()).getDataVector().get(getTable().convertRowIndexToModel(row));
						// call 
						if (column == 2)
							makeCall(fax);
						else
							viewFax(fax);
					}
					else if (getTable().getModel() instanceof SentFaxTableModel) { 
						SpoolJob fax = ((SentFaxTableModel)getTable().getModel()).getDataVector().get(getTable().convertRowIndexToModel(row));
						// call
						if (column == 5)
							makeCall(fax);
						else
							showSpoolJobProperties(fax);
					}
					else if (getTable().getModel() instanceof SendingFaxTableModel) {
						SpoolJob fax = ((SendingFaxTableModel)getTable().getModel()).getDataVector().get(getTable().convertRowIndexToModel(row));
						 showSpoolJobProperties(fax);
					}
				}
				else {
					if(Application.isRightClickEvent(e)) {
						System.out.println("Right click...");
						// select row
						if (getTable().getSelectedRowCount() == 0){
							int row = getTable().rowAtPoint(e.getPoint()); 
							getTable().setRowSelectionInterval(row, row);
						}
						
						int[] rSelected = null;
						if (getTable().getSelectedRowCount() > 0)
							rSelected = getTable().getSelectedRows();
						else // Nothing to show
							return;
						
						if ( getTable().getModel() instanceof FaxTableModel) {
							// Create list of selected faxes
							FaxEntry[] entrys = new FaxEntry[rSelected.length];
							for (int i = 0; i < entrys.length; i++)
								entrys[i] = ((FaxTableModel)getTable().getModel()).getDataVector().get(getTable().convertRowIndexToModel(rSelected[i]));
							getFaxMenu(entrys).show(e.getComponent(), e.getX(), e.getY());
						}
						else {
							// Create list of selected faxes
							SpoolJob[] entrys = new SpoolJob[rSelected.length];
							if ( getTable().getModel() instanceof SentFaxTableModel) {
								for (int i = 0; i < entrys.length; i++)
									entrys[i] = ((SentFaxTableModel)getTable().getModel()).getDataVector().get(getTable().convertRowIndexToModel(rSelected[i]));
							}
							else if ( getTable().getModel() instanceof SendingFaxTableModel) {
								for (int i = 0; i < entrys.length; i++)
									entrys[i] = ((SendingFaxTableModel)getTable().getModel()).getDataVector().get(getTable().convertRowIndexToModel(rSelected[i]));
							}
							getSpoolMenu(entrys).show(e.getComponent(), e.getX(), e.getY());
						}
						
					}
					else {
						// icon columns: menu, view, properties or delete
						int column = getTable().columnAtPoint(e.getPoint()); 
						// A single click only acts in the last three columns, where the icons are.
						// The column positions must match the renderers set in setSelectedMenu, so
						// changing either one means changing both.
						if (column >= getTable().getModel().getColumnCount() - 3) {
							int row = getTable().rowAtPoint(e.getPoint()); 
							if (getTable().getModel() instanceof FaxTableModel) {
								FaxEntry fax = ((FaxTableModel)getTable().getModel()).getDataVector().get(getTable().convertRowIndexToModel(row));
								// The last column of the received-fax table is the menu icon. The
								// popup's x is moved left by its preferred width minus 20, so its
								// right edge ends near the icon. For example, a click at x 500
								// with a 200-wide menu places the menu at 320, and its right edge
								// lands at 520.
								if (column == getTable().getModel().getColumnCount() - 1)
									getFaxMenu(new FaxEntry[]{fax}).show(e.getComponent(), e.getX() - (int)faxMenu.getPreferredSize().getWidth() + 20, e.getY() + 15);
								else if (column == getTable().getModel().getColumnCount() - 2) // view
									viewFax(fax);
							}
							else if (getTable().getModel() instanceof SentFaxTableModel) {
								SpoolJob job = ((SentFaxTableModel)getTable().getModel()).getDataVector().get(getTable().convertRowIndexToModel(row));
								if (column == getTable().getModel().getColumnCount() - 2)
									showSpoolJobProperties(job);
								else if (column == getTable().getModel().getColumnCount() - 1)
									deleteSpoolJob(job);
							}
							else if (getTable().getModel() instanceof SendingFaxTableModel) {
								// In the sending table the last column is the progress bar, so
								// properties and delete sit one column further left than in the
								// sent table.
								SpoolJob job = ((SendingFaxTableModel)getTable().getModel()).getDataVector().get(getTable().convertRowIndexToModel(row));
								if (column == getTable().getModel().getColumnCount() - 3)
									showSpoolJobProperties(job);
								else if (column == getTable().getModel().getColumnCount() - 2)
									deleteSpoolJob(job);
							}
						}
					}
				}
			}
			
			private void deleteSpoolJob(SpoolJob job) {
				if(job == null)
					return;
				
				// to avoid second click
				if (System.currentTimeMillis() - lastDialTime > 1000){
					lastDialTime = System.currentTimeMillis();
					System.out.println("deleteSpoolJob: " + job.getDest());
					int returnVal = ThemeDialog.showConfirmPane(
							Controller.getInstance().getDictionary().getPhrase("fax_deltitle"), 
							Controller.getInstance().getDictionary().getPhrase("fax_deletemsg", ""));
					
					// Index 0 is read as the confirming choice; any other answer, including
					// closing the dialog, keeps the job.
					if(returnVal == 0) // OK button
						Controller.getInstance().getFaxManager().deleteJob(job);
				}
			}
			
			private void showSpoolJobProperties(SpoolJob job) {
				if(job == null)
					return;
				
				// to avoid second click
				if (System.currentTimeMillis() - lastDialTime > 1000){
					lastDialTime = System.currentTimeMillis();
					System.out.println("showSpoolJobProperties: " + job.getDest());
					// show fax job details
					SpoolJobDetailsDialog dlg = new SpoolJobDetailsDialog(Application.getInstance().getMainWindow(), job);
					dlg.setVisible(true);
				}
			}
			
			private void viewFax(FaxEntry fax) {
				if(fax == null)
					return;
				// to avoid second click
				if (System.currentTimeMillis() - lastDialTime > 1000){
					lastDialTime = System.currentTimeMillis();
					System.out.println("viewFax:" + fax.getCallingNumber());
					// show fax
					FaxViewer viwer = new FaxViewer(fax.getFaxID(), FaxViewer.FAX_VIEW_MODE_INBOUND, userID);
					viwer.viewFax();
				}
			}
			
			private void makeCall(FaxEntry fax) {
				if(fax == null)
					return;
				// to avoid second click
				if (System.currentTimeMillis() - lastDialTime > 3000){
					lastDialTime = System.currentTimeMillis();
					System.out.println("makeCall to: " + fax.getCallingNumber());
					// make call
					Application.getInstance().makeCall(fax.getCallingNumber());
				}
			}
			
			// Overload for spool jobs; it dials the job's destination rather than a calling
			// number.
			private void makeCall(SpoolJob fax) {
				if(fax == null)
					return;
				// to avoid second click
				if (System.currentTimeMillis() - lastDialTime > 3000){
					lastDialTime = System.currentTimeMillis();
					System.out.println("makeCall to: " + fax.getDest());
					// make call
					Application.getInstance().makeCall(fax.getDest());
				}
			}
    	});
    	
    	super.updateMenuSize();
    	// A minimum width keeps the tab menu and the icon columns visible.
    	super.setMinWidth(550);
	}
	
	private void initReportPreviewButtons() {
		// The label takes both a normal icon and a hover icon, and each click handler passes the
		// label's current icon to showReport.
		ThemeLabel sendItems = new ThemeLabel(ThemeIcons.getInstance().getThemeIcon("Messages_Spooling", 18, ThemeColors.getInstance().getTextColor()), ThemeIcons.getInstance().getThemeIconHover("Messages_Spooling", 18));
		sendItems.setCursor(ThemeTools.getHandCursor());
		sendItems.setToolTipText(Controller.getInstance().getDictionary().getPhrase("spooling_sentItems"));
		sendItems.setVerticalAlignment(SwingConstants.TOP);
		sendItems.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 10));
		sendItems.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e){
				// Only the primary button opens a report, so right or middle clicks on the icons
				// are ignored.
				if (e.getButton() != MouseEvent.BUTTON1) 
					return;
				showReport( "fax_journal_sent_faxes_(by_user)%5B7%5D", sendItems.getIcon());
			}
		});

		ThemeLabel faxReceived = new ThemeLabel(ThemeIcons.getInstance().getThemeIcon("Messages_Faxes", 18, ThemeColors.getInstance().getTextColor()), ThemeIcons.getInstance().getThemeIconHover("Messages_Faxes", 18));
		faxReceived.setCursor(ThemeTools.getHandCursor());
		faxReceived.setToolTipText(Controller.getInstance().getDictionary().getPhrase("fax_received"));
		faxReceived.setVerticalAlignment(SwingConstants.TOP);
		faxReceived.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 5));
		faxReceived.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e){
				if (e.getButton() != MouseEvent.BUTTON1) 
					return;
				showReport( "fax_journal_sent_faxes_(by_user)%5B7%5D", faxReceived.getIcon());
			}
		});

		getButtonsPanel().add(sendItems, BorderLayout.WEST);
		getButtonsPanel().add(faxReceived, BorderLayout.CENTER);
		
		getButtonsPanel().revalidate();
		getButtonsPanel().repaint();
	}
	
	/**
	 * Opens the period dialog and builds the report only when it reports OK; cancelling does
	 * nothing. The icon argument is not read in the body.
	 */
	protected void showReport(String name, Icon icon) {
		System.out.println("Show report: " + name);
		// show period selection dialog
    	getDateSelectionDialog().setVisible(true);
		// isOK is read as soon as setVisible returns, and reflects the user's choice in the
		// dialog.
		if ( dateSelectionDialog.isOK()) {
			// generate report
	    	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	    	String url = "http://" + Application.getInstance().getClientSettings().getString("server") + ":8101/myrptsch/viewer.jsp?q=";
	    	// The language short name has dashes turned into underscores for the locale parameter;
	    	// for example, "en-US" becomes "en_US".
	    	String shortName = Controller.getInstance().getDictionary().getCurrentLanguage().getShortname().replace("-", "_");
			int code = Controller.getInstance().getDictionary().getCurrentLanguage().getLcid();
	    	// build report request parameters
	    	String params = name 
	    			+ ".rptdesign&__format=pdf&__overwrite=true&__locale=" + shortName;
	    	// Both period bounds are sent in month/day/year form, built from the dialog's start
	    	// and end dates.
	    	params += "&FromDate=" + sdf.format(dateSelectionDialog.getStartDate());
	    	params += "&ToDate=" + sdf.format(dateSelectionDialog.getEndDate());
	    	params += "&UserLogin=" + Application.getInstance().getClientSettings().getString("username");
	    	params += "&_lang=" + code;
			params += "&report_param_daily_report=false";
	    	Controller.getInstance().getLogger().LogDebug(getClass(), "showReport", url + params);
			try {
				// encode to Base64 and then - url encoding
	    		String encodedParams = URLEncoder.encode(new String(Base64.getEncoder().encode(params.getBytes()), "UTF-8"), "UTF-8");
	    		url += encodedParams;
	    		Controller.getInstance().getLogger().LogDebug(getClass(), "showReport", "REPORT ENCODED URL:" + url);
	    		// open report url in browser
	    		Application.getInstance().openURL(url);
		    	}
		    	catch (Exception ex){
		    		// Encoding or browser launch failures are only logged; the user sees no error.
		    		Controller.getInstance().getLogger().LogError(getClass(), "showReport", "Error: " + ex.getMessage());
		    	}
		}
		
	}
	
	private DateSelectionDialog getDateSelectionDialog() {
		
		// A single dialog is created lazily and reused, so the previously chosen period carries
		// over to the next report.
		if(dateSelectionDialog == null) {
			dateSelectionDialog = new DateSelectionDialog(Application.getInstance().getMainWindow());
		}
		
		return dateSelectionDialog;
	}
	
	/**
	 * The one menu instance is reused and reloaded with the given entries on every call, so
	 * callers must show it right after this returns.
	 */
	protected FaxMenu getFaxMenu(FaxEntry[] faxEntries) {
		if (faxMenu == null)
			faxMenu = new FaxMenu(userID);
		
		faxMenu.load(faxEntries);
		
		return faxMenu;
	}	
	
	protected SpoolMenu getSpoolMenu(SpoolJob[] faxEntries) {
		if (spoolMenu == null)
			spoolMenu = new SpoolMenu();
		
		spoolMenu.load(faxEntries);
		return spoolMenu;
	}	
	
	/**
	 * Each renderer is created once and shared. Its icon uses the selected-row text color, and its
	 * text comes from the current dictionary at creation.
	 */
	private IconSelectedCellRenderer getOpenIconCellRenderer(){
		if(openIconCellRenderer == null)
			openIconCellRenderer = new IconSelectedCellRenderer(ThemeIcons.getInstance().getThemeIcon("Notes", 18, ThemeColors.getInstance().getSelectedRowTextColor()), Controller.getInstance().getDictionary().getPhrase("right_context_menu_view"));
		
		return openIconCellRenderer;
	}
	
	private FaxPagesIconCellRenderer getFaxPagesMenuIconCellRenderer(){
		if(menuIconCellRenderer == null)
			menuIconCellRenderer = new FaxPagesIconCellRenderer(ThemeIcons.getInstance().getThemeIcon("BurgerMenu", 18, ThemeColors.getInstance().getSelectedRowTextColor()), Controller.getInstance().getDictionary().getPhrase("options"));
		
		return menuIconCellRenderer;
	}
	
	private IconSelectedCellRenderer getInfoIconCellRenderer(){
		if(infoIconCellRenderer == null)
			infoIconCellRenderer = new IconSelectedCellRenderer(ThemeIcons.getInstance().getThemeIcon("Information", 18, ThemeColors.getInstance().getSelectedRowTextColor()), Controller.getInstance().getDictionary().getPhrase("Properties"));
		
		return infoIconCellRenderer;
	}
	
	private IconSelectedCellRenderer getRemoveIconCellRenderer(){
		if(removeIconCellRenderer == null)
			removeIconCellRenderer = new IconSelectedCellRenderer(ThemeIcons.getInstance().getThemeIcon("Delete", 18, ThemeColors.getInstance().getSelectedRowTextColor()), Controller.getInstance().getDictionary().getPhrase("generic_remove"));
		
		return removeIconCellRenderer;
	}
	
	private ProgressBarRenderer getProgressBarRenderer(){
		if(progressBarRenderer == null)
			progressBarRenderer = new ProgressBarRenderer();
		
		return progressBarRenderer;
	}
	
	private FaxTableModel getFaxTableModel(){
		if(faxTableModel == null)
			faxTableModel = new FaxTableModel(0, userID, groupID);
		return faxTableModel;
	}
	
	private SendingFaxTableModel getSendingFaxTableModel(){
		if(sendingFaxTableModel == null)
			sendingFaxTableModel = new SendingFaxTableModel(userID, groupID);
		
		return sendingFaxTableModel;
	}
	
	private SentFaxTableModel getSentFaxTableModel(){
		if(sentFaxTableModel == null)
			sentFaxTableModel = new SentFaxTableModel(userID, groupID);
		
		return sentFaxTableModel;
	}
	
	@Override
	public void setSelectedMenu(int id) {
		super.setSelectedMenu(id);
		showFilterField(isSearchVisible(), true);
		
		// Tabs 0, 1 and 2 share one model, whose mode is the tab id itself.
		if (id == 0 || id == 1 || id == 2) {
			if (super.getTable().getModel() != getFaxTableModel()) {
				super.getTable().setModel(getFaxTableModel());
				int columnCount = getFaxTableModel().getColumnCount();
		    	// The renderers are set after setModel so they attach to the columns of the new
		    	// model; the last two columns hold the view icon and the menu icon.
		    	super.getTable().getColumnModel().getColumn(columnCount - 2).setCellRenderer(getOpenIconCellRenderer());
		    	super.getTable().getColumnModel().getColumn(columnCount - 1).setCellRenderer(getFaxPagesMenuIconCellRenderer());
		    	super.getTable().repaint();
			}
			
			faxTableModel.setMode(id);
		}
		else if (id == 4) {
			if (super.getTable().getModel() != getSendingFaxTableModel()) {
				super.getTable().setModel(getSendingFaxTableModel());
				int columnCount = getSendingFaxTableModel().getColumnCount();
		    	// The sending table ends with three special columns: properties, delete and a
		    	// progress bar.
		    	super.getTable().getColumnModel().getColumn(columnCount - 3).setCellRenderer(getInfoIconCellRenderer());
		    	super.getTable().getColumnModel().getColumn(columnCount - 2).setCellRenderer(getRemoveIconCellRenderer());
		    	super.getTable().getColumnModel().getColumn(columnCount - 1).setCellRenderer(getProgressBarRenderer());
		    	super.getTable().repaint();
			}
		
			// Called even when the model was already shown, so reopening the tab refreshes the
			// list.
			sendingFaxTableModel.load();
		}
		else if (id == 3) {
			if (super.getTable().getModel() != getSentFaxTableModel()) {
				super.getTable().setModel(getSentFaxTableModel());
				int columnCount = getSentFaxTableModel().getColumnCount();
		    	super.getTable().getColumnModel().getColumn(columnCount - 2).setCellRenderer(getInfoIconCellRenderer());
		    	super.getTable().getColumnModel().getColumn(columnCount - 1).setCellRenderer(getRemoveIconCellRenderer());
		    	super.getTable().repaint();
			}
			sentFaxTableModel.load();
		}
	}
	 // centered cell renderer coloring text by row state
    private class FaxTableRender extends CustomTableCellRenderer {

		private static final long serialVersionUID = 1L;
		
		public FaxTableRender() {}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if(table.getModel() instanceof CustomTableModel)
				setForeground(isSelected ? ThemeColors.getInstance().getSelectedRowTextColor() : ((CustomTableModel)table.getModel()).getTextColor(table.convertRowIndexToModel(row)));
			else
				setForeground(isSelected ? ThemeColors.getInstance().getSelectedRowTextColor() : ThemeColors.getInstance().getTextColor());
			setHorizontalAlignment(SwingConstants.CENTER);
			return this;
		}
		 
    }
    
	/**
	 * Removes only the listener of the model for the currently selected tab; the other models are
	 * left as they are.
	 */
	public void unscribeEvents() {
				switch (selectedMenu) {
					case 0:
					case 1:
					case 2:
						Controller.getInstance().getFaxManager().removeFaxListener(faxTableModel);
						break;
					case 3:
						Controller.getInstance().getFaxManager().removeSpoolListener(sentFaxTableModel);
						break;
					case 4:
						Controller.getInstance().getFaxManager().removeSpoolListener(sendingFaxTableModel);
						break;

					default:
						break;
				}
	}

	/**
	 * The group id goes to every model that exists. Models that have not been created yet are
	 * skipped, and a model created later starts with the last group id set.
	 */
	public void setGroupID(int groupID) {
		this.groupID = groupID;
		if( faxTableModel != null)
			faxTableModel.setGroupID(groupID);
		if( sentFaxTableModel != null)
			sentFaxTableModel.setGroupID(groupID);
		if( sendingFaxTableModel != null)
			sendingFaxTableModel.setGroupID(groupID);
	}
	
	/**
	 * Returns the constructor's user id, widened from int.
	 */
	public long getUserID() {
		return userID;
	}
}
