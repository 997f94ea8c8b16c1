package dalnono.addressbook.searching.Filter;

import dalnono.Utils.text.DateFactory;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.Group;
import dalnono.addressbook.regex.RegularExpressions;
import dalnono.addressbook.searching.IgnoreCaseComparable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A ContactFilter is a {@link Filter} that evaluates the properties of a {@link Contact}. If the
 * property or the corresponding search value is {@link Collection}-valued (e.g. a List of phone
 * numbers or email addresses) it'll get evaluated true, if <b>any</b> of the search values
 * applies. Conjunctions must be established through {@link MetaFilter}s.
 */
public class ContactFilter extends Filter {

    /**
     * Flags sit above the low four bits: bit 5 (32) inverts the result and bit 4 (16) makes string
     * checks case-sensitive. The comparison kind is always read back with "& 0xF", so kinds must
     * stay within 0..15.
     */
    private static final int _INVERT = 32, _CASE_SENSITIVE = 16;
    /**
     * Ordering kinds occupy 1..4; isComparedNumerically relies on every value from 1 to 4 being an
     * ordering comparison, so a new kind must not be numbered in that range.
     */
    private static final int _GREATER = 1, _GEQ = 2, _LEQ = 3, _LESS = 4;
    private static final int _EQUALS = 0;
    private static final int _CONTAINS = 5, _STARTS_WITH = 6, _ENDS_WITH = 7, _PART_OF = 8,
            _IN_GROUP = 9;
    private static final int _LIKE = 10;

    /**
     * Each public constant is a kind ORed with flags, e.g. NOT_EQUAL_CASE_SENSITIVE = 0 | 32 | 16
     * = 48.
     */
    public static final int EQUAL = _EQUALS, EQUAL_CASE_SENSITIVE = _EQUALS | _CASE_SENSITIVE,
            NOT_EQUAL = _EQUALS | _INVERT, NOT_EQUAL_CASE_SENSITIVE = _EQUALS | _INVERT | _CASE_SENSITIVE;
    public static final int GREATER = _GREATER, GREATER_OR_EQUAL = _GEQ;
    public static final int LESS = _LESS, LESS_OR_EQUAL = _LEQ;
    public static final int CONTAINS_SUBSTRING = _CONTAINS, CONTAINS_SUBSTRING_CASE_SENSITIVE =
            _CONTAINS | _CASE_SENSITIVE, NOT_CONTAINS_SUBSTRING = _CONTAINS | _INVERT,
            NOT_CONTAINS_SUBSTRING_CASE_SENSITIVE = _CONTAINS | _INVERT | _CASE_SENSITIVE;
    public static final int ENDS_WITH = _ENDS_WITH, ENDS_WITH_CASE_SENSITIVE =
            _ENDS_WITH | _CASE_SENSITIVE, NOT_ENDS_WITH = _ENDS_WITH | _INVERT, NOT_ENDS_WITH_CASE_SENSITIVE =
            _ENDS_WITH | _INVERT | _CASE_SENSITIVE;
    public static final int STARTS_WITH = _STARTS_WITH, STARTS_WITH_CASE_SENSITIVE =
            _STARTS_WITH | _CASE_SENSITIVE, NOT_STARTS_WITH = _STARTS_WITH | _INVERT, NOT_STARTS_WITH_CASE_SENSITIVE =
            _STARTS_WITH | _INVERT | _CASE_SENSITIVE;
    public static final int PART_OF_STRING = _PART_OF, PART_OF_STRING_CASE_SENSITIVE =
            _PART_OF | _CASE_SENSITIVE, NOT_PART_OF_STRING = _PART_OF | _INVERT, NOT_PART_OF_STRING_CASE_SENSITIVE =
            _PART_OF | _INVERT | _CASE_SENSITIVE;
    public static final int IN_GROUP = _IN_GROUP, NOT_IN_GROUP = _IN_GROUP | _INVERT,
            IN_GROUP_CASE_SENSITIVE = _IN_GROUP | _CASE_SENSITIVE, NOT_IN_GROUP_CASE_SENSITIVE =
            _IN_GROUP | _INVERT | _CASE_SENSITIVE;
    /**
     * LIKE has no case-sensitive variant because isComparedCaseSensitive already treats every LIKE
     * as case-sensitive.
     */
    public static final int LIKE = _LIKE, NOT_LIKE = _LIKE | _INVERT;

    private Object value;
    private ContactProperty property;
    private String propertyLabel;
    private int comparison;

    /**
     * Constructs a new ContactFilter filter with all relevant information.
     * 
     * @param property
     *            The modeled property
     * @param propertyLabel
     *            The label distinguishing the property (only relevant for multi-type properties
     *            like phone numbers or email addresses)
     * @param comparison
     *            The comparison type, including its flags
     * @param value
     *            The value used for comparison / searching
     */
    public ContactFilter(ContactProperty property, String propertyLabel, int comparison,
            Object value) {
        // Only EQUAL and NOT_EQUAL may carry a null value, because null means "property is empty"
        // and only an equality test gives that a meaning. The mask drops the flags, so all four
        // equality variants pass.
        if (value == null && (comparison & 0xF) != EQUAL)
            throw new NullPointerException(
                    "Key must only be null if the comparison is EQUALS or NOT_EQUALS (or the case insensitive correspondents).");

        // An empty string is stored as null, so "" and null both test for an empty property.
        this.value = "".equals(value) ? null : value;
        this.property = property;
        this.propertyLabel = propertyLabel;
        this.comparison = comparison;

        // init must run after all fields are set, since it reads comparison, value and property.
        init();
    }

    /**
     * Constructs a new ContactFilter filter without a label distinguishing the properties type.
     * 
     * @param property
     *            The modeled property
     * @param comparison
     *            The comparison type, including its flags
     * @param value
     *            The value used for comparison / searching
     */
    public ContactFilter(ContactProperty property, int comparison, Object value) {
        this(property, null, comparison, value);
    }

    /**
     * Used internally by MetaFilter to parse a "base" filter.
     * 
     * @param expr
     *            The expression describing the filter
     * @param offset
     *            The offset of the expression within the whole filter string
     * @throws FilterParseException
     *             if the expression is malformed
     */
    ContactFilter(String expr, int offset) throws FilterParseException {
        super(expr, offset);

        // initialOffset was already moved past leading whitespace and parentheses, so error
        // positions point into the caller's full expression.
        if (regex.length() == 0)
            throw new FilterParseException(Messages.getString("ContactFilter.MissingProperty"),
                    true, initialOffset);

        StringCharacterIterator it = new StringCharacterIterator(regex);

        // split up filter parts
        int contactPropertyStringStartIndex = 0;
        // The first token runs up to the first whitespace. If there is no whitespace the whole
        // expression is one token and the comparison is missing.
        int contactPropertyStringEndIndex = nextWhitespace(it);

        if (contactPropertyStringEndIndex == -1)
            throw new FilterParseException(Messages
                    .getString("ContactFilter.MissingComparison"), true, initialOffset
                    + regex.length());

        String contactPropertyString =
                regex.substring(contactPropertyStringStartIndex, contactPropertyStringEndIndex);

        // check for labeled property
        int delimiterIndex = contactPropertyString.indexOf(':');

        // ':' takes priority over '.', so "PHONE:home.x" splits at the colon and the label is
        // "home.x".
        if (delimiterIndex == -1)
            delimiterIndex = contactPropertyString.indexOf('.');

        if (delimiterIndex != -1) {
            // The label keeps its case unless it names a known property, in which case that
            // property's readable name replaces it.
            propertyLabel = contactPropertyString.substring(delimiterIndex + 1);

            // check if label is a RegularExpression
            if (RegularExpressions.existsProperty(propertyLabel.toUpperCase()))
                propertyLabel = RegularExpressions.getProperty(propertyLabel.toUpperCase())
                        .getHumanReadableName();

            // cut off label from property
            contactPropertyString =
                    contactPropertyString.substring(0, delimiterIndex).toUpperCase();
        } else
            contactPropertyString = contactPropertyString.toUpperCase();

        int comparisonStringStartIndex = firstNotWhitespace(it);
        // The iterator continues from the end of the property token, so indices stay relative to
        // regex.
        int comparisonStringEndIndex = nextWhitespace(it);

        if (comparisonStringEndIndex == -1)
            throw new FilterParseException(Messages
                    .getString("ContactFilter.MissingSearchValue"), true, initialOffset
                    + regex.length());

        String comparisonString =
                regex.substring(comparisonStringStartIndex, comparisonStringEndIndex).toUpperCase();

        // The value is everything after the comparison up to the end, so values may contain
        // spaces, e.g. "NAME CONTAINS John Doe".
        int valueStringStartIndex = MetaFilter.firstNotWhitespace(it);
        int valueStringEndIndex = regex.length();

        String valueString = regex.substring(valueStringStartIndex, valueStringEndIndex);

        if (valueString.equals(""))
            throw new FilterParseException(Messages
                    .getString("ContactFilter.MissingSearchValue"), true, initialOffset
                    + valueStringStartIndex);

        if (RegularExpressions.existsProperty(contactPropertyString))
            property = RegularExpressions.getProperty(contactPropertyString);
        else
            throw new FilterParseException("\"" + contactPropertyString + "\" "
                    + Messages.getString("ContactFilter.NotValidProperty"), true, initialOffset);

        // The invert prefix is stripped before the case suffix, so "NOT_CONTAINS_CS" becomes
        // CONTAINS with both flags set.
        comparisonString = handleInvertPattern(comparisonString);
        comparisonString = handleCaseInsensitivePattern(comparisonString);

        // a leading "!" inverts the comparison; if it was already inverted, the two negations
        // cancel each other out and a warning is printed
        if (comparisonString.startsWith("!"))
            if (!isInvertFlagSet())
                comparison |= NOT_EQUAL;
            else {
                System.err.println("Warning: Duplicate negation at comparison \""
                        + comparisonString.substring(1) + "\".");
                // Clearing NOT_EQUAL (value 32) removes only the invert bit; the kind and case
                // bits are left as they are.
                comparison &= ~NOT_EQUAL;
            }

        if (comparisonString.startsWith("!"))
            comparisonString = comparisonString.substring(1);

        // The kind is ORed into comparison, which already holds the flags found above, so it must
        // be the last part added.
        if (RegularExpressions.existsComparison(comparisonString))
            comparison |= RegularExpressions.getComparison(comparisonString);
        else
            throw new FilterParseException("\"" + comparisonString + "\" "
                    + Messages.getString("ContactFilter.NotValidComparison"), true, initialOffset
                    + comparisonStringStartIndex);

        String valueStringLowerCase = valueString.toLowerCase();

        // value parsing
        if (valueStringLowerCase.equals("null") || valueStringLowerCase.equals("empty")
                || valueStringLowerCase.equals("\"\"") || valueStringLowerCase.equals("''"))
            value = null;
        else if (valueStringLowerCase.equals("true"))
            value = true;
        else if (valueStringLowerCase.equals("false"))
            value = false;
        else if (valueString.startsWith("\"")) {
            if (!valueString.endsWith("\""))
                throw new FilterParseException("\"" + valueString + "\" "
                        + Messages.getString("ContactFilter.NotTerminatedAtEnd"), true,
                        initialOffset + valueStringStartIndex + valueString.indexOf('"', 1));

            // Every double quote is removed, including inner ones, e.g. "a"b" becomes ab.
            value = valueString.replaceAll("\"", "");
        } else if (valueString.startsWith("'")) {
            if (!valueString.endsWith("'"))
                throw new FilterParseException("\"" + valueString + "\" "
                        + Messages.getString("ContactFilter.NotTerminatedAtEnd"), true,
                        initialOffset + valueStringStartIndex + valueString.indexOf('\'', 1));

            value = valueString.replaceAll("'", "");
        } else if (!valueString.contains(".")) {
            try {
                value = Integer.valueOf(valueString);
            } catch (NumberFormatException e) {
                throw new FilterParseException("\"" + valueString + "\" "
                        + Messages.getString("ContactFilter.NotValidInteger"), true, initialOffset
                        + valueStringStartIndex);
            }
        } else {
            try {
                value = Double.valueOf(valueString);
            } catch (NumberFormatException e) {
                throw new FilterParseException("\"" + valueString + "\" "
                        + Messages.getString("ContactFilter.NotValueDouble"), true, initialOffset
                        + valueStringStartIndex);
            }
        }

        // init runs on the parsed value and flags, so it lowercases strings and turns date text
        // into a Date.
        init();
    }

    /**
     * Converts a text String to a {@link Date}.
     * 
     * @param s
     *            The String that should be converted to a Date
     * @return Converted Date object or null if no conversion is possible
     */
    private static Date convertToDate(String s) {
        Date d = null;

        // check for today or yesterday
        if (s.toLowerCase().equals(DateFactory.TODAY_STRING.toLowerCase()))
            return DateFactory.today();
        if (s.toLowerCase().equals(DateFactory.YESTERDAY_STRING.toLowerCase()))
            return DateFactory.yesterday();

        // try the known formats one after another; the first successful parse is returned
        try {
            d = DateFactory.TRANSFER_DATE_FORMAT.parse(s);
            return d;
        } catch (ParseException e) {
        }

        try {
            d = DateFactory.DEFAULT_DATE_FORMAT_WITH_TIME.parse(s);
            return d;
        } catch (ParseException e) {
        }
        try {
            d = new SimpleDateFormat(Messages.getString("ContactFilter.DayTimeCommaSeparated")) //$NON-NLS-1$
            .parse(s);
            return d;
        } catch (ParseException e) {
        }
        try {
            d = new SimpleDateFormat(Messages.getString("ContactFilter.DayTime")).parse(s);
            return d;
        } catch (ParseException e) {
        }
        try {
            d = DateFactory.DEFAULT_DATE_FORMAT.parse(s);
            return d;
        } catch (ParseException ex4) {
        }

        try {
            d = new SimpleDateFormat(Messages.getString("ContactFilter.DayLongYear")).parse(s);
            return d;
        } catch (ParseException ex5) {
        }

        try {
            d = new SimpleDateFormat(Messages.getString("ContactFilter.DayShortYear")).parse(s);
            return d;
        } catch (ParseException ex6) {
        }

        try {
            d = new SimpleDateFormat(Messages.getString("ContactFilter.LongYear")).parse(s);
            return d;
        } catch (ParseException ex7) {
        }

        try {
            d = new SimpleDateFormat(Messages.getString("ContactFilter.ShortYear")).parse(s);
            return d;
        } catch (ParseException ex8) {
        }

        // A null result makes the filter's value null, which later behaves like an empty-value
        // filter.
        return null;
    }

    /**
     * Searches in the comparison string for invert flag (like "NOT"), deletes and sets it if there
     * is one that matches a known regex.
     * <p>
     * The format is the following: <code>[invert-flag]'_'comparison[other-flags]</code> whereas
     * [invert-flag] is interpreted as "NOT".
     * 
     * @param comparisonString
     *            The string containing what has been parsed as comparison through regular
     *            expressions so far
     * @return The String containing only comparison-relevant parts
     */
    private String handleInvertPattern(String comparisonString) {
        // Only the first or second underscore is tried as the end of the invert word, which covers
        // one-word ("NOT") and two-word ("DOES_NOT") prefixes.
        int underscoreIndex = comparisonString.indexOf('_');

        // pattern: [not]_comparison[_consider_case]
        if (underscoreIndex != -1) {
            String currentPattern = comparisonString.substring(0, underscoreIndex);
            // The word is accepted as a prefix only if the map gives it exactly _INVERT (NOT_EQUAL
            // = 32), which keeps comparison words from being mistaken for a prefix.
            if (RegularExpressions.existsComparison(currentPattern)
                    && RegularExpressions.getComparison(currentPattern) == _INVERT) {
                comparison |= _INVERT;
                comparisonString = comparisonString.substring(underscoreIndex + 1);
            } else {
                // pattern: [does_not]_comparison[_consider_case]
                underscoreIndex = comparisonString.indexOf('_', underscoreIndex + 1);
                if (underscoreIndex != -1) {
                    currentPattern = comparisonString.substring(0, underscoreIndex);
                    if (RegularExpressions.existsComparison(currentPattern)
                            && RegularExpressions.getComparison(currentPattern) == _INVERT) {
                        comparison |= _INVERT;
                        comparisonString = comparisonString.substring(underscoreIndex + 1);
                    }
                }
            }
        }
        return comparisonString;
    }

    /**
     * Searches in the comparison string for any indication of case-sensitive comparison and sets
     * the flag and deletes the indication if there is one.
     * <p>
     * The format is the following: <code>[invert-flag]_comparison[case-sensitive-flag]</code>
     * whereas [case-sensitive-flag] can be: with_case, consider_case, case_sensitive, cs.
     * 
     * @param comparisonString
     *            The string containing what has been parsed as comparison through regular
     *            expressions so far
     * @return The String containing only comparison-relevant parts
     */
    private String handleCaseInsensitivePattern(String comparisonString) {
        // This searches from the end, so the suffix can be one word ("CS") or two words
        // ("CONSIDER_CASE").
        int underscoreIndex = comparisonString.lastIndexOf('_');

        // pattern: comparison_[cs]
        if (underscoreIndex != -1) {
            String currentPattern = comparisonString.substring(underscoreIndex + 1);
            if (RegularExpressions.existsComparison(currentPattern)
                    && RegularExpressions.getComparison(currentPattern) == _CASE_SENSITIVE) {
                comparison |= _CASE_SENSITIVE;
                comparisonString = comparisonString.substring(0, underscoreIndex);
            }
            // pattern: comparison_[consider_case]
            else {
                underscoreIndex = comparisonString.lastIndexOf('_', underscoreIndex - 1);
                if (underscoreIndex != -1) {
                    currentPattern = comparisonString.substring(underscoreIndex + 1);
                    if (RegularExpressions.existsComparison(currentPattern)
                            && RegularExpressions.getComparison(currentPattern) == _CASE_SENSITIVE) {
                        comparison |= _CASE_SENSITIVE;
                        comparisonString = comparisonString.substring(0, underscoreIndex);
                    }
                }
            }
        }
        return comparisonString;
    }

    /**
     * Initializes depending variables. To be called at the end of a constructor or after changing
     * <code>value</code>, <code>property</code> or <code>comparison</code> calls:
     * <ul>
     * <li>In case <code>value</code> is a {@link String} but the comparison is not case-sensitive,
     * convert the value to lower case
     * <li>In case <code>value</code> is <code>null</code>, suppress further conversions
     * <li>In case {@link ContactProperty#getClasses()} includes {@link Date} but <code>value</code>
     * is not a Date and the comparison is numeric, try to parse value as {@link Date} </ul>
     */
    private void init() {
        // The lowercasing must come before the null check and the date step. It uses the current
        // flags, so setting comparison first matters.
        if (!isComparedCaseSensitive() && value instanceof String)
            this.value = ((String) value).toLowerCase();

        if (value == null)
            return;

        // Date conversion happens only for ordering comparisons, so EQUALS against a date property
        // still compares text.
        if (property.getClasses().contains(Date.class) && !(value instanceof Date)
                && isComparedNumerically())
            value = convertToDate(value.toString());
    }

    /**
     * Initializes the comparison map with all known regular expressions and their values.
     * <p>
     * This allows to write "=", "EQUAL" or "EQUALS" without breaking the filter parsing
     * 
     * @return An initialized map with all relevant values
     */
    public static Map<String, Integer> initializeComparisons() {
        // A new HashMap is built on every call. Keys are uppercase because the parser uppercases
        // comparison words before looking them up.
        Map<String, Integer> comparisonTypeMap = new HashMap<String, Integer>();
        comparisonTypeMap.put("NOT", NOT_EQUAL);
        comparisonTypeMap.put("DOESNT", NOT_EQUAL);
        comparisonTypeMap.put("DOES_NOT", NOT_EQUAL);
        comparisonTypeMap.put("CASE_SENSITIVE", EQUAL_CASE_SENSITIVE);
        comparisonTypeMap.put("CONSIDER_CASE", EQUAL_CASE_SENSITIVE);
        comparisonTypeMap.put("WITH_CASE", EQUAL_CASE_SENSITIVE);
        comparisonTypeMap.put("CS", EQUAL_CASE_SENSITIVE);
        comparisonTypeMap.put("EQUAL", EQUAL);
        comparisonTypeMap.put("EQUALS", EQUAL);
        comparisonTypeMap.put("IS", EQUAL);
        comparisonTypeMap.put("ARE", EQUAL);
        comparisonTypeMap.put("==", EQUAL);
        comparisonTypeMap.put("=", EQUAL);
        comparisonTypeMap.put("NEQ", NOT_EQUAL);
        comparisonTypeMap.put("GREATER", GREATER);
        comparisonTypeMap.put("AFTER", GREATER);
        comparisonTypeMap.put(">", GREATER);
        comparisonTypeMap.put("GREATER_OR_EQUAL", GREATER_OR_EQUAL);
        comparisonTypeMap.put("GEQ", GREATER_OR_EQUAL);
        comparisonTypeMap.put(">=", GREATER_OR_EQUAL);
        comparisonTypeMap.put("LESS", LESS);
        comparisonTypeMap.put("BEFORE", LESS);
        comparisonTypeMap.put("<", LESS);
        comparisonTypeMap.put("LESS_OR_EQUAL", LESS_OR_EQUAL);
        comparisonTypeMap.put("LEQ", LESS_OR_EQUAL);
        comparisonTypeMap.put("<=", LESS_OR_EQUAL);
        comparisonTypeMap.put("CONTAINS_SUBSTRING", CONTAINS_SUBSTRING);
        comparisonTypeMap.put("CONTAIN_SUBSTRING", CONTAINS_SUBSTRING);
        comparisonTypeMap.put("CONTAINS", CONTAINS_SUBSTRING);
        comparisonTypeMap.put("CONTAIN", CONTAINS_SUBSTRING);
        comparisonTypeMap.put("ENDS_WITH", ENDS_WITH);
        comparisonTypeMap.put("END_WITH", ENDS_WITH);
        comparisonTypeMap.put("STARTS_WITH", STARTS_WITH);
        comparisonTypeMap.put("START_WITH", STARTS_WITH);
        comparisonTypeMap.put("PART_OF_STRING", PART_OF_STRING);
        comparisonTypeMap.put("PART_OF", PART_OF_STRING);
        comparisonTypeMap.put("IN", PART_OF_STRING);
        comparisonTypeMap.put("CONTAINED_IN", PART_OF_STRING);
        comparisonTypeMap.put("IN_GROUP", IN_GROUP);
        comparisonTypeMap.put("HAS_PARENT_GROUP", IN_GROUP);
        comparisonTypeMap.put("CONTAINED_IN_GROUP", IN_GROUP);
        comparisonTypeMap.put("LIKE", LIKE);
        comparisonTypeMap.put("MATCHES", LIKE);
        comparisonTypeMap.put("MATCH", LIKE);
        return comparisonTypeMap;
    }

    /**
     * Returns the default regular expression for the given comparison, ignoring its flags.
     * 
     * @param comparison
     *            The comparison type
     * @return The default expression, or an empty String for an unknown comparison
     */
    public static String getDefaultRegex(int comparison) {
        // Flags are masked off, so NOT_CONTAINS_CASE_SENSITIVE still gives "CONTAINS".
        comparison = comparison & 0xF;
        switch (comparison) {
        case EQUAL:
            return "EQUALS";
        case GREATER:
            return ">";
        case GREATER_OR_EQUAL:
            return ">=";
        case LESS_OR_EQUAL:
            return "<=";
        case LESS:
            return "<";
        case CONTAINS_SUBSTRING:
            return "CONTAINS";
        case STARTS_WITH:
            return "STARTS_WITH";
        case ENDS_WITH:
            return "ENDS_WITH";
        case PART_OF_STRING:
            return "PART_OF";
        case IN_GROUP:
            return "IN_GROUP";
        case LIKE:
            return "LIKE";
        }

        return "";
    }

    @Override
    public boolean appliesToFilter(Contact contact) {
        // A null contact never matches, even for inverted filters.
        if (contact == null)
            return false;

        List<Object> searchObjects;

        // special case: if a FULL_ADDRESS is compared with EQUALS, pass the value's class to the
        // ContactProperty so that it only fetches addresses of that kind
        if (property == ContactProperty.FULL_ADDRESS && isComparedByEquals() && value != null)
            searchObjects = property.fetchContactInfo(contact, propertyLabel, value.getClass());
        else
            searchObjects = property.fetchContactInfo(contact, propertyLabel, null);

        // call method that avoids using null (would confuse) or empty collections
        if (value == null) {
            // A null value tests for emptiness. XOR with the invert flag means NOT_EQUAL null
            // matches contacts that have the property.
            if (isComparedByEquals())
                return (isEmpty(searchObjects) ^ isInvertFlagSet());
            else
                // in case of GREATER or LESS comparisons with contacts lacking this property, we
                // can't decide true or false
                return false;

        } else if (isEmpty(searchObjects))
            return false;

        boolean ret = false;

        if (isComparedNumerically()) {
            if (!(value instanceof Comparable))
                return ret;

            // Matching is any-of: one qualifying entry of a multi-valued property is enough.
            for (Object searchObject : searchObjects)
                if (searchObject instanceof Comparable)
                    try {
                        // The invert flag is never applied to ordering comparisons.
                        ret = ret || compareNumercally((Comparable) searchObject);
                    } catch (ClassCastException e) {
                        // may happen if comparing Numbers and Dates
                    }

            return ret;
        } else
            // non-numerical checks that can be easily merged
            for (Object searchObject : searchObjects)
                ret = ret || compareNonNumberType(searchObject);

        return ret;
    }

    // true if every element of searchObjects is an empty Collection
    private boolean isEmpty(List<Object> searchObjects) {
        // if there is any non-empty element
        for (Object o : searchObjects)
            if (o instanceof Collection<?>) {
                // Any non-Collection element counts as present data, even a single scalar value.
                if (((Collection<?>) o).size() > 0)
                    return false;
            } else
                return false;

        // every element was a Collection != null and empty
        return true;
    }

    private boolean compareNumercally(Comparable prop) throws ClassCastException {
        // lower case strings if necessary
        if (!(prop instanceof Number) && !(prop instanceof Date) && !isComparedCaseSensitive())
            prop = prop.toString().toLowerCase();

        switch (comparison & 0xF) {
        case _GREATER:
            if (prop.compareTo(value) > 0)
                return true;
            else
                return false;

        case _GEQ:
            if (prop.compareTo(value) >= 0)
                return true;
            else
                return false;

        case _LEQ:
            if (prop.compareTo(value) <= 0)
                return true;
            else
                return false;

        case _LESS:
            if (prop.compareTo(value) < 0)
                return true;
            else
                return false;

        }

        return false;
    }

    private boolean compareNonNumberType(Object searchObject) {
        boolean ret = false;

        // Equality on IgnoreCaseComparable values applies only when both sides have the same
        // class. Otherwise the code falls through to the string comparison.
        if (isComparedByEquals() && value instanceof IgnoreCaseComparable
                && searchObject.getClass() == value.getClass()) {

            if (isComparedCaseSensitive())
                ret = value.equals(searchObject);
            else
                ret = ((IgnoreCaseComparable) value).equalsIgnoreCase(searchObject);

        } else if (comparison == _EQUALS && !(value instanceof String)
                && value.getClass() == searchObject.getClass())
            ret = value.equals(searchObject);
        else
            switch (comparison & 0xF) {
            case _EQUALS:
                ret = getSearchString(searchObject).equals(getValueString());
                break;

            case _CONTAINS:
                if (searchObject instanceof Collection<?>) {
                    ret = ((Collection<?>) searchObject).contains(value);
                    break;
                }

                ret = getSearchString(searchObject).contains(getValueString());
                break;

            case _STARTS_WITH:
                ret = getSearchString(searchObject).startsWith(getValueString());
                break;

            case _ENDS_WITH:
                ret = getSearchString(searchObject).endsWith(getValueString());
                break;

            case _PART_OF:
                // This is the reverse of CONTAINS: the property text must appear inside the search
                // value.
                ret = getValueString().contains(getSearchString(searchObject));
                break;

            case _IN_GROUP:
                if (searchObject instanceof Contact) {
                    Contact c = (Contact) searchObject;

                    if (value instanceof Group) {
                        Group valueGroup = (Group) value;

                        for (Group searchGroup : c.getParentGroups()) {
                            // Groups match by UID, so renaming a group does not break a
                            // Group-valued filter.
                            ret = searchGroup.getUID().equals(valueGroup.getUID());

                            if (ret)
                                break;
                        }
                    } else {
                        String valueString = getValueString();

                        for (Group searchGroup : c.getParentGroups()) {
                            if (isComparedCaseSensitive())
                                ret = (searchGroup.getName().equals(valueString));
                            else
                                ret = (searchGroup.getName().equalsIgnoreCase(valueString));

                            if (ret)
                                break;
                        }
                    }
                } else
                    return false;

                break;

            case _LIKE:
                // The value is a full-match regular expression. It is never lowercased, because
                // LIKE always counts as case-sensitive.
                ret = getSearchString(searchObject).matches(getValueString());
                break;

            default:
                return false;
            }

        // Inversion is applied per entry, so for multi-valued properties NOT matches if any single
        // entry fails the test.
        return (isInvertFlagSet()) ? !ret : ret;
    }

    private String getSearchString(Object searchObject) {
        String searchString;
        // Dates are turned into text with the same format that convertToDate tries second, so text
        // and date searches agree.
        if (searchObject instanceof Date)
            searchString = DateFactory.DEFAULT_DATE_FORMAT_WITH_TIME.format(searchObject);
        else
            searchString = searchObject.toString();

        if (!isComparedCaseSensitive())
            searchString = searchString.toLowerCase();

        return searchString;
    }

    private String getValueString() {
        // String values are returned as they are, because init already lowercased them when
        // needed.
        if (value instanceof String)
            return (String) value;
        else {
            String retString = value.toString();
            return (isComparedCaseSensitive()) ? retString : retString.toLowerCase();
        }
    }

    // true if Strings are to be compared case-sensitively (always the case for LIKE)
    private boolean isComparedCaseSensitive() {
        if ((comparison & _CASE_SENSITIVE) == _CASE_SENSITIVE || isComparedByLike())
            return true;
        else
            return false;
    }

    // true if the property is to be compared by order (>, >=, <=, <), e.g. more recent or older
    // Dates
    private boolean isComparedNumerically() {
        // Kinds 1..4 are the ordering kinds; 0 is excluded because it means equality.
        if (!isComparedByEquals() && (comparison & 0xF) <= 4)
            return true;
        else
            return false;
    }

    // true if the filter flag is inverted (like DoesNt...)
    private boolean isInvertFlagSet() {
        if ((comparison & _INVERT) == _INVERT)
            return true;
        else
            return false;
    }

    // true if the comparison is an equality check
    private boolean isComparedByEquals() {
        if ((comparison & 0xF) == _EQUALS)
            return true;
        else
            return false;
    }

    // true if the comparison is a regular expression match (LIKE)
    private boolean isComparedByLike() {
        if ((comparison & 0xF) == _LIKE)
            return true;
        else
            return false;
    }

    @Override
    public String toString() {
        return property.getHumanReadableName() + " "
                + RegularExpressions.comparisonToRegex(comparison) + " " + String.valueOf(value);
    }

}
