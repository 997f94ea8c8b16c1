/*
 * Models an address book group, built from a raw list delivered by the native side, as the
 * synthetic everyone group, or empty from a name and UID. Membership and name changes go first to
 * native methods, and only when those return true does the in-memory state change. After that the
 * affected record's parent-group set is updated and a notification goes to the address book
 * singleton. Subgroup and parent-group sets are resolved lazily from raw UID lists through the
 * singleton's record lookup, and UIDs it cannot resolve are skipped.
 */
package dalnono.addressbook.data;

import dalnono.addressbook.JNIHandler.AddressBookNotification;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.NativeAddressBook;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Group implements Comparable<Group>, Iterable<Contact>, Record {
	public final static String EVERYONE_GROUP_UID = "EVERYONE:ABGroup";
	
	private final String uid;
	private final boolean isEveryoneGroup;
	private final boolean isSmartGroup;
	
	private String name = null;
	private Set<Contact> members = new HashSet<Contact>();
	private List<String> rawSubgroups;
	private List<String> rawParentGroups;
	
	// Only init if needed
	private Set<Group> subgroups = null;
	private Set<Group> parentGroups = null;
		
	/**
	 * rawContent must hold, in order, the name, UID, subgroup UID list, parent-group UID list and
	 * member UID list. Members are looked up in persons, so a UID absent there adds null to the
	 * member set.
	 */
	public Group(List<?> rawContent, Map<String, Record> persons) {		
		Iterator<?> it = rawContent.listIterator();
		name = (String) it.next();
		uid = (String) it.next();
		// A group counts as smart only by this UID suffix.
		isSmartGroup = uid.endsWith(":ABSmartGroup");
		
		rawSubgroups = (List<String>) it.next();
		rawParentGroups = (List<String>) it.next();
		
		List<String> contacts = (List<String>) it.next();
		for (String contact : contacts) {
			members.add((Contact) persons.get(contact));
		}
		
		isEveryoneGroup = false;
	}
	
	/**
	 * No raw UID lists exist here, so both lazily built sets start empty instead of being resolved
	 * later.
	 */
	public Group(List<Contact> members) {
		this.members.addAll(members);
		this.name = Messages.getString("Group.everyoneGroupName"); //$NON-NLS-1$
		isEveryoneGroup = true;
		isSmartGroup = false;
		this.uid = EVERYONE_GROUP_UID;
		parentGroups = new HashSet<Group>();
		subgroups = new HashSet<Group>();
	}
	
	// Creates a group without members, subgroups or parent groups.
	public Group(String name, String uid) {
		this.name = name;
		this.uid = uid;
		isEveryoneGroup = false;
		isSmartGroup = false;
		parentGroups = new HashSet<Group>();
		subgroups = new HashSet<Group>();
	}
	
	private static native boolean setGroupName(String groupUid, String newName);
	private static native boolean addRecordToGroup(String groupUid, String recordUid);
	private static native boolean removeRecordFromGroup(String groupUid, String recordUid);

	public String getName() {
		return name;
	}
	
	public String getUID() {
		return uid;
	}
	
	/**
	 * @return true if this is a smart group, i.e. a group whose UID marks it as an ABSmartGroup.
	 */
	public boolean isSmartGroup() {
		return isSmartGroup;
	}
	
	public Set<Contact> getMembers() {
		return members;
	}
	
	/**
	 * The first call resolves each raw UID via getRecord, drops null results, and then discards
	 * the raw list. Later calls return this same mutable set, which addRecord and removeRecord
	 * change in place.
	 */
	public Set<Group> getSubGroups() {
		if (subgroups == null) {
			subgroups = new HashSet<>();
			
			for (String uid : rawSubgroups) {
				Group group = (Group) NativeAddressBook.instance().getRecord(uid);
				
				if (group != null)
					subgroups.add(group);
			}
			
			// Free memory
			rawSubgroups = null;
		}
		return subgroups;
	}
	
	/**
	 * Resolved the same way as getSubGroups, from the raw parent UID list.
	 */
	public Set<Group> getParentGroups() {
		if (parentGroups == null) {
			parentGroups = new HashSet<>();
			
			for (String uid : rawParentGroups) {
				Group group = (Group) NativeAddressBook.instance().getRecord(uid);
				
				if (group != null)
					parentGroups.add(group);
			}
			
			// Free memory
			rawParentGroups = null;
		}
		return parentGroups;
	}
	
	public boolean isEveryoneGroup() {
		return isEveryoneGroup;
	}
	
	/**
	 * An unchanged name returns true with no native call. Otherwise the local name changes only
	 * after setGroupName succeeds, and the notification then carries only this group's UID.
	 */
	public boolean setName(String name) {
		if (getName().equals(name))
			return true;
		
		if (setGroupName(getUID(), name)) {
			this.name = name;
			
			performGroupChanged(null, false);
			return true;
		} else
			return false;
	}
	
	/**
	 * A group cannot be added to itself, and a record already present counts as success with no
	 * native call. Contacts go into members and groups into subgroups. The result is false when
	 * the native call fails or the record is neither type.
	 */
	public boolean addRecord(Record newMember) {
		if (newMember != this) {
			if (newMember instanceof Contact) {
				if (members.contains(newMember))
					return true;
				
				if (addRecordToGroup(getUID(), newMember.getUID())) {
					members.add((Contact) newMember);
					
					finishAddRecord(newMember);
					return true;
				}
			} else if (newMember instanceof Group) {
				if (getSubGroups().contains(newMember))
					return true;
				
				if (addRecordToGroup(getUID(), newMember.getUID())) {
					getSubGroups().add((Group) newMember);
					
					finishAddRecord(newMember);
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Mirrors addRecord: removing a record that is not present returns true without a native call.
	 */
	public boolean removeRecord(Record recordToRemove) {
		if (recordToRemove instanceof Contact) {
			if (!members.contains(recordToRemove))
				return true;
			
			if (removeRecordFromGroup(getUID(), recordToRemove.getUID())) {
				members.remove(recordToRemove);
	
				finishRemoveRecord(recordToRemove);
				return true;
			}
		} else if (recordToRemove instanceof Group) {
			if (!getSubGroups().contains(recordToRemove))
				return true;
			
			if (removeRecordFromGroup(getUID(), recordToRemove.getUID())) {
				getSubGroups().remove(recordToRemove);

				finishRemoveRecord(recordToRemove);
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Puts this group's UID in the second constructor slot. When another record is given, its UID
	 * goes in the third addData slot for a removal or the second slot for an addition.
	 */
	private void performGroupChanged(Record additionalModified, boolean removed) {
		AddressBookNotification.MutableAddressBookNotification noti = new AddressBookNotification.MutableAddressBookNotification(null, getUID(), null);
		
		if (additionalModified != null) {
            if (removed) {
                noti.addData(null, null, additionalModified.getUID());
            } else {
                noti.addData(null, additionalModified.getUID(), null);
            }
		}
		
		NativeAddressBook.instance().addressBookChangedInternally(noti);
	}
	
	/**
	 * The everyone group is never added to a member's parent-group set.
	 */
	private void finishAddRecord(Record newMember) {
		if (!isEveryoneGroup())
			newMember.getParentGroups().add(this);
		
		performGroupChanged(newMember, false);
	}
	
	private void finishRemoveRecord(Record recordToRemove) {
		if (!isEveryoneGroup())
			recordToRemove.getParentGroups().remove(this);

		performGroupChanged(recordToRemove, true);
	}

	/**
	 * Compares names ignoring case, so "Work" and "work" compare as 0.
	 */
	public int compareTo(Group o) {
		return getName().compareToIgnoreCase(o.getName());
	}

	@Override
	public Iterator<Contact> iterator() {
		return members.iterator();
	}

	/**
	 * Any two everyone groups are equal. An everyone group never equals any other group, and other
	 * groups are compared by UID.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		else if (o instanceof Group) {
			Group g = (Group) o;
			
			if (isEveryoneGroup() && g.isEveryoneGroup())
				return true;
			else if (isEveryoneGroup() != g.isEveryoneGroup())
				return false;
			else
				return getUID().equals(g.getUID());
		} else
			return false;
	}

	@Override
	public int hashCode() {
		return uid == null ? 0 : uid.hashCode();
	}

	@Override
	public void initializeWith(Record o) {
		// A non-Group argument is ignored and a different UID throws. Otherwise the other group's
		// member and group sets are shared by reference, not copied.
		if (o instanceof Group) {
			Group g = (Group) o;
			
			if (!g.uid.equals(uid)) 
				throw new IllegalArgumentException("Groups do not have the same UID.");
			
			name = g.name;
			members = g.members;
			rawSubgroups = g.rawSubgroups;
			rawParentGroups = g.rawParentGroups;
			
			subgroups = g.subgroups;
			parentGroups = g.parentGroups;
		}
	}
}
