/*
 * Static helpers that build and show a prompt or confirm dialog from a string resource in one
 * call. The prompt variants create a PromptDialog with the second prompt layout and wire its
 * single button to dismiss the dialog. They can also relabel that button and forward the click to
 * the caller's listener. The confirm variants create a ConfirmDialog, set its message and attach
 * the caller's listener to the confirm button, leaving cancel as a plain close. Each dialog is
 * already on screen when its constructor returns, so these methods only configure it afterwards.
 */
package com.brinovia.android.idreader.dialog;

import android.content.Context;
import android.view.View;

import com.milavan.zkt.idcard.reader.R;

/**
 * 关于对话框的一个包装类
 */
public class MyDialog {

    /**
     * 显示提示文本
     * @param msgID 文本ID
     * @param context 当前上下文
     */
    public static void showToastDialog(int msgID, final Context context){
        final PromptDialog dialog = new PromptDialog(context, R.style.zkt_customDialog,R.layout.zkt_view_customdialog_promptstyle2);
        dialog.setMessage(msgID);
        dialog.onYesClick(new PromptDialog.ClickListener() {
            @Override
            public void onViewClick(View view) {
                // PromptDialog does not close itself when its button is clicked, so the handler
                // must dismiss it here.
                dialog.dismiss();
            }
        }, R.id.backgroundServer_sure);
    }

    /**
     * 显示提示文本
     * @param msgID 要显示的文本ID
     * @param sureString 按钮文本
     * @param context 当前上下文
     * @param listener 点击按钮监听事件
     */
    public static void showToastDialog(int msgID, String sureString, final Context context, final ConfirmDialog.ClickListener listener){
        final PromptDialog dialog = new PromptDialog(context, R.style.zkt_customDialog,R.layout.zkt_view_customdialog_promptstyle2);
        dialog.setMessage(msgID);
        // The button id passed with the handler picks which view in the layout gets the click
        // handler and the new label.
        dialog.onYesClick(new PromptDialog.ClickListener() {
            @Override
            public void onViewClick(View view) {
                // Dismisses first, then forwards the click only when a listener was supplied, so
                // null is accepted here.
                dialog.dismiss();
                if (listener != null) {
                    listener.onViewClick(view);
                }
            }
        }, R.id.backgroundServer_sure, sureString);
    }

    /**
     * 显示确认文本框
     * @param msgID 文本ID
     * @param context 当前上下文
     * @param listener 点击按钮监听事件
     */
    public static void showConfirmDialog(int msgID, Context context, ConfirmDialog.ClickListener listener){
        ConfirmDialog dialog = new ConfirmDialog(context, R.style.zkt_customDialog);
        // The resource id is turned into a string here and passed to the String overload of
        // setMessage.
        dialog.setMessage(context.getResources().getString(msgID));
        dialog.onYesClick(listener);
    }


    /**
     * 显示确认文本框
     * @param msgID 文本ID
     * @param sureString 按钮文本
     * @param context 当前上下文
     * @param listener 点击按钮监听事件
     */
    public static void showConfirmDialog(int msgID, String sureString, Context context, ConfirmDialog.ClickListener listener){
        ConfirmDialog dialog = new ConfirmDialog(context, R.style.zkt_customDialog);
        dialog.setMessage(context.getResources().getString(msgID));
        // Relabels the confirm button with sureString; the cancel button keeps the close-only
        // handler set by the constructor.
        dialog.onYesClick(listener, sureString);
    }

}
