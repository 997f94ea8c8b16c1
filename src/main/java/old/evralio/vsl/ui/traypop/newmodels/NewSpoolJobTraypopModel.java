/*
 * Builds the tray popup model for a finished fax spool job, showing how many of its documents
 * succeeded or failed. The constructor sets up one tab with two buttons, one opening the spool job
 * list and one opening a details dialog for this job, then calls updateData. updateData counts
 * document states and builds the small and bottom texts from those counts. The image always comes
 * from the local user, not from a contact.
 */
package old.evralio.vsl.ui.traypop.newmodels;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.ui.faxes.SpoolJobDetailsDialog;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.fax.SpoolDocument;
import evralio.vsl.backend.fax.SpoolJob;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.tools.J2SEImageConveter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

import evralio.vsl.ui.tools.GraphicsTools;
import old.evralio.vsl.ui.traypop.TraypopList;

public class NewSpoolJobTraypopModel extends NewTraypopModel
{
	/**
	 * The spool job shown; updateData(Object) can replace it, and the view button opens details
	 * for the current one.
	 */
	private SpoolJob entry;
	private BtnViewOutboxAction viewOutboxAction;
	private BtnViewJobAction viewJobAction;
	
	/**
	 * The entry must not be null, because updateData, called at the end, iterates its documents.
	 */
	public NewSpoolJobTraypopModel(TraypopList list, SpoolJob entry)
	{
		super(list);
		
		this.entry = entry;
		mode = 1;
		priority = 300;
		
		viewOutboxAction = new BtnViewOutboxAction();
		viewJobAction = new BtnViewJobAction();
		
		// The title icon is the same skin icon as the first button, scaled to size 32.
		imgTitle = GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("Skin.NewTraypopSpoolJob"), 32);
		strTitle = Controller.getInstance().getDictionary().getPhrase("spool_job", "");
		
		showMax = true;
		showClose = true;
		
		imgMain = ThemeIcons.getInstance().getIcon("defaultContact"); //$NON-NLS-1$
		
		smallColumns = 2;
		arrSmallText = new String[0];
		arrSmallTextAction = new ActionListener[0];
		arrSmallTextIcons = new ImageIcon[0];
		arrSmallTextFonts = new int[0];
		
		topColumnMax = 1;
		strTopMax = new String[0];
		arrTopTextFonts = new int[0];
		arrTopTextAction = new ActionListener[0];
		arrTopTextIcons = new ImageIcon[0];
		
		strBottomMax = new String[0];
		bottomColumnMax = 2;
		arrBottomTextAction = new ActionListener[0];
		arrBottomTextIcons = new ImageIcon[0];
		arrBottomTextFonts = new int[0];
		
		tabs = new TraypopTab[1];
		
		// fill the button array for tab 0
		tabs[0] = new TraypopTab();
		tabs[0].selected = true;
		tabs[0].strName = Controller.getInstance().getDictionary().getPhrase("spool_job"); //$NON-NLS-1$
		// Two buttons: index 0 opens the spool job list, index 1 opens this job's details.
		tabs[0].buttons = new TraypopButton[2];
		for (int i = 0; i < tabs[0].buttons.length; i++)
		{
			tabs[0].buttons[i] = new TraypopButton();
		}
		
		tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("spool_jobs");
		tabs[0].buttons[0].setIcon((ImageIcon)UIManager.getIcon("Skin.NewTraypopSpoolJob")); //$NON-NLS-1$
		tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("windows_traypop_fax_view");
		tabs[0].buttons[1].setIcon((ImageIcon)UIManager.getIcon("Skin.NewTraypopFaxButton32")); //$NON-NLS-1$	
		
		tabs[0].buttons[0].callback = viewOutboxAction;
		tabs[0].buttons[1].callback = viewJobAction;
		
		updateData();
	}
	
	public Object getEntry()
	{
		return entry;
	}
	
	public void updateData() 
	{
		updateContactImage();

		int ok = 0;
		int failed = 0;
		
		// Every document not in state 8 counts as failed, including any still in another state.
		// For example, states 8, 8 and 5 give 2 ok and 1 failed.
		for (int i = 0; i < entry.get_documents().size(); i++)
		{
			SpoolDocument doc = (SpoolDocument)entry.get_documents().get(i);
			if (doc.get_spoolState() == 8) // finished
			{
				ok++;
			}
			else
			{
				failed++;
			}
		}
		
		// Label and count pairs, giving four texts matched to four font sizes.
		arrSmallText = new String[] {
				Controller.getInstance().getDictionary().getPhrase("success"),
				Integer.toString(ok),
				Controller.getInstance().getDictionary().getPhrase("spooling_entryState_failed"),
				Integer.toString(failed) };

		arrSmallTextFonts = new int[] {TraypopList.smallviewFontSize, 
				TraypopList.smallviewFontSize,
				TraypopList.smallviewFontSize,
				TraypopList.smallviewFontSize};

		strTopMax = new String[] { Controller.getInstance().getDictionary().getPhrase("spool_job_completed"),
				Controller.getInstance().getDictionary().getDateTimeString(entry.getJobDate()) };
		arrTopTextFonts = new int[] {TraypopList.bigviewTopFont1, 
				TraypopList.bigviewTopFont2 };
		
		// The bottom texts reuse the same array object as the small texts rather than a copy.
		strBottomMax = arrSmallText;
		arrBottomTextFonts = new int[] {TraypopList.bigviewBottomFont, 
				TraypopList.bigviewBottomFont,
				TraypopList.bigviewBottomFont,
				TraypopList.bigviewBottomFont};
	}
	
	/**
	 * A null argument also fails this instanceof test and throws.
	 */
	public void updateData(Object obj)
	{
		if (obj instanceof SpoolJob == false)
			throw new IllegalArgumentException("obj is not a fax entry");
		
		entry = (SpoolJob)obj;
		updateData();
	}
	
	/**
	 * The item is ignored: the image is refreshed from the local user and the top texts are
	 * cleared until the next updateData rebuilds them.
	 */
	public void setContact(ContactItem item) 
	{
		updateContactImage();
		// Spool job is not related to a contact
		strTopMax = new String[0];
	}
	
	/**
	 * Uses the local user's image, falling back to the default contact icon when the asynchronous
	 * lookup returns null.
	 */
	private void updateContactImage()
	{
		UserItem ui = Controller.getInstance().getUserManager().getLocalUser();
		imgMain = (ImageIcon)ui.getUserImageAsyn(new J2SEImageConveter());
		if (imgMain == null)
		{
			imgMain = ThemeIcons.getInstance().getIcon("defaultContact"); //$NON-NLS-1$
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateContactImage", "updateContactImage to default"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateContactImage", "updateContactImage to not default"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void dispose()
	{
		super.dispose();
	}	

	
	/**
	 * Inner class BtnViewOutboxAction
	 * Handles the event when someone push the spool jobs button
	 * 
	 */
	private class BtnViewOutboxAction implements ActionListener
	{
		public void actionPerformed(ActionEvent evt) 
		{
			// show spool jobs
			Application.getInstance().getMainWindow().showSpoolJob();
		}
	}	

	
	/**
	 * Inner class BtnViewJobAction
	 * Handles the event when someone push the view button
	 * 
	 */
	private class BtnViewJobAction implements ActionListener
	{
		/**
		 * Opens a details dialog for the entry current at click time.
		 */
		public void actionPerformed(ActionEvent evt) 
		{
			// show job details
			SpoolJobDetailsDialog dlg = new SpoolJobDetailsDialog(Application.getInstance().getMainWindow(), entry);
			dlg.setVisible(true);
		}
	}	
}
