package com.milavan.android.zfb.task.service;

import com.milavan.android.zfb.task.dao.ITaskDao;
import com.milavan.android.zfb.task.model.BaseTaskModel;

/**
 * A kind of offline task that sends its waiting records; Execute returns how many went out.
 */
public interface TaskService<Dao extends ITaskDao<T>, T extends BaseTaskModel> {

    Integer Execute();
}
