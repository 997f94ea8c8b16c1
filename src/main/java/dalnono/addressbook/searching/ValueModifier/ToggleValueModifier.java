/*
 * Flips a Boolean value and takes no parameters, so the description, class and setter methods do
 * nothing, and only Boolean-typed values are accepted.
 */
package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;

/**
 * Toggles a boolean value, i.e. true -> false, false -> true.
 *
 */
class ToggleValueModifier extends ValueModifierImpl {

    @Override
    public String getModifierName(final Class<?> cl) {
        return Messages.getString("ToggleValueModifier.Name");
    }

    @Override
    public Object getModifiedValue(final Object initialValue, final Class<?> cl) {
        // The value is unboxed directly, so it must be a non-null Boolean; appliesToProperty
        // accepts only Boolean.class.
        return Boolean.valueOf(!((Boolean) initialValue).booleanValue());
    }

    @Override
    public int getParameterCount(final Class<?> cl) {
        // With zero parameters, a caller looping from 0 to count-1 never asks for a description,
        // class or setter.
        return 0;
    }

    @Override
    public String getDescriptionForParameter(final int index, final Class<?> cl, final ContactProperty replaceProperty) {
        return null;
    }

    @Override
    public Class<?> getParameterClass(final int index, final Class<?> cl) {
        return null;
    }

    @Override
    public void setParameter(final int index, final Object value, final Class<?> cl) {
        return;
    }

    @Override
    public boolean appliesToProperty(final ContactProperty prop, final Class<?> cl) {
        if (cl == Boolean.class) {
            return true;
        }

        return false;
    }
}
