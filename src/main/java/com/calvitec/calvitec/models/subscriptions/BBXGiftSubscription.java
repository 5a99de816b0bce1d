/*
 * Holds one gift subscription order as a Gson-mapped bean: gifter and recipient contact and
 * address fields, product and option ids, a message and a ship date, each exposed through plain
 * getters and setters. validate() runs only the checks the caller lists and turns failures into
 * localized strings read from the given Resources. The ship date check goes through
 * isValidShipDate, which combines isBlackoutDate, isWeekend and getFirstAvailableShipDate with the
 * caller's blackout list and the device clock. Email checks use Android's Patterns.EMAIL_ADDRESS
 * and the first-name check uses isAlphaSpace. Every check reads the fields at call time, so the
 * setters must run before validate().
 */
package com.calvitec.calvitec.models.subscriptions;

import android.content.res.Resources;
import android.util.Patterns;

import com.calvitec.calvitec.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import com.google.gson.annotations.SerializedName;

public class BBXGiftSubscription {

    /**
     * Selects which checks validate() performs; they run in the order of the array passed in, and
     * a value listed twice adds its message twice.
     */
    public enum Validation {
        SHIP_DATE,
        RECIPIENT_EMAIL,
        GIFTER_EMAIL,
        GIFTER_FIRST_NAME
    }

    /**
     * Each gifter field maps to the snake_case JSON key in its annotation; of these, validate()
     * checks only the email and first name, and only when asked to.
     */
    @SerializedName("gifter_city")
    private String mGifterCity;

    @SerializedName("gifter_company")
    private String mGifterCompany;

    @SerializedName("gifter_country")
    private String mGifterCountry;

    @SerializedName("gifter_email")
    private String mGifterEmail;

    @SerializedName("gifter_first_name")
    private String mGifterFirstName;

    @SerializedName("gifter_last_name")
    private String mGifterLastName;

    @SerializedName("gifter_postcode")
    private String mGifterPostcode;

    @SerializedName("gifter_state_province")
    private String mGifterRegion;

    @SerializedName("gifter_street1")
    private String mGifterStreet1;

    @SerializedName("gifter_street2")
    private String mGifterStreet2;

    /**
     * Travels in JSON as product_id, not under an identifier key.
     */
    @SerializedName("product_id")
    private Integer mIdentifier;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("notification_option_id")
    private Integer mNotificationOptionId;

    private String mProductName;

    /**
     * Kept as the raw JSON string; nothing in this class parses it into a date.
     */
    @SerializedName("recipient_address_request_date")
    private String mRecipientAddressRequestDateString;

    @SerializedName("recipient_address_unknown")
    private Boolean mRecipientAddressUnknown;

    @SerializedName("recipient_city")
    private String mRecipientCity;

    @SerializedName("recipient_company")
    private String mRecipientCompany;

    @SerializedName("recipient_country")
    private String mRecipientCountry;

    @SerializedName("recipient_email")
    private String mRecipientEmail;

    @SerializedName("recipient_first_name")
    private String mRecipientFirstName;

    @SerializedName("recipient_last_name")
    private String mRecipientLastName;

    @SerializedName("recipient_postcode")
    private String mRecipientPostcode;

    @SerializedName("recipient_state_province")
    private String mRecipientRegion;

    @SerializedName("recipient_street1")
    private String mRecipientStreet1;

    @SerializedName("recipient_street2")
    private String mRecipientStreet2;

    /**
     * The only field the SHIP_DATE check reads; a null here yields the null-ship-date message.
     */
    @SerializedName("ship_date")
    private Date mShipDate;

    @SerializedName("shipping_option_id")
    private Integer mShippingOptionId;

    /**
     * Like mProductName, Gson maps this under its own field name because it has no annotation.
     */
    private String mVerticalCode;

    /**
     * Returns true when date falls on the same calendar day as any entry; an empty list gives
     * false. Both Calendar instances are created once and reused for every entry because isSameDay
     * resets them on each call.
     */
    private boolean isBlackoutDate(Date date, ArrayList<Date> blackoutDates) {
        Calendar lBlackoutCal = Calendar.getInstance();
        Calendar lDateCal = Calendar.getInstance();
        for (Date blackoutDate : blackoutDates) {
            if (isSameDay(lBlackoutCal, lDateCal, date, blackoutDate)) return true;
        }
        return false;
    }

    /**
     * Compares year and day of year in the default time zone, so time of day is ignored: 10 March
     * 08:00 and 10 March 23:59 match. The test is symmetric, so which Calendar gets which date
     * does not change the result.
     */
    private boolean isSameDay(Calendar blackOutCal, Calendar dateCal, Date date1, Date date2) {
        blackOutCal.setTime(date1);
        dateCal.setTime(date2);
        return blackOutCal.get(Calendar.YEAR) == dateCal.get(Calendar.YEAR) &&
                blackOutCal.get(Calendar.DAY_OF_YEAR) == dateCal.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Returns the localized message for the first rule that fails, or null when the date passes.
     * The rules run in a fixed order (null, blackout, more than 180 days out, weekend, before the
     * first available date), so a blackout date on a weekend reports the blackout message.
     */
    private String isValidShipDate(Date shipDate, ArrayList<Date> blackOutDates, Resources res) {
        if (shipDate == null)
            return res.getString(R.string.null_ship_date_message);

        if (isBlackoutDate(shipDate, blackOutDates))
            return res.getString(R.string.blackout_date_error_message);

        Calendar today = Calendar.getInstance();
        
        // The millisecond difference is divided by the milliseconds in a day and truncated toward
        // zero by the int cast. A date 180 days and 20 hours ahead gives 180 and passes, while one
        // 181 days ahead fails. Past dates give zero or a negative count and pass this check.
        int howManyDaysAfterToday = (int)((shipDate.getTime() - today.getTime().getTime()) / (1000*60*60*24));
        
        if (howManyDaysAfterToday > 180)
            return res.getString(R.string.six_months_error_message);
        
        if (isWeekend(shipDate))
            return res.getString(R.string.weekend_error_message);

        // Setting the earliest date to hour 0 and the ship date to hour 1 makes any ship date on
        // the first available day compare as later, whatever minutes each keeps. For example, an
        // earliest date of Tuesday 15:40 becomes Tuesday 00:40, and a ship date of Tuesday 09:05
        // becomes Tuesday 01:05 and passes. Any Monday time becomes Monday 01:mm and fails.
        Calendar earlistCal = Calendar.getInstance();
        earlistCal.setTime(getFirstAvailableShipDate(blackOutDates));
        earlistCal.set(Calendar.HOUR_OF_DAY, 0);


        Calendar shipCal = Calendar.getInstance();
        shipCal.setTime(shipDate);
        shipCal.set(Calendar.HOUR_OF_DAY, 1);

            if (shipCal.getTime().compareTo(earlistCal.getTime()) < 0)
                return res.getString(R.string.first_available_date_error_message);

        return null;
    }

    /**
     * Reads the weekday in the default time zone; only Saturday and Sunday count.
     */
    private boolean isWeekend(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY? true : false;
    }

    // Second business day from today, skipping weekends and blackout dates.
    public Date getFirstAvailableShipDate(ArrayList<Date> blackOutDates) {
        // Starts from the current instant and keeps its time of day. Called on a Friday with no
        // blackouts, Saturday and Sunday are skipped, Monday counts as one and Tuesday as two, so
        // Tuesday is returned. If that Monday were a blackout, Wednesday would be returned
        // instead.
        Calendar calendar = Calendar.getInstance();
        int numberOfDayAdded = 0;
        while(numberOfDayAdded < 2) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            // A skipped day still moves the calendar forward but adds nothing to the count, so the
            // loop ends only after two eligible days.
            if(isWeekend(calendar.getTime()) || isBlackoutDate(calendar.getTime(), blackOutDates)) {
                continue;
            }
            numberOfDayAdded++;
        }
        return calendar.getTime();
    }

    public String getGifterCity() {
        return mGifterCity;
    }

    public String getGifterCompany() {
        return mGifterCompany;
    }

    public String getGifterCountry() {
        return mGifterCountry;
    }

    public String getGifterEmail() {
        return mGifterEmail;
    }

    public String getGifterFirstName() {
        return mGifterFirstName;
    }

    public String getGifterLastName() {
        return mGifterLastName;
    }

    public String getGifterPostcode() {
        return mGifterPostcode;
    }

    public String getGifterRegion() {
        return mGifterRegion;
    }

    public String getGifterStreet1() {
        return mGifterStreet1;
    }

    public String getGifterStreet2() {
        return mGifterStreet2;
    }

    public Integer getIdentifier() {
        return mIdentifier;
    }

    public String getMessage() {
        return mMessage;
    }

    public Integer getNotificationOptionId() {
        return mNotificationOptionId;
    }

    public String getProductName() {
        return mProductName;
    }

    public String getRecipientAddressRequestDateString() {
        return mRecipientAddressRequestDateString;
    }

    public Boolean getRecipientAddressUnknown() {
        return mRecipientAddressUnknown;
    }

    public String getRecipientCity() {
        return mRecipientCity;
    }

    public String getRecipientCompany() {
        return mRecipientCompany;
    }

    public String getRecipientCountry() {
        return mRecipientCountry;
    }

    public String getRecipientEmail() {
        return mRecipientEmail;
    }

    public String getRecipientFirstName() {
        return mRecipientFirstName;
    }

    public String getRecipientLastName() {
        return mRecipientLastName;
    }

    public String getRecipientPostcode() {
        return mRecipientPostcode;
    }

    public String getRecipientRegion() {
        return mRecipientRegion;
    }

    public String getRecipientStreet1() {
        return mRecipientStreet1;
    }

    public String getRecipientStreet2() {
        return mRecipientStreet2;
    }

    public Date getShipDate() {
        return mShipDate;
    }

    public Integer getShippingOptionId() {
        return mShippingOptionId;
    }

    public String getVerticalCode() {
        return mVerticalCode;
    }

    /**
     * Accepts one or more ASCII letters, spaces or hyphens: "Ab-Cd Ef" passes, while "Ab'Cd" and
     * "" fail. A null argument throws NullPointerException.
     */
    public boolean isAlphaSpace(String s){
        return s.matches("^[ A-Za-z\\-]+$");
    }

    /**
     * Returns false for null. Otherwise it accepts only letters, digits and spaces, and because
     * the pattern allows zero characters, the empty string passes.
     */
    public boolean isAlphaSpaceNumeric(String s){
        return !(s == null) && s.matches("^[ a-zA-Z0-9]*$");
    }

    public void setGifterCity(String gifterCity) {
        mGifterCity = gifterCity;
    }

    public void setGifterCompany(String gifterCompany) {
        mGifterCompany = gifterCompany;
    }

    public void setGifterCountry(String gifterCountry) {
        mGifterCountry = gifterCountry;
    }

    public void setGifterEmail(String gifterEmail) {
        mGifterEmail = gifterEmail;
    }

    public void setGifterFirstName(String gifterFirstName) {
        mGifterFirstName = gifterFirstName;
    }

    public void setGifterLastName(String gifterLastName) {
        mGifterLastName = gifterLastName;
    }

    public void setGifterPostcode(String gifterPostcode) {
        mGifterPostcode = gifterPostcode;
    }

    public void setGifterRegion(String gifterRegion) {
        mGifterRegion = gifterRegion;
    }

    public void setGifterStreet1(String gifterStreet1) {
        mGifterStreet1 = gifterStreet1;
    }

    public void setGifterStreet2(String gifterStreet2) {
        mGifterStreet2 = gifterStreet2;
    }

    public void setIdentifier(Integer identifier) {
        mIdentifier = identifier;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setNotificationOptionId(Integer notificationOptionId) {
        mNotificationOptionId = notificationOptionId;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public void setRecipientAddressRequestDateString(String recipientAddressRequestDateString) {
        mRecipientAddressRequestDateString = recipientAddressRequestDateString;
    }

    public void setRecipientAddressUnknown(Boolean recipientAddressUnknown) {
        mRecipientAddressUnknown = recipientAddressUnknown;
    }

    public void setRecipientCity(String recipientCity) {
        mRecipientCity = recipientCity;
    }

    public void setRecipientCompany(String recipientCompany) {
        mRecipientCompany = recipientCompany;
    }

    public void setRecipientCountry(String recipientCountry) {
        mRecipientCountry = recipientCountry;
    }

    public void setRecipientEmail(String recipientEmail) {
        mRecipientEmail = recipientEmail;
    }

    public void setRecipientFirstName(String recipientFirstName) {
        mRecipientFirstName = recipientFirstName;
    }

    public void setRecipientLastName(String recipientLastName) {
        mRecipientLastName = recipientLastName;
    }

    public void setRecipientPostcode(String recipientPostcode) {
        mRecipientPostcode = recipientPostcode;
    }

    public void setRecipientRegion(String recipientRegion) {
        mRecipientRegion = recipientRegion;
    }

    public void setRecipientStreet1(String recipientStreet1) {
        mRecipientStreet1 = recipientStreet1;
    }

    public void setRecipientStreet2(String recipientStreet2) {
        mRecipientStreet2 = recipientStreet2;
    }

    public void setShipDate(Date shipDate) {
        mShipDate = shipDate;
    }

    public void setShippingOptionId(Integer shippingOptionId) {
        mShippingOptionId = shippingOptionId;
    }

    public void setVerticalCode(String verticalCode) {
        mVerticalCode = verticalCode;
    }

    /**
     * Returns one list of messages, or null when every requested check passes. Non-date failures
     * take priority: if any email or name check fails, only those messages come back and ship date
     * messages are dropped. The email and name checks call isEmpty on their field, so those fields
     * must be non-null when their check is requested.
     */
    public ArrayList<String> validate(Validation[] validations, Resources res, ArrayList<Date> blackOutDates) {
        // Ship date messages are kept apart so they are returned only when otherErrors stays
        // empty.
        ArrayList<String> shipDateErrors = new ArrayList<>();
        ArrayList<String> otherErrors = new ArrayList<>();
        for(Validation v : validations){
            if(v.equals(Validation.SHIP_DATE)){
                // A null ship date makes isValidShipDate return the null-ship-date message, so a
                // string is always added here. The method is called a second time to fetch the
                // message it already computed.
                if(getShipDate() == null || isValidShipDate(getShipDate(), blackOutDates, res) != null){
                    shipDateErrors.add(isValidShipDate(getShipDate(), blackOutDates, res));
                }
            } else if(v.equals(Validation.RECIPIENT_EMAIL)){
                // Only the untrimmed value is tested for emptiness, but the pattern sees the
                // trimmed value, so an email of only spaces still fails through the pattern.
                if (getRecipientEmail().isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(getRecipientEmail().trim()).matches()){
                    otherErrors.add(res.getString(R.string.recipient_email_capitalized));
                }
            } else if(v.equals(Validation.GIFTER_EMAIL)){
                if (getGifterEmail().isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(getGifterEmail().trim()).matches()){
                    otherErrors.add(res.getString(R.string.gifter_email_capitalized));
                }
            } else if(v.equals(Validation.GIFTER_FIRST_NAME)) {
                // Fails on an empty name or any character other than an ASCII letter, space or
                // hyphen.
                if (getGifterFirstName().isEmpty() || !isAlphaSpace(getGifterFirstName())) {
                    otherErrors.add(res.getString(R.string.first_name_capitalized));
                }
            }
        }
        if(!otherErrors.isEmpty()){
            return otherErrors;
        } else if (!shipDateErrors.isEmpty()) {
            return shipDateErrors;
        }
        return null;
    }
}
