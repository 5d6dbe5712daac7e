/*
 * Hosts a Weex page under a toolbar and status-bar placeholder that can be shown or hidden, driven
 * by Intent extras and by calls from the page. The "actionBar" extra, or a later setNavBar call,
 * sets the bar's visibility, title and back button and resizes the Weex instance to the remaining
 * display area; the resize waits for onRenderSuccess when no root component exists yet. setMenu
 * fills mMenuItems, onPrepareOptionsMenu rebuilds the options menu from that list, and each click
 * reports the item id through the stored callback. Icons load asynchronously, and the listener
 * updates the shared item and invalidates the menu.
 */
package com.milavan.ntms.app.zyb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.utils.Dlog;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.weex.WeexScreenUtil;
import com.milavan.ntms.app.zyb.weex.activity.WeexBaseActivity;
import com.milavan.ntms.app.zyb.weex.activity.result.WeexActivityResultManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.List;

public class WeexPageActivity extends WeexBaseActivity implements IWXRenderListener{

	private Toolbar mToolbar;
	private View mStatusBarView;
	private ViewGroup mWeexContainer;

    private LinearLayout mRootLinearLayoutView;

    /**
     * Read by every display-height calculation, so it must be updated before the Weex size is
     * computed.
     */
    private boolean mIsShowActionBar;
    /**
     * Set when setNavBar changes the bars before the Weex root component exists; onRenderSuccess
     * consumes it once.
     */
    private boolean needUpdateWeexPageSize = false;

    private static final String TAG = "WeexPageActivity";

    /**
     * Replaced wholesale by each setMenu call; image listeners check membership here to drop
     * results for items from an earlier menu.
     */
    private List<WeexMenuItem> mMenuItems = new ArrayList<>();
    private JSCallback mMenuCallback;
    /**
     * In dp; converted to pixels before comparing with loaded bitmaps.
     */
    private static final int MENU_ICON_SIZE = 48;

    @Override
	protected int getLayoutResId() {
		return R.layout.activity_weex_page;
	}

    @Override
	protected void onSetupView() {
    	mToolbar = (Toolbar) findViewById(R.id.toolbar);
    	setSupportActionBar(mToolbar);
        // Back arrow is enabled by default; initActionBar may then hide it or the whole toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRootLinearLayoutView = (LinearLayout) findViewById(R.id.ll_root);
    	mWeexContainer = (ViewGroup) findViewById(R.id.page_container);
    	mStatusBarView = findViewById(R.id.v_statusbar_placeholder);
        ViewGroup.LayoutParams layoutParams = mStatusBarView.getLayoutParams();
        // The placeholder view gets the platform status bar height so page content sits below it.
        layoutParams.height = getStatusBarHeight(this);
        mStatusBarView.setLayoutParams(layoutParams);

        initActionBar();
    }

    private static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        return context.getResources()
                .getDimensionPixelSize(resourceId);
    }

    /**
     * Returns 0 when the theme does not resolve actionBarSize.
     */
    private static int getActionBarHeight(Context context) {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize,
                tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
                    context.getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    private void initActionBar() {
        if (null == getIntent()) return;
        Bundle args = getIntent().getExtras();
        if (null != args) {
            String jsonInitData = null;
            try {
            	// A missing or blank extra leaves actionBarParams null, which setNavBar treats as
            	// "hide the bar".
            	jsonInitData = args.getString("actionBar");
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONObject actionBarParams = null;
            if (!StringUtils.isBlank(jsonInitData)) {
                actionBarParams = JSON.parseObject(jsonInitData);
            }

            setNavBar(actionBarParams);
        }
    }

    /**
     * Only "show" equal to true displays the bar; "showBack" defaults to true when absent. The
     * Weex instance is resized to the width and height left by the bars, or flagged for resizing
     * after the first render.
     */
    public void setNavBar(JSONObject json) {
        boolean bNeedShowActionBar = false;
        if (null != json) {
            bNeedShowActionBar = Boolean.TRUE.equals(json.getBoolean("show"));
        }
        if (bNeedShowActionBar) {
            boolean isShowBackButton = true;
            String title = null;
            if (null != json) {
                // A null or blank title leaves the toolbar's previous title in place.
                title = json.getString("title");
                if (json.containsKey("showBack")) {
                    isShowBackButton = json.getBoolean("showBack");
                }
            }
            showActionBar(title, isShowBackButton);
        } else {
            hideActionBar();
        }

        if (null != mWeexInstance.getRootComponent()) {
        	int displayWidth = WeexScreenUtil.getDisplayWidth(WeexPageActivity.this);
        	// The same flag is passed for both booleans, so status bar and toolbar are always
        	// counted together.
        	int displayHeight = WeexScreenUtil.getDisplayHeight(WeexPageActivity.this, mIsShowActionBar, mIsShowActionBar);
        	if (displayWidth != mWeexInstance.getWeexWidth()
        			|| displayHeight != mWeexInstance.getWeexHeight()) {
        		mWeexInstance.setSize(displayWidth, displayHeight);
        	}
        } else {
            needUpdateWeexPageSize = true;
        }
    }

    public void setNavTitle(String title){
        if(title == null){
            title = "";
        }
        getSupportActionBar().setTitle(title);
    }

    public void setNavBackShow(boolean isShow){
        getSupportActionBar().setDisplayHomeAsUpEnabled(isShow);
    }

    /**
     * A null array changes nothing, not even the callback; an empty array stores the callback and
     * clears the menu. Entries without an id, or with neither text nor image, are dropped: for
     * example [{id:"a",text:"Save"},{id:"",text:"X"},{id:"b"}] keeps only "a".
     */
    public void setMenu(JSONArray menus, JSCallback callback) {
        if(menus == null){
            return;
        }
        mMenuCallback = callback;
        if (menus.size() < 1) {
            mMenuItems.clear();
            invalidateOptionsMenu();
            return;
        }

        mMenuItems.clear();
        for (int i=0; i < menus.size(); i++) {
            JSONObject item = menus.getJSONObject(i);
            String text = item.getString("text");
            String imageUrl = item.getString("image");
            String id = item.getString("id");
            String showsTo = item.getString("showAsAction");

            if (StringUtils.isBlank(id) || (StringUtils.isBlank(text) && StringUtils.isBlank(imageUrl))) {
                continue;
            }

            WeexMenuItem it = new WeexMenuItem();
            it.id = id;
            it.text = text;
            it.imageUrl = imageUrl;
            it.showAsAction = showsTo;

            mMenuItems.add(it);

            if (!StringUtils.isBlank(it.imageUrl)) {
                // Each item gets its own listener so the loaded bitmap is attached to that item.
                ImageLoader.getInstance().loadImage(it.imageUrl, new MenuImageLoadingListener(it));
            }
        }

        // The menu is rebuilt here with the items that have no image; items with images trigger
        // another rebuild from loadSuccess once their bitmap arrives.
        invalidateOptionsMenu();
    }

    /**
     * Scales uniformly by the smaller of the two ratios, keeping the aspect ratio: a 24x32 bitmap
     * with target 96x96 gives min(4, 3) = 3, producing 72x96.
     */
    private Bitmap createScaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        Matrix matrix = new Matrix();
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float scale = Math.min(newWidth / width, newHeight / height);
        // 按照固定大小对图片进行缩放
        matrix.postScale(scale, scale);

        // 用相关的参数值构造一个bitmap对象
        return Bitmap.createBitmap(bitmap, 0, 0, (int) width,
                (int) height, matrix, true);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The whole menu is rebuilt from mMenuItems on each invalidation, so stale entries
        // disappear.
        menu.clear();
        MenuItem menuItem = null;

        for (final WeexMenuItem item : mMenuItems) {
            // An item whose image failed and that has no text has nothing to show.
            if (!item.imageEnable && StringUtils.isBlank(item.text)) {
                continue;
            }

            // An item with an image URL stays hidden until its bitmap has loaded or failed to
            // load, even if it has text.
            if (!StringUtils.isBlank(item.imageUrl)) {
                if (item.imageEnable && null == item.bmp) {
                    continue;
                }
            }

            menuItem = menu.add(item.text);
            if (null != item.bmp) {
                menuItem.setIcon(new BitmapDrawable(item.bmp));
            }
            // Unrecognised or blank values fall back to never showing in the bar.
            menuItem.setShowAsAction(getShowAsAction(item.showAsAction));

            menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    JSONObject json = new JSONObject();
                    json.put("id", item.id);
                    // Sends {"id": item.id}; returning true consumes the click, so
                    // onOptionsItemSelected does not see it.
                    invokeCallbackAndKeepAlive(mMenuCallback, json);
                    return true;
                }
            });
        }
        return true;
    }

    private int getShowAsAction(String str) {
        int showAsAction = MenuItem.SHOW_AS_ACTION_NEVER;

        if (StringUtils.isBlank(str)) {
            return showAsAction;
        }

        // Matching ignores case, so "IFROOM" maps to SHOW_AS_ACTION_IF_ROOM.
        if (str.equalsIgnoreCase("always")) {
            showAsAction = MenuItem.SHOW_AS_ACTION_ALWAYS;
        } else if (str.equalsIgnoreCase("ifRoom")) {
            showAsAction = MenuItem.SHOW_AS_ACTION_IF_ROOM;
        } else if (str.equalsIgnoreCase("never")) {
            showAsAction = MenuItem.SHOW_AS_ACTION_NEVER;
        }

        return showAsAction;
    }

    protected void invokeCallbackAndKeepAlive(JSCallback callback, Object obj) {
        if (null != callback) {
            // Keeping the callback alive lets the same menu callback fire on every click, not just
            // the first.
            callback.invokeAndKeepAlive(obj);
        }
    }

    private class WeexMenuItem {
        String id;
        String text;
        String imageUrl;
        String showAsAction;
        /**
         * Starts true so an item with an image URL waits for its load; set false when the load
         * fails or is cancelled.
         */
        boolean imageEnable = true;
        Bitmap bmp;
    }

    public LinearLayout getRootLinearLayout() {
        return mRootLinearLayoutView;
    }

    public void hideActionBar() {
        mIsShowActionBar = false;

        // Without the bar, the root background is cleared so the page shows through.
        getRootLinearLayout().setBackgroundColor(Color.TRANSPARENT);
        mStatusBarView.setVisibility(View.GONE);
        mToolbar.setVisibility(View.GONE);
    }

    public void showActionBar(String title, boolean showBackButton) {
        mIsShowActionBar = true;
        getRootLinearLayout().setBackgroundResource(R.drawable.bg_app_bar);
        mStatusBarView.setVisibility(View.VISIBLE);
        mToolbar.setVisibility(View.VISIBLE);
        final ActionBar actionBar = getSupportActionBar();

        if (!StringUtils.isBlank(title)){
            Spannable text = new SpannableString(title);
            text.setSpan(new ForegroundColorSpan(Color.WHITE),
                    0,text.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            actionBar.setTitle(text);
        }
        actionBar.setDisplayHomeAsUpEnabled(showBackButton);
        // The white arrow and white title span match the bg_app_bar background.
        actionBar.setHomeAsUpIndicator(R.drawable.icon_back_arrow_white);
    }

	@Override
	protected void onInitData() {
        if (null == getIntent()) return;
        Bundle args = getIntent().getExtras();
        if (null == args) {
            Dlog.e(TAG, "onInitData: bundle is null");
            return;
        }
        String url = null;
        String jsonInitData = null;
        try {
            url = args.getString("url");
        	jsonInitData = args.getString("json_init_data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a url nothing is loaded; the initial JSON may be null and is passed through as
        // is.
        if (!StringUtils.isBlank(url)) {
        	loadPath(url, jsonInitData, WeexScreenUtil.getDisplayWidth(WeexPageActivity.this),
        			WeexScreenUtil.getDisplayHeight(WeexPageActivity.this, mIsShowActionBar, mIsShowActionBar));
        }
	}

	@Override
	public void onViewCreated(WXSDKInstance instance, View view) {
		if (mWeexContainer != null) {
			// Any previously attached page view is removed so only the current render is shown.
			mWeexContainer.removeAllViews();
			mWeexContainer.addView(view);
		}
	}

	@Override
	public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        if (needUpdateWeexPageSize) {
            needUpdateWeexPageSize = false;
            if (null != mWeexInstance.getRootComponent()) {
            	int displayWidth = WeexScreenUtil.getDisplayWidth(WeexPageActivity.this);
            	int displayHeight = WeexScreenUtil.getDisplayHeight(WeexPageActivity.this, mIsShowActionBar, mIsShowActionBar);
            	// Compared with the size the render reports, so setSize runs only when the bar
            	// state actually changed the available area.
            	if (displayWidth != width || displayHeight != height) {
            		mWeexInstance.setSize(displayWidth, displayHeight);
            	}
            }
        }
	}

	@Override
	public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
	}

	@Override
	public void onException(WXSDKInstance instance, String errCode, String msg) {
		Dlog.e(TAG, "errcode:" + errCode + "," + "msg:" + msg);
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        }

        // Menu items built in onPrepareOptionsMenu handle their own clicks, so only the home arrow
        // reaches here.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null == data) {
            LogUtil.d("takepicture: data is null");
        }
        // Results are forwarded even when data is null; the manager receives this activity to
        // route them.
        WeexActivityResultManager.instance().handleResult(this, requestCode, resultCode, data);
    }
	
    @NonNull
    @Override
    protected IWXRenderListener getWeexRenderListener() {
        return this;
    }

    private class MenuImageLoadingListener implements ImageLoadingListener {

        private WeexMenuItem menuItem;

        public MenuImageLoadingListener(WeexMenuItem item) {
            menuItem = item;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // The contains check uses identity, so a load finishing after setMenu replaced the
            // items is ignored.
            if (mMenuItems.contains(menuItem)) {
                loadFail();
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
            if (mMenuItems.contains(menuItem)) {
                if (null == bitmap) {
                    loadFail();
                } else {
                    loadSuccess(bitmap);
                }
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            // A cancelled load is treated like a failure, so the item shows as text only.
            if (mMenuItems.contains(menuItem)) {
                loadFail();
            }
        }

        private void loadFail() {
            menuItem.imageEnable = false;
            invalidateOptionsMenu();
        }

        private void loadSuccess(Bitmap bmp) {
            menuItem.imageEnable = true;
            int iconSize = ScreenUtils.dpToPxInt(XCommonManager.getContext(), MENU_ICON_SIZE);
            // Only bitmaps smaller than the icon size in both dimensions are enlarged: at a
            // density where 48 dp is 96 px, a 40x40 image is scaled to 96x96, while a 100x50 image
            // is kept as is.
            if (bmp.getWidth() < iconSize && bmp.getHeight() < iconSize) {
                bmp = createScaleBitmap(bmp, iconSize, iconSize);
            }
            menuItem.bmp = bmp;
            invalidateOptionsMenu();
        }
    }
	
}
