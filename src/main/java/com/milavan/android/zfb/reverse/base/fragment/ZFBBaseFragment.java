/*
 * Adds three things to the permission-aware base: a Handler tied to the fragment's attach
 * lifetime, audio cues played through TtsEngine, and setters for view visibility, background,
 * text, hint and colour. These setters ignore a null view. The handler is created in onAttach and
 * dropped in onDetach, so the send and remove helpers return false outside that window instead of
 * throwing. Messages it receives go to the overridable handleMessage.
 */
package com.milavan.android.zfb.reverse.base.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.middleware.common.utils.StringUtils;

/*
* 业务界面父类
* */
@SuppressWarnings("unused")
public abstract class ZFBBaseFragment extends PermissionFragment {

    public static final int REQUEST_DEFAULT = 9922;

    protected Handler mDefaultHandler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Handler() binds to the looper of the calling thread, which is the main thread for
        // lifecycle callbacks.
        mDefaultHandler = new HandlerDefault();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A null token removes every pending message and posted callback, so nothing reaches
        // handleMessage after detach.
        if(mDefaultHandler != null) mDefaultHandler.removeCallbacksAndMessages(null);
        mDefaultHandler = null;
    }

    /**
     * 默认Handler的消息处理
     */
    protected void handleMessage(Message msg) {

    }

    /**
     * Returns false only when detached; true does not mean a message with that code was pending.
     */
    public boolean removeMessages(int what) {
        if(mDefaultHandler == null) return false;
        mDefaultHandler.removeMessages(what);
        return true;
    }

    public boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        if(mDefaultHandler == null) return false;
        // Returns the Handler's own result, which is false when the message could not be queued,
        // or false when detached.
        return mDefaultHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    protected boolean sendMessageDelayed(Message msg, long delayMillis) {
        if(mDefaultHandler == null) return false;
        return mDefaultHandler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * 成功后播放声音
     */
    protected void playSuccess(BaseMtopResponse dataMo) {
        // The response is ignored; every success plays the same sound.
        playSuccess();
    }

    @Override
    public void playSuccess() {
        playSound("right.wav");
    }

    @Override
    protected void playWarn() {
        playSound("warn.wav");
    }

    @Override
    public void playError() {
        playSound("error.wav");
    }

    @Override
    protected void playGuipin() {
        playSound("guipin.mp3");
    }

    @Override
    protected void playIntercept() {
        playSound("intercept.mp3");
    }

    protected void playDuplicate() {
        playSound("duplicate.wav");
    }

    /**
     * 逐字播放文本
     */
    protected void playText(String text) {
        // Plays the text character by character through the shared engine, passing the flag
        // through as given.
        TtsEngine.instance().playTextPerChar(text, true);
    }

    /**
     * 播放音频文件
     */
    @Override
    protected void playSound(String fileName) {
        // Plays the named audio file at once through the shared TtsEngine instance.
        TtsEngine.instance().playAudioFileImmediately(fileName);
    }

    /**
     * 设置View显示、隐藏
     * */
    protected void setViewVisibility(View view, int visibility) {

        if(view == null) return;
        view.setVisibility(visibility);
    }

    /**
     * 设置View背景
     * */
    protected void setViewBackgroundResource(View view, int resid) {

        if(view == null) return;
        // A resource id of 0 or below is ignored and the current background stays.
        if(resid <= 0) return;
        view.setBackgroundResource(resid);
    }
    /**
     * 设置View文本
     * */
    protected void setViewText(TextView view, String text) {

        if(view == null) return;
        // Blank text clears the view instead of being shown.
        if(StringUtils.isBlank(text)) {
            view.setText("");
        } else {
            view.setText(text);
        }
    }

    protected void setViewText(TextView view, int strResId) {

        if(view == null) return;
        // Unlike the String overload, an id of 0 or below leaves the existing text in place
        // instead of clearing it.
        if(strResId <= 0) return;
        view.setText(strResId);
    }

    protected void setViewHint(TextView view, String text) {

        if(view == null) return;
        if(StringUtils.isBlank(text)) {
            view.setHint("");
        } else {
            view.setHint(text);
        }
    }

    protected void setViewHint(TextView view, int strResId) {

        if(view == null) return;
        if(strResId <= 0) return;
        view.setHint(strResId);
    }

    protected void setTextColor(TextView view, int colorId) {
        if(view == null) return;
        if(colorId <= 0) return;
        // colorId is a colour resource id resolved through the view's resources, not a colour
        // value; ids of 0 or below are ignored.
        view.setTextColor(view.getResources().getColor(colorId));
    }

    protected void setTextHintColor(TextView view, int colorId) {
        if(view == null) return;
        if(colorId <= 0) return;
        view.setHintTextColor(view.getResources().getColor(colorId));
    }

    /**
     * Non-static inner class so it can forward to the fragment's handleMessage; queued messages
     * keep it, and so the fragment, reachable until onDetach clears them.
     */
    private class HandlerDefault extends Handler {

        @Override
        public void handleMessage(Message msg) {
            ZFBBaseFragment.this.handleMessage(msg);
        }
    }
}
