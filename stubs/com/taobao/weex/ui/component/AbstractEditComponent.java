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
        // Only input is fired here; the SDK's edit component also fires change when focus leaves
        // with an altered value, which this stub never does.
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

    @WXComponentProp(name = "value")
    public void setValue(String value) {
        WXEditText host = getHostView();
        if (host != null) {
            mLastValue = value == null ? "" : value;
            host.setText(mLastValue);
        }
    }

    @WXComponentProp(name = "placeholder")
    public void setPlaceholder(String placeholder) {
        WXEditText host = getHostView();
        if (host != null) {
            host.setHint(placeholder);
        }
    }

    @WXComponentProp(name = "type")
    public void setType(String type) {
        mType = type == null ? "text" : type;
        WXEditText host = getHostView();
        if (host != null) {
            host.setInputType(inputTypeOf(mType));
        }
    }

    @WXComponentProp(name = "autofocus")
    public void setAutofocus(boolean autofocus) {
        mAutoFocus = autofocus;
        WXEditText host = getHostView();
        if (host != null && autofocus) {
            host.requestFocus();
        }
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
            // Types such as url, date and time fall to plain text here; the SDK gives them their
            // own handling.
            default:
                return InputType.TYPE_CLASS_TEXT;
        }
    }
}
