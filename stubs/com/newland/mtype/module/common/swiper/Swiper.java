// Stand-in for the Newland MPOS SDK (com.newland.mtype / mtypex / me, ME31 Bluetooth reader): the card swipe module.
package com.newland.mtype.module.common.swiper;

import com.newland.mtype.module.common.pin.WorkingKey;

public interface Swiper {
    SwipResult readEncryptResult(SwiperReadModel[] models, WorkingKey workingKey, String workingKeyVer);

    SwipResult readEncryptResult(SwiperReadModel[] models, WorkingKey workingKey, String workingKeyVer,
                                 byte[] txSequenceNO, String pinScheme);

    SwipResult readEncryptResult(SwiperReadModel[] models, TrackSecurityPaddingType paddingType, WorkingKey trackKey,
                                 String trackKeyVer, byte[] txSequenceNO, String pinScheme);

    SwipResult readPKIResult(SwiperReadModel[] models, TrackSecurityPaddingType paddingType, int trackKeyId,
                             byte[] txSequenceNO, String pinScheme);

    SwipResult readPlainResult(SwiperReadModel[] models);

    SwipResult readSimposResult(SwiperReadModel[] models, TrackSecurityPaddingType paddingType, WorkingKey workingKey,
                                String workingKeyVer, byte[] txSequenceNO, String pinScheme);
}
