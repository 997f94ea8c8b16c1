package com.garrelio.connector.ms.outlook.ui;

import com.garrelio.connector.com.ComUtil;
import com.garrelio.connector.com.Dispatch;
import com.garrelio.connector.com.Variant;
import com.garrelio.connector.ms.outlook.folder.OutlookFolder;

/**
 * Contains information about a custom form.
 * 
 */
public class FormDescription {

	/**
	 * This Dispatch is the only state the class holds; every getter and setter reads or writes a
	 * named property on it, and nothing is cached on the Java side.
	 */
	private Dispatch dispatch;
	
	/**
     * Creates a FormDescription instance associated with the 
     * provided Dispatch boundary object.  
     * 
     * @param dispatch The Dispatch boundary object associated with the new 
     * FormDescription instance that will be created
     */
	public FormDescription(Dispatch dispatch) {
		this.dispatch = dispatch;
	}
	
	/**
	 * Returns the same Dispatch that dispose() releases, so holders of this reference must not use
	 * it after dispose().
	 */
	public Dispatch getDispatch() {
		return dispatch;
	}
	/**
	 * Returns the category of the published form.
	 * 
	 * @return The category of the form.
	 */
	public String getCategory() {
		return dispatch.invokeGetter("Category").getString();
	}
	
	/**
	 * Sets the category of the published form.
	 * 
	 * @param value The new category.
	 */
	public void setCategory(String value) {
		// A setter writes straight through to the form; no change is held back or batched on the
		// Java side, and the same holds for every setter below.
		dispatch.invokeSetter("Category", ComUtil.createVariant(dispatch, value));
	}
	
	/**
	 * Returns a subcategory of the published form.
	 * 
	 * @return The subcategory of the form.
	 */
	public String getCategorySub() {
		return dispatch.invokeGetter("CategorySub").getString();
	}
	
	/**
	 * Sets a subcategory of the published form.
	 * 
	 * @param value The new subcategory.
	 */
	public void setCategorySub(String value) {
		dispatch.invokeSetter("CategorySub", ComUtil.createVariant(dispatch, value));
	}
	
	/**
	 * Returns or sets a comment or description of the published form.
	 * 
	 * @return A comment or description of the published form.
	 */
	public String getComment() {
		return dispatch.invokeGetter("Comment").getString();
	}
	
	/**
	 * Returns or sets a comment or description of the published form.
	 * 
	 * @param value The new comment.
	 */
	public void setComment(String value) {
		dispatch.invokeSetter("Comment", ComUtil.createVariant(dispatch, value));
	}
	
	/**
	 * Returns the name of the contact for the form.
	 * 
	 * @return The name of the contact for the form.
	 */
	public String getContactName() {
		return dispatch.invokeGetter("ContactName").getString();
	}
	
	/**
	 * Sets the name of the contact for the form.
	 * 
	 * @param value The new contact name.
	 */
	public void setContactName(String value) {
		dispatch.invokeSetter("ContactName", ComUtil.createVariant(dispatch, value));
	}
	
	/**
	 * Returns the descriptive name of a custom form.
	 * 
	 * @return The descriptive name of a custom form.
	 */
	public String getDisplayName() {
		return dispatch.invokeGetter("DisplayName").getString();
	}
	
	/**
	 * Sets the descriptive name of a custom form.
	 * 
	 * @param value The new display name.
	 */
	public void setDisplayName(String value) {
		dispatch.invokeSetter("DisplayName", ComUtil.createVariant(dispatch, value));
	}
	
	/**
	 * Returns a Boolean value that indicates whether the form is hidden.
	 * 
	 * @return true if display of the form is hidden, false otherwise.
	 */
	public boolean isHidden() {
		// Boolean properties are read with getBoolean, while the string properties use getString,
		// so each getter depends on the Variant's conversion for its own type.
		return dispatch.invokeGetter("Hidden").getBoolean();
	}
	
	/**
	 * Sets a Boolean value that indicates whether the form is hidden.
	 * 
	 * @param value true if display of the form is hidden, false otherwise.
	 */
	public void setHidden(boolean value) {
		dispatch.invokeSetter("Hidden", ComUtil.createVariant(dispatch, value));
	}
	
	/**
	 * Returns the path to the icon for this custom form.
	 * 
	 * @return The path to the icon for this custom form.
	 */
	public String getIcon() {
		return dispatch.invokeGetter("Icon").getString();
	}
	
	/**
	 * Sets the path to the icon for this custom form.
	 * 
	 * @param value The new icon path.
	 */
	public void setIcon(String value) {
		dispatch.invokeSetter("Icon", ComUtil.createVariant(dispatch, value));
	}
	
	/**
	 * Returns a Boolean value that indicates whether the form is in a locked or unlocked state.
	 * 
	 * @return true if the form is locked, false otherwise.
	 */
	public boolean isLocked() {
		return dispatch.invokeGetter("Locked").getBoolean();
	}
	
	/**
	 * Sets a Boolean value that indicates whether the form is in a locked or unlocked state.
	 * 
	 * @param value true to lock the form, false otherwise.
	 */
	public void setLocked(boolean value) {
		dispatch.invokeSetter("Locked", ComUtil.createVariant(dispatch, value));
	}
	
	/**
	 * Returns the message class of the form.
	 * 
	 * @return The message class of the form.
	 */
	public String getMessageClass() {
		// Only a getter is offered for this property; this class never writes it.
		return dispatch.invokeGetter("MessageClass").getString();
	}
	
	/**
	 * Returns the path to the miniature icon for this custom form.
	 * 
	 * @return The path to the miniature icon for this custom form.
	 */
	public String getMiniIcon() {
		return dispatch.invokeGetter("MiniIcon").getString();
	}
	
	/**
	 * Sets the path to the miniature icon for this custom form.
	 * 
	 * @param value The new miniature icon path.
	 */
	public void setMiniIcon(String value) {
		dispatch.invokeSetter("MiniIcon", ComUtil.createVariant(dispatch, value));
	}
	
	/**
	 * Returns the name of the form.
	 * 
	 * @return The name of the form.
	 */
	public String getName() {
		return dispatch.invokeGetter("Name").getString();
	}
	
	/**
	 * Sets the name of the form.
	 * 
	 * @param value The new name.
	 */
	public void setName(String value) {
		dispatch.invokeSetter("Name", ComUtil.createVariant(dispatch, value));
	}
	
	/**
	 * Returns a number or identifier for the object.
	 * 
	 * @return A number or identifier for the object.
	 */
	public String getNumber() {
		return dispatch.invokeGetter("Number").getString();
	}
	
	/**
	 * Sets a number or identifier for the object.
	 * 
	 * @param value The new number.
	 */
	public void setNumber(String value) {
		dispatch.invokeSetter("Number", ComUtil.createVariant(dispatch, value));
	}
	
	/**
	 * Returns a Boolean value that indicates whether the form is a one-off form.
	 * 
	 * @return true if the form is a one-off form, false otherwise.
	 */
	public boolean isOneOff() {
		return dispatch.invokeGetter("OneOff").getBoolean();
	}
	
	/**
	 * Sets a Boolean value that indicates whether the form is a one-off form.
	 * 
	 * @param value true if the form is a one-off form, false otherwise.
	 */
	public void setOneOff(boolean value) {
		dispatch.invokeSetter("OneOff", ComUtil.createVariant(dispatch, value));
	}
	
	/**
	 * Returns the string that is required to change the form in design mode.
	 * 
	 * @return The password of the form.
	 */
	public String getPassword() {
		// The value is returned as a plain String, so whoever calls this holds the form's
		// design-mode string in memory.
		return dispatch.invokeGetter("Password").getString();
	}
	
	/**
	 * Sets the string that is required to change the form in design mode.
	 * 
	 * @param value The new password.
	 */
	public void setPassword(String value) {
		dispatch.invokeSetter("Password", ComUtil.createVariant(dispatch, value));
	}
	
	/**
	 * Returns the script text of the form.
	 * 
	 * @return The read-only script text.
	 */
	public String getScriptText() {
		// Read-only from this class; there is no matching setter.
		return dispatch.invokeGetter("ScriptText").getString();
	}
	
	/**
	 * Returns the template of the form.
	 * 
	 * @return The template of the form.
	 */
	public String getTemplate() {
		return dispatch.invokeGetter("Template").getString();
	}
	
	/**
	 * Sets the template of the form.
	 * 
	 * @param value The new template.
	 */
	public void setTemplate(String value) {
		dispatch.invokeSetter("Template", ComUtil.createVariant(dispatch, value));
	}
	
	/**
	 * Returns a Boolean value that indicates whether Microsoft Word is used as the editor of the 
	 * custom form.
	 * 
	 * @return true if Microsoft Word is used as the editor, false otherwise.
	 */
	public boolean isUseWordMail() {
		return dispatch.invokeGetter("UseWordMail").getBoolean();
	}
	
	/**
	 * Sets a Boolean value that indicates whether Microsoft Word is used as the editor of the 
	 * custom form.
	 * 
	 * @param value true to use Microsoft Word as the editor, false otherwise.
	 */
	public void setUseWordMail(boolean value) {
		dispatch.invokeSetter("UseWordMail", ComUtil.createVariant(dispatch, value));
	}
	
	/**
	 * Returns the form version.
	 * 
	 * @return The form version.
	 */
	public String getVersion() {
		return dispatch.invokeGetter("Version").getString();
	}
	
	/**
	 * Sets the form version.
	 * 
	 * @param value The new version.
	 */
	public void setVersion(String value) {
		dispatch.invokeSetter("Version", ComUtil.createVariant(dispatch, value));
	}
	
	/**
	 * Publishes the form.
	 * 
	 * @param registryAs where to store the form. The type is <code>FormRegistry</code>.
	 */
	public void publishForm(FormRegistry registryAs) {
		// Only the registry's type value is passed; the two-argument overload adds the folder as a
		// second positional argument.
		dispatch.invokeMethod("PublishForm", new Variant[]{ComUtil.createVariant(dispatch, registryAs.getTypeValue())});
	}
	
	/**
	 * Publishes the form to a specified folder.
	 * 
	 * @param registryAs refers to where to store the form. The type is <code>FormRegistry</code>.
	 * @param folder refers to the folder to which to publish the form. The type is an <code>OutlookFolder</code> object.
	 */
	public void publishForm(FormRegistry registryAs, OutlookFolder folder) {
		// The folder is passed by its Dispatch; a null folder or registry throws
		// NullPointerException before anything is published.
		dispatch.invokeMethod("PublishForm", new Variant[]{ComUtil.createVariant(dispatch, registryAs.getTypeValue()), ComUtil.createVariant(dispatch, folder.getDispatch())});
	}
	
	/**
	 * Disposes the underlying Dispatch object. 
	 */
	public void dispose() {
	    // The null check only covers construction with a null Dispatch; calling dispose() twice
	    // reaches dispatch.dispose() twice, because the field is not cleared afterwards.
	    if (dispatch != null) {            
	        dispatch.dispose();
	    }
	}
}
