/*
 * Models a saved card mapped by Gson: billing address, last four digits, a two-letter type code, a
 * year-dash-month expiry string and the vertical ids it rebills. Derived values are computed on
 * demand. The card type comes from the code, the expiry Date is parsed once and cached, and
 * isBroken cross-checks the signed-in user's subscriptions. updatePaymentProfile writes form
 * fields into the profile in place: it reformats the expiry, refreshes the postcode from the
 * shared address book and reduces a full card number to its last four digits and a type code. The
 * nested enum maps between type codes, number patterns and drawable resources.
 */
package com.calvitec.calvitec.models.paymentprofiles;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.AddressBookHolder;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.models.user.BBXUserSubscription;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.annotations.SerializedName;

public class PaymentProfile {

    @SerializedName("billing_address_id")
    private Integer                   billingAddressId;

    @SerializedName("cc_exp_date")
    private String                    ccExpDateString;

    @SerializedName("cc_last4")
    private String                    ccLast4;

    @SerializedName("cc_type")
    private String                    ccTypeString;

    @SerializedName("id")
    private Integer                   paymentProfileId;

    @SerializedName("postcode")
    private String                    postCode;

    @SerializedName("rebillable_subscription_vertical_ids")
    private ArrayList<Integer>        rebillableSubscriptionIds;

    /**
     * Cache for the parsed ccExpDateString; updatePaymentProfile resets it to null whenever it
     * rewrites the string, so the next read parses again.
     */
    private Date                      expirationDate;




    public Integer getBillingAddressId() {
        return billingAddressId;
    }


    /**
     * The card type parsed from the two-letter type code.
     */
    public PaymentProfile.CreditCardType getCardType() {
        // Matching is case-insensitive, so "vi" and "VI" both give VISA, the same mapping as
        // CreditCardType.convert.
        if (ccTypeString == null) { return CreditCardType.UNKNOWN; }

        switch (ccTypeString.toUpperCase()) {
            case "AE":
                return PaymentProfile.CreditCardType.AMERICAN_EXPRESS;
            case "VI":
                return PaymentProfile.CreditCardType.VISA;
            case "MC":
                return PaymentProfile.CreditCardType.MASTER_CARD;
            case "DI":
                return PaymentProfile.CreditCardType.DISCOVER;
            default:
                return PaymentProfile.CreditCardType.UNKNOWN;
        }
    }


    public String getCardTypeAsIs(){
        return ccTypeString;
    }


    public String getCcLast4() {
        return ccLast4;
    }


    public Date getExpirationDate() {

        // Parsing is retried on any call while the cache is still null and is skipped once a Date
        // is stored.
        if(expirationDate == null && ccExpDateString != null){
            expirationDate = FormatUtils.parseDate(ccExpDateString, FormatUtils.DateFormatStyle.YearDashMonth);
        }

        return expirationDate;
    }

    public String getExpirationDateAsIs(){
        return ccExpDateString;
    }

    public Integer getPaymentProfileId() {
        return paymentProfileId;
    }


    public ArrayList<Integer> getRebillableSubscriptionIds() {
        return rebillableSubscriptionIds;
    }


    /**
     * Determine if, out of the subscriptions that use this payment profile, any of them are in need of re-billing
     *
     * @return true, if out of the subscriptions that use this payment profile, any of them are in need of
     * re-billing
     */
    public boolean isBroken() {
        // True only when some vertical id this profile rebills belongs to a subscription of the
        // current user that is of type REBILLABLE, has rebilling status BROKEN and is active.
        final BBXUser user = UserSession.getUser();
        if (user == null) { return false; }
        if (rebillableSubscriptionIds == null) { return false; }

        for (Integer verticalId : rebillableSubscriptionIds) {
            for (BBXUserSubscription subscription : user.getSubscriptions()) {
                if (subscription.getVerticalId().equals(verticalId)) {
                    boolean isRebillableType = subscription.getType() == BBXUserSubscription.SubscriptionType.REBILLABLE;
                    boolean isRebillableStatus = subscription.getRebillingStatus() == BBXUserSubscription.RebillingStatus.BROKEN;

                    if (isRebillableType && isRebillableStatus && subscription.getIsActive()) { return true;}
                }
            }
        }

        return false;
    }



    // Setter


    public void setRebillableSubscriptionIds(ArrayList<Integer> rebillableSubscriptionIds) {
        this.rebillableSubscriptionIds = rebillableSubscriptionIds;
    }



    /**
     * Only keys present with non-null values are applied, so a partial map updates only those
     * fields.
     */
    public void updatePaymentProfile(HashMap<String, String> json) {

        if (json.get("cc_exp_month") != null && json.get("cc_exp_year") != null) {

            int monthInt = Integer.valueOf(json.get("cc_exp_month"));

            // Zero-pads the month, so "3" becomes "03" and "11" stays "11", then joins it as year
            // + "-" + month; a non-numeric month makes Integer.valueOf throw
            // NumberFormatException.
            String monthString = monthInt < 10 ? "0" : "";

            monthString += String.valueOf(monthInt);

            ccExpDateString = String.valueOf(json.get("cc_exp_year")) + "-" + monthString;
            // Clearing the cache forces getExpirationDate to parse the new string.
            expirationDate = null;
        }

        if (json.get("billing_address_id") != null) {
            // The postcode follows the new address only when the global address book is loaded and
            // holds that id; otherwise the old postcode stays.
            billingAddressId = Integer.valueOf(json.get("billing_address_id"));

            // Also update postcode
            if (AddressBookHolder.addressBook != null) {
                if (AddressBookHolder.addressBook.getAddress(billingAddressId) != null) {
                    postCode = AddressBookHolder.addressBook.getAddress(billingAddressId).getPostcode();
                }
            }
        }

        if (json.get("cc_number") != null) {

            // Get last 4 of string
            ccLast4 = json.get("cc_number").substring(json.get("cc_number").length() - 4);

            // Convert to 2 char card type
            CreditCardType cardType = CreditCardType.typeFromNumber(json.get("cc_number"));
            // Stores the lowercase code, for example "vi", which getCardType uppercases before
            // matching; a number that matches no card stores "un", which maps back to UNKNOWN.
            ccTypeString = cardType.getStringVersion();
        }
    }

    public enum CreditCardType {
        AMERICAN_EXPRESS,
        VISA,
        MASTER_CARD,
        DISCOVER,
        UNKNOWN;

        /**
         * Inverse of getStringVersion for the four card codes; null or any other code gives
         * UNKNOWN.
         */
        public static CreditCardType convert(String typeCode) {
            if (typeCode == null) { return UNKNOWN; }

            switch (typeCode.toLowerCase()) {
                case "ae":
                    return AMERICAN_EXPRESS;
                case "vi":
                    return VISA;
                case "mc":
                    return MASTER_CARD;
                case "di":
                    return DISCOVER;
                default:
                    return UNKNOWN;
            }
        }

        public static CreditCardType typeFromNumber(String number) {
            if (number == null) { return UNKNOWN; }

            number = number.replace(" ", "").trim();

            // Constants are tried in declaration order and the first match wins, with UNKNOWN's
            // ".*" catching anything else; for example, "4111 1111" becomes "41111111", which the
            // VISA pattern matches.
            for (CreditCardType iterator : CreditCardType.values()) {
                Pattern pattern = Pattern.compile(iterator.regexPattern());
                Matcher matcher = pattern.matcher(number);
                if (matcher.find()) { return iterator; }
            }

            return UNKNOWN;
        }

        public String getStringVersion() {
            switch(this) {
                case AMERICAN_EXPRESS:
                    return "ae";
                case VISA:
                    return "vi";
                case MASTER_CARD:
                    return "mc";
                case DISCOVER:
                    return "di";
                case UNKNOWN:
                default:
                    return "un";
            }
        }

        public int imageResource() {
            switch (this) {
                case AMERICAN_EXPRESS:
                    return R.drawable.american_express_payment_type;
                case VISA:
                    return R.drawable.visa_payment_type;
                case MASTER_CARD:
                    return R.drawable.mastercard_payment_type;
                case DISCOVER:
                    return R.drawable.discover_payment_type;
                case UNKNOWN:
                default:
                    return R.drawable.unknown_payment_type;
            }
        }

        /**
         * The patterns check only leading digits and a minimum length: for example, MASTER_CARD
         * takes a 5100–5599 or 2221–2720 prefix followed by at least five more digits, and
         * DISCOVER takes 6011 or 65xx followed by at least three.
         */
        public String regexPattern() {
            switch (this) {
                case AMERICAN_EXPRESS:
                    return "^3[47][0-9]{5,}$";
                case VISA:
                    return "^4[0-9]{6,}$";
                case MASTER_CARD:
                    return "^(5[1-5][0-9]{2}|222[1-9]|22[3-9][0-9]|2[3-6][0-9]{2}|27[01][0-9]|2720)[0-9]{5,}$";
                case DISCOVER:
                    return "^6(?:011|5[0-9]{2})[0-9]{3,}$";
                case UNKNOWN:
                default:
                    return ".*";
            }
        }
    }
}
