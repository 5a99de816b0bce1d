/*
 * Builds a device contact from its id and display name, then fills the address-form fields on
 * demand through three Contacts provider queries keyed on that id. The queries run in order:
 * names, then phone, then postal address. Each query reads only its first matching row, so a
 * contact with several phones or addresses contributes whichever row the provider returns first.
 * Every query result is closed after its first row is read.
 */
package com.calvitec.calvitec.models.general;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

/**
 * A device contact offered to fill an address form. The list holds the id and display name;
 * setContactFields reads the name parts, first phone number and first postal address.
 */
public class BBXContact
{
    /**
     * Passed as the string selection argument of all three queries in setContactFields.
     */
    private final long contactId;
    private final String name;
    private String firstName;
    private String lastName;
    private String phone;
    private String street;
    private String city;
    private String region;
    private String postalCode;
    private String country;

    public BBXContact(long contactId, String name)
    {
        this.contactId = contactId;
        this.name = name;
    }

    public long getContactId() { return contactId; }
    public String getName() { return name; }
    public String getFirstName() { return firstName; }
    public String getLastName() { return lastName; }
    public String getPhone() { return phone; }
    public String getStreet() { return street; }
    public String getCity() { return city; }
    public String getRegion() { return region; }
    public String getPostalCode() { return postalCode; }
    public String getCountry() { return country; }

    /**
     * Needs READ_CONTACTS. Fields with no data on the device stay null; a contact without name
     * parts takes its display name as the first name.
     */
    public void setContactFields(Context context)
    {
        ContentResolver resolver = context.getContentResolver();
        // The id is bound through selection arguments rather than placed in the selection text.
        String id = String.valueOf(contactId);

        // Structured names live in the generic Data table, so the MIMETYPE condition is what
        // limits rows to name data. Without it, columns 0 and 1 could come from other kinds of
        // rows.
        Cursor names = resolver.query(ContactsContract.Data.CONTENT_URI,
                new String[] { ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                        ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME },
                ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                new String[] { id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE }, null);
        // The resolver may return null instead of a cursor; the fields then keep their current
        // values.
        if (names != null) {
            if (names.moveToFirst()) {
                // Column indexes follow the projection order: 0 is the given name and 1 is the
                // family name.
                firstName = names.getString(0);
                lastName = names.getString(1);
            }
            names.close();
        }
        // Both parts null, as when no name row matched, makes the whole display name the first
        // name and leaves the last name null.
        if (firstName == null && lastName == null) {
            firstName = name;
        }

        // The Phone URI already holds only phone rows, so filtering on the contact id alone is
        // enough.
        Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id }, null);
        if (phones != null) {
            if (phones.moveToFirst()) {
                phone = phones.getString(0);
            }
            phones.close();
        }

        // Indexes 0 to 4 below map in order to street, city, region, postcode and country in this
        // projection.
        Cursor addresses = resolver.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
                new String[] { ContactsContract.CommonDataKinds.StructuredPostal.STREET,
                        ContactsContract.CommonDataKinds.StructuredPostal.CITY,
                        ContactsContract.CommonDataKinds.StructuredPostal.REGION,
                        ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
                        ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY },
                ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ?", new String[] { id }, null);
        if (addresses != null) {
            if (addresses.moveToFirst()) {
                street = addresses.getString(0);
                city = addresses.getString(1);
                region = addresses.getString(2);
                postalCode = addresses.getString(3);
                country = addresses.getString(4);
            }
            addresses.close();
        }
    }
}
