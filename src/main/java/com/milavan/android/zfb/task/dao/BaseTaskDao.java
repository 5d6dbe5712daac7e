/*
 * Default task DAO that touches no storage: GetTaskRecords returns null and both status updates
 * return 0 for any arguments.
 */
package com.milavan.android.zfb.task.dao;

import com.milavan.android.zfb.task.model.BaseTaskModel;

import java.util.List;

public class BaseTaskDao<T extends BaseTaskModel> implements ITaskDao<T>{

    @Override
    public List<T> GetTaskRecords(int taskState, int typeCode){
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
