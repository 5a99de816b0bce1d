/*
 * Defines the string keys that identify navigation menu entries, and getTitle maps each key to its
 * localized title from the app's string resources. A key is matched by its value, which is
 * sometimes different from its constant name, and any text that matches no branch comes back
 * unchanged as the title.
 */
package com.calvitec.calvitec.models.general;

import android.content.res.Resources;

import com.calvitec.calvitec.R;

public class MenuKeyStrings
{
    /**
     * getTitle compares these values, not the constant names; for example, FAVORITES holds
     * "Lists", so only the text "Lists" reaches the your_lists_capitalized resource. Changing a
     * value changes both what matches and what an unmatched key displays.
     */
    public static final String BOXES                = "Boxes";
    public static final String DISCOVER             = "Discover";
    public static final String FAVORITES            = "Lists";
    public static final String GIFT_SUBS            = "Gift Calvitec";
    public static final String HELP                 = "Help";
    public static final String LEGAL                = "Legal";
    public static final String LOGIN                = "Login";
    public static final String PRIVACY_POLICY       = "Privacy Policy";
    public static final String PROFILE              = "Profile";
    public static final String RAF                  = "Raf";
    public static final String SIGN_OUT             = "Sign Out";
    public static final String SIGN_UP              = "Sign Up";
    public static final String SUBSCRIBE            = "Subscribe";
    public static final String TERMS_CONDITIONS     = "Terms and Conditions";
    public static final String TEST_BOXES           = "Test Boxes";
    public static final String ACCOUNT              = "Account";

    /**
     * Uses exact, case-sensitive equals, so "discover" falls through to the final branch unchanged
     * while "Discover" returns R.string.discover_capitalized. A null fromMenu throws
     * NullPointerException at the first comparison. Branches are independent, so their order does
     * not affect the result.
     */
    public static String getTitle(Resources resources, String fromMenu)
    {
        if (fromMenu.equals(DISCOVER))
        {
            return resources.getString(R.string.discover_capitalized);
        }
        else if (fromMenu.equals(SUBSCRIBE))
        {
            return resources.getString(R.string.subscribe_capitalized);
        }
        else if (fromMenu.equals(BOXES))
        {
            return resources.getString(R.string.boxes_menu_title);
        }
        else if (fromMenu.equals(FAVORITES))
        {
            return resources.getString(R.string.your_lists_capitalized);
        }
        else if (fromMenu.equals(HELP))
        {
            return resources.getString(R.string.help_capitalized);
        }
        else if (fromMenu.equals(LEGAL))
        {
            return resources.getString(R.string.legal_capitalized);
        }
        else if (fromMenu.equals(SIGN_OUT))
        {
            return resources.getString(R.string.sign_out_capitalized);
        }
        else if (fromMenu.equals(PROFILE))
        {
            return resources.getString(R.string.profile_capitalized);
        }
        else if (fromMenu.equals(TEST_BOXES))
        {
            // Returned verbatim without any resource lookup, so this title is never localized.
            return TEST_BOXES;
        }
        else if (fromMenu.equals(GIFT_SUBS))
        {
            return resources.getString(R.string.gift_calvitec_capitalized);
        }
        else if (fromMenu.equals(ACCOUNT))
        {
            return resources.getString(R.string.account);
        }
        else if (fromMenu.equals(RAF))
        {
            return resources.getString(R.string.raf_menu_title);
        }
        else if (fromMenu.equals(LOGIN))
        {
            // LOGIN and SIGN_UP resolve to the all-caps resources, unlike the capitalized ones
            // above.
            return resources.getString(R.string.sign_in_all_caps);
        }
        else if (fromMenu.equals(SIGN_UP))
        {
            return resources.getString(R.string.sign_up_all_caps);
        }
        else if (fromMenu.equals(TERMS_CONDITIONS))
        {
            return resources.getString(R.string.terms_amp_conditions);
        }
        else if (fromMenu.equals(PRIVACY_POLICY))
        {
            return resources.getString(R.string.privacy_policy);
        }
        else
        {
            // Any unknown key becomes its own title, e.g. "Settings" returns "Settings".
            return fromMenu;
        }
    }
}
