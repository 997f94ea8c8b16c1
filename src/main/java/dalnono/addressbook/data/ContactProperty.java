package dalnono.addressbook.data;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.MultiValue.KeyValuePair;
import dalnono.addressbook.searching.ValueModifier.ValueModifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Enumerates the different properties of a AddressBook {@link Contact}.
 * 
 */
public enum ContactProperty {
	/**
	 * This constant stands for the contact itself. It cannot be modified, and it is only
	 * searchable as a whole.
	 */
	CONTACT("@Contact@", Messages.getString("ContactProperty.Contact"), Contact.class, false, false) {

		@Override
		protected void fetchContactInfo(Contact c, String propertyLabel, Class<?> preferredClass,
				List<Object> searchObjects) {
			searchObjects.add(c);
		}

		@Override
		public String getDefaultRegex() {
			return "CONTACT";
		}

		@Override
		public Contact getValue(Contact c, String label) {
			return c;
		}

		@Override
		protected boolean doSetValue(Contact c, Object value) {
			// Only a Contact is accepted. Anything else is rejected with false, and the contact is
			// left unchanged.
			if (!(value instanceof Contact))
				return false;
			c.initializeWith((Contact) value);
			return true;
		}
	},

	/**
	 * Obtaines the String-representation of this contact. Thus, the method
	 * {@link Contact#toString()} is used.
	 * 
	 * @see Contact#toString()
	 */
	FULL_TEXT("@FullText@", Messages.getString("ContactProperty.FullText"), String.class, false, false) {
		@Override
		protected void fetchContactInfo(Contact c, String propertyLabel, Class<?> preferredClass,
				List<Object> searchObjects) {
			// Delegates to the contact, which adds its own search strings, filtered by the label.
			c.addSearchStringsToList(searchObjects, propertyLabel);
		}

		@Override
		public void addAdditionalRegularExpressionsTo(Map<String, ContactProperty> propertyMap) {
			propertyMap.put("EVERYTHING", this);
		}

		@Override
		public String getDefaultRegex() {
			return "FULL_TEXT";
		}

		@Override
		public String getValue(Contact c, String label) {
			return c.toString();
		}
	},
	/**
	 * The title.
	 */
	TITLE("Title", Messages.getString("ContactProperty.Title"), String.class, false, true) {
		@Override
		protected void fetchContactInfo(Contact c, String propertyLabel, Class<?> preferredClass,
				List<Object> searchObjects) {
			searchObjects.add(c.getTitle());
		}

		@Override
		protected boolean doModifyContactInfo(Contact c, String propertyLabel, ValueModifier modifier) {
			String modifiedValue = (String) modifiedValue(c.getTitle(), String.class, modifier);
			// Inside an enum constant's body, the unqualified name equals(...) with two arguments
			// resolves to the static ContactProperty.equals, not Object.equals.
			if (equals(c.getTitle(), modifiedValue)) {
				return false;
			}
			return c.setTitle(modifiedValue);
		}

		@Override
		public String getDefaultRegex() {
			return "TITLE";
		}

		@Override
		public String getValue(Contact c, String label) {
			return c.getTitle();
		}

		@Override
		protected boolean doSetValue(Contact c, Object value) {
			return c.setTitle((String) value);
		}
	},
	/**
	 * The first name
	 */
	FIRST_NAME("First", Messages.getString("ContactProperty.FirstName"), String.class, false, true) {
		@Override
		protected void fetchContactInfo(Contact c, String propertyLabel, Class<?> preferredClass,
				List<Object> searchObjects) {
			searchObjects.add(c.getFirstName());
		}

		@Override
		protected boolean doModifyContactInfo(Contact c, String propertyLabel, ValueModifier modifier) {
			String modifiedValue = (String) modifiedValue(c.getFirstName(), String.class, modifier);
			if (ContactProperty.equals(c.getFirstName(), modifiedValue))
				return false;
			return c.setFirstName(modifiedValue);
		}

		@Override
		public String getDefaultRegex() {
			return "FIRST_NAME";
		}

		@Override
		public String getValue(Contact c, String label) {
			return c.getFirstName();
		}

		@Override
		protected boolean doSetValue(Contact c, Object value) {
			return c.setFirstName((String) value);
		}
	},
	/**
	 * The middle name
	 */

	MIDDLE_NAME("Middle", Messages.getString("ContactProperty.MiddleName"), String.class, false, true) {
		@Override
		protected void fetchContactInfo(Contact c, String propertyLabel, Class<?> preferredClass,
				List<Object> searchObjects) {
			searchObjects.add(c.getMiddleName());
		}

		@Override
		protected boolean doModifyContactInfo(Contact c, String propertyLabel, ValueModifier modifier) {
			String modifiedValue = (String) modifiedValue(c.getMiddleName(), String.class, modifier);
			if (ContactProperty.equals(c.getMiddleName(), modifiedValue))
				return false;
			return c.setMiddleName(modifiedValue);
		}

		@Override
		public String getDefaultRegex() {
			return "MIDDLE_NAME";
		}

		@Override
		public String getValue(Contact c, String label) {
			return c.getMiddleName();
		}

		@Override
		protected boolean doSetValue(Contact c, Object value) {
			return c.setMiddleName((String) value);
		}
	},
	/**
	 * The last name
	 */
	LAST_NAME("Last", Messages.getString("ContactProperty.LastName"), String.class, false, true) {
		@Override
		protected void fetchContactInfo(Contact c, String propertyLabel, Class<?> preferredClass,
				List<Object> searchObjects) {
			searchObjects.add(c.getLastName());
		}

		@Override
		protected boolean doModifyContactInfo(Contact c, String propertyLabel, ValueModifier modifier) {
			String modifiedValue = (String) modifiedValue(c.getLastName(), String.class, modifier);
			if (ContactProperty.equals(c.getLastName(), modifiedValue))
				return false;
			return c.setLastName(modifiedValue);
		}

		@Override
		public String getDefaultRegex() {
			return "LAST_NAME";
		}

		@Override
		public String getValue(Contact c, String label) {
			return c.getLastName();
		}

		@Override
		protected boolean doSetValue(Contact c, Object value) {
			return c.setLastName((String) value);
		}
	},
	/**
	 * The full name.
	 * 
	 * @see Contact#getFullName()
	 */
	FULL_NAME("@FullName@", Messages.getString("ContactProperty.FullName"), String.class, false, false) {
		@Override
		protected void fetchContactInfo(Contact c, String propertyLabel, Class<?> preferredClass,
				List<Object> searchObjects) {
			searchObjects.add(c.getFullName());
		}

		@Override
		public void addAdditionalRegularExpressionsTo(Map<String, ContactProperty> propertyMap) {
			propertyMap.put("NAME", this);
		}

		@Override
		public String getDefaultRegex() {
			return "FULL_NAME";
		}

		@Override
		public String getValue(Contact c, String label) {
			return c.getFullName();
		}
	},
	/**
	 * The full name with the last name first.
	 * 
	 * @see Contact#getFullNameLastNameFirst()
	 */
	FULL_NAME_LAST_NAME_FIRST("@FullNameLN@", Messages.getString("ContactProperty.FullNameLastNameFirst"),
			String.class, false, false) {
		@Override
		protected void fetchContactInfo(Contact c, String propertyLabel, Class<?> preferredClass,
				List<Object> searchObjects) {
			searchObjects.add(c.getFullNameLastNameFirst());
		}

		@Override
		public void addAdditionalRegularExpressionsTo(Map<String, ContactProperty> propertyMap) {
			propertyMap.put("FULL_NAME_LN", this);
		}

		@Override
		public String getDefaultRegex() {
			return "FULL_NAME_LAST_NAME_FIRST";
		}

		@Override
		public String getValue(Contact c, String label) {
			return c.getFullNameLastNameFirst();
		}
	},
	/**
	 * The name of the organization (if any).
	 */
	ORGANIZATION("Organization", Messages.getString("ContactProperty.Organization"), String.class, false, true) {
		@Override
		protected void fetchContactInfo(Contact c, String propertyLabel, Class<?> preferredClass,
				List<Object> searchObjects) {
			searchObjects.add(c.getOrganization());
		}

		@Override
		protected boolean doModifyContactInfo(Contact c, String propertyLabel, ValueModifier modifier) {
			String modifiedValue = (String) modifiedValue(c.getOrganization(), String.class, modifier);
			if (ContactProperty.equals(c.getOrganization(), modifiedValue))
				return false;
			return c.setOrganitation(modifiedValue);
		}

		@Override
		public void addAdditionalRegularExpressionsTo(Map<String, ContactProperty> propertyMap) {
			propertyMap.put("COMPANY", this);
		}

		@Override
		public String getDefaultRegex() {
			return "ORGANIZATION";
		}

		@Override
		public String getValue(Contact c, String label) {
			return c.getOrganization();
		}

		@Override
		protected boolean doSetValue(Contact c, Object value) {
			return c.setOrganitation((String) value);
		}
	},
	/**
	 * The name as it is displayed.
	 * 
	 * @see Contact#getDisplayedName()
	 */
	DISPLAYED_NAME("@DisplayedName@", Messages.getString("ContactProperty.DisplayedName"), String.class, false, false) {
		@Override
		protected void fetchContactInfo(Contact c, String propertyLabel, Class<?> preferredClass,
				List<Object> searchObjects) {
			searchObjects.add(c.getDisplayedName());
		}

		@Override
		public String getDefaultRegex() {
			return "DISPLAYED_NAME";
		}

		@Override
		public String getValue(Contact c, String label) {
			return c.getDisplayedName();
		}
	},
	/**
	 * The same as {@link #DISPLAYED_NAME}, bu only with {@code Last name} first
	 * 
	 * @see Contact#getDisplayedName(boolean)
	 */
	DISPLAYED_NAME_LAST_NAME_FIRST("@DisplayedNameLN@", Messages.getString("ContactProperty.DisplayedNameLastNameFirst"),
			String.class, false, false) {
		@Override
		protected void fetchContactInfo(Contact c, String propertyLabel, Class<?> preferredClass,
				List<Object> searchObjects) {
			searchObjects.add(c.getDisplayedName(true));
		}

		@Override
		public String getDefaultRegex() {
			return "DISPLAYED_NAME_LAST_NAME_FIRST";
		}

		@Override
		public String getValue(Contact c, String label) {
			return c.getDisplayedName(true);
		}

	},
	/**
	 * The birthday as a {@link Date}.
	 */
	BIRTHDAY("Birthday", Messages.getString("ContactProperty.Birthday"), new Class[] { Date.class, String.class },
			false, true) {
		@Override
		protected void fetchContactInfo(Contact c, String propertyLabel, Class<?> preferredClass,
				List<Object> searchObjects) {
			searchObjects.add(c.getBirthday());
		}

		@Override
		protected boolean doModifyContactInfo(Contact c, String propertyLabel, ValueModifier modifier) {
			// A modifier result that is not a Date fails in modifiedValue before this cast.
			Date modifiedValue = (Date) modifiedValue(c.getBirthday(), Date.class, modifier);
			if (ContactProperty.equals(c.getBirthday(), modifiedValue))
				return false;
			return c.setBirthday(modifiedValue);
		}

		@Override
		public String getDefaultRegex() {
			return "BIRTHDAY";
		}

		@Override
		public Date getValue(Contact c, String label) {
			return c.getBirthday();
		}

		@Override
		protected boolean doSetValue(Contact c, Object value) {
			return c.setBirthday((Date) value);
		}
	},
	/**
	 * Tha age based on {@link #BIRTHDAY}.
	 */
	AGE("@Age@", Messages.getString("ContactProperty.Age"), new Class[] { Integer.class, String.class }, false, false) {
		@Override
		protected void fetchContactInfo(Contact c, String propertyLabel, Class<?> preferredClass,
				List<Object> searchObjects) {
			// A missing birthday adds nothing, so the -1 from determineAge never becomes a search
			// value here. getValue has no such guard and does return -1.
			Date birthday = c.getBirthday();
			if (birthday == null)
				return;
			searchObjects.add(determineAge(birthday));
		}

		@Override
		public String getDefaultRegex() {
			return "AGE";
		}

		@Override
		public Integer getValue(Contact c, String label) {
			// Gives -1 when the contact has no birthday.
			return determineAge(c.getBirthday());
		}

	},
	/**
	 * A list of phones.
	 */
	PHONE("Phone", Messages.getString("ContactProperty.Phone"), String.class, true, true) {
		@Override
		protected void fetchContactInfo(Contact c, String propertyLabel, Class<?> preferredClass,
				List<Object> searchObjects) {
			MultiValue<String> multi = c.getPhone();
			if (multi != null)
				multi.addSearchStringsToList(searchObjects, propertyLabel);
		}

		@Override
		protected boolean doModifyContactInfo(Contact c, String propertyLabel, ValueModifier modifier) {
			MultiValue<String> multi = c.getPhone();
			if (multi != null) {
				boolean ret = false;
				// With no label, every pair is visited. With a label, only the pairs matching it
				// are visited.
				Iterable<KeyValuePair<String>> pairs = propertyLabel == null ? multi : multi.getValues(propertyLabel);
				for (KeyValuePair<String> pair : pairs) {
					String modifiedValue = (String) modifiedValue(pair.getValue(), String.class, modifier);
					if (!equals(pair.getValue(), modifiedValue)) {
						// ret is overwritten on each changed pair, so the method reports the
						// outcome of the last change made, not whether any change succeeded. Pairs
						// whose value did not change leave ret as it was.
						ret = c.setPhone(pair, pair.getKey(), modifiedValue);
					}
				}
				return ret;
			}
			return false;
		}

		@Override
		public void addAdditionalRegularExpressionsTo(Map<String, ContactProperty> propertyMap) {
			propertyMap.put("TELEPHONE", this);
		}

		@Override
		public String getDefaultRegex() {
			return "PHONE";
		}

		@Override
		public MultiValue<String> getValue(Contact c, String label) {
			// With no label, the contact's own MultiValue is returned. With a label, a new
			// MultiValue holds only the matching pairs, or null if none match.
			if (label == null)
				return c.getPhone();
			else
				return getMultiString(c.getPhone(), label);
		}

		@Override
		@SuppressWarnings("Unchecked")
		protected boolean doSetValue(Contact c, Object value) {
			return c.setPhones((MultiValue<String>) value);
		}

	},
	/**
	 * A list of emails.
	 */
	EMAIL("Email", Messages.getString("ContactProperty.EMail"), String.class, true, true) {
		@Override
		protected void fetchContactInfo(Contact c, String propertyLabel, Class<?> preferredClass,
				List<Object> searchObjects) {
			MultiValue<String> multi = c.getEmail();
			if (multi != null)
				multi.addSearchStringsToList(searchObjects, propertyLabel);
		}

		@Override
		protected boolean doModifyContactInfo(Contact c, String propertyLabel, ValueModifier modifier) {
			MultiValue<String> multi = c.getEmail();
			if (multi != null) {
				boolean ret = false;
				Iterable<KeyValuePair<String>> pairs = propertyLabel == null ? multi : multi.getValues(propertyLabel);
				for (KeyValuePair<String> pair : pairs) {
					String modifiedValue = (String) modifiedValue(pair.getValue(), String.class, modifier);
					if (!equals(pair.getValue(), modifiedValue)) {
						// ret keeps only the result of the last changed pair, as in PHONE.
						ret = c.setEmail(pair, pair.getKey(), modifiedValue);
					}
				}
				return ret;
			}
			return false;
		}

		@Override
		public void addAdditionalRegularExpressionsTo(Map<String, ContactProperty> propertyMap) {
			propertyMap.put("MAIL", this);
		}

		@Override
		public String getDefaultRegex() {
			return "MAIL";
		}

		@Override
		public MultiValue<String> getValue(Contact c, String label) {
			if (label == null)
				return c.getEmail();
			else
				return getMultiString(c.getEmail(), label);
		}

		@Override
		@SuppressWarnings("Unchecked")
		protected boolean doSetValue(Contact c, Object value) {
			return c.setEmails((MultiValue<String>) value);
		}
	},
	/**
	 * A list of chat names.
	 */
	CHAT("InstantMessage", Messages.getString("ContactProperty.Chat"), String.class, true, true) {
		@Override
		protected void fetchContactInfo(Contact c, String propertyLabel, Class<?> preferredClass,
				List<Object> searchObjects) {
			MultiValue<String> multi = c.getChat();
			if (multi != null)
				multi.addSearchStringsToList(searchObjects, propertyLabel);
		}

		@Override
		protected boolean doModifyContactInfo(Contact c, String propertyLabel, ValueModifier modifier) {
			MultiValue<String> multi = c.getChat();
			if (multi != null) {
				boolean ret = false;
				Iterable<KeyValuePair<String>> pairs = propertyLabel == null ? multi : multi.getValues(propertyLabel);
				for (KeyValuePair<String> pair : pairs) {
					String modifiedValue = (String) modifiedValue(pair.getValue(), String.class, modifier);
					if (!equals(pair.getValue(), modifiedValue)) {
						// ret keeps only the result of the last changed pair, as in PHONE.
						ret = c.setChat(pair, pair.getKey(), modifiedValue);
					}
				}
				return ret;
			}
			return false;
		}

		@Override
		public void addAdditionalRegularExpressionsTo(Map<String, ContactProperty> propertyMap) {
			propertyMap.put("ICQ", this);
			propertyMap.put("INSTANT_MESSANGER", this);
		}

		@Override
		public String getDefaultRegex() {
			return "CHAT";
		}

		@Override
		public MultiValue<String> getValue(Contact c, String label) {
			if (label == null)
				return c.getChat();
			else
				return getMultiString(c.getChat(), label);
		}

		@Override
		@SuppressWarnings("Unchecked")
		protected boolean doSetValue(Contact c, Object value) {
			return c.setChats((MultiValue<String>) value);
		}

	},
	/**
	 * A list of complete addresses.
	 */
	FULL_ADDRESS("Address", Messages.getString("ContactProperty.AddressFull"), new Class[] { Address.class,
			String.class }, true, true) {
		@Override
		protected void fetchContactInfo(Contact c, String propertyLabel, Class<?> preferredClass,
				List<Object> searchObjects) {
			MultiValue<Address> multiAddress = c.getAddress();
			if (multiAddress != null) {
				// Addresses go in as Address objects only when the caller asks for Address.
				// Otherwise the MultiValue turns them into search strings.
				if (preferredClass == Address.class) {
					Iterable<KeyValuePair<Address>> pairs = propertyLabel == null ? multiAddress : multiAddress
							.getValues(propertyLabel);
					for (KeyValuePair<Address> pair : pairs) {
						searchObjects.add(pair.getValue());
					}
				} else
					multiAddress.addSearchStringsToList(searchObjects, propertyLabel);
			}
		}

		@Override
		protected boolean doModifyContactInfo(Contact c, String propertyLabel, ValueModifier modifier) {
			MultiValue<Address> multi = c.getAddress();
			if (multi != null) {
				boolean ret = false;
				Iterable<KeyValuePair<Address>> pairs = propertyLabel == null ? multi : multi.getValues(propertyLabel);
				for (KeyValuePair<Address> pair : pairs) {
					Address modifiedValue = (Address) modifiedValue(pair.getValue(), Address.class, modifier);
					if (!equals(pair.getValue(), modifiedValue)) {
						// ret keeps only the result of the last changed pair.
						ret = c.setAddress(pair, pair.getKey(), modifiedValue);
					}
				}
				return ret;
			}
			return false;
		}

		@Override
		public void addAdditionalRegularExpressionsTo(Map<String, ContactProperty> propertyMap) {
			propertyMap.put("ADDRESS", this);
		}

		@Override
		public String getDefaultRegex() {
			return "FULL_ADDRESS";
		}

		@Override
		public MultiValue<Address> getValue(Contact c, String label) {
			if (label == null)
				return c.getAddress();
			else
				return getMultiAddress(c.getAddress(), label);
		}

		@Override
		@SuppressWarnings("Unchecked")
		protected boolean doSetValue(Contact c, Object value) {
			return c.setAddresses((MultiValue<Address>) value);
		}
	},
	/**
	 * A list of the street names.
	 */
	ADDRESS_STREET("@AddressStreet@", Messages.getString("ContactProperty.AddressStreet"), String.class, true, true) {
		@Override
		protected void fetchContactInfo(Contact c, String propertyLabel, Class<?> preferredClass,
				List<Object> searchObjects) {
			MultiValue<Address> multiAddress = c.getAddress();
			if (multiAddress != null) {
				Iterable<KeyValuePair<Address>> pairs = propertyLabel == null ? multiAddress : multiAddress
						.getValues(propertyLabel);
				for (KeyValuePair<Address> value : pairs) {
					searchObjects.add(value.getValue().getStreet());
				}
			}
		}

		@Override
		protected boolean doModifyContactInfo(Contact c, String propertyLabel, ValueModifier modifier) {
			MultiValue<Address> multiAddress = c.getAddress();
			if (multiAddress != null) {
				boolean ret = false;
				Iterable<KeyValuePair<Address>> pairs = propertyLabel == null ? multiAddress : multiAddress
						.getValues(propertyLabel);
				for (KeyValuePair<Address> pair : pairs) {
					String modifiedValue = (String) modifiedValue(pair.getValue().getStreet(), String.class, modifier);
					if (!equals(pair.getValue().getStreet(), modifiedValue)) {
						// The stored Address is not changed in place. A mutable clone gets the new
						// street and then replaces the pair through the contact.
						MutableAddress addr = pair.getValue().mutableClone();
						addr.setStreet(modifiedValue);
						ret = c.setAddress(pair, pair.getKey(), addr);
					}
				}
				return ret;
			}
			return false;
		}

		@Override
		public void addAdditionalRegularExpressionsTo(Map<String, ContactProperty> propertyMap) {
			propertyMap.put("ADDRESS_STREET", this);
			propertyMap.put("STREET", this);
		}

		@Override
		public String getDefaultRegex() {
			return "ADDRESS_STREET";
		}

		@Override
		public MultiValue<String> getValue(Contact c, String label) {
			if (c.getAddress() == null)
				return null;
			MutableMultiValue<String> multi = new MutableMultiValue<>();
			// The label is passed to getValues even when it is null, unlike fetchContactInfo,
			// which iterates the whole MultiValue when there is no label.
			for (KeyValuePair<Address> pair : c.getAddress().getValues(label)) {
				multi.addValue(new KeyValuePair<String>(pair.getKey(), pair.getValue().getStreet()));
			}
			// An empty result gives null, not an empty MultiValue, matching getMultiString and
			// getMultiAddress.
			return multi.size() == 0 ? null : multi;
		}

		@Override
		@SuppressWarnings("Unchecked")
		protected boolean doSetValue(Contact c, Object value) {
			// The list is matched to the addresses by position. It needs at least as many entries
			// as the contact has addresses, or get throws IndexOutOfBoundsException. The contact
			// must already have addresses, since getAddress() is dereferenced here.
			List<String> newList = (List<String>) value;
			MutableMultiValue<Address> addresses = c.getAddress().mutableClone();
			int i = 0;
			// This iterates the clone while changePair replaces pairs in that same clone. That
			// relies on changePair not disturbing the iteration in progress.
			for (KeyValuePair<Address> pair : addresses) {
				MutableAddress newAddress = pair.getValue().mutableClone();
				newAddress.setStreet(newList.get(i++));
				addresses.changePair(pair, pair.getKey(), newAddress);
			}
			return c.setAddresses(addresses);
		}

	},
	/**
	 * A list of the ZIP-codes.
	 */
	ADDRESS_ZIP("@AddressZIP@", Messages.getString("ContactProperty.AddressZip"), new Class[] { Integer.class,
			String.class }, true, true) {
		@Override
		protected void fetchContactInfo(Contact c, String propertyLabel, Class<?> preferredClass,
				List<Object> searchObjects) {
			MultiValue<Address> multiAddress = c.getAddress();
			if (multiAddress != null) {
				Iterable<KeyValuePair<Address>> pairs = propertyLabel == null ? multiAddress : multiAddress
						.getValues(propertyLabel);
				for (KeyValuePair<Address> value : pairs) {
					searchObjects.add(value.getValue().getZip());
				}
			}
		}

		@Override
		protected boolean doModifyContactInfo(Contact c, String propertyLabel, ValueModifier modifier) {
			MultiValue<Address> multiAddress = c.getAddress();
			// A NumberFormatException from setting the zip makes the whole modification report
			// false. Any addresses already changed before that point stay changed.
			try {
				if (multiAddress != null) {
					boolean ret = false;
					Iterable<KeyValuePair<Address>> pairs = propertyLabel == null ? multiAddress : multiAddress
							.getValues(propertyLabel);
					for (KeyValuePair<Address> pair : pairs) {
						String modifiedValue = (String) modifiedValue(pair.getValue().getZip(), String.class, modifier);
						if (!equals(pair.getValue().getZip(), modifiedValue)) {
							MutableAddress addr = pair.getValue().mutableClone();
							addr.setZip(modifiedValue);
							ret = c.setAddress(pair, pair.getKey(), addr);
						}
					}
					return ret;
				}
				return false;
			} catch (NumberFormatException e) {
				return false;
			}
		}

		@Override
		public void addAdditionalRegularExpressionsTo(Map<String, ContactProperty> propertyMap) {
			propertyMap.put("ZIP", this);
		}

		@Override
		public String getDefaultRegex() {
			return "ADDRESS_ZIP";
		}

		@Override
		public MultiValue<String> getValue(Contact c, String label) {
			if (c.getAddress() == null)
				return null;
			MutableMultiValue<String> multi = new MutableMultiValue<>();
			for (KeyValuePair<Address> pair : c.getAddress().getValues(label)) {
				multi.addValue(new KeyValuePair<String>(pair.getKey(), pair.getValue().getZip()));
			}
			return multi.size() == 0 ? null : multi;
		}

		@Override
		@SuppressWarnings("Unchecked")
		protected boolean doSetValue(Contact c, Object value) {
			// Positional matching works as in ADDRESS_STREET: the list needs at least one entry
			// per address.
			List<String> newList = (List<String>) value;
			MutableMultiValue<Address> addresses = c.getAddress().mutableClone();
			int i = 0;
			for (KeyValuePair<Address> pair : addresses) {
				MutableAddress newAddress = pair.getValue().mutableClone();
				newAddress.setZip(newList.get(i++));
				addresses.changePair(pair, pair.getKey(), newAddress);
			}
			return c.setAddresses(addresses);
		}
	},
	/**
	 * A list of the city names.
	 */
	ADDRESS_CITY("@AddressCity@", Messages.getString("ContactProperty.AddressCity"), String.class, true, true) {
		@Override
		protected void fetchContactInfo(Contact c, String propertyLabel, Class<?> preferredClass,
				List<Object> searchObjects) {
			MultiValue<Address> multiAddress = c.getAddress();
			if (multiAddress != null) {
				Iterable<KeyValuePair<Address>> pairs = propertyLabel == null ? multiAddress : multiAddress
						.getValues(propertyLabel);
				for (KeyValuePair<Address> value : pairs) {
					searchObjects.add(value.getValue().getCity());
				}
			}
		}

		@Override
		protected boolean doModifyContactInfo(Contact c, String propertyLabel, ValueModifier modifier) {
			MultiValue<Address> multiAddress = c.getAddress();
			if (multiAddress != null) {
				boolean ret = false;
				Iterable<KeyValuePair<Address>> pairs = propertyLabel == null ? multiAddress : multiAddress
						.getValues(propertyLabel);
				for (KeyValuePair<Address> pair : pairs) {
					String modifiedValue = (String) modifiedValue(pair.getValue().getCity(), String.class, modifier);
					if (!equals(pair.getValue().getCity(), modifiedValue)) {
						MutableAddress addr = pair.getValue().mutableClone();
						addr.setCity(modifiedValue);
						ret = c.setAddress(pair, pair.getKey(), addr);
					}
				}
				return ret;
			}
			return false;
		}

		@Override
		public void addAdditionalRegularExpressionsTo(Map<String, ContactProperty> propertyMap) {
			propertyMap.put("CITY", this);
		}

		@Override
		public String getDefaultRegex() {
			return "ADDRESS_CITY";
		}

		@Override
		public MultiValue<String> getValue(Contact c, String label) {
			if (c.getAddress() == null)
				return null;
			MutableMultiValue<String> multi = new MutableMultiValue<>();
			for (KeyValuePair<Address> pair : c.getAddress().getValues(label)) {
				multi.addValue(new KeyValuePair<String>(pair.getKey(), pair.getValue().getCity()));
			}
			return multi.size() == 0 ? null : multi;
		}

		@Override
		@SuppressWarnings("Unchecked")
		protected boolean doSetValue(Contact c, Object value) {
			// Positional matching works as in ADDRESS_STREET: the list needs at least one entry
			// per address.
			List<String> newList = (List<String>) value;
			MutableMultiValue<Address> addresses = c.getAddress().mutableClone();
			int i = 0;
			for (KeyValuePair<Address> pair : addresses) {
				MutableAddress newAddress = pair.getValue().mutableClone();
				newAddress.setCity(newList.get(i++));
				addresses.changePair(pair, pair.getKey(), newAddress);
			}
			return c.setAddresses(addresses);
		}
	},
	/**
	 * A list of the country codes.
	 */
	ADDRESS_COUNTRY_CODE("@AddressCountryCode@", Messages.getString("ContactProperty.AddressCountryCode"),
			String.class, true, true) {
		@Override
		protected void fetchContactInfo(Contact c, String propertyLabel, Class<?> preferredClass,
				List<Object> searchObjects) {
			MultiValue<Address> multiAddress = c.getAddress();
			if (multiAddress != null) {
				Iterable<KeyValuePair<Address>> pairs = propertyLabel == null ? multiAddress : multiAddress
						.getValues(propertyLabel);
				for (KeyValuePair<Address> value : pairs) {
					searchObjects.add(value.getValue().getCountryCode());
				}
			}
		}

		@Override
		protected boolean doModifyContactInfo(Contact c, String propertyLabel, ValueModifier modifier) {
			MultiValue<Address> multiAddress = c.getAddress();
			if (multiAddress != null) {
				boolean ret = false;
				Iterable<KeyValuePair<Address>> pairs = propertyLabel == null ? multiAddress : multiAddress
						.getValues(propertyLabel);
				for (KeyValuePair<Address> pair : pairs) {
					String modifiedValue = (String) modifiedValue(pair.getValue().getCountryCode(), String.class,
							modifier);
					if (!equals(pair.getValue().getCountryCode(), modifiedValue)) {
						MutableAddress addr = pair.getValue().mutableClone();
						addr.setCountryCode(modifiedValue);
						ret = c.setAddress(pair, pair.getKey(), addr);
					}
				}
				return ret;
			}
			return false;
		}

		@Override
		public void addAdditionalRegularExpressionsTo(Map<String, ContactProperty> propertyMap) {
			propertyMap.put("COUNTRY_CODE", this);
		}

		@Override
		public String getDefaultRegex() {
			return "ADDRESS_COUNTRY_CODE";
		}

		@Override
		public MultiValue<String> getValue(Contact c, String label) {
			if (c.getAddress() == null)
				return null;
			MutableMultiValue<String> multi = new MutableMultiValue<>();
			for (KeyValuePair<Address> pair : c.getAddress().getValues(label)) {
				multi.addValue(new KeyValuePair<String>(pair.getKey(), pair.getValue().getCountryCode()));
			}
			return multi.size() == 0 ? null : multi;
		}

		@Override
		@SuppressWarnings("Unchecked")
		protected boolean doSetValue(Contact c, Object value) {
			// Positional matching works as in ADDRESS_STREET: the list needs at least one entry
			// per address.
			List<String> newList = (List<String>) value;
			MutableMultiValue<Address> addresses = c.getAddress().mutableClone();
			int i = 0;
			for (KeyValuePair<Address> pair : addresses) {
				MutableAddress newAddress = pair.getValue().mutableClone();
				newAddress.setCountryCode(newList.get(i++));
				addresses.changePair(pair, pair.getKey(), newAddress);
			}
			return c.setAddresses(addresses);
		}
	},
	/**
	 * A list of the country names.
	 */
	ADDRESS_COUNTRY("@AddressCountry@", Messages.getString("ContactProperty.AddressCountry"), String.class, true, true) {
		@Override
		protected void fetchContactInfo(Contact c, String propertyLabel, Class<?> preferredClass,
				List<Object> searchObjects) {
			MultiValue<Address> multiAddress = c.getAddress();
			if (multiAddress != null) {
				Iterable<KeyValuePair<Address>> pairs = propertyLabel == null ? multiAddress : multiAddress
						.getValues(propertyLabel);
				for (KeyValuePair<Address> value : pairs) {
					searchObjects.add(value.getValue().getCountry());
				}
			}
		}

		@Override
		protected boolean doModifyContactInfo(Contact c, String propertyLabel, ValueModifier modifier) {
			MultiValue<Address> multiAddress = c.getAddress();
			if (multiAddress != null) {
				boolean ret = false;
				Iterable<KeyValuePair<Address>> pairs = propertyLabel == null ? multiAddress : multiAddress
						.getValues(propertyLabel);
				for (KeyValuePair<Address> pair : pairs) {
					String modifiedValue = (String) modifiedValue(pair.getValue().getCountry(), String.class, modifier);
					if (!equals(pair.getValue().getCountry(), modifiedValue)) {
						MutableAddress addr = pair.getValue().mutableClone();
						addr.setCountry(modifiedValue);
						ret = c.setAddress(pair, pair.getKey(), addr);
					}
				}
				return ret;
			}
			return false;
		}

		@Override
		public void addAdditionalRegularExpressionsTo(Map<String, ContactProperty> propertyMap) {
			propertyMap.put("COUNTRY", this);
		}

		@Override
		public String getDefaultRegex() {
			return "ADDRESS_COUNTRY";
		}

		@Override
		public MultiValue<String> getValue(Contact c, String label) {
			if (c.getAddress() == null)
				return null;
			MutableMultiValue<String> multi = new MutableMultiValue<>();
			for (KeyValuePair<Address> pair : c.getAddress().getValues(label)) {
				multi.addValue(new KeyValuePair<String>(pair.getKey(), pair.getValue().getCountry()));
			}
			return multi.size() == 0 ? null : multi;
		}

		@Override
		@SuppressWarnings("Unchecked")
		protected boolean doSetValue(Contact c, Object value) {
			// Positional matching works as in ADDRESS_STREET: the list needs at least one entry
			// per address.
			List<String> newList = (List<String>) value;
			MutableMultiValue<Address> addresses = c.getAddress().mutableClone();
			int i = 0;
			for (KeyValuePair<Address> pair : addresses) {
				MutableAddress newAddress = pair.getValue().mutableClone();
				newAddress.setCountry(newList.get(i++));
				addresses.changePair(pair, pair.getKey(), newAddress);
			}
			return c.setAddresses(addresses);
		}
	},
	/**
	 * The names of all groups the given contact is a member of.
	 * 
	 * @see Contact#getParentGroups()
	 */
	PARENT_GROUP_NAME("@ParentGroupName@", Messages.getString("ContactProperty.ParentGroupName"), String.class, false,
			false) {

		@Override
		protected void fetchContactInfo(Contact c, String propertyLabel, Class<?> preferredClass,
				List<Object> searchObjects) {
			// One name is added per parent group, and null or empty names are dropped by the
			// filtering list.
			for (Group g : c.getParentGroups()) {
				searchObjects.add(g.getName());
			}
		}

		@Override
		public void addAdditionalRegularExpressionsTo(Map<String, ContactProperty> propertyMap) {
			propertyMap.put("PARENT_GROUP_NAMES", this);
			propertyMap.put("NAME_OF_PARENT_GROUP", this);
		}

		@Override
		public String getDefaultRegex() {
			return "PARENT_GROUP_NAME";
		}

		@Override
		public List<String> getValue(Contact c, String label) {
			// A new list is built on each call, holding one name per parent group.
			List<String> list = new ArrayList<>(c.getParentGroups().size());
			for (Group g : c.getParentGroups()) {
				list.add(g.getName());
			}
			return list;
		}
	},
	/**
	 * This property holds the groups themselves. PARENT_GROUP_NAME holds only their names.
	 */
	PARENT_GROUPS("parentGroups", Messages.getString("ContactProperty.ParentGroups"), Set.class, false, true) {

		@Override
		protected void fetchContactInfo(Contact c, String propertyLabel, Class<?> preferredClass,
				List<Object> searchObjects) {
			// Adds the whole Set as one search object, not one object per group.
			searchObjects.add(c.getParentGroups());
		}

		@Override
		protected boolean doModifyContactInfo(Contact c, String propertyLabel, ValueModifier modifier) {
			// A copy is used so that the modifier and the loops below are not affected by
			// removeFromGroup and addToGroup changing the contact's own group set.
			Set<Group> parentGroupsCopy = new HashSet<>(c.getParentGroups());
			@SuppressWarnings("unchecked")
			Set<Group> newGroups = (Set<Group>) modifiedValue(parentGroupsCopy, Set.class, modifier);
			if (parentGroupsCopy.equals(newGroups))
				return false;
			// All old groups are removed before the new ones are added. A group found in both sets
			// is therefore removed and then added again, rather than left alone.
			for (Group g : parentGroupsCopy)
				c.removeFromGroup(g);
			for (Group g : newGroups)
				c.addToGroup(g);
			return true;
		}

		@Override
		public void addAdditionalRegularExpressionsTo(Map<String, ContactProperty> propertyMap) {
			propertyMap.put("PARENT_GROUP", this);
		}

		@Override
		public String getDefaultRegex() {
			return "PARENT_GROUPS";
		}

		@Override
		public Set<Group> getValue(Contact c, String label) {
			// Returns a copy, so changing the result does not change the contact's groups.
			return new HashSet<>(c.getParentGroups());
		}

		@SuppressWarnings("unchecked")
		@Override
		protected boolean doSetValue(Contact c, Object value) {
			// getValue returns a fresh HashSet, so removing groups while iterating it does not
			// touch the collection being iterated.
			for (Group g : getValue(c, null)) {
				c.removeFromGroup(g);
			}
			// Returns false if any group could not be added. The old groups are removed either
			// way.
			boolean ret = true;
			for (Group g : (Set<Group>) value) {
				if (!c.addToGroup(g))
					ret = false;
			}
			return ret;
		}
	},
	/**
	 * {@code true} if this contact is a single person.
	 */
	IS_PERSON("ABPersonFlags", Messages.getString("ContactProperty.IsPerson"), Boolean.class, false, true) {
		@Override
		protected void fetchContactInfo(Contact c, String propertyLabel, Class<?> preferredClass,
				List<Object> searchObjects) {
			searchObjects.add(c.isPerson());
		}

		@Override
		protected boolean doModifyContactInfo(Contact c, String propertyLabel, ValueModifier modifier) {
			// The modifier receives the current flag boxed as a Boolean.
			Boolean isPerson = (Boolean) modifiedValue(c.isPerson(), Boolean.class, modifier);
			// isPerson is compared against the current flag. Because the class check in
			// modifiedValue rejects anything that is not a Boolean, and a null result fails before
			// it, isPerson is never null at this point.
			if (isPerson.equals(c.isPerson())) {
				return false;
			}
			return c.setIsPerson(isPerson);
		}

		@Override
		public String getDefaultRegex() {
			return "IS_PERSON";
		}

		@Override
		public Boolean getValue(Contact c, String label) {
			return c.isPerson();
		}

		@Override
		protected boolean doSetValue(Contact c, Object value) {
			return c.setIsPerson((Boolean) value);
		}

	},
	/**
	 * {@code true} if this contact is an organization or company.
	 */
	IS_ORGANIZATION("ABPersonFlags", Messages.getString("ContactProperty.IsOrganization"), Boolean.class, false, true) {
		@Override
		protected void fetchContactInfo(Contact c, String propertyLabel, Class<?> preferredClass,
				List<Object> searchObjects) {
			searchObjects.add(!c.isPerson());
		}

		@Override
		protected boolean doModifyContactInfo(Contact c, String propertyLabel, ValueModifier modifier) {
			// The modifier sees and returns the organization view, which is the inverse of the
			// person flag.
			Boolean modifiedValue = (Boolean) modifiedValue(!c.isPerson(), Boolean.class, modifier);
			if (modifiedValue.equals(!c.isPerson())) {
				return false;
			}
			// This property is stored as the inverse of the person flag, so the value is negated
			// back before it is written.
			return c.setIsPerson(!modifiedValue);
		}

		@Override
		public void addAdditionalRegularExpressionsTo(Map<String, ContactProperty> propertyMap) {
			propertyMap.put("IS_COMPANY", this);
		}

		@Override
		public String getDefaultRegex() {
			return "IS_ORGANIZATION";
		}

		@Override
		public Boolean getValue(Contact c, String label) {
			return !c.isPerson();
		}

		@Override
		protected boolean doSetValue(Contact c, Object value) {
			// Negates the value the same way as doModifyContactInfo. A null value throws a
			// NullPointerException on unboxing.
			return c.setIsPerson(!(Boolean) value);
		}
	},
	/**
	 * The creation date.
	 */
	CREATION_DATE("Creation", Messages.getString("ContactProperty.CreationDate"),
			new Class[] { Date.class, String.class }, false, false) {
		@Override
		protected void fetchContactInfo(Contact c, String propertyLabel, Class<?> preferredClass,
				List<Object> searchObjects) {
			searchObjects.add(c.getCreationDate());
		}

		@Override
		public void addAdditionalRegularExpressionsTo(Map<String, ContactProperty> propertyMap) {
			propertyMap.put("DATE_CREATED", this);
		}

		@Override
		public String getDefaultRegex() {
			return "CREATION_DATE";
		}

		@Override
		public Date getValue(Contact c, String label) {
			return c.getCreationDate();
		}
	},
	/**
	 * The modification date.
	 */
	MODIFICATION_DATE("Modification", Messages.getString("ContactProperty.ModificationDate"), new Class[] {
			Date.class, String.class }, false, false) {
		@Override
		protected void fetchContactInfo(Contact c, String propertyLabel, Class<?> preferredClass,
				List<Object> searchObjects) {
			searchObjects.add(c.getModificationDate());
		}

		@Override
		public void addAdditionalRegularExpressionsTo(Map<String, ContactProperty> propertyMap) {
			propertyMap.put("DATE_MODIFIED", this);
		}

		@Override
		public String getDefaultRegex() {
			return "MODIFICATION_DATE";
		}

		@Override
		public Date getValue(Contact c, String label) {
			return c.getModificationDate();
		}
	},
	/**
	 * {@code true} if the user has associated an image to this contact.
	 */
	HAS_PICTURE("hasPicture", Messages.getString("ContactProperty.HasPicture"), Boolean.class, false, false) {
		@Override
		protected void fetchContactInfo(Contact c, String propertyLabel, Class<?> preferredClass,
				List<Object> searchObjects) {
			searchObjects.add(c.hasPicture());
		}

		@Override
		public void addAdditionalRegularExpressionsTo(Map<String, ContactProperty> propertyMap) {
			propertyMap.put("HAS_IMAGE", this);
		}

		@Override
		public String getDefaultRegex() {
			return "HAS_PICTURE";
		}

		@Override
		public Boolean getValue(Contact c, String label) {
			return c.hasPicture();
		}
	},
	/**
	 * The unique identifier
	 */
	UID("UID", Messages.getString("ContactProperty.UID"), String.class, false, false) {
		@Override
		protected void fetchContactInfo(Contact c, String propertyLabel, Class<?> preferredClass,
				List<Object> searchObjects) {
			searchObjects.add(c.getUID());
		}

		@Override
		public void addAdditionalRegularExpressionsTo(Map<String, ContactProperty> propertyMap) {
			propertyMap.put("UNIQUE_ID", this);
		}

		@Override
		public String getDefaultRegex() {
			return "UID";
		}

		@Override
		public String getValue(Contact c, String label) {
			return c.getUID();
		}
	};

	private final String humanReadableName;
	private final String internalRepresentation;
	private final List<Class<?>> classes;
	private final boolean isMultiValue;
	private final boolean isModifiable;

	ContactProperty(String internal, String humanReadable, Class<?>[] classes, boolean isMulti, boolean modifiable) {
		this.internalRepresentation = internal;
		this.humanReadableName = humanReadable;
		// Arrays.asList gives a fixed-size list backed by the array, while the other constructor
		// builds a growable ArrayList. getClasses returns either one directly, so callers must not
		// change it.
		this.classes = Arrays.asList(classes);
		this.isMultiValue = isMulti;
		this.isModifiable = modifiable;
	}

	ContactProperty(String internal, String humanReadable, Class<?> valueClass, boolean isMulti, boolean modifiable) {
		this.internalRepresentation = internal;
		this.humanReadableName = humanReadable;
		this.classes = new ArrayList<Class<?>>(1);
		this.classes.add(valueClass);
		this.isMultiValue = isMulti;
		this.isModifiable = modifiable;
	}

	/**
	 * Produces "CP:" + human-readable name + "-" + internal name. For example, FIRST_NAME gives
	 * "CP:<localized text>-First".
	 */
	public String toString() {
		return new StringBuilder("CP:").append(humanReadableName).append("-").append(internalRepresentation)
				.toString();
	}

	String getInternalRepresentation() {
		return internalRepresentation;
	}

	public String getHumanReadableName() {
		return this.humanReadableName;
	}

	/**
	 * Returns a {@link String} that contains the default regular expression to
	 * use when searching for this property.
	 * 
	 * @return Instance of {@link String} that represents the regular expression
	 *         to use as default.
	 */
	public abstract String getDefaultRegex();

	/**
	 * Obtains a {@link List} of instances of {@link Class} that represent
	 * classes, to which the values of this property conform.
	 * 
	 * @return Instance of {@link List} with classes.
	 */
	public List<Class<?>> getClasses() {
		return this.classes;
	}

	/**
	 * Obtains a value indicating whether {@link String} is among the classes
	 * returned by {@link #getClasses()}.
	 * 
	 * @return {@code true} if {@link #getClasses()} contains {@link String}.
	 */
	public boolean isStringClass() {
		return this.classes.contains(String.class);
	}

	/**
	 * Indicates whether this instance returns a multi-label, multi-value. This
	 * flag is thus also a hint that {@link #getValue(Contact, String)} -- and
	 * thus {@link #getValue(Contact)} -- returns not only a single value, but
	 * a {@link MultiValue} instance.
	 * 
	 * @return {@code true} if {@link #getValue(Contact)} returns an instance of
	 *         {@link MultiValue}.
	 */
	public boolean isMultiValue() {
		return this.isMultiValue;
	}

	/**
	 * Obtains a value indicating whether {@link #setValue(Contact, Object)}
	 * might be called. This indicated that in implementations based on
	 * {@link #setValue(Contact, Object)}, this call will succeed if
	 * {@code true} is returned.
	 * 
	 * @return {@code true} if {@link #setValue(Contact, Object)} is likely to
	 *         be able to modify a {@link Contact}.
	 */
	public boolean isModifiable() {
		return this.isModifiable;
	}

	/**
	 * Internal worker-method that delivers the required instances of the
	 * {@link Contact} upon a search.
	 * 
	 * @param c
	 *            The {@link Contact} from which to fetch contact information
	 *            (usually a property of the contact, e.g. the
	 *            {@link Contact#getFirstName()} for the property
	 *            {@link #FIRST_NAME}).
	 * @param searchObjects
	 *            The {@link List} where the single search-objects have to be
	 *            added.
	 * @see #fetchContactInfo(Contact, String, Class)
	 */
	protected abstract void fetchContactInfo(Contact c, String propertyLabel, Class<?> preferredClass,
			List<Object> searchObjects);

	/**
	 * Fetches the required values from the given {@link Contact}. This is for
	 * example the {@link Contact#getFirstName()} for the property
	 * {@link #FIRST_NAME}.
	 * 
	 * @param c
	 *            The {@link Contact} from which the value has to be fetched.
	 * @return A non-{@code null} list of search-objects for searching, e.g.
	 *         objects of {@link String}.
	 * @see #fetchContactInfo(Contact, String, Class, List)
	 */
	public List<Object> fetchContactInfo(Contact c, String propertyLabel, Class<?> preferredClass) {
		// Skips null and empty values
		ArrayList<Object> searchObjects = new ArrayList<Object>(5) {
			private static final long serialVersionUID = 8646666518546842485L;

			@Override
			public boolean add(Object e) {
				if (e == null || e.equals(""))
					return false;
				return super.add(e);
			}
		};
		// Every implementation must fill the list only through add, or the filter above is
		// bypassed.
		fetchContactInfo(c, propertyLabel, preferredClass, searchObjects);
		return searchObjects;
	}

	/**
	 * Obtains the value of this property out of the given {@link Contact}. Of
	 * course, if this {@link #isMultiValue() is a multi value}, only the
	 * according label properties are considered.
	 * 
	 * @param c
	 *            The {@link Contact} from which to extract the value.
	 * @param label
	 *            The label to obtain. Specifying {@code null} means any label.
	 * @return The value(s) of this property. Note that {@code null}, thus the
	 *         nullpointer, may also be a value.
	 */
	public abstract Object getValue(Contact c, String label);

	/**
	 * Obtains the value of this property out of the given {@link Contact}.
	 * This is exactly the same method as {@link #getValue(Contact, String)}
	 * with a {@link String} value of {@code null}.
	 * 
	 * @param c
	 *            The {@link Contact} from which to extract the value.
	 * @return The value(s) of this property. Note that {@code null}, thus the
	 *         nullpointer, may also be a value.
	 */
	public final Object getValue(Contact c) {
		return getValue(c, null);
	}

	/**
	 * Used to modify the underlying {@link Contact} for a certain kind of
	 * property. By default, this method just returns {@code false}.
	 * 
	 * @param c
	 *            The {@link Contact} to modify.
	 * @param value
	 *            The value to set.
	 * @return {@code true} if the value has been modified successfully.
	 */
	protected boolean doSetValue(Contact c, Object value) {
		return false;
	}

	/**
	 * Like {@link #doSetValue(Contact, Object)}, but as non-overridable method.
	 * The default implementation of this method is as follows.
	 * <ul>
	 * <li>Check whether {@link #isModifiable()}, if not, throw an exception;</li>
	 * <li>Call {@link #doSetValue(Contact, Object)} with the values that have been
	 * passed.</li>
	 * <li>Return value delivered by {@link #doSetValue(Contact, Object)}.</li>
	 * </ul>
	 * 
	 * @param c
	 *            The {@link Contact} to modify.
	 * @param value
	 *            The new value. For details, see
	 *            {@link #doSetValue(Contact, Object)}.
	 * @return For details, see {@link #doSetValue(Contact, Object)}.
	 * @see #doSetValue(Contact, Object)
	 */
	public final boolean setValue(Contact c, Object value) {
		// Throws an Error, not an exception, for a property that is not modifiable. Callers should
		// check isModifiable() first instead of catching it.
		if (!isModifiable()) {
			throw new IllegalAccessError(new StringBuilder(64).append("Property ").append(getHumanReadableName())
					.append(" it not modifiable.").toString());
		}
		return doSetValue(c, value);
	}

	/**
	 * Internal worker-method, used to modify the contact on demands. The
	 * parameters are the same as for {@link #modifyContactInfo(Contact, String, ValueModifier)}, but for
	 * every type of property a new implementation (or to overwrite) is needed.
	 * By default, this method just returns {@code false}.
	 * 
	 * @param c
	 *            The contact to set.
	 * @param propertyLabel
	 *            The description of the property, e.g. {@code MOBILE} for a
	 *            mobile phone in a property like {@link #PHONE}.
	 * @param modifier
	 *            The modifying class.
	 * @return {@code true} if the contact has been changed successfully.
	 * @throws ClassCastException
	 *             If the modifier delivers a value of an unsuitable class.
	 */
	protected boolean doModifyContactInfo(Contact c, String propertyLabel, ValueModifier modifier) {
		return false;
	}

	/**
	 * Tries to modify the property with all the contact information that
	 * belongs to this property.
	 * 
	 * @param c
	 *            The complete contact to modify the information for.
	 * @param propertyLabel
	 *            The description of the property, e.g. {@code MOBILE} for a
	 *            mobile phone in a property like {@link #PHONE}. Of course only
	 *            modifiable with labels.
	 * @param modifier
	 *            The modifying class.
	 * @return {@code true} if we were successful in modifying the contact, e.g.
	 *         there actually was an property to modify with the given label.
	 * @throws ClassCastException
	 *             If the modifier delivers a value of an unsuitable class.
	 */
	public boolean modifyContactInfo(Contact c, String propertyLabel, ValueModifier modifier) {
		// Uses the same guard as setValue. A property that is not modifiable fails before
		// doModifyContactInfo runs.
		if (!isModifiable())
			throw new IllegalAccessError(new StringBuilder(64).append("Property ").append(getHumanReadableName())
					.append(" it not modifiable.").toString());
		return doModifyContactInfo(c, propertyLabel, modifier);
	}

	/**
	 * Internal method for adding additional regular expressions, e.g.
	 * {@code NAME} in addition to {@code FULL_NAME}.
	 * 
	 * @param propertyMap
	 *            The map to add the expressions to. Placeholder is used as key.
	 */
	protected void addAdditionalRegularExpressionsTo(Map<String, ContactProperty> propertyMap) {

	}

	/**
	 * Adds all regular expressions to the given map that should lead to this
	 * property. In particular, {@link #getDefaultRegex()} is added here,
	 * further the defaults specified in {@link #addAdditionalRegularExpressionsTo(Map)} are added.
	 * 
	 * @param propertyMap
	 *            The map to add tghe expressions to. Placeholder is used as
	 *            key.
	 */
	public final void addRegularExpressionsTo(Map<String, ContactProperty> propertyMap) {
		// The default key is put first and the aliases after it. A later put with the same key,
		// from any property, replaces the earlier mapping.
		propertyMap.put(getDefaultRegex(), this);
		addAdditionalRegularExpressionsTo(propertyMap);
	}

	private static MultiValue<Address> getMultiAddress(MultiValue<Address> multi, String label) {
		if (multi == null)
			return null;
		List<KeyValuePair<Address>> values = multi.getValues(label);
		// An empty selection for the label gives null rather than an empty MultiValue.
		if (values.size() == 0)
			return null;
		return new MultiValue<Address>(values);
	}

	private static MultiValue<String> getMultiString(MultiValue<String> multi, String label) {
		if (multi == null)
			return null;
		List<KeyValuePair<String>> values = multi.getValues(label);
		// An empty selection for the label gives null rather than an empty MultiValue.
		if (values.size() == 0)
			return null;
		return new MultiValue<String>(values);
	}

	/**
	 * Returns -1 when there is no birthday, so -1 means "unknown" rather than an age. The age
	 * counts whole years: it is the difference of the calendar years, minus one if this year's
	 * birthday has not yet come. For example, born on 20 Oct 1990 and asked on 1 Mar 2024, 2024 -
	 * 1990 = 34, and moving the birth date forward gives 20 Oct 2024, which is after today, so the
	 * result is 33.
	 */
	private static int determineAge(Date birthday) {
		if (birthday == null)
			return -1;
		Calendar dateOfBirth = Calendar.getInstance();
		dateOfBirth.setTime(birthday);
		Calendar today = Calendar.getInstance();
		int age = today.get(Calendar.YEAR) - dateOfBirth.get(Calendar.YEAR);
		// Moves the birth date forward by the year difference, so comparing it with today shows
		// whether this year's birthday has passed.
		dateOfBirth.add(Calendar.YEAR, age);
		// Only a strictly later anniversary lowers the age, so on the birthday itself the full
		// year difference counts.
		if (today.before(dateOfBirth)) {
			age--;
		}
		return age;
	}

	/**
	 * Internal method. Performs as the name states: Obtains a changed value
	 * based on the given data.
	 * 
	 * @param oldValue
	 *            The old value, possibly {@code null}.
	 * @param valueClass
	 *            The class the value must conform to, that is assignable in a
	 *            {@link Class#isAssignableFrom(Class) fuzzy way} to be
	 *            returned.
	 * @param modifier
	 *            The modifying class.
	 * @return Instance of instead of {@code valueClass} that may be seen as
	 *         cloned but modified version of {@code oldValue}.
	 * @throws ClassCastException
	 *             Thrown of {@code valueClass} refers not to an object class
	 *             compatible with the result returned from
	 *             {@link ValueModifier#getModifiedValue(Object, Class)}.
	 */
	private static Object modifiedValue(Object oldValue, Class<?> valueClass, ValueModifier modifier) {
		// The modifier's result is dereferenced with no null check, so a modifier that returns
		// null causes a NullPointerException here rather than the ClassCastException this method
		// documents.
		Object modifiedValue = modifier.getModifiedValue(oldValue, valueClass);
		// isAssignableFrom accepts subclasses, so for example a HashSet result passes when
		// valueClass is Set.
		if (!valueClass.isAssignableFrom(modifiedValue.getClass())) {
			throw new ClassCastException(new StringBuilder(64).append(modifiedValue.getClass().getSimpleName())
					.append(" != ").append(valueClass.getSimpleName()).toString());
		}
		return modifiedValue;
	}

	/**
	 * Reflects {@link Object#equals(Object)}, but honors {@code null}.
	 * 
	 * @param o1
	 *            First object, may be {@code null}.
	 * @param o2
	 *            Second object, may be {@code null}.
	 * @return {@code true} if the two objects are equal or both
	 *         {@code null}, {@code false} if this fails.
	 */
	static boolean equals(Object o1, Object o2) {
		// Treats two nulls as equal, and a null first argument with a non-null second as unequal.
		// When o1 is not null, o1's own equals decides.
		if (o1 == o2)
			return true;
		if (o1 != null)
			return o1.equals(o2);
		return false;
	}
}
