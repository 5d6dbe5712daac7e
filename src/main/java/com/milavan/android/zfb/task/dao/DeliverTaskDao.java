/*
 * Binds the task DAO to TaskModel. Its overrides match the base defaults: null from GetTaskRecords
 * and 0 from both updates, whatever the input.
 */
package com.milavan.android.zfb.task.dao;

import com.milavan.android.zfb.task.model.TaskModel;

import java.util.List;

public class DeliverTaskDao extends BaseTaskDao<TaskModel>{

    @Override
    public List<TaskModel> GetTaskRecords(int taskState, int typeCode){
        return null;
    }


    @Override
    public int UpdateStatusById(long id, int status){
        return 0;
    }


    @Override
    public int UpdateStatusByIds(String ids, int status){
        return 0;
    }


}
