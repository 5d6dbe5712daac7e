/*
 * Base for a confirm-or-cancel screen with a title, two content lines and two buttons under the
 * default header. The confirm button calls the abstract confirmRequest, while cancel sets result
 * 9001 and pops the back stack. Subclasses keep their pending request in mSubscription, which is
 * released in onDestroyView. They can raise a dialog through showConfirmDlg, whose answers come
 * back through the onClickYes and onClickNo hooks together with the confirmType that was passed
 * in.
 */
package com.milavan.ntms.app.zpb.fragment.movingsite;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.middleware.common.base.PermissionFragment;
import com.milavan.ntms.app.zpb.R;
import com.milavan.wireless.sdk.uikit.dialog.ConfirmDialogFragmentV2;

import rx.Subscription;

abstract class AbsMovingSiteConfirmPackageFragment extends PermissionFragment {

    protected TextView mConfirmBtn;
    protected TextView mContent1;
    protected TextView mContent2;
    protected TextView mTitle;

    protected Subscription mSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View titleContainer = initDefaultHeader(inflater, container);

        inflater.inflate(R.layout.appzpb_moving_site_comfirm_package, mRootLayout);

        return titleContainer;
    }


    protected void findView(View root, Bundle savedInstanceState) {
        super.findView(root, savedInstanceState);
        mConfirmBtn = (TextView) root.findViewById(R.id.btn_confirm);
        mContent1 = (TextView) root.findViewById(R.id.content_1_top);
        mContent2 = (TextView) root.findViewById(R.id.content_2_top);
        mTitle = (TextView) root.findViewById(R.id.content_title_text);

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmRequest();
            }
        });

        root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(9001);
                popBackStack();
            }
        });
    }

    protected abstract void confirmRequest() ;

    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases whatever subscription a subclass stored, so a request that finishes after the
        // view is gone no longer delivers to it.
        unsubscribe(mSubscription);
    }

    /**
     * Any dialog already shown under the shared tag is dismissed first, so at most one is visible.
     * The confirmType given here is handed back to onClickYes or onClickNo, which lets one
     * subclass tell several prompts apart.
     */
    protected ConfirmDialogFragmentV2 showConfirmDlg(String title, String content, String yesName, String noName, final int confirmType) {
        FragmentManager fm = getFragmentManager();
        ConfirmDialogFragmentV2 confirmDialog = (ConfirmDialogFragmentV2)fm.findFragmentByTag(
                "ConfirmDialogFragment");
        if (null != confirmDialog) {
            confirmDialog.dismiss();
        }

        confirmDialog = ConfirmDialogFragmentV2.newInstance(title, content, yesName, noName,
                confirmType);
        confirmDialog.setOnConfirmClickListener(new ConfirmDialogFragmentV2.OnConfirmClickListener() {
            @Override
            public void onClickYes(int confirmType) {
                AbsMovingSiteConfirmPackageFragment.this.onClickYes(confirmType);
            }

            @Override
            public void onClickNo(int confirmType) {
                AbsMovingSiteConfirmPackageFragment.this.onClickNo(confirmType);
            }
        });
        confirmDialog.show(fm,"ConfirmDialogFragment");

        return confirmDialog;
    }

    /**
     * Empty hooks for subclasses; both receive the confirmType that showConfirmDlg was called
     * with.
     */
    protected void onClickNo(int confirmType) {

    }

    protected void onClickYes(int confirmType) {

    }

    @Override
    protected boolean useNewUI() {
        return true;
    }

}
