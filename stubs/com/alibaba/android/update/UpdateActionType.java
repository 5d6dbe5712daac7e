// Stand-in for the update SDK: what UpdateService is asked to do with a new version.
package com.alibaba.android.update;

public enum UpdateActionType {
    ACTION_DOWNLOAD_INSTALL,
    ACTION_DOWNLOAD_SILENT
}
