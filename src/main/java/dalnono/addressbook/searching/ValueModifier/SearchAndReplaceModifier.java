/*
 * Rewrites a String or Integer value by finding text or a regex match and putting a replacement in
 * its place, set up through six parameters passed one at a time to setParameter. getModifiedValue
 * picks a position mode (anywhere, beginning, end), and the anywhere mode also picks all, first or
 * last occurrence. Each mode has a regex path using Pattern and Matcher and a plain path using
 * indexOf-style lookups. Matches are found in a copy that may be lowercased, while the cuts are
 * made in the original string. The result is turned back into an Integer for non-String targets,
 * and the two combo-box editors map their selected index straight onto the position and occurrence
 * constants.
 */
package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;

import java.awt.event.KeyListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Modifies a String-value by replacing all occurrences (or one) with some other
 * String.
 *
 */
class SearchAndReplaceModifier extends ValueModifierImpl {

    /**
     * Raw text to look for, or a regular expression when withRegex is set; when caseSensitive is
     * false and withRegex is not set it is lowercased in place on each call, so the user's original
     * casing is not kept.
     */
    private String search;
    /**
     * Replacement text, inserted as it stands; the regex paths concatenate it directly, so group
     * references such as $1 are not expanded.
     */
    private String replace;
    /**
     * Position mode, one of ANYWHERE, BEGINNING or END, set from a combo box index.
     */
    private int where;
    /**
     * Occurrence mode, one of ALL, FIRST or LAST; only replaceAnywhere reads it, so the beginning
     * and end modes ignore it.
     */
    private int which;
    private boolean caseSensitive;
    private boolean withRegex;

    /**
     * These values equal the item order in createWhereCombo, because getObjectForComponent returns
     * the combo's selected index unchanged.
     */
    private static final int ANYWHERE = 0;
    private static final int BEGINNING = 1;
    private static final int END = 2;
    /**
     * These values follow the item order in createWhichCombo; they reuse 0 to 2 but are stored in
     * a separate field from the position constants.
     */
    private static final int ALL = 0;
    private static final int FIRST = 1;
    private static final int LAST = 2;

    @Override
    public String getModifierName(final Class<?> cl) {
        return Messages.getString("SearchAndReplaceModifier.Name");
    }

    @Override
    public Object getModifiedValue(final Object initialValue, final Class<?> cl) {
        // A null value passes through as null without touching any parameter.
        if (initialValue == null) {
            return null;
        }

        final String initialString = initialValue.toString();

        String initialStringToSearch = initialString;

        // For case-insensitive plain search both the pattern and the subject are lowercased; for
        // regex only the subject is lowercased and the pattern relies on the CASE_INSENSITIVE and
        // UNICODE_CASE flags.
        if (!caseSensitive) {
            if (!withRegex) {
                search = search.toLowerCase();
            }
            initialStringToSearch = initialStringToSearch.toLowerCase();
        }

        try {
            switch (where) {
                case ANYWHERE:
                    return getReturnValue(replaceAnywhere(initialString, initialStringToSearch), cl);
                case BEGINNING:
                    return getReturnValue(replaceBeginning(initialString, initialStringToSearch), cl);
                case END:
                    return getReturnValue(replaceEnd(initialString, initialStringToSearch), cl);
                // A where value outside 0 to 2 yields null rather than the original value.
                default:
                    return null;
            }
        } catch (final NumberFormatException e) {
            return initialValue;
        }
    }

    private Object getReturnValue(final String val, final Class<?> cl) throws NumberFormatException {
        // Any class other than String is treated as Integer, which matches the two classes that
        // appliesToProperty accepts.
        if (cl == String.class) {
            return val;
        }
        try {
            return Integer.valueOf(val);
        } catch (final NumberFormatException e) {
            System.err.println(new StringBuilder("Error: ").append(val).append(" is not a valid Integer value.")
                    .toString());
            throw e;
        }
    }

    private String replaceLast(final Matcher matcher, final String initialString) {
        if (!matcher.find()) {
            return initialString;
        }

        int lastMatchStart = 0;

        // Keeps overwriting lastMatchStart until find fails, so after the loop it holds the start
        // of the final match.
        do {
            lastMatchStart = matcher.start();
        } while (matcher.find());

        // find(int) resets the matcher and searches again from that index, so start() and end()
        // describe the last match once more.
        matcher.find(lastMatchStart);

        return initialString.substring(0, matcher.start()).concat(replace).concat(
                initialString.substring(matcher.end()));
    }

    private String replaceFirst(final Matcher matcher, final String initialString) {
        if (!matcher.find()) {
            return initialString;
        }

        // Only the first match is cut out; the text on both sides comes from the original string.
        return initialString.substring(0, matcher.start()).concat(replace).concat(
                initialString.substring(matcher.end()));
    }

    /**
     * Copies the text between matches from the original string and the replacement at each match.
     * For example, pattern "a+" on "baab" with replacement "x" yields "bxb".
     */
    private String replaceAll(final Matcher matcher, final String initialString) {
        final StringBuilder build = new StringBuilder();
        int lastIndex = 0;

        while (matcher.find()) {
            build.append(initialString.substring(lastIndex, matcher.start()));
            build.append(replace);
            lastIndex = matcher.end();
        }

        // Appends the tail after the last match, or the whole string when nothing matched.
        build.append(initialString.substring(lastIndex));

        return build.toString();
    }

    /**
     * Non-regex search, scanning left to right without overlaps. For example, "aa" in "aaa" is
     * replaced once. An empty search string never advances lastIndex, so it is handled only once,
     * as with onlyFirst.
     */
    private String replaceFromBeginning(final String initialString, final String initialStringToSearch,
            final boolean onlyFirst) {
        final StringBuilder build = new StringBuilder();
        int foundIndex = -1;
        int lastIndex = 0;

        // Each search resumes right after the previous hit, so the replacement text is never
        // searched again.
        while ((foundIndex = initialStringToSearch.indexOf(search, lastIndex)) != -1) {
            build.append(initialString.substring(lastIndex, foundIndex));
            build.append(replace);
            lastIndex = foundIndex + search.length();

            if (onlyFirst || search.length() == 0) {
                break;
            }
        }

        // Copies whatever follows the last hit; if the search was never found, lastIndex is still
        // 0 and the whole original string is copied.
        if (lastIndex < initialString.length()) {
            build.append(initialString.substring(lastIndex, initialString.length()));
        }

        return build.toString();
    }

    /**
     * Plain-text counterpart of the Matcher-based replaceLast. For example, "ab" in "abab" with
     * "X" gives lastIndexOf 2 and the result "abX".
     */
    private String replaceLast(final String initialString, final String initialStringToSearch) {
        final int index = initialStringToSearch.lastIndexOf(search);

        if (index == -1) {
            return initialString;
        }
        return initialString.substring(0, index).concat(replace).concat(
                initialString.substring(index + search.length()));
    }

    private String replaceAnywhere(final String initialString, final String initialStringToSearch) {
        // The pattern is compiled from search on every call; invalid syntax throws
        // PatternSyntaxException out of getModifiedValue, which catches only
        // NumberFormatException.
        if (withRegex) {
            final java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(search,
                    caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            final java.util.regex.Matcher matcher = pattern.matcher(initialStringToSearch);

            switch (which) {
                case ALL:
                    return replaceAll(matcher, initialString);
                case FIRST:
                    return replaceFirst(matcher, initialString);
                case LAST:
                    return replaceLast(matcher, initialString);
            }
        } else {
            switch (which) {
                case ALL:
                    return replaceFromBeginning(initialString, initialStringToSearch, false);
                case FIRST:
                    return replaceFromBeginning(initialString, initialStringToSearch, true);
                case LAST:
                    return replaceLast(initialString, initialStringToSearch);
            }
        }

        // Reached only when which is outside 0 to 2.
        return null;
    }

    private String replaceBeginning(final String initialString, final String initialStringToSearch) {
        if (withRegex) {
            final java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(search,
                    caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            final java.util.regex.Matcher matcher = pattern.matcher(initialStringToSearch);

            // Only a first match that starts at index 0 counts. For example, pattern "b" on "ab"
            // first matches at 1, so the value stays unchanged.
            if (!matcher.find()) {
                return initialString;
            } else if (matcher.start() != 0) {
                return initialString;
            }

            return replace.concat(initialString.substring(matcher.end()));
        } else {
            // The plain path removes exactly search.length() characters from the front of the
            // original string.
            if (!initialStringToSearch.startsWith(search)) {
                return initialString;
            }

            return replace.concat(initialString.substring(search.length()));
        }
    }

    private String replaceEnd(final String initialString, final String initialStringToSearch) {
        if (withRegex) {
            final Pattern pattern = Pattern.compile(search,
                    caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            final Matcher matcher = pattern.matcher(initialStringToSearch);

            int start = -1;

            // Records the start of the last match, or leaves -1 when there is none.
            while (matcher.find()) {
                start = matcher.start();
            }

            if (start == -1) {
                return initialString;
            }

            // Finding again from the last start restores that match, so end() can be checked
            // against the string length.
            matcher.find(start);

            // The last match must end exactly at the end of the string. With "a\\d" on "a1a2", the
            // last start is 2 and the match ends at 4, the full length, so the result is "a1" plus
            // the replacement. On "a1a2b" the match ends at 4, not 5, so the value is unchanged.
            if (matcher.end() != initialStringToSearch.length()) {
                return initialString;
            }

            return initialString.substring(0, start).concat(replace);
        } else {
            if (!initialStringToSearch.endsWith(search)) {
                return initialString;
            }

            return initialString.substring(0, initialString.length() - search.length()).concat(replace);
        }
    }

    @Override
    public int getParameterCount(final Class<?> cl) {
        // Parameters 0 to 5 are search, where, replace, which, caseSensitive and withRegex, in the
        // order setParameter and getParameterClass use.
        return 6;
    }

    @Override
    public String getDescriptionForParameter(final int index, final Class<?> cl, final ContactProperty prop) {
        switch (index) {
            case 0:
                return Messages.getString("SearchAndReplaceModifier.Description1");
            case 1:
                return Messages.getString("SearchAndReplaceModifier.Description2");
            case 2:
                return Messages.getString("SearchAndReplaceModifier.Description3");
            case 3:
                return Messages.getString("SearchAndReplaceModifier.Description4");
            case 4:
                return Messages.getString("SearchAndReplaceModifier.Description5");
            case 5:
                return Messages.getString("SearchAndReplaceModifier.Description6");
            default:
                return null;
        }
    }

    @Override
    public Class<?> getParameterClass(final int index, final Class<?> cl) {
        // Indices 1 and 3 are Integer but are edited with combo boxes instead of the base class
        // spinner; indices 4 and 5 get check boxes; all other indices use text fields.
        switch (index) {
            case 1:
                return Integer.class;
            case 3:
                return Integer.class;
            case 4:
                return Boolean.class;
            case 5:
                return Boolean.class;
            default:
                return String.class;
        }
    }

    @Override
    public void setParameter(final int index, final Object value, final Class<?> cl) {
        switch (index) {
            case 0:
                // The casts below expect the class that getParameterClass reports for the same
                // index, for example an Integer at index 1.
                search = value.toString();
                break;
            case 1:
                where = ((Integer) value).intValue();
                break;
            case 2:
                replace = value.toString();
                break;
            case 3:
                which = ((Integer) value).intValue();
                break;
            case 4:
                caseSensitive = ((Boolean) value).booleanValue();
                break;
            case 5:
                withRegex = ((Boolean) value).booleanValue();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean appliesToProperty(final ContactProperty prop, final Class<?> cl) {
        // The property itself is not inspected; only the value class decides.
        if ((cl != String.class) && (cl != Integer.class)) {
            return false;
        }

        return true;
    }

    @Override
    public JComponent getEditorForParameter(final int index, final Class<?> cl, final ContactProperty prop,
            final KeyListener l) {
        // The combo boxes replace the spinners the base class would build for these Integer
        // parameters.
        switch (index) {
            case 1:
                return createWhereCombo();
            case 3:
                return createWhichCombo();
            default:
                return super.getEditorForParameter(index, cl, prop, l);
        }
    }

    private JComboBox createCombo(final String[] s) {
        final JComboBox combo = new JComboBox(s);

        // Gives Swing look-and-feels that honour this property a size hint; the combo is also kept
        // out of keyboard focus.
        combo.putClientProperty("JComponent.sizeVariant", "small");

        combo.setFocusable(false);

        return combo;
    }

    private JComboBox createWhereCombo() {
        return createCombo(new String[] { Messages.getString("SearchAndReplaceModifier.Anywhere"),
                Messages.getString("SearchAndReplaceModifier.AtBeginning"),
                Messages.getString("SearchAndReplaceModifier.AtEnd") });
    }

    private JComboBox createWhichCombo() {
        return createCombo(new String[] { Messages.getString("SearchAndReplaceModifier.All"),
                Messages.getString("SearchAndReplaceModifier.First"),
                Messages.getString("SearchAndReplaceModifier.Last") });
    }

    @Override
    public Object getObjectForComponent(final int parameterIndex, final JComponent comp, final Class<?> cl) {
        switch (parameterIndex) {
            case 1:
            case 3:
                // The selected index is passed on directly as the where or which value, so the
                // combo item order must match the constants.
                return Integer.valueOf(((JComboBox) comp).getSelectedIndex());
            default:
                return super.getObjectForComponent(parameterIndex, comp, cl);
        }
    }
}
