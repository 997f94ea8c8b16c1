package dalnono.addressbook.regex;

import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.searching.Filter.ContactFilter;
import dalnono.addressbook.searching.Filter.MetaFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * The words of the filter language: property names (upper case), comparisons (upper case) and
 * connectives (lower case), each mapped to what it stands for.
 */
public final class RegularExpressions {

	/**
	 * Filled by the static block below; each property adds its own words. It must be declared
	 * before that block.
	 */
	private static final Map<String, ContactProperty> properties = new HashMap<String, ContactProperty>();
	private static final Map<String, Integer> comparisons = ContactFilter.initializeComparisons();
	private static final Map<String, Boolean> connectives = MetaFilter.initializeConnectives();

	static {
		for (ContactProperty property : ContactProperty.values())
			property.addRegularExpressionsTo(properties);
	}

	private RegularExpressions() {
	}

	public static boolean existsProperty(String regex) {
		return properties.containsKey(regex);
	}

	/**
	 * Returns the property named by the word, or null if there is none.
	 */
	public static ContactProperty getProperty(String regex) {
		return properties.get(regex);
	}

	public static boolean existsComparison(String regex) {
		return comparisons.containsKey(regex);
	}

	/**
	 * Returns the comparison (with its flags) named by the word.
	 * 
	 * @throws NullPointerException if there is none; check with {@link #existsComparison(String)}
	 */
	public static int getComparison(String regex) {
		// Unboxing a missing entry throws NullPointerException.
		return comparisons.get(regex).intValue();
	}

	public static boolean extsisConnective(String regex) {
		return connectives.containsKey(regex);
	}

	/**
	 * Returns {@link MetaFilter#AND} or {@link MetaFilter#OR} for the word.
	 * 
	 * @throws NullPointerException if there is none; check with {@link #extsisConnective(String)}
	 */
	public static boolean getConnective(String regex) {
		// Unboxing a missing entry throws NullPointerException.
		return connectives.get(regex).booleanValue();
	}

	/**
	 * Writes a comparison the way the filter parser reads it back: the inverting flag as a "NOT_"
	 * prefix and the case-sensitive flag as a "_CS" suffix, e.g. "NOT_CONTAINS_CS".
	 */
	public static String comparisonToRegex(int comparison) {
		StringBuilder ret = new StringBuilder();
		// Requires every bit of the flag, not just one of them.
		if ((comparison & ContactFilter.NOT_EQUAL) == ContactFilter.NOT_EQUAL)
			ret.append("NOT_"); //$NON-NLS-1$
		ret.append(ContactFilter.getDefaultRegex(comparison));
		// Requires every bit of the flag, not just one of them.
		if ((comparison & ContactFilter.EQUAL_CASE_SENSITIVE) == ContactFilter.EQUAL_CASE_SENSITIVE)
			ret.append("_CS"); //$NON-NLS-1$
		return ret.toString();
	}
}
