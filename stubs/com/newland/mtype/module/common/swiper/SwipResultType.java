// Stand-in for the Newland MPOS SDK (com.newland.mtype / mtypex / me, ME31 Bluetooth reader): the outcome of a card swipe.
package com.newland.mtype.module.common.swiper;

public enum SwipResultType {
    SUCCESS, SWIP_FAILED
}
