package dalnono.addressbook.searching.Filter;

import dalnono.addressbook.data.Contact;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

/**
 * An abstract filter describing a condition to be met by a {@link Contact}
 */
public abstract class Filter {

	/**
	 * -1 marks a filter built programmatically rather than parsed from text.
	 */
	protected int initialOffset = -1;
	protected String regex = null;
	
	public Filter() {
	}
	
	Filter(String expr, int offset) {
		initialOffset = offset;
		// The offset is moved by every whitespace or parenthesis removed, so it keeps pointing at
		// the first character of regex within the full input.
		initialOffset += beginningWhitespace(expr); // initialOffset is now start of expression
		regex = expr.trim();
		
		// remove enclosing parentheses
		if (regex.startsWith("(") && matchingBracket(regex) == regex.length() - 1) {
			regex = regex.substring(1, regex.length()-1);
			initialOffset++;
		}
		
		// Whitespace inside the removed parentheses is trimmed as well, e.g. "( x )" becomes "x"
		// with the offset moved by 2.
		initialOffset += beginningWhitespace(regex);
		regex = regex.trim();
	}
	
	/**
	 * Returns the index of the parenthesis closing the one at index 0, or -1 if there is none.
	 */
	private static int matchingBracket(String s) {
		int depth = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '(')
				depth++;
			else if (c == ')' && --depth == 0)
				return i;
		}
		return -1;
	}
	
	/**
	 * Returns the length of the passed String's whitespace beginning
	 * 
	 * @param s
	 *            The String to examine
	 * @return The number of leading whitespace characters (the whole length if there are only whitespaces)
	 */
	protected static int beginningWhitespace(String s) {
		int firstNotWhitespace = firstNotWhitespace(new StringCharacterIterator(s)); 
		return (firstNotWhitespace == -1) ? s.length() : firstNotWhitespace;
	}
	
	/**
	 * Returns the index of the first non-whitespace character at or after the Iterator's current position. It doesn't set the Iterator to its beginning before, so it is more likely to be used when iterating through a text.
	 * 
	 * @param it
	 *            A {@link StringCharacterIterator} to work with
	 * @return The index of the first occurring non-whitespace character, or -1 if there is none
	 */
	protected static int firstNotWhitespace(CharacterIterator it) {
		while (it.current() <= 32 && it.next() != CharacterIterator.DONE);
		// Any character with a code up to 32 counts as whitespace, which includes control
		// characters.
		return (it.current() > 32) ? it.getIndex() : -1;
	}
	
	/**
	 * Returns the index of the first whitespace character at or after the Iterator's current position.
	 * <p>It is more likely to be used when iterating through a text.</p>
	 * <p>In case no more whitespaces could be found, it returns -1.</p>
	 * 
	 * @param it
	 *            A {@link StringCharacterIterator} to work with
	 * @return The index of the next whitespace, or -1 if there is none
	 */
	protected static int nextWhitespace(CharacterIterator it) {
		while (it.current() > 32 && it.next() != CharacterIterator.DONE);
		// -1 also means the iterator reached the end, so the caller knows there is no further
		// token.
		return (it.current() <= 32) ? it.getIndex() : -1;
	}
	
    protected static int endingWhitespace(String s) {
		CharacterIterator it = new StringCharacterIterator(s);
		int ret = 0;
		
		it.setIndex(it.getEndIndex());
		while (it.previous() != CharacterIterator.DONE && it.current() <= 32)
			ret++;
		
		return ret;
	}
    
    /**
     * Checks, if the given {@link Contact} applies to this Filter.
     * 
     * @param contact
     *            A Contact to be checked
     * @return <code>true</code> iff the Contact applies to every aspect of the Filter
     */
    public abstract boolean appliesToFilter(Contact contact);
    
    /**
     * Creates a new Filter based on a filter String. The filter string can either
     * be a MetaFilter or a ContactFilter.
     * 
     * @param expr
     *            A String describing the filter
     * @return A filter that describes a condition to be met by a {@link Contact}
     * @throws FilterParseException
     *             if the expression is malformed
     */
    public static Filter createFilter(String expr) throws FilterParseException {
    	try {
    		// The input is tried as a combined filter first; it falls back to a single property
    		// filter only when MetaFilter reports that the text has no combining form.
    		return new MetaFilter(expr, 0);
    	} catch (MetaFilter.NoMetaFilterStringException e) {
    		return new ContactFilter(expr, 0);
    	}
    }

}
