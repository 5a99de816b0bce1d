/*
 * Lists the contacts held in PermissionHelper.contacts under sticky first-letter headers, with an
 * A–Z strip beside the list for fast scrolling. Tapping a contact closes this screen, builds an
 * address from the contact, validates it, and copies the valid fields into the static
 * sharedHostScreen form. Any failure is reported in an error modal. onCreateView sets up
 * letterIndex, adapter and listView, and BrandLetterTouchListener reads all three, so touches only
 * work after the view exists.
 */
package app.shop;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.controllers.AddressBookHolder;
import com.calvitec.calvitec.models.general.BBXContact;
import com.calvitec.calvitec.models.user.BBXUserAddress;

import java.util.ArrayList;

import app.api.PermissionHelper;
import app.api.RegionLookup;
import app.modal.ErrorFragment;
import utils.DimensionUtils;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BrandListFragment2 extends Fragment {
  /**
   * This is static and must hold an AddressFragment before any item is tapped, because the
   * click handler casts it without a check.
   */
  public static AddressFragment sharedHostScreen;
  public View rootView;
  public StickyListHeadersListView listView;
  public BrandAdapter adapter;
  /**
   * Holds 29 chars for 27 letter views; BrandLetterTouchListener finds a letter's position here
   * and adds a touch offset to it.
   */
  public char[] letterIndex;
  /**
   * When true, a tap toggles the cart drawer after the back press.
   */
  public boolean returnToNavigation;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_brand_list, container, false);
    listView = (StickyListHeadersListView) rootView.findViewById(R.id.list);
    adapter = new BrandAdapter(getActivity());
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // The click position is used directly as an index into the adapter's contact list.
        BBXContact contact = adapter.contacts.get(position);
        contact.setContactFields(getActivity().getBaseContext());
        // Leaves this screen before the form is filled, so the text is written into
        // sharedHostScreen while it becomes visible again.
        getActivity().onBackPressed();
        if (returnToNavigation) {
          ((NavigationActivity) getActivity()).mainContainer.toggleCartDrawer();
        }

        AddressFragment addressForm = sharedHostScreen;
      BBXUserAddress address = new BBXUserAddress(contact.getStreet(), null, contact.getCity(),
       contact.getPostalCode(), null, contact.getCountry(), contact.getFirstName(),
                contact.getLastName(), contact.getRegion());
        // errors is null when the address passes. Otherwise it holds field labels, and the
        // branches below compare those labels with string resources to decide which fields to
        // fill.
        ArrayList<String> errors = AddressBookHolder.validateAddress(new int[]{
                6,
                7,
                1,
                2,
                3,
                5,
                8,
                4
        } , address, addressForm.getResources(), 2, true);
        String message;
        // Clean case: every field is copied, with a null contact value written as an empty string.
        // Country is written only on a multi-country form, and the region code is turned into a
        // display name.
        if (errors == null) {
          addressForm.firstNameField.setText(contact.getFirstName() != null ? contact.getFirstName() : "");
          addressForm.lastNameField.setText(contact.getLastName() != null ? contact.getLastName() : "");
          addressForm.street1Field.setText(contact.getStreet() != null ? contact.getStreet() : "");
          addressForm.cityField.setText(contact.getCity() != null ? contact.getCity() : "");
          addressForm.zipField.setText(contact.getPostalCode() != null ? contact.getPostalCode() : "");
          addressForm.phoneField.setText(contact.getPhone() != null ? contact.getPhone() : "");
          if(addressForm.isMultiCountry) {
            addressForm.countryField.setText(contact.getCountry() != null ? contact.getCountry() : "");
          }
          addressForm.regionField.setText(contact.getRegion() != null ? RegionLookup.regionNameFor(contact.getRegion()) : "");
        } else {
          // Each field is filled only when its label is absent from errors, so a failing field
          // keeps its current text. Here the country is written whatever the value of
          // isMultiCountry.
          message = addressForm.getString(R.string.city_capitalized);
          if(!errors.contains(message)) { addressForm.cityField.setText(contact.getCity() != null ? contact.getCity() : ""); }
          message = addressForm.getString(R.string.last_name_capitalized);
          if(!errors.contains(message)) { addressForm.lastNameField.setText(contact.getLastName() != null ? contact.getLastName() : ""); }
          message = addressForm.getString(R.string.first_name_capitalized);
          if(!errors.contains(message)) { addressForm.firstNameField.setText(contact.getFirstName() != null ? contact.getFirstName() : ""); }
          message = addressForm.getString(R.string.zip_code_capitalized);
          if(!errors.contains(message)) { addressForm.zipField.setText(contact.getPostalCode() != null ? contact.getPostalCode() : ""); }
          message = addressForm.getString(R.string.phone_number_capitalized);
          if(!errors.contains(message)) { addressForm.phoneField.setText(contact.getPhone() != null ? contact.getPhone() : ""); }
          message = addressForm.getString(R.string.address_one_capitalized);
          if(!errors.contains(message)) { addressForm.street1Field.setText(contact.getStreet() != null ? contact.getStreet() : ""); }
          message = addressForm.getString(R.string.country_capitalized);
          if(!errors.contains(message)) { addressForm.countryField.setText(contact.getCountry() != null ? contact.getCountry() : ""); }
          // The region label comes from DimensionUtils instead of a string resource.
          message = DimensionUtils.regionLabel();
          if(!errors.contains(message)) { addressForm.regionField.setText(contact.getRegion() != null ? RegionLookup.regionNameFor(contact.getRegion()) : ""); }
        }
        // An empty but non-null list runs the else branch above, filling every field, and shows no
        // modal. Otherwise only the first error is shown, after the generic body text.
        if (errors != null && !errors.isEmpty()) {
          message = getResources().getString(R.string.invalid_contacts_body) + "\n" +  errors.get(0);
          ((NavigationActivity)getActivity()).showFragment(ErrorFragment.create(getResources().getString(R.string.invalid_contacts_title), message), "modal.error");
        }
      }
    });

    // Wire up the A-Z index list
    final int[] letterViews = {
        R.id.wild_letter,
        R.id.a_letter,
        R.id.b_letter,
        R.id.c_letter,
        R.id.d_letter,
        R.id.e_letter,
        R.id.f_letter,
        R.id.g_letter,
        R.id.h_letter,
        R.id.i_letter,
        R.id.j_letter,
        R.id.k_letter,
        R.id.l_letter,
        R.id.m_letter,
        R.id.n_letter,
        R.id.o_letter,
        R.id.p_letter,
        R.id.q_letter,
        R.id.r_letter,
        R.id.s_letter,
        R.id.t_letter,
        R.id.u_letter,
        R.id.v_letter,
        R.id.w_letter,
        R.id.x_letter,
        R.id.y_letter,
        R.id.z_letter
    };

    // The strip has 27 views, but this array has 29 chars: two '#' at the front and two 'Z' at the
    // end. BrandLetterTouchListener keeps the last match of a letter and indexes this array by it
    // plus an offset.
    letterIndex = "##ABCDEFGHIJKLMNOPQRSTUVWXYZZ".toCharArray();
    for(int i=0; i < letterViews.length; i++ ) {
      int resId = letterViews[i];
      TextView letterView = (TextView) rootView.findViewById(resId);
      letterView.setClickable(true);
      // Each listener is given its own TextView, so it can read which letter was pressed.
      letterView.setOnTouchListener(new BrandLetterTouchListener(this, letterView));
    }

    return rootView;
  }

  /**
   * Feeds contacts to the sticky list. The header id is the contact's first char, upper-cased,
   * which BrandLetterTouchListener matches against letterIndex.
   */
  public class BrandAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    public LayoutInflater inflater;
    public ArrayList<BBXContact> contacts;

    public BrandAdapter(Context context) {
      inflater = LayoutInflater.from(context);
      // Keeps a reference to the shared list, not a copy, so getCount and getView always read that
      // list's current contents.
      contacts = PermissionHelper.contacts;
    }

    @Override
    public long getHeaderId(int position) {
      // For example, "anna" gives 'A' and "3M" gives '#'. An accented first letter keeps its own
      // header, which no entry in letterIndex targets. An empty name makes charAt(0) throw.
      char firstChar = contacts.get(position).getName().toUpperCase().charAt(0);
      if (Character.isLetter(firstChar)) {
        return firstChar;
      }
      return '#';
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
      HeaderItemHolder holder;
      // A new header view is inflated and tagged with its holder only when none is recycled; a
      // recycled view reuses its tag.
      if (convertView == null) {
        holder = new HeaderItemHolder();
        convertView = this.inflater.inflate(R.layout.list_item_brand_header, parent, false);
        holder.headerText = (TextView) convertView.findViewById(com.facebook.R.id.text);
        convertView.setTag(holder);
      } else {
        holder = (HeaderItemHolder) convertView.getTag();
      }

      //set header text as first char in name, or "#" if it is not a letter
      String headerText = "" + contacts.get(position).getName().toUpperCase().charAt(0);
      if (!Character.isLetter(headerText.charAt(0))) {
        headerText = "#";
      }
      holder.headerText.setText(headerText);
      return convertView;
    }

    @Override
    public int getCount() {
      return contacts.size();
    }

    @Override
    public Object getItem(int position) {
      return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Row ids are simply the list positions.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      BrandItemHolder holder;
      if (convertView == null) {
        holder = new BrandItemHolder();
        convertView = inflater.inflate(R.layout.list_item_brand, parent, false);
        holder.nameText = (TextView) convertView.findViewById(com.facebook.R.id.text);
        convertView.setTag(holder);
      } else {
        holder = (BrandItemHolder) convertView.getTag();
      }
      holder.nameText.setText(contacts.get(position).getName());
      return convertView;
    }

    public class HeaderItemHolder {
      public TextView headerText;
    }

    public class BrandItemHolder {
      public TextView nameText;
    }
  }
}
