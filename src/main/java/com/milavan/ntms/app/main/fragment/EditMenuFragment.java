/*
 * Lets the user choose which menu entries (PermissionDefs) appear and in what order, using two
 * LinearLayouts: one for shown items and one for hidden items. Tapping an item's icon moves it to
 * the other container, and dragging one row onto another reorders it or moves it across. The
 * pending enabled state of any moved item is kept in mIdx by code and overrides the def's own flag
 * until Finish writes everything back. Finish numbers the shown items first and the hidden ones
 * after, saves them through PermissionManager.savePermission and leaves the screen. initView needs
 * mInflater from onCreateView and the containers and holder lists from findView, so it must run
 * after both.
 */
package com.milavan.ntms.app.main.fragment;

import android.content.ClipData;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.utils.Dlog;
import com.milavan.ntms.app.main.R;
import com.milavan.umbra.adapter.helper.ItemHolder;
import com.milavan.umbra.common.util.Duo;
import com.milavan.wireless.sdk.uikit.CNToast;

import java.util.LinkedList;
import java.util.List;

@UTPages(name = "Page_TMS_HomeEdit")
public class EditMenuFragment extends MFragment {
    /**
     * Header for the hidden section; each move recomputes its visibility so it is visible only
     * while the hidden container has children.
     */
    private View mMoreView;
    private TextView mBackView, mFinishView;
    private LinearLayout mShowedView, mHidedView;
    private List<PermissionManager.PermissionDef> mEnablePermissions, mDisablePermissions;
    private List<MenuItemHolder> mEnableHolder, mDisableHolder;
    private LayoutInflater mInflater;
    /**
     * Pending enabled state by permission code; an entry appears only once an item has been moved
     * between containers, and it wins over def.isEnable().
     */
    private ArrayMap<String, Boolean> mIdx = new ArrayMap<>();

    /**
     * Index 0 is the add icon shown on hidden rows and index 1 the remove icon shown on shown
     * rows, so the handlers pick lefts[enable ? 1 : 0].
     */
    private static final int[] lefts = new int[]{
            R.drawable.ic_add_circle_black_24dp,
            R.drawable.ic_do_not_disturb_on_black_24dp,
    };

    @Override
    public boolean onBackPressed() {
        // Returns true after delegating to super, so the back press always counts as handled here.
        super.onBackPressed();
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept for initView, which inflates one row per permission.
        mInflater = inflater;
        return inflater.inflate(R.layout.appmain_menu_edit, container, false);
    }

    @Override
    protected void findView(View viewContainer, Bundle savedInstanceState) {
        super.findView(viewContainer, savedInstanceState);
        mMoreView = findElementById(viewContainer, R.id.appmain_menuedit_more);
        mBackView = (TextView) findElementById(viewContainer, R.id.appmain_menuedit_back);
        mFinishView = (TextView) findElementById(viewContainer, R.id.appmain_menuedit_finish);
        mShowedView = (LinearLayout) findElementById(viewContainer, R.id.appmain_showed);
        mHidedView = (LinearLayout) findElementById(viewContainer, R.id.appmain_hided);
        mEnableHolder = new LinkedList<>();
        mDisableHolder = new LinkedList<>();
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        mFinishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved as "code:index:enabled" entries joined by commas, showed items first
                int childCount = mShowedView.getChildCount();
                // For example, shown A, B and hidden C with their final states enabled, enabled
                // and disabled give "A:0:true,B:1:true,C:2:false".
                StringBuilder writable = new StringBuilder();
                for (int i = 0; i < childCount; i++) {
                    View childAt = mShowedView.getChildAt(i);
                    PermissionManager.PermissionDef def = ((MenuItemHolder) childAt.getTag()).mPermission;
                    // The row's position becomes its index, and any pending mIdx state is written
                    // into the def itself so that the def and the saved string agree.
                    def.setIdx(i);
                    if (mIdx.containsKey(def.getCode())) {
                        def.setEnable(mIdx.get(def.getCode()));
                    }
                    writable.append(def.getCode());
                    writable.append(":");
                    writable.append(i);
                    writable.append(":");
                    writable.append(def.isEnable());
                    writable.append(",");
                }
                int childCount2 = mHidedView.getChildCount();
                for (int i = 0; i < childCount2; i++) {
                    View childAt = mHidedView.getChildAt(i);
                    PermissionManager.PermissionDef def = ((MenuItemHolder) childAt.getTag()).mPermission;
                    // Hidden items are numbered after the shown ones: with two shown rows, the
                    // first hidden row gets index 2.
                    def.setIdx(i + childCount);
                    if (mIdx.containsKey(def.getCode())) {
                        def.setEnable(mIdx.get(def.getCode()));
                    }
                    writable.append(def.getCode());
                    writable.append(":");
                    writable.append(i + childCount);
                    writable.append(":");
                    writable.append(def.isEnable());
                    writable.append(",");
                }
                Dlog.e("xxxxx", writable.toString());
                // The substring drops the trailing comma, and nothing is saved when both
                // containers are empty.
                if (writable.length() > 0) PermissionManager.savePermission(writable.substring(0,writable.length() - 1));
                onBack();
            }
        });
    }

    /**
     * Pops only when the back stack has entries; otherwise the soft keyboard stays and the
     * fragment remains on screen.
     */
    private void onBack() {
        FragmentManager suttFragmentManager = getActivity().getSupportFragmentManager();
        if (suttFragmentManager.getBackStackEntryCount() > 0) {
            closeSoftInput();
            popBackStackImmediate(suttFragmentManager);
        }
    }

    @Override
    protected void initView(View viewContainer, Bundle savedInstanceState) {
        super.initView(viewContainer, savedInstanceState);
        // The Duo carries the enabled list in m1 and the disabled list in m2, read here through
        // raw casts.
        Duo list = PermissionManager.getEditablePermissionList();
        mEnablePermissions = (List) list.m1;
        mDisablePermissions = (List) list.m2;
        if (mEnablePermissions.size() > 0) {
            for (PermissionManager.PermissionDef def : mEnablePermissions) {
                // The constructor already adds each row to its container, so list order becomes
                // display order; shown rows get the remove icon.
                mEnableHolder.add(new MenuItemHolder(mInflater, mShowedView, onClickListenerImpl, onTouchImpl, onDragListenerImpl).update(def, lefts[1]));
            }
        }
        if (mDisablePermissions.size() > 0) {
            // The hidden header is made visible only when there are disabled items; otherwise it
            // keeps the visibility set in the layout.
            mMoreView.setVisibility(View.VISIBLE);
            for (PermissionManager.PermissionDef def : mDisablePermissions) {
                mDisableHolder.add(new MenuItemHolder(mInflater, mHidedView, onClickListenerImpl, onTouchImpl, onDragListenerImpl).update(def, lefts[0]));
            }
        }
    }

    /**
     * Ties one inflated row to its PermissionDef; the holder is set as the tag of both the row and
     * its icon, so listeners can reach it from either view.
     */
    private static class MenuItemHolder {
        private View mRootView;
        private ImageView mIconView;
        private TextView mNameView;

        private PermissionManager.PermissionDef mPermission;

        private MenuItemHolder(LayoutInflater inflater, ViewGroup parent, View.OnClickListener onClickListener, View.OnTouchListener onTouchListener, View.OnDragListener onDragListener) {
            // Inflates without attaching to the parent and then adds the row explicitly at the end
            // of the constructor.
            mRootView = inflater.inflate(R.layout.appmain_menu_edit_item, parent, false);
            mIconView = (ImageView) ItemHolder.findElementById(mRootView, R.id.appmain_menuedit_item_icon);
            mNameView = (TextView) ItemHolder.findElementById(mRootView, R.id.appmain_menuedit_item_name);
            mIconView.setTag(this);
            mRootView.setTag(this);
            mIconView.setOnClickListener(onClickListener);
            mRootView.setOnTouchListener(onTouchListener);
            mRootView.setOnDragListener(onDragListener);
            parent.addView(mRootView);
        }

        /**
         * Returns this so that construction and binding can be chained in initView.
         */
        private MenuItemHolder update(PermissionManager.PermissionDef def, int left) {
            this.mPermission = def;
            mNameView.setText(mPermission.getTitle());
            mIconView.setImageResource(left);
            return this;
        }
    }

    private View.OnClickListener onClickListenerImpl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MenuItemHolder holder = (MenuItemHolder) v.getTag();
            if (v == holder.mIconView) {
                String code = holder.mPermission.getCode();
                boolean enable = holder.mPermission.isEnable();
                // The current state is the pending mIdx value when one exists, otherwise the def's
                // own flag.
                if (mIdx.containsKey(code)) {
                    enable = mIdx.get(code);
                }
                if (enable) {
                    // At least one item must stay shown; tapping the icon of the last shown item
                    // only shows a tip and changes nothing.
                    if (mShowedView.getChildCount() <= 1) {
                        CNToast.showShort(getContext(), getString(R.string.appmain_menu_edit_tips));
                        return;
                    } else {
                        mShowedView.removeView(holder.mRootView);
                        // A moved row is appended at the end of the other container, not at its
                        // old position.
                        mHidedView.addView(holder.mRootView);
                        holder.mIconView.setImageResource(lefts[0]);
                    }
                } else {
                    mHidedView.removeView(holder.mRootView);
                    mShowedView.addView(holder.mRootView);
                    holder.mIconView.setImageResource(lefts[1]);
                }
                mMoreView.setVisibility(mHidedView.getChildCount() > 0 ? View.VISIBLE : View.GONE);
                // The flipped state is recorded only after the move, so a blocked tap leaves mIdx
                // untouched.
                enable = !enable;
                mIdx.put(code, enable);
            }
        }
    };

    private View.OnTouchListener onTouchImpl = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A drag starts on press unless this row is the only shown one; hidden rows can
                // always be dragged, and the row view itself is passed as the drag's local state.
                if (mShowedView.getChildCount() > 1 || v != mShowedView.getChildAt(0)) {
                    v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), v, 0);
                    return true;
                } else {
                    CNToast.showShort(getContext(), getString(R.string.appmain_menu_edit_tips));
                    return true;
                }
            } else {
                // Only ACTION_DOWN is consumed; other touch actions return false.
                return false;
            }
        }
    };

    private View.OnDragListener onDragListenerImpl = new View.OnDragListener() {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                case DragEvent.ACTION_DROP:
                    // This is the row passed to startDrag; without it the drop cannot be placed.
                    View objStart = (View) event.getLocalState();
                    if (objStart == null) return false;
                    ViewGroup pvrEnd = (ViewGroup) v.getParent();
                    ViewGroup pvrStart = (ViewGroup) objStart.getParent();
                    // The dragged row takes the target row's index. For example, in [A,B,C],
                    // dropping A on C gives index 2, and after removing A it becomes [B,C,A];
                    // dropping C on A gives index 0, which yields [C,A,B].
                    int index = pvrEnd.indexOfChild(v);
                    if (v != objStart) {
                        if (pvrEnd == pvrStart) {
                            pvrEnd.removeView(objStart);
                            pvrEnd.addView(objStart, index);
                        } else {
                            pvrStart.removeView(objStart);
                            pvrEnd.addView(objStart, index);
                            MenuItemHolder holder = (MenuItemHolder) objStart.getTag();
                            // A row dragged out of the hidden container becomes enabled and one
                            // dragged out of the shown container becomes disabled, and its icon is
                            // swapped to match.
                            boolean enable = pvrStart == mHidedView;
                            mIdx.put(holder.mPermission.getCode(), enable);
                            holder.mIconView.setImageResource(lefts[enable ? 1 : 0]);
                            mMoreView.setVisibility(mHidedView.getChildCount() > 0 ? View.VISIBLE : View.GONE);
                        }
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    break;
            }
            // Returning true for every action, including DRAG_STARTED, keeps each row receiving
            // the drag's events so that any row can accept a drop.
            return true;
        }
    };
}
