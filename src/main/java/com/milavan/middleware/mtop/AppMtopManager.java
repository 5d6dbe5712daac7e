/*
 * Static facade over CNMtopNetwork and the Mtop SDK. init must run first: it stores the
 * IMtopConfig and creates the Mtop instance, and getBuildEnv, getAppKey and addQueryParam read
 * mConfig without a null check. getBuildEnv maps the configured build index to an SDK environment,
 * and getAppKey maps that environment back to an index to look up the app key. Each syncRequest
 * overload delegates to CNMtopNetwork and hands the request and response to printTest for optional
 * debug logging. The Convert helpers turn a response body into a String and then into an object
 * with Gson, yielding null on empty or unparsable data.
 */
package com.milavan.middleware.mtop;

import android.content.Context;
import android.util.Log;

import com.milavan.bgx.mtop.CNMtopNetwork;
import com.milavan.bgx.mtop.ICNMTopMonitor;
import com.milavan.bgx.mtop.ICNMtopConfig;
import com.milavan.bgx.mtop.ICNMtopUserInfoProvider;
import com.google.gson.Gson;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class AppMtopManager {
    private static Mtop mMTop;
    private static IMtopConfig mConfig;

    public static Mtop getMTop(){
        return mMTop;
    }


    public static void init(Context context,ICNMtopUserInfoProvider userInfoProvider,  ICNMTopMonitor monitor, ICNMtopConfig networkConfigure,IMtopConfig config){
        mConfig = config;
        CNMtopNetwork.init(context,userInfoProvider,monitor,networkConfigure);
        // The instance is keyed by the ttid from networkConfigure, and getMTop returns null until
        // init has run.
        mMTop = Mtop.instance(context, networkConfigure.getTtid());
    }


    /**
     * The online index is compared first, so it wins if the two indices are equal. Example: with
     * online index 0 and prepare index 1, a build env of 1 gives PREPARE, and any other value,
     * such as 2, falls through to TEST.
     */
    public  static EnvModeEnum getBuildEnv(){
        int env = mConfig.getBuildEnv();
        if(mConfig.getMtopOnlineIndex() == env){
            return EnvModeEnum.ONLINE;
        }else if(mConfig.getMtopPrepareIndex() == env ){
            return EnvModeEnum.PREPARE;
        }else{
            return EnvModeEnum.TEST;
        }
    }

    public static String getAppKey(Context context){
        EnvModeEnum env = getBuildEnv();
        // ONLINE and PREPARE only come back from getBuildEnv when their index equals the build
        // env, so those cases use the build env value itself. Only TEST switches to the daily
        // index, which can differ from it.
        int index = 0;
        switch(env){
            case ONLINE:
                index = mConfig.getMtopOnlineIndex();
                break;
            case PREPARE:
                index = mConfig.getMtopPrepareIndex();
                break;
            case TEST:
                index = mConfig.getMtopDailyIndex();
                break;
            default:
                index = mConfig.getMtopDailyIndex();

        }
        // The chosen index selects the key from the SecurityGuard static data store of this
        // context.
        return SecurityGuardManager.getInstance(context).getStaticDataStoreComp().getAppKeyByIndex(index);
    }

    public interface OnMtopResultListener {
        public void onCached(IMTOPDataObject request, MtopResponse response, Object tag);

        public void onDataReceived(IMTOPDataObject request,long current,long total,Object tag);

        public void onHeader(IMTOPDataObject request, Map<String, List<String>> headers,Object tag);

        public void onFinished(IMTOPDataObject request, MtopResponse response,Object tag);
    }
    /**
     * Empty implementations, so a caller can subclass this and override only the events it needs.
     */
    public static class SimpleMtopResultListener implements OnMtopResultListener{

        public void onCached(IMTOPDataObject request, MtopResponse response, Object tag){
        }

        public void onDataReceived(IMTOPDataObject request,long current,long total,Object tag){
        }

        public void onHeader(IMTOPDataObject request, Map<String, List<String>> headers,Object tag){
        }

        public void onFinished(IMTOPDataObject request, MtopResponse response,Object tag){
        }
    }


    public static String getUtdid(){
        return SDKConfig.getInstance().getGlobalUtdid();
    }

    public static boolean isEnvDaily(){
        return getBuildEnv() == EnvModeEnum.TEST;
    }


/**
 * Tagless form: forwards an empty tag and logs the result like the other overloads.
 */
public static MtopResponse syncRequest(IMTOPDataObject request) {
    MtopResponse response = CNMtopNetwork.syncRequest(request,"");
    printTest(request,response);
    return response;
}

    public static MtopResponse syncRequest(IMTOPDataObject request, String tag) {
        MtopResponse response = CNMtopNetwork.syncRequest(request,tag);
        printTest(request,response);
        return response;
    }

    public static MtopResponse syncRequest(MtopRequest mtopRequest, String tag) {
        MtopResponse response = CNMtopNetwork.syncRequest(mtopRequest,tag);
        printTest(mtopRequest,response);
        return response;
    }



    /**
     * Adds the project tag as the tb_eagleeyex_scm_project query parameter only when a tag is
     * present and is not the literal "noProjectTag"; a null builder is ignored.
     */
    private static void addQueryParam(MtopBuilder builder){
        String projectTag = mConfig.getProjectTag();
        if(projectTag != null && builder != null && !"noProjectTag".equals(projectTag)) {
            builder.addHttpQueryParameter("tb_eagleeyex_scm_project",projectTag);
        }
    }

    private static final String TAG = "MtopTest";


    /**
     * Logs only after init has set a config whose showLog is true. If Gson fails on the request,
     * the request JSON stays empty and the response is still logged.
     */
    private static void printTest(IMTOPDataObject request, MtopResponse response){
        if(mConfig!=null && mConfig.showLog()) {
            Gson gson = new Gson();
            String json = "";
            try {
                json = gson.toJson(request);
            }catch(Exception e){
                e.printStackTrace();
            }
            String jsonResponse = ConvertResponseToString(response);
            Log.d(TAG,"mtop:request:"+json);
            Log.d(TAG, "mtop:reponse:" + jsonResponse);
        }
    }

    /**
     * Requires a non-null response. Unlike ConvertResponseToResult, an empty body returns null
     * before Gson is called. Parse errors are logged with the class name and raw JSON, and also
     * yield null.
     */
    public static <T extends BaseOutDo> T ConvertResponseToOutputResult(MtopResponse response, Class<T> cls){
        String json = "";
        if(response.getBytedata() != null){
            json = new String(response.getBytedata());
        }
        if(isEmpty(json)){
            return null;
        }
        Gson gson = new Gson();
        T t = null;
        try {

            t = gson.fromJson(json, cls);
        }catch (Exception e){
            Log.w("mtop", "mtop:ex:convert:msg:" + e.getMessage());
            Log.w("mtop", "mtop:ex:convert:cls:" + cls.getSimpleName() + " \r\njson:" + json);
        }
        return t;


    }

    /**
     * Composes the two helpers: a null response or null body becomes an empty string, which
     * ConvertStringToResult then parses.
     */
    public static <T> T ConvertResponseToResult(MtopResponse response, Class<T> cls){
        return ConvertStringToResult(ConvertResponseToString(response), cls);
    }

    public static  String ConvertResponseToString(MtopResponse response){
        String strResponse = "";
        if(response != null && response.getBytedata() != null){
            strResponse =  new String(response.getBytedata());
        }
        return strResponse;
    }

    public static <T> T ConvertStringToResult(String response, Class<T> cls){
        // Whitespace-only input is normalised to empty, and Gson returns null for it rather than
        // throwing.
        String json = isBlank(response) ? "" : response;
        Gson gson = new Gson();
        T t = null;
        try {
            t = gson.fromJson(json, cls);
        }catch (Exception e){
            Log.w("mtop", "mtop:ex:convert:msg:" + e.getMessage());
            Log.w("mtop", "mtop:ex:convert:cls:" + cls.getSimpleName() + " \r\njson:" + json);
        }
        return t;
    }

    /**
     * isBlank treats whitespace-only text as blank, while isEmpty below does not. That is why the
     * two converters differ on such input.
     */
    private static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

}
