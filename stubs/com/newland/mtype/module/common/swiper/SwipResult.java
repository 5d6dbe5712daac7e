// Stand-in for the Newland MPOS SDK (com.newland.mtype / mtypex / me, ME31 Bluetooth reader): the data of a card swipe.
package com.newland.mtype.module.common.swiper;

public class SwipResult {
    private final SwipResultType resultType;
    private byte[] track1, track2, track3, pinBlock, validDate, mac, ksn, encryptedData, random;
    private String cardNo;

    public SwipResult(SwipResultType resultType) {
        this.resultType = resultType;
    }

    public SwipResult(byte[] track1, byte[] track2, byte[] track3, String cardNo, byte[] pinBlock, byte[] validDate,
                      byte[] mac, byte[] ksn, byte[] encryptedData, byte[] random) {
        this.resultType = SwipResultType.SUCCESS;
        this.track1 = track1;
        this.track2 = track2;
        this.track3 = track3;
        this.cardNo = cardNo;
        this.pinBlock = pinBlock;
        this.validDate = validDate;
        this.mac = mac;
        this.ksn = ksn;
        this.encryptedData = encryptedData;
        this.random = random;
    }

}
