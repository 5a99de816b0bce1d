/*
 * Converts dates between fixed patterns, turns amounts into currency strings, and loads font
 * assets, each through a static map that is created on first use and reused afterward. Every date
 * method goes through getDateFormat, which builds one SimpleDateFormat per style and caches it.
 * Currency formatting first resolves a code (the argument, then the configured default, then a
 * region fallback), then picks a locale from the region and caches a NumberFormat. Fonts are read
 * from the session context's assets once per face and kept in fontCache.
 */
package com.calvitec.calvitec.controllers;

import android.content.Context;
import android.graphics.Typeface;

import com.calvitec.calvitec.models.general.BBXPrice;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.api.ConfigManager;

public class FormatUtils {
    /**
     * Cached currency formatters, stored under the currency code joined with the locale's string
     * form.
     */
    public static HashMap<String, NumberFormat> currencyFormats;

    /**
     * Asset file name for each face, filled in full on the first getTypeface call.
     */
    public static HashMap<FontFace, String> fontFileNames;
    /**
     * Typefaces loaded so far, keyed by face, so each asset file is read at most once.
     */
    public static HashMap<FontFace, Typeface> fontCache;

    /**
     * Each constant selects one fixed pattern in getDateFormat; Time is a full date-and-time
     * pattern, not a clock time alone.
     */
    public enum DateFormatStyle {
        WeekdayMonthAndDay,
        MonthAndDay,
        YearDashMonth,
        ShortMonthDayAndYear,
        DashedYearMonthDay,
        Month,
        Time,
        ShortWeekdayMonthDay,
        ShortMonthTitleDayYear
    }

    public enum FontFace {
        BROWN_BOLD,
        BROWN_REGULAR,
        BROWN_LIGHT,
        GRACE
    }

    /**
     * Parses the text with the fromStyle pattern and reformats it with the toStyle pattern. For
     * example, text in YearDashMonth form converted to Month yields only the standalone month
     * name.
     */
    public static String convertDate(String date, DateFormatStyle fromStyle, DateFormatStyle toStyle) {
        DateFormat sourceFormat = getDateFormat(fromStyle);
        DateFormat targetFormat = getDateFormat(toStyle);

        try {
            Date parsedDate = sourceFormat.parse(date);
            return targetFormat.format(parsedDate);
        } catch (ParseException e) {
            // Unparseable input yields the current moment in the target style instead of an error,
            // so callers cannot tell a bad input from "now".
            return targetFormat.format(new Date());
        }
    }

    public static String formatDate(Date date, DateFormatStyle style) {
        DateFormat format = getDateFormat(style);

        return format.format(date);
    }

    /**
     * Falls back to the current moment when the text does not match the style's pattern.
     */
    public static Date parseDate(String date, DateFormatStyle style) {
        DateFormat format = getDateFormat(style);

        try {
            return format.parse(date);
        } catch (ParseException e) {
            return new Date();
        }
    }

    /**
     * Resolves the currency code by precedence: a non-null argument wins, then the configured
     * default, then a code chosen from the region, and finally "USD".
     */
    public static String resolveCurrency(String currency) {
        if (currency != null) {
            return currency;
        }

        // Use default currency
        if (ConfigManager.getConfig().getDefaultCurrency() != null) {
            return ConfigManager.getConfig().getDefaultCurrency();
        }

        // Figure out a default currency from the region
        if (Region.isUk()) {
            return "GBP";
        } else if (Region.isSpain()) {
            return "EUR";
        }

        return "USD";
    }

    /**
     * Returns a shared formatter per style, creating the map and the formatter on first request.
     */
    public static DateFormat getDateFormat(DateFormatStyle style) {
        if (dateFormats == null) {
            dateFormats = new HashMap<>();
        }

        if (dateFormats.get(style) == null) {
            String pattern;
            switch (style) {
                case WeekdayMonthAndDay:
                    pattern = "EEEE MMMM d";
                    break;
                case MonthAndDay:
                    pattern = "MMMM d";
                    break;
                case YearDashMonth:
                    pattern = "yyyy-MM";
                    break;
                case ShortMonthDayAndYear:
                    pattern = "MM/dd/yyyy";
                    break;
                case DashedYearMonthDay:
                    pattern = "yyyy-MM-dd";
                    break;
                case Month:
                    // "LLLL" is the standalone full month name, suited to a month shown without a
                    // day.
                    pattern = "LLLL";
                    break;
                case Time:
                    pattern = "yyyy-MM-dd HH:mm:ss";
                    break;
                case ShortWeekdayMonthDay:
                    pattern = "EEE, MMMM d";
                    break;
                case ShortMonthTitleDayYear:
                    pattern = "MMM d, yyyy";
                    break;
                default:
                    pattern = "yyyy-MM";
                    break;
            }


            // The formatter takes the device default locale when it is created, and later calls
            // reuse that same instance.
            dateFormats.put(
                    style,
                    new SimpleDateFormat(pattern)
            );
        }

        return dateFormats.get(style);
    }

    /**
     * Date formatters created by getDateFormat, keyed by style.
     */
    public static HashMap<DateFormatStyle, DateFormat> dateFormats;

    /**
     * Formats with the resolved default currency, then strips every ".00". For example, 25.0 under
     * a US locale becomes "$25.00" and then "$25", while 25.5 keeps "$25.50".
     */
    public static String formatWholeAmount(double amount) {
        return formatCurrency(null, amount).replace(".00", "");
    }

    /**
     * Returns null when the price has no amount. Otherwise the amount string is parsed as a
     * double, which throws NumberFormatException for non-numeric text.
     */
    public static String formatPrice(BBXPrice price) {
        final String currency = price.getCurrency();

        if (price.getAmount() == null) {
            return null;
        }

        final double amount = Double.parseDouble(price.getAmount());

        return formatCurrency(currency, amount);
    }

    /**
     * Resolves the currency, maps CAD to USD, picks a locale from the region, and formats the
     * amount with a NumberFormat built for that locale and currency.
     */
    public static String formatCurrency(String currency, Double amount) {
        currency = resolveCurrency(currency);

        Context context = UserSession.getContext();
        NumberFormat format = null;
        if (context != null) {
            // CAD amounts are formatted as USD
            if (currency.equals("CAD")) {
                currency = "USD";
            }
            if (currencyFormats == null) {
                currencyFormats = new HashMap<>();
            }

            // Region checks run in order US, UK, Spain; UK uses plain English rather than a
            // country-specific locale.
            Locale locale = null;
            if (Region.isUs()) {
                locale = Locale.US;
            } else if (Region.isUk()) {
                locale = Locale.ENGLISH;
            } else if (Region.isSpain()) {
                locale = new Locale("es");
            }
            String key = currency + locale.toString();
            if (!currencyFormats.containsKey(currency)) {
                NumberFormat currencyFormat;

                currencyFormat = NumberFormat.getCurrencyInstance(locale);
                currencyFormat.setCurrency(Currency.getInstance(currency));

                currencyFormats.put(key, currencyFormat);
            }

            format = currencyFormats.get(key);
        }
        return format.format(amount);
    }

    /**
     * Parses the amount string first, so non-numeric text throws NumberFormatException before any
     * formatting happens.
     */
    public static String formatCurrencyFromString(String currency, String amount) {
        return formatCurrency(currency, Double.parseDouble(amount));
    }

    /**
     * Returns the typeface for a face, loading it from assets with the session context on first
     * request and serving it from fontCache afterward.
     */
    public static Typeface getTypeface(FontFace type) {
        Context context = UserSession.getContext();


        if (fontCache == null) {
            fontCache = new HashMap<>();
        }

        if (fontFileNames == null) {
            fontFileNames = new HashMap<>();
            fontFileNames.put(FontFace.BROWN_BOLD, "lineto-brown-pro-bold.ttf");
            fontFileNames.put(FontFace.BROWN_REGULAR, "lineto-brown-pro-regular.ttf");
            fontFileNames.put(FontFace.BROWN_LIGHT, "lineto-brown-pro-light.ttf");
            fontFileNames.put(FontFace.GRACE, "CoveredByYourGrace.ttf");
        }

        Typeface typeface = fontCache.get(type);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), fontFileNames.get(type));
            fontCache.put(type, typeface);
        }

        return typeface;
    }
}
