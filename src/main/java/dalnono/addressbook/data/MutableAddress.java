/*
 * Address whose setters are re-declared as public overrides that only delegate to Address, so
 * callers can edit it. The copy constructor reads the source's fields directly, so the new object
 * starts with the same street, zip, city, country code and country.
 */
package dalnono.addressbook.data;

public final class MutableAddress extends Address
{
    public MutableAddress(Address address)
    {
        super(address.street,address.zip,address.city,address.countryCode,address.country);
    }
    
    public MutableAddress(String street, String zip, String city, String countryCode, String country)
    {
        super(street, zip, city, countryCode, country);
    }
    
    @Override
    public void setStreet(String street)
    {
        super.setStreet(street);
    }
    
    @Override
    public void setZip(String zip)
    {
        super.setZip(zip);
    }
    
    @Override
    public void setCity(String city)
    {
        super.setCity(city);
    }
    
    @Override
    public void setCountry(String country)
    {
        super.setCountry(country);
    }
    
    @Override
    public void setCountryCode(String code)
    {
        super.setCountryCode(code);
    }
}
