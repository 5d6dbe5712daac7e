/*
 * Shows the full-screen result panel of a liveness check: either a success view, or an error view
 * whose title, text, button label and reported code are chosen from the incoming error code. For
 * retryable codes the auth callback is asked first and the retry count is compared with a
 * configured threshold, and either check can replace the code with a retry-limit message.
 * showResult fills the views, shows the panel with a 500 ms animation and wires the buttons, which
 * report a code to the caller's listener and hide the panel 200 ms later. initWidget must run
 * before the other methods; fitInActualScreen rescales the layout from the 750x1334 design grid,
 * and showing a result or hiding the panel sends tracking events.
 */
package com.alibaba.security.biometrics.face.auth.widget;

import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.face.auth.FaceLivenessActivity;
import com.alibaba.security.biometrics.face.auth.FaceLivenessState;
import com.alibaba.security.biometrics.face.auth.ThemeManager;
import com.alibaba.security.biometrics.face.auth.track.EventTracker;
import com.alibaba.security.biometrics.face.auth.util.AnimationUtil;
import com.alibaba.security.biometrics.face.auth.util.StringUtil2;
import com.alibaba.security.biometrics.face.auth.util.ViewUtil;
import com.alibaba.security.biometrics.face.auth.view.FaceLivenessLayout;
import com.alibaba.security.biometrics.facelivenesssdk.R;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector;
import com.alibaba.security.biometrics.util.LogUtil;

public class DetectActionResultWidget extends BaseWidget {

    /**
     * Font color placed around the operator name in the 1057 recognition-failure message.
     */
    private final String highlightColor = "#E76057";

    /**
     * The whole panel: showWidget and hideWidget toggle its visibility, and showResult animates it
     * in.
     */
    private RelativeLayout rootLayout;

    private ImageView iconView;

    private TextView titleView;

    private TextView contentView;

    private ImageView backButton;

    private Button confirmButton;

    private Button otherButton;

    public DetectActionResultWidget(FaceLivenessLayout layout,
                                    WindowManager windowManager) {
        super(layout, windowManager);
    }

    /**
     * 识别失败提示中显示的本人姓名
     */
    private String operatorName = "";

    /**
     * Bound to the Looper of the thread that constructs the widget, which is where the delayed
     * hide runs; the no-argument constructor throws if that thread has no Looper.
     */
    private Handler handler = new Handler();

    /**
     * All seven views are looked up by id under layout; the methods that fill and scale them use
     * them without null checks.
     */
    public void initWidget() {
        LogUtil.debug("DetectActionResultWidget", "[initWidget] start ...");
        rootLayout = ViewUtil.findView(layout, R.id.abfl_widget_detectactionresult, RelativeLayout.class);
        iconView = ViewUtil.findView(layout, R.id.abfl_widget_dar_icon, ImageView.class);
        titleView =
                ViewUtil.findView(layout, R.id.abfl_widget_dar_title, TextView.class);
        contentView = ViewUtil.findView(layout, R.id.abfl_widget_dar_content,
                TextView.class);
        backButton =
                ViewUtil.findView(layout, R.id.abfl_widget_dar_back_btn, ImageView.class);
        confirmButton = ViewUtil.findView(layout, R.id.abfl_widget_dar_btn,
                Button.class);
        otherButton = ViewUtil.findView(layout, R.id.abfl_widget_dar_other_btn,
                Button.class);
        LogUtil.debug("DetectActionResultWidget", "[initWidget] ... end");
    }

    public void fitInActualScreen(final Point center, final int circleDiameter) {
        LogUtil.debug("DetectActionResultWidget", "[fitInActualScreen] start ... --circleDiameter: " + circleDiameter);
        // Each value below multiplies the view's current parameter, so a second call would scale
        // again from already scaled values.
        Display display = windowManager.getDefaultDisplay();
        final int screenW = display.getWidth(); // deprecated
        final int screenH = display.getHeight(); // deprecated

        RelativeLayout.LayoutParams
                params = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        // Integer math multiplies before dividing and truncates: a 100 px topMargin on a
        // 1920-pixel-tall screen becomes 192000 / 1334 = 143. The icon's width also scales by
        // height, so it keeps its aspect ratio.
        params.topMargin = params.topMargin * screenH / designHeight;
        params.height = params.height * screenH / designHeight;
        params.width = params.width * screenH / designHeight;
        iconView.setLayoutParams(params);


        params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        params.topMargin = params.topMargin * screenH / designHeight;
        // The height is one and a half times the text size before it is rescaled, scaled by screen
        // height; the width is 610 of the 750 design units, e.g. 1080*610/750 = 878 px.
        params.height = (int) (1.5 * titleView.getTextSize() * screenH / designHeight);
        params.width = screenW * 610 / designWidth;
        titleView.setLayoutParams(params);
        // getTextSize returns pixels, so setting with COMPLEX_UNIT_PX scales the current pixel
        // size directly instead of reading it as sp.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleView.getTextSize() * screenH / designHeight);

        params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        params.topMargin = params.topMargin * screenH / designHeight;
        // 650 of the 750 design units: 936 px on a 1080-wide screen.
        params.width = screenW * 650 / designWidth;
        contentView.setLayoutParams(params);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                contentView.getTextSize() * screenH / designHeight);

        params = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        params.height = params.height * screenH / designHeight;
        params.leftMargin = params.leftMargin * screenW / designWidth;
        // The right margin copies the already scaled left margin; the back button's width keeps
        // its layout value.
        params.rightMargin = params.leftMargin;
        params.topMargin = params.topMargin * screenH / designHeight -
                0;
        backButton.setLayoutParams(params);

        // confirmButton
        params = (RelativeLayout.LayoutParams) confirmButton.getLayoutParams();
        // Only the confirm button's height and text size are scaled; its width and margins keep
        // their layout values.
        params.height = params.height * screenH / designHeight;
        confirmButton.setLayoutParams(params);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                confirmButton.getTextSize() * screenH / designHeight);

        params = (RelativeLayout.LayoutParams) otherButton.getLayoutParams();
        // The other button gets a scaled top margin and text size but keeps its height and width.
        params.topMargin = params.topMargin * screenH / designHeight;
        otherButton.setLayoutParams(params);
        otherButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                otherButton.getTextSize() * screenH / designHeight);
        LogUtil.debug("DetectActionResultWidget", "[fitInActualScreen] ... end");
    }

    public void applyTheme() {
        LogUtil.debug("DetectActionResultWidget", "[applyTheme] start ...");
        ThemeManager.getInstance().applyImage(backButton, ThemeManager.BACK_ICON);
        ThemeManager.getInstance().applyText(titleView, ThemeManager.TEXT_COLOR);
        ThemeManager.getInstance().applyText(contentView, ThemeManager.TEXT_COLOR);
        ThemeManager.getInstance().applyText(confirmButton, ThemeManager.BUTTON_STYLE);
        LogUtil.debug("DetectActionResultWidget", "[applyTheme] ... end");
    }

    public void showWidget() {
        LogUtil.debug("DetectActionResultWidget", "[showWidget] start ...");
        rootLayout.setVisibility(View.VISIBLE);
        LogUtil.debug("DetectActionResultWidget", "[showWidget] ... end");
    }

    public void hideWidget() {
        LogUtil.debug("DetectActionResultWidget", "[hideWidget] start ...");
        rootLayout.setVisibility(View.GONE);
        //上报界面关闭
        EventTracker.getInstance().trackEvent("10042", null);
        LogUtil.debug("DetectActionResultWidget", "[hideWidget] ... end");
    }

    public void destroyWidget() {
        LogUtil.debug("DetectActionResultWidget", "[destroyWidget] start ...");
        if (rootLayout != null) {
            // Null-guarded, so destroy also works when initWidget never found the panel.
            rootLayout.clearAnimation();
        }
        LogUtil.debug("DetectActionResultWidget", "[destroyWidget] ... end");
    }

    public void showSuccessDetectActionResult() {
        LogUtil.debug("DetectActionResultWidget", "[showSuccessDetectActionResult] start ...");
        // Unlike the error path, every button stays hidden, so the success panel offers no click
        // that reaches a listener.
        iconView.setImageResource(R.drawable.face_result_icon_ok);
        titleView.setText(R.string.face_liveness_success);
        contentView.setVisibility(View.INVISIBLE);

        confirmButton.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.INVISIBLE);
        otherButton.setVisibility(View.INVISIBLE);
        showWidget();
        // Alpha is forced to fully opaque because this path shows the panel directly, without the
        // animation used by showResult.
        rootLayout.setAlpha(1f);
        //上报界面显示
        Bundle bundle = new Bundle();
        // res_type 1 marks success in the display event; the error path sends the same event with
        // 0.
        bundle.putInt("res_type", 1);
        EventTracker
                .getInstance().trackEvent("10041", bundle);
        LogUtil.debug("DetectActionResultWidget", "[showSuccessDetectActionResult] ... end");
    }

    public void showErrorDetectActionResult(final int errCode,
                                            final FaceLivenessLayout.OnDetectResultListener listener) {
        LogUtil.debug("DetectActionResultWidget", "[showErrorDetectActionResult] start ... --detectError: " + errCode);

        // Working copy that the retry checks below may replace; errCode itself keeps the original
        // value.
        int errorCodeToShow = errCode;
        // 获取当前 activity 实例 context
        FaceLivenessActivity activity = this.layout.getActivity();
        AuthContext authContext = activity.getAuthContext();
        Resources resources = activity.getResources();


        String title = "";
        int showErrorCode = 0;
        CharSequence content = "";
        // Default label for each case that sets no button text of its own.
        String button = resources.getString(R.string.face_detect_dialog_btn_retry);

        // Only these seven codes ask the auth callback whether a retry is still allowed; all other
        // codes go straight to the mapping switch.
        if (errorCodeToShow == 1059
                || errorCodeToShow == 1058
                || errorCodeToShow == 1057
                || errorCodeToShow == 1061
                || errorCodeToShow == 1063
                || errorCodeToShow == 1062
                || errorCodeToShow
                == 1012) {
            try {
                // 重试前回调业务方，由其结果决定是否提示已达重试上限
                int retryResult = authContext.getAuthCallback()
                        .onBeforeRetry(authContext, new Bundle());
                // The callback's answer picks the code: 0 keeps it, 1 switches to 1071 and any
                // other value to 1072. Example: a 1058 with answer 2 becomes 1072 and shows the
                // face_liveness_business_reach_retry_threshold_2 title.
                switch (retryResult) {
                    case 0:
                        // retry 次数有剩余
                        break;
                    case 1:
                        errorCodeToShow = 1071;
                        break;
                    default:
                        errorCodeToShow = 1072;
                }
            } catch (Throwable e) {
                // A throwing callback is logged and tracked and the code stays unchanged, so the
                // normal error screen for it still appears.
                LogUtil.error("DetectActionResultWidget", e);
                EventTracker.getInstance().trackError(e);
            }
        }

        // The switch key becomes 1024 when the shared state's retry count has reached the
        // K_RT_THRESHOLD parameter and the code is still 1059, 1058 or 1012. A code already turned
        // into 1071 or 1072 never matches, so the callback's limit takes precedence. Example:
        // retry count 3, threshold 3, code 1012 with callback answer 0 gives 1024; the same case
        // with answer 1 gives 1071.
        switch (FaceLivenessState.getInstance().getRetryCount() >=
                activity.getAuthConfig().getParams().getInt("K_RT_THRESHOLD") &&
                (errorCodeToShow == 1059 ||
                        errorCodeToShow == 1058
                        || errorCodeToShow == 1012) ?
                1024 : errorCodeToShow) {

            case 102:
            case 1014:
            case 1015:
                // showErrorCode is the value the confirm button later passes to listener.onResult;
                // several input codes share one value, e.g. 102, 1014 and 1015 all report 10012.
                showErrorCode = 10012;
                title = resources.getString(R.string.face_detect_camera_no_permission_title);
                content = resources.getString(R.string.face_detect_camera_open_permission_text);
                button = resources.getString(R.string.face_detect_alert_dialog_msg_ok_text);
                break;
            case 103:
            case 1016:
                showErrorCode = 10013;
                button = resources.getString(R.string.face_detect_dialog_btn_ok);
                title = activity.getResources().getString(R.string.face_detect_camera_configuration_nofront_title);
                break;
            case 154:
            case 1017:
                showErrorCode = 10014;
                button = resources.getString(R.string.face_detect_dialog_btn_ok);
                title =
                        resources.getString(R.string.face_detect_camera_configuration_cpu_low_title);
                break;
            case 170:
                showErrorCode = 170;
                button = resources.getString(R.string.face_detect_dialog_btn_ok);
                title =
                        resources.getString(R.string.face_detect_camera_configuration_cpu_low_title);
                break;
            case 1005:
                showErrorCode = 10009;
                button = resources.getString(R.string.face_detect_dialog_btn_retry);
                title = resources.getString(R.string.face_detect_dialog_quality_not_enough_error);
                break;
            case 1009:
                showErrorCode = 10010;
                button = resources.getString(R.string.face_detect_dialog_btn_ok);
                title = resources.getString(R.string.face_detect_dialog_algorithm_init_error);
                break;
            case 1012:
                showErrorCode = 1012;
                title = resources.getString(R.string.face_liveness_action_fail);
                resources.getString(R.string.face_liveness_action_fail_msg);

                // The detect-failed type stored in the shared state picks the hint; any type other
                // than the three listed gets the common tip.
                if (FaceLivenessState.getInstance().getDetectFailedType()
                        == LivenessDetector.DetectFailedType.ACTIONBLEND.getValue()) {
                    content = resources.getString(R.string.face_liveness_action_fail_tip_action_wrong);
                } else if (FaceLivenessState.getInstance().getDetectFailedType()
                        == LivenessDetector.DetectFailedType.NOTVIDEO.getValue()) {
                    content = resources.getString(R.string.face_liveness_action_fail_tip_face_error);
                } else if (FaceLivenessState.getInstance().getDetectFailedType()
                        == LivenessDetector.DetectFailedType.OCCLUSION.getValue()) {
                    content = resources.getString(R.string.face_liveness_action_fail_tip_occlusion);
                } else {
                    content = resources.getString(R.string.face_liveness_action_fail_tip_common);
                }
                break;
            case 1024:
                // Reached either directly or through the threshold substitution in the switch key.
                title = resources.getString(R.string.face_liveness_reach_retry_threshold);
                button = resources.getString(R.string.face_liveness_ok);
                showErrorCode = 1024;
                break;
            case 1051:
            case 10004:
                showErrorCode = 10004;
                title = resources.getString(R.string.face_detect_dialog_interrupt_error);
                break;
            case 1056:
                showErrorCode = 1056;
                title = resources.getString(R.string.face_liveness_upload_fail);
                content = resources.getString(R.string.face_liveness_upload_fail_msg);
                break;
            case 1057:
                showErrorCode = 1057;
                title = resources.getString(R.string.face_liveness_recognize_fail);
                // A null or empty name falls back to the plain message; otherwise the name is
                // inserted into an HTML string in highlightColor, followed by the hint resource
                // text.
                if (operatorName != null && !operatorName.isEmpty()) {
                    String errorContent = resources.getString(R.string.face_liveness_recognize_fail_hint);
                    content = Html.fromHtml("请确保是 <font color=\"" +
                            highlightColor
                            + "\">" + operatorName + "</font> 本人操作，" + errorContent);
                } else {
                    content = resources.getString(R.string.face_liveness_recognize_fail_msg);
                }
                break;
            case 1058:
                // 1058 and 1059 report the same 10002 and share a title, differing only in
                // content.
                showErrorCode = 10002;
                title = resources.getString(R.string.face_liveness_action_fail);
                content = resources.getString(R.string.face_liveness_adjust_fail_msg);
                break;
            case 1059:
                showErrorCode = 10002;
                title = resources.getString(R.string.face_liveness_action_fail);
                content = resources.getString(R.string.face_liveness_action_fail_msg_timeout);
                break;
            case 1061:
            case 1062:
                title = resources.getString(R.string.face_detect_reflect_fail);
                button = resources.getString(R.string.face_detect_dialog_btn_retry);
                showErrorCode = 1061;
                break;
            case 1063:
                title = resources.getString(R.string.face_detect_recap_fail);
                button = resources.getString(R.string.face_detect_dialog_btn_retry);
                showErrorCode = 1063;
                break;
            case 1070:
                title = resources
                        .getString(R.string.face_liveness_business_reach_retry_threshold_first);
                button = resources.getString(R.string.face_liveness_ok);
                // All three retry-limit cases report 162, so the listener cannot tell them apart
                // by code.
                showErrorCode = 162;
                break;
            case 1071:
                title = resources.getString(R.string.face_liveness_business_reach_retry_threshold_1);
                button = resources.getString(R.string.face_liveness_ok);
                showErrorCode = 162;
                break;
            case 1072:
                title = resources.getString(R.string.face_liveness_business_reach_retry_threshold_2);
                button = resources.getString(R.string.face_liveness_ok);
                showErrorCode = 162;
                break;
            case 1073:
                showErrorCode = 10010;
                button = resources.getString(R.string.face_detect_dialog_btn_ok);
                title = resources.getString(R.string.face_detect_dialog_preview_frame_error);
                break;
            case 10007:
                showErrorCode = 10007;
                button = resources.getString(R.string.face_detect_dialog_btn_reupload);
                title = resources.getString(R.string.face_detect_dialog_network_error);
                break;
            case 10020:
                showErrorCode = 10020;
                button = resources.getString(R.string.face_detect_dialog_btn_sure);
                title = resources.getString(R.string.face_detect_windows_close);
                break;
            // Any other code leaves title empty, so no panel is shown, yet the display event below
            // is still tracked.
            default:
        }
        // Whether the second button appears comes from the showOtherButton parameter, false when
        // absent.
        if (!StringUtil2.isEmpty(title)) {
            showResult(showErrorCode, title, content,
                    button, listener,
                    activity.getAuthConfig().getParams().getBoolean("showOtherButton", false));
        }
        Bundle bundle = new Bundle();
        bundle.putInt("res_type", 0);
        //上报界面显示
        EventTracker.getInstance().trackEvent("10041", bundle);
        LogUtil.debug("DetectActionResultWidget", "[showErrorDetectActionResult] ... end");
    }

    private void showResult(final int errorCode, final String title, final CharSequence content,
                            String button, final FaceLivenessLayout.OnDetectResultListener listener,
                            boolean isShowOtherButton) {
        // Any exception while filling views or wiring buttons is logged and tracked, not thrown to
        // the caller.
        try {
            titleView.setText(title);
            confirmButton.setText(button);
            iconView.setImageResource(R.drawable.face_result_icon_fail);
            confirmButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            // The panel appears through a 500 ms animation whose listener does nothing.
            AnimationUtil.showWithAnimation(rootLayout, 500, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            if (content != null) {
                contentView.setText(content);
            } else {
                contentView.setText("");
            }


            // Only a null content hides the text view; the empty string passed by
            // showErrorDetectActionResult keeps it visible with no text.
            contentView.setVisibility(content == null ? View.INVISIBLE : View.VISIBLE);

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // The listener is removed before reporting, so a second tap in the 200 ms
                        // before hiding cannot report twice.
                        confirmButton.setOnClickListener(null);
                        // Second argument 0 identifies the confirm button; the other button
                        // reports 1.
                        listener.onResult(errorCode, 0);
                        // Hiding waits 200 ms on the handler's thread; hideWidget also sends the
                        // close event.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideWidget();
                            }
                        }, 200);
                    } catch (Throwable e) {
                        LogUtil.error("DetectActionResultWidget", e);
                        EventTracker.getInstance().trackError(e);
                    }
                }
            });

            if (isShowOtherButton) {
                otherButton.setVisibility(View.VISIBLE);
                otherButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            otherButton.setOnClickListener(null);
                            // Always reports 157 with 1, whatever error is being shown.
                            listener.onResult(157, 1);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideWidget();
                                }
                            }, 200);
                        } catch (Throwable e) {
                            LogUtil.error("DetectActionResultWidget", e);
                            EventTracker.getInstance().trackError(e);
                        }
                    }
                });
            } else {
                // INVISIBLE keeps the button's space in the layout, unlike GONE.
                otherButton.setVisibility(View.INVISIBLE);
            }
        } catch (Throwable e) {
            LogUtil.error("DetectActionResultWidget", e);
            EventTracker.getInstance().trackError(e);
        }
    }

    /**
     * Read only by the 1057 message; a null or empty name selects the generic text.
     */
    public void setOperatorName(String name) {
        this.operatorName = name;
    }
}
