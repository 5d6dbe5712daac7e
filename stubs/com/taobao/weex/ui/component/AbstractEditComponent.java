// Stands in for the Weex SDK's AbstractEditComponent, the base of input and textarea: an
// EditText host with the value, placeholder, type, autofocus and disabled attributes, and the
// "input" / "change" events.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.view.WXEditText;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractEditComponent extends WXComponent<WXEditText> {

    private String mType = "text";
    private boolean mAutoFocus;
    private String mLastValue = "";

    public AbstractEditComponent(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, instanceId, isLazy, basicComponentData);
    }

    public AbstractEditComponent(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    @Override
    protected WXEditText initComponentHostView(Context context) {
        WXEditText editText = new WXEditText(context);
        appleStyleAfterCreated(editText);
        return editText;
    }

    protected void appleStyleAfterCreated(WXEditText editText) {
        editText.setSingleLine(true);
    }

    @Override
    protected void onHostViewInitialized(final WXEditText host) {
        super.onHostViewInitialized(host);
        host.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                if (!value.equals(mLastValue) && getEvents().contains("input")) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("value", value);
                    params.put("timeStamp", System.currentTimeMillis());
                    fireEvent("input", params);
                }
                mLastValue = value;
            }
        });
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        WXEditText host = getHostView();
        switch (key) {
            case "value":
                if (host != null) {
                    String value = WXUtils.getString(param, "");
                    mLastValue = value;
                    host.setText(value);
                }
                return true;
            case "placeholder":
                if (host != null) {
                    host.setHint(WXUtils.getString(param, ""));
                }
                return true;
            case "type":
                mType = WXUtils.getString(param, "text");
                if (host != null) {
                    host.setInputType(inputTypeOf(mType));
                }
                return true;
            case "disabled":
                if (host != null) {
                    host.setEnabled(!WXUtils.getBoolean(param, false));
                }
                return true;
            case "autofocus":
                mAutoFocus = WXUtils.getBoolean(param, false);
                if (host != null && mAutoFocus) {
                    host.requestFocus();
                }
                return true;
        }
        return super.setProperty(key, param);
    }

    private static int inputTypeOf(String type) {
        switch (type) {
            case "number":
                return InputType.TYPE_CLASS_NUMBER;
            case "tel":
                return InputType.TYPE_CLASS_PHONE;
            case "password":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            case "email":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            default:
                return InputType.TYPE_CLASS_TEXT;
        }
    }
}
