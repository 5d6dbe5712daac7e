/*
 * Shows one reported exception read-only: newInstance packs the item into the arguments, and
 * initView reads it back (preferring the copy already held in mExceptionItem) to fill the text
 * rows. A comma-separated imageUrl becomes a list of picture items whose bitmaps arrive later from
 * DssDownloader. Each downloaded bitmap is matched to its item by object name and that row is
 * refreshed. Tapping a picture with a usable bitmap opens a gallery over the whole list. The
 * download subscription is replaced on each load and cancelled in onDestroyView.
 */
package com.milavan.ntms.app.zyb.fragment;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.adapter.PictureAdapter;
import com.milavan.ntms.app.zyb.mtop.response.GetExceptionListResponse;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.upload.dss.download.DssDownloader;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UnnormalDetailFragment extends ImageUploadFragment implements PictureAdapter.OnItemClickListener {

    /**
     * Argument key used both by newInstance to store the item and by initView to read it back.
     */
    public static final String KEY_UNNORMAL_DETAIL = "key_unnormal_detail";
    private TextView mPosTextView;
    /**
     * Once set, initView uses this instead of the arguments, so a re-created view shows the same
     * item.
     */
    private GetExceptionListResponse.ExceptionItem mExceptionItem;

    /**
     * Held so a new download or view destruction can cancel the running one.
     */
    private Subscription mDownloadSubscription;

    public static UnnormalDetailFragment newInstance(GetExceptionListResponse.ExceptionItem exceptionItem) {
        UnnormalDetailFragment unnormalDetailFragment = new UnnormalDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_UNNORMAL_DETAIL, exceptionItem);
        unnormalDetailFragment.setArguments(bundle);
        return unnormalDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initDefaultHeader(inflater, container);
        // The body layout becomes a child of mRootLayout, while the view returned is the one built
        // by initDefaultHeader.
        inflater.inflate(R.layout.fragment_unnormal_detail, mRootLayout);
        return view;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText("异常详情");

        Bundle args = getArguments();

        // With no item in the field and none in the arguments there is nothing to show, so the
        // whole content view is hidden.
        if (null == mExceptionItem && (null == args || !args.containsKey(KEY_UNNORMAL_DETAIL))) {
            contentView.setVisibility(View.GONE);
        } else {

            final GetExceptionListResponse.ExceptionItem item = null != mExceptionItem ? mExceptionItem : (GetExceptionListResponse.ExceptionItem) args.getParcelable(KEY_UNNORMAL_DETAIL);
            mExceptionItem = item;

            // showTextInfo substitutes the "unknown" text for empty values, so rows never format
            // an empty slot.
            showTextInfo((TextView) contentView.findViewById(R.id.tv_car_plate), R.string.unnormal_report_car_plate, item.getLicense());
            showTextInfo((TextView) contentView.findViewById(R.id.tv_car_type), R.string.unnormal_report_car_type, item.getVehicleTypeText());
            showTextInfo((TextView) contentView.findViewById(R.id.tv_car_load), R.string.unnormal_report_car_load, item.getLoadText());
            ((TextView) contentView.findViewById(R.id.tv_reason_detail)).setText(item.getExceptionCauseText());

            mPosTextView = (TextView) contentView.findViewById(R.id.tv_current_addr);
            mPosTextView.setText(item.getLocationDetail());

            // Rebuilt on every initView; onNext reads this list to place bitmaps.
            mPictureItemList = new ArrayList<>();
            if (StringUtils.isBlank(item.imageUrl)) {
                contentView.findViewById(R.id.rl_images).setVisibility(View.GONE);
            } else {
                // For "a.jpg,b.jpg" this yields two items named "a.jpg" and "b.jpg" with no bitmap
                // yet. Trailing empty entries are dropped by split, but an inner ",," still
                // produces an item with an empty name.
                String[] array = item.imageUrl.split(",");
                for (String str : array) {
                    PictureAdapter.PictureItem pictureItem = new PictureAdapter.PictureItem();
                    pictureItem.setObjectName(str);
                    mPictureItemList.add(pictureItem);
                }

                RecyclerView pictureRecyclerView = (RecyclerView) contentView.findViewById(R.id.rv_picture_list);
                initPictureRecyclerView(pictureRecyclerView);

                // The whole comma-separated string goes to the downloader; each result is matched
                // back by object name in onNext.
                loadPictures(item.imageUrl);
            }

            ((TextView) contentView.findViewById(R.id.tv_remark_content)).setText(item.getRemark());

        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removing every item leaves this screen with no options menu entries.
        menu.clear();
    }

    @Override
    protected PictureAdapter createPictureAdapter(ArrayList<PictureAdapter.PictureItem> pictureItemList) {
        Point screenSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        // A third of the screen width minus 60dp, e.g. 1080px wide at density 3: (1080 - 180) / 3
        // = 300px per picture.
        int pictureWidth = (screenSize.x - ScreenUtils.dpToPxInt(getActivity(), 60)) / 3;
        PictureAdapter pictureAdapter = new PictureAdapter(pictureWidth, pictureItemList, false);
        pictureAdapter.setOnItemClickListener(this);
        return pictureAdapter;
    }

    /**
     * Empty or null entries are replaced in place before formatting. A single null argument
     * arrives as a one-element array, not a null array, so it is still replaced; only an
     * explicitly null array returns without touching the view.
     */
    private void showTextInfo(TextView textView, int resId, String... value) {
        if (null == value) {
            return;
        }

        for (int i = 0; i < value.length; ++i) {
            if (TextUtils.isEmpty(value[i])) {
                value[i] = getString(R.string.common_unknown);
            }
        }
        // The cast makes the array spread into separate format arguments instead of being passed
        // as one object.
        textView.setText(getString(resId, (Object[]) value));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mDownloadSubscription != null) {
            mDownloadSubscription.unsubscribe();
        }
    }

    private void loadPictures(String objectNameList) {
        // Cancelling first keeps two download streams from writing into the same picture list.
        if (mDownloadSubscription != null) {
            mDownloadSubscription.unsubscribe();
        }

        // Downloads run on the IO scheduler and results arrive on the main thread, where the
        // adapter may be touched.
        mDownloadSubscription = DssDownloader.downloadPicWithCache(objectNameList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DssDownloader.BitmapWrapper>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are shown only while the fragment is resumed; otherwise they are
                        // dropped silently.
                        if (UnnormalDetailFragment.this.isResumed()) {
                            CNToast.showShort(getActivity(), e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(DssDownloader.BitmapWrapper bitmapWrapper) {
                        if (mPictureItemList == null || bitmapWrapper.bmp == null) {
                            return;
                        }

                        int pos = -1;
                        // Only the first item with a matching name receives the bitmap, so a name
                        // repeated in imageUrl fills one slot.
                        for (int i = 0; i < mPictureItemList.size(); ++i) {
                            PictureAdapter.PictureItem pictureItem = mPictureItemList.get(i);
                            if (null != pictureItem.getObjectName() && pictureItem.getObjectName().equals(bitmapWrapper.objectName)) {
                                pictureItem.setBitmap(bitmapWrapper.bmp);
                                pos = i;
                                break;
                            }
                        }

                        // The bitmap is already stored on the item, so when not resumed it still
                        // appears on the next bind without this notify.
                        if (UnnormalDetailFragment.this.isResumed() && -1 != pos) {
                            mPictureAdapter.notifyItemChanged(pos);
                        }
                    }
                });
    }

    @Override
    public void showPicture(int position, Bitmap bitmap) {
        // A null or recycled bitmap means the picture hasn't loaded, so a toast is shown instead
        // of the gallery.
        if (null != bitmap && !bitmap.isRecycled()) {
            List<PictureAdapter.PictureItem> pictureList = mPictureAdapter.getPictureList();
            // The gallery gets a copy of the adapter's list and starts at the tapped position.
            PictureGalleryFragment pictureGalleryFragment = PictureGalleryFragment.newInstance(new ArrayList<>(pictureList), position, false);
            showFragment(pictureGalleryFragment, true, true);
        } else {
            showInfoToast(R.string.unnormal_report_no_bitmap);
        }
    }

    /**
     * Does nothing, so this screen offers no way to add pictures.
     */
    @Override
    public void selectPicture() {

    }

    @Override
    protected String getTaskId() {
        return null;
    }

}
