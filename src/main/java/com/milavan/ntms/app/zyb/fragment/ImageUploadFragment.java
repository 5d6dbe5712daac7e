/*
 * Lets the user attach pictures from the camera or the gallery, shows them in a three-column grid,
 * and gives subclasses the non-blank upload paths through genImagePathList.
 * initPictureRecyclerView attaches a picture adapter whose item clicks come back as selectPicture
 * and showPicture. selectPicture either starts the camera directly or shows a chooser dialog, and
 * the result comes back in onActivityResult. That method resolves a file path or bitmap and hands
 * it to PickPictureHelper for asynchronous decoding, whose listener adds the finished item to both
 * the adapter and mPictureItemList. Removals arrive as EventBus events. The camera output path and
 * the picture list are saved with the instance state and restored in onCreate, before the view is
 * built.
 */
package com.milavan.ntms.app.zyb.fragment;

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
import android.view.View;

import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.middleware.common.upload.PickPictureHelper;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.adapter.PictureAdapter;
import com.milavan.wireless.sdk.uikit.dialog.TakePictureDialogFragment;
import com.milavan.wireless.sdk.uikit.recycleview.divider.GridItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class ImageUploadFragment extends HeaderFragment implements PictureAdapter.OnItemClickListener,
        TakePictureDialogFragment.OnTakePictureClickListener {

    /**
     * Request codes that tell gallery results apart from camera results in onActivityResult.
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    private static final int TAKE_IMAGE_REQUEST = 2;
    protected PictureAdapter mPictureAdapter;
    /**
     * Kept next to the adapter: every decoded picture and every EventBus removal is applied to
     * both. It is also the list written to the saved state.
     */
    public ArrayList<PictureAdapter.PictureItem> mPictureItemList;
    protected RecyclerView mRecyclerView;
    /**
     * Read only when an adapter is built in createPictureAdapter, so a subclass must set it before
     * initPictureRecyclerView or before a restored onCreate.
     */
    protected int picMaxSize = 3;
    protected static final String KEY_TAKE_PICTURE_PATH = "key_take_picture_path";
    protected static final String KEY_PICTURE_LIST = "key_receive_picture_list";
    /**
     * File path the camera is asked to write to. It is saved and restored so that onActivityResult
     * can still load the photo after the fragment is recreated.
     */
    private String mTakePicturePath;
    /**
     * When true, selectPicture always shows the chooser dialog with an empty message and ignores
     * the show_pic_select resource.
     */
    protected boolean forceShowTakePicMenu = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. Without it, onEventMainThread never receives
        // deletion events.
        EventBus.getDefault().register(this);
        if (savedInstanceState != null) {
            mTakePicturePath = savedInstanceState.getString(KEY_TAKE_PICTURE_PATH);
            mPictureItemList = savedInstanceState.getParcelableArrayList(KEY_PICTURE_LIST);
            // Rebuilding the adapter from the restored list makes initPictureRecyclerView reuse it
            // instead of creating an empty one.
            mPictureAdapter = createPictureAdapter(mPictureItemList);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected void initPictureRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Three spans, matching the division by 3 when createPictureAdapter sizes each cell.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // Uses the two-argument decoration constructor, so isSetTopBorder stays false and no top
        // offset is added.
        mRecyclerView.addItemDecoration(new TwoSideGridItemDecoration(0, ScreenUtils.dpToPxInt(getActivity(), 14)));
        mRecyclerView.setNestedScrollingEnabled(true);
        if (mPictureItemList == null) {//保存上次的数据
            mPictureItemList = new ArrayList<>();
        }
        if (mPictureAdapter == null) {
            mPictureAdapter = createPictureAdapter(mPictureItemList);
        }
        mRecyclerView.setAdapter(mPictureAdapter);
        mRecyclerView.requestFocus();
    }

    protected PictureAdapter createPictureAdapter(ArrayList<PictureAdapter.PictureItem> list) {
        Point outSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(outSize);
        // Screen width minus 60dp, split into three integer-divided cells. Example: 1080 px at
        // density 3 gives (1080 - 180) / 3 = 300 px per picture.
        int pictureWidth = (outSize.x - ScreenUtils.dpToPxInt(getActivity(), 60)) / 3;
        PictureAdapter resultAdapter = new PictureAdapter(pictureWidth, list, picMaxSize);
        resultAdapter.setOnItemClickListener(this);
        return resultAdapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the view reference is dropped. The adapter and the list outlive the view, so the
        // next initPictureRecyclerView attaches the same adapter again.
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_TAKE_PICTURE_PATH, mTakePicturePath);
        outState.putParcelableArrayList(KEY_PICTURE_LIST, mPictureItemList);
    }

    /**
     * Reads from the adapter rather than mPictureItemList, so the adapter must already exist. It
     * returns an empty list, never null, when there are no pictures, and it skips items whose
     * upload path is blank.
     */
    protected List<String> genImagePathList() {
        List<String> imagePathList = new ArrayList<>();
        ArrayList<PictureAdapter.PictureItem> pictureItemList = mPictureAdapter
                .getPictureList();
        if (pictureItemList == null || pictureItemList.size() < 1) {
            return imagePathList;
        }
        for (PictureAdapter.PictureItem picture : pictureItemList) {
            if (!StringUtils.isBlank(picture.getUploadFilePath())) {
                imagePathList.add(picture.getUploadFilePath());
            }
        }
        return imagePathList;
    }

    @Override
    public void selectPicture() {
        boolean showPicSelect = getResources().getBoolean(R.bool.show_pic_select);
        if(forceShowTakePicMenu){
            selectPicture(true, "");
        }else {
            // The dialog message is the picture_msg format filled with the adapter's maximum
            // count, for example 3.
            selectPicture(showPicSelect, String.format(getString(R.string.picture_msg), mPictureAdapter.getMaxPictureCount()));
        }
    }

    public void selectPicture(boolean showPicSelect, String info) {
        if (!showPicSelect) {
            onClickCamera();
        } else {
            // Any dialog already showing under the same tag is dismissed first, so repeated clicks
            // do not stack dialogs.
            TakePictureDialogFragment oldFragment = (TakePictureDialogFragment) getFragmentManager().
                    findFragmentByTag("TakePictureDialogFragment");
            if(oldFragment != null){
                oldFragment.dismiss();
            }
            TakePictureDialogFragment fragment = TakePictureDialogFragment.newInstance(info);
            fragment.setOnTakePictureClickListener(this);
            fragment.show(getFragmentManager(), "TakePictureDialogFragment");
        }
    }

    @Override
    public void showPicture(int position, Bitmap bitmap) {
        // A missing or recycled bitmap cannot be displayed, so a toast is shown instead of opening
        // the gallery.
        if (bitmap == null || bitmap.isRecycled()) {
            showInfoToast(R.string.unnormal_report_no_bitmap);
        } else {
            // The gallery receives a new ArrayList copied from the adapter's list, not the
            // adapter's own list.
            showFragment(PictureGalleryFragment.newInstance(
                    new ArrayList<>(mPictureAdapter.getPictureList()), position, true), true, true);
        }
    }

    @Override
    public void onClickCancel() {

    }

    @Override
    public void onClickCamera() {
        // A blank returned path means no output file could be prepared, and the user gets a
        // file-creation error toast.
        mTakePicturePath = PickPictureHelper.takePicture(this, TAKE_IMAGE_REQUEST);
        if (StringUtils.isBlank(mTakePicturePath)) {
            showInfoToast(R.string.picture_create_file_error);
        }
    }

    @Override
    public void onClickGallery() {
        PickPictureHelper.pickPicture(this, PICK_IMAGE_REQUEST);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery branch: it needs RESULT_OK and a data URI. The URI is resolved to a real path,
        // rejected if blank, invalid or already added, and otherwise decoded asynchronously.
        // Cancelled picks fall through silently.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null
                && data.getData() != null) {
            Uri uri = data.getData();
            String picPath = PickPictureHelper.getRealFilePath(getActivity(), uri);
            if (StringUtils.isBlank(picPath)) {
                showInfoToast(R.string.picture_load_picture_error);
            } else if (PickPictureHelper.isPictureValid(picPath)) {
                if(isPictureRepeat(picPath)){
                    showInfoToast(R.string.picture_path_repead);
                }else {
                    PickPictureHelper.createBitmapAsyn(getActivity(), getTaskId(), picPath, mOnCreateBitmapListener);
                }
            } else {
                showInfoToast(R.string.picture_path_invalid);
            }
        } else if (requestCode == TAKE_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
            // Camera branch, with fallbacks. A returned URI is resolved and decoded. With no URI
            // and no extras, or no "data" bitmap, the saved mTakePicturePath is decoded. A
            // thumbnail bitmap in the extras is compressed to a file named with the current millis
            // plus ".png".
            if (data != null) {
                Uri uri = data.getData();
                if (uri == null) {//use bundle to get data
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        PickPictureHelper.createBitmapAsyn(getActivity(), getTaskId(), mTakePicturePath, mOnCreateBitmapListener);
                    } else {
                        Bitmap bitmap = (Bitmap) bundle.get("data");
                        if (bitmap == null) {
                            PickPictureHelper.createBitmapAsyn(getActivity(), getTaskId(), mTakePicturePath, mOnCreateBitmapListener);
                        } else {
                            PickPictureHelper.compressBitmapAsyn(bitmap, getTaskId(), System.currentTimeMillis() + ".png",
                                    mOnCreateBitmapListener);
                        }
                    }
                } else {
                    String picPath = PickPictureHelper.getRealFilePath(getActivity(), uri);
                    PickPictureHelper.createBitmapAsyn(getActivity(), getTaskId(), picPath, mOnCreateBitmapListener);
                }
            } else {
                // With no Intent at all, only the path prepared in onClickCamera can locate the
                // photo. If it is blank, the load error is shown.
                if (StringUtils.isBlank(mTakePicturePath)) {
                    showInfoToast(R.string.picture_load_picture_error);
                } else {
                    PickPictureHelper.createBitmapAsyn(getActivity(), getTaskId(), mTakePicturePath, mOnCreateBitmapListener);
                }
            }
        }
    }

    /**
     * Compares against each item's origin path. Only the gallery branch calls this, so camera
     * shots are never treated as duplicates.
     */
    private boolean isPictureRepeat(String pictureOriginPath){
        if(mPictureAdapter == null){
            return false;
        }
        ArrayList<PictureAdapter.PictureItem> pictureList = mPictureAdapter.getPictureList();
        for (PictureAdapter.PictureItem item : pictureList){
            if(pictureOriginPath.equals(item.getOriginFilePath())){
                return true;
            }
        }
        return false;
    }

    /**
     * Subclass-supplied id passed to every PickPictureHelper asynchronous call.
     */
    protected abstract String getTaskId();

    /**
     * One listener shared by all decodes. onBeforeCreate shows the busy indicator, and
     * onAfterCreate or onFail hides it.
     */
    protected PickPictureHelper.OnCreateBitmapListener mOnCreateBitmapListener
            = new PickPictureHelper.OnCreateBitmapListener() {
        @Override
        public void onBeforeCreate() {
            showBusyDelay(true);
        }

        @Override
        public void onSuccess(Bitmap bitmap, String savePath, String path) {
            PictureAdapter.PictureItem pictureItem = new PictureAdapter.PictureItem(bitmap, savePath, path);
            // The adapter and the list are each null-checked on their own, so a result is recorded
            // in whichever of them exists.
            if(mPictureAdapter != null){
                mPictureAdapter.addPicture(pictureItem);
            }
            if(mPictureItemList != null){
                mPictureItemList.add(pictureItem);
            }
        }

        @Override
        public void onFail(Throwable throwable) {
            showBusyDelay(false);
            showInfoToast(R.string.picture_load_picture_error);
        }

        @Override
        public void onAfterCreate() {
            showBusyDelay(false);
        }
    };

    /**
     * Called for PictureItem events posted on the bus. Null events are ignored, and the item is
     * removed from both the adapter and the list.
     */
    public void onEventMainThread(PictureAdapter.PictureItem pictureItem){
        if(pictureItem == null){
            return;
        }
        if(mPictureAdapter != null){
            mPictureAdapter.deletePictureItem(pictureItem);
        }
        if(mPictureItemList != null){
            mPictureItemList.remove(pictureItem);
        }
    }

    /**
     * Grid spacing that puts mBorderWidth on each item's right side, and on its top as well when
     * isSetTopBorder is set.
     */
    public static class TwoSideGridItemDecoration extends GridItemDecoration{

        boolean isSetTopBorder;

        public TwoSideGridItemDecoration(int borderWidth, int borderColor, boolean isSetTopBorder) {
            super(borderWidth, borderColor);
            this.isSetTopBorder = isSetTopBorder;
        }

        public TwoSideGridItemDecoration(int borderWidth, int borderColor) {
            super(borderWidth, borderColor);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int childCount = parent.getChildCount();
            int spanCount = ((GridLayoutManager)parent.getLayoutManager()).getSpanCount();
            double rows = Math.ceil(childCount * 1.0 / spanCount);
            if (parent.getChildLayoutPosition(view) < spanCount) {
                int height = mBorderWidth;
            }
            // Left and bottom are always 0. With the two-argument constructor the top is also 0,
            // so only the right offset applies.
            outRect.set(0, isSetTopBorder ? mBorderWidth : 0, mBorderWidth, 0);
        }
    }

}
