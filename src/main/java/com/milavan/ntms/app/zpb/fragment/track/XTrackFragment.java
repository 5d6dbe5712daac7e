/*
 * Base for the track tabs: keeps the latest track data, which subclasses override setData to
 * render.
 */
package com.milavan.ntms.app.zpb.fragment.track;

import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.ntms.app.zpb.mtop.response.WaybillTrackResponse;

public class XTrackFragment extends HeaderFragment {
    WaybillTrackResponse.DataBean mData;

    /**
     * 设置基础信息
     * @param result
     */
    void setData(WaybillTrackResponse.DataBean result) {
        // Subclasses call this first so the data survives until their view exists.
        this.mData = result;

    }
}
