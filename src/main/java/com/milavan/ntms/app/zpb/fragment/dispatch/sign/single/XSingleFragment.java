/*
 * Provides the shared screen for signing waybills, with a remark field that can be typed or filled
 * by holding a voice button, a three-column grid of attached photos, and a confirm button. Photos
 * come from the camera or gallery through onActivityResult and are decoded asynchronously; each
 * decoded photo is added both to mPictureAdapter and to mPictureItemList. The list, the waybills,
 * the type and the pending camera path are written to the saved state and restored in onCreate.
 * Confirming dispatches a single or batch sign action. After a successful submit, the photos are
 * uploaded and the result is set to OK.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch.sign.single;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.idst.nls.NlsListener;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.holder.SoftKeyboardStateHelper;
import com.milavan.middleware.common.base.holder.XVoiceHolder;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.upload.PickPictureHelper;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.middleware.common.utils.SoftKeyboardUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.ZPBRouterManager;
import com.milavan.ntms.app.zpb.adapter.PictureAdapter;
import com.milavan.ntms.app.zpb.fragment.PictureGalleryFragment;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.XAbsSignFragment;
import com.milavan.ntms.app.zpb.mtop.biz.UploadBiz;
import com.milavan.ntms.app.zpb.mtop.request.DoFedbackRequest;
import com.milavan.ntms.app.zpb.mtop.response.DoFedbackResponse;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.umbra.common.util.DensityUtil;
import com.milavan.umbra.common.util.Duo;
import com.milavan.wireless.sdk.uikit.SiriView;
import com.milavan.wireless.sdk.uikit.dialog.TakePictureDialogFragment;
import com.milavan.wireless.sdk.uikit.recycleview.divider.GridItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply getPageTitle and are expected to fill mWayBillItems, call setType and call
 * initPictureRecyclerView. The fragment itself listens for picture-item clicks and for the
 * dialog's camera, gallery and cancel choices.
 */
public abstract class XSingleFragment extends XAbsSignFragment implements PictureAdapter.OnItemClickListener, TakePictureDialogFragment.OnTakePictureClickListener {

    /**
     * These what-codes are handed to the voice holder in initNLS and come back through
     * onHandlerResult, which consumes them, so a result carrying either code never reaches
     * super.onHandlerResult.
     */
    private static final int WHAT_SIRI_RECORD = 0x8888;
    private static final int WHAT_SIRI_STAGE = 0x8889;
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate; changing a key on only
     * one side silently loses that value after recreation.
     */
    protected static final String KEY_WAY_BILL = "key_receive_way_bill";
    protected static final String KEY_TYPE = "key_receive_type";
    protected static final String KEY_TAKE_PICTURE_PATH = "key_take_picture_path";
    protected static final String KEY_PICTURE_LIST = "key_receive_picture_list";

    /**
     * Request codes given to the picture helper and matched in onActivityResult to tell gallery
     * results from camera results.
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    private static final int TAKE_IMAGE_REQUEST = 2;

    protected TextView mConfirmView;
    protected EditText mRemarkEditText;
    protected TextView mMarkTitleView;
    protected SiriView mSiriView;

    protected RecyclerView mRecyclerView;
    protected PictureAdapter mPictureAdapter;
    protected List<WayBillItem> mWayBillItems;
    /**
     * Stays -1 until setType is called; getActionType maps -1, like any unlisted value, to 10003.
     */
    private int mType = -1;
    private SiriHolder mVoiceHolder;
    private View mVoiceView;
    private TextView mVoiceTips;

    /**
     * take picture path
     */
    private String mTakePicturePath;

    /**
     * picture
     */
    private ArrayList<PictureAdapter.PictureItem> mPictureItemList;

    /**
     * Sends confirm clicks through the overridable onConfirmClick, which checks the view id
     * itself.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onConfirmClick(view);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive picture-deletion events; onDestroy
        // unregisters so the bus no longer holds this fragment.
        EventBus.getDefault().register(this);
        initMopsPay();

        // On recreation an adapter is rebuilt over the restored picture list, so
        // initPictureRecyclerView later reuses it instead of starting with an empty grid.
        if (null != savedInstanceState) {
            mWayBillItems = savedInstanceState.getParcelableArrayList(KEY_WAY_BILL);
            mType = savedInstanceState.getInt(KEY_TYPE);
            // The camera path must survive recreation because several camera branches of
            // onActivityResult fall back to it when the result carries no image.
            mTakePicturePath = savedInstanceState.getString(KEY_TAKE_PICTURE_PATH);
            mPictureItemList = savedInstanceState.getParcelableArrayList(KEY_PICTURE_LIST);
            mPictureAdapter = createPictureAdapter(mPictureItemList);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The superclass header is built first and the sign layout is inflated into mRootLayout.
        // The method is final, so subclasses shape the content in initView instead.
        View view = initDefaultHeader(inflater, container);
        inflater.inflate(R.layout.appzpb_sign_receive, mRootLayout);
        return view;
    }

    @Override
    protected void initView(View itemView, Bundle savedInstanceState) {
        // The search box is hidden and the title comes from the subclass through getPageTitle.
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText(getPageTitle());

        mRemarkEditText = (EditText) itemView.findViewById(R.id.appzpb_sign_et_remark);
        mConfirmView = (TextView) itemView.findViewById(R.id.appzpb_sign_sub_confirm);
        mConfirmView.setOnClickListener(mOnClickListener);
        mMarkTitleView = (TextView) itemView.findViewById(R.id.tv_remark);
        mVoiceView = itemView.findViewById(R.id.appzpb_iv_voice_btn);
        mVoiceTips = (TextView) itemView.findViewById(R.id.appzpb_iv_voice_btn_tips);
        View voiceView = itemView.findViewById(R.id.appzpb_iv_voice);
        mSiriView = (SiriView) itemView.findViewById(R.id.appzpb_siriView);
        // The voice icon and the voice button share one touch listener, so pressing either starts
        // recognition.
        voiceView.setOnTouchListener(onVoiceTouchImpl);
        mVoiceView.setOnTouchListener(onVoiceTouchImpl);
        // While the keyboard is open, the voice button and its tip replace the confirm button.
        // Closing the keyboard stops the wave view and restores the grid and the confirm button.
        // mRecyclerView is checked because it is only set by initPictureRecyclerView and is
        // cleared in onDestroyView.
        new SoftKeyboardStateHelper(mRemarkEditText).addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                mVoiceView.setVisibility(View.VISIBLE);
                mConfirmView.setVisibility(View.GONE);
                mVoiceTips.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSoftKeyboardClosed() {
                mSiriView.stop();
                mSiriView.setVisibility(View.GONE);
                mVoiceView.setVisibility(View.GONE);
                mVoiceTips.setVisibility(View.GONE);
                if (null != mRecyclerView) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                if (null != mConfirmView) {
                    mConfirmView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        // The page declares no permission requirement.
        return PermissionManager.PermissionDef.PAGE_NO_PERMISSION;
    }

    private class SiriHolder extends XVoiceHolder {
        @Override
        public void onVoiceSearch(String key) {
            // Recognized text replaces whatever the remark field held rather than appending to it.
            mRemarkEditText.setText(key);
        }
    }

    /**
     * Set to System.currentTimeMillis() on each press of a voice view.
     */
    private long time;

    private void showVoice(Context context) {
        // The holder is created lazily on the first press and reused; a press while recognition is
        // still running returns early.
        if (mVoiceHolder == null) {
            mVoiceHolder = new SiriHolder();
            mVoiceHolder.initNLS(context, WHAT_SIRI_RECORD, this, WHAT_SIRI_STAGE);
        }
        if (mVoiceHolder.isRecognizing()) return;
        mSiriView.start();
        mSiriView.setVisibility(View.VISIBLE);

        // Recognition starts 50 ms after the wave view appears, and only if it is still visible,
        // so a release or swipe that hides it within that window skips starting.
        mVoiceView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSiriView.getVisibility() == View.VISIBLE) {
                    mVoiceHolder.startRecognizing();
                }
            }
        }, 50);
    }

    View.OnTouchListener onVoiceTouchImpl = new View.OnTouchListener() {
        // Y coordinate of the press, used by ACTION_MOVE to measure upward travel.
        float sy;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this
                // listener. It also means mVoiceHolder exists by the time UP, CANCEL or MOVE
                // arrive.
                case MotionEvent.ACTION_DOWN: {
                    sy = event.getY();
                    time = System.currentTimeMillis();
                    showVoice(getActivity());
                    UTUtils.controlEvent(mUTAnnotation, "voice_click");

                    return true;
                }
                // Lifting the finger ends recording with stopRecognizing, whereas the upward swipe
                // below calls cancelRecognizing instead.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    mSiriView.stop();
                    mSiriView.setVisibility(View.GONE);
                    mVoiceHolder.stopRecognizing();
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    // swiping up cancels the recognition
                    if (sy - event.getY() >= DensityUtil.dip2px(getContext(), 30.0f)) {
                        mSiriView.stop();
                        mSiriView.setVisibility(View.GONE);
                        mVoiceHolder.cancelRecognizing();
                        return true;
                    }
                }
            }
            return true;
        }
    };


    @Override
    public void onHandlerResult(Object source, int what, Object result) {
        // The record result arrives as a pair of an integer and a recognized result and is split
        // into its two parts. The stage result is passed on whole. Both are dropped if no voice
        // holder exists yet, and every other code goes to the superclass.
        switch (what) {
            case WHAT_SIRI_RECORD: {
                if (mVoiceHolder != null) {
                    Duo<Integer, NlsListener.RecognizedResult> duo = (Duo<Integer, NlsListener.RecognizedResult>) result;
                    mVoiceHolder.onRecognizingResult(duo.m1, duo.m2);
                }
                break;
            }
            case WHAT_SIRI_STAGE: {
                if (mVoiceHolder != null) {
                    mVoiceHolder.onStageDispatch((Duo) result);
                }
                break;
            }
            default: {
                super.onHandlerResult(source, what, result);
            }
        }
    }

    /**
     * 初始化图片展示
     */
    protected void initPictureRecyclerView(RecyclerView recyclerView) {
        // Sets a three-column grid with a 14 dp border decoration. The list and adapter are
        // created only when absent, so pictures restored in onCreate or kept from an earlier view
        // reappear.
        mRecyclerView = recyclerView;
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new TwoSideGridItemDecoration(0, ScreenUtils.dpToPxInt(getActivity(), 14)));
        mRecyclerView.setNestedScrollingEnabled(true);

        if (null == mPictureItemList) {
            mPictureItemList = new ArrayList<PictureAdapter.PictureItem>();
        }
        if (null == mPictureAdapter) {
            mPictureAdapter = createPictureAdapter(mPictureItemList);
        }
        mRecyclerView.setAdapter(mPictureAdapter);
        mRecyclerView.requestFocus();
    }

    private class TwoSideGridItemDecoration extends GridItemDecoration {

        /**
         * Passes the divider height and border width on to GridItemDecoration, whose mBorderWidth
         * is read below.
         */
        public TwoSideGridItemDecoration(int dividerHeight, int borderWidth) {
            super(dividerHeight, borderWidth);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every cell ends up with mBorderWidth on its right and zero on the other three sides.
            int count = parent.getChildCount();
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            int column = (int) Math.ceil(count * 1.0 / spanCount);
            int position = parent.getChildLayoutPosition(view);
            int left = 0;
            int right = mBorderWidth;
            int top = 0;
            int bottom = 0;
            if (position < spanCount) {
                top = mBorderWidth;
            }
            outRect.set(left, 0, right, bottom);
        }
    }

    /**
     * 创建图片列表适配器
     */
    private PictureAdapter createPictureAdapter(ArrayList<PictureAdapter.PictureItem> list) {
        // Item width is the display width minus 60 dp, split in three. For example, on a 1080 px
        // wide display where 60 dp converts to 180 px, each item is 300 px. getActivity must be
        // non-null, which holds in onCreate and after the view is created.
        Point point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        int width = (point.x - ScreenUtils.dpToPxInt(getActivity(), 20 * 3)) / 3;
        PictureAdapter adapter = new PictureAdapter(width, list);
        // Item clicks come back to this fragment through selectPicture and showPicture.
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the view side is released. mPictureAdapter and mPictureItemList stay as fields, so
        // a recreated view shows the same pictures.
        if (null != mRecyclerView) {
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mWayBillItems must be null or an ArrayList for this cast to succeed.
        outState.putParcelableArrayList(KEY_WAY_BILL, (ArrayList<? extends Parcelable>) mWayBillItems);
        outState.putInt(KEY_TYPE, mType);
        outState.putString(KEY_TAKE_PICTURE_PATH, mTakePicturePath);
        outState.putParcelableArrayList(KEY_PICTURE_LIST, mPictureItemList);
    }

    public abstract String getPageTitle();

    protected int getType() {
        return mType;
    }

    protected void setType(int type) {
        this.mType = type;
    }

    protected void onConfirmClick(View view) {
        // Acts only for the confirm id and a non-empty waybill list; otherwise the click does
        // nothing. If the plain closeSoftInput call reports false, the keyboard is closed again
        // with the remark field's window token. One waybill goes to the single action and two or
        // more go to the batch action.
        if (R.id.appzpb_sign_sub_confirm == view.getId()) {
            if (null != mWayBillItems && mWayBillItems.size() > 0) {
                if (!SoftKeyboardUtils.closeSoftInput(getActivity())) {
                    if (null != mRemarkEditText) {
                        SoftKeyboardUtils.closeSoftInput(getActivity(), mRemarkEditText.getWindowToken());
                    }
                }
                if (mWayBillItems.size() == 1) {
                    doSingleSignAction(mWayBillItems.get(0), getActionType());
                } else {
                    doBatchSignAction(mWayBillItems, getActionType());
                }
            }
        }
    }

    /**
     * Final, so every subclass shares one mapping: 400 gives 10001, 420 or 520 gives 10002, and
     * 410, 510, 610 or any other value, including the unset -1, gives 10003.
     */
    protected final int getActionType() {
        switch (mType) {
            case 400:
                return 10001;

            case 420:
            case 520:
                return 10002;

            case 410:
            case 510:
            case 610:
                return 10003;

            default:
                return 10003;
        }
    }

    @Override
    public void onClickCancel() {
    }

    @Override
    public void doSubmitSuccess(DoFedbackRequest fedbackRequest, DoFedbackResponse doFedbackResponse) {
        // The upload runs before setResult. Its outcome only decides whether a failure toast
        // appears; it never prevents the OK result.
        uploadImage();
        setResult(Activity.RESULT_OK, "");
    }

    /**
     * 上传收货图片
     */
    private void uploadImage() {
        // Reads the adapter's list, so mPictureAdapter must have been created in onCreate or
        // initPictureRecyclerView. Items with a blank upload path are skipped, and nothing is sent
        // when none remain.
        ArrayList<PictureAdapter.PictureItem> list = mPictureAdapter.getPictureList();
        if (null == list || list.size() < 1) {
            // 没有图片取消上传
            return;
        }

        final List<String> paths = new ArrayList<String>();
        for (PictureAdapter.PictureItem item : list) {
            if (StringUtils.isBlank(item.getUploadFilePath())) {
                // 图片路径为空
                continue;
            }
            paths.add(item.getUploadFilePath());
        }
        if (paths.size() < 1) {
            // 没有有效的图片路径
            return;
        }

        // Uploads against the first waybill's number, even when several were signed. The other
        // arguments are the distribution center id for the station product, the current user id,
        // the PAGE_SEND code and the constant 460.
        boolean uploadSuc = UploadBiz.uploadReceiveImages(paths, getWayBillNum(), UserManager.getDistCenter(ZPBRouterManager.PRODUCT_STATION.getId()).getId(), UserManager.getUserInfo().getUserId(), PermissionManager.PermissionDef.PAGE_SEND.getCode(), 460);
        if (!uploadSuc) {
            showInfoToast(R.string.picture_upload_fail);
        }
    }

    /**
     * 显示图片选择对话框
     */
    @Override
    public void selectPicture() {
        // The dialog title is formatted with the number 3. An existing dialog under the same tag
        // is dismissed first, so only one is shown, and the new one reports back to this fragment.
        String title = String.format(getString(R.string.picture_msg), 3);
        TakePictureDialogFragment fragment = (TakePictureDialogFragment) getFragmentManager().findFragmentByTag("TakePictureDialogFragment");
        if (null != fragment) {
            fragment.dismiss();
        }
        fragment = TakePictureDialogFragment.newInstance(title);
        fragment.setOnTakePictureClickListener(this);
        fragment.show(getFragmentManager(), "TakePictureDialogFragment");
    }

    @Override
    public void onClickCamera() {
        // 打开拍照界面
        mTakePicturePath = PickPictureHelper.takePicture(this, TAKE_IMAGE_REQUEST);
        // The path is stored before the camera returns because onActivityResult reads it when the
        // result carries no image.
        if (StringUtils.isBlank(mTakePicturePath)) {
            // 拍照文件创建失败
            showInfoToast(R.string.picture_create_file_error);
        }
    }

    @Override
    public void onClickGallery() {
        // 打开相册
        PickPictureHelper.pickPicture(this, PICK_IMAGE_REQUEST);
    }

    /**
     * Shared by the gallery and camera flows. The busy indicator is shown before decoding and
     * hidden after success or failure.
     */
    private PickPictureHelper.OnCreateBitmapListener mOnCreateBitmapListener = new PickPictureHelper.OnCreateBitmapListener() {
        @Override
        public void onBeforeCreate() {
            showBusyDelay(true);
        }

        @Override
        public void onSuccess(Bitmap bitmap, String uploadFilePath, String originFilePath) {
            // The new item is added to both the adapter and mPictureItemList, so the list written
            // to saved state matches the grid. onEventMainThread removes from both in the same
            // way.
            PictureAdapter.PictureItem item = new PictureAdapter.PictureItem(bitmap, uploadFilePath, originFilePath);
            if (null != mPictureAdapter) {
                mPictureAdapter.addPicture(item);
            }
            if (null != mPictureItemList) {
                mPictureItemList.add(item);
            }
        }

        @Override
        public void onFail(Throwable e) {
            showBusyDelay(false);
            showInfoToast(R.string.picture_load_picture_error);
        }

        @Override
        public void onAfterCreate() {
            showBusyDelay(false);
        }
    };

    /**
     * 获取单号
     */
    private String getWayBillNum() {
        // Returns null with no waybills, otherwise the first waybill's number. It is passed to
        // every decode and to the upload.
        if (null == mWayBillItems || mWayBillItems.size() == 0) {
            return null;
        }
        return mWayBillItems.get(0).getWaybillNo();
    }

    @Override
    public void showPicture(int position, Bitmap bitmap) {
        // The gallery gets a shallow copy of the adapter's list, so changes it makes to that list
        // object do not alter the adapter's own list.
        ArrayList<PictureAdapter.PictureItem> pictureItemList = new ArrayList<PictureAdapter.PictureItem>(mPictureAdapter.getPictureList());
        showFragment(PictureGalleryFragment.newInstance(pictureItemList, position), true, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery branch: a missing intent or URI returns silently, and an unresolved or invalid
        // path shows a toast. A path already added shows a duplicate toast; otherwise it is
        // decoded asynchronously. Results that are not OK, and unknown request codes, are ignored.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
            // 相册
            if (null == data || null == data.getData()) {
                // 相册图片无效
                return;
            }
            Uri uri = data.getData();
            String filePath = PickPictureHelper.getRealFilePath(getActivity(), uri);
            if (StringUtils.isBlank(filePath)) {
                // 图片路径无效
                showInfoToast(R.string.picture_load_picture_error);
                return;
            }
            if (!PickPictureHelper.isPictureValid(filePath)) {
                // 图片路径无效
                showInfoToast(R.string.picture_path_invalid);
                return;
            }
            if (isPictureRepeat(filePath)) {
                // 重复上传图片拦截
                showInfoToast(R.string.picture_path_repead);
            } else {
                PickPictureHelper.createBitmapAsyn(getActivity(), getWayBillNum(), filePath, mOnCreateBitmapListener);
            }
        } else if (requestCode == TAKE_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
            // 相机
            if (null == data) {
                if (StringUtils.isBlank(mTakePicturePath)) {
                    // 图片路径无效
                    showInfoToast(R.string.picture_load_picture_error);
                } else {
                    // 没有返回数据时直接取保存的目标路径文件
                    PickPictureHelper.createBitmapAsyn(getActivity(), getWayBillNum(), mTakePicturePath, mOnCreateBitmapListener);
                }
                return;
            }
            Uri uri = data.getData();
            if (null == uri) {
                // 无URI时从Extras取bitmap
                Bundle bundle = data.getExtras();
                if (null == bundle) {
                    // 取保存的目标路径文件
                    PickPictureHelper.createBitmapAsyn(getActivity(), getWayBillNum(), mTakePicturePath, mOnCreateBitmapListener);
                } else {
                    Bitmap bitmap = (Bitmap) bundle.get("data");
                    if (null == bitmap) {
                        // 没有bitmap文件，取保存的目标路径文件
                        PickPictureHelper.createBitmapAsyn(getActivity(), getWayBillNum(), mTakePicturePath, mOnCreateBitmapListener);
                        return;
                    }
                    // The name is the current time in milliseconds plus .png, so captures made at
                    // least a millisecond apart get distinct names.
                    String filePath = System.currentTimeMillis() + ".png";
                    // 压缩Bitmap
                    PickPictureHelper.compressBitmapAsyn(bitmap, getWayBillNum(), filePath, mOnCreateBitmapListener);
                }
            } else {
                // A returned URI is resolved to a path and decoded like a gallery pick, but
                // without the duplicate check.
                String filePath = PickPictureHelper.getRealFilePath(getActivity(), uri);
                PickPictureHelper.createBitmapAsyn(getActivity(), getWayBillNum(), filePath, mOnCreateBitmapListener);
            }
        }
    }

    /**
     * 判断是否已经添加
     */
    private boolean isPictureRepeat(String filePath) {
        // With no adapter, nothing counts as a duplicate. Otherwise the gallery path is compared
        // with each item's original path, so the same gallery file is refused a second time.
        if (null == mPictureAdapter) {
            return false;
        }
        for (PictureAdapter.PictureItem item : mPictureAdapter.getPictureList()) {
            if (filePath.equals(item.getOriginFilePath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 删除图片
     */
    public void onEventMainThread(PictureAdapter.PictureItem item) {
        // Received through EventBus on the main thread because of its method name. A null item is
        // ignored; otherwise it is removed from both the adapter and the saved list, keeping them
        // in step as onSuccess does when adding.
        if (null == item) {
            return;
        }
        if (null != mPictureAdapter) {
            mPictureAdapter.deletePictureItem(item);
        }
        if (null != mPictureItemList) {
            mPictureItemList.remove(item);
        }
    }

}
