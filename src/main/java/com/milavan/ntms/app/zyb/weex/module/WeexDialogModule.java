/*
 * Shows native dialogs for Weex JavaScript under the module name "dialog": an action sheet of
 * buttons and a text input dialog. Each call takes a JSON options string and needs the instance
 * context to be a WeexBaseActivity. Otherwise it returns without ever invoking the callback. A
 * dialog already showing under the same fragment tag is dismissed before the new one is shown. The
 * user's choice reaches JavaScript through invokeCallBack. Malformed JSON is caught and printed,
 * and the callback then never fires.
 */
package com.milavan.ntms.app.zyb.weex.module;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.milavan.ntms.app.zyb.weex.WeexBaseModule;
import com.milavan.ntms.app.zyb.weex.activity.WeexBaseActivity;
import com.milavan.ntms.app.zyb.weex.dlg.ActionSheetDialogFragment;
import com.milavan.ntms.app.zyb.weex.dlg.InputDialogFragment;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModuleAnno;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeexDialogModule extends WeexBaseModule {

    public static void registerModule(){
        WeexBaseModule.registerModule("dialog",WeexDialogModule.class);
    }

    /**
     * Key under which action-sheet results are reported, holding either a button index or
     * "cancel".
     */
    private static final String BUTTON_CLICK = "click";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_BUTTONS = "buttons";
    private static final String KEY_TITLE = "title";
    private static final String KEY_HINT = "hint";


    @WXModuleAnno
    public void actionSheet(String json, final JSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        if (!(context instanceof WeexBaseActivity)){
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(json);
            String message = jsonObj.optString(KEY_MESSAGE);
            JSONArray buttonArrays = jsonObj.optJSONArray(KEY_BUTTONS);
            ArrayList<String> buttons = new ArrayList<>();
            // A missing or empty "buttons" array leaves the list empty, and the sheet is still
            // shown.
            if (buttonArrays != null && buttonArrays.length() > 0) {
                for (int i = 0; i < buttonArrays.length(); i++) {
                    buttons.add(buttonArrays.getString(i));
                }
            }
            FragmentManager fragmentManager = ((WeexBaseActivity)context).getSupportFragmentManager();
            // This is the same tag used in show below, so a sheet opened by an earlier call is
            // found and dismissed, keeping at most one on screen.
            ActionSheetDialogFragment dialogFragment = (ActionSheetDialogFragment)fragmentManager.findFragmentByTag("ActionSheetDialogFragment");
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }
            dialogFragment = ActionSheetDialogFragment.newInstance(message, buttons);
            dialogFragment.setOnActionSheetClickListener(new ActionSheetDialogFragment.OnActionSheetClickListener() {
                @Override
                public void onClickButtonIndex(int buttonIndex) {
                    // The index is zero-based and sent as a string. For example, tapping the
                    // second button reports click "1".
                    buttonClickCallback(callback, buttonIndex + "");
                }

                @Override
                public void onClickCancel() {
                    buttonClickCallback(callback, "cancel");
                }
            });
            dialogFragment.show(fragmentManager, "ActionSheetDialogFragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @WXModuleAnno
    public void inputDialog(String json, final JSCallback callback){
        Context context = mWXSDKInstance.getContext();
        if (!(context instanceof WeexBaseActivity)){
            return;
        }
        try{
            JSONObject jsonObj = new JSONObject(json);
            String message = jsonObj.optString(KEY_MESSAGE);
            // optString yields "" for an absent message or hint.
            String hint = jsonObj.optString(KEY_HINT);

            FragmentManager fragmentManager = ((WeexBaseActivity)context).getSupportFragmentManager();
            InputDialogFragment dialogFragment = (InputDialogFragment)fragmentManager.findFragmentByTag("InputDialogFragment");
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }
            dialogFragment = InputDialogFragment.newInstance(message, hint);
            dialogFragment.setOnEditFinishListener(new InputDialogFragment.OnEditFinishListener() {
                @Override
                public void onEditFinish(String editTextContent) {
                    Map<String, Object> result = new HashMap<>();
                    // Null text is normalized to an empty string, so JavaScript always receives a
                    // string.
                    result.put("result", editTextContent==null?"":editTextContent);
                    invokeCallBack(callback, result);
                }
            });
            dialogFragment.show(fragmentManager, "InputDialogFragment");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Both action-sheet outcomes go through here as a map with one "click" entry.
     */
    private void buttonClickCallback(JSCallback callback, String buttonClick) {
        Map<String, Object> result = new HashMap<>();
        result.put(BUTTON_CLICK, buttonClick);
        invokeCallBack(callback, result);
    }

}
