// Stand-in for the Alibaba face liveness SDK (com.alibaba.security.biometrics, facelivenesssdk): the theming of the check's views; no theme is set here, so views keep their own look.
package com.alibaba.security.biometrics.face.auth;

import android.widget.ImageView;
import android.widget.TextView;

public class ThemeManager {
    public static final String BACK_ICON = "backIcon";
    public static final String TEXT_COLOR = "textColor";
    public static final String BUTTON_STYLE = "buttonStyle";
    private static final ThemeManager INSTANCE = new ThemeManager();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public void applyImage(ImageView view, String key) {
    }

    public void applyText(TextView view, String key) {
    }
}
