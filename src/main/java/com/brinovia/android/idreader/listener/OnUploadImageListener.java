/*
 * Callback interface that takes a Citizen and returns a String result.
 */
package com.brinovia.android.idreader.listener;

import com.brinovia.android.idreader.sam.Citizen;

public interface OnUploadImageListener {
    String doUpload(Citizen citizen);
}
