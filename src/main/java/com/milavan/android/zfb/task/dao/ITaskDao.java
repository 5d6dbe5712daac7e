package com.milavan.android.zfb.task.dao;

import com.milavan.android.zfb.task.model.BaseTaskModel;

import java.util.List;

/**
 * Reads and marks the offline tasks waiting to be sent.
 */
public interface ITaskDao<T extends BaseTaskModel> {

    List<T> GetTaskRecords(int taskState, int typeCode);

    int UpdateStatusById(long id, int status);

    int UpdateStatusByIds(String ids, int status);
}
