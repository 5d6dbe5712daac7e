/*
 * Holds the most recently set trunk load data and the load, load-by-code and transport task data
 * in one shared, lazily created instance. Setters store the data and, except for the trunk data,
 * call updateRelation on it, on its items in the transport case, so parent links are ready before
 * readers use it. The valid methods report whether stored data exists and has a result, and the
 * transport getters return an empty list when nothing is stored.
 */
package com.milavan.ntms.app.zyb.manager;

import com.milavan.ntms.app.zyb.mtop.result.StoreItem;
import com.milavan.ntms.app.zyb.mtop.result.TaskData;
import com.milavan.ntms.app.zyb.mtop.result.trunk.TrunkLoadData;

import java.util.LinkedList;
import java.util.List;

public class DataManager {

    private String mLoadCode;

    private TrunkLoadData mTrunkLoadData;
    private TaskData mLoadtaskData;
    private TaskData mLoadWithCodeTaskData;
    private TaskData mTransTaskData;

    private static DataManager mInstance;

    /**
     * Lazily creates the single instance on first call; the private constructor also assigns it,
     * so the field is set as soon as construction finishes.
     */
    public static DataManager getInstance() {
        if (mInstance == null) {
            mInstance = new DataManager();
        }
        return mInstance;
    }

    private DataManager() {
        mInstance = this;
    }

    public void setTrunkLoadData(TrunkLoadData data) {
        mTrunkLoadData = data;
    }

    public TrunkLoadData getTrunkLoadData() {
        return mTrunkLoadData;
    }

    public boolean validTrunkData() {
        // Valid only when data is stored and its result list has at least one entry.
        return getTrunkLoadData() != null && getTrunkLoadData().getResult().size() > 0;
    }

    public TaskData getLoadTask() {
        return mLoadtaskData;
    }

    public boolean validLoadTask() {
        return getLoadTask() != null && getLoadTask().getDefaultResult() != null;
    }

    /**
     * Static form of the same check for any TaskData, usable without the stored instance.
     */
    public static boolean validTaskData(TaskData task) {
        return task != null && task.getDefaultResult() != null;
    }

    public void setLoadWithCodeTaskData(String loadId, TaskData data) {
        // The code is stored even when data is null, so getLoadCode can return a code with no
        // valid task behind it.
        mLoadCode = loadId;
        mLoadWithCodeTaskData = data;
        if (mLoadWithCodeTaskData != null) {
            mLoadWithCodeTaskData.updateRelation();
        }
    }

    public String getLoadCode() {
        return mLoadCode;
    }

    public boolean validLoadWithCodeTask() {
        return getLoadWithCodeTaskData() != null && getLoadWithCodeTaskData().getDefaultResult() != null;
    }

    public TaskData getLoadWithCodeTaskData() {
        return mLoadWithCodeTaskData;
    }

    public void setLoadTask(TaskData data) {
        mLoadtaskData = data;
        if (mLoadtaskData != null) {
            mLoadtaskData.updateRelation();
        }
    }

    public void setTransTask(TaskData data) {
        mTransTaskData = data;
        //update parent
        if (mTransTaskData != null) {
            List<StoreItem> items = mTransTaskData.getResult();
            // Only non-null items get their relations updated; null entries stay in the list and
            // readers such as SearchManager skip them.
            for (int i = 0, count = items.size(); i < count; i++) {
                StoreItem item = items.get(i);
                if (item != null) {
                    item.updateRelation();
                }
            }
        }
    }

    public List<StoreItem> getTransReadyTask() {
        if (mTransTaskData == null) {
            // A fresh empty list when no transport data is set lets callers loop without a null
            // check.
            return new LinkedList<>();
        }
        return mTransTaskData.getResult();
    }

    public List<StoreItem> getTransFinishTask() {
        if (mTransTaskData == null) {
            return new LinkedList<>();
        }
        return mTransTaskData.getResult();
    }
}
