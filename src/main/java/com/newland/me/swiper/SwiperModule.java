/*
 * Reads a magnetic-stripe card through the device, either as plain track data or through the
 * encrypted command that also returns MAC, KSN, encrypted data and a random value. Each read
 * builds a command task, runs it with the inherited execute under a 15-second limit, casts the
 * reply to that task's result type and copies it into a SwipResult. All three readEncryptResult
 * overloads hand off to readSimposResult, and readPKIResult always throws. A null reply becomes
 * SWIP_FAILED, and a reply that is not SUCCESS carries only its result type.
 */
package com.newland.me.swiper;

import com.newland.me.command.swiper.PlainSwipeTask;
import com.newland.me.command.swiper.SimposSwipeTask;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.module.common.swiper.TrackSecurityPaddingType;
import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.BaseDevice;

import java.util.concurrent.TimeUnit;

/**
 * 磁条卡模块设备
 */
public class SwiperModule extends AbstractModule implements Swiper {


    /**
     * Both readPlainResult and readSimposResult pass this with TimeUnit.SECONDS, so changing it
     * changes the wait of every read.
     */
    private static final int TIMEOUT_SECONDS = 15;

    public SwiperModule(BaseDevice device) {
        super(device);
    }

    @Override
    public String getExModuleType() {
        return null;
    }

    @Override
    public ModuleType getStandardModuleType() {
        return ModuleType.COMMON_SWIPER;
    }

    @Override
    public boolean isStandardModule() {
        return true;
    }

    @Override
    public SwipResult readEncryptResult(SwiperReadModel[] swiperReadModels,
                                        WorkingKey workingKey, String workingKeyVer) {
        // Uses no padding and passes null for the transaction sequence number and PIN scheme.
        return readSimposResult(swiperReadModels, TrackSecurityPaddingType.NONE, workingKey, workingKeyVer,
                null, null);
    }

    @Override
    public SwipResult readEncryptResult(SwiperReadModel[] swiperReadModels,
                                        WorkingKey workingKey, String workingKeyVer, byte[] txSequenceNO, String pinScheme) {
        return readSimposResult(swiperReadModels, TrackSecurityPaddingType.NONE, workingKey, workingKeyVer,
                txSequenceNO, pinScheme);
    }

    @Override
    public SwipResult readEncryptResult(SwiperReadModel[] swiperReadModels, TrackSecurityPaddingType trackSecurityPaddingType,
                                        WorkingKey trackKey, String trackKeyVer, byte[] txSequenceNO, String pinScheme) {
        // This is the only overload where the caller picks the padding type. The arguments are
        // passed on in the same order they arrive.
        return readSimposResult(swiperReadModels, trackSecurityPaddingType, trackKey, trackKeyVer,
                txSequenceNO, pinScheme);
    }

    @Override
    public SwipResult readPKIResult(SwiperReadModel[] swiperReadModels,
                                    TrackSecurityPaddingType trackSecurityPaddingType,
                                    int trackKeyId, byte[] txSequenceNO, String pinScheme) {
        // Always throws, whatever the arguments.
        throw new UnsupportedOperationException("not support this method yet!");
    }

    @Override
    public SwipResult readPlainResult(SwiperReadModel[] models) {
        PlainSwipeTask task = new PlainSwipeTask(models);
        // The reply is cast to PlainSwipeResult, so the task type and the cast type must stay
        // paired.
        PlainSwipeTask.PlainSwipeResult result = (PlainSwipeTask.PlainSwipeResult) execute(task, TIMEOUT_SECONDS,
                TimeUnit.SECONDS);
        if (result != null) {
            if (result.getResultType() == SwipResultType.SUCCESS) {
                // On success the three tracks, card number and PIN block are copied, and the last
                // five slots stay null.
                return new SwipResult(
                        result.getTrack1(),
                        result.getTrack2(),
                        result.getTrack3(),
                        result.getCardNo(),
                        result.getPinBlock(),
                        null,
                        null,
                        null,
                        null,
                        null
                );
            } else {
                // Only the type is kept, so callers must check it before reading any track field.
                return new SwipResult(result.getResultType());
            }
        }
        return new SwipResult(SwipResultType.SWIP_FAILED);
    }

    @Override
    public SwipResult readSimposResult(SwiperReadModel[] models, TrackSecurityPaddingType typeKey, WorkingKey workingKey, String workingKeyVer,
                                       byte[] txSequenceNO, String pinScheme) {
        // The key version goes last in the task constructor, not next to the key as in this
        // method's signature.
        SimposSwipeTask task = new SimposSwipeTask(models, typeKey, workingKey, txSequenceNO, pinScheme, workingKeyVer);
        SimposSwipeTask.SimposSwipeResult result = (SimposSwipeTask.SimposSwipeResult) execute(task, TIMEOUT_SECONDS,
                TimeUnit.SECONDS);
        if (result != null) {
            if (result.getResultType() == SwipResultType.SUCCESS) {
                // The first five fields match the plain read and the sixth slot stays null. MAC,
                // KSN, encrypted data and random fill the remaining slots.
                return new SwipResult(
                        result.getTrack1(),
                        result.getTrack2(),
                        result.getTrack3(),
                        result.getCardNo(),
                        result.getPinBlock(),
                        null,
                        result.getMac(),
                        result.getKsn(),
                        result.getEncryptedData(),
                        result.getRandom()
                );
            } else {
                return new SwipResult(result.getResultType());
            }
        }
        return new SwipResult(SwipResultType.SWIP_FAILED);
    }
}
