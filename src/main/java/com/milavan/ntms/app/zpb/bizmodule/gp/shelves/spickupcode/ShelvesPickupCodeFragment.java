/*
 * Shows a numeric text entry with a submit button and no scan view, used to set the starting
 * pickup code. When input finishes, the text must be one to six digits. It is then parsed as a
 * long and sent, with the logged-in user's id, through the shared shelves model manager. A busy
 * indicator covers the request, and errors are shown from the remote response. On success a toast
 * appears and the screen goes back 300 ms later.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves.spickupcode;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.base.scan.BaseScanInputFragment;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.ShelvesModelManager;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.mtop.MtopShelvesSetPickupCode;

import rx.Subscriber;

public class ShelvesPickupCodeFragment extends BaseScanInputFragment
{

    public static ShelvesPickupCodeFragment newInstance()
    {
        final ShelvesPickupCodeFragment fragment = new ShelvesPickupCodeFragment();
        final Bundle args = new Bundle();
        args.putString("key_hint", "最多输入六位数字");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getInputType()
    {
        return InputType.TYPE_CLASS_NUMBER;
    }

    @Override
    protected int getInputTextColor()
    {
        return Color.WHITE;
    }

    @Override
    public String getTrackerPageName()
    {
        return "Page_CN_common_shelves_pickup_code";
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The base class can leave the input view unset. Returning here avoids a null dereference
        // when adding the filter.
        if (mInputView == null)
        {
            return;
        }

        InputFilter[] inputFilters = new InputFilter[1];
        // Caps typed or pasted text at six characters, the same limit onInputFinish checks. Longer
        // pasted text is truncated by the filter.
        inputFilters[0] = new InputFilter.LengthFilter(6);//只能输入最多数字个数
        mInputView.setFilters(inputFilters);
    }

    @Override
    protected String getTitle()
    {
        return "设置起始提货码";
    }

    @Override
    protected boolean canJumpToScanView()
    {
        return false;
    }

    @Override
    protected void onScanClicked()
    {
    }

    @Override
    protected boolean showSubmit()
    {
        return true;
    }

    @Override
    public void onInputFinish(String codeString)
    {
        // Rejects null, blank, longer than six characters after trimming, or any non-digit. For
        // example, " 0123 " passes and "12a" fails.
        if (codeString == null || codeString.trim().equals("") || codeString.trim().length() > 6 || !TextUtils.isDigitsOnly(codeString.trim()))
        {
            showInfoToast("提货码格式错误");
            return;
        }

        // Six digits always fit in a long, so the catch only guards parsing. Leading zeros are
        // lost: "000123" is sent as 123.
        long pickupCode = 0;
        try {
            pickupCode = Long.parseLong(codeString.trim());
        }catch (Throwable e){
            CNLog.e("ShelvesPickupCodeFragment", e);
            showInfoToast("提货码格式错误");
            return;
        }

        // A user is needed for the id sent with the request; without one, nothing is sent.
        if (UserManager.getUserInfo() == null ) {
            showInfoToast("请重新登录");
            return;
        }

        showBusy(true);
        // The user id is sent as a decimal string together with the parsed code.
        ShelvesModelManager.getInstance().setShelvesPickupCode(String.valueOf(UserManager.getUserInfo().getUserId()), pickupCode, new Subscriber<MtopShelvesSetPickupCode.Response>() {
            @Override
            public void onCompleted() {
                // Busy is cleared on completion or on error, not in onNext.
                showBusy(false);
            }

            @Override
            public void onError(Throwable throwable) {
                showBusy(false);
                showErrorInfoFromMtop(throwable);
            }

            @Override
            public void onNext(MtopShelvesSetPickupCode.Response response) {
                // doBack is posted on the input view to run 300 ms after the success toast is
                // shown.
                showInfoToast("设置成功");
                mInputView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doBack();
                    }
                }, 300);
            }
        });
    }

}
