// Stand-in for the Newland MPOS SDK (com.newland.mtype / mtypex / me, ME31 Bluetooth reader): the padding of encrypted track data.
package com.newland.mtype.module.common.swiper;

public enum TrackSecurityPaddingType {
    NONE
}
