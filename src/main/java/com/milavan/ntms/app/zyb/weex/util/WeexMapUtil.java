/*
 * Parses "first,second" coordinate strings into doubles. isValidGeometry only checks the form.
 * getLonAndLat returns the pair ordered as {lon, lat}, reading the first part as longitude when
 * isLonXY is true and the second part otherwise. Both methods reject an empty string, anything
 * other than exactly two comma-separated parts, unparsable numbers, and any zero coordinate.
 */
package com.milavan.ntms.app.zyb.weex.util;

import com.milavan.middleware.common.utils.StringUtils;

public class WeexMapUtil {
    public static boolean isValidGeometry(String loc) {
        if (StringUtils.isEmpty(loc)) {
            return false;
        }

        if (!loc.contains(",")) {
            return false;
        }

        // split drops trailing empty strings, so "120.1,30.2," still yields two parts and passes.
        String[] locs = loc.split(",");
        if (locs == null || locs.length != 2) {
            return false;
        }
        double lon = 0D;
        double lat = 0D;
        try {
            lon = Double.parseDouble(locs[0]);
            lat = Double.parseDouble(locs[1]);
        } catch (Exception e) {
            return false;
        }
        // A zero in either coordinate counts as invalid, so "0,30" fails.
        if (lon != 0D && lat != 0D) {
            return true;
        } else {
            return false;
        }
    }

    public static double[] getLonAndLat(String loc, boolean isLonXY) {
        if (StringUtils.isEmpty(loc)) {
            return null;
        }

        if (!loc.contains(",")) {
            return null;
        }

        String[] locs = loc.split(",");
        if (locs == null || locs.length != 2) {
            return null;
        }
        double lon = 0D;
        double lat = 0D;
        try {
            if (isLonXY) {
                lon = Double.parseDouble(locs[0]);
                lat = Double.parseDouble(locs[1]);
            } else {
                lon = Double.parseDouble(locs[1]);
                lat = Double.parseDouble(locs[0]);
            }
        } catch (Exception e) {
            // A parse failure resets both values to zero so that the zero check below turns it
            // into null.
            lon = 0D;
            lat = 0D;
        }
        if (lon != 0D && lat != 0D) {
            return new double[]{lon, lat};
        } else {
            return null;
        }
    }
}
