/*
 * MultiValue that exposes the live pair list and the add methods publicly, plus finders for whole
 * pairs. The finders return the stored pair objects, which fits changePair's identity check. Its
 * list-taking constructor keeps the caller's list, so mutableClone's fresh copy is what keeps it
 * apart from the source.
 */
package dalnono.addressbook.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MutableMultiValue<T> extends MultiValue<T>
{
    public MutableMultiValue()
    {
        super(new ArrayList<MultiValue.KeyValuePair<T>>());
    }
    
    public MutableMultiValue(List<MultiValue.KeyValuePair<T>> values)
    {
        super(values);
    }
    
    /**
     * Made public; edits to the returned list write straight through to this object.
     */
    @Override
    public List<MultiValue.KeyValuePair<T>> getValues()
    {
        return super.getValues();
    }

    @Override
    public void addValue(KeyValuePair<T> value)
    {
        super.addValue(value);
    }
    
    @Override
    public void addValue(KeyValuePair<T> value, int index)
    {
        super.addValue(value,index);
    }
    
    public KeyValuePair<T> getFirstPair()
    {
        if (this.values.size() > 0) return this.values.get(0);
        return null;
    }
    
    /**
     * Matches HOME's name exactly and has no EX_HOME_PHONE fallback, unlike getFirstHomeValue; the
     * work and mobile finders below behave the same way.
     */
    public KeyValuePair<T> getFirstHomePair()
    {
        for(KeyValuePair<T> pair : this.values)
        {
            if(pair.getKey().equals(MultiValueLabel.HOME.getHumanReadableName()))
                return pair;
        }
        return null;
    }
    
    public KeyValuePair<T> getFirstWorkPair()
    {
        for(KeyValuePair<T> pair : this.values)
        {
            if(pair.getKey().equals(MultiValueLabel.WORK.getHumanReadableName()))
                return pair;
        }
        return null;
    }
    
    public KeyValuePair<T> getFirstMobilePair()
    {
        for(KeyValuePair<T> pair : this.values)
        {
            if(pair.getKey().equals(MultiValueLabel.MOBILE.getHumanReadableName()))
                return pair;
        }
        return null;
    }
    
    /**
     * Sorts the list in place by KeyValuePair.compareTo: known labels in declaration order, then
     * custom keys alphabetically.
     */
    public void sortByUsualOrder()
    {
        Collections.sort(this.getValues());
    }
}
