/*
 * Lets the user attach pictures to an abnormal-reason report, either from the camera or from the
 * gallery, and leaves the submit itself to a presenter. onCreate reads the arguments (type data,
 * waybill list, needToHome), restores any saved picture list and builds AbnormalSubmitPresent.
 * onCreateView builds AbnormalSubmitView and hands it to that presenter, and onResume calls start.
 * Each picture result in onActivityResult is decoded by PickPictureHelper in the background, and
 * its listener adds the item to both the adapter and mPictureItemList. Deletions from the item
 * button or from EventBus remove the item from both. The presenter reads the upload paths back
 * through getImageUrl when it submits.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.submit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.upload.PickPictureHelper;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalTypeData;
import com.milavan.wireless.sdk.uikit.dialog.TakePictureDialogFragment;
import com.milavan.wireless.sdk.uikit.recycleview.divider.GridItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 异常原因提交界面：拍照或从相册选取图片。
 */
public class AbnormalSubmitFragment extends HeaderFragment
        implements AbnormalPictureAdapter.OnItemClickListener, TakePictureDialogFragment.OnTakePictureClickListener {

    /**
     * Keys for the state that onSaveInstanceState writes and onCreate reads back after the
     * fragment is recreated.
     */
    protected static final String KEY_TAKE_PICTURE_PATH = "key_take_picture_path";
    protected static final String KEY_PICTURE_LIST = "key_receive_picture_list";
    /**
     * Request codes that let onActivityResult tell a gallery pick (1) apart from a camera shot
     * (2).
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    private static final int TAKE_IMAGE_REQUEST = 2;
    protected RecyclerView mRecyclerView;
    protected AbnormalPictureAdapter mPictureAdapter;
    /**
     * The default of 3 is always replaced by 6 before any adapter is built: in onCreateView on a
     * fresh start, and in onCreate when restoring. createPictureAdapter reads this value when it
     * is called.
     */
    protected int picMaxSize = 3;
    /**
     * Path returned by PickPictureHelper.takePicture. It is saved in the instance state so that a
     * camera result that arrives after recreation can still be loaded from it.
     */
    private String mTakePicturePath;
    /**
     * When true, the no-argument selectPicture always shows the menu with an empty message and
     * ignores the show_pic_select resource.
     */
    protected boolean forceShowTakePicMenu = false;
    /**
     * Parcelable copy of the picture items that is saved in the instance state. Every add and
     * delete path in this fragment updates it together with the adapter.
     */
    public ArrayList<AbnormalPictureAdapter.PictureItem> mPictureItemList;
    private AbnormalTypeData mData;
    /**
     * Built in onCreate only when the arguments carry non-null type data. onCreateView and
     * onResume call it without a null check, so the fragment must be created with that data.
     */
    AbnormalSubmitContract.IPresenter mPresenter;
    private AbnormalSubmitView mContentView;
    private boolean mNeedToHome = true;

    /**
     * onBeforeCreate and onAfterCreate bracket each background decode with the busy indicator.
     * onFail also hides the indicator and shows a load-error toast.
     */
    protected PickPictureHelper.OnCreateBitmapListener mOnCreateBitmapListener = new PickPictureHelper.OnCreateBitmapListener() {

        @Override
        public void onBeforeCreate() {
            showBusyDelay(true);
        }

        @Override
        public void onSuccess(Bitmap b, String originFilePath, String uploadFilePath) {
            // The new item goes to the adapter for display and to mPictureItemList so that it
            // survives a state save.
            AbnormalPictureAdapter.PictureItem p = new AbnormalPictureAdapter.PictureItem(b, originFilePath,
                    uploadFilePath);
            if (mPictureAdapter != null) {
                mPictureAdapter.addPicture(p);
            }
            if (mPictureItemList != null) {
                mPictureItemList.add(p);
            }
        }

        @Override
        public void onFail(Throwable e) {
            showBusyDelay(false);
            showInfoToast(com.milavan.ntms.app.zyb.R.string.picture_load_picture_error);
        }

        @Override
        public void onAfterCreate() {
            showBusyDelay(false);
        }
    };

    /**
     * forceShowTakePicMenu is a plain field, not stored in the arguments Bundle. This variant
     * stores no needToHome, so mNeedToHome stays true and a successful submit goes back to home.
     */
    public static MFragment createInstance(AbnormalTypeData data, List<String> waybillCono) {
        // Type data is stored under its class's simple name and the waybills under "wbillList".
        // onCreate reads both back with the same keys.
        Bundle b = new Bundle();
        b.putParcelable(AbnormalTypeData.class.getSimpleName(), data);
        ArrayList<String> bList = new ArrayList<String>();
        // addAll throws if waybillCono is null, so callers must pass a list.
        bList.addAll(waybillCono);
        b.putStringArrayList("wbillList", bList);

        AbnormalSubmitFragment f = new AbnormalSubmitFragment();
        f.forceShowTakePicMenu = true;
        f.setArguments(b);
        return f;
    }

    /**
     * Unlike the other factory, this one also writes needToHome into the arguments, so onCreate
     * restores the caller's value instead of the default true.
     */
    public static MFragment createInstance(AbnormalTypeData data, List<String> waybillCono, boolean needToHome) {
        Bundle b = new Bundle();
        b.putParcelable(AbnormalTypeData.class.getSimpleName(), data);
        ArrayList<String> bList = new ArrayList<String>();
        bList.addAll(waybillCono);
        b.putStringArrayList("wbillList", bList);

        AbnormalSubmitFragment f = new AbnormalSubmitFragment();
        f.forceShowTakePicMenu = true;
        f.mNeedToHome = needToHome;
        b.putBoolean("needToHome", needToHome);
        f.setArguments(b);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = initDefaultHeader(inflater, container);
        mContentView = new AbnormalSubmitView(inflater, mRootLayout, mPresenter);
        // Set to 6 before initPictureRecyclerView, so an adapter created there for a fresh start
        // gets a maximum of 6.
        picMaxSize = 6;
        initPictureRecyclerView((RecyclerView) mContentView.getRootView()
                .findViewById(com.milavan.ntms.app.zpb.R.id.rv_picture_list));
        mContentView.setSearchViewHolder(mTitleHolder);
        // The presenter needs the view before onResume's start call fills in the reason and the
        // order number.
        mPresenter.setIView(mContentView);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the reason and order labels are refilled each time the fragment
        // comes back.
        mPresenter.start();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Collects the non-blank upload paths and returns null rather than an empty list when none
     * remain. For example, three items with one blank path give two paths, and items whose paths
     * are all blank give null. The presenter treats null as no pictures.
     */
    public List<String> getImageUrl() {
        ArrayList<AbnormalPictureAdapter.PictureItem> imgItems = mPictureAdapter.getPictureList();
        List<String> imgUrls = null;
        if (imgItems != null && imgItems.size() >= 1) {
            imgUrls = new ArrayList<>();
            for (AbnormalPictureAdapter.PictureItem s : imgItems) {
                if (!StringUtils.isBlank(s.getUploadFilePath())) {
                    imgUrls.add(s.getUploadFilePath());
                }

            }
            if (imgUrls.size() < 1) {
                imgUrls = null;
            }
        }
        return imgUrls;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets onEventMainThread receive PictureItem events. The matching unregister
        // is in onDestroy.
        EventBus.getDefault().register(this);
        // On recreation, the camera path and the picture list come back from the saved state. The
        // adapter is built here from that list, so initPictureRecyclerView reuses it instead of
        // starting empty.
        if (savedInstanceState != null) {
            mTakePicturePath = savedInstanceState.getString(KEY_TAKE_PICTURE_PATH);
            picMaxSize = 6;
            mPictureItemList = savedInstanceState.getParcelableArrayList(KEY_PICTURE_LIST);
            mPictureAdapter = createPictureAdapter(mPictureItemList);
        }
        Bundle b = getArguments();
        if (b != null) {
            mData = b.getParcelable(AbnormalTypeData.class.getSimpleName());
            // Defaults to true when the key is absent, which matches the factory that does not
            // store it.
            mNeedToHome = b.getBoolean("needToHome", true);
            List<String> bList = b.getStringArrayList("wbillList");
            if (mData != null) {
                CNLog.d("AbnormalSubmitFragment create with:\n" + mData.toString() + "\nbill:"
                        + (bList == null ? " no list  " : bList.size()));
                mPresenter = new AbnormalSubmitPresent(this, mData, bList, mNeedToHome);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sets up a three-column grid and reuses the restored list and adapter when they exist,
     * creating fresh ones only when they are null.
     */
    protected void initPictureRecyclerView(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        this.mRecyclerView.setLayoutManager(gridLayoutManager);
        TwoSideGridItemDecoration decoration = new TwoSideGridItemDecoration(0,
                ScreenUtils.dpToPxInt(getActivity(), 0), false);
        this.mRecyclerView.addItemDecoration(decoration);
        this.mRecyclerView.setNestedScrollingEnabled(true);
        if (mPictureItemList == null) {
            mPictureItemList = new ArrayList<>();
        }
        if (mPictureAdapter == null) {
            mPictureAdapter = createPictureAdapter(mPictureItemList);
        }
        // The item's delete button removes the picture from the adapter and from the saved list,
        // keeping both in step.
        mPictureAdapter.setItemButtonClickListener(new AbnormalPictureAdapter.OnItemButtonClickListener() {
            @Override
            public void onClick(View v, int position, Object obj) {
                mPictureAdapter.deletePictureItem((AbnormalPictureAdapter.PictureItem) obj);
                if (mPictureItemList != null) {
                    mPictureItemList.remove(obj);
                }
            }
        });
        this.mRecyclerView.setAdapter(mPictureAdapter);
        this.mRecyclerView.requestFocus();
    }

    /**
     * Each cell's size is the display width minus 140 dp, divided by 3. For example, on a 1080 px
     * wide display where 140 dp converts to 420 px, each item is (1080 − 420) / 3 = 220 px.
     */
    protected AbnormalPictureAdapter createPictureAdapter(ArrayList<AbnormalPictureAdapter.PictureItem> list) {
        Point displaySize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(displaySize);
        int gridSpace = ScreenUtils.dpToPxInt(getActivity(), 140);
        int itemSize = (displaySize.x - gridSpace) / 3;
        AbnormalPictureAdapter adapter = new AbnormalPictureAdapter(getActivity(), itemSize, list, picMaxSize);
        // Item clicks come back to this fragment through the selectPicture and showPicture
        // overrides below.
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the view side is detached here. mPictureAdapter is kept, so a recreated view
        // reattaches the same adapter and its pictures.
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_TAKE_PICTURE_PATH, mTakePicturePath);
        // Saves the list and the pending camera path so that onCreate can rebuild the adapter and
        // still handle a late camera result.
        outState.putParcelableArrayList(KEY_PICTURE_LIST, mPictureItemList);

    }

    /**
     * 根据图片获取图片List，转换成实际上传的文件路径列表
     */
    protected List<String> genImagePathList() {
        // Unlike getImageUrl, this returns an empty list, never null, when there are no usable
        // upload paths.
        ArrayList<String> imgUrls = new ArrayList<>();
        ArrayList<AbnormalPictureAdapter.PictureItem> imgItems = mPictureAdapter.getPictureList();
        if (imgItems != null && imgItems.size() >= 1) {
            for (AbnormalPictureAdapter.PictureItem s : imgItems) {
                if (!StringUtils.isBlank(s.getUploadFilePath())) {
                    imgUrls.add(s.getUploadFilePath());
                }

            }
        }
        return imgUrls;
    }

    @Override
    public void selectPicture() {
        boolean showSelect = getResources().getBoolean(com.milavan.ntms.app.zyb.R.bool.show_pic_select);
        if (forceShowTakePicMenu) {
            selectPicture(true, "");
        } else {
            selectPicture(showSelect, String.format(getString(com.milavan.ntms.app.zyb.R.string.picture_msg),
                    mPictureAdapter.getMaxPictureCount()));
        }
    }

    /**
     * 图片操作菜单选择：显示拍照/相册菜单，或直接拍照
     */
    public void selectPicture(boolean showSelect, String menuMsg) {
        // Any menu already shown under the same tag is dismissed first, so repeated taps never
        // stack two dialogs.
        if (showSelect) {
            TakePictureDialogFragment dialogFragment = (TakePictureDialogFragment) getFragmentManager().findFragmentByTag("TakePictureDialogFragment");
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }
            TakePictureDialogFragment takePictureDialogFragment = TakePictureDialogFragment.newInstance(menuMsg);
            takePictureDialogFragment.setOnTakePictureClickListener(this);
            takePictureDialogFragment.show(getFragmentManager(), "TakePictureDialogFragment");
        } else {
            // When the menu is not shown, the camera opens directly.
            onClickCamera();
        }
    }

    @Override
    public void showPicture(int position, Bitmap bmp) {
        // A missing or recycled bitmap gets a toast instead of the gallery. Otherwise the gallery
        // opens on a copy of the list, starting at the tapped position.
        if (bmp != null && !bmp.isRecycled()) {
            ArrayList<AbnormalPictureAdapter.PictureItem> list = new ArrayList<>(mPictureAdapter.getPictureList());
            AbnormalPictureGalleryFragment fragment = AbnormalPictureGalleryFragment.newInstance(list, position, true);
            showFragment(fragment, true, true);
        } else {
            showInfoToast(com.milavan.ntms.app.zyb.R.string.unnormal_report_no_bitmap);
        }
    }

    @Override
    public void onClickCamera() {
        // The returned path is kept for onActivityResult. A blank path is reported with a toast.
        mTakePicturePath = PickPictureHelper.takePicture(this, TAKE_IMAGE_REQUEST);
        if (StringUtils.isBlank(mTakePicturePath)) {
            showInfoToast(com.milavan.ntms.app.zyb.R.string.picture_create_file_error);
        }
    }

    @Override
    public void onClickGallery() {
        PickPictureHelper.pickPicture(this, PICK_IMAGE_REQUEST);
    }

    @Override
    public void onClickCancel() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
            // A gallery pick is resolved to a file path and then checked in order: a blank path,
            // an invalid picture and a duplicate origin path each get their own toast. Only a path
            // that passes all three is decoded.
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                String fileUrl = PickPictureHelper.getRealFilePath(getActivity(), uri);
                if (StringUtils.isBlank(fileUrl)) {
                    showInfoToast(com.milavan.ntms.app.zyb.R.string.picture_load_picture_error);
                } else if (PickPictureHelper.isPictureValid(fileUrl)) {
                    if (isPictureRepeat(fileUrl)) {
                        showInfoToast(com.milavan.ntms.app.zyb.R.string.picture_path_repead);
                    } else {
                        PickPictureHelper.createBitmapAsyn(getActivity(), getTaskId(), fileUrl, mOnCreateBitmapListener);
                    }
                } else {
                    showInfoToast(com.milavan.ntms.app.zyb.R.string.picture_path_invalid);
                }
            }
        } else if (requestCode == TAKE_IMAGE_REQUEST &&
                resultCode == Activity.RESULT_OK) {
            // The camera result is handled in order of preference: a returned Uri is resolved to a
            // file. With no Uri, a "data" thumbnail in the extras is compressed to a file named
            // from the current time in milliseconds plus ".png". With no extras or no thumbnail,
            // the file at mTakePicturePath is loaded.
            if (data != null) {
                Uri uri = data.getData();
                if (uri == null) {
                    Bundle extras = data.getExtras();
                    if (extras == null) {
                        PickPictureHelper.createBitmapAsyn(getActivity(), getTaskId(), mTakePicturePath, mOnCreateBitmapListener);
                    } else {
                        Bitmap bmp = (Bitmap) extras.get("data");
                        if (bmp == null) {
                            PickPictureHelper.createBitmapAsyn(getActivity(), getTaskId(), mTakePicturePath, mOnCreateBitmapListener);
                        } else {
                            PickPictureHelper.compressBitmapAsyn(bmp, getTaskId(), System.currentTimeMillis() + ".png", mOnCreateBitmapListener);
                        }
                    }
                } else {
                    String fileUrl = PickPictureHelper.getRealFilePath(getActivity(), uri);
                    PickPictureHelper.createBitmapAsyn(getActivity(), getTaskId(), fileUrl, mOnCreateBitmapListener);
                }
            } else {
                // With no Intent at all, only mTakePicturePath can hold the photo, so a blank path
                // ends with an error toast.
                if (StringUtils.isBlank(mTakePicturePath)) {
                    showInfoToast(com.milavan.ntms.app.zyb.R.string.picture_load_picture_error);
                    return;
                }
                PickPictureHelper.createBitmapAsyn(getActivity(), getTaskId(), mTakePicturePath, mOnCreateBitmapListener);
            }
        }
    }

    /**
     * Compares origin paths exactly against each shown item. A null adapter means there is nothing
     * to repeat.
     */
    private boolean isPictureRepeat(String filePath) {
        if (mPictureAdapter == null) {
            return false;
        }
        for (AbnormalPictureAdapter.PictureItem item : mPictureAdapter.getPictureList()) {
            if (filePath.equals(item.getOriginFilePath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * EventBus delivers any PictureItem posted to the default bus on the main thread. The item is
     * removed from both the adapter and the saved list, the same as the delete button does.
     */
    public void onEventMainThread(final AbnormalPictureAdapter.PictureItem item) {
        if (item == null) {
            return;
        }
        if (mPictureAdapter != null) {
            mPictureAdapter.deletePictureItem(item);
        }
        if (mPictureItemList != null) {
            mPictureItemList.remove(item);
        }
    }

    /**
     * Passed as the task id to every createBitmapAsyn and compressBitmapAsyn call here. Subclasses
     * can override it because it is protected.
     */
    protected String getTaskId() {
        return null;
    }

    /**
     * Gives every item a right offset of mBorderWidth, and a top offset of the same size only when
     * isSetTopBorder is true. The left and bottom offsets are always zero.
     */
    public static class TwoSideGridItemDecoration extends GridItemDecoration {

        boolean isSetTopBorder;

        public TwoSideGridItemDecoration(int borderSize, int borderColor, boolean isSetTopBorder) {
            super(borderSize, borderColor);
            this.isSetTopBorder = isSetTopBorder;
        }

        /**
         * This constructor leaves isSetTopBorder false, so items get no top offset.
         */
        public TwoSideGridItemDecoration(int borderSize, int spacingSize) {
            super(borderSize, spacingSize);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            final int totalCount = parent.getChildCount();
            final int spanCount = ((GridLayoutManager) (parent.getLayoutManager())).getSpanCount();
            final int row = (int) Math.ceil(1 * totalCount / (double) spanCount);
            final int position = parent.getChildLayoutPosition(view);
            int right = mBorderWidth;
            outRect.set(0, isSetTopBorder ? mBorderWidth : 0, right, 0);
        }
    }

    @Override
    protected boolean useNewUI() {
        return true;
    }

}
