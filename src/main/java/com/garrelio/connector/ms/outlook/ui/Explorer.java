package com.garrelio.connector.ms.outlook.ui;

import com.garrelio.connector.com.ComUtil;
import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.com.Variant;
import com.garrelio.connector.ms.outlook.folder.OutlookFolder;

/** 
 * Represents a single folder display within the Microsoft Outlook application window
 * 
 */
public class Explorer implements OutlookWindow {
    
    /**
     * Every call on this wrapper goes through this Dispatch; the constructor stores it without a
     * null check, so a null here only fails later, on the first getter or method call.
     */
    private Dispatch dispatch;

    /**
     * Creates an Explorer instance associated with the provided Dispatch boundary object.  
     * 
     * @param dispatch The Dispatch boundary object associated with the new Explorer instance that 
     * will be created
     */
    public Explorer(Dispatch dispatch) {
        this.dispatch = dispatch;
    }
    
    /**
     * Gives out the same Dispatch this Explorer uses, so disposing or changing it from outside
     * affects this wrapper as well.
     */
    public Dispatch getDispatch() {
        return dispatch;
    }

    /**
     * Retrieves the type of window represented by this instance
     * 
     * @return The type of Outlook window: EXPLORER
     * @see OutlookWindowType
     */
    public OutlookWindowType getWindowType() {
        return OutlookWindowType.EXPLORER;
    }

    /**
     * Retrieves the current folder displayed in the explorer
     * 
     * @return The current folder displayed in the explorer
     */
    public OutlookFolder getCurrentFolder() {
        Dispatch currentFolder;
        
        // A folder Dispatch that comes back null is turned into a null result rather than a
        // wrapper around nothing, so callers must check for null.
        currentFolder = dispatch.invokeGetter("CurrentFolder").getDispatch();
        if (currentFolder == null)
            return null;
        
        return new OutlookFolder(currentFolder);
    }

    /**
     * Closes the Explorer
     */
    public void close() {
        dispatch.invokeMethod("Close");
    }

    /**
     * Displays the Explorer window
     */
    public void display() {
        dispatch.invokeMethod("Display");
    }
    
    /**
     * Retrieves the text, if any, that appears in the Explorer title bar
     * 
     * @return The text, if any, that appears in the Explorer title bar
     */
    public String getCaption() {
        return dispatch.invokeGetter("Caption").getString();
    }
    
    /**
     * Retrieves the current view
     * 
     * @return The current view
     * @see <code>com.garrelio.connector.ms.outlook.ui.View</code>
     */
    public View getCurrentView() {
        // Unlike the other object getters there is no null check here, so a missing view still
        // yields a View, wrapping a null Dispatch.
        return new View(dispatch.invokeGetter("CurrentView").getDispatch());
    }

    /**
     * Sets the current view
     * 
     * @param view The new view
     * @see <code>com.garrelio.connector.ms.outlook.ui.View</code>
     */    
    public void setCurrentView(View view) {
        // The view's own Dispatch is passed back as the property value; a null view throws
        // NullPointerException before any call is made.
        dispatch.invokeSetter("CurrentView", ComUtil.createVariant(dispatch, view.getDispatch()));
    }
    
    /**
     * Retrieves the height of the Explorer. Only applies if the WindowState property is
     * OlWindowState.NORMAL
     * 
     * @return The height of the Explorer
     */
    public int getHeight() {
        // The value is read as a plain int; getWindowState below uses getAsInt instead, so the two
        // reads may convert the returned Variant differently.
        return dispatch.invokeGetter("Height").getInt();
    }

    /**
     * Sets the height of the Explorer in pixel points.
     * 
     * @param height the new height of the Explorer window.<br/>
     * Only applies if the WindowState property is OlWindowState.NORMAL.
     */
    public void setHeight(int height) {
        dispatch.invokeSetter("Height", ComUtil.createVariant(dispatch, height));
    }

    /**
     * Retrieves the left side of the Explorer window in points
     * 
     * @return The left side of the Explorer window in points
     */
    public int getLeft() {
        return dispatch.invokeGetter("Left").getInt();
    }

    /**
     * Sets the left side of the Explorer window in points
     * 
     * @param left the new left position of the Explorer window
     */
    public void setLeft(int left) {
        dispatch.invokeSetter("Left", ComUtil.createVariant(dispatch, left));
    }

    /**
     * Retrieves a <code>PanesCollection</code> that represents the panes for this Explorer
     * 
     * @return A <code>PanesCollection</code> that represents the panes for this Explorer
     * @see <code>com.garrelio.connector.ms.outlook.ui.PanesCollection</code>
     */
    public PanesCollection getPanes() {
        Dispatch panes;
        
        // Same null-to-null rule as getCurrentFolder: no PanesCollection is built when the
        // property yields no object.
        panes = dispatch.invokeGetter("Panes").getDispatch();
        if (panes == null)
            return null;
        
        return new PanesCollection(panes);
    }

    /**
     * Retrieves a <code>Selection</code> collection that represents the selected items in the Explorer
     * 
     * @return A <code>Selection</code> collection that represents the selected items in the Explorer
     * @see <code>com.garrelio.connector.ms.outlook.ui.Selection</code>
     */
    public Selection getSelection() {
        Dispatch selection;
        
        // A null Selection Dispatch gives a null result, not an empty collection, so callers
        // cannot iterate the result without checking it.
        selection = dispatch.invokeGetter("Selection").getDispatch();
        if (selection == null)
            return null;
        
        return new Selection(selection);
    }

    /**
     * Retrieves the top border of the Explorer window in points
     * 
     * @return The top border of the Explorer window in points
     */
    public int getTop() {
        return dispatch.invokeGetter("Top").getInt();
    }
    
    public void setTop(int top) {
        dispatch.invokeSetter("Top", ComUtil.createVariant(dispatch, top));
    }

    /**
     * Retrieves the width of the Explorer. Only applies if the WindowState property is
     * OlWindowState.NORMAL
     * 
     * @return The width of the Explorer. Only applies if the WindowState property is
     * OlWindowState.NORMAL
     */
    public int getWidth() {
        return dispatch.invokeGetter("Width").getInt();
    }

    /**
     * Sets the width of the Explorer in pixel points.
     * 
     * @param width the new width the Explorer. Only applies if the WindowState property is
     * OlWindowState.NORMAL.
     */
    public void setWidth(int width) {
        dispatch.invokeSetter("Width", ComUtil.createVariant(dispatch, width));
    }
    
    /**
     * Retrieves the state of the Explorer window.
     * 
     * @return The state of the Explorer window.
     * @see <code>com.garrelio.connector.ms.outlook.ui.WindowState</code>
     */
    public WindowState getWindowState() {
        // The numeric state is mapped back to a WindowState constant through getById; a value that
        // has no matching constant depends on what getById does with it.
        return WindowState.getById(dispatch.invokeGetter("WindowState").getAsInt());
    }
    
    /**
     * Sets the state of the explorer window
     * 
     * @param state The new state of the Explorer window
     * @see <code>com.garrelio.connector.ms.outlook.ui.WindowState</code>
     */
    public void setWindowState(WindowState state) {
        // The enum's type value is sent, not its ordinal, so the constants must keep their type
        // values in line with what the window expects.
        dispatch.invokeSetter("WindowState", ComUtil.createVariant(dispatch, state.getTypeValue()));
    }
    
    /**
     * Activates the specified Explorer.
     */
    public void activate() {
        dispatch.invokeMethod("Activate");
    }
    
    /**
     * Returns a Boolean value that indicates whether the specified pane is displayed
     * 
     * @param pane Specifies the pane to evaluate.
     * 
     * @return true if the specified pane is visible, false otherwise
     * 
     * @see com.garrelio.connector.ms.outlook.ui.Pane
     */
    public boolean isPaneVisible(Pane pane) {
        // The pane is passed as its numeric type value in a one-element argument array, and the
        // returned Variant is read as a boolean.
        return dispatch.invokeMethod("IsPaneVisible", new Variant[]{ComUtil.createVariant(dispatch, pane.getTypeValue())}).getBoolean();
    }
    
    /**
     * Shows or hides the specified pane of the Explorer.
     * 
     * @param pane A Pane constant indicating an Explorer pane.
     * @param show If true, the pane is shown, otherwise it is hidden.
     * 
     * @see com.garrelio.connector.ms.outlook.ui.Pane
     */
    public void showPane(Pane pane, boolean show) {
        // Arguments are positional, pane first, then the show flag; swapping their order changes
        // which value the call reads as the pane.
        dispatch.invokeMethod("ShowPane", new Variant[]{
                ComUtil.createVariant(dispatch, pane.getTypeValue()), 
                ComUtil.createVariant(dispatch, show)});
    }

    /**
     * Retrieves a <code>Views</code> collection that represents all the standard folder views of the current 
     * folder
     * 
     * @return A <code>Views</code> collection that represents all the standard folder views of the current 
     * folder
     */
    public ViewsCollection getViews() {
        // Same null-to-null rule as the other collection getters.
        Dispatch views = dispatch.invokeGetter("Views").getDispatch();
        if (views == null)
            return null;
        
        return new ViewsCollection(views);
    }
    
    /**
     * Selects a folder in the Explorer.
     * 
     * @param folder The folder to select
     */
    public void selectFolder(OutlookFolder folder) {
        // The folder's Dispatch is passed straight through; a null folder throws
        // NullPointerException here. The same holds for deselectFolder and isFolderSelected.
        dispatch.invokeMethod("SelectFolder", new Variant[]{ComUtil.createVariant(dispatch, folder.getDispatch())});
    }
    
    /**
     * Removes the selection of a folder in the Explorer.
     * 
     * @param folder The folder to deselect
     */
    public void deselectFolder(OutlookFolder folder) {
        dispatch.invokeMethod("DeselectFolder", new Variant[]{ComUtil.createVariant(dispatch, folder.getDispatch())});
    }
    
    /**
     * Checks whether a folder is selected in the Explorer.
     * 
     * @param folder The folder to check
     * @return true if the folder is selected, false otherwise.
     */
    public boolean isFolderSelected(OutlookFolder folder) {
        return dispatch.invokeMethod("IsFolderSelected", new Variant[]{ComUtil.createVariant(dispatch, folder.getDispatch())}).getBoolean();
    }
}
