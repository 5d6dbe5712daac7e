/*
 * Bottom panel of the waybill signing flow, which gathers a remark, typed or dictated by voice,
 * and pictures from the camera or gallery before confirming the sign. Confirm calls a single-sign
 * action for one waybill and a batch action for several, using an action type derived from the
 * panel type. Voice presses lazily create a recognition holder, whose results come back through
 * onHandlerResult and are routed to the holder, which writes the text into the remark field.
 * Picture results are decoded asynchronously into a shared adapter and list; EventBus posts remove
 * them, and a successful submit uploads them. A soft-keyboard listener switches the container
 * between full and half screen and swaps the voice controls with the confirm controls. Waybills,
 * type, camera path and pictures are saved to the instance state and restored in onCreate.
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
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.XAbsSignBottomPanelFragment;
import com.milavan.ntms.app.zpb.mtop.biz.UploadBiz;
import com.milavan.ntms.app.zpb.mtop.result.TagInfo;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.ntms.app.zpb.utils.ThreadUtil;
import com.milavan.middleware.common.widget.SlideView;
import com.milavan.umbra.common.util.DensityUtil;
import com.milavan.umbra.common.util.Duo;
import com.milavan.wireless.sdk.uikit.SiriView;
import com.milavan.wireless.sdk.uikit.dialog.TakePictureDialogFragment;
import com.milavan.wireless.sdk.uikit.recycleview.divider.GridItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Abstract because each subclass supplies getPageTitle; the fragment itself receives picture-grid
 * item clicks and the camera, gallery and cancel choices of the take-picture dialog.
 */
public abstract class XSingleBottomPanelFragment extends XAbsSignBottomPanelFragment implements PictureAdapter.OnItemClickListener, TakePictureDialogFragment.OnTakePictureClickListener {

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate.
     */
    protected static final String KEY_WAY_BILL = "key_receive_way_bill";
    protected static final String KEY_TYPE = "key_receive_type";
    protected static final String KEY_TAKE_PICTURE_PATH = "key_take_picture_path";
    protected static final String KEY_PICTURE_LIST = "key_receive_picture_list";

    /**
     * Waybills being signed: one item leads to doSingleSignAction and several to
     * doBatchSignAction, while null or empty makes the confirm click do nothing. The first item's
     * number names decoded pictures and the upload.
     */
    protected List<WayBillItem> mWayBillItems;
    /**
     * Stays -1 until setType is called; getActionType maps -1 like any unlisted value, to 10003.
     */
    private int mType = -1;
    private long time;

    protected SlideView mSlideView;
    protected TextView mMarkTitleView;
    protected EditText mRemarkEditText;
    protected TextView mConfirmView, mAboveConfirmView;
    protected RecyclerView mRecyclerView;
    protected PictureAdapter mPictureAdapter;
    /**
     * Picture list created lazily in initPictureRecyclerView or restored in onCreate; kept in step
     * with the adapter by the bitmap listener's add and the EventBus removal.
     */
    private ArrayList<PictureAdapter.PictureItem> mPictureItemList;

    protected SiriView mSiriView;
    private View mVoiceView;
    private TextView mVoiceTips;

    private SiriHolder mVoiceHolder;
    /**
     * Message codes handed to the voice holder in initNLS; onHandlerResult matches them to route
     * recognition results and stage updates back to the holder, passing any other code to the base
     * class.
     */
    private final static int WHAT_SIRI_RECORD = 34952;
    private final static int WHAT_SIRI_STAGE = 34953;

    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera capture.
     */
    private final static int PICK_IMAGE_REQUEST = 1;
    private final static int TAKE_IMAGE_REQUEST = 2;

    public abstract String getPageTitle();

    /**
     * File path the camera writes to; saved in the instance state so it survives recreation while
     * the camera is in front, and used whenever the camera result carries no uri or bitmap.
     */
    private String mTakePicturePath;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregister in onDestroy, so picture-removal events reach
        // onEventMainThread for the whole fragment lifetime, not only while the view exists.
        EventBus.getDefault().register(this);
        initMopsPay();
        if (savedInstanceState != null) {
            mWayBillItems = savedInstanceState.getParcelableArrayList(KEY_WAY_BILL);
            mType = savedInstanceState.getInt(KEY_TYPE);
            mTakePicturePath = savedInstanceState.getString(KEY_TAKE_PICTURE_PATH);
            mPictureItemList = savedInstanceState.getParcelableArrayList(KEY_PICTURE_LIST);
            // The adapter is rebuilt around the restored list so initPictureRecyclerView reuses it
            // rather than starting empty.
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
        // Stored before delegating to the base class, because findContainerView takes no inflater
        // and reads this field; the method is final so subclasses cannot skip this step.
        this.inflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getContainerLayoutId() {
        // No layout id is given here; the container view comes from findContainerView instead.
        return 0;
    }

    @Override
    protected View findContainerView() {
        // Inflated with a null root, so the layout params of the layout's root element are not
        // applied by a parent.
        return inflater.inflate(R.layout.appzpb_sign_common_bottom_panel_container, null);
    }

    LayoutInflater inflater;

    @Override
    protected void initView(View container, Bundle savedInstanceState) {
        mSlideView = (SlideView) container.findViewById(R.id.appzpb_sign_common_slideview);
        mRemarkEditText = (EditText) container.findViewById(R.id.appzpb_sign_et_remark);
        mConfirmView = (TextView) container.findViewById(R.id.appzpb_sign_sub_confirm);
        mConfirmView.setOnClickListener(mOnClickListener);
        mAboveConfirmView = (TextView) container.findViewById(R.id.appzpb_sign_sub_confirm_above);
        mAboveConfirmView.setOnClickListener(mOnClickListener);
        mMarkTitleView = (TextView) container.findViewById(R.id.tv_remark);

        mVoiceView = container.findViewById(R.id.appzpb_iv_voice_btn);
        mVoiceTips = (TextView) container.findViewById(R.id.appzpb_iv_voice_btn_tips);
        // The voice icon and the voice button share one touch listener, so pressing either starts
        // recording.
        container.findViewById(R.id.appzpb_iv_voice).setOnTouchListener(onVoiceTouchImpl);
        container.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mVoiceView.setOnTouchListener(onVoiceTouchImpl);
        mSiriView = (SiriView) container.findViewById(R.id.appzpb_siriView);

        final SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(mRemarkEditText);
        // Kept inactive until the runnable posted at the end of initView runs on the main thread,
        // after the current view setup has finished.
        softKeyboardStateHelper.setActive(false);
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // 软键盘弹出后，界面布局，处理逻辑
                // 最大化显示
                changeContainer2FullScreen();
                // With the keyboard open, the voice controls are shown and both confirm buttons
                // and the slide view are hidden; subclasses react through onEditViewClicked.
                mVoiceView.setVisibility(View.VISIBLE);
                mConfirmView.setVisibility(View.GONE);
                mAboveConfirmView.setVisibility(View.GONE);
                mSlideView.setVisibility(View.GONE);
                mVoiceTips.setVisibility(View.VISIBLE);

                onEditViewClicked();
            }

            @Override
            public void onSoftKeyboardClosed() {
                // 软键盘关闭后，界面布局，处理逻辑
                // 半屏显示
                changeContainer2HalfScreen();
                // Closing the keyboard stops any voice animation and hides the voice controls; the
                // picture grid returns only if a subclass has set it up, and resetBottomBtn
                // restores the confirm controls.
                mSiriView.stop();
                mSiriView.setVisibility(View.GONE);
                mVoiceView.setVisibility(View.GONE);
                mVoiceTips.setVisibility(View.GONE);

                if (mRecyclerView != null) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                resetBottomBtn();
            }
        });

        ThreadUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                softKeyboardStateHelper.setActive(true);
            }
        });
    }

    protected void onEditViewClicked() {

    }

    /**
     * Default bottom state: confirm shown, slide view hidden. Subclasses may override it, as
     * keyboard close always ends by calling it.
     */
    protected void resetBottomBtn() {
        if (mConfirmView != null) {
            mConfirmView.setVisibility(View.VISIBLE);
        }
        if (mSlideView != null) {
            mSlideView.setVisibility(View.GONE);
        }
    }

    /**
     * Press-to-talk handler: press starts recording, release or cancel stops it, and a swipe up
     * cancels it. Every event returns true so the view keeps receiving move and up events after
     * the press.
     */
    View.OnTouchListener onVoiceTouchImpl = new View.OnTouchListener() {
        float sy;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Baseline for the swipe-up distance measured on ACTION_MOVE.
                    sy = event.getY();
                    time = System.currentTimeMillis();
                    showVoice(getActivity());
                    UTUtils.controlEvent(mUTAnnotation, "voice_click");
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mSiriView.stop();
                    mSiriView.setVisibility(View.GONE);
                    // Release ends recording through stopRecognizing, whereas the swipe-up path
                    // below calls cancelRecognizing instead.
                    mVoiceHolder.stopRecognizing();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // 上滑超过 30dp 时取消录音
                    if ((sy - event.getY()) >= DensityUtil.dip2px(getContext(), 30)) {
                        mSiriView.stop();
                        mSiriView.setVisibility(View.GONE);
                        mVoiceHolder.cancelRecognizing();
                    }
                    return true;
            }
            return true;
        }

    };

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return PermissionManager.PermissionDef.PAGE_NO_PERMISSION;
    }

    @Override
    public void onHandlerResult(Object toId, int what, Object result) {
        // Results arrive as a Duo: for recording results m1 is unpacked as an Integer and m2 as
        // the recognized result, while stage updates hand the whole Duo on. Messages arriving
        // while no holder exists are dropped.
        switch (what) {
            case WHAT_SIRI_RECORD:
                if (mVoiceHolder != null) {
                    Duo recRes = (Duo) result;
                    mVoiceHolder.onRecognizingResult((Integer) recRes.m1, (NlsListener.RecognizedResult) recRes.m2);
                }
                break;
            case WHAT_SIRI_STAGE:
                if (mVoiceHolder != null) {
                    mVoiceHolder.onStageDispatch((Duo) result);
                }
                break;
            default:
                super.onHandlerResult(toId, what, result);
                break;
        }
    }

    private void showVoice(Context context) {
        // The holder is created on the first press and reused afterwards, with this fragment as
        // the target for both message codes.
        if (mVoiceHolder == null) {
            mVoiceHolder = new SiriHolder();
            mVoiceHolder.initNLS(context, WHAT_SIRI_RECORD, this, WHAT_SIRI_STAGE);
        }

        // A press while recognition is already running changes nothing.
        if (!mVoiceHolder.isRecognizing()) {
            mSiriView.start();
            mSiriView.setVisibility(View.VISIBLE);
            // Recognition starts 50 ms later and only if the indicator is still visible; a release
            // or swipe-up within that time hides it, so recording never begins.
            mVoiceView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mSiriView.getVisibility() == View.VISIBLE) {
                        mVoiceHolder.startRecognizing();
                    }
                }
            }, 50);
        }
    }

    /**
     * Holder whose recognized text replaces the remark field's whole content rather than appending
     * to it.
     */
    private class SiriHolder extends XVoiceHolder {

        @Override
        public void onVoiceSearch(String result) {
            mRemarkEditText.setText(result);
        }
    }

    /**
     * Called by subclasses with their picture RecyclerView: three columns with 14 dp between
     * items. The restored list and adapter are reused, and new empty ones are created only when
     * absent.
     */
    protected void initPictureRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mRecyclerView.addItemDecoration(new TwoSideGridItemDecoration(0, ScreenUtils.dpToPxInt(getActivity(), 14)));
        mRecyclerView.setNestedScrollingEnabled(true);
        if (mPictureItemList == null) {
            mPictureItemList = new ArrayList<>();
        }
        if (mPictureAdapter == null) {
            mPictureAdapter = createPictureAdapter(mPictureItemList);
        }
        mRecyclerView.setAdapter(mPictureAdapter);
        mRecyclerView.requestFocus();
    }

    private PictureAdapter createPictureAdapter(ArrayList<PictureAdapter.PictureItem> pictureItemList) {
        Point point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        int decorationWidth = ScreenUtils.dpToPxInt(getActivity(), 60);
        // Example: a 1080 px wide screen at density 3 makes 60 dp equal 180 px, so each item is
        // (1080 - 180) / 3 = 300 px; integer division drops any remainder.
        int imageItemWidth = (point.x - decorationWidth) / 3;
        PictureAdapter pictureAdapter = new PictureAdapter(imageItemWidth, pictureItemList);
        pictureAdapter.setOnItemClickListener(this);
        return pictureAdapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is detached and the view reference dropped with the view, but the adapter
        // and list stay on the fragment for the next initPictureRecyclerView.
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast requires mWayBillItems to be an ArrayList or null; any other List type throws
        // ClassCastException here.
        outState.putParcelableArrayList(KEY_WAY_BILL, (ArrayList<WayBillItem>) mWayBillItems);
        outState.putInt(KEY_TYPE, mType);
        outState.putString(KEY_TAKE_PICTURE_PATH, mTakePicturePath);
        outState.putParcelableArrayList(KEY_PICTURE_LIST, mPictureItemList);
    }

    protected int getType() {
        return mType;
    }

    protected void setType(int type) {
        mType = type;
    }

    protected View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onConfirmClick(v);
        }
    };

    protected void onConfirmClick(View v) {
        // Acts only for the confirm view with at least one waybill; clicks on mAboveConfirmView
        // reach this method too but do nothing unless a subclass overrides it.
        if (R.id.appzpb_sign_sub_confirm == v.getId() && mWayBillItems != null && mWayBillItems.size() > 0) {
            // If closing the keyboard through the activity reports false, it retries with the
            // remark field's window token.
            if (!SoftKeyboardUtils.closeSoftInput(getActivity())) {
                if (mRemarkEditText != null) {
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

    protected final int getActionType() {
        // Mapping: 400 gives 10001; 420 and 520 give 10002; 410, 510, 610 and every other value,
        // including the initial -1, give 10003.
        switch (mType) {
            case 400:
                return 10001;
            case 410:
                return 10003;
            case 420:
            case 520:
                return 10002;
            case 510:
                return 10003;
            case 610:
                return 10003;
        }
        return 10003;
    }

    @Override
    public void doSubmitSuccess(List<WayBillItem> waybillItems) {
        // Pictures are uploaded before the OK result with an empty message is set; an upload
        // failure only shows a toast and does not change the result.
        uploadImage();
        setResult(Activity.RESULT_OK, "");
    }

    private void uploadImage() {
        ArrayList<PictureAdapter.PictureItem> pictureList = mPictureAdapter.getPictureList();
        // Items with a blank upload path are skipped, and nothing is sent when no path remains.
        if (pictureList == null || pictureList.size() < 1) {
            return;
        }
        List<String> images = new ArrayList<String>();
        for (PictureAdapter.PictureItem pictureItem : pictureList) {
            if (!StringUtils.isBlank(pictureItem.getUploadFilePath())) {
                images.add(pictureItem.getUploadFilePath());
            }
        }
        if (images.size() < 1) {
            return;
        }
        // Images go out under the first waybill's number, the distribution center id for the
        // station product and the current user id; a false return means failure.
        boolean isSuccess = UploadBiz.uploadReceiveImages(images, getWayBillNum(), UserManager.getDistCenter(ZPBRouterManager.PRODUCT_STATION.getId()).getId(), UserManager.getUserInfo().getUserId(), PermissionManager.PermissionDef.PAGE_SEND.getCode(), 460);
        if (!isSuccess) {
            showInfoToast(R.string.picture_upload_fail);
        }
    }

    /****************************************************************************************************
     * 获取图片方法，需要添加图片的页面，应该复写此类等方法
     *
     ****************************************************************************************************/
    @Override
    public void selectPicture() {
        // The count 3 is inserted into the picture_msg string. Any dialog already shown under the
        // same tag is dismissed first so only one stays on screen, and the onSelectPicture hook
        // runs after it is shown.
        String msg = String.format(getString(R.string.picture_msg), 3);
        TakePictureDialogFragment takePictureDialogFragment = (TakePictureDialogFragment) getFragmentManager().findFragmentByTag(TakePictureDialogFragment.class.getSimpleName());
        if (takePictureDialogFragment != null) {
            takePictureDialogFragment.dismiss();
        }
        takePictureDialogFragment = TakePictureDialogFragment.newInstance(msg);
        takePictureDialogFragment.setOnTakePictureClickListener(XSingleBottomPanelFragment.this);
        takePictureDialogFragment.show(getFragmentManager(), TakePictureDialogFragment.class.getSimpleName());
        onSelectPicture();
    }

    protected void onSelectPicture() {

    }

    @Override
    public void showPicture(int position, Bitmap bitmap) {
        // The gallery gets a copy of the picture list and the tapped position.
        showFragment(PictureGalleryFragment.newInstance(new ArrayList<PictureAdapter.PictureItem>(mPictureAdapter.getPictureList()), position), true, true);
    }

    @Override
    public void onClickCamera() {
        // Each tap overwrites the stored path; a blank return means the target file could not be
        // created.
        mTakePicturePath = PickPictureHelper.takePicture(XSingleBottomPanelFragment.this, TAKE_IMAGE_REQUEST);
        if (StringUtils.isBlank(mTakePicturePath)) {
            showInfoToast(R.string.picture_create_file_error);
        }
    }

    @Override
    public void onClickCancel() {

    }

    @Override
    public void onClickGallery() {
        PickPictureHelper.pickPicture(XSingleBottomPanelFragment.this, PICK_IMAGE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: a missing uri returns silently; an unresolvable path, an invalid picture
        // or a path already in the list each show a toast; otherwise the picture is decoded
        // asynchronously.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
            if (data == null || data.getData() == null) {
                return;
            }
            Uri uri = data.getData();
            String pictureFilePath = PickPictureHelper.getRealFilePath(getActivity(), uri);
            if (StringUtils.isBlank(pictureFilePath)) {
                showInfoToast(R.string.picture_load_picture_error);
            } else if (PickPictureHelper.isPictureValid(pictureFilePath)) {
                if (isPictureRepeat(pictureFilePath)) {
                    showInfoToast(R.string.picture_path_repead);
                } else {
                    PickPictureHelper.createBitmapAsyn(getActivity(), getWayBillNum(), pictureFilePath, mOnCreateBitmapListener);
                }
            } else {
                showInfoToast(R.string.picture_path_invalid);
            }
        } else if (requestCode == TAKE_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
            // Camera result, tried in order: with no intent, the saved path is used, with an error
            // toast if it is blank; a uri is resolved to a file path; a "data" bitmap in the
            // extras is compressed under the current millis plus ".png"; otherwise the saved path
            // is used. These results skip the validity and repeat checks used for gallery picks.
            if (data == null) {
                if (StringUtils.isBlank(mTakePicturePath)) {
                    showInfoToast(R.string.picture_load_picture_error);
                    return;
                }
                PickPictureHelper.createBitmapAsyn(getActivity(), getWayBillNum(), mTakePicturePath, mOnCreateBitmapListener);
            } else {
                Uri uri = data.getData();
                if (uri == null) {
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        PickPictureHelper.createBitmapAsyn(getActivity(), getWayBillNum(), mTakePicturePath, mOnCreateBitmapListener);
                    } else {
                        Bitmap bitmap = (Bitmap) bundle.get("data");
                        if (bitmap == null) {
                            PickPictureHelper.createBitmapAsyn(getActivity(), getWayBillNum(), mTakePicturePath, mOnCreateBitmapListener);
                        } else {
                            PickPictureHelper.compressBitmapAsyn(bitmap, getWayBillNum(), System.currentTimeMillis() + ".png", mOnCreateBitmapListener);
                        }
                    }
                } else {
                    String pictureFilePath = PickPictureHelper.getRealFilePath(getActivity(), uri);

                    PickPictureHelper.createBitmapAsyn(getActivity(), getWayBillNum(), pictureFilePath, mOnCreateBitmapListener);
                }
            }
        }
    }

    /**
     * Shared callback for every asynchronous decode: the busy indicator turns on before and off
     * after or on failure, and a success adds the new item to both the adapter and the list.
     */
    private PickPictureHelper.OnCreateBitmapListener mOnCreateBitmapListener = new PickPictureHelper.OnCreateBitmapListener() {
        @Override
        public void onBeforeCreate() {
            showBusyDelay(true);
        }

        @Override
        public void onSuccess(Bitmap bitmap, String originFilePath, String uploadFilePath) {
            PictureAdapter.PictureItem pictureItem = new PictureAdapter.PictureItem(bitmap, originFilePath, uploadFilePath);
            if (mPictureAdapter != null) {
                mPictureAdapter.addPicture(pictureItem);
            }
            if (mPictureItemList != null) {
                mPictureItemList.add(pictureItem);
            }
        }

        @Override
        public void onFail(Throwable ex) {
            showBusyDelay(false);
            showInfoToast(R.string.picture_load_picture_error);
        }

        @Override
        public void onAfterCreate() {
            showBusyDelay(false);
        }
    };

    private String getWayBillNum() {
        // Null when there are no waybills, otherwise the first waybill's number.
        return mWayBillItems == null || mWayBillItems.size() == 0 ? null : mWayBillItems.get(0).getWaybillNo();
    }

    /**
     * 如果图片已经加入到列表中，就不再需要添加相同图片
     */
    private boolean isPictureRepeat(String pictureFilePath) {
        // Matching is exact string equality on origin paths, so the same image reached through
        // another path is not seen as a repeat; with no adapter nothing counts as a repeat.
        if (mPictureAdapter == null) {
            return false;
        }
        ArrayList<PictureAdapter.PictureItem> pictureList = mPictureAdapter.getPictureList();
        for (PictureAdapter.PictureItem pictureItem : pictureList) {
            String selectedItem = pictureItem.getOriginFilePath();
            if (pictureFilePath.equals(selectedItem)) {
                return true;
            }
        }
        return false;
    }

    /**
     * EventBus delivers posted picture items on the main thread; each is removed from both the
     * adapter and the list, and a null item is ignored.
     */
    public void onEventMainThread(final PictureAdapter.PictureItem pictureitem) {
        if (pictureitem == null) {
            return;
        }

        if (mPictureAdapter != null) {
            mPictureAdapter.deletePictureItem(pictureitem);
        }
        if (mPictureItemList != null) {
            mPictureItemList.remove(pictureitem);
        }
    }

    /**
     * Waybills are checked in list order, and the first one with a tag whose signDesc is non-empty
     * decides the result, even if a later waybill has a heavier tag. Each tag list is changed in
     * place: nulls are removed, then it is sorted. Example: weights 5, 9, 2 with signDesc only on
     * 5 and 2 sort to 9, 5, 2 and return the weight-5 tag. Returns null when nothing matches.
     */
    protected TagInfo checkVIP(List<WayBillItem> mVipList) {
        if (mVipList != null) {
            for (WayBillItem wayBillItem : mVipList) {
                List<TagInfo> info = wayBillItem.getTagList();
                if (info != null) {
                    // 去除 null 数据后按权重降序排序
                    info.removeAll(Collections.singleton(null));
                    Collections.sort(info, new Comparator<TagInfo>() {
                        @Override
                        public int compare(TagInfo t1, TagInfo t2) {
                            // Subtracting t1 from t2 orders heavier tags first.
                            return t2.weight - t1.weight;
                        }
                    });

                    for (TagInfo tagInfo : info) {
                        if (!TextUtils.isEmpty(tagInfo.signDesc)) {
                            return tagInfo;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Decoration for the picture grid that replaces the base class's item offsets with its own.
     */
    private class TwoSideGridItemDecoration extends GridItemDecoration {

        public TwoSideGridItemDecoration(int borderWidth, int innerItem) {
            super(borderWidth, innerItem);
        }

        /**
         * @param outRect: 你要设定的 item 的周围的偏移距离
         * @param view:    布局中的每一个 item 的布局
         * @param parent:  你设定的 RecyclerView 整体布局Layout
         * @param state:   RecyclerView 的当前能见状态
         */
        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int top = 0;
            int childCount = parent.getChildCount();
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            int rowCount = (int) Math.ceil(childCount * 1.0 / spanCount);
            if (parent.getChildLayoutPosition(view) < spanCount) {
                top = mBorderWidth;
            }
            // Every item gets only a right offset of mBorderWidth; left, top and bottom offsets
            // are all zero.
            outRect.set(0, 0, mBorderWidth, 0);
        }
    }
}
