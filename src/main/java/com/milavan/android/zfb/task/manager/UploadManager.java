/*
 * Keeps a per-type counter of pending task data in one eagerly created singleton, and every access
 * goes through one static lock. A type must be registered first, which starts its counter at 100.
 * Calls to add, sub, Clear and Reset on an unregistered key do nothing, and HasTask reports false
 * for such a key.
 */
package com.milavan.android.zfb.task.manager;

import java.util.HashMap;

public class UploadManager {
    private static UploadManager instance = new UploadManager();
    private static Object syncObject = new Object();
    private HashMap<String,Integer> taskDataCountList=new HashMap<>(0);
    private UploadManager(){

    }

    public static UploadManager GetInstance() {
        return instance;
    }

    private Integer initTaskCount=100;

    public void Register(String typeKey){
        synchronized(syncObject){
            // Registering a key that already exists keeps its current count rather than resetting
            // it to 100.
            if(exitsKey(typeKey)){

            }else{
                taskDataCountList.put(typeKey,initTaskCount);
            }
        }
    }

    public void Clear(String typeKey){
        synchronized(syncObject){
            if(exitsKey(typeKey)){
                taskDataCountList.remove(typeKey);
                // The key stays registered with value 0, so later add calls still take effect.
                taskDataCountList.put(typeKey,0);
            }
        }
    }

    public void Reset(String typeKey,Integer resetValue){
        synchronized(syncObject){
            if(exitsKey(typeKey)){
                taskDataCountList.remove(typeKey);
                taskDataCountList.put(typeKey,resetValue);
            }
        }
    }


    public void add(String typeKey,Integer dataLen){
        update(typeKey,dataLen);
    }

    public void sub(String typeKey,Integer dataLen){
        // The amount is negated and passed to the same update path. For example, after Register
        // the count is 100; sub 30 leaves 70, and a further sub 80 gives -10.
        update(typeKey,0-dataLen);
    }

    private void update(String typeKey,Integer dataLen){
        synchronized(syncObject){
            if(exitsKey(typeKey)){
                Integer currLen = taskDataCountList.get(typeKey);
                // A null dataLen throws NullPointerException when unboxed.
                taskDataCountList.put(typeKey, currLen + dataLen);
            }
        }
    }

    private Boolean exitsKey(String typeKey){
        return taskDataCountList.containsKey(typeKey);
    }

    public Boolean HasTask(String typeKey){
        synchronized(syncObject){
            if(!exitsKey(typeKey)){
                return false;
            }
            // Only a count above zero counts as having work, so 0 and negative values both give
            // false.
            return taskDataCountList.get(typeKey)>0;
        }
    }

}
