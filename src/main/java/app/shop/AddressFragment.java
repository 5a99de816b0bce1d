/*
 * Form screen that collects an address, prefills the name fields from the signed-in user,
 * validates the entry and hands it to the address book for saving. onCreate must run before
 * onCreateView, because it loads the country list. onCreateView then uses the size of that list to
 * choose between a single-country layout and a multi-country layout that has an autocomplete
 * country field. In the multi-country layout, text watchers on the country and region fields call
 * updateRegions so the region suggestions follow the chosen country. Saving either shows the first
 * validation error in a modal, or pushes a loading screen and starts the save with callbacks back
 * to this fragment.
 */
package app.shop;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.controllers.AddressBookHolder;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.config.BBXConfig;
import com.calvitec.calvitec.models.config.BBXConfigCountry;
import com.calvitec.calvitec.models.config.BBXConfigRegion;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.models.user.BBXUserAddress;

import java.util.ArrayList;

import app.api.ConfigManager;
import app.api.ContactsPermission;
import app.api.RegionLookup;
import app.input.KeyboardController;
import app.modal.ErrorFragment;
import app.modal.LoadingFragment;
import app.ui.BaseFragment;
import utils.DimensionUtils;
import androidx.core.app.ActivityCompat;

public class AddressFragment extends BaseFragment implements KeyboardController {

    /**
     * Matches the int default of addressType, which onCreate treats as needing restore.
     */
    public static final int defaultType = 0;

    /**
     * View references are assigned in onCreateView and are null before it runs; countryField also
     * stays null in the single-country layout.
     */
    public EditText firstNameField;
    public EditText lastNameField;
    public EditText street1Field;
    public EditText street2Field;
    public AutoCompleteTextView countryField;
    public EditText cityField;
    public AutoCompleteTextView regionField;
    public EditText zipField;
    public EditText phoneField;
    public TextView contactsLink;
    public RelativeLayout rootLayout;

    /**
     * countries is set in onCreate only when the config loads, and stays null otherwise; regions
     * is replaced by each updateRegions call.
     */
    public ArrayList<BBXConfigCountry> countries;
    public ArrayList<BBXConfigRegion> regions;
    /**
     * Set in onCreateView and read by getSelectedCountryCode, so calls made before onCreateView
     * always take the single-country path.
     */
    public boolean isMultiCountry = false;
    /**
     * May be set by the creator before onCreate. RegionLookup receives 1 when this is 1, and 2 for
     * any other value, including the default 0.
     */
    public int addressType;
    /**
     * When true, onCreateView focuses the first-name field and asks for the soft keyboard.
     */
    public boolean focusOnCreate = true;

    /**
     * Gets the code in one of three ways. In the multi-country layout it maps the trimmed,
     * upper-cased country text through RegionLookup, for example " us " becomes
     * countryCodeFor("US"), and it returns null for blank text. Otherwise it uses the first
     * configured country, or Region's current code when no countries are loaded.
     */
    public final String getSelectedCountryCode() {
        if (isMultiCountry) {
            if (countryField.getText().toString().trim().length() > 0) {
                return RegionLookup.countryCodeFor(countryField.getText().toString().trim().toUpperCase());
            } else {
                return null;
            }

        } else if (countries != null && countries.size() > 0) {
            return countries.get(0).getCountryCode();
        } else {
            return Region.getCountryCode();
        }
    }

    /**
     * Reloads regions for the current address type and selected country, then rebuilds the region
     * suggestions. Each region adds its name and, when it differs, its code, so a region named
     * Ontario with code ON offers both entries, while a region whose code equals its name appears
     * once.
     */
    public final void updateRegions() {
        String selectedCountryCode = getSelectedCountryCode();
        regions = RegionLookup.regionsFor(
                (addressType == 1) ? 1 : 2
                , selectedCountryCode
        );

        ArrayList<String> regionsList = new ArrayList<>();
        for (BBXConfigRegion region : regions) {
            regionsList.add(region.getRegionName());
            if (!region.getRegionCode().equals(region.getRegionName())) {
                regionsList.add(region.getRegionCode());
            }
        }
        // Uses getActivity, so this must run while the fragment is attached.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity().getBaseContext(), R.layout.simple_text_item_province, regionsList);
        regionField.setAdapter(adapter);
    }

    @Override
    public void hideKeyboard() {
        // Uses rootLayout's window token, so this only works after onCreateView has set
        // rootLayout.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The type is restored only when a saved state exists and addressType is still the default.
        if (savedInstanceState != null && addressType == defaultType) {
            // A type set by the creator before recreation wins over the saved one. The "type" key
            // must match the one written in onSaveInstanceState.
            String type = savedInstanceState.getString("type");
            addressType = androidx.room.EnumHelpers.parseAddressFragmentType(type);
        }

        BBXConfig bbxConfig = ConfigManager.getConfig();
        // With no config, countries stays null and onCreateView falls back to the single-country
        // layout.
        if (bbxConfig == null) {
            showMessage(R.string.address_load_config_error_title, R.string.address_load_config_error_body);
        } else {
            countries = RegionLookup.countriesFor(
                    (addressType == 1) ? 1 : 2
            );

            // An empty list shows the error and leaves regions unset until updateRegions runs in
            // onCreateView.
            if (countries.size() == 0) {
                showMessage(R.string.address_load_config_error_title, R.string.address_load_config_error_body);
            } else {
                // No country is selected yet, so null is passed as the country.
                regions = RegionLookup.regionsFor(
                        (addressType == 1) ? 1 : 2, null
                );
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        RelativeLayout view = (RelativeLayout)layoutInflater.inflate(R.layout.fragment_address, viewGroup, false);
        view.setBackgroundColor(Color.WHITE);
        this.rootLayout = view;
        firstNameField = view.findViewById(R.id.first_name);
        lastNameField = view.findViewById(R.id.last_name);
        street1Field = view.findViewById(R.id.street1);
        street2Field = view.findViewById(R.id.street2);
        phoneField = view.findViewById(R.id.phone_number);

        // Only the names are prefilled; with no signed-in user, both fields start empty.
        BBXUser user = UserSession.getUser();
        if (user != null) {
            firstNameField.setText(user.getFirstName());
            lastNameField.setText(user.getLastName());
        }

        // One country, or none, keeps the single-country layout.
        isMultiCountry = (countries != null && countries.size() > 1);

        // Each layout has its own city, region and zip views. Here the next-focus chain runs city,
        // zip, region, phone.
        if (!isMultiCountry) {
            view.findViewById(R.id.multi_country_layout).setVisibility(View.GONE);
            cityField = view.findViewById(R.id.city_single);
            regionField = view.findViewById(R.id.region_single);
            zipField = view.findViewById(R.id.zip_single);
            cityField.setNextFocusDownId(R.id.zip_single);
            zipField.setNextFocusDownId(R.id.region_single);
            regionField.setNextFocusDownId(R.id.phone_number);
        } else {
            // In this layout the focus order is city, region, country, zip, phone.
            view.findViewById(R.id.single_country_layout).setVisibility(View.GONE);
            cityField = view.findViewById(R.id.city);
            regionField = view.findViewById(R.id.region);
            countryField = view.findViewById(R.id.country);
            zipField = view.findViewById(R.id.zip);
            cityField.setNextFocusDownId(R.id.region);
            regionField.setNextFocusDownId(R.id.country);
            countryField.setNextFocusDownId(R.id.zip);
            zipField.setNextFocusDownId(R.id.phone_number);


            // Suggestions list each country's code and then its name when it differs, which is the
            // reverse of the region list's order.
            ArrayList<String> countriesList = new ArrayList<>();
            for (BBXConfigCountry country : countries) {
                countriesList.add(country.getCountryCode());
                if (!country.getCountryName().equals(country.getCountryCode())) {
                    countriesList.add(country.getCountryName());
                }
            }

            ArrayAdapter<String> countriesAdapter = new ArrayAdapter<String>(getActivity().getBaseContext(), R.layout.simple_text_item_province, countriesList);
            countryField.setAdapter(countriesAdapter);
            countryField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Any edit to the country text reloads the regions, whether the country was
                    // typed or picked.
                    updateRegions();
                }
            });
        }

        cityField.setHint(getStringSafe(R.string.city_capitalized));
        zipField.setHint(getStringSafe(R.string.zip_code_capitalized));
        regionField.setHint(DimensionUtils.getRegionHint());
        regionField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When RegionLookup ties the region text to a country, the country field is set to
                // that country's name. That write fires the country watcher, which already calls
                // updateRegions, so the regions reload twice. This watcher never writes the region
                // field, so it does not loop.
                if (isMultiCountry) {
                    BBXConfigCountry countrySelected = RegionLookup.countryOfRegion(s.toString());
                    if (countrySelected != null && countryField != null) {
                        countryField.setText(countrySelected.getCountryName());
                        updateRegions();
                    }
                }
            }
        });
        // The zip keyboard is numeric only when Region reports the US or Spain; every other region
        // gets a text keyboard.
        if (Region.isUs() || Region.isSpain()) {
            zipField.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            zipField.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        // Fills the region suggestions once the fields exist. This also covers the case where
        // onCreate left regions unset.
        updateRegions();

        Button saveButton = view.findViewById(R.id.save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the multi-country layout, a blank country field gives a null country code,
                // and validation receives that null.
                String countryCodeSelected = getSelectedCountryCode();
                // The typed region text is resolved through RegionLookup.regionNameFor before it
                // goes into the address.
                String regionSelected = RegionLookup.regionNameFor(regionField.getText().toString());

                BBXUserAddress address = new BBXUserAddress(
                        street1Field.getText().toString(),
                        street2Field.getText().toString(),
                        cityField.getText().toString(),
                        zipField.getText().toString(),
                        phoneField.getText().toString(),
                        countryCodeSelected,
                        firstNameField.getText().toString(),
                        lastNameField.getText().toString(),
                        regionSelected
                );

                ArrayList<String> errors = AddressBookHolder.validateAddress(
                        new int[] {6, 7, 1, 2, 3, 5, 8},
                        address,
                        getResources(),
                        2,
                        Boolean.FALSE
                );

                // Validation returns null when the address passes; otherwise only the first
                // message is shown.
                if (errors != null) {
                    StringBuilder messageBuilder = new StringBuilder();
                    messageBuilder.append(getResources().getString(R.string.please_correct_the_following));
                    messageBuilder.append("\n");
                    messageBuilder.append(errors.get(0));

                    ErrorFragment modalFragment = ErrorFragment.create(getResources().getString(R.string.invalid_fields_title), messageBuilder.toString());
                    ((NavigationActivity)getActivity()).showFragment(modalFragment, "modal.error");
                } else {
                    // The keyboard is hidden and the loading screen is pushed before the save
                    // starts. The error callback wraps this fragment and is passed on inside
                    // AddressCallback.
                    ErrorBackCallback errorBackCallback = new ErrorBackCallback(AddressFragment.this);
                    hideKeyboard();
                    getNavigationActivity().pushCartFragment(LoadingFragment.create(
                            getResourceString(R.string.saving_address_loading_subtitle)));

                    AddressBookHolder.saveAddress(address, new AddressCallback(AddressFragment.this, errorBackCallback));
                }
            }
        });

        saveButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "lineto-brown-pro-bold.ttf"));

        if (focusOnCreate) {
            firstNameField.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(firstNameField, 0);
            inputMethodManager.toggleSoftInput(0, 0);
        }

        contactsLink = view.findViewById(R.id.fill_from_contacts);
        contactsLink.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "lineto-brown-pro-bold.ttf"));
        contactsLink.setClickable(true);
        contactsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches first hide the keyboard and pop the back stack.
                hideKeyboard();
                ((NavigationActivity)getActivity()).popBackStackSafely();
                if (ContactsPermission.hasContactsPermission() == false) {
                    // ask for permission; the contacts screen then fills this form
                    BrandListFragment2.sharedHostScreen = AddressFragment.this;
                    // The activity's permission-result handler receives request code 1 together
                    // with the READ_CONTACTS outcome.
                    ActivityCompat.requestPermissions(getNavigationActivity(), new String[]{Manifest.permission.READ_CONTACTS}, 1);
                } else {
                    // push contacts screen
                    NavigationActivity activity = (NavigationActivity) getActivity();
                    BrandListFragment2 contactsFragment = new BrandListFragment2();
                    // Both branches set this static field, so whichever path opens the contacts
                    // screen reaches this fragment through it, and the field keeps pointing here
                    // until it is replaced.
                    BrandListFragment2.sharedHostScreen = AddressFragment.this;
                    app.api.PermissionHelper.loadContacts(activity);
                    // Set before the push, so the contacts screen has this flag from the start.
                    contactsFragment.returnToNavigation = true;
                    activity.pushPrimaryFragment(contactsFragment);
                }
            }
        });

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes addressType as a name under "type", which onCreate parses back after recreation.
        outState.putString(
                "type",
                androidx.room.EnumHelpers.getCheckoutStepName(addressType)
        );
    }
}
