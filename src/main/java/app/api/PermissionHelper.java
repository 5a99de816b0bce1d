package app.api;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.models.general.BBXContact;

import java.util.ArrayList;

import app.shop.BrandListFragment2;

/**
 * Runtime permission checks and the device contacts that the address form's "fill from contacts"
 * list shows.
 */
public final class PermissionHelper {

    /**
     * Contacts with a non-empty display name, sorted A-Z; null until they are loaded.
     */
    public static ArrayList<BBXContact> contacts;

    private PermissionHelper() {
    }

    /**
     * Forgets what was read under the previous user's permissions.
     */
    public static void clearPermissions(Context context) {
        contacts = null;
        ContactsPermission.contactsRequested = false;
        ContactsPermission.contactsGranted = false;
    }

    /**
     * Reads the device contacts into {@link #contacts}.
     */
    public static void loadContacts(Context context) {
        ArrayList<BBXContact> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME },
                null, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE NOCASE ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(1);
                if (name != null && name.trim().length() > 0) {
                    list.add(new BBXContact(cursor.getLong(0), name.trim()));
                }
            }
            cursor.close();
        }
        contacts = list;
    }

    /**
     * After READ_CONTACTS is granted: loads the contacts and opens the contacts list for the
     * address form that asked for them.
     */
    public static void handleContactsGranted(Activity activity) {
        loadContacts(activity);
        if (activity instanceof NavigationActivity) {
            BrandListFragment2 contactsFragment = new BrandListFragment2();
            ((NavigationActivity) activity).pushPrimaryFragment(contactsFragment);
        }
    }
}
