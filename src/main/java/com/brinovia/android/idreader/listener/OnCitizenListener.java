/*
 * Callback interface whose single method is handed a Citizen object.
 */
package com.brinovia.android.idreader.listener;

import com.brinovia.android.idreader.sam.Citizen;

public interface OnCitizenListener {
    void onReadCitizen(Citizen citizen);
}
