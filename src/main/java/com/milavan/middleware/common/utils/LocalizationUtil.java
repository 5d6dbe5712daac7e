/*
 * Reports the default locale's language and country codes, read again on each call so a locale
 * change is seen.
 */
package com.milavan.middleware.common.utils;

import java.util.Locale;

/**
 * The system language and country.
 */
public class LocalizationUtil {

    /**
     * Only the language code is compared, so Chinese in any region counts.
     */
    public static boolean isSystemChinese() {
        return "zh".equals(getLanguage());
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }
}
