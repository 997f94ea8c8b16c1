package com.garrelio.connector.ms.outlook.ui;

import com.garrelio.connector.com.ComUtil;
import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.com.Variant;
import com.garrelio.connector.ms.outlook.item.OutlookItem;

/**
 * Represents the window in which an Outlook item is displayed.
 * 
 */
public class Inspector implements OutlookWindow {
	
	/**
	 * This class holds no state besides this Dispatch, so the object this Dispatch refers to is
	 * the window itself.
	 */
	private Dispatch dispatch;

	/**
     * Creates an Inspector instance associated with the provided Dispatch boundary object.  
     * 
     * @param dispatch The Dispatch boundary object associated with the new Inspector instance that 
     * will be created
     */
	public Inspector(Dispatch dispatch) {
		this.dispatch = dispatch;
	}
	
	public Dispatch getDispatch() {
		return dispatch;
	}
	
	/**
     * Retrieves the type of window represented by this instance
     * 
     * @return The type of Outlook window: INSPECTOR
     * @see OutlookWindowType
     */
	public OutlookWindowType getWindowType() {
        return OutlookWindowType.INSPECTOR;
    }
	
	/**
	 * Returns an <code>Item</code> object that represents the item currently shown in 
	 * a particular inspector.
	 * 
	 * @return An <code>Item</code> object, or null if there is none.
	 * @see <code>com.garrelio.connector.ms.outlook.item.OutlookItem</code>
	 */
	public OutlookItem getCurrentItem() {
		// A missing item gives null rather than a wrapper; otherwise OutlookItem.create picks the
		// concrete item type.
		Dispatch item = dispatch.invokeGetter("CurrentItem").getDispatch();
		
		if (item == null)
			return null;
		else
			return OutlookItem.create(item);
	}
	
	/**
	 * Returns the editor used for editing this Inspector object's Item.
	 * 
	 * @return The editor used for editing this Inspector object's Item.
	 */
	public EditorType getEditorType() {
		// Maps the numeric editor id back to an EditorType through getById.
		return EditorType.getById(dispatch.invokeGetter("EditorType").getAsInt());
	}
	
	/**
	 * Closes the Inspector window.
	 * 
	 * @param save Specifies whether to save changes to the associated item. 
	 * 
	 * @see com.garrelio.connector.ms.outlook.ui.InspectorClose
	 */
	public void close(InspectorClose save) {
		// The save choice is sent as its numeric type value; a null save throws
		// NullPointerException before the window is touched.
		dispatch.invokeMethod("Close", new Variant[]{ComUtil.createVariant(dispatch, save.getTypeValue())});
	}
	
	/**
	 * Displays the specified inspector.
	 */
	public void display() {
		dispatch.invokeMethod("Display");
	}

	/**
	 * Displays the specified inspector, optionally as a modal window.
	 * 
	 * @param modal If true, the current inspector will be modal - it cannot
	 * lose focus until it is closed. If false, the inspector is
	 * modeless (it can lose focus without closing).
	 */
	public void display(boolean modal) {
		// Same "Display" method as the no-argument overload, with the modal flag added as a single
		// positional argument.
		dispatch.invokeMethod("Display", new Variant[]{ComUtil.createVariant(dispatch, modal)});
	}
	
	/**
	 * Hides a page of the form displayed in the inspector.
	 * <br/><br/>
	 * After a page is hidden, to unhide the page, call the ShowFormPage method.
	 * 
	 * @param name The name of the page to hide.
	 */
	public void hideFormPage(String name) {
		dispatch.invokeMethod("HideFormPage", new Variant[]{ComUtil.createVariant(dispatch, name)});
	}
	
	/**
	 * Returns a Boolean value indicating whether the Microsoft Word edit engine is being used as Microsoft Outlook's 
	 * e-mail editor.
	 * 
	 * @return true if the Microsoft Word edit engine is being used as Microsoft Outlook's e-mail editor.
	 */
	public boolean isWordMail() {
		// Called as a method, not read as a property, even though it returns a value.
		return dispatch.invokeMethod("IsWordMail").getBoolean();
	}
	
	/**
	 * Sets the current inspector window to a specific page in its item. 
	 * 
	 * @param name The name of the page in the item to be displayed.
	 */
	public void setCurrentFormPage(String name) {
		dispatch.invokeMethod("SetCurrentFormPage", new Variant[]{ComUtil.createVariant(dispatch, name)});
	}
	
	/**
	 * The ShowFormPage method shows a page of a custom form that was hidden by the HideFormPage method call to 
	 * the specified form page.
	 * 
	 * @param name The name of the form page to show.
	 */
	public void showFormPage(String name) {
		dispatch.invokeMethod("ShowFormPage", new Variant[]{ComUtil.createVariant(dispatch, name)});
	}
	
	/**
	 * The window caption of the inspector. Read-only.
	 * 
	 * @return The window caption of the inspector.
	 */
	public String getCaption() {
		return dispatch.invokeGetter("Caption").getString();
	}
	
	/**
	 * Retrieves the height of the Inspector. Only applies if the WindowState property is
     * OlWindowState.NORMAL
     * 
     * @return The height of the Inspector
	 */
	public int getHeight() {
		return dispatch.invokeGetter("Height").getInt();
	}
	
	/**
     * Sets the height of the Inspector in pixel points.
     * 
     * @param height the new height of the Inspector window.<br/>
     * Only applies if the WindowState property is OlWindowState.NORMAL.
     */
	public void setHeight(int height) {
		dispatch.invokeSetter("Height", ComUtil.createVariant(dispatch, height));
	}
	
	public int getLeft() {
		return dispatch.invokeGetter("Left").getInt();
	}
	
	public void setLeft(int left) {
		dispatch.invokeSetter("Left", ComUtil.createVariant(dispatch, left));
	}
	
	public int getTop() {
		return dispatch.invokeGetter("Top").getInt();
	}

	public void setTop(int top) {
		dispatch.invokeSetter("Top", ComUtil.createVariant(dispatch, top));
	}
	
    /**
     * Retrieves the width of the Inspector. Only applies if the WindowState property is
     * OlWindowState.NORMAL
     * 
     * @return The width of the Inspector. Only applies if the WindowState property is
     * OlWindowState.NORMAL
     */
	public int getWidth() {
		return dispatch.invokeGetter("Width").getInt();	
	}

    /**
     * Sets the width of the Inspector in pixel points.
     * 
     * @param width the new width the Inspector. Only applies if the WindowState property is
     * OlWindowState.NORMAL.
     */
	public void setWidth(int width) {
		dispatch.invokeSetter("Width", ComUtil.createVariant(dispatch, width));
	}
	
    /**
     * Retrieves the state of the Inspector window.
     * 
     * @return The state of the Inspector window.
     * @see <code>com.garrelio.connector.ms.outlook.ui.WindowState</code>
     */
	public WindowState getWindowState() {
		return WindowState.getById(dispatch.invokeGetter("WindowState").getAsInt());
	}

    /**
     * Sets the state of the Inspector window
     * 
     * @param state The new state of the Inspector window
     * @see <code>com.garrelio.connector.ms.outlook.ui.WindowState</code>
     */
	public void setWindowState(WindowState state) {
		dispatch.invokeSetter("WindowState", ComUtil.createVariant(dispatch, state.getTypeValue()));
	}
	
    /**
     * Activates the specified Inspector.
     */
	public void activate() {
		dispatch.invokeMethod("Activate");
	}
	
	/**
	 * Disposes the underlying Dispatch object. 
	 */
	public void dispose() {
	    // dispose() can be called a second time, since the field stays set after the first call.
	    if (dispatch != null) {            
	        dispatch.dispose();
	    }
	}
}
