package dalnono.addressbook.searching;

import java.util.List;

/**
 * A value that supplies its own search strings to a full-text search.
 */
public interface Searchable {

	/**
	 * Adds the strings this value is found by to the list.
	 * 
	 * @param searchObjects the list to add to
	 * @param propertyLabel the label the search is restricted to, or null for any
	 */
	public void addSearchStringsToList(List<Object> searchObjects, String propertyLabel);
}
