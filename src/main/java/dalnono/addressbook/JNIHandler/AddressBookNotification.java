package dalnono.addressbook.JNIHandler;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The UIDs of the records that were inserted, updated and deleted in one change of the address
 * book. The native address book reports a change as a map holding a list of UIDs under each of
 * the keys ABInsertedRecords, ABUpdatedRecords and ABDeletedRecords.
 */
public class AddressBookNotification {

	/**
	 * Keys of the map the native address book reports.
	 */
	private static final String INSERTED_RECORDS = "ABInsertedRecords"; //$NON-NLS-1$
	private static final String UPDATED_RECORDS = "ABUpdatedRecords"; //$NON-NLS-1$
	private static final String DELETED_RECORDS = "ABDeletedRecords"; //$NON-NLS-1$

	/**
	 * These are protected so the mutable subclass can fill them. The getters return these very
	 * sets, not copies.
	 */
	protected final Set<String> insertedRecords = new HashSet<String>();
	protected final Set<String> updatedRecords = new HashSet<String>();
	protected final Set<String> deletedRecords = new HashSet<String>();

	protected AddressBookNotification() {
	}

	/**
	 * Reads a notification of the native address book. A key that is missing or holds no
	 * collection counts as no records.
	 */
	public AddressBookNotification(Map<?, ?> data) {
		// data must not be null.
		addAll(insertedRecords, data.get(INSERTED_RECORDS));
		addAll(updatedRecords, data.get(UPDATED_RECORDS));
		addAll(deletedRecords, data.get(DELETED_RECORDS));
	}

	/**
	 * Copies into this object's own sets, so later changes to the source do not show here.
	 */
	private AddressBookNotification(AddressBookNotification other) {
		insertedRecords.addAll(other.insertedRecords);
		updatedRecords.addAll(other.updatedRecords);
		deletedRecords.addAll(other.deletedRecords);
	}

	private static void addAll(Set<String> set, Object uids) {
		// Values that are not collections and null UIDs are skipped. Other UIDs are stored by
		// toString, and duplicates collapse.
		if (uids instanceof Collection<?>)
			for (Object uid : (Collection<?>) uids)
				if (uid != null)
					set.add(uid.toString());
	}

	public Set<String> getInsertedRecords() {
		return insertedRecords;
	}

	public Set<String> getUpdatedRecords() {
		return updatedRecords;
	}

	public Set<String> getDeletedRecords() {
		return deletedRecords;
	}

	/**
	 * Collects the changes of several operations until they are reported together.
	 */
	public static class MutableAddressBookNotification extends AddressBookNotification {

		public MutableAddressBookNotification() {
		}

		/**
		 * Creates a notification of one change; see {@link #addData(String, String, String)}.
		 */
		public MutableAddressBookNotification(String insertedUID, String updatedUID, String deletedUID) {
			addData(insertedUID, updatedUID, deletedUID);
		}

		/**
		 * Adds an inserted, an updated and a deleted record; null stands for none.
		 */
		public synchronized void addData(String insertedUID, String updatedUID, String deletedUID) {
			if (insertedUID != null)
				insertedRecords.add(insertedUID);
			if (updatedUID != null)
				updatedRecords.add(updatedUID);
			if (deletedUID != null)
				deletedRecords.add(deletedUID);
		}

		/**
		 * Adds all records of the other notification; null adds nothing.
		 */
		public synchronized void addDataFrom(AddressBookNotification other) {
			if (other == null)
				return;
			insertedRecords.addAll(other.getInsertedRecords());
			updatedRecords.addAll(other.getUpdatedRecords());
			deletedRecords.addAll(other.getDeletedRecords());
		}

		public synchronized boolean hasChanges() {
			return !insertedRecords.isEmpty() || !updatedRecords.isEmpty() || !deletedRecords.isEmpty();
		}

		/**
		 * Returns a copy of the collected changes that later additions do not alter.
		 */
		public synchronized AddressBookNotification getImmutableNotification() {
			// Synchronized so the copy cannot see an addData or clear half done.
			return new AddressBookNotification(this);
		}

		public synchronized void clear() {
			insertedRecords.clear();
			updatedRecords.clear();
			deletedRecords.clear();
		}
	}
}
