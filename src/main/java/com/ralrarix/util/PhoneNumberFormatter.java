/*
 * Strips the SIM country's dialing prefix from a phone number. The number is formatted, and if it
 * begins with a plus followed by the code mapped from the SIM's ISO country, the rest is returned
 * without spaces. Otherwise the input comes back unchanged.
 */
package com.ralrarix.util;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import com.brirator.R;

public class PhoneNumberFormatter {
    public static String formatPhoneNumber(Context context, String phoneNum) {
        String formatted = PhoneNumberUtils.formatNumber(phoneNum, null);
        String[] split = null;
        String countryCode = getSimCountryCode(context);
        // an unknown country yields an empty code, which must not be used as a separator
        if (formatted != null && countryCode.length() > 0 && formatted.startsWith("+" + countryCode))
            split = formatted.split(countryCode, 2);
        // For example, code "44" and formatted "+44 20 7946 0000" split into "+" and " 20 7946
        // 0000", which gives "2079460000".
        if (split != null && split.length > 1)
            return (split[1].replaceAll(" ", ""));
        else
            return phoneNum;
    }

    private static String getSimCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String plainCountryCode = tm.getSimCountryIso().toUpperCase();
        String[] someArray = context.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < someArray.length; i++) {
            // Each CountryCodes entry is split on a comma. The first field is returned as the code
            // when the second field matches the upper-cased SIM ISO.
            String[] tempStr = someArray[i].split(",");
            if (tempStr[1].trim().equals(plainCountryCode.trim()))
                return tempStr[0];
        }

        return "";
    }
}
