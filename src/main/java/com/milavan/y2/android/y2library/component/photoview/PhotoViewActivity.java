/*
 * Shows a list of photo paths or URLs in a swipeable pager, reading the title, the edit flag and
 * the list from the launching Intent through PhotoViewIntentBuilder. When the screen is editable,
 * the toolbar's right icon opens the GetPhoto dialog, and the chosen path replaces the photo on
 * the current page; the adapter then redraws only that page. On back press or a toolbar left
 * click, the edited list is compared with the list parsed again from the Intent. It is returned as
 * RESULT_OK under KEY_PHOTO_LIST only if some entry differs.
 */
package com.milavan.y2.android.y2library.component.photoview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.milavan.y2.android.y2library.R;
import com.milavan.y2.android.y2library.base.BaseActivity;
import com.milavan.y2.android.y2library.component.getphoto.GetPhoto;
import com.milavan.y2.android.y2library.component.getphoto.GetPhotoCallback;
import com.milavan.y2.android.y2library.utils.LogUtil;
import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * PhotoView列表界面
 */
public class PhotoViewActivity extends BaseActivity implements GetPhotoCallback {

    /**
     * Extra key under which the changed list goes back to the caller; it is a different key from
     * the query parameter the builder uses for the incoming list.
     */
    public static final String KEY_PHOTO_LIST = "key_photo_list";

    private static final String TAG = "PhotoViewActivity";

    private static final String URL_PREFIX_HTTP = "http";

    private static final String URL_PREFIX_HTTPS = "https";

    private static final String URL_PREFIX_FILE = "file:";

    private ViewPager viewPager;

    private ViewPagerAdapter viewPagerAdapter;

    /**
     * Working copy parsed from the Intent; updatePhoto replaces entries in it and the adapter
     * reads from it, so both the display and the result come from this list.
     */
    private List<String> mPhotoList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_view);

        Intent intent = getIntent();

        setToolBarTitle(PhotoViewIntentBuilder.parseTitle(intent));

        // The right icon, and with it the only way to replace photos, is shown only when the
        // Intent marks the screen editable.
        if (PhotoViewIntentBuilder.parseEditable(intent)) {
            setToolBarRightIcon(R.drawable.toolbar_more);
        }

        mPhotoList = PhotoViewIntentBuilder.parsePhotoList(intent);

        LogUtil.d(TAG, "onCreate, photoList = " + JSON.toJSONString(mPhotoList));

        // The cast requires the layout's view_pager to be a HackyViewPager.
        viewPager = (HackyViewPager) findViewById(R.id.view_pager);

        viewPagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so it is in place when the caller
        // receives it.
        callbackResult();
        super.onBackPressed();
    }

    @Override
    protected boolean onToolBarLeftClick() {
        callbackResult();
        return super.onToolBarLeftClick();
    }

    @Override
    protected void onToolBarRightClick() {
        super.onToolBarRightClick();
        // Passing this as the callback routes the picked path back through onGetPhoto.
        GetPhoto.showGetPhotoDialog(this, this);
    }

    @Override
    public void onGetPhoto(String photoPath) {
        LogUtil.d(TAG, "onGetPhoto, photoPath = " + photoPath);
        updatePhoto(photoPath);
    }

    private void updatePhoto(String filePath) {
        int position = viewPager.getCurrentItem();
        LogUtil.d(TAG, "updatePhoto, position = " + position + ", filePath = " + filePath);
        // With no list, or a pager position past its end, the picked path is dropped.
        if (mPhotoList == null || position >= mPhotoList.size()) {
            return;
        }
        mPhotoList.set(position, filePath);
        // This makes the pager call getItemPosition, which marks only the current page for
        // rebuilding so it loads the new path.
        viewPagerAdapter.notifyDataSetChanged();
    }

    /**
     * 回传结果给调用界面
     */
    private void callbackResult() {
        // Parsed again from the Intent, which is never modified, so it holds the list as first
        // passed in rather than the edited copy.
        List<String> originalPhotoList = PhotoViewIntentBuilder.parsePhotoList(getIntent());
        List<String> nowPhotoList = mPhotoList;

        LogUtil.d(TAG, "callbackResult, originalPhotoList = " + JSON.toJSONString(originalPhotoList));
        LogUtil.d(TAG, "callbackResult, nowPhotoList = " + JSON.toJSONString(nowPhotoList));

        boolean changed = false;
        int originalSize = originalPhotoList.size();
        // Both lists come from the same Intent data and updatePhoto only replaces entries, so the
        // indexes line up; for example, ["a","b"] against ["a","c"] stops at index 1 with changed
        // = true.
        for (int i = 0; i < originalSize; i++) {
            if (!originalPhotoList.get(i).equals(nowPhotoList.get(i))) {
                changed = true;
                break;
            }
        }

        if (changed) {
            Intent data = new Intent();
            data.putStringArrayListExtra(KEY_PHOTO_LIST, (ArrayList<String>) nowPhotoList);
            setResult(Activity.RESULT_OK, data);
        } else {
            // An unchanged list, including an empty one, returns RESULT_CANCELED with no data.
            setResult(Activity.RESULT_CANCELED);
        }
    }

    private class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPhotoList == null ? 0 : mPhotoList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            View view = (View) object;

            // The tag set in instantiateItem holds the page index this view was built for.
            int tag = (int) view.getTag();
            int position = viewPager.getCurrentItem();
            // Example: on page 2, the view tagged 2 gets POSITION_NONE and is destroyed and
            // re-instantiated with the new path, while the views tagged 1 and 3 are kept.
            if (position == tag) {
                return POSITION_NONE;
            } else {
                return POSITION_UNCHANGED;
            }
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setTag(position);
            String imageUrl = mPhotoList.get(position);
            if (imageUrl.startsWith(URL_PREFIX_HTTP) || imageUrl.startsWith(URL_PREFIX_HTTPS) || imageUrl.startsWith(URL_PREFIX_FILE)) {
                // Nothing to do
            } else {
                // 不是http、https也不是file:形式的URL，加上URL_PREFIX_FILE前缀
                imageUrl = URL_PREFIX_FILE + imageUrl;
            }
            Picasso.with(container.getContext())
                    .load(imageUrl)
                    .into(photoView);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the PhotoView that instantiateItem returned for this position.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key is the PhotoView itself, because instantiateItem returns the view.
            return view == object;
        }
    }
}
