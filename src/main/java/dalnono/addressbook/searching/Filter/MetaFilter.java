package dalnono.addressbook.searching.Filter;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.regex.RegularExpressions;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.HashMap;
import java.util.Map;

public class MetaFilter extends Filter {

	public static final boolean AND = true;
	public static final boolean OR = false;

	private Filter[] children;
	private boolean connective;

	public MetaFilter(boolean connective, Filter[] children) {
		this.connective = connective;
		this.children = children;
	}

	/**
	 * Parses by splitting at the best connective into left and right operands, each parsed again
	 * as a MetaFilter and falling back to ContactFilter when it holds no connective.
	 */
	MetaFilter(String regex, int offset) throws FilterParseException, NoMetaFilterStringException {
		super(regex, offset);
		// split the string into two operands (which may be ContactFilters or MetaFilters) at the best connective

		StringCharacterIterator it = new StringCharacterIterator(this.regex);

		Operator bestOperator = getBestOperator(this.regex, it, 0, new Operator());
		String left = this.regex.substring(0, bestOperator.pos);
		// The right operand starts after the connective word, so its offset is shifted by that
		// position plus the word length.
		int rightBegin = bestOperator.pos + bestOperator.word.length();
		String right = this.regex.substring(rightBegin);

		Filter leftFilter = null;
		Filter rightFilter = null;

		try {
			leftFilter = new MetaFilter(left, initialOffset);
		} catch (NoMetaFilterStringException e) {
			leftFilter = new ContactFilter(left, initialOffset);
		}
		try {
			rightFilter = new MetaFilter(right, initialOffset + rightBegin);
		} catch (NoMetaFilterStringException e) {
			rightFilter = new ContactFilter(right, initialOffset + rightBegin);
		}

		this.children = new Filter[2];
		this.children[0] = leftFilter;
		this.children[1] = rightFilter;

		this.connective = bestOperator.connective;
	}

	/**
	 * Scans for the shallowest connective, preferring OR over AND at equal depth, so AND binds
	 * tighter; quoted text is skipped, and reaching the end inside brackets is an error.
	 */
	private Operator getBestOperator(String regex, StringCharacterIterator it, int depth, Operator bestOperator)
			throws FilterParseException, NoMetaFilterStringException {
		while (true) {

			// stop if at the end
			if (it.current() == StringCharacterIterator.DONE) {
				if (depth != 0) {
					throw new FilterParseException(Messages.getString("MetaFilter.MissingClosingBracket"), false, initialOffset + it.getIndex()); //$NON-NLS-1$
				}
				break;
			}

			// skip whitespace
			if (it.current() <= 32) {
				it.next();

			} else {

				switch (it.current()) {

					// go to matching quotation mark
					case '"':
						closeBracket(regex, it, '"');
						break;
					case '\'':
						closeBracket(regex, it, '\'');
						break;

					// go to matching closing bracket if this is lower deep stage than found connective
					case '(':
						// go deeper
						if (bestOperator.depth <= depth)
							skipGroup(regex, it, 0);
						else {
							it.next();
							bestOperator = getBestOperator(regex, it, depth + 1, bestOperator);
						}
						break;
					case ')':
						// exit this bracket
						it.next();
						if (depth == 0 && bestOperator.word == null)
							throw new NoMetaFilterStringException();
						return bestOperator;

					// check if this word is a connective and set it as connective if necessary
					default:
						String nextWord = extractNextWord(regex, it.getIndex()).toLowerCase();

						if (RegularExpressions.extsisConnective(nextWord)) {
							final boolean connectiveValue = RegularExpressions.getConnective(nextWord);
							// A candidate wins if it is shallower, or at the same depth replaces
							// an AND with an OR.
							if (bestOperator.depth > depth || (bestOperator.connective == true && connectiveValue == false)) {
								bestOperator.connective = connectiveValue;
								bestOperator.depth = depth;
								bestOperator.pos = it.getIndex();
								bestOperator.word = nextWord;

								// if || found, use it
								if (bestOperator.connective == false) {
									if (depth > 0)
										skipGroup(regex, it, 1);
									return bestOperator;
								}
							}
						}

						// Skipping the whole word keeps "||" from also being matched as a second
						// "|".
						it.setIndex(it.getIndex() + nextWord.length());
						break;
				}
			}
		}

		// No connective outside quotes means the string is a plain ContactFilter.
		if (bestOperator.word == null)
			throw new NoMetaFilterStringException();
		return bestOperator;
	}

	public static Map<String, Boolean> initializeConnectives() {
		// initialize connectives and their scope
		Map<String, Boolean> connectives = new HashMap<String, Boolean>();
		connectives.put("and", AND); //$NON-NLS-1$
		connectives.put("&&", AND); //$NON-NLS-1$
		connectives.put("&", AND); //$NON-NLS-1$
		connectives.put("or", OR); //$NON-NLS-1$
		connectives.put("||", OR); //$NON-NLS-1$
		connectives.put("|", OR); //$NON-NLS-1$
		return connectives;
	}

	/**
	 * Jumps over the next closing bracket. The next index of it will point after the closing bracket.
	 * 
	 * @param regex
	 * @param it
	 * @param bracket
	 */
	private void closeBracket(String regex, CharacterIterator it, char bracket) throws FilterParseException {
		// Searching starts one past the opening character, so a quote is not matched by itself.
		int closeBracketIndex = regex.indexOf(bracket, it.getIndex() + 1);
		if (closeBracketIndex > 0)
			it.setIndex(closeBracketIndex + 1);
		else
			throw new FilterParseException(Messages.getString("MetaFilter.Closing") + " " + bracket + Messages.getString("MetaFilter.NotFound"), false, initialOffset + it.getIndex()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Jumps over the bracketed group starting at the current index, including nested groups. A
	 * level of 1 means the index is already inside the group, so its closing bracket is skipped.
	 */
	private void skipGroup(String regex, CharacterIterator it, int level) throws FilterParseException {
		for (int i = it.getIndex(); i < regex.length(); i++) {
			char c = regex.charAt(i);
			if (c == '(')
				level++;
			else if (c == ')' && --level == 0) {
				it.setIndex(i + 1);
				return;
			}
		}
		throw new FilterParseException(Messages.getString("MetaFilter.Closing") + " " + ')' + Messages.getString("MetaFilter.NotFound"), false, initialOffset + it.getIndex()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Extracts the next word, starting at the specified index.
	 * 
	 * @param regex
	 * @param begin
	 * @return the word starting at begin
	 */
	private static String extractNextWord(String regex, int begin) {
		StringCharacterIterator it = new StringCharacterIterator(regex, begin);

		// end at the next whitespace
		int endIndex = nextWhitespace(it);
		if (endIndex < 0)
			endIndex = regex.length();

		// just use the next bracket if it appeared before the found whitespace
		int foundIndex = regex.indexOf('(', begin + 1);
		if (foundIndex > 0 && foundIndex < endIndex)
			endIndex = foundIndex;
		foundIndex = regex.indexOf(')', begin + 1);
		if (foundIndex > 0 && foundIndex < endIndex)
			endIndex = foundIndex;

		// When no delimiter follows, the word runs to the end of the string.
		if (endIndex > 0)
			return regex.substring(begin, endIndex);

		return regex.substring(begin);
	}

	@Override
	public boolean appliesToFilter(Contact contact) {
		// Starting from the connective's identity value: true for AND, false for OR; null children
		// are skipped, and no children gives that value.
		boolean ret = connective;
		for (Filter child : children) {
			if (child != null) {
				if (connective == true)
					ret = ret && child.appliesToFilter(contact);
				else
					ret = ret || child.appliesToFilter(contact);

				// abort early if result can't change anymore
				if (ret != connective)
					return !connective;
			}
		}
		return ret;
	}

	/**
	 * Depth starts at the maximum so any connective found is shallower.
	 */
	private static class Operator {
		boolean connective = true;
		int depth = Integer.MAX_VALUE;
		int pos;
		String word;
	}

	static class NoMetaFilterStringException extends Exception {

		private static final long serialVersionUID = -3682081637214113136L;

		public NoMetaFilterStringException() {
			super("No Meta Filter"); //$NON-NLS-1$
		}

	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("("); //$NON-NLS-1$
		for (Filter f : children) {
			if (buffer.length() > 1) {
				if (connective == true)
					buffer.append(" && "); //$NON-NLS-1$
				else
					buffer.append(" || "); //$NON-NLS-1$
			}
			buffer.append(f.toString());
		}
		buffer.append(")"); //$NON-NLS-1$
		return buffer.toString();
	}
}
