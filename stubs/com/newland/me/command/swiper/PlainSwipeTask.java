// Stand-in for the Newland MPOS SDK (com.newland.mtype / mtypex / me, ME31 Bluetooth reader): the task of reading a swiped card in plain text.
package com.newland.me.command.swiper;

import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.SwiperReadModel;

public class PlainSwipeTask {

    public PlainSwipeTask(SwiperReadModel[] models) {
    }

    public static class PlainSwipeResult {
        private SwipResultType resultType;
        private byte[] track1, track2, track3, pinBlock;
        private String cardNo;

        public SwipResultType getResultType() { return resultType; }
        public byte[] getTrack1() { return track1; }
        public byte[] getTrack2() { return track2; }
        public byte[] getTrack3() { return track3; }
        public String getCardNo() { return cardNo; }
        public byte[] getPinBlock() { return pinBlock; }
    }
}
