/*
 * Collects a postal address in nine fields, fills them from a BBXUserAddress or the signed-in
 * user, and validates them against region, postcode and UK phone-length rules. Callers either
 * build a new address with buildAddress or get a map of changed fields with getChangedFields.
 * setType must be called before attach, because its code is passed to RegionLookup to choose the
 * allowed countries and regions. onAttachedToWindow binds the fields, loads countries and regions,
 * sets up autocomplete, text watchers and focus order, and populates the form. The country and
 * region fields update each other through text watchers, and refreshRegions rebuilds the region
 * suggestions. The field references are null until attach, so both validation methods need an
 * attached sheet.
 */
package com.calvitec.calvitec.views.account.settings;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.AddressBookHolder;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.config.BBXConfigCountry;
import com.calvitec.calvitec.models.config.BBXConfigRegion;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.models.user.BBXUserAddress;
import com.calvitec.calvitec.views.EditTextFormField;

import java.util.ArrayList;
import java.util.HashMap;

import app.api.RegionLookup;

public class SettingsAddressSheet extends LinearLayout {

    // The fields
    public EditTextFormField firstNameField;
    public EditTextFormField lastNameField;
    public EditTextFormField streetOneField;
    public EditTextFormField streetTwoField;
    public EditTextFormField cityField;
    public EditTextFormField regionField;
    public EditTextFormField zipField;
    public EditTextFormField countryField;
    public EditTextFormField phoneField;

    // Address object to populate from
    public BBXUserAddress address;
    /**
     * True when RegionLookup offers more than one country for this type. It decides whether the
     * country field is shown, whether getCountryCode reads it, and whether typing a region can
     * change the country.
     */
    public boolean multipleCountries = false;

    public ArrayList<BBXConfigCountry> countries;
    public ArrayList<BBXConfigRegion> regions;

    /**
     * The numeric code from getCode is what RegionLookup receives for countries, regions and the
     * allowed check.
     */
    public enum AddressType {
        NONE,
        BILLING,
        SHIPPING;

        public int getCode() {
            switch (this) {
                case BILLING:
                    return 1;
                case SHIPPING:
                    return 2;
            }

            // NONE falls through the switch and gets 5, which is also the code used until setType
            // is called.
            return 5;
        }
    }

    public AddressType type = AddressType.NONE;

    public SettingsAddressSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * If the user can't choose their country then the default country code is used
     */
    private String getCountryCode() {
        // The field text is trimmed and upper-cased before lookup; for example, " gb " becomes
        // "GB". An empty field gives null. With a single country the field text is ignored.
        if (multipleCountries) {
            if (countryField.getText().trim().length() > 0)
                return RegionLookup.countryCodeFor(countryField.getText().trim().toUpperCase());
            else
                return null;

        } else {
            return AddressBookHolder.getDefaultCountryCode();
        }
    }

    /**
     * Generates a BBXUserAddress based on the content of the fields, or null if required fields aren't
     * filled out, and optionally displays errors for those fields
     *
     * @param showErrors whether to display error states
     * @return an address with the filled out fields, or null if not ready
     */
    public BBXUserAddress buildAddress(boolean showErrors) {
        // streetTwoField is left out, which makes it optional. The loop stops at the first empty
        // field, so only that one shows an error. countryField is checked even when hidden; it
        // passes because attach fills it with the default country name.
        EditTextFormField[] fields = new EditTextFormField[]{
                firstNameField, lastNameField, streetOneField, cityField, regionField, zipField, countryField, phoneField
        };

        for (EditTextFormField field : fields) {
            if (field.getText() == null || field.getText().length() == 0) {
                if (showErrors)
                    field.showRequiredError();
                return null;
            }
        }

        String country = getCountryCode();
        // The region is stored as the code looked up from the typed text, not as the text itself.
        String region = RegionLookup.regionCodeFor(regionField.getText());

        // The checks run in order: region, then postcode, then UK phone. The first failure returns
        // null, so at most one invalid error is shown per call.
        if (!RegionLookup.isAllowed(region, country, type.getCode())) {
            if (showErrors)
                regionField.showInvalidError();
            return null;
        }

        if (!AddressBookHolder.isPostcodeValid(zipField.getText(), country)) {
            if (showErrors)
                zipField.showInvalidError();
            return null;
        }

        // Only in the UK region, a phone number under 9 characters is rejected; for example,
        // "0123456" has 7 and fails.
        if (Region.isUk() && phoneField.getText().length() < 9) {
            if (showErrors)
                phoneField.showInvalidError();
            return null;
        }

        // The constructor takes street, city, postcode, phone and country before the names and
        // region, which differs from the form order, so keep this argument order when changing it.
        return new BBXUserAddress(
                streetOneField.getText(),
                streetTwoField.getText(),
                cityField.getText(),
                zipField.getText(),
                phoneField.getText(),
                country,
                firstNameField.getText(),
                lastNameField.getText(),
                region
        );
    }

    /**
     * Give this method the previous address and it will return the changed fields,
     * reporting errors for any non-compliant fields
     */
    public HashMap<String, String> getChangedFields(BBXUserAddress previous, boolean showErrors) {
        // Mapped with {value, previous value, field name}
        HashMap<String, String> results = new HashMap<>();

        String country = getCountryCode();
        String region = RegionLookup.regionCodeFor(regionField.getText());

        // The region check runs before the comparison. Unlike buildAddress, empty fields are not
        // errors here; they are simply left out of the result.
        if (!RegionLookup.isAllowed(region, country, type.getCode())) {
            if (showErrors)
                regionField.showInvalidError();
            return null;
        }

        // Each row holds the new value, the previous value and the key used in the result. Region
        // and country are compared as codes and the rest as raw text. previous must not be null.
        String[][] pairs = {
                {firstNameField.getText(), previous.getFirstName(), "firstname"},
                {lastNameField.getText(), previous.getLastName(), "lastname"},
                {streetOneField.getText(), previous.getStreet1(), "street1"},
                {streetTwoField.getText(), previous.getStreet2(), "street2"},
                {cityField.getText(), previous.getCity(), "city"},
                {region, previous.getState(), "state_province"},
                {zipField.getText(), previous.getPostcode(), "postcode"},
                {country, previous.getCountry(), "country"},
                {phoneField.getText(), previous.getTelephone(), "telephone"}
        };

        for (String[] pair : pairs) {
            // An entry is added only when the new value is non-empty and differs ignoring case.
            // For example, "london" against "London" gives no entry. A cleared street2 is also
            // left out, so this map cannot clear a field.
            if (pair[0] != null && pair[0].length() > 0 && !pair[0].equalsIgnoreCase(pair[1]))
                results.put(pair[2], pair[0]);
        }

        // These checks run after the map is built, but a failure still returns null and discards
        // the map.
        if (Region.isUk() && phoneField.getText().length() < 9) {
            if (showErrors)
                phoneField.showInvalidError();
            return null;
        }

        if (!AddressBookHolder.isPostcodeValid(zipField.getText(), country)) {
            if (showErrors)
                zipField.showInvalidError();
            return null;
        }

        // An empty map means nothing changed. A null result means some input was invalid.
        return results;
    }

    /**
     * Populates the form with a given address
     */
    public void populateFields(BBXUserAddress address) {
        // The address is always stored, but the fields are only filled once they are bound;
        // otherwise onAttachedToWindow calls this again with the stored address.
        this.address = address;

        if (firstNameField != null) {
            firstNameField.setText(address == null ? "" : address.getFirstName());
            lastNameField.setText(address == null ? "" : address.getLastName());
            streetOneField.setText(address == null ? "" : address.getStreet1());
            streetTwoField.setText(address == null ? "" : address.getStreet2());
            cityField.setText(address == null ? "" : address.getCity());
            regionField.setText(address == null ? "" : address.getState());
            zipField.setText(address == null ? "" : address.getPostcode());
            // With no address, the country shows the default country's name instead of an empty
            // field.
            countryField.setText(RegionLookup.countryNameFor(address == null ? AddressBookHolder.getDefaultCountryCode() : address.getCountry()));
            phoneField.setText(address == null ? "" : address.getTelephone());

            BBXUser user = UserSession.getUser();

            if (user != null) {
                // The user's names fill in only where the address gave an empty name, so an
                // address's own names are never overwritten.
                if (firstNameField.getText() == null || firstNameField.getText().length() == 0)
                    firstNameField.setText(user.getFirstName());

                if (lastNameField.getText() == null || lastNameField.getText().length() == 0)
                    lastNameField.setText(user.getLastName());
            }
        }
    }

    public final void refreshRegions() {
        // Uses the current country code, which can be null when the country field is empty. Each
        // region adds its name and, if different, its code; for example, a region named
        // "California" with code "CA" adds both to the suggestions.
        regions = RegionLookup.regionsFor(type.getCode(), getCountryCode());
        ArrayList<String> strings = new ArrayList<>();

        for (BBXConfigRegion region : regions) {
            strings.add(region.getRegionName());

            if (!region.getRegionCode().equals(region.getRegionName())) {
                strings.add(region.getRegionCode());
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, strings);

        // Suggestions attach only when the inner edit text is an AutoCompleteTextView; otherwise
        // the list is built but not shown.
        if (regionField != null && regionField.getEditText() instanceof AutoCompleteTextView)
            ((AutoCompleteTextView) regionField.getEditText()).setAdapter(adapter);
    }

    public static final int DEFAULT_INDEX = 0;

    public AddressType getType() {
        return type;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        firstNameField = (EditTextFormField) findViewById(R.id.first_name_field);
        lastNameField = (EditTextFormField) findViewById(R.id.last_name_field);
        streetOneField = (EditTextFormField) findViewById(R.id.street_one_field);
        streetTwoField = (EditTextFormField) findViewById(R.id.street_two_field);
        cityField = (EditTextFormField) findViewById(R.id.city_field);
        regionField = (EditTextFormField) findViewById(R.id.region_field);
        zipField = (EditTextFormField) findViewById(R.id.zip_field);
        countryField = (EditTextFormField) findViewById(R.id.country_field);
        phoneField = (EditTextFormField) findViewById(R.id.phone_field);

        // Set the titles
        firstNameField.setTitle(getResources().getString(R.string.address_first_name));
        lastNameField.setTitle(getResources().getString(R.string.address_last_name));
        streetOneField.setTitle(getResources().getString(R.string.address_address_one));
        streetTwoField.setTitle(getResources().getString(R.string.address_address_two_optional));
        cityField.setTitle(getResources().getString(R.string.address_city));
        regionField.setTitle(getResources().getString(R.string.address_region));
        zipField.setTitle(getResources().getString(R.string.address_zip));
        countryField.setTitle(getResources().getString(R.string.address_country));
        phoneField.setTitle(getResources().getString(R.string.address_phone));

        // Phone is the last field in every focus order, so its keyboard action is Done.
        phoneField.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);

        // The layout editor skips all lookups and wiring and only shows the titles.
        if (!isInEditMode()) {

            regionField.setAutoComplete(true);
            countryField.setAutoComplete(true);

            // The default country name is set before populateFields, which replaces it when the
            // address has a country.
            countryField.setText(RegionLookup.countryNameFor(AddressBookHolder.getDefaultCountryCode()));

            countries = RegionLookup.countriesFor(type.getCode());
            multipleCountries = countries.size() > 1;
            // The first load passes no country; the refreshRegions call further down replaces it
            // using the country code.
            regions = RegionLookup.regionsFor(type.getCode(), null);

            // Region and Country
            countryField.setVisibility(multipleCountries ? VISIBLE : GONE);
            // Populate the contents of the form
            populateFields(address);

            ArrayList<String> strings = new ArrayList<>();

            // Country suggestions list each code first, then the name if it differs from the code.
            for (BBXConfigCountry country : countries) {
                strings.add(country.getCountryCode());

                if (!country.getCountryName().equals(country.getCountryCode())) {
                    strings.add(country.getCountryName());
                }
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, strings);

            if (countryField != null && countryField.getEditText() instanceof AutoCompleteTextView)
                ((AutoCompleteTextView) countryField.getEditText()).setAdapter(adapter);

            // Editing the country rebuilds the region suggestions for the new country.
            countryField.externalTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    refreshRegions();
                }
            };

            regionField.externalTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // When a typed region belongs to a known country, the country field is
                    // switched to that country's name and the region suggestions are rebuilt. This
                    // only happens when the user can choose a country.
                    if (multipleCountries) {
                        BBXConfigCountry country = RegionLookup.countryOfRegion(editable.toString());

                        if (country != null && countryField != null) {
                            countryField.setText(country.getCountryName());
                            refreshRegions();
                        }
                    }
                }
            };

            // Zip codes get a numeric keyboard only in the US and Spain regions; elsewhere they
            // take text.
            if (Region.isUs() || Region.isSpain()) {
                zipField.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                zipField.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
            }

            phoneField.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);


            // Run after populateFields, so the suggestions match the populated country.
            refreshRegions();


            firstNameField.setNextFocusable(lastNameField);
            lastNameField.setNextFocusable(streetOneField);
            streetOneField.setNextFocusable(streetTwoField);
            streetTwoField.setNextFocusable(cityField);
            cityField.setNextFocusable(regionField);
            regionField.setNextFocusable(zipField);

            // The country field joins the focus chain only when it is visible; otherwise zip goes
            // straight to phone.
            if (multipleCountries) {
                zipField.setNextFocusable(countryField);
                countryField.setNextFocusable(phoneField);
            } else {
                zipField.setNextFocusable(phoneField);
            }
        }
    }

    /**
     * Only stores the type; the country and region lists use it at the next attach or
     * refreshRegions call.
     */
    public void setType(AddressType type) {
        this.type = type;
    }


}
