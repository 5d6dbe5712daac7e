/*
 * Callback interface whose single method is handed a TagReader instance.
 */
package com.brinovia.android.idreader.listener;

import com.milavan.nfc.TagReader;

public interface OnNfcTagListener {
    void onNfcTag(TagReader tagReader);
}
