/*
 * Models one address with its Gson field names. A local copy can take edits keyed by those JSON
 * names, and the address can be formatted into display lines. Formatting goes through two static
 * helpers: join trims and drops blank parts within a line, and addPart drops empty lines.
 */
package com.calvitec.calvitec.models.user;

import java.util.ArrayList;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

/**
 * A saved address of the user's address book; also the body of a new address.
 */
public class BBXUserAddress {

    /**
     * Has no constructor parameter, so it is set only when Gson reads a stored address; a new
     * address body leaves it null.
     */
    @SerializedName("id")
    private Integer identifier;

    @SerializedName("firstname")
    private String firstName;

    @SerializedName("lastname")
    private String lastName;

    @SerializedName("street1")
    private String street1;

    @SerializedName("street2")
    private String street2;

    @SerializedName("city")
    private String city;

    @SerializedName("state_province")
    private String state;

    @SerializedName("postcode")
    private String postcode;

    @SerializedName("country")
    private String country;

    @SerializedName("telephone")
    private String telephone;

    /**
     * The parameter order differs from the field order, so positional callers must pass street1,
     * street2, city, postcode, telephone, country, first name, last name and then state.
     */
    public BBXUserAddress(String street1, String street2, String city, String postcode, String telephone,
                          String country, String firstName, String lastName, String state) {
        this.street1 = street1;
        this.street2 = street2;
        this.city = city;
        this.postcode = postcode;
        this.telephone = telephone;
        this.country = country;
        this.firstName = firstName;
        this.lastName = lastName;
        this.state = state;
    }

    public Integer getIdentifier() { return identifier; }
    public String getFirstName() { return firstName; }
    public String getLastName() { return lastName; }
    public String getStreet1() { return street1; }
    public String getStreet2() { return street2; }
    public String getCity() { return city; }
    public String getState() { return state; }
    public String getPostcode() { return postcode; }
    public String getCountry() { return country; }
    public String getTelephone() { return telephone; }

    /**
     * Applies changed fields, keyed by their JSON names as sent in an update, after the server
     * accepted them.
     */
    public void updateWithFields(Map<String, String> fields) {
        for (Map.Entry<String, String> field : fields.entrySet()) {
            String value = field.getValue();
            // Keys are JSON names, so "state_province" sets state. Any other key, including "id",
            // is ignored, which means the identifier can't change here.
            switch (field.getKey()) {
                case "firstname": firstName = value; break;
                case "lastname": lastName = value; break;
                case "street1": street1 = value; break;
                case "street2": street2 = value; break;
                case "city": city = value; break;
                case "state_province": state = value; break;
                case "postcode": postcode = value; break;
                case "country": country = value; break;
                case "telephone": telephone = value; break;
                default: break;
            }
        }
    }

    /**
     * The address on several lines: the name first when includeName is set, then the streets,
     * "city, state postcode" and the country. Empty parts are left out.
     */
    public String prettyPrintAddress(boolean includeName) {
        ArrayList<String> lines = new ArrayList<>();
        if (includeName) {
            addPart(lines, join(" ", firstName, lastName));
        }
        addPart(lines, join(", ", street1, street2));
        // Nested joins drop missing parts without leaving stray separators. For example, city
        // "Austin", state "TX" and postcode "78701" give "Austin, TX 78701", while only a postcode
        // gives "78701".
        addPart(lines, join(", ", city, join(" ", state, postcode)));
        addPart(lines, country);
        // When every part is blank the result is "", never null.
        return join("\n", lines.toArray(new String[0]));
    }

    static void addPart(ArrayList<String> parts, String part) {
        // A whitespace-only country passes this check but is dropped by the final join, which
        // skips blank lines.
        if (part != null && part.length() > 0) {
            parts.add(part);
        }
    }

    static String join(String separator, String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            // Blank parts are skipped and the rest are trimmed, so a separator appears only
            // between two kept parts. For example, join(", ", " ", "Apt 2") gives "Apt 2".
            if (part == null || part.trim().length() == 0) continue;
            if (builder.length() > 0) builder.append(separator);
            builder.append(part.trim());
        }
        return builder.toString();
    }
}
