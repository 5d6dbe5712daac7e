// Stands in for the Weex SDK's <textarea> component: a multi-line edit.
package com.taobao.weex.ui.component;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.view.WXEditText;

public class Textarea extends AbstractEditComponent {

    public Textarea(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    @Override
    protected void appleStyleAfterCreated(WXEditText editText) {
        editText.setSingleLine(false);
        // A fixed two-line minimum; this stub has no rows attribute.
        editText.setMinLines(2);
    }
}
