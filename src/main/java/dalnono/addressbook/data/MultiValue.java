/*
 * Stores an ordered list of labelled values for one contact property, such as several phone
 * numbers or addresses, and looks them up by label. Keys arrive in an internal form such as
 * "_$!<Home>!$_". The KeyValuePair constructor uses the static typeTranslation map to swap a known
 * internal form for that label's human-readable name, so stored keys and all label lookups use
 * human-readable names; translateBackwards goes the other way. The package-private constructors
 * parse raw lists or maps, building Address values when asked. The add and change methods are
 * protected, and MutableMultiValue exposes the add methods publicly.
 */
package dalnono.addressbook.data;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.searching.Searchable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Iterating yields the pairs in list order, which is insertion order unless a caller sorts or
 * inserts by index.
 */
public class MultiValue<T> implements Iterable<MultiValue.KeyValuePair<T>>, Searchable
{
    /**
     * One labelled entry. After construction the key is a human-readable name for known labels, or
     * the raw key for custom ones.
     */
    public static class KeyValuePair<T> implements Comparable<KeyValuePair<T>>
    {
        private String key;
        private T      value;

        /**
         * If the key is the internal representation of a label, the label's human-readable name is
         * stored instead; otherwise the key is kept. For example, "_$!<Work>!$_" becomes WORK's
         * name, while "custom" stays "custom".
         */
        public KeyValuePair(String key, T value)
        {
            MultiValueLabel tmp =   typeTranslation.get(key);
            this.key = tmp!=null ?  tmp.getHumanReadableName() : key;
            this.value = value;
        }
        
        /**
         * The label must be non-null, because its name is read at once.
         */
        public KeyValuePair(MultiValueLabel key, T value)
        {
            this.key = key.getHumanReadableName();
            this.value = value;
        }

        public String getKey()
        {
            return this.key;
        }

        public T getValue()
        {
            return this.value;
        }

        /**
         * Private, but the outer class can still call it; changePair is the only caller shown.
         */
        private void setKey(String key)
        {
            this.key = key;
        }

        private void setValue(T value)
        {
            this.value = value;
        }

        /**
         * Two pairs are equal when both their key strings and their values are equal; the other
         * pair's type parameter is not checked.
         */
        public boolean equals(Object obj)
        {
            if (obj == this)
                return true;
            if (!(obj instanceof KeyValuePair))
                return false;
            if (this.key.equals((((KeyValuePair<?>) obj).key)) && this.value.equals(((KeyValuePair<?>) obj).value))
                return true;
            return false;
        }

        /**
         * Orders pairs for sortByUsualOrder. Keys that match a label sort by the labels'
         * declaration order, so HOME comes before WORK. A known label comes before any custom key,
         * and two custom keys compare alphabetically ignoring case. For example, "custom" against
         * MOBILE's name returns 1.
         */
        @Override
        public int compareTo(KeyValuePair<T> o)
        {
            MultiValueLabel thisLabel   = MultiValueLabel.convertHumanReadableName(this.key);
            // The other key is always looked up too, so a custom key sorts after a known label
            // whichever side of the comparison it is on.
            MultiValueLabel otherLabel  = MultiValueLabel.convertHumanReadableName(o.key);
            
            if(thisLabel!=null&&otherLabel!=null)
                return thisLabel.compareTo(otherLabel);
            else if (thisLabel!=null)
                return -1;
            else if (otherLabel!=null)
                return 1;
            else
                return this.key.compareToIgnoreCase(o.key);   
        }

    }

    /**
     * Chooses what the list constructor builds from a nested map: its text for TYPE_STRING, or an
     * Address for TYPE_ADDRESS.
     */
    enum MultiValueType
    {
        TYPE_STRING, TYPE_ADDRESS
    };

    /**
     * Each label carries a display name given to its constructor, an internal representation used
     * in source data, a "$...$" token from getDefaultRegex, and the set of properties it applies
     * to. Declaration order sets sort order in KeyValuePair.compareTo, and breaks ties in
     * convertHumanReadableName.
     */
    public static enum MultiValueLabel
    {
        HOME(Messages.getString("MultiValue.homeLabel"))
        {
            // Adds "$PRIVATE$" as a second token mapped to HOME in the caller's map.
            @Override
            public void addAdditionalRegularExpressionsTo(Map<String, MultiValueLabel> labelMap)
            {
                labelMap.put("$PRIVATE$", this);
            }
            
            @Override
            public String getDefaultRegex()
            {
                return "$HOME$";
            }

            @Override
            public String getInternalRepresentation()
            {
                return "_$!<Home>!$_";
            }
        },
        WORK(Messages.getString("MultiValue.workLabel"))
        {
            // Adds "$OFFICE$" as a second token mapped to WORK.
            @Override
            public void addAdditionalRegularExpressionsTo(Map<String, MultiValueLabel> labelMap)
            {
                labelMap.put("$OFFICE$", this);
            }
            
            @Override
            public String getDefaultRegex()
            {
                return "$WORK$";
            }

            @Override
            public String getInternalRepresentation()
            {
                return "_$!<Work>!$_";
            }
        },
        MOBILE(Messages.getString("MultiValue.mobileLabel"))
        {
            // Adds "$HANDY$" as a second token mapped to MOBILE.
            @Override
            public void addAdditionalRegularExpressionsTo(Map<String, MultiValueLabel> labelMap)
            {
                labelMap.put("$HANDY$", this);
            }
            
            @Override
            public String getDefaultRegex()
            {
                return "$MOBILE$";
            }

            // Narrows the default rule: MOBILE applies to PHONE only, rather than to every
            // multi-value property.
            @Override
            public boolean appliesToProperty(ContactProperty property)
            {
                if(property==ContactProperty.PHONE)
                    return true;
                else
                    return false;
            }

            @Override
            public String getInternalRepresentation()
            {
                return "_$!<Mobile>!$_";
            }
        },
        /**
         * The fax, EX_, MAIN and PAGER labels below also apply to PHONE only.
         */
        HOME_FAX(Messages.getString("MultiValue.homeFaxLabel"))
        {

            @Override
            public String getDefaultRegex()
            {
                return "$HOME_FAX$";
            }

            @Override
            public boolean appliesToProperty(ContactProperty property)
            {
                if(property==ContactProperty.PHONE)
                    return true;
                else
                    return false;
            }

            @Override
            public String getInternalRepresentation()
            {
                return "_$!<HomeFAX>!$_";
            }
        },
        EX_MOBILE_PHONE(Messages.getString("MultiValue.ExMobilePhoneLabel"))
        {

            @Override
            public String getDefaultRegex()
            {
                return "$EX_MOBILE_PHONE$";
            }

            @Override
            public boolean appliesToProperty(ContactProperty property)
            {
                if(property==ContactProperty.PHONE)
                    return true;
                else
                    return false;
            }

            @Override
            public String getInternalRepresentation()
            {
                return "_$!<EX-MobilePhone>!$_";
            }
        },
        EX_HOME_PHONE(Messages.getString("MultiValue.ExHomePhoneLabel"))
        {

            @Override
            public String getDefaultRegex()
            {
                return "$EX_HOME_PHONE$";
            }

            @Override
            public boolean appliesToProperty(ContactProperty property)
            {
                if(property==ContactProperty.PHONE)
                    return true;
                else
                    return false;
            }

            @Override
            public String getInternalRepresentation()
            {
                return "_$!<EX-HomePhone>!$_";
            }
        },
        EX_BUSINESS_PHONE(Messages.getString("MultiValue.ExBusinessPhoneLabel"))
        {

            @Override
            public String getDefaultRegex()
            {
                return "$EX_BUSINESS_PHONE$";
            }

            @Override
            public boolean appliesToProperty(ContactProperty property)
            {
                if(property==ContactProperty.PHONE)
                    return true;
                else
                    return false;
            }

            @Override
            public String getInternalRepresentation()
            {
                return "_$!<EX-BusinessPhone>!$_";
            }
        },
        EX_BUSINESS_FAX(Messages.getString("MultiValue.ExBusinessFaxLabel"))
        {

            @Override
            public String getDefaultRegex()
            {
                return "$EX_BUSINESS_FAX$";
            }

            @Override
            public boolean appliesToProperty(ContactProperty property)
            {
                if(property==ContactProperty.PHONE)
                    return true;
                else
                    return false;
            }

            @Override
            public String getInternalRepresentation()
            {
                return "_$!<EX-BusinessFax>!$_";
            }
        },
        EX_ASSISTANT_PHONE(Messages.getString("MultiValue.ExAssistantPhoneLabel"))
        {

            @Override
            public String getDefaultRegex()
            {
                return "$EX_ASSISTANT_PHONE$";
            }

            @Override
            public boolean appliesToProperty(ContactProperty property)
            {
                if(property==ContactProperty.PHONE)
                    return true;
                else
                    return false;
            }

            @Override
            public String getInternalRepresentation()
            {
                return "_$!<EX-AssistantPhone>!$_";
            }
        },
        WORK_FAX(Messages.getString("MultiValue.workFaxLabel"))
        {

            @Override
            public String getDefaultRegex()
            {
                return "$WORK_FAX$";
            }

            @Override
            public boolean appliesToProperty(ContactProperty property)
            {
                if(property==ContactProperty.PHONE)
                    return true;
                else
                    return false;
            }

            @Override
            public String getInternalRepresentation()
            {
                return "_$!<WorkFAX>!$_";
            }
        },
        MAIN(Messages.getString("MultiValue.mainLabel"))
        {

            @Override
            public String getDefaultRegex()
            {
                return "$MAIN$";
            }

            @Override
            public boolean appliesToProperty(ContactProperty property)
            {
                if(property==ContactProperty.PHONE)
                    return true;
                else
                    return false;
            }

            @Override
            public String getInternalRepresentation()
            {
                return "_$!<Main>!$_";
            }
        },
        PAGER(Messages.getString("MultiValue.pagerLabel"))
        {
            @Override
            public String getDefaultRegex()
            {
                return "$PAGER$";
            }

            @Override
            public boolean appliesToProperty(ContactProperty property)
            {
                if(property==ContactProperty.PHONE)
                    return true;
                else
                    return false;
            }

            @Override
            public String getInternalRepresentation()
            {
                return "_$!<Pager>!$_";
            }
        },
        /**
         * The display name is fixed here rather than read from Messages. It is the same as the
         * internal representation, so the KeyValuePair constructor leaves an "iPhone" key
         * unchanged.
         */
        IPHONE("iPhone")
        {
            @Override
            public String getDefaultRegex()
            {
                return "$IPHONE$";
            }

            @Override
            public boolean appliesToProperty(ContactProperty property)
            {
                if(property==ContactProperty.PHONE)
                    return true;
                else
                    return false;
            }

            @Override
            public String getInternalRepresentation()
            {
                return "iPhone";
            }
        },
        MOBILE_ME("MobileMe")
        {
            @Override
            public String getDefaultRegex()
            {
                return "$MobileMe$";
            }

            // MOBILE_ME applies to EMAIL only, the one label here restricted to a property other
            // than PHONE.
            @Override
            public boolean appliesToProperty(ContactProperty property)
            {
                if(property==ContactProperty.EMAIL)
                    return true;
                else
                    return false;
            }

            @Override
            public String getInternalRepresentation()
            {
                return "MobileMe";
            }
        },
        /**
         * OTHER keeps the default appliesToProperty, so it applies to any multi-value property.
         */
        OTHER(Messages.getString("MultiValue.otherLabel"))
        {

            @Override
            public String getDefaultRegex()
            {
                return "$OTHER$";
            }

            @Override
            public String getInternalRepresentation()
            {
                return "_$!<Other>!$_";
            }
        };

        /**
         * Does a linear scan in declaration order with an exact, case-sensitive match, returning
         * the first matching label. It returns null for a custom key, which compareTo relies on.
         */
        public static MultiValueLabel convertHumanReadableName (String humanReadableName)
        {
            for (MultiValueLabel multiValueLabel : MultiValueLabel.values())
            {
                if(multiValueLabel.getHumanReadableName().equals(humanReadableName))
                    return multiValueLabel;
            }
            return null;
        }

        private final String humanReadableName;

        MultiValueLabel(String humanReadableName)
        {
            this.humanReadableName = humanReadableName;
        }

        public String getHumanReadableName()
        {
            return this.humanReadableName;
        }

        /**
         * Hook for extra tokens; this default adds nothing, and HOME, WORK and MOBILE override it.
         */
        protected void addAdditionalRegularExpressionsTo(Map<String,MultiValueLabel> labelMap)
        {
            //  empty in superclass.
        }
        
        /**
         * Final and stores only the default token; the extra tokens from
         * addAdditionalRegularExpressionsTo are not added here.
         */
        public final void addRegularExpressionsTo(Map<String,MultiValueLabel> labelMap)
        {
            labelMap.put(this.getDefaultRegex(), this);
        }
        
        public abstract String getDefaultRegex();

        /**
         * Default rule: the label applies to any property that reports itself as multi-value.
         */
        public boolean appliesToProperty(ContactProperty property)
        {
            return property.isMultiValue(); 
        }
                
        public abstract String getInternalRepresentation();
        

        /**
         * Returns the display name, so a label shows its human-readable name wherever it is
         * printed.
         */
        public String toString()
        {
            return getHumanReadableName();
        }
    }

    /**
     * Maps each label's internal representation to the label. It is filled once in the static
     * block below and only read after that.
     */
    private final static Map<String, MultiValueLabel> typeTranslation;

    static
    {
        typeTranslation = new HashMap<String, MultiValueLabel>();

        for (MultiValueLabel tmp : MultiValueLabel.values())
        {
            //  maps the internal representation to its label
            typeTranslation.put(tmp.getInternalRepresentation(), tmp);
        }
    }

    /**
     * Finds the internal representation for a human-readable name by scanning the map's entries,
     * and returns unknown names unchanged. For example, WORK's name gives "_$!<Work>!$_", while
     * "custom" gives "custom".
     */
    public static String translateBackwards(String string)
    {
        for(Map.Entry<String,MultiValueLabel> tmp : typeTranslation.entrySet())
        {
            if(tmp.getValue().getHumanReadableName().equals(string))
                return tmp.getKey();
        }
        return string;
    }

    /**
     * Ordered pairs, which may hold duplicate keys. With the public constructor this is the
     * caller's own list, so changes made through either reference show up in both.
     */
    protected List<KeyValuePair<T>>  values;

    /**
     * Each element of the list should be a map from keys to values. A String value becomes a pair
     * directly. A nested map becomes its text for TYPE_STRING or an Address for TYPE_ADDRESS.
     * Values of other types are skipped without a message, and non-map elements are reported on
     * standard error and skipped. The casts to T are unchecked, so typ must match T. Pairs follow
     * each map's own key order.
     */
    MultiValue(List<?> in, MultiValueType typ)
    {
        this.values = new ArrayList<KeyValuePair<T>>();
                
        for (Object o : in)
        {
            if (o instanceof Map)
            {
                @SuppressWarnings("unchecked")
                Map<Object,Object> m = (Map<Object,Object>) o;
                for (Object k : m.keySet())
                {
                    Object v = m.get(k); // string or nested map
                    if (v instanceof String)
                    {
                        this.values.add(new KeyValuePair<T>(k.toString(), (T) v.toString()));
                    }
                    else if (v instanceof Map)
                    {
                        switch (typ)
                        {
                            case TYPE_STRING:
                            {
                                this.values.add(new KeyValuePair<T>(k.toString(), (T) v.toString()));
                                break;
                            }
                            case TYPE_ADDRESS:
                            {
                                Address adr = new Address((Map<?, ?>) v);
                                this.values.add(new KeyValuePair<T>(k.toString(), (T) adr));
                                break;
                            }
                        }
                    }
                }
            }
            else
            {
                System.err.println("MultiValue error: List doesn't contain Map, but the following: " + o.toString());
            }
        }
    }

    /**
     * Turns every entry into a pair whose value is the text of the map value. No value may be
     * null, since toString is called on each one.
     */
    MultiValue(Map<?, ?> m)
    {
        this.values = new ArrayList<KeyValuePair<T>>();

        for (Object k : m.keySet())
        {           
            this.values.add(new KeyValuePair<T>(k.toString(), (T) m.get(k).toString()));
        }
    }

    /**
     * Keeps the given list itself rather than a copy; see the values field.
     */
    public MultiValue(List<KeyValuePair<T>> values)
    {
        this.values = values;
    }
    
    @Override
    public Iterator<KeyValuePair<T>> iterator()
    {
        return values.iterator();
    }
    
    /**
     * Returns a new Vector with the text of each value in list order, skipping null pairs and null
     * values.
     */
    public Vector<String> getSimpleValues()
    {
        Vector<String> vals = new Vector<String>();
      
        for (Iterator<KeyValuePair<T>> iterator = values.iterator(); iterator.hasNext();)
        {
            KeyValuePair<T> entry = (KeyValuePair<T>) iterator.next();
            if (entry != null && entry.getValue() != null)
            {
                vals.add(entry.getValue().toString());
            }
        }
        
        return vals;
    }

    /**
     * Writes one "key: value" line per pair, joined by newlines with no trailing newline. For
     * example, two pairs give "a: 1\nb: 2", and an empty list gives "".
     */
    @Override
    public String toString()
    {
        StringBuilder ret = new StringBuilder();
        for (Iterator<KeyValuePair<T>> iterator = values.iterator(); iterator.hasNext();)
        {
            KeyValuePair<T> entry = (KeyValuePair<T>) iterator.next();
            ret.append(entry.getKey());
            ret.append(": ");
            ret.append(entry.getValue());
            if (iterator.hasNext())
            {
                ret.append("\n");
            }
        }

        return ret.toString();
    }

    /**
     * With a null label every pair is searched; otherwise only pairs whose key matches ignoring
     * case. A Searchable value adds its own strings and is passed the same label, while any other
     * value adds its text.
     */
    @Override
    public void addSearchStringsToList(List<Object> list, String propertyLabel)
    {
        List<KeyValuePair<T>> pairs =   propertyLabel==null ? this.values : this.getValues(propertyLabel);
        
        for (KeyValuePair<T> keyValuePair : pairs)
        {
            T   value   =   keyValuePair.getValue();
            
            if(value instanceof Searchable)
                ((Searchable)value).addSearchStringsToList(list, propertyLabel);
            else
                list.add(keyValuePair.getValue().toString());
        }
    }
    
    /**
     * Always returns a new LinkedList: all pairs for a null key, otherwise the pairs whose key
     * matches ignoring case. The pairs in it are the stored objects themselves.
     */
    public List<KeyValuePair<T>> getValues(String key)
    {
        if(key == null) return new LinkedList<MultiValue.KeyValuePair<T>>(this.getValues());
        
        List<KeyValuePair<T>>    result  =   new LinkedList<MultiValue.KeyValuePair<T>>();
        
        for (KeyValuePair<T> pair : this)
        {
            if(pair.getKey().equalsIgnoreCase(key))
                result.add(pair);
        }
        
        return result;
    }
    
    /**
     * Returns the live list, not a copy. It is package-private here, and MutableMultiValue makes
     * it public.
     */
    List<KeyValuePair<T>> getValues()
    {   
        return this.values;
    }
    
    public int size()
    {
        return this.values.size();
    }
    
    /**
     * Returns the value of the first pair by position, or null when the list is empty.
     */
    public T getFirstValue()
    {
        if (this.values.size() > 0) return this.values.get(0).value;
        return null;
    }

    /**
     * T must be Address, or the cast fails. Returns null when the list is empty.
     */
    public String getFirstAddressCityValue()
    {
        T tmp = getFirstValue();
        if (tmp != null) return ((Address) tmp).getCity();
        return null;
    }

    public String getFirstAddressZipValue()
    {
        T tmp = getFirstValue();
        if (tmp != null) return ((Address) tmp).getZip();
        return null;
    }

    public String getFirstAddressValue()
    {
        T tmp = getFirstValue();
        if (tmp != null) return ((Address) tmp).toString();
        return null;
    }

    /**
     * Takes the first value's text. If it contains both "=" and ",", returns the trimmed text
     * between the first "=" and the first ","; otherwise returns the whole text. For example, "k =
     * joe, rest" gives "joe", and "joe" stays "joe".
     */
    public String getFirstChatValue()
    {
        T tmp = getFirstValue();
        String res = null;
        if (tmp != null) res = tmp.toString();

        int x = -1, y;
        if (res != null && (x = res.indexOf("=")) != -1 && (y = res.indexOf(",")) != -1)
        {
            res = res.substring(x + 1, y).trim();
        }

        return res;
    }

    /**
     * Returns the value of the second pair by position, or null when there are fewer than two.
     */
    public T getSecondValue()
    {
        if (this.values.size() > 1) return this.values.get(1).value;
        return null;
    }

    /**
     * Counts pairs whose key matches exactly and case-sensitively, unlike getValues, and returns
     * the second match. A null key falls back to position.
     */
    public T getSecondValue(String key)
    {
        if(key == null) return this.getSecondValue();

        int c = 0;
        for (KeyValuePair<T> pair : this.values)
        {
            if (pair.getKey().equals(key))
            {
                c++;
                if (c == 2) return pair.getValue();
            }
        }
        return null;
    }

    /**
     * Returns the first pair whose key matches exactly and case-sensitively, or null. A null key
     * falls back to position.
     */
    public T getFirstValue(String key)
    {
        if(key == null) return this.getFirstValue();

        for (KeyValuePair<T> pair : this.values)
        {
            if (pair.getKey().equals(key)) return pair.getValue();
        }
        return null;
    }

    /**
     * Converts the label to its human-readable name, since stored keys are in that form.
     */
    public T getFirstValue(MultiValueLabel key)
    {
        return getFirstValue(key.getHumanReadableName());
    }

    public T getSecondValue(MultiValueLabel key)
    {
        return getSecondValue(key.getHumanReadableName());
    }

    /**
     * Tries HOME, then EX_HOME_PHONE, whenever the result so far counts as empty under isNull.
     */
    public T getFirstHomeValue()
    {
        T tmp = getFirstValue(MultiValueLabel.HOME);
        if (isNull(tmp)) tmp = getFirstValue(MultiValueLabel.EX_HOME_PHONE);
        return tmp;
    }

    /**
     * Each fallback asks for the second value of that label, not the first. With one HOME pair and
     * one EX_HOME_PHONE pair the result is null.
     */
    public T getSecondHomeValue()
    {
        T tmp = getSecondValue(MultiValueLabel.HOME);
        if (isNull(tmp)) tmp = getSecondValue(MultiValueLabel.EX_HOME_PHONE);
        return tmp;
    }

    /**
     * Tries WORK, EX_BUSINESS_PHONE, MAIN, then EX_ASSISTANT_PHONE, stopping at the first value
     * that is not empty under isNull.
     */
    public T getFirstWorkValue()
    {
        T tmp = getFirstValue(MultiValueLabel.WORK);
        if (isNull(tmp)) tmp = getFirstValue(MultiValueLabel.EX_BUSINESS_PHONE);
        if (isNull(tmp)) tmp = getFirstValue(MultiValueLabel.MAIN);
        if (isNull(tmp)) tmp = getFirstValue(MultiValueLabel.EX_ASSISTANT_PHONE);
        return tmp;
    }

    public T getSecondWorkValue()
    {
        T tmp = getSecondValue(MultiValueLabel.WORK);
        if (isNull(tmp)) tmp = getSecondValue(MultiValueLabel.EX_BUSINESS_PHONE);
        if (isNull(tmp)) tmp = getSecondValue(MultiValueLabel.MAIN);
        if (isNull(tmp)) tmp = getSecondValue(MultiValueLabel.EX_ASSISTANT_PHONE);
        return tmp;
    }

    /**
     * Tries MOBILE, IPHONE, then EX_MOBILE_PHONE in that order.
     */
    public T getFirstMobileValue()
    {
        T tmp = getFirstValue(MultiValueLabel.MOBILE);
        if (isNull(tmp)) tmp = getFirstValue(MultiValueLabel.IPHONE);
        if (isNull(tmp))  tmp = getFirstValue(MultiValueLabel.EX_MOBILE_PHONE);
        return tmp;
    }

    /**
     * As with getSecondHomeValue, each fallback takes that label's second value.
     */
    public T getSecondMobileValue()
    {
        T tmp = getSecondValue(MultiValueLabel.MOBILE);
        if (isNull(tmp)) tmp = getSecondValue(MultiValueLabel.IPHONE);
        if (isNull(tmp))  tmp = getSecondValue(MultiValueLabel.EX_MOBILE_PHONE);
        return tmp;
    }

    public T getFirstIPHONEValue()
    {
        return getFirstValue(MultiValueLabel.IPHONE);
    }

    /**
     * Tries WORK_FAX, EX_BUSINESS_FAX, then HOME_FAX in that order.
     */
    public T getFirstFaxValue()
    {
        T tmp = getFirstValue(MultiValueLabel.WORK_FAX);
        if (isNull(tmp)) tmp = getFirstValue(MultiValueLabel.EX_BUSINESS_FAX);
        if (isNull(tmp)) tmp = getFirstValue(MultiValueLabel.HOME_FAX);
        return tmp;
    }

    /**
     * Counts null, blank text and a lone "-" after trimming as missing. For example, " - " and "
     * " are both missing, while "0" is not.
     */
    private boolean isNull(T value)
    {
        if (value == null) return true;
        String s = value.toString();
        if (s == null || s.trim().length() == 0 || s.trim().equals("-")) return true;
        else return false;
    }

    /**
     * Copies the list into a new ArrayList, so adding or removing pairs in the clone leaves this
     * list alone. The pair objects are shared, though, so changePair on the clone also alters them
     * here.
     */
    public MutableMultiValue<T> mutableClone()
    {
        return new MutableMultiValue<T>(new ArrayList<KeyValuePair<T>>(this.values));
    }
    
    /**
     * Equal when the pair lists are equal; a plain List of pairs is compared with the list
     * directly.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        else if (obj instanceof List)
            return values.equals(obj);
        else if (obj instanceof MultiValue)
        {
            return values.equals(((MultiValue<?>) obj).values);
        }
        return false;
    }

    /**
     * Checks by identity, not equals, so only a pair object taken from this list counts as inside
     * it.
     */
    protected boolean isInside(KeyValuePair<T> in)
    {
        for (KeyValuePair<T> pair : values)
            if (in == pair) return true;
        return false;
    }

    /**
     * Compares each stored value with equals, in list order.
     */
    public boolean containsValue(T in)
    {
        for (KeyValuePair<T> pair : values)
            if (pair.getValue().equals(in)) return true;
        return false;
    }

    /**
     * Matches the human-readable key exactly and case-sensitively.
     */
    public boolean containsKey(String key)
    {
        for (KeyValuePair<T> pair : this.values)
            if (pair.getKey().equals(key)) return true;
        return false;
    }

    /**
     * Returns false and changes nothing if the pair is not in this list by identity. A null key or
     * value leaves that field as it was, so this cannot clear a field.
     */
    protected boolean changePair(KeyValuePair<T> in, String newKey, T newValue)
    {
        if (!isInside(in)) return false;
        if (newKey != null) in.setKey(newKey);
        if (newValue != null) in.setValue(newValue);
        return true;
    }
    
    /**
     * Ignores a null value or one equal to the empty string; otherwise appends the pair to the end
     * of the list.
     */
    protected void  addValue(KeyValuePair<T>  value)
    {
        if(value.value == null || value.value.equals(""))
            return;
        
        this.values.add(value);
    }
    
    /**
     * Uses the same empty-value rule; the index follows List.add, so it must lie between 0 and
     * size.
     */
    protected void  addValue(KeyValuePair<T>  value, int    index)
    {
        if(value.value == null || value.value.equals(""))
            return;
        
        this.values.add(index, value);
    }
}
