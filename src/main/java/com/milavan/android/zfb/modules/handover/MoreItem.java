/*
 * Footer item for a paged list whose type id doubles as load state: 0 not started, 1 loading, 2
 * finished. isLoadImageView is true only while loading, and getName gives the matching label,
 * falling back to the not-started label for any other id.
 */
package com.milavan.android.zfb.modules.handover;

import com.milavan.middleware.common.frame.FrameItem;

public class MoreItem extends FrameItem {

    public static final int STATUS_UNINIT = 0;
    public static final int STATUS_LOADDING = 1;
    public static final int STATUS_LOADED = 2;



    public boolean isLoadImageView(){
        if (getTypeId() == STATUS_UNINIT){
            return false;
        }
        else if (getTypeId() == STATUS_LOADDING){
            return true;
        }
        else if (getTypeId() == STATUS_LOADED){
            return false;
        }

        return false;
    }

    public String getName(){
        if (getTypeId() == STATUS_UNINIT){
            return "上拉加载";
        }
        else if (getTypeId() == STATUS_LOADDING){
            return "加载中...";
        }
        else if (getTypeId() == STATUS_LOADED){
            return "加载完成";
        }

        return "上拉加载";
    }
}
