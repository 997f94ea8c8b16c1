/*
 * Declares the contract for value modifiers and lists the available ones in the Modifier enum.
 * Each enum constant creates its modifier once, when the enum is initialised, so every caller of
 * getModifier gets the same instance, and parameters stored by setParameter stay on it between
 * uses. Most methods take the value's class, so a modifier can adapt its parameters and editors to
 * String, Integer or Boolean values.
 */
package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.data.ContactProperty;

import java.awt.event.KeyListener;

import javax.swing.JComponent;

public interface ValueModifier {
    public static enum Modifier {
        OVERRIDE_VALUE(new OverrideValueModifier()), APPEND_TO_BEGINNING(new AppendToBeginningModifier()), APPEND_TO_END(
                new AppendToEndModifier()), INSERT_AT_POSITION(new InsertAtPositionModifier()), SEARCH_AND_REPLACE(
                new SearchAndReplaceModifier()), TOGGLE_VALUE(new ToggleValueModifier()), ADD_PARENT_GROUP(
                new AddToGroupModifier()), REMOVE_PARENT_GROUP(new RemoveFromGroupModifier()), ADD_DIALING_CODE(
                new AddDialingCodeModifier()), REMOVE_DIALING_CODE(new RemoveDialingCodeModifier());

        private ValueModifier modifier;

        Modifier(final ValueModifier modifier) {
            this.modifier = modifier;
        }

        public ValueModifier getModifier() {
            return modifier;
        }
    }

    /**
     * Returns a short name of this value modifier for identification.
     */
    public String getModifierName(Class<?> cl);

    /**
     * In the implementations shown, cl is the class of the value being changed; it decides, for
     * example, whether a result is returned as String or Integer.
     */
    public Object getModifiedValue(Object initialValue, Class<?> cl);

    public int getParameterCount(Class<?> cl);

    public String getDescriptionForParameter(int index, Class<?> cl, ContactProperty prop);

    public Class<?> getParameterClass(int index, Class<?> cl);

    public void setParameter(int index, Object value, Class<?> cl);

    public boolean appliesToProperty(ContactProperty prop, Class<?> cl);

    /**
     * The editor for a parameter index is later read back with getObjectForComponent, using the
     * same index and component.
     */
    public JComponent getEditorForParameter(int index, Class<?> cl, ContactProperty prop, KeyListener l);

    /**
     * In ValueModifierImpl this is true for parameters whose editor is a check box labelled with
     * the description.
     */
    public boolean getEditorIncludesDescription(int index, Class<?> cl);

    public Object getObjectForComponent(int parameterIndex, JComponent comp, Class<?> cl);
}
