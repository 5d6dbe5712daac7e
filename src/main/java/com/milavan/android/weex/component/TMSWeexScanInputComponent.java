/*
 * Wraps the Weex input as a field that collects text typed in by a hardware scanner, keeping it
 * focused and keeping the on-screen keyboard hidden unless the showSoftInputWhenFocus prop is
 * true. setShowSoftInputAndFocus is the hub: host-view setup, the focus-change listener, the touch
 * gesture listener, the keyboard observer and every event sent through the private fireEvent all
 * call it to switch the keyboard mode and re-request focus 200 ms later. The shared flags
 * mShowSoftInput and mAutoFocus decide each time whether the keyboard may show and whether focus
 * is taken. Each value sent through the private fireEvent selects all text first, so the next scan
 * overwrites it.
 */
package com.milavan.android.weex.component;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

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
    private static final String EVENT_KEY_ENTER = "enter";
    private static final String EVENT_TEXT_CHANGED = "cchange";
    private static final String KEY_EVENT = "key_event";

    private WXEditText mEditText;

    private GestureDetector mGestureDetector;

    /**
     * While true and the keyboard mode is off, every text change fires a return event carrying the
     * trimmed text.
     */
    private boolean mScanNoEnter = true;
    private boolean mAutoFocus = true;
    private boolean mShowSoftInput;
    /**
     * Last text reported by the cchange event; a change is reported only when the new text differs
     * from it or it is empty.
     */
    private String mOldText = "";

    /**
     * Added only after a tap has switched the keyboard on; when the keyboard closes it restores
     * the focus listener and hides the keyboard again. setShowSoftInputAndFocus removes this
     * observer first, so each tap observes a single close.
     */
    private SoftKeyboardUtils.OnSoftKeyboardChangeListener mOnSoftKeyboardChangeListener = new SoftKeyboardUtils.OnSoftKeyboardChangeListener() {
        @Override
        public void onSoftKeyBoardChange(int keyboardHeight, boolean visible) {
            if (!visible) {
                registerETFocusChange();
                setShowSoftInputAndFocus(false, false);
            }
        }
    };
    
    public TMSWeexScanInputComponent(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean lazy,
                                     BasicComponentData basicComponentData) {
        super(instance, parent, instanceId, lazy, basicComponentData);
    }

    public TMSWeexScanInputComponent(WXSDKInstance instance, WXVContainer parent, boolean lazy,
                                     BasicComponentData basicComponentData) {
        super(instance, parent, lazy, basicComponentData);
    }

    @Override
    protected WXEditText initComponentHostView(@NonNull Context context) {
        mEditText = super.initComponentHostView(context);

        // Applies the initial keyboard mode and focus 200 ms later; mShowSoftInput is read when
        // the runnable runs, so a showSoftInputWhenFocus value set in the meantime is used.
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                setShowSoftInputAndFocus(true, mShowSoftInput);
            }
        }, 200);
        // Seeds the field with a selected space so the first typed character replaces it instead
        // of being appended.
        mEditText.setText(" ");
        mEditText.selectAll();

        mGestureDetector = new GestureDetector(getContext(), mOnGestureListener);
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
        // key_event and enter share one key listener; registering either installs it, and
        // registering the other replaces it with an identical one. Nothing is installed if the
        // host view does not exist yet.
        if (KEY_EVENT.equals(event) || EVENT_KEY_ENTER.equals(event)) {
            if (mEditText != null) {
                mEditText.setOnKeyListener(new View.OnKeyListener() {

                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        HashMap<String, Object> extra = new HashMap<String, Object>();
                        extra.put("value", mEditText.getText().toString());
                        extra.put("keyCode", event.getKeyCode());
                        extra.put("action", event.getAction());
                        // Every key action, down and up, goes through the inherited Map-based
                        // fireEvent, which skips the selection and keyboard handling of the
                        // private overload.
                        fireEvent(KEY_EVENT, extra);
                        if (event.getAction() == KeyEvent.ACTION_DOWN
                                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            fireEvent(EVENT_KEY_ENTER, mEditText.getText().toString());
                        }
                        // Returning false lets the EditText still process the key, so the typed
                        // character lands in the text.
                        return false;
                    }
                });
            }
        } else if (EVENT_TEXT_CHANGED.equals(event)) {
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String newText = s.toString();
                    // Reports the first change after the text is empty and afterwards only real
                    // differences; rewriting non-empty text with the same value is dropped.
                    if (TextUtils.isEmpty(mOldText) || !mOldText.equals(newText)) {

                        mOldText = newText;
                        fireEvent(EVENT_TEXT_CHANGED, newText);
                    }
                }
            });
        }
    }

    /**
     * The first parameter is the event name. Before firing it selects all text and, when
     * mShowSoftInput is false, hides the keyboard and refocuses; the payload carries the value and
     * a millisecond timestamp, and the extra map mirrors the value under attrs.value.
     */
    private void fireEvent(String scanValue, String value) {
        if (scanValue == null) {
            return;
        }

        if (mEditText != null) {
            mEditText.selectAll();
        }
        setShowSoftInputAndFocus(false, mShowSoftInput);
        Map<String, Object> tem = new HashMap<String, Object>(2);
        tem.put("value", value);
        tem.put("timeStamp", System.currentTimeMillis());
        Map<String, Object> param = new HashMap<>();
        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("value", value);
        param.put("attrs", attrs);
        WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), scanValue, tem, param);
    }

    private boolean isAutoFocus() {
        return mAutoFocus;
    }

    /**
     * Returns the superclass's private input type string, or null if reflection fails; onDown uses
     * it to leave date and time inputs alone.
     */
    private String getCustomType() {
        try {
            // Read the input type field of AbstractEditComponent via reflection
            Field mType = AbstractEditComponent.class.getDeclaredField("mType");
            mType.setAccessible(true);
            return (String) mType.get(this);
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
            public void afterTextChanged(Editable s) {
                // Drop a trailing newline
                int length = s.length();
                if (length > 0) {
                    char c = s.charAt(length - 1);
                    if ('\n' == c) {
                        // Deleting re-enters this watcher, and each pass removes one newline, so
                        // "AB\n\n" ends as "AB".
                        s.delete(length - 1, length);
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With the keyboard mode on, hand-typed text produces no return events.
                if ((!mScanNoEnter) || mShowSoftInput) {
                    return;
                }

                if (s == null) {
                    return;
                }

                String scanValue = s.toString().trim();
                if (scanValue == null) {
                    return;
                }
                // Fires on every change with the whole trimmed text, so a scanner typing "AB" one
                // key at a time yields "A" and then "AB"; text made only of spaces sends nothing.
                if (scanValue.length() > 0) {
                    Map<String, Object> tem = new HashMap<String, Object>();
                    tem.put("value", scanValue);
                    fireEvent("return", tem);
                }

            }
        });
    }

    @Override
    @WXComponentProp(name = "autofocus")
    public void setAutofocus(boolean autofocus) {
        // Ignored until the host view exists, so neither flag is stored before then.
        if (getHostView() == null) {
            return;
        }

        mAutoFocus = autofocus;
        try {
            // Mirrors the value into AbstractEditComponent's private mAutoFocus by reflection;
            // failures are only printed and the local flag still applies.
            Field autofocus1 = AbstractEditComponent.class.getDeclaredField("mAutoFocus");
            autofocus1.setAccessible(true);
            autofocus1.set(this, mAutoFocus);
        } catch (Exception e) {
            e.printStackTrace();
        }

        EditText editText = getHostView();
        // Passing false does not clear focus or focusability already granted.
        if (mAutoFocus) {
            editText.setFocusable(true);
            editText.requestFocus();
            editText.setFocusableInTouchMode(true);
        }
    }

    /**
     * Switches keyboard-on-focus on or off by calling whichever of setSoftInputShownOnFocus or
     * setShowSoftInputOnFocus comes first among the view's public methods; below Honeycomb, or
     * when neither exists, nothing happens, and reflection errors are only printed.
     */
    private void toggleSystemInput(final EditText editText, boolean showSoftInputOnFocus) {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;

        if (currentapiVersion < Build.VERSION_CODES.HONEYCOMB) {
            return;
        } else {
            Method method = null;
            try {
                Class<? extends EditText> cls = editText.getClass();
                Method[] methods = cls.getMethods();
                for (Method method1 : methods) {
                    String name = method1.getName();
                    if (name.equals("setSoftInputShownOnFocus")) {
                        method = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
                        break;
                    } else if (name.equals("setShowSoftInputOnFocus")) {
                        method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                        break;
                    }
                }

                if (method != null) {
                    method.setAccessible(true);
                    method.invoke(editText, showSoftInputOnFocus);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false without calling the system service when either argument is null, otherwise the
     * InputMethodManager result; showSoftInput below follows the same rule.
     */
    private boolean hideSoftInput(IBinder windowToken, Context context) {
        if (context == null || windowToken == null) {
            return false;
        }
        InputMethodManager systemService = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return systemService.hideSoftInputFromWindow(windowToken, 0);
    }

    private boolean showSoftInput(EditText edit, Context context) {
        if (context == null || edit == null) {
            return false;
        }
        InputMethodManager systemService = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return systemService.showSoftInput(edit, 0);
    }

    @WXComponentProp(name = "showSoftInputWhenFocus")
    public void setShowSoftInputWhenFocus(boolean showSoft) {
        mShowSoftInput = showSoft;
        setShowSoftInputAndFocus(true, showSoft);
        registerETFocusChange();
    }

    /**
     * On focus loss it re-applies the current mode, which 200 ms later requests focus again when
     * autofocus is on, keeping the field ready for the next scan.
     */
    private void registerETFocusChange() {
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    setShowSoftInputAndFocus(true, mShowSoftInput);
                }
            }
        });
    }

    /**
     * Removed during a tap so focus changes while the keyboard is up do not reset it.
     */
    private void unregisterETFocusChange() {
        mEditText.setOnFocusChangeListener(null);
    }

    /**
     * isInit true is a setup or refocus pass: the keyboard is never hidden and focus is requested
     * only with autofocus on. isInit false always requests focus and, with showSoft false, hides
     * the keyboard at once; for example fireEvent with mShowSoftInput false calls (false, false),
     * hiding the keyboard and refocusing after 200 ms.
     */
    private void setShowSoftInputAndFocus(final boolean isInit, final boolean showSoft) {
        toggleSystemInput(mEditText, showSoft);
        // Drops any keyboard observer, so a caller that wants one must add it after this call, as
        // onDown does; the instance context must be an Activity for the cast.
        SoftKeyboardUtils.removeObserveSoftKeyboard((Activity) getInstance().getContext(), mOnSoftKeyboardChangeListener);
        if (!isInit && !showSoft) {
            hideSoftInput(mEditText.getWindowToken(), getContext());
        }
        
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEditText.setFocusable(true);
                mEditText.setFocusableInTouchMode(true);
                if (!isInit || isAutoFocus()) {
                    mEditText.requestFocus();
                }
                // Reads the field, not showSoft, so a tap passing showSoft true while
                // mShowSoftInput is false enables keyboard-on-focus without forcing the keyboard
                // open here.
                if (mShowSoftInput) {
                    showSoftInput(mEditText, getContext());
                }
            }
        }, 200);
    }

    private GestureDetector.OnGestureListener mOnGestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            String customType = getCustomType();
            // Returns false, leaving the touch to the EditText, when the keyboard mode is already
            // on or the input type is date or time.
            if (mShowSoftInput || "date".equals(customType) || "time".equals(customType)){
                return false;
            }
            // Order matters: the focus listener goes first, the keyboard is enabled next, and the
            // observer is added only after setShowSoftInputAndFocus has cleared any earlier one.
            unregisterETFocusChange();
            setShowSoftInputAndFocus(false, true);
            SoftKeyboardUtils.observeSoftKeyboard((Activity) getInstance().getContext(), mOnSoftKeyboardChangeListener);
            // Consuming the down event means the EditText's own touch handling never sees it.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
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

}
