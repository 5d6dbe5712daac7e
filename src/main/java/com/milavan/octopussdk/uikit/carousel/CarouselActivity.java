/*
 * Shows the carousel as its own activity: launch packs the pictures and options into the intent,
 * and onCreate reads them back. It builds a pager with a close button over a translucent
 * background, then schedules the auto-switch and auto-close timers on one main-thread handler.
 * onDestroy clears that handler, so no timer fires after the activity is gone.
 */
package com.milavan.octopussdk.uikit.carousel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.octopussdk.INavigator;
import com.milavan.octopussdk.Octopus;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Mask layer: the rule's pictures over a dimmed screen, one page each, with a close button.
 * fill_mode "fill" crops the pictures to fill the page (otherwise they fit); switch_mode
 * containing "auto" turns the pages by itself; appear_duration &gt; 0 closes it after that
 * many seconds. Tapping a picture opens its forward URL.
 */
public class CarouselActivity extends Activity {

    /**
     * Intent extra keys shared by launch and onCreate; renaming one side alone loses that option.
     */
    private static final String KEY_MODELS = "carousel_models";
    private static final String KEY_DURATION = "appear_duration";
    private static final String KEY_FILL_MODE = "fill_mode";
    private static final String KEY_SWITCH_MODE = "switch_mode";
    /**
     * Delay between automatic page turns, and before the first one.
     */
    private static final long AUTO_SWITCH_MS = 3000;

    /**
     * Every timer is posted here, so onDestroy can cancel them all at once.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ViewPager mViewPager;

    /**
     * Does nothing for a null context or an empty list, so no blank carousel is opened.
     */
    public static void launch(Context context, List<CarouselModel> models, int appearDuration, String fillMode, ArrayList<String> switchMode) {
        if (context == null || models == null || models.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, CarouselActivity.class);
        // The list is copied into an ArrayList, which is Serializable, since the extra needs a
        // Serializable value whatever List type the caller passed.
        intent.putExtra(KEY_MODELS, new ArrayList<CarouselModel>(models));
        intent.putExtra(KEY_DURATION, appearDuration);
        intent.putExtra(KEY_FILL_MODE, fillMode);
        intent.putStringArrayListExtra(KEY_SWITCH_MODE, switchMode);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        @SuppressWarnings("unchecked")
        final ArrayList<CarouselModel> models = (ArrayList<CarouselModel>) intent.getSerializableExtra(KEY_MODELS);
        // An intent without pictures closes at once instead of showing an empty pager.
        if (models == null || models.isEmpty()) {
            finish();
            return;
        }
        // Any fill_mode other than exactly fill, including null, means fit.
        final boolean fill = "fill".equals(intent.getStringExtra(KEY_FILL_MODE));
        ArrayList<String> switchMode = intent.getStringArrayListExtra(KEY_SWITCH_MODE);
        int appearDuration = intent.getIntExtra(KEY_DURATION, 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0x99000000);
        mViewPager = new ViewPager(this);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return models.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final CarouselModel model = models.get(position);
                ImageView imageView = new ImageView(CarouselActivity.this);
                imageView.setScaleType(fill ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
                // An exception from starting the load is only logged, and the page is still added.
                try {
                    Picasso.with(CarouselActivity.this).load(model.imgUrl).into(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(model.forwardUrl)) {
                            return;
                        }
                        INavigator navigator = Octopus.getInstance().getNavigator();
                        if (navigator != null) {
                            navigator.open(model.forwardUrl);
                        }
                        // The carousel closes after a link opens, even when no navigator is set.
                        finish();
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages the pager drops are removed from the container, undoing instantiateItem,
                // which added them.
                container.removeView((View) object);
            }
        });
        root.addView(mViewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView close = new TextView(this);
        close.setText("\u00d7");
        close.setTextColor(Color.WHITE);
        close.setTextSize(28);
        close.setPadding(32, 16, 32, 16);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        // A single picture never auto-switches; there is nothing to turn to.
        if (switchMode != null && switchMode.contains("auto") && models.size() > 1) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Wraps to the first page after the last: with 3 pictures, page 2 goes to (2 +
                    // 1) % 3 = 0.
                    mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % models.size());
                    // Reposts itself, so turning continues every 3 seconds until onDestroy clears
                    // the handler.
                    mHandler.postDelayed(this, AUTO_SWITCH_MS);
                }
            }, AUTO_SWITCH_MS);
        }
        if (appearDuration > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, appearDuration * 1000L);
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
