/*
 * Builds the POS form inside a ShortcutRelativeLayout. Each addForm call adds one EditText to a
 * container, and field text is read back by view id. A submit reaches the presenter either from
 * the button click or from a hardware Enter key caught by the shortcut listener. The bottom panel
 * hides while the soft keyboard is open. onDestroy removes the keyboard listener and clears the
 * shortcut listeners, so it must run when the view is torn down.
 */
package com.milavan.ntms.app.zpb.bizmodule.pos;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.middleware.common.base.holder.SoftKeyboardStateHelper;
import com.milavan.ntms.app.zpb.R;
import com.milavan.wireless.sdk.uikit.shortcut.ShortcutHelper;
import com.milavan.wireless.sdk.uikit.shortcut.ShortcutRelativeLayout;

public class PosFormView implements PosFormContract.IView {

    private PosFormContract.IPresenter mPresenter;

    /**
     * This is the root of the inflated layout. It supplies the context for new fields and is the
     * queue that Enter-key submits are posted to.
     */
    private ShortcutRelativeLayout mRootView;
    private SoftKeyboardStateHelper softKeyboardStateHelper;
    private SoftKeyboardStateHelper.SoftKeyboardStateListener keyboardLis;
    private ShortcutHelper.OnInterruptShortcutListener keyLis;
    private LinearLayout formContainer;
    private View mBottom_panel;
    /**
     * The header holder given by the fragment; setTitle does nothing until it is set.
     */
    private SearchViewHolder mRearchViewHolder;

    public PosFormView(LayoutInflater inflater, @Nullable ViewGroup container, PosFormContract.IPresenter presenter) {

        mPresenter = presenter;

        // With a non-null container, attachToRoot true makes inflate return the container, so
        // form_root is looked up inside it.
        View root = inflater.inflate(R.layout.fragment_pos_form, container, true);
        mRootView = (ShortcutRelativeLayout) root.findViewById(R.id.form_root);
        initView();
    }

    private void initView() {

        formContainer = (LinearLayout) mRootView.findViewById(R.id.form_container);

        mRootView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CNLog.d("call from click");
                mPresenter.doSubmit();
            }
        });

        // 底部菜单的显示对键盘的敏感
        mBottom_panel = mRootView.findViewById(R.id.bottom_pannel);
        softKeyboardStateHelper = new SoftKeyboardStateHelper(mRootView);

        // The listener hides the bottom panel when the keyboard opens and shows it again when it
        // closes. It is kept in a field so that onDestroy can remove this same instance.
        keyboardLis = new SoftKeyboardStateHelper.SoftKeyboardStateListener() {

            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                mBottom_panel.setVisibility(View.GONE);
            }

            @Override
            public void onSoftKeyboardClosed() {
                mBottom_panel.setVisibility(View.VISIBLE);
            }

        };
        softKeyboardStateHelper.addSoftKeyboardStateListener(keyboardLis);


        keyLis = new ShortcutHelper.OnInterruptShortcutListener() {
            @Override
            public boolean onInterrupt(KeyEvent event) {
                if (event == null) return false;

                CNLog.d("key code:" + event.getKeyCode());

                // Enter is consumed on both down and up, but only the up event submits. The result
                // is one submit per key press.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // submit
                    if (mPresenter != null && event.getAction() == KeyEvent.ACTION_UP) {
                        // Posting runs doSubmit after the key event has finished dispatching. The
                        // try/catch stops an error inside the submit from escaping the posted
                        // runnable.
                        mRootView.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (mPresenter != null) {
                                        CNLog.d("call From keyList");
                                        mPresenter.doSubmit();
                                    }
                                } catch (Throwable e) {
                                    CNLog.e("PosFormView",e);
                                }

                            }
                        });

                    }
                    // eat if is submit
                    return true;
                }


                // Returning false leaves every other key to its normal handling.
                return false;
            }
        };
        mRootView.setOnInterruptShortcutListener(keyLis);

    }



    @Override
    public void setTitle(String title) {
        if (mRearchViewHolder == null) return;
        mRearchViewHolder.mTitleView.setText(title);

    }

    @Override
    public void setSearchViewHolder(SearchViewHolder searchViewHolder) {

        mRearchViewHolder = searchViewHolder;
        // Shows the header title and hides the header's right-side view.
        mRearchViewHolder.mTitleView.setVisibility(View.VISIBLE);
        mRearchViewHolder.mRightView.setVisibility(View.GONE);

    }

    @Override
    public void addForm(String title, int id, int inputtype) {
        Context context =  mRootView.getContext();
        // attachToRoot is false, so the field gets the container's layout params without being
        // added; addView adds it below.
        EditText amount = (EditText) LayoutInflater.from(context).inflate(R.layout.pos_form_edit, formContainer, false);
        amount.setHint(title);
        // A value of -1 keeps the input type set in the pos_form_edit layout.
        if (-1 != inputtype ) {
            amount.setInputType(inputtype);
        }
        // The caller's id becomes the view id that getFromTextById searches for. If two fields
        // share an id, the lookup can reach only one of them.
        amount.setId(id);
        formContainer.addView(amount);
    }

    @Override
    public String getFromTextById(int id) {
        // Returns null when no field with this id exists, and an empty string when the field is
        // empty.
        EditText amount = (EditText) formContainer.findViewById(id);
        if (null == amount) return null;
        return amount.getText().toString();
    }

    @Override
    public void onDestroy() {
        if (softKeyboardStateHelper != null && keyboardLis != null) {
            softKeyboardStateHelper.removeSoftKeyboardStateListener(keyboardLis);
        }

        // Clears both shortcut listeners so the root no longer calls back into this view or its
        // presenter.
        mRootView.setOnShortcutKeyClickListener(null);
        mRootView.setOnInterruptShortcutListener(null);
    }
}
