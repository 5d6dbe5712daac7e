/*
 * Drives the POS form for one operation chosen by its code: consume, back or print. setIView
 * builds the title and input fields for that operation, and doSubmit reads them back by the same
 * ids, validates them and calls the terminal. Amounts go to the terminal as a 12-digit,
 * zero-padded count of cents. The fragment must be set before a submit, because validation
 * messages are shown through it.
 */
package com.milavan.ntms.app.zpb.bizmodule.pos;

import android.text.InputType;
import android.text.TextUtils;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.utils.PosDeviceUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PosFormPresenter implements PosFormContract.IPresenter {

    private int posOption;
    private PosFormContract.IView mView;
    private MFragment mFrag;

    /**
     * Created lazily by initPosFunction, so it stays null until start or a consume submit has run.
     */
    private PosFunction mPos;

    public PosFormPresenter(int posOption) {
        this.posOption = posOption;
    }


    @Override
    public void setFragment(MFragment fragment) {
        mFrag =  fragment;
    }

    @Override
    public void setIView(PosFormContract.IView iView) {

        mView = iView;
        if (posOption == PosFunction.REQUECT_CODE_CONSUME) {
            mView.setTitle("消费");
            // The field id reuses the operation code, which is how getAmount finds the field by
            // REQUECT_CODE_CONSUME.
            mView.addForm("请输入金额", PosFunction.REQUECT_CODE_CONSUME, InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);

        } else if (posOption == PosFunction.REQUECT_CODE_BACK) {

            mView.setTitle("消费撤回");
            // Passing -1 makes addForm keep the layout's default input type.
            mView.addForm("请输入凭证号", PosFunction.REQUECT_CODE_BACK, -1);
            // Only the A8 back operation takes an amount. Its field is added under the consume id
            // so that getAmount can read it.
            if (PosDeviceUtils.isLanDiPosA8()) {
                mView.addForm("请输入金额", PosFunction.REQUECT_CODE_CONSUME, InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }

        } else if (posOption == PosFunction.REQUECT_CODE_PRINT) {
            mView.setTitle("打印");
            mView.addForm("请输入凭证号", PosFunction.REQUECT_CODE_PRINT, -1);
        }

    }

    @Override
    public void start() {

        initPosFunction();
    }

    @Override
    public void doSubmit() {


        if (posOption == PosFunction.REQUECT_CODE_CONSUME) {
            // 消费
            String money = getAmount();

            CNLog.d("toTran:" + money);
            if (TextUtils.isEmpty(money)) {
                return;
            }
            // Makes sure the wrapper exists even if submit runs before start.
            initPosFunction();
            mPos.consume(money);
        } else if(posOption == PosFunction.REQUECT_CODE_BACK) {
            String num = mView.getFromTextById(PosFunction.REQUECT_CODE_BACK);
            if (TextUtils.isEmpty(num)) {
                mFrag.showInfoToast("请输入凭证号");
                return;
            }

            // On a device that is neither model, a back submit does nothing.
            if (PosDeviceUtils.isLanDiPosA8()) {

                String money = getAmount();
                CNLog.d("toTran:" + money);
                if (TextUtils.isEmpty(money)) {
                    return;
                }

                mPos.doBack(num, money);
            } else if (PosDeviceUtils.isLanDiPosP990()){
                mPos.doBack(num, null);
            }

        } else if (posOption == PosFunction.REQUECT_CODE_PRINT) {
            // Printing is offered only on the A8. It uses a direct A8 instance rather than the
            // shared wrapper, so the cpCode check in PosFunctionImpl does not apply here.
            if (!PosDeviceUtils.isLanDiPosA8()) return;

            String num = mView.getFromTextById(PosFunction.REQUECT_CODE_PRINT);
            if (TextUtils.isEmpty(num)) {
                mFrag.showInfoToast("请输入凭证号");
                return;
            }

            new PosFunctionLanDiA8Impl(mFrag).doprint(num);
        }

    }

    /**
     * Returns the amount as cents in a 12-digit, zero-padded string. It returns null, after
     * showing a toast, when the field is empty or not numeric.
     */
    private String getAmount() {

        String form = mView.getFromTextById(PosFunction.REQUECT_CODE_CONSUME);
        if (TextUtils.isEmpty(form)) {
            mFrag.showInfoToast("请输入金额");
            return null;
        }

        String formatMoney = null;

        // isDouble already accepts plain digit strings such as "12". Input that reaches this
        // branch has no digit or has other characters, as in "." or "1a", and ends with the error
        // toast.
        if(!isDouble(form)) {

            if (isInt(form)) {
                // 是数字
                formatMoney = String.format("%012d", Integer.valueOf(form) * 100);

            } else {
                mFrag.showInfoToast("请输入正确的金额");
                return null;
            }

        } else {

            // round to whole cents so values like 0.29 are not truncated
            int intV = (int) Math.round(Double.valueOf(form) * 100 / 1);
            // For example, "12.3" becomes 1230 and is formatted as "000000001230". Math.round
            // yields a long that is narrowed to int, so amounts above 21474836.47 do not keep
            // their value.
            formatMoney = String.format("%012d", intV);

        }


        return formatMoney;
    }


    /**
     * Keeps the first instance, which picks its device when it is constructed.
     */
    private void initPosFunction() {

        if (mPos == null) {
            mPos = new PosFunctionImpl(mFrag);
        }
    }

    /**
     * 验证输入字符串是否为正确的数字格式
     */
    private boolean isDouble(String text) {
        // The pattern must match the whole string: digits with at most one dot and at least one
        // digit somewhere. So "12", "12." and ".5" pass, while "." and "" fail.
        Pattern pattern = Pattern.compile("(?=.*[0-9])[0-9]*(\\.?)[0-9]*");
        Matcher isNum = pattern.matcher(text);
        if (isNum.matches()) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isInt(String text) {
        // Matches digits only, and also matches the empty string.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(text);
        if (isNum.matches()) {
            return true;
        } else {
            return false;
        }
    }

}
