package com.garrelio.connector.ms.outlook;

import com.garrelio.connector.com.ComUtil;
import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.com.Variant;
import com.garrelio.connector.ms.outlook.folder.OutlookFolder;
import com.garrelio.connector.ms.outlook.item.OutlookItem;
import com.garrelio.connector.ms.outlook.reminder.RemindersCollection;
import com.garrelio.connector.ms.outlook.ui.Explorer;
import com.garrelio.connector.ms.outlook.ui.ExplorersCollection;
import com.garrelio.connector.ms.outlook.ui.Inspector;
import com.garrelio.connector.ms.outlook.ui.InspectorsCollection;
import com.garrelio.connector.ms.outlook.ui.OutlookWindow;
import com.garrelio.connector.ms.outlook.ui.OutlookWindowType;

/**
 * Wraps the Outlook Application object. Object-valued results are wrapped only when a dispatch
 * is returned; otherwise null is returned.
 */
final class OutlookApplication {

	/** The Application object. */
	private Dispatch dispatch;

	OutlookApplication(Dispatch dispatch) {
		this.dispatch = dispatch;
	}

	/**
	 * Returns the Application dispatch.
	 */
	Dispatch getDispatch() {
		return dispatch;
	}

	/**
	 * Returns the namespace of the given type (only "MAPI" is supported by Outlook).
	 */
	OutlookNamespace getNamespace(String type) {
		// Only a returned dispatch becomes a namespace; a result holding no object gives null
		// rather than a wrapper.
		Dispatch d = dispatch.invokeMethod("GetNamespace", new Variant[] { ComUtil.createVariant(dispatch, type) }).getDispatch();
		return (d == null) ? null : new OutlookNamespace(d);
	}

	/**
	 * Returns the version of Outlook.
	 */
	String getVersion() {
		// getString reads the value only as stored, so Version is expected as a string variant
		// rather than converted.
		return dispatch.invokeGetter("Version").getString();
	}

	/**
	 * Returns the active explorer window.
	 */
	Explorer getActiveExplorer() {
		Dispatch d = dispatch.invokeMethod("ActiveExplorer").getDispatch();
		return (d == null) ? null : new Explorer(d);
	}

	/**
	 * Returns the active inspector window.
	 */
	Inspector getActiveInspector() {
		Dispatch d = dispatch.invokeMethod("ActiveInspector").getDispatch();
		return (d == null) ? null : new Inspector(d);
	}

	/**
	 * Quits Outlook.
	 */
	void quit() {
		dispatch.invokeMethod("Quit");
	}

	/**
	 * Returns the open explorer windows.
	 */
	ExplorersCollection getExplorers() {
		Dispatch d = dispatch.invokeGetter("Explorers").getDispatch();
		return (d == null) ? null : new ExplorersCollection(d);
	}

	/**
	 * Returns the open inspector windows.
	 */
	InspectorsCollection getInspectors() {
		Dispatch d = dispatch.invokeGetter("Inspectors").getDispatch();
		return (d == null) ? null : new InspectorsCollection(d);
	}

	/**
	 * Returns the topmost Outlook window, told apart as explorer or inspector by its Class
	 * property.
	 */
	OutlookWindow getActiveWindow() {
		Dispatch d = dispatch.invokeMethod("ActiveWindow").getDispatch();
		if (d == null) {
			return null;
		}
		int windowClass = d.invokeGetter("Class").getAsInt();
		// Class is read with getAsInt, so any numeric variant type Outlook returns is converted
		// before it is compared with the window type values.
		if (windowClass == OutlookWindowType.EXPLORER.getTypeValue()) {
			return new Explorer(d);
		} else if (windowClass == OutlookWindowType.INSPECTOR.getTypeValue()) {
			return new Inspector(d);
		}
		// A window that is neither explorer nor inspector has no wrapper to own it, so its
		// dispatch is released here before returning null.
		d.dispose();
		return null;
	}

	/**
	 * Returns the active reminders.
	 */
	RemindersCollection getReminders() {
		Dispatch d = dispatch.invokeGetter("Reminders").getDispatch();
		return (d == null) ? null : new RemindersCollection(d);
	}

	/**
	 * Creates an item from the template file (.oft) at the given path.
	 */
	OutlookItem createItemFromTemplate(String templatePath) {
		Dispatch d = dispatch.invokeMethod("CreateItemFromTemplate", new Variant[] { ComUtil.createVariant(dispatch, templatePath) }).getDispatch();
		return OutlookItem.create(d);
	}

	/**
	 * Creates an item from the template file (.oft) at the given path in the given folder.
	 */
	OutlookItem createItemFromTemplate(String templatePath, OutlookFolder folder) {
		// The folder must not be null, because its dispatch is read while the argument array is
		// built, before the call is made.
		Dispatch d = dispatch.invokeMethod("CreateItemFromTemplate", new Variant[] { ComUtil.createVariant(dispatch, templatePath), ComUtil.createVariant(dispatch, folder.getDispatch()) }).getDispatch();
		return OutlookItem.create(d);
	}
}
