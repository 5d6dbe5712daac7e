/*
 * Pages through a list of pictures with one PictureFragment per page and shows the position as the
 * title. Unless opened in browser mode, the list can be edited: a key press on the root layout
 * asks for confirmation, then the current picture is removed, its upload file deleted, the removed
 * item posted on EventBus, and the screen closed once the list is empty. All state comes from the
 * arguments in onViewCreated, and the pager adapter reads the same mData list that deletion edits,
 * so both stay in step through notifyDataSetChanged.
 */
package com.milavan.ntms.app.zpb.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.upload.PickPictureHelper;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.adapter.PictureAdapter;
import com.milavan.wireless.sdk.uikit.dialog.ConfirmDialogFragment;
import com.milavan.wireless.sdk.uikit.shortcut.ShortcutFrameLayout;
import com.milavan.wireless.sdk.uikit.shortcut.ShortcutHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PictureGalleryFragment extends MFragment {
    private static final String KEY_DATA = "key_data";
    private static final String KEY_INDEX = "key_index";
    private static final String KEY_BROWSER = "key_browser";
    private List<PictureAdapter.PictureItem> mData;
    private int mIndex;
    private ViewPager mViewPager;
    private View mActionView;
    /**
     * When true, the delete menu is hidden and mActionView stays null, which turns off the delete
     * key.
     */
    private boolean mIsBrowser = false;

    public static PictureGalleryFragment newInstance(ArrayList<PictureAdapter.PictureItem> data, int index) {

        PictureGalleryFragment fragment = new PictureGalleryFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_DATA, data);
        args.putInt(KEY_INDEX, index);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Same as the two-argument form plus the browser flag; the other form leaves the flag absent,
     * so onViewCreated keeps mIsBrowser false.
     */
    public static PictureGalleryFragment newInstance(ArrayList<PictureAdapter.PictureItem> data, int index, boolean isBrowser) {

        PictureGalleryFragment fragment = new PictureGalleryFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_DATA, data);
        args.putBoolean(KEY_BROWSER, isBrowser);
        args.putInt(KEY_INDEX, index);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_picture_gallery, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showBackButton(true);

        Bundle args = getArguments();
        // Without arguments the pager is never set up and mViewPager stays null.
        if (args == null) {
            return;
        }
        mData = args.getParcelableArrayList(KEY_DATA);
        mIndex = args.getInt(KEY_INDEX);
        if (args.containsKey(KEY_BROWSER)) {
            mIsBrowser = args.getBoolean(KEY_BROWSER);
        }

        // An absent list becomes empty so the size checks and the adapter's getCount work; the
        // title then falls back to the plain picture title.
        if (mData == null) {
            mData = new ArrayList<>();
        }

        ShortcutFrameLayout layout = (ShortcutFrameLayout)view.findViewById(R.id.sfl_root);
        layout.setOnInterruptShortcutListener(mOnInterruptShortcutListener);
        // Only the root layout tracks the delete key, and only outside browser mode; a null here
        // makes the interceptor let every key pass.
        mActionView = mIsBrowser ? null : layout;

        // The menu appears only when there is something to delete, and is then forced off in
        // browser mode.
        setHasOptionsMenu(mData.size() > 0);
        //如果是图片浏览，隐藏删除menu
        if(mIsBrowser){
            setHasOptionsMenu(false);
        }
        showCurrentIndex(mIndex);

        mViewPager = (ViewPager) view.findViewById(R.id.vp_picture);
        mViewPager.setAdapter(new ImageAdapter(getChildFragmentManager()));
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        mViewPager.setCurrentItem(mIndex);
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            showCurrentIndex(position);
        }
    };

    private void showCurrentIndex(int index) {
        // Indexes are 0-based but the title counts from 1: index 0 in a 3-item list passes 1 and 3
        // to the picture_index format.
        if (mData == null || index >= mData.size()) {
            showCustomTitle(true,
                    getString(R.string.title_picture));
            return;
        }
        showCustomTitle(true, String.format(
                getString(R.string.picture_index), index + 1, mData.size()));
    }

    private void showDeleteDialog() {
        // Any dialog already shown under the same tag is dismissed first, so repeated key presses
        // never stack two confirmations.
        ConfirmDialogFragment fragment = (ConfirmDialogFragment) getFragmentManager().findFragmentByTag("ConfirmDialogFragment");
        if (fragment != null) {
            fragment.dismiss();
        }
        fragment =
                ConfirmDialogFragment.newInstance(getString(R.string.picture_dlg_delete));
        fragment.setOnConfirmClickListener(new ConfirmDialogFragment.OnConfirmClickListener() {
            @Override
            public void onClickYes() {
                deletePicture();
            }

            @Override
            public void onClickNo() {

            }
        });
        fragment.show(getFragmentManager(), "ConfirmDialogFragment");
    }

    private void deletePicture() {
        int index = mViewPager.getCurrentItem();
        // Returns without change when the pager position lies outside the list, for example when
        // it is empty.
        if (index < 0 || index >= mData.size()) {
            return;
        }
        PictureAdapter.PictureItem item = mData.get(index);
        mData.remove(index);
        deleteImageFile(item.getUploadFilePath());

        mViewPager.getAdapter().notifyDataSetChanged();
        // The title is read from the pager's position after the refresh rather than the old index,
        // since the pages have shifted.
        showCurrentIndex(mViewPager.getCurrentItem());
        invalidateOptionsMenu();
        showOkToast(R.string.del_suc);

        // Subscribers receive the removed PictureItem object itself.
        EventBus.getDefault().post(item);

        // Once the last picture is gone, the gallery pops itself off the back stack.
        if (mData.size() < 1) {
            getFragmentManager().popBackStack();
        }
    }

    private void deleteImageFile(String imageFilePath) {
        PickPictureHelper.deleteUploadImageFile(imageFilePath);
    }

    private class ImageAdapter extends FragmentStatePagerAdapter {
        private int mChildCount = 0;

        public ImageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a fresh PictureFragment from the item at that position in mData.
            PictureFragment fragment = PictureFragment.newInstance(mData.get(position));
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every existing page be recreated on
            // notifyDataSetChanged, so after a deletion no page keeps showing a removed picture at
            // a shifted position.
            return POSITION_NONE;
        }
    }

    private ShortcutHelper.OnInterruptShortcutListener mOnInterruptShortcutListener = new ShortcutHelper.OnInterruptShortcutListener() {
        @Override
        public boolean onInterrupt(KeyEvent event) {
            // Acts on key code 131 only while an action view exists. A down event that is not a
            // repeat starts tracking and is consumed; the matching up event, if still tracked and
            // not canceled, opens the delete dialog, so holding the key opens one dialog, on
            // release.
            if (event != null && 131 == event.getKeyCode() && mActionView != null) {
                KeyEvent.DispatcherState state = mActionView.getKeyDispatcherState();
                // Without a dispatcher state, as when the view is not attached, the key passes
                // through.
                if (state == null) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    state.startTracking(event, mActionView);
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP
                        && state.isTracking(event) && !event.isCanceled()) {
                    showDeleteDialog();
                    return true;
                }

            }
            return false;

        }
    };
}
