/*
 * Maps lowercase names to paths of files in the shwx assets folder, so callers can ask whether a
 * file exists for a user id and get its asset path. The map is built once, when the single shared
 * instance is created. Lookups trim and lowercase the id the same way as the stored keys, so
 * matching ignores case and surrounding spaces.
 */
package com.milavan.android.zfb.cp.shwx;

import android.content.Context;

import com.milavan.middleware.common.utils.StringUtils;

import java.util.HashMap;

public class SHWXAssertsMediaUtils {

    private HashMap<String,String> mSoundPoolMap;
    private Context context;

    private SHWXAssertsMediaUtils(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        // Guards against refilling the map if init runs again.
        if(mSoundPoolMap!=null){
            return;
        }

        mSoundPoolMap = new HashMap<String,String>();

        // Any exception while listing stops the loop and leaves the map with the entries added
        // before it; nothing is rethrown.
        try {
            String[] files = context.getAssets().list("shwx");

            if (files != null) {
                if (files.length>0) {
                    for(String file : files){
                        if(!StringUtils.isEmpty(file)){
                            String name = getNameFromPath(file);
                            if(!StringUtils.isEmpty(name)){
                                name = name.trim().toLowerCase();
                                // Keys come from the file name, values keep the folder prefix, so
                                // "a123.mp3" is stored as key "123" with value "shwx/a123.mp3".
                                mSoundPoolMap.put(name,"shwx/"+file);
                            }
                        }
                    }
                }
            }
        } catch(Exception e){

        }
    }

    /**
     * Only the context given on the first call is kept; later contexts are ignored.
     */
    public static SHWXAssertsMediaUtils instance(Context context){
        if(singleton==null){
            singleton = new SHWXAssertsMediaUtils(context);
        }
        return singleton;
    }

    public boolean isHaveFile(String userId){
        String filePath = getFileName(userId);
        return !StringUtils.isEmpty(filePath);
    }

    public String getFileName(String userId){
        if(StringUtils.isEmpty(userId)){
            return null;
        }
        userId = userId.trim().toLowerCase();
        if(mSoundPoolMap.containsKey(userId)){
            return mSoundPoolMap.get(userId);
        }else{
            return null;
        }
    }

    private String getNameFromPath(String path){
        int i = path.indexOf('.');
        // Takes the text from index 1 up to the first dot. A dot at index 0 or 1, or no dot at
        // all, gives null and the file is skipped.
        if(i>1){
            return path.substring(1,i);
        }else{
            return null;
        }
    }

    private static volatile SHWXAssertsMediaUtils singleton = null;
}
