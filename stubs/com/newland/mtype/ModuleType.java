// Stand-in for the Newland MPOS SDK (com.newland.mtype / mtypex / me, ME31 Bluetooth reader): the standard module kinds.
package com.newland.mtype;

public enum ModuleType {
    COMMON_SWIPER
}
