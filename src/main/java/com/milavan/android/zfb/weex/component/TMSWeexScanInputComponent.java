/*
 * Weex input component for scanner-driven entry that keeps the system soft keyboard off by default
 * and turns it on only when the page asks for it or the user taps. The host EditText comes from
 * WXInput. After it is created, a delayed call applies the keyboard and focus state. A gesture
 * detector intercepts taps to enable the keyboard, and a keyboard observer turns it off again once
 * the keyboard is dismissed. Key presses are relayed as key_event and enter events, and text
 * changes can fire a return event when the scan setting is on. mShowSoftInput is the shared switch
 * read by the text watcher, the tap handler and the focus routine.
 */
package com.milavan.android.zfb.weex.component;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.milavan.android.cnwhapp.base.utils.store.SettingStore;
import com.milavan.middleware.common.utils.SoftKeyboardUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.AbstractEditComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXInput;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXEditText;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class TMSWeexScanInputComponent extends WXInput {

    /**
     * Event fired for every key the EditText receives, on both key down and key up, carrying
     * value, keyCode and action.
     */
    private static final String KEY_EVENT = "key_event";

    /**
     * Event fired once per Enter press, on key down only, with the current text as its value.
     */
    private static final String EVENT_KEY_ENTER = "enter";

    private WXEditText mEditText;

    /**
     * Loaded from SettingStore once per host view creation. While it is true and the keyboard is
     * off, each text change fires a return event.
     */
    private boolean mScanNoEnter = false;

    /**
     * Local copy of the autofocus prop, consulted only for init-time focus requests in
     * setShowSoftInputAndFocus.
     */
    private boolean mAutoFocus = true;

    /**
     * Whether the system keyboard may appear on focus. False leaves input to hardware keys such as
     * a scanner. Changed only through setShowSoftInputAndFocus.
     */
    private boolean mShowSoftInput = false;

    public TMSWeexScanInputComponent(WXSDKInstance instance, WXVContainer parent, String type, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, type, lazy, basicComponentData);
    }

    public TMSWeexScanInputComponent(WXSDKInstance instance, WXVContainer parent, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, lazy, basicComponentData);
    }

    @Override
    protected WXEditText initComponentHostView(@NonNull Context context) {

        mScanNoEnter = SettingStore.getInstance(context).isScanHaveEnter();
        //调用父类方法拿到的EditText
        mEditText = super.initComponentHostView(context);

        // Deferred by 200 ms. Combined with the inner 200 ms delay, focus is requested about 400
        // ms after creation. Passing isInit as true means focus is taken only if autofocus is on.
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                setShowSoftInputAndFocus(true, mShowSoftInput);
            }
        }, 200);
        //禁止第三方输入法
        mGestureDetector = new GestureDetector(getContext(),mOnGestureListener);
        // Every touch goes through the gesture detector, and onTouch returns the detector's
        // result, so a consumed tap never reaches the EditText's own touch handling.
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });

        return mEditText;
    }


    @Override
    public void addEvent(String event) {
        super.addEvent(event);
        // The listener is installed only if the host view already exists. Both event names install
        // the same listener, and a later call replaces the earlier one.
        if ((KEY_EVENT.equals(event) || EVENT_KEY_ENTER.equals(event)) && mEditText != null) {
            mEditText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("value", mEditText.getText().toString());
                    params.put("keyCode", event.getKeyCode());
                    params.put("action", event.getAction());
                    // Uses the inherited map-based fireEvent. The Enter event below instead goes
                    // through the private String overload, which also updates attrs.
                    fireEvent(KEY_EVENT, params);
                    if (event.getAction() == KeyEvent.ACTION_DOWN
                            && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        fireEvent(EVENT_KEY_ENTER, mEditText.getText().toString());
                    }
                    // Returning false lets the EditText still handle the key normally, so typing
                    // and the default Enter behaviour continue.
                    return false;
                }
            });
        }
    }

    /**
     * 触发事件，值同时放入事件数据和 attrs 中
     * @param methodName 事件名
     * @param eventData 事件数据
     */
    private void fireEvent(String methodName, String eventData) {
        // A null name fires nothing.
        if (methodName != null) {
            Map<String, Object> params = new HashMap<>(2);
            params.put("value", eventData);
            params.put("timeStamp", System.currentTimeMillis());
            Map<String, Object> tmpAttrsMap = new HashMap<>();
            Map<String, String> attrsMap = new HashMap<>();
            attrsMap.put("value", eventData);
            tmpAttrsMap.put("attrs",attrsMap);
            WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), methodName, params, tmpAttrsMap);
        }
    }

    private boolean isAutoFocus() {
        return mAutoFocus;
    }

    /**
     * Reads the private mType field of AbstractEditComponent by reflection. Returns null if the
     * field is missing or unreadable, which onSingleTapUp treats like any non-date, non-time type.
     */
    private String getCustomType() {
        Field field;
        try {
            field = AbstractEditComponent.class.getDeclaredField("mType");
            field.setAccessible(true);
            return (String)field.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onHostViewInitialized(WXEditText host) {
        super.onHostViewInitialized(host);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 判断扫码枪是否有“回车键”
                if (mScanNoEnter && !mShowSoftInput && s != null) {
                    String valueString = s.toString().trim();
                    if (valueString == null) {
                        return;
                    }
                    if (valueString.length() > 0) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("value", valueString);
                        // Inherited map-based fireEvent, so attrs are not updated here.
                        fireEvent("return", params);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Strips one trailing newline, for example 123 followed by a newline becomes 123.
                // The delete re-enters this watcher, so several trailing newlines are removed one
                // per pass. A newline in the middle of the text is kept.
                int cursor = s.length();
                if (cursor > 0 && '\n' == s.charAt(cursor - 1)) {
                    s.delete(cursor - 1, cursor);
                }
            }
        });
    }

    /**
     * Returns false without calling the input method manager when either argument is null;
     * otherwise it returns the manager's own result.
     */
    private boolean hideSoftInput(IBinder tokenWindow, Context context) {
        if (context != null && tokenWindow != null) {
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm.hideSoftInputFromWindow(tokenWindow, 0);
        }
        return false;
    }

    /**
     * Same null rule as hideSoftInput. The manager is asked to show the keyboard for the given
     * EditText.
     */
    private boolean showSoftInput(EditText editText, Context context) {
        if (context != null && editText != null) {
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm.showSoftInput(editText, 0);
        }
        return false;
    }

    private GestureDetector mGestureDetector;

    /**
     * Registered only after a tap turns the keyboard on. When the keyboard hides, it switches
     * keyboard-on-focus back off, and that call also removes this observer.
     */
    private SoftKeyboardUtils.OnSoftKeyboardChangeListener mOnSoftKeyboardChangeListener = new SoftKeyboardUtils.OnSoftKeyboardChangeListener() {
        @Override
        public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
            if(!visible){
                setShowSoftInputAndFocus(false, false);
            }
        }
    };

    private GestureDetector.OnGestureListener mOnGestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            String customType = getCustomType();
            // Taps are taken over only while the keyboard is off and the type is neither date nor
            // time. Other taps return false and fall through to the EditText.
            if(!mShowSoftInput && !"date".equals(customType) && !"time".equals(customType)){
                // Turns the keyboard on and refocuses. The observer is added after this call
                // because setShowSoftInputAndFocus removes any observer first.
                setShowSoftInputAndFocus(false, true);
                SoftKeyboardUtils.observeSoftKeyboard((Activity) getInstance().getContext(), mOnSoftKeyboardChangeListener);
                return true;
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };

    /**
     * 利用反射设置mEditText.set(Soft)showInputOnFocus(~~~~)
     * @param isShow 是否显示系统软键盘
     */
    private void toggleSystemInput(EditText mEditText , boolean isShow) {
        // Below API 11 the show-on-focus behaviour is left unchanged.
        if (Build.VERSION.SDK_INT < 11) {//lower api
            return;
        }
        Method method = null;
        Class<EditText> cls = null;
        try {
            cls = (Class<EditText>) mEditText.getClass();
            Method[] methods = cls.getMethods();
            // Uses whichever of the two setter names appears first among the public methods; if
            // neither exists, nothing is invoked. Exceptions are printed and swallowed, leaving
            // the current behaviour in place.
            for (Method method1 : methods) {
                String methodName = method1.getName();
                if(methodName.equals("setSoftInputShownOnFocus")){
                    method = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
                    break;
                }else if(methodName.equals("setShowSoftInputOnFocus")){
                    method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                    break;
                }
            }
            if (method != null){
                method.setAccessible(true);
                method.invoke(mEditText, isShow);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Weex prop. It passes isInit as true, so focus is taken only when autofocus is on.
     */
    @WXComponentProp(name = "showSoftInputWhenFocus")
    public void setShowSoftInputWhenFocus(boolean show){
        setShowSoftInputAndFocus(true,show);
    }

    /**
     * Sets the flag first so the text watcher and tap handler see it. It then switches
     * show-on-focus, drops any keyboard observer, and hides the keyboard at once when turning it
     * off. The instance context is cast to Activity, so a non-Activity context throws.
     */
    private void setShowSoftInputAndFocus(boolean isInit, boolean show){
        mShowSoftInput = show;
        toggleSystemInput(mEditText, mShowSoftInput);
        SoftKeyboardUtils.removeObserveSoftKeyboard((Activity) getInstance().getContext(), mOnSoftKeyboardChangeListener);
        if(!mShowSoftInput){
            hideSoftInput(mEditText.getWindowToken(), getContext());
        }
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEditText.setFocusable(true);
                mEditText.setFocusableInTouchMode(true);
                // With isInit false, focus is always requested; with isInit true, focus is
                // requested only while autofocus is on.
                if(!isInit || isAutoFocus()) {
                    mEditText.requestFocus();
                }
                // Reads the field when the delayed step runs, so a later call made within the 200
                // ms decides whether the keyboard shows.
                if (mShowSoftInput) {
                    showSoftInput(mEditText, getContext());
                }
            }
        }, 200);
    }

    @Override
    public void setAutofocus(boolean autofocus) {
        // Before the host view exists the prop is ignored, so mAutoFocus keeps its previous value,
        // which is true by default.
        if (getHostView() == null) {
            return;
        }
        mAutoFocus = autofocus;
        Field field;
        try {
            // Also writes the value into AbstractEditComponent's private mAutoFocus by reflection.
            // Errors are printed, and the local value still applies.
            field = AbstractEditComponent.class.getDeclaredField("mAutoFocus");
            field.setAccessible(true);
            field.set(this,mAutoFocus);
        } catch (Exception e) {
            e.printStackTrace();
        }

        EditText v = getHostView();
        // Turning autofocus on focuses immediately; turning it off does not clear any existing
        // focus.
        if (mAutoFocus) {
            v.setFocusable(true);
            v.requestFocus();
            v.setFocusableInTouchMode(true);
        }
    }

}
