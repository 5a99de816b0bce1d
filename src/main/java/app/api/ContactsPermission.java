/*
 * Caches whether the READ_CONTACTS permission is granted, asking the system through the
 * UserSession context.
 */
package app.api;

import android.Manifest;
import android.content.pm.PackageManager;

import com.calvitec.calvitec.controllers.UserSession;
import androidx.core.content.ContextCompat;

public class ContactsPermission {

    public static boolean contactsRequested;
    public static boolean contactsGranted;

    /**
     * A granted answer is kept for the life of the process, while a denied answer is checked again
     * on every call.
     */
    public static boolean hasContactsPermission() {
        // Query if we don't have permission yet
        if (!contactsGranted) {
            contactsGranted = ContextCompat.checkSelfPermission(UserSession.getContext(), Manifest.permission.READ_CONTACTS) ==
                    PackageManager.PERMISSION_GRANTED;
        }

        return contactsGranted;
    }
}
