/*
 * Chooses a terminal backend once, at construction, and forwards every PosFunction call to it. A
 * P990 device gets the P990 backend when the P990 payment check passes, and an A8 device gets the
 * A8 backend under its own check. When neither matches, pos stays null, every call does nothing,
 * and isValidPos returns false.
 */
package com.milavan.ntms.app.zpb.bizmodule.pos;

import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.utils.PosDeviceUtils;

public class PosFunctionImpl implements PosFunction{

    private PosFunction pos;
    private MFragment mFrag;
    public PosFunctionImpl(MFragment frag) {
        mFrag = frag;

        // The payment checks are read only here, so later changes in user info do not change this
        // instance's backend.
        if (PosLanDiUtils.isCanPayByLanDiPos() && PosDeviceUtils.isLanDiPosP990()) {
            pos = new PosFunctionLanDiP990Impl(mFrag);
        } else if (PosLanDiA8Utils.isCanPayByLanDiPos() && PosDeviceUtils.isLanDiPosA8()) {
            pos = new PosFunctionLanDiA8Impl(mFrag);
        }

    }

    @Override
    public void sign() {
        if (pos == null) return;
        pos.sign();
    }

    @Override
    public void consume(String amount) {
        if (pos == null) return;
        pos.consume(amount);
    }

    @Override
    public void consume(Double amount) {
        if (pos == null) return;
        pos.consume(amount);
    }

    @Override
    public void doprint() {
        if (pos == null) return;
        pos.doprint();
    }

    @Override
    public void doSum() {
        if (pos == null) return;
        pos.doSum();
    }

    @Override
    public void doBack(String voudchNum, String amount) {
        if (pos == null) return;
        pos.doBack(voudchNum, amount);
    }

    @Override
    public boolean isValidPos() {
        if (pos == null) return false;

        return pos.isValidPos();
    }
}
