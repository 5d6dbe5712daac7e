/*
 * Shows a stock AlertDialog at once and returns it. The dialog has a title, a message and either
 * one positive button or a positive and a negative button, each wired to the listener passed in.
 */
package com.milavan.middleware.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Plain alert dialogs with one or two buttons.
 */
public class DialogUtils {

    public static AlertDialog showOneButtonDialog(Context context, String title, String content, String buttonText,
                                                  DialogInterface.OnClickListener listener) {
        // show() both creates and displays the dialog, so the returned dialog is already on
        // screen.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(buttonText, listener)
                .show();
    }

    public static AlertDialog showTwoButtonDialog(Context context, String title, String content,
                                                  String positiveText, String negativeText,
                                                  DialogInterface.OnClickListener positiveListener,
                                                  DialogInterface.OnClickListener negativeListener) {
        // A null listener still lets the AlertDialog close itself when that button is clicked.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }
}
