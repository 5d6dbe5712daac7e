/*
 * Shows every distribution center from UserManager in a list so the user can pick one. findView
 * wires the back button, creates the inner list helper on the RecyclerView and fills it. The
 * helper draws group entries as section titles and the other entries as selectable rows. The row
 * whose id matches the selection read when the helper was built is highlighted. Tapping a row
 * stores it as the selected center and leaves the screen.
 */
package com.milavan.ntms.app.main.fragment;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.ntms.app.main.R;
import com.milavan.umbra.adapter.helper.RVItemHolder;
import com.milavan.wireless.sdk.uikit.recycleview.RecycleViewHelper;

import java.util.List;

@UTPages(name = "Page_TMS_ChooseNode")
public class AreaSwitchFragment extends MFragment {
    RecycleViewHelperImpl mViewHelper;
    /**
     * The colors are static and are set only in the helper's constructor, so a helper must be
     * constructed before any row is bound.
     */
    static int white;
    static ColorStateList orange;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.appmain_area_selector, container, false);
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        findElementById(view, R.id.appmain_area_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBack();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findElementById(view, R.id.appmain_area_content);
        mViewHelper = (RecycleViewHelperImpl) new RecycleViewHelperImpl(getActivity()).init(recyclerView);
        List<DistCenter> dataList = UserManager.getAllDistCenter();
        mViewHelper.addAll(dataList);
    }

    /**
     * Always reports the back press as handled after letting the base class act on it.
     */
    @Override
    public boolean onBackPressed() {
        super.onBackPressed();
        return true;
    }

    private class RecycleViewHelperImpl extends RecycleViewHelper<DistCenter> {
        static final int TYPE_TITLE = 0x101;
        static final int TYPE_CONTENT = 0x102;
        /**
         * A snapshot taken at construction; a later change to the selection is not reflected in
         * the highlight until a new helper is built.
         */
        DistCenter currentDist;

        public RecycleViewHelperImpl(Activity activity) {
            super(activity);
            Resources res = activity.getResources();
            white = res.getColor(R.color.alpha9_white);
            orange = res.getColorStateList(R.color.appmain_main_area_textcolor);
            currentDist = UserManager.getSelectDistCenter();
        }

        /**
         * Any type other than TYPE_TITLE gets the ordinary row layout.
         */
        @Override
        public int onBindViewId(int itemType) {
            if (itemType == TYPE_TITLE) {
                return R.layout.appmain_area_selector_group_item;
            } else {
                return R.layout.appmain_area_selector_item;
            }
        }

        @Override
        public void onBindView(RVItemHolder holder, int position) {
            DistCenter distCenter = (DistCenter) holder.getData();
            switch (holder.getItemViewType()) {
                case TYPE_TITLE: {
                    holder.setText(R.id.appmain_area_group_title, distCenter.getName());
                    break;
                }
                case TYPE_CONTENT: {
                    TextView view = (TextView) holder.findViewById(R.id.appmain_area_item_name);
                    view.setText(distCenter.getName());
                    // The currently selected center gets the orange state list and every other row
                    // gets plain white.
                    if (distCenter.getId() == currentDist.getId()) {
                        view.setTextColor(orange);
                    } else {
                        view.setTextColor(white);
                    }
                    break;
                }
            }
        }

        /**
         * The entry's isGroup flag alone decides whether the row is a title or a selectable item.
         */
        @Override
        public int getItemType(int position) {
            DistCenter distCenter = (DistCenter) mBaseAdapter.getItem(position);
            if (distCenter.isGroup()) {
                return TYPE_TITLE;
            }
            return TYPE_CONTENT;
        }

        @Override
        protected boolean itemEnable(int position) {
            if (position == TYPE_TITLE) {
                return false;
            }
            return true;
        }

        /**
         * The bound entry is read from the view's tag. Taps on views with no holder or no data are
         * ignored, so the selection stays unchanged.
         */
        @Override
        public void onItemClick(ViewGroup parent, View view, int position, long id) {
            RVItemHolder holder = (RVItemHolder) view.getTag();
            if (holder == null || holder.getData() == null) {
                return;
            }
            DistCenter distCenter = (DistCenter) holder.getData();
            //switch dist
            UserManager.setSelectDistCenter(distCenter);
            AreaSwitchFragment.this.doBack();
        }

        private void clear() {
            mBaseAdapter.clear();
        }

        /**
         * Returns the helper itself so the call can be chained after construction.
         */
        private AreaSwitchFragment.RecycleViewHelperImpl addAll(List<DistCenter> data) {
            mBaseAdapter.addAll(data);
            return this;
        }
    }
}
