package old.evralio.vsl.ui.components;

import com.evralio.ui.components.JTextFieldLimit;

import javax.swing.JTextField;

/**
 * Text field that accepts at most a fixed number of characters.
 */
public class LimitedTextField extends JTextField
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param limit
	 *            the greatest number of characters the field holds
	 */
	public LimitedTextField(int limit)
	{
		super();
		// The limit lives in this document, so setting another document later removes it.
		setDocument(new JTextFieldLimit(limit));
	}
}
