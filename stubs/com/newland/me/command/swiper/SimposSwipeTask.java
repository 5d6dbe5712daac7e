// Stand-in for the Newland MPOS SDK (com.newland.mtype / mtypex / me, ME31 Bluetooth reader): the task of reading a swiped card with its tracks encrypted.
package com.newland.me.command.swiper;

import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.module.common.swiper.TrackSecurityPaddingType;

public class SimposSwipeTask {

    public SimposSwipeTask(SwiperReadModel[] models, TrackSecurityPaddingType paddingType, WorkingKey workingKey,
                           byte[] txSequenceNO, String pinScheme, String workingKeyVer) {
    }

    public static class SimposSwipeResult extends PlainSwipeTask.PlainSwipeResult {
        private byte[] mac, ksn, encryptedData, random;

        public byte[] getMac() { return mac; }
        public byte[] getKsn() { return ksn; }
        public byte[] getEncryptedData() { return encryptedData; }
        public byte[] getRandom() { return random; }
    }
}
