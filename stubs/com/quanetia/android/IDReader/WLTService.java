// Stand-in for the ID card reader vendor's native WLT photo decoder (libwlt2bmp): the card's
// 1024-byte compressed photo is not decoded; a neutral grey 102 x 126 BGR image is given instead.
package com.quanetia.android.IDReader;

import java.util.Arrays;

public class WLTService {

    /** Size of the decoded photo: 102 x 126 pixels, 3 bytes each. */
    public static int imgLength = 102 * 126 * 3;

    /**
     * 1 on success, 0 when the input is not a 1024-byte WLT block or the output is too small.
     */
    public static int wlt2Bmp(byte[] wlt, byte[] bgr) {
        if (wlt == null || wlt.length != 1024 || bgr == null || bgr.length < imgLength) {
            return 0;
        }
        Arrays.fill(bgr, 0, imgLength, (byte) 0xc0);
        return 1;
    }
}
