/*
 * Maps int-coded enums, where each value is its 1-based ordinal, to and from names, titles, labels
 * and URLs. Most int-to-result methods first pass the value through ordinalIndex, which rejects 0
 * by throwing NullPointerException and turns the rest into 0-based indexes for the branches that
 * follow. The value arrays are built lazily under the class lock, cached in static fields and
 * handed out as clones by the *Values methods. getAddOnState instead derives a state code from the
 * current user session, the region and the box factor controller.
 */
package androidx.room;

import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.cylevan.BoxFactor;
import com.calvitec.calvitec.models.user.BBXUser;
import app.helpers.StringUtils;

/**
 * Helpers for enums represented as ints, where each value is its 1-based ordinal.
 */
public class EnumHelpers {
    /**
     * Cached value arrays, null until their getter first runs; read them through the getters so
     * they are never seen before creation.
     */
    public static int[] boxFactorStates;
    public static int[] closedItemTypes;
    public static int[] sampleChoiceSummaryStates;

    /**
     * Clones the cached array so callers can change their copy without touching the shared one,
     * e.g. a fresh [1, 2, 3, 4].
     */
    public static int[] boxFactorStateValues() {
        return (int[]) getBoxFactorStates().clone();
    }

    public static int addressFragmentTypeValueOf(String name) {
        return parseAddressFragmentType(name);
    }

    public static int[] closedItemTypeValues() {
        return (int[]) getClosedItemTypes().clone();
    }

    public static int[] sampleChoiceSummaryStateValues() {
        return (int[]) getSampleChoiceSummaryStates().clone();
    }

    public static int slideNumberValueOf(String name) {
        return parseSlideNumber(name);
    }

    public static int compactionValueOf(String name) {
        return parseCompaction(name);
    }

    /**
     * Ordinals 0 and 1 give the same title and ordinal 2 (value 3) gives the loyalty title; any
     * other nonzero value yields "".
     */
    public static String getSectionTitle(int sectionTypeValue) {
        int sectionTypeOrdinal = ordinalIndex(sectionTypeValue);
        return sectionTypeOrdinal != 0 ? sectionTypeOrdinal != 1 ? sectionTypeOrdinal != 2 ? "" : "EXAMPLEBRAND LOYALTY PROGRAM" : "BOX CUSTOMIZATION" : "BOX CUSTOMIZATION";
    }

    /**
     * Values 1 to 4 append a fixed path and query to the region site URL, and value 5 returns a
     * fixed external support address. Any other nonzero value falls back to the bare site URL.
     */
    public static String getHelpUrl(int helpTypeValue) {
        String calvitecUrl = Region.getSiteUrl();
        int helpTypeOrdinal = ordinalIndex(helpTypeValue);
        if (helpTypeOrdinal == 0) {
            return StringUtils.appendPath(calvitecUrl, "/me/boxes/men/next-month?hideNavigation=true&isFromNativeApp=true");
        }
        if (helpTypeOrdinal == 1) {
            return StringUtils.appendPath(calvitecUrl, "/me/boxes/women/next-month?hideNavigation=true&isFromNativeApp=true");
        }
        if (helpTypeOrdinal == 2) {
            return StringUtils.appendPath(calvitecUrl, "/loyalty?hideNavigation=true&isFromNativeApp=true");
        }
        if (helpTypeOrdinal == 3) {
            return StringUtils.appendPath(calvitecUrl, "/subscribe/membership?view=learnMore&hideNavigation=true&isFromNativeApp=true");
        }
        if (helpTypeOrdinal != 4) {
            return Region.getSiteUrl();
        }
        return "https://support.examplebrand.example/hc/en-us/sections/115000332426-Examplebrand-Select-Beta-?hideNavigation=true&isFromNativeApp=true";
    }

    /**
     * Turns a 1-based value into a 0-based index, e.g. 3 becomes 2. Zero is rejected: throw null
     * raises NullPointerException. Negative inputs are not checked and pass through as i - 1.
     */
    public static int ordinalIndex(int i) {
        if (i != 0) {
            return i - 1;
        }
        throw null;
    }

    /**
     * Plain equality, guarded by the same zero check as ordinalIndex.
     */
    public static boolean matchesOrdinal(int i, int i2) {
        if (i != 0) {
            return i == i2;
        }
        throw null;
    }

    /**
     * Builds the 1-based values in order, e.g. size 4 gives [1, 2, 3, 4]. Size 0 gives an empty
     * array, and a negative size throws NegativeArraySizeException.
     */
    public static int[] createOrdinalArray(int size) {
        int[] result = new int[size];
        for (int j = 0; j < size; j++) {
            result[j] = j + 1;
        }
        return result;
    }

    public static int[] getSampleChoiceSummaryStates() {
        int[] iArr;
        // Locking on the class object means concurrent first calls create and publish only one
        // array.
        synchronized (EnumHelpers.class) {
            if (sampleChoiceSummaryStates == null) {
                sampleChoiceSummaryStates = createOrdinalArray(3);
            }
            iArr = sampleChoiceSummaryStates;
        }
        return iArr;
    }

    /**
     * Returns 5 when the region is not the US, there is no user, or an active subscriber is
     * eligible for neither add-on kind. Otherwise it returns 4 for a non-subscriber and 3 when the
     * add-on factor state is not 3. When that state is 3, it returns 2 if the factor count is 0 or
     * less, else 1.
     */
    public static int getAddOnState() {
        BBXUser currentUser = UserSession.getUser();
        if (Region.isUs() && currentUser != null && (!currentUser.isActiveSubscriber() || currentUser.getIsEligibleAddOnsWomen() || currentUser.getIsEligibleAddOnsMen())) {
            if (!currentUser.isActiveSubscriber()) {
                return 4;
            }
            // With no selected factor, the default factor id is used for the state lookup.
            Integer selectedId = BoxFactorController.getSelectedFactorId();
            if (selectedId == null) {
                selectedId = BoxFactorController.getDefaultFactorId();
            }
            if (BoxFactorController.getFactorState(BoxFactor.BoxFactorType.ADD_ON, selectedId) != 3) {
                return 3;
            }
            return BoxFactorController.getFactorCount() <= 0 ? 2 : 1;
        }
        return 5;
    }

    public static int[] getBoxFactorStates() {
        int[] iArr;
        synchronized (EnumHelpers.class) {
            if (boxFactorStates == null) {
                boxFactorStates = createOrdinalArray(4);
            }
            iArr = boxFactorStates;
        }
        return iArr;
    }

    public static int[] getClosedItemTypes() {
        int[] iArr;
        synchronized (EnumHelpers.class) {
            if (closedItemTypes == null) {
                closedItemTypes = createOrdinalArray(7);
            }
            iArr = closedItemTypes;
        }
        return iArr;
    }

    /**
     * Values 1 to 7 map to share target names. Values above 7 and negative values reach default
     * and give "other", while 0 throws.
     */
    public static String getShareTargetName(int shareTypeValue) {
        switch (ordinalIndex(shareTypeValue)) {
            case 0:
                return "facebook";
            case 1:
                return "fbmessenger";
            case 2:
                return "twitter";
            case 3:
                return "whatsapp";
            case 4:
                return "text";
            case 5:
                return "email";
            case 6:
                return "copylink";
            default:
                return "other";
        }
    }

    public static int toLegacyType(int stateValue) {
        int stateOrdinal = ordinalIndex(stateValue);
        // Traced by value: 2 gives 2, 3 gives 3, 4 gives 1, and 1 or anything above 4 gives 0.
        return stateOrdinal != 1 ? stateOrdinal != 2 ? stateOrdinal != 3 ? 0 : 1 : 3 : 2;
    }

    /**
     * Inverse of parseAddressFragmentType. Only 1 and 2 are accepted, and any other value throws
     * NullPointerException.
     */
    public static String getCheckoutStepName(int sourceValue) {
        if (sourceValue != 1) {
            if (sourceValue == 2) return "CHECKOUT_SHIPPING";
            throw null;
        }
        return "CHECKOUT_BILLING";
    }

    /**
     * Inverse of parseSlideNumber. Values outside 1 to 7 throw NullPointerException.
     */
    public static String getSlideNumberName(int slideNumberValue) {
        if (slideNumberValue == 1) return "ONE";
        if (slideNumberValue == 2) return "TWO";
        if (slideNumberValue == 3) return "THREE";
        if (slideNumberValue == 4) return "FOUR";
        if (slideNumberValue == 5) return "FIVE";
        if (slideNumberValue == 6) return "SIX";
        if (slideNumberValue == 7) return "SEVEN";
        throw null;
    }

    public static String getButtonLabel(int buttonLabelValue) {
        if (buttonLabelValue == 1) return "VERIFY";
        if (buttonLabelValue == 2) return "CONTINUE";
        if (buttonLabelValue == 3) return "NEXT";
        if (buttonLabelValue == 4) return "CANCEL";
        if (buttonLabelValue == 5) return "RESEND";
        throw null;
    }

    /**
     * Identity for 1 to 4. Any other value throws, which makes this a range check.
     */
    public static int toCodeValue(int encodeStateValue) {
        if (encodeStateValue == 1) return 1;
        if (encodeStateValue == 2) return 2;
        if (encodeStateValue == 3) return 3;
        if (encodeStateValue == 4) return 4;
        throw null;
    }

    /**
     * The parse methods match exact, case-sensitive names. A null name throws
     * NullPointerException, and an unknown name throws IllegalArgumentException naming the enum
     * type.
     */
    public static int parseAddressFragmentType(String name) {
        if (name == null) throw new NullPointerException("Name is null");
        if (name.equals("CHECKOUT_BILLING")) return 1;
        if (name.equals("CHECKOUT_SHIPPING")) return 2;
        throw new IllegalArgumentException("No enum constant com.calvitec.calvitec.fragments.AddressFragment.AddressFragmentType." + name);
    }

    public static int parseSlideNumber(String name) {
        if (name == null) throw new NullPointerException("Name is null");
        if (name.equals("ONE")) return 1;
        if (name.equals("TWO")) return 2;
        if (name.equals("THREE")) return 3;
        if (name.equals("FOUR")) return 4;
        if (name.equals("FIVE")) return 5;
        if (name.equals("SIX")) return 6;
        if (name.equals("SEVEN")) return 7;
        throw new IllegalArgumentException("No enum constant com.calvitec.calvitec.fragments.login.OnboardingSlideFragment.SlideNumber." + name);
    }

    /**
     * Maps the four compaction names to 1 to 4 in declaration order.
     */
    public static int parseCompaction(String name) {
        if (name == null) throw new NullPointerException("Name is null");
        if (name.equals("AUTO")) return 1;
        if (name.equals("TEXT")) return 2;
        if (name.equals("BYTE")) return 3;
        if (name.equals("NUMERIC")) return 4;
        throw new IllegalArgumentException("No enum constant com.google.zxing.pdf417.encoder.Compaction." + name);
    }
}
