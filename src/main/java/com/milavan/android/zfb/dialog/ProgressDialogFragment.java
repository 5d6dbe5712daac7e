/*
 * Shows a loading dialog that plays the anim_loading_icon animation on its icon at a constant
 * rate, with a fast fade for the window's enter and exit.
 */
package com.milavan.android.zfb.dialog;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.milavan.android.zfb.R;

public class ProgressDialogFragment extends BaseDialogFragment {


    /**
     * The public no-argument constructor lets the framework recreate the fragment, for example
     * after a configuration change.
     */
    public ProgressDialogFragment() {

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.apk_zfb_layout_loading_dlg, null);
        dialog.setContentView(contentView);
        dialog.getWindow().setWindowAnimations(R.style.CustomDialogFastFade);
        // A BitmapDrawable with no bitmap replaces the default window background, leaving only the
        // layout visible.
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());

        ImageView ivLoadingIcon = (ImageView) contentView.findViewById(R.id.iv_loading_icon);

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_loading_icon);
        // A linear interpolator keeps the animation's speed even, with no easing at its start or
        // end.
        animation.setInterpolator(new LinearInterpolator());
        ivLoadingIcon.startAnimation(animation);
        return dialog;
    }
}
