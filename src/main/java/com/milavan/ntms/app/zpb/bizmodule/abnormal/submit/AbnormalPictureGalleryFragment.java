/*
 * Pages through a list of pictures in a ViewPager, one AbnormalPictureFragment per page, starting
 * at a given index with a position counter in the title. When removal is enabled, pressing and
 * releasing F1 asks for confirmation. On confirmation the current picture is removed from the
 * list, its upload file is deleted, the pages are rebuilt and the removed item is posted on the
 * EventBus. The gallery closes once the list is empty. All state comes from the arguments set by
 * newInstance and read in onViewCreated.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.submit;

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
import com.milavan.ntms.app.zyb.R;
import com.milavan.wireless.sdk.uikit.dialog.ConfirmDialogFragment;
import com.milavan.wireless.sdk.uikit.shortcut.ShortcutFrameLayout;
import com.milavan.wireless.sdk.uikit.shortcut.ShortcutHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AbnormalPictureGalleryFragment extends MFragment {

    private static final String KEY_DATA = "key_data";
    private static final String KEY_INDEX = "key_index";
    private static final String KEY_REMOVE_ENABLE = "key_remove_enable";

    private ViewPager mViewPager;
    private List<AbnormalPictureAdapter.PictureItem> mData;
    private int mIndex;
    /**
     * Set only when removal is enabled; the F1 handler needs it for key tracking, so null turns
     * deletion off.
     */
    private View mActionView;
    private boolean mRemoveEnable;

    public static AbnormalPictureGalleryFragment newInstance(ArrayList<AbnormalPictureAdapter.PictureItem> data, int index, boolean removeEnable) {
        AbnormalPictureGalleryFragment fragment = new AbnormalPictureGalleryFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_DATA, data);
        args.putInt(KEY_INDEX, index);
        args.putBoolean(KEY_REMOVE_ENABLE, removeEnable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_picture_gallery, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showBackButton(true);
        Bundle bundle = getArguments();
        if (bundle == null) {
            // Without arguments the pager is never set up and only the back button is shown.
            return;
        }

        mData = bundle.getParcelableArrayList(KEY_DATA);
        mIndex = bundle.getInt(KEY_INDEX);
        mRemoveEnable = bundle.getBoolean(KEY_REMOVE_ENABLE);

        if (mData == null) {
            mData = new ArrayList<>();
        }

        ShortcutFrameLayout sflRoot = (ShortcutFrameLayout) view.findViewById(R.id.sfl_root);
        sflRoot.setOnInterruptShortcutListener(mOnInterruptShortcutListener);
        mActionView = mRemoveEnable ? sflRoot : null;
        // The options menu is offered only when there is at least one picture.
        setHasOptionsMenu(mData.size() <= 0 ? false : true);
        showCurrentIndex(mIndex);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_picture);
        mViewPager.setAdapter(new ImageAdapter(getChildFragmentManager()));
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        mViewPager.setCurrentItem(mIndex);
    }

    /**
     * Index 0 of 3 pictures formats picture_index with 1 and 3. An index at or past the end falls
     * back to the plain picture title.
     */
    private void showCurrentIndex(int currentIndex) {
        if (mData != null && currentIndex < mData.size()) {
            showCustomTitle(true, String.format(getString(R.string.picture_index), currentIndex + 1, mData.size()));
        } else {
            showCustomTitle(true, getString(R.string.title_picture));
        }
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            showCurrentIndex(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Pages are created from mData on demand, and FragmentStatePagerAdapter discards a page's
     * state when the page is removed.
     */
    private class ImageAdapter extends FragmentStatePagerAdapter {

        private int mChildCount = 0;

        public ImageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return AbnormalPictureFragment.newInstance(mData.get(position));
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

        /**
         * POSITION_NONE marks every page as gone after notifyDataSetChanged, so all pages are
         * rebuilt from mData and a deleted picture's page does not linger.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    private ShortcutHelper.OnInterruptShortcutListener mOnInterruptShortcutListener = new ShortcutHelper.OnInterruptShortcutListener() {
        @Override
        public boolean onInterrupt(KeyEvent event) {
            // Only F1 is handled, and only when removal is enabled; every other key passes
            // through.
            if (event == null || KeyEvent.KEYCODE_F1 != event.getKeyCode() || mActionView == null) {
                return false;
            }

            KeyEvent.DispatcherState state = mActionView.getKeyDispatcherState();
            if (state == null) {
                return false;
            }

            // The first down press (no repeat) starts tracking, and the matching up that was not
            // canceled opens the dialog. Holding the key therefore opens it once, on release.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                state.startTracking(event, mActionView);
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP && state.isTracking(event) && !event.isCanceled()) {
                showDeleteDialog();
                return true;
            } else {
                return false;
            }
        }
    };

    private void showDeleteDialog() {
        String tag = "ConfirmDialogFragment";
        // Any dialog under the same tag is dismissed first, so only one confirmation is on screen.
        ConfirmDialogFragment dialogFragment = (ConfirmDialogFragment)getFragmentManager().findFragmentByTag(tag);
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }

        dialogFragment = ConfirmDialogFragment.newInstance(getString(R.string.picture_dlg_delete));
        dialogFragment.setOnConfirmClickListener(new ConfirmDialogFragment.OnConfirmClickListener() {
            @Override
            public void onClickYes() {
                deletePicture();
            }

            @Override
            public void onClickNo() {

            }
        });
        dialogFragment.show(getFragmentManager(), tag);
    }
    private void deletePicture() {
        // Acts on the page shown now; an out-of-range index, for example on an empty list, does
        // nothing.
        int currentIndex = mViewPager.getCurrentItem();
        if (currentIndex < 0 || currentIndex >= mData.size()) {
            return;
        }
        AbnormalPictureAdapter.PictureItem pictureItem = mData.get(currentIndex);
        mData.remove(currentIndex);
        deleteImageFile(pictureItem.getUploadFilePath());
        // The pager must be notified after mData shrinks and before the title update, so the title
        // reflects the position after the rebuild.
        mViewPager.getAdapter().notifyDataSetChanged();
        showCurrentIndex(mViewPager.getCurrentItem());
        invalidateOptionsMenu();
        showOkToast(R.string.del_suc);
        // The removed PictureItem itself is the event, so subscribers receive the object with its
        // file paths.
        EventBus.getDefault().post(pictureItem);
        // With no pictures left, the gallery pops itself off the back stack.
        if (mData.size() < 1) {
            getFragmentManager().popBackStack();
        }
    }

    private void deleteImageFile(String fileAbsPath) {

        PickPictureHelper.deleteUploadImageFile(fileAbsPath);
    }
}
