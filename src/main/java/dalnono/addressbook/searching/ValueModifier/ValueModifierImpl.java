/*
 * Supplies default Swing editors for modifier parameters, chosen by the class each subclass
 * reports from getParameterClass, and reads values back from those editors. Numeric parameters get
 * a spinner, Boolean ones a check box labelled with the parameter description, and anything else a
 * text field; getObjectForComponent mirrors that choice by component type. Subclasses override
 * both methods for parameters that need other editors, such as combo boxes. The class also holds a
 * one-way finished flag.
 */
package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.data.ContactProperty;

import java.awt.event.KeyListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.JTextComponent;

public abstract class ValueModifierImpl implements ValueModifier {

    /**
     * Starts false and can only become true through finished(); nothing here resets it.
     */
    private boolean finished = false;

    /**
     * Creates the editor component (JTextField, JSpinner, JCheckBox) used to
     * edit the value.
     */
    @Override
    public JComponent getEditorForParameter(final int index, final Class<?> cl, final ContactProperty prop,
            final KeyListener l) {
        // Integer parameters start at 0 and other numbers at 0.0; null minimum and maximum leave
        // the spinner unbounded, with a step of 1.
        if (Number.class.isAssignableFrom(getParameterClass(index, cl))) {
            Number n = null;

            if (getParameterClass(index, cl) == Integer.class) {
                n = Integer.valueOf(0);
            } else {
                n = Double.valueOf(0);
            }

            // The key listener goes on the spinner's inner text field, where the typing happens.
            final JSpinner spinner = new JSpinner(new SpinnerNumberModel(n, null, null, Integer.valueOf(1)));

            spinner.putClientProperty("JComponent.sizeVariant", "small");

            ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().addKeyListener(l);
            return spinner;
        } else if (getParameterClass(index, cl) == Boolean.class) {
            // The description becomes the check box label, which is why
            // getEditorIncludesDescription reports true for these parameters.
            final JCheckBox checkBox = new JCheckBox(getDescriptionForParameter(index, cl, prop));
            checkBox.putClientProperty("JComponent.sizeVariant", "small");
            checkBox.setFocusable(false);
            return checkBox;
        } else {
            final JTextField textField = new JTextField();
            textField.putClientProperty("JComponent.sizeVariant", "small");
            textField.addKeyListener(l);
            return textField;
        }
    }

    /**
     * Extracts the value from a component previously fetched from
     * getEditorForParameter().
     */
    @Override
    public Object getObjectForComponent(final int parameterIndex, final JComponent comp, final Class<?> cl) {
        if (comp instanceof JSpinner) {
            return ((JSpinner) comp).getValue();
        } else if (comp instanceof JTextComponent) {
            return ((JTextComponent) comp).getText();
        } else if (comp instanceof JCheckBox) {
            return Boolean.valueOf(((JCheckBox) comp).isSelected());
        }

        // Other component types, such as combo boxes, give null unless a subclass handles them
        // first.
        return null;
    }

    @Override
    public boolean getEditorIncludesDescription(final int index, final Class<?> cl) {
        // True only for parameters that are neither String nor Number, the ones
        // getEditorForParameter shows as labelled check boxes.
        if ((getParameterClass(index, cl) != String.class)
                && !Number.class.isAssignableFrom(getParameterClass(index, cl))) {
            return true;
        }
        return false;
    }

    public boolean isFinished() {
        return finished;
    }

    public void finished() {
        finished = true;
    }
}
