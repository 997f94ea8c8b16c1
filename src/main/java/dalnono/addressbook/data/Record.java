/*
 * Contract for records: a UID, parent groups, and copying from another record.
 */
package dalnono.addressbook.data;

import java.util.Set;

public interface Record
{
    String getUID();
    Set<Group>  getParentGroups();
    void    initializeWith(Record sourceRecord);
}
