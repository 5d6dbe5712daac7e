/*
 * Loading screen where the user enters a load-order code, either by typing it and confirming or by
 * tapping the last code shown in the history view. The code then fetches that order's load task.
 * requestLoadList sends GetLoadtaskRequest2 with the inherited mtopResultListener. setLoadTask
 * stores the returned task in DataManager under mLoadOrderCode and shows a warning when it cannot
 * be loaded. showResult and updateViewState show a cover layout unless validLoadTask passes. The
 * bottom button opens LoadTruckInputFragment for a task waiting to load, and its return refreshes
 * the view through onFragmentResult.
 */
package com.milavan.ntms.app.zyb.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.android.zfb.utils.CodeFormatUtils;
import com.milavan.middleware.common.utils.Dlog;
import com.milavan.middleware.common.utils.SoftKeyboardUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.adapter.LoadShopAdapter;
import com.milavan.ntms.app.zyb.fragment.scan.LoadTruckInputFragment;
import com.milavan.ntms.app.zyb.manager.DataManager;
import com.milavan.ntms.app.zyb.mtop.MtopHelper;
import com.milavan.ntms.app.zyb.mtop.request.GetLoadtaskRequest2;
import com.milavan.ntms.app.zyb.mtop.result.StoreItem;
import com.milavan.ntms.app.zyb.mtop.result.TaskData;
import com.milavan.wireless.sdk.uikit.CNToast;

public class LoadByManagerFragment extends LoadFragment{

    /**
     * Equals 4001. It is matched in onFragmentResult to refresh after LoadTruckInputFragment
     * returns.
     */
    private static final int REQ_LOAD_SCAN = 4*1000 + 1;
    private EditText                mInputView;
    private String                  mLoadOrderCode;
    private TextView mInfoView,mHistoryView;

    @Override
    protected int getCoverLayoutResId(){
        return R.layout.fragment_load_by_manager;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The history view is refreshed from DataManager on every resume, not only when the view
        // is first loaded.
        if(DataManager.getInstance().getLoadCode()!=null){
            mHistoryView.setText(DataManager.getInstance().getLoadCode());
        }
        mInputView.requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops focus and closes the soft keyboard so it does not stay open while another screen
        // is on top.
        mInputView.clearFocus();
        SoftKeyboardUtils.closeSoftInput(getActivity());
    }

    @Override
    protected LoadShopAdapter createLoadAdapter(){
        LoadShopAdapter loadShopAdapter = super.createLoadAdapter();
        loadShopAdapter.setCloseDirectView(true);
        return loadShopAdapter;
    }

    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);
        mInputView = (EditText) rootView.findViewById(R.id.fragment_manual_input_id);
        // Seeds the current code from DataManager, so requestLoadList starts from the last stored
        // code.
        mLoadOrderCode = DataManager.getInstance().getLoadCode();
        mInfoView= (TextView) rootView.findViewById(R.id.fragment_load_by_manager_info);
        mHistoryView= (TextView) rootView.findViewById(R.id.fragment_load_by_manager_history);
    }

    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
    }

    /**
     * Fills the history view only. No request is sent until the user submits a code or taps the
     * history.
     */
    protected void loadData(View rootView, Bundle savedInstanceState){
        if(DataManager.getInstance().getLoadCode()!=null){
            mHistoryView.setText(DataManager.getInstance().getLoadCode());
        }
    }

    protected void registerView(View rootView, Bundle savedInstanceState) {
        super.registerView(rootView, savedInstanceState);
        mInputView.addTextChangedListener(new TextBoxTextWatcher());
        mInputView.setOnEditorActionListener(new TextBoxEditorActionListener());
        mHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the history reloads that code. The text is cleaned first, and a result
                // that is empty after cleaning is ignored.
                if((mHistoryView.getText())!=null&&!TextUtils.isEmpty(mHistoryView.getText().toString())){
                    String str=mHistoryView.getText().toString();
                    str= CodeFormatUtils.cleanString(str);
                    if(StringUtils.isEmpty(str)){
                        return;
                    }
                    requestLoadList(str);
                }
            }
        });
    }

    private class TextBoxTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            Dlog.e("zhangsan", "afterTextChanged == " + s.toString());
            int len  = s.length();
            if (len > 0) {
                // Removes a trailing newline. Editing the Editable here triggers afterTextChanged
                // again, so consecutive trailing newlines are stripped one per pass.
                if ('\n' == s.charAt(len - 1)) {
                    s.delete(len - 1, len);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    private class TextBoxEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
            // Reacts to the Done action or an Enter key-down. It returns true only when a
            // non-empty cleaned code was submitted, leaving other keys to default handling.
            if (EditorInfo.IME_ACTION_DONE == actionId
                    || (null != keyEvent && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode()
                    && KeyEvent.ACTION_DOWN == keyEvent.getAction())) {
                String scanNum = getScanNum();
                if (null == scanNum) {
                    return false;
                }
                if (scanNum.length() > 0) {
                    // Selects the whole entry so the next input replaces it.
                    mInputView.setSelection(0, scanNum.length());
                    requestLoadList(scanNum);
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    public String getScanNum() {
        return CodeFormatUtils.cleanString(mInputView.getText().toString());
    }

    /**
     * Returns early while mRequest is set, so only one load request is outstanding from here. The
     * stored code is kept when it matches the new one ignoring case, for example stored "ab1" with
     * input "AB1" keeps "ab1". A different code replaces it.
     */
    protected void requestLoadList(String loadOrderCode){
        if(mRequest != null){
            return;
        }
        if(mLoadOrderCode == null && loadOrderCode == null){
            return;
        }else if(mLoadOrderCode == null){
            mLoadOrderCode = loadOrderCode;
        }
        if(!mLoadOrderCode.equalsIgnoreCase(loadOrderCode)){
            mLoadOrderCode = loadOrderCode;
        }
        showBusy(true);
        GetLoadtaskRequest2 request = new GetLoadtaskRequest2(PermissionManager.getDefaultPermission());
        request.setLoadOrderCode(mLoadOrderCode);
        mRequest = request;
        // The request object is also passed as the third argument to the asynchronous call.
        MtopHelper.asynRequestMtop(mRequest, mtopResultListener, mRequest);
    }

    @Override
    protected void showResult(){
        super.showResult();
        // The cover stays visible unless the task is valid and still waiting to load. The same
        // rule is applied again in updateViewState.
        if(validLoadTask()){
            getCoverLayoutView().setVisibility(View.GONE);
        }else {
            getCoverLayoutView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void updateViewState(){
        super.updateViewState();
        if (validLoadTask()) {
            getCoverLayoutView().setVisibility(View.GONE);
        } else {
            getCoverLayoutView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean validLoadTask(){
        boolean valid = DataManager.getInstance().validLoadWithCodeTask();
        if(valid && !DataManager.getInstance().getLoadWithCodeTaskData().getDefaultResult().isWaitToLoad()){
            valid = false;
        }
        return valid;
    }

    @Override
    protected StoreItem getDefaultLoadTask(){
        return DataManager.getInstance().getLoadWithCodeTaskData().getDefaultResult();
    }

    @Override
    protected void setLoadTask(TaskData loadTaskData){
        // The data is stored under mLoadOrderCode before it is checked, so later calls to
        // validLoadTask and getDefaultLoadTask see the new task. The info view then shows either
        // the invalid-order message or the already-loaded message.
        DataManager.getInstance().setLoadWithCodeTaskData(mLoadOrderCode, loadTaskData);
        boolean valid = DataManager.getInstance().validLoadWithCodeTask();
        if(!valid){
            CNToast.showShort(getContext(), "此装车单无效，请切换装车单重新加载！");
            int textcolor = getResources().getColor(R.color.textcolornew10);
            mInfoView.setTextColor(textcolor);
            mInfoView.setText("此装车单无效，请切换装车单重新加载！");
        }else if(valid && !DataManager.getInstance().getLoadWithCodeTaskData().getDefaultResult().isWaitToLoad()){
            CNToast.showShort(getContext(), "此装车单已经完成装车，请更换装车单重新加载。");
            int textcolor = getResources().getColor(R.color.color2);
            mInfoView.setTextColor(textcolor);
            mInfoView.setText("此装车单已经完成装车，请更换装车单重新加载。");
        }
    }

    @Override
    protected TaskData getLoadTaskData(){
        return DataManager.getInstance().getLoadWithCodeTaskData();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object data){
        super.onFragmentResult(requestCode, resultCode, data);
        // Runs showResult again after returning from LoadTruckInputFragment so the cover and the
        // state reflect the latest task.
        if(REQ_LOAD_SCAN == requestCode){
            showResult();
        }
    }

    @Override
    protected void onClickBottomOperater(){
        // Nothing happens unless validLoadTask passes. On-the-way and waiting-to-depart tasks use
        // the base action, and waiting-to-load tasks open the truck input screen for a result.
        if(!validLoadTask()){
            return;
        }
        if(getDefaultLoadTask().isOnTheWay()){
            super.onClickBottomOperater();
        }else if(getDefaultLoadTask().isWaitToWay()){
            super.onClickBottomOperater();
        }else if(getDefaultLoadTask().isWaitToLoad()){
            showFragmentForResult(LoadTruckInputFragment.newInstance(getLoadTaskData()), true, false, REQ_LOAD_SCAN);
        }
    }

    /**
     * Load-task errors trigger no extra handling on this screen.
     */
    @Override
    protected void onLoadTaskError(){}
}
