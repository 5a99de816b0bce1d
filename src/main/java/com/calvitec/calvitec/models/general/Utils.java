/*
 * Static helpers: concatenating generic arrays, converting between dp and pixels with the
 * densityDpi/160 ratio, choosing a default Region.Country, and reading a raw resource as UTF-8
 * text. getDefaultCountry tries the telephony service first, then the default Locale, and falls
 * back to US. It recognises the GB and ES groups through two lookup lists.
 */
package com.calvitec.calvitec.models.general;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.calvitec.calvitec.controllers.Region;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Utils
{
    /**
     * The result array takes its runtime component type from A[0], so an empty A throws
     * ArrayIndexOutOfBoundsException. An element that does not fit that type makes arraycopy throw
     * ArrayStoreException. Example: {{a, b}, {c}} builds a length-2 array, then a length-3 one,
     * giving {a, b, c}; each step copies everything gathered so far.
     */
    public static <T> T[] concatenate(T[][] A)
    {
        T[] result = (T[]) Array.newInstance(A[0].getClass().getComponentType(), 0);
        for(T[] item : A)
        {
            T[] temp = (T[]) Array.newInstance(A[0].getClass().getComponentType(), result.length + item.length);
            System.arraycopy(result, 0, temp, 0, result.length);
            System.arraycopy(item, 0, temp, result.length, item.length);
            result = temp;
        }
        return result;
    }

    public static float convertDpToPixel(float dp, Context context)
    {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is the baseline. At densityDpi 480 the factor is 3, so 10 dp gives 30 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public static float convertPixelsToDp(float px, Context context)
    {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of convertDpToPixel: at densityDpi 480, 30 px gives 10 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    public static Region.Country getDefaultCountry(Context context)
    {
        // Kept when no source yields a code in either lookup list.
        Region.Country country = Region.Country.US;

        String countryCode;
        String networkCountryCode = "";
        try
        {
            final TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

            countryCode = telephonyManager.getSimCountryIso();
            // use the network country unless a valid SIM country comes from a CDMA device
            if ((countryCode == null) || (countryCode.length() < 2 || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA))
            {
                // When the device is CDMA and the SIM code has at least two characters, this is
                // skipped and networkCountryCode stays "", so the SIM code is kept.
                networkCountryCode = telephonyManager.getNetworkCountryIso();
            }
            if ((networkCountryCode != null) && (networkCountryCode.length() >= 2))
            {
                countryCode = networkCountryCode;
            }
        }
        catch (Exception e)
        {
            // Only a network code read before the failure survives; an empty one sends control to
            // the Locale fallback below.
            countryCode = networkCountryCode;
        }

        if ((countryCode == null) || (countryCode.length() < 2))
        {
            countryCode = Locale.getDefault().getCountry();
        }

        if ((countryCode != null) && (countryCode.length() >= 2))
        {
            // formatting
            countryCode = countryCode.length() > 2 ? countryCode.substring(0, 2) : countryCode;
            // Truncated to two characters, then lowercased; for example "GBR" becomes "gb".
            countryCode = countryCode.toLowerCase();

            // The GB list is checked before the ES list; a code in neither leaves country as US.
            if (isGB(countryCode))
            {
                country = Region.Country.GB;
            }
            else if (isES(countryCode))
            {
                country = Region.Country.ES;
            }
        }

        return country;
    }

    public static String getString(Resources resources, int resourceId)
    {
        // Runs outside the try, so a missing resource id surfaces as Resources.NotFoundException
        // to the caller.
        final InputStream inputStream = resources.openRawResource(resourceId);
        final Writer writer = new StringWriter();

        final char[] buffer = new char[1024];
        try
        {
            final Reader reader = new BufferedReader(
                    new InputStreamReader(inputStream, "UTF-8"));
            int n;
            // Reads in chunks of up to 1024 chars until read returns -1; after a read error, the
            // text collected so far is returned.
            while ((n = reader.read(buffer)) != -1)
            {
                writer.write(buffer, 0, n);
            }
        }
        catch (final Exception e)
        {
            // return what has been read so far
        }
        finally
        {
            try
            {
                // Closes the underlying raw stream whether or not reading succeeded.
                inputStream.close();
            }
            catch (final Exception e)
            {
                // We'll ignore this
            }
        }

        return writer.toString();
    }

    // predicates

    private static boolean isES(String country)
    {
        // The list is rebuilt on every call, and contains requires an exact match, which the
        // lowercasing in getDefaultCountry provides.
        List<String> ISOList = Arrays.asList(
                new String[]{"es", "pt", "ma", "mc", "ad", "sm", "ea", "ic", "ad", "ad", "gi", "eu", "gl"});
        return ISOList.contains(country);
    }

    private static boolean isGB(String country)
    {
        // Same exact-match lookup as isES, for the codes that map to Region.Country.GB.
        List<String> ISOList = Arrays.asList(
                new String[]{"gb", "uk", "ac", "dg", "ta", "no", "is", "ie", "dk", "se"});
        return ISOList.contains(country);
    }
}
