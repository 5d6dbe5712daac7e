/*
 * A horizontally swipeable row: the last child is the content, which a ViewDragHelper drags left
 * to reveal the first child, the menu, parked just past the right edge. Touch events pass through
 * dispatchTouchEvent, which closes an open row when its content is tapped. They then reach
 * onInterceptTouchEvent and onTouchEvent, which both call checkCanDragged to decide when a gesture
 * becomes a drag. The helper's callback clamps the content between 0 and minus the menu width,
 * moves the menu on each step and settles open or closed on release, while computeScroll drives
 * the animation. mIsOpen and the listener calls change when open() or close() starts a slide, not
 * when it ends.
 */
package com.milavan.y2.android.y2library.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * 側滑布局，由content 和 右側的menu組成，依賴於ViewDragHelper。
 * <p>
 * 事件處理
 * - 拖動時通過getParent().requestDisallowInterceptTouchEvent阻止父view攔截事件
 * - menu打開時，點擊content會自動關閉
 */
public class SwipeItemLayout extends FrameLayout {

    /**
     * Minimum fling speed in pixels per second; onViewReleased treats a faster horizontal release
     * as a direct open or close.
     */
    private int mVelocity;
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * True once the current gesture has been handed to mDragHelper; cleared on each ACTION_DOWN
     * and after UP or CANCEL.
     */
    private boolean mIsDragged;
    /**
     * Target state rather than position: set as soon as open() or close() starts the slide, so
     * during the animation it can differ from where the content sits.
     */
    private boolean mIsOpen;
    private ViewDragHelper mDragHelper;
    private ArrayList<SwipeListener> mListeners = new ArrayList<>();

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mVelocity = configuration.getScaledMinimumFlingVelocity();
        mDragHelper = ViewDragHelper.create(this, new DragCallBack());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mIsOpen && getMenuView() != null) {
            View content = getContentView();
            View menu = getMenuView();
            // After FrameLayout places the content at its padding, an open row shifts it so its
            // left edge sits at minus the menu width; e.g. menu 200 px and content left 0 give an
            // offset of -200.
            content.offsetLeftAndRight(-menu.getWidth() - content.getLeft());
            menu.layout(getMeasuredWidth() - menu.getMeasuredWidth(), menu.getTop(),
                    getMeasuredWidth(), menu.getBottom());
        }
        //佈局後刷新menu的位置
        updateMenu();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //如果 menu開了，點擊自動收起，主要是在dispatch時，劫持事件
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A DOWN during a close animation is refused, so the row cannot be grabbed mid-slide.
            if (isCloseAnimating()) {
                return false;
            }
            // Returning false on DOWN means none of the rest of this gesture is delivered here, so
            // a tap on open content only closes the row.
            if (mIsOpen && isTouchContent((int) ev.getX(), (int) ev.getY())) {
                close();
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent intercept) {
        switch (intercept.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is recorded here and again in onTouchEvent; checkCanDragged
                // measures each move from it.
                mIsDragged = false;
                mDownX = intercept.getX();
                mDownY = intercept.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                checkCanDragged(intercept);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragged) {
                    mDragHelper.processTouchEvent(intercept);
                    mIsDragged = false;
                }
                break;
            default:
                if (mIsDragged) {
                    mDragHelper.processTouchEvent(intercept);
                }
                break;
        }
        // Once dragging, returning true takes the rest of the gesture from the children, which get
        // ACTION_CANCEL, and routes it to onTouchEvent.
        return mIsDragged || super.onInterceptTouchEvent(intercept);
    }

    @Override
    public boolean onTouchEvent(MotionEvent touch) {
        switch (touch.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsDragged = false;
                mDownX = touch.getX();
                mDownY = touch.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //沒有被拖動，並且是關的，可以直接忽略
                if (!mIsDragged && !mIsOpen) {
                    break;
                }
                // The release lets the helper call onViewReleased to settle the row; the event is
                // then rewritten to CANCEL so super.onTouchEvent in the return does not treat the
                // end of a drag as a click.
                mDragHelper.processTouchEvent(touch);
                //修改事件
                touch.setAction(MotionEvent.ACTION_CANCEL);
                mIsDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Remembers the state before this move, to detect the move that first starts
                // dragging.
                boolean readyDrag = mIsDragged;
                //看是否觸發了drag
                checkCanDragged(touch);
                if (mIsDragged) {
                    mDragHelper.processTouchEvent(touch);
                }
                //剛開始拖動時，cancel自身的事件，以ViewDragHelper為主
                if (!readyDrag && mIsDragged) {
                    // On the first dragging move a CANCEL copy goes to FrameLayout's own handling,
                    // dropping any pressed or long-press state begun by the DOWN.
                    MotionEvent cancel = MotionEvent.obtain(touch);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                }
                break;
            default:
                if (mIsDragged) {
                    mDragHelper.processTouchEvent(touch);
                }
                break;
        }
        // A view that is not clickable still returns true, so it keeps getting the MOVEs after
        // DOWN that can start a drag.
        return mIsDragged || super.onTouchEvent(touch) || !isClickable();
    }

    /**
     * Decides whether the gesture becomes a drag; the early return ensures the synthetic DOWN
     * below is sent only once per drag.
     */
    private void checkCanDragged(MotionEvent event) {
        if (mIsDragged) {
            return;
        }
        float dx = event.getX() - mDownX;
        float dy = event.getY() - mDownY;
        //表示item是否被關上，但右滑一點
        if (dx > mTouchSlop && dx > Math.abs(dy)) {
        }
        // A closed row drags only on a leftward move past the slop that is more horizontal than
        // vertical; e.g. with a slop of 8, dx -12 and dy 5 qualify, but dx -12 and dy 15 do not.
        boolean dragOk = dx < -mTouchSlop && Math.abs(dx) > Math.abs(dy);
        //如果事件已經開了，處理點擊時情況
        if (mIsOpen) {
            // An open row skips the slop test: a gesture that began on the content drags at once,
            // and one that began on the menu is left to the menu's children.
            int mDownXInt = (int) mDownX;
            int mDownYInt = (int) mDownY;
            if (isTouchContent(mDownXInt, mDownYInt)) {
                //點了contentView
                mIsDragged = true;
            } else if (isTouchMenu(mDownXInt, mDownYInt)) {
                //點了menuView，交由 menu的點擊事件完成
                mIsDragged = false;
            }
        } else if (dragOk) {
            //沒開，又可以滑動，開始拖動
            mIsDragged = true;
        }
        if (mIsDragged) {
            //補發ACTION_DOWN，同步ViewDragHelper的狀態
            MotionEvent down_again = MotionEvent.obtain(event);
            down_again.setAction(MotionEvent.ACTION_DOWN);
            mDragHelper.processTouchEvent(down_again);
            //不讓父view攔截事件
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

    }

    @Override
    public void computeScroll() {
        // Each frame advances the slide started by smoothSlideViewTo; continueSettling returns
        // true while motion remains, so another frame is requested until the slide ends.
        super.computeScroll();
        // 繼續平滑動畫
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public View getContentView() {
        //最後一個是content，menu 是第一個
        return getChildAt(getChildCount() - 1);
    }

    public View getMenuView() {
        // With a single child, content and menu are the same view.
        return getChildAt(0);
    }

    /**
     * Listeners are told of the open on every call that has a menu, even when the row was already
     * open; without a menu only the flag is cleared.
     */
    public void open() {
        if (getMenuView() == null) {
            mIsOpen = false;
        } else {
            mDragHelper.smoothSlideViewTo(getContentView(),
                    -getMenuView().getWidth(),
                    getPaddingTop());
            mIsOpen = true;
            notifyStateChange(mIsOpen);
            invalidate();
        }
    }

    /**
     * Slides the content back to the left padding and notifies listeners of the close, whatever
     * the previous state.
     */
    public void close() {
        if (getMenuView() == null) {
            mIsOpen = false;
        } else {
            mDragHelper.smoothSlideViewTo(getContentView(),
                    getPaddingLeft(),
                    getPaddingTop());
            mIsOpen = false;
            notifyStateChange(mIsOpen);
            invalidate();
        }
    }

    public boolean isOpen() {
        return mIsOpen;
    }


    /**
     * 判断点击的点是不是在ContentView上
     */
    public boolean isTouchContent(int x, int y) {
        View content = getContentView();
        if (content == null) {
            return false;
        }
        Rect contentRect = new Rect();
        // getHitRect gives bounds in this layout's coordinates, matching the MotionEvent getX and
        // getY values passed in.
        content.getHitRect(contentRect);
        return contentRect.contains(x, y);
    }

    /**
     * 判断点击的点是不是在menuView上，同上
     */
    public boolean isTouchMenu(int x, int y) {
        View menu = getMenuView();
        if (menu == null) {
            return false;
        }
        Rect menuRect = new Rect();
        menu.getHitRect(menuRect);
        return menuRect.contains(x, y);
    }

    public void addSwipeListener(SwipeListener swipeListener) {
        if (swipeListener == null) {
            return;
        }
        // Duplicates are kept, and each copy is notified.
        mListeners.add(swipeListener);
    }

    public void removeSwipeListener(SwipeListener swipeListener) {
        if (swipeListener == null) {
            return;
        }
        mListeners.remove(swipeListener);
    }

    /**
     * 根據content的位置更新menu的佈局
     */
    private void updateMenu() {
        View contentView = getContentView();
        View menuView = getMenuView();
        //content未滑動時，menu放在右側可視範圍之外
        if (contentView.getLeft() == 0) {
            menuView.layout(getMeasuredWidth(), menuView.getTop(),
                    getMeasuredWidth() + menuView.getMeasuredWidth(), menuView.getBottom());
        } else if (menuView.getLeft() != 0) {
            menuView.layout(getMeasuredWidth() - menuView.getMeasuredWidth(), menuView.getTop(),
                    getMeasuredWidth(), menuView.getBottom());
        }
    }

    private void notifyStateChange(boolean isOpen) {
        for (SwipeListener listener : mListeners) {
            if (isOpen) {
                listener.onSwipeOpen(this);
            } else {
                listener.onSwipeClose(this);
            }
        }
    }

    /**
     * 判斷是否正在開啟動畫
     *
     * @return true:開啟動畫
     */
    private boolean isOpenAnimating() {
        int contentLeft = getContentView().getLeft();
        int menuWidth = getMenuView().getWidth();
        // True while the row is marked open but the content has not yet moved a full menu width
        // left.
        return mIsOpen && -contentLeft < menuWidth;
    }

    /**
     * 判斷是否正在關閉動畫
     *
     * @return true:關閉動畫
     */
    private boolean isCloseAnimating() {
        int contentLeft = getContentView().getLeft();
        // Marked closed while the content is still left of 0, meaning the close slide is still
        // running.
        return !mIsOpen && contentLeft < 0;
    }

    public interface SwipeListener {
        void onSwipeClose(SwipeItemLayout swipe);

        void onSwipeOpen(SwipeItemLayout swipe);
    }

    /**
     * content的拖動處理
     */
    private class DragCallBack extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content can be captured, so drags on the menu never move it.
            return child == getContentView();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            //只能在content動
            if (child != getContentView()) {
                return 0;
            }
            // Clamps the content between 0 and minus the menu width; e.g. with a 200 px menu, -250
            // becomes -200 and 30 becomes 0.
            if (left > 0) {
                left = 0;
            } else if (left < -getMenuView().getWidth()) {
                left = -getMenuView().getWidth();
            }
            return left;
        }


        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            // Every step of a drag or settle moves the menu to match the content.
            updateMenu();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            //速度足夠快時，直接打開或關閉
            if (xvel < -mVelocity) {
                open();
                return;
            }
            if (xvel > mVelocity) {
                close();
                return;
            }

            //滑過menu寬度的2/3時打開
            int middle = -getMenuView().getWidth() / 3 * 2;
            if (getContentView().getLeft() < middle) {
                open();
            } else {
                close();
            }
        }
    }
}
