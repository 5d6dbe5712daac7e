/*
 * Shows the picture items passed in the arguments as a swipeable pager that starts at a given
 * index and titles each page with its position. When removal is enabled, an F1 press on the root
 * layout opens a confirm dialog. Confirming it removes the current item from mData, deletes its
 * upload file, rebuilds the pages and posts the removed item on EventBus. Once the list is empty,
 * it pops the fragment manager's back stack. The title, the pager adapter and the deletion all
 * work on the same mData list, which onViewCreated must fill before the adapter is attached.
 */
package com.milavan.ntms.app.zyb.fragment;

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
import com.milavan.ntms.app.zyb.adapter.PictureAdapter;
import com.milavan.wireless.sdk.uikit.dialog.ConfirmDialogFragment;
import com.milavan.wireless.sdk.uikit.shortcut.ShortcutFrameLayout;
import com.milavan.wireless.sdk.uikit.shortcut.ShortcutHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PictureGalleryFragment extends MFragment {
    /**
     * Shared list: ImageAdapter reads its size and items on demand, and deletePicture removes
     * entries from it, so any change here must be followed by notifyDataSetChanged.
     */
    private List<PictureAdapter.PictureItem> mData;
    private int mIndex;
    private boolean mRemoveEnable;

    private ViewPager mViewPager;
    /**
     * Non-null only when removal is enabled, so it serves both as the on/off switch for the F1
     * shortcut and as the view whose key dispatcher state tracks the press.
     */
    private View mActionView;

    private static final String KEY_DATA = "key_data";
    private static final String KEY_INDEX = "key_index";
    private static final String KEY_REMOVE_ENABLE = "key_remove_enable";

    /**
     * The arguments Bundle carries the list, the starting page and the removal flag; onViewCreated
     * reads them back under the same keys.
     */
    public static PictureGalleryFragment newInstance(ArrayList<PictureAdapter.PictureItem> data, int index, boolean removeEnable) {
        PictureGalleryFragment fragment = new PictureGalleryFragment();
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
        // Without arguments the pager gets no adapter and mData stays null.
        if (bundle == null) {
            return;
        }
        mData = bundle.getParcelableArrayList(KEY_DATA);
        mIndex = bundle.getInt(KEY_INDEX);
        mRemoveEnable = bundle.getBoolean(KEY_REMOVE_ENABLE);

        // A missing list becomes empty, so the size checks and getCount work; an empty list gives
        // a pager with zero pages and no options menu.
        if (mData == null) {
            mData = new ArrayList<>();
        }

        ShortcutFrameLayout frameLayout = (ShortcutFrameLayout) view.findViewById(R.id.sfl_root);
        frameLayout.setOnInterruptShortcutListener(mOnInterruptShortcutListener);
        mActionView = mRemoveEnable ? frameLayout : null;

        setHasOptionsMenu(mData.size() > 0);
        // The index is shown 1-based, e.g. index 2 of a 5-item list is shown through picture_index
        // with 3 and 5.
        showCurrentIndex(mIndex);

        mViewPager = (ViewPager) view.findViewById(R.id.vp_picture);
        mViewPager.setAdapter(new ImageAdapter(getChildFragmentManager()));
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        mViewPager.setCurrentItem(mIndex);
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
     * An index at or past the end of the list, or a null list, falls back to the plain picture
     * title instead of a position such as 6 of 5.
     */
    private void showCurrentIndex(int index) {
        if (mData != null && index < mData.size()) {
            showCustomTitle(true, String.format(getString(R.string.picture_index), index + 1, mData.size()));
        }
        else {
            showCustomTitle(true, getString(R.string.title_picture));
        }
    }

    // F1 key press (tracked down/up) opens the delete dialog
    private ShortcutHelper.OnInterruptShortcutListener mOnInterruptShortcutListener = new ShortcutHelper.OnInterruptShortcutListener() {
        @Override
        public boolean onInterrupt(KeyEvent event) {
            if (event == null) {
                return false;
            }
            // Only F1 is handled, and only while mActionView is set; every other key returns
            // false, so it is reported as not consumed.
            if (KeyEvent.KEYCODE_F1 == event.getKeyCode() && PictureGalleryFragment.this.mActionView != null) {
                android.view.KeyEvent.DispatcherState dispatcherState = mActionView.getKeyDispatcherState();
                if (dispatcherState == null) {
                    return false;
                }
                // Tracking starts on the first down event only, so auto-repeat from a held key is
                // ignored; the dialog opens on the matching, uncanceled up event, i.e. once per
                // full press.
                if (event.getAction() == android.view.KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    dispatcherState.startTracking(event, mActionView);
                    return true;
                }
                else if (event.getAction() == android.view.KeyEvent.ACTION_UP && dispatcherState.isTracking(event) && !event.isCanceled()) {
                    showDeleteDialog();
                    return true;
                }
            }
            return false;
        }
    };

    private void showDeleteDialog() {
        // A dialog already shown under the same tag is dismissed first, so repeated presses never
        // stack two confirm dialogs.
        ConfirmDialogFragment dialog = (ConfirmDialogFragment) getFragmentManager().findFragmentByTag("ConfirmDialogFragment");
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = ConfirmDialogFragment.newInstance(getString(R.string.picture_dlg_delete));
        dialog.setOnConfirmClickListener(new ConfirmDialogFragment.OnConfirmClickListener() {
            @Override
            public void onClickYes() {
                deletePicture();
            }

            @Override
            public void onClickNo() {
            }
        });
        dialog.show(getFragmentManager(), "ConfirmDialogFragment");
    }

    private void deletePicture() {
        // The page is read when the user confirms, not when the dialog opened, and is
        // range-checked against the current list size.
        int index = mViewPager.getCurrentItem();
        if (index < 0 || index >= mData.size()) {
            return;
        }
        PictureAdapter.PictureItem item = mData.get(index);
        // The item is removed before the adapter is notified so that getCount already returns the
        // new size when the pager rebuilds.
        mData.remove(index);
        deleteImageFile(item.getUploadFilePath());
        // 刷新列表数据
        mViewPager.getAdapter().notifyDataSetChanged();
        // ViewPager keeps the current item within the new count, e.g. deleting index 2 of 3 leaves
        // the pager on index 1, and the title then reads 2 of 2.
        showCurrentIndex(mViewPager.getCurrentItem());
        invalidateOptionsMenu();
        showOkToast(R.string.del_suc);
        // Subscribers receive the removed item itself, after its file has been deleted.
        EventBus.getDefault().post(item);

        // 所有图片已经被删除，回到上一级
        if (mData.size() < 1) {
            getFragmentManager().popBackStack();
        }
    }

    private void deleteImageFile(String uploadFilePath) {
        PickPictureHelper.deleteUploadImageFile(uploadFilePath);
    }

    /**
     * Creates a new PictureFragment for each position from mData; the state pager adapter keeps
     * only nearby pages alive.
     */
    private class ImageAdapter extends FragmentStatePagerAdapter {
        private int mChildCount = 0;

        public ImageAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return PictureFragment.newInstance(mData.get(position));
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
            // Returning POSITION_NONE for every page makes notifyDataSetChanged discard and
            // recreate all pages, so no page keeps showing a picture whose index has shifted after
            // a removal.
            return POSITION_NONE;
        }
    }

}
