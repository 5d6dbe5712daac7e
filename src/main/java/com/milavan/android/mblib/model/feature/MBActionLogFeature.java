package com.milavan.android.mblib.model.feature;

/**
 * A scan action (arrive, pick, sign ...) by its action code.
 */
public class MBActionLogFeature extends MBBaseFeature {

    private final int actionType;

    public MBActionLogFeature(int actionType) {
        this.actionType = actionType;
    }

    public int getActionType() {
        return actionType;
    }
}
