package dalnono.addressbook.data;

import dalnono.addressbook.searching.IgnoreCaseComparable;
import dalnono.addressbook.searching.Searchable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * An address whose zip defaults to NO_ZIP. Formatting, map export and search all skip that
 * sentinel as if the zip were absent.
 */
public class Address implements Searchable, IgnoreCaseComparable {
	public static final String NO_ZIP = "-1";
	
	protected String street;
	protected String countryCode;
	protected String country;
	protected String city;
	protected String zip = NO_ZIP;


	/**
	 * @param pStreet The street
	 * @param pZip A zip or {@link #NO_ZIP}.
	 * @param pCity A city
	 * @param pCountryCode A country code
	 * @param pCountry The country's name
	 */
	public Address(String pStreet, String pZip, String pCity, String pCountryCode, String pCountry) {
		setStreet(pStreet);
		setZip(pZip);
		setCity(pCity);
		setCountryCode(pCountryCode);
		setCountry(pCountry);
	}

	private static final String STREET = "Street";
	private static final String ZIP = "ZIP";
	private static final String COUNTRY_CODE = "CountryCode";
	private static final String COUNTRY = "Country";
	private static final String CITY = "City";
	
	/**
	 * Only keys present with a non-null value are copied; missing keys leave the field null, or
	 * NO_ZIP for the zip.
	 */
	public Address(Map<?, ?> rawAddress) {
		Object obj;

		obj = rawAddress.get(STREET);
		if (obj != null) {
			street = obj.toString();
		}
		obj = rawAddress.get(ZIP);
		if (obj != null) {
			zip = obj.toString();
		}
		obj = rawAddress.get(CITY);
		if (obj != null) {
			city = obj.toString();
		}
		obj = rawAddress.get(COUNTRY);
		if (obj != null) {
			country = obj.toString();
		}
		obj = rawAddress.get(COUNTRY_CODE);
		if (obj != null) {
			countryCode = obj.toString();
		}
	}
	
	protected void setStreet(String street) {
		this.street = street;
	}
	
	protected void setZip(String zip) {
		this.zip = zip;
	}
	
	protected void setCity(String city) {
		this.city = city;
	}
	
	protected void setCountry(String country) {
		this.country = country;
	}
	
	protected void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getStreet() {
		return street;
	}
	
	public String getZip() {
		return zip;
	}
	
	public String getCity() {
		return city;
	}
	
	public String getCountry() {
		return country;
	}
	
	public String getCountryCode() {
		return countryCode;
	}
	
	/**
	 * Skips null, empty and NO_ZIP values and returns whether anything was written, so callers
	 * know which separator the next part needs. A space takes precedence over a comma.
	 */
	private boolean append(StringBuilder build, Object o, boolean space, boolean comma) {
		if (o != null && !"".equals(o)) {
			if (!o.equals(Address.NO_ZIP)) {
				if (space) {
					build.append(" ");
				} else if (comma) {
					build.append(", ");
				}
				build.append(o);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same skipping rules as append, but a line break is used as the separator instead of a comma.
	 */
	private boolean appendWithLineBreak(StringBuilder build, Object o, boolean space, boolean lineBreak) {
		if (o != null && !"".equals(o)) {
			if (!o.equals(Address.NO_ZIP)) {
				if (space) {
					build.append(" ");
				} else if (lineBreak) {
					build.append("\n");
				}
				build.append(o);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * @return Street, ZIP, City and Country, leaving out empty parts
	 */
	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder();
		// The zip follows the street after a comma and the city follows with a space, e.g. "Main
		// St, 12345 Springfield, Country". Without a zip the city follows the street after a comma,
		// and a part with nothing written before it gets no separator.
		boolean appended = append(ret, getStreet(), false, false);
		boolean zipAppended = append(ret, getZip(), false, appended);
		boolean cityAppended = append(ret, getCity(), zipAppended, appended);
		append(ret, getCountry(), false, appended || zipAppended || cityAppended);
		return ret.toString();
	}
	
	/**
	 * Prints the address with line breaks. First line is the street. Second line the zip and city.
	 * Third line the country name. Fourth line the country code.
	 */
	public String toStringWithLineBreak() {
		StringBuilder ret = new StringBuilder();
		boolean appended = appendWithLineBreak(ret, getStreet(), false, false);
		// The city goes on the zip's line after a space when a zip was written. Otherwise it
		// starts a new line only if the street was written.
		boolean zipAppended = appendWithLineBreak(ret, getZip(), false, appended);
		boolean cityAppended = appendWithLineBreak(ret, getCity(), zipAppended, appended && !zipAppended);
		boolean countryAppended = appendWithLineBreak(ret, getCountry(), false, appended || zipAppended || cityAppended);
		appendWithLineBreak(ret, getCountryCode(), false, appended || zipAppended || cityAppended || countryAppended);
		return ret.toString();
	}
	
	/**
	 * @return A Map describing the address, using the same keys as the raw address map
	 */
	public Map<String, String> toMap() {
		// The zip is left out entirely when it is NO_ZIP, so a reader of this map falls back to
		// the default.
		Map<String, String> map = new HashMap<String, String>();
		map.put(STREET, street);
		if (!NO_ZIP.equals(zip))
			map.put(ZIP, String.valueOf(zip));
		map.put(COUNTRY_CODE, countryCode);
		map.put(COUNTRY, country);
		map.put(CITY, city);
		return map;
	}

	@Override
	public void addSearchStringsToList(List<Object> searchObjects, String propertyLabel) {
		searchObjects.add(getStreet());
		if (!NO_ZIP.equals(getZip())) {
			searchObjects.add(getZip());
		}
		searchObjects.add(getCity());
		searchObjects.add(getCountryCode());
		searchObjects.add(getCountry());
	}
	
	/**
	 * Compares all fields of this address with the fields of a passed address, ignoring case. If the Object other
	 * is not an Address, this compares the concatenated String of this address (@see {@link Address#toString()})
	 * with the String of the other object.
	 * @param other another address or a String
	 * @return True if the fields of both addresses are equal. False if the fields are different.
	 */
	@Override
	public boolean equalsIgnoreCase(Object other) {
		if (other instanceof Address) {
			Address otherAddress = (Address) other;
			// Missing fields are equal only to missing fields, as in equals. The zip is compared
			// case-sensitively and null-tolerantly.
			if (equalsIgnoreCase(street, otherAddress.street) && equalsIgnoreCase(countryCode, otherAddress.countryCode) &&
					equalsIgnoreCase(country, otherAddress.country) && equalsIgnoreCase(city, otherAddress.city) && 
					Objects.equals(zip, otherAddress.zip)) {
				return true;
			} else {
				return false;
			}
		} else {
			// A null other throws NullPointerException here.
			return toString().equalsIgnoreCase(other.toString());
		}
	}
	
	private static boolean equalsIgnoreCase(String s1, String s2) {
		return s1 == null ? s2 == null : s1.equalsIgnoreCase(s2);
	}
	
	/**
	 * Compares all fields of this address with the fields of a passed address. If the Object other is not an 
	 * Address, this compares the concatenated String of this address (@see {@link Address#toString()})
	 * with the String of the other object.
	 * @param other another address or a String
	 * @return True if the fields of both addresses are equal. False if the fields are different or other is null.
	 */
	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if (other == null) {
			return false;
		}
		if (other instanceof Address) {
			Address otherAddress = (Address) other;
			// Field comparison goes through ContactProperty.equals, with the zip compared exactly.
			// A non-Address is matched by its toString text.
			if (ContactProperty.equals(street, otherAddress.street) && ContactProperty.equals(countryCode, otherAddress.countryCode) &&
					ContactProperty.equals(country, otherAddress.country) && ContactProperty.equals(city, otherAddress.city) && 
					Objects.equals(zip, otherAddress.zip)) {
				return true;
			} else {
				return false;
			}
		} else {
			return toString().equals(other.toString());
		}
	}
	
	public MutableAddress mutableClone() {
		return new MutableAddress(this);
	}
}
