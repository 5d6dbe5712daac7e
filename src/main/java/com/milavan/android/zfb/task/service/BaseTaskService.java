/*
 * Defines the shared flow for background tasks that pick up stored records of one task type. A
 * subclass supplies the DAO through the constructor, plus the task type and the key-word lookup;
 * callers invoke Execute, which delegates to InnerExecute. InnerExecute reads a batch of records
 * with the configured status from the DAO and updates the per-task-type state in the shared
 * UploadManager, keyed by GetTaskTypeString. Interval and counter fields are plain settable state
 * for whoever schedules the task.
 */
package com.milavan.android.zfb.task.service;

import com.alibaba.fastjson.JSON;
import com.milavan.android.zfb.mtop.request.DoDeliverFastRequest;
import com.milavan.android.zfb.task.dao.ITaskDao;
import com.milavan.android.zfb.task.manager.UploadManager;
import com.milavan.android.zfb.task.model.BaseTaskModel;

import java.text.MessageFormat;
import java.util.List;

public abstract class BaseTaskService<Dao extends ITaskDao<T>, T extends BaseTaskModel> implements TaskService<Dao, T> {
	private static Object syncObject = new Object();
	
	protected int repeatSecond = 60;
	protected Integer Counter;
	int finishedStatus = 2;
	int commitedStatus = 2;
	/**
	 * Batch size passed to the DAO: at most this many records are requested per run.
	 */
	protected Integer recordCount = Integer.valueOf(15);
	protected String url = "mtop.milavan.dms.portal.api.annouce";
	protected UploadManager uploadManager = UploadManager.GetInstance();
	
	/**
	 * Rejects a null DAO up front, so getInstance never returns null for an object built this way.
	 */
	public BaseTaskService(Dao dao)
    {
        if (dao == null)
        {
            throw new IllegalArgumentException();
        }
        
        this.instance = dao;
    }
    
    private BaseTaskService()
	{
    }
    
    private Dao instance = null;
    public Dao getInstance()
	{
        return instance;
    }
    
    protected abstract Integer GetTaskType();
    
    /**
	 * 设置时间间隔
	 * @param repeatSecond
	 */
	public void SetRepeatSecond(Integer repeatSecond)
	{
		this.repeatSecond = repeatSecond;
	}
	

	/**
	 * 获取时间间隔
	 */
	public Integer GetRepeatSecond()
	{
		return this.repeatSecond;
	}
	
	/**
	 * 设置计数器
	 * @param counter
	 */
	public void SetCounter(Integer counter)
	{
		this.Counter = counter;
	}
	
	/**
	 * 获取计数器
	 */
	public Integer GetCounter()
	{
		return this.Counter;
	}
	
	/**
	 * Depends on the subclass's GetTaskType returning non-null; a null would throw here and,
	 * inside InnerExecute, be caught and printed.
	 */
	public String GetTaskTypeString()
	{
		return GetTaskType().toString();
	}

	@Override
	public Integer Execute() {
		return InnerExecute();
	}
	
	/**
	 * Empty or null result: clears the upload manager's entry for this task type and returns 0.
	 * Otherwise it resets that entry to the batch size, e.g. 7 records gives Reset(type, 7). Any
	 * exception is printed and the method still returns the running sum.
	 */
	protected Integer InnerExecute() 
	{
	    Integer exeSum = 0;
	    
		String taskTypeString = GetTaskTypeString();
		try 
		{		
		    //读取指定条数、指定状态的数据
			List<T> list = this.getInstance().GetTaskRecords(this.recordCount, this.finishedStatus);
			if (list == null || list.size() == 0) 
			{	
				uploadManager.Clear(taskTypeString);
				return exeSum;
			}

			if (list.size() <= this.recordCount) 
			{
				uploadManager.Reset(taskTypeString, list.size());
			}
			
			String hashJsonString = JSON.toJSONString(list);
			
			DoDeliverFastRequest deliverFastRequest = new DoDeliverFastRequest();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return exeSum;
	}
	
	private static void HandleException(String url, Exception e) {
		String errorFormat = "Executed task has error, Request url: {0}, Exception Message: {1}, StackTrace:{2}";
		MessageFormat.format(errorFormat, url, e.getMessage(), e.getStackTrace());
        e.printStackTrace();
	}

	//具体的获取唯一标示的字段在各具体类实现
	protected abstract String GetKeyWord(List<T> list);
}
