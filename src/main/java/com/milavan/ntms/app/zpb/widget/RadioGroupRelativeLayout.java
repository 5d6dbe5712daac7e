/*
 * RelativeLayout that coordinates its direct RadioButton children like RadioGroup, so checking one
 * unchecks the previously checked one. A pass-through hierarchy listener gives each added
 * RadioButton an id if it lacks one and attaches a shared CheckedStateTracker. check, addView and
 * the tracker all uncheck the previous button and record the new id through setCheckedId, which
 * notifies the OnCheckedChangeListener. mProtectFromCheckedChange is raised while the group itself
 * unchecks a button, so the tracker ignores that callback.
 */
package com.milavan.ntms.app.zpb.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import java.util.concurrent.atomic.AtomicInteger;

public class RadioGroupRelativeLayout extends RelativeLayout {

    /**
     * Id of the checked button, or -1 when none is checked.
     */
    private int mCheckedId = -1;
    private CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener;
    /**
     * Set while the group changes a button's state itself, so CheckedStateTracker skips the
     * resulting callback instead of treating it as a user selection.
     */
    private boolean mProtectFromCheckedChange = false;
    private RadioGroupRelativeLayout.OnCheckedChangeListener mOnCheckedChangeListener;
    private RadioGroupRelativeLayout.PassThroughHierarchyChangeListener mPassThroughListener;
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    public RadioGroupRelativeLayout(Context context) {
        super(context);
        this.init();
    }

    public RadioGroupRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    private void init() {
        this.mChildOnCheckedChangeListener = new RadioGroupRelativeLayout.CheckedStateTracker();
        this.mPassThroughListener = new RadioGroupRelativeLayout.PassThroughHierarchyChangeListener();
        // Installed on the superclass directly. The public setter below only stores the caller's
        // listener inside this pass-through, so the internal one is never replaced.
        super.setOnHierarchyChangeListener(this.mPassThroughListener);
    }

    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        this.mPassThroughListener.mOnHierarchyChangeListener = listener;
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        // If inflation added an already checked button, addView recorded its id. This re-applies
        // the checked state under protection and then notifies the listener.
        if (this.mCheckedId != -1) {
            this.mProtectFromCheckedChange = true;
            this.setCheckedStateForView(this.mCheckedId, true);
            this.mProtectFromCheckedChange = false;
            this.setCheckedId(this.mCheckedId);
        }

    }

    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A button that arrives checked takes over: the previous checked button is unchecked under
        // protection and the new id is recorded before the view is added.
        if (child instanceof RadioButton) {
            RadioButton button = (RadioButton)child;
            if (button.isChecked()) {
                this.mProtectFromCheckedChange = true;
                if (this.mCheckedId != -1) {
                    this.setCheckedStateForView(this.mCheckedId, false);
                }

                this.mProtectFromCheckedChange = false;
                this.setCheckedId(button.getId());
            }
        }

        super.addView(child, index, params);
    }

    public void check(@IdRes int id) {
        // Re-checking the current id does nothing. -1 always passes and clears the selection,
        // which clearCheck relies on.
        if (id == -1 || id != this.mCheckedId) {
            if (this.mCheckedId != -1) {
                this.setCheckedStateForView(this.mCheckedId, false);
            }

            if (id != -1) {
                this.setCheckedStateForView(id, true);
            }

            this.setCheckedId(id);
        }
    }

    private void setCheckedId(@IdRes int id) {
        this.mCheckedId = id;
        if (this.mOnCheckedChangeListener != null) {
            this.mOnCheckedChangeListener.onCheckedChanged(this, this.mCheckedId);
        }

    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // findViewById searches this view and its descendants; a view that is not a RadioButton is
        // ignored.
        View checkedView = this.findViewById(viewId);
        if (checkedView != null && checkedView instanceof RadioButton) {
            ((RadioButton)checkedView).setChecked(checked);
        }

    }

    @IdRes
    public int getCheckedRadioButtonId() {
        return this.mCheckedId;
    }

    public void clearCheck() {
        this.check(-1);
    }

    public void setOnCheckedChangeListener(RadioGroupRelativeLayout.OnCheckedChangeListener listener) {
        this.mOnCheckedChangeListener = listener;
    }

    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof RadioGroupRelativeLayout.LayoutParams;
    }

    public RadioGroupRelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new RadioGroupRelativeLayout.LayoutParams(this.getContext(), attrs);
    }

    protected RelativeLayout.LayoutParams generateDefaultLayoutParams() {
        return new RadioGroupRelativeLayout.LayoutParams(-2, -2);
    }

    /**
     * Reported to accessibility services as a RadioGroup.
     */
    public CharSequence getAccessibilityClassName() {
        return RadioGroup.class.getName();
    }

    public static int generateViewId() {
        // Before API 17, ids come from a shared atomic counter that runs from 1 to 16777215 and
        // then wraps back to 1. The compareAndSet loop retries if another thread advanced the
        // counter in between, so concurrent callers do not receive the same value.
        if (Build.VERSION.SDK_INT < 17) {
            int result;
            int newValue;
            do {
                result = sNextGeneratedId.get();
                newValue = result + 1;
                if (newValue > 16777215) {
                    newValue = 1;
                }
            } while(!sNextGeneratedId.compareAndSet(result, newValue));

            return result;
        } else {
            return View.generateViewId();
        }
    }

    private void setOnCheckedChangeWidgetListener(RadioButton button, CompoundButton.OnCheckedChangeListener listener) {
        button.setOnCheckedChangeListener(listener);
    }

    private class PassThroughHierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {
        private ViewGroup.OnHierarchyChangeListener mOnHierarchyChangeListener;

        private PassThroughHierarchyChangeListener() {
        }

        public void onChildViewAdded(View parent, View child) {
            // Only direct RadioButton children are tracked. A button without an id gets a
            // generated one so the group can refer to it.
            if (parent == RadioGroupRelativeLayout.this && child instanceof RadioButton) {
                if (child.getId() == -1) {
                    child.setId(RadioGroupRelativeLayout.generateViewId());
                }

                RadioGroupRelativeLayout.this.setOnCheckedChangeWidgetListener((RadioButton)child, RadioGroupRelativeLayout.this.mChildOnCheckedChangeListener);
            }

            // The caller's listener, if set, is then told of every child change.
            if (this.mOnHierarchyChangeListener != null) {
                this.mOnHierarchyChangeListener.onChildViewAdded(parent, child);
            }

        }

        public void onChildViewRemoved(View parent, View child) {
            if (parent == RadioGroupRelativeLayout.this && child instanceof RadioButton) {
                // A removed button loses the group's listener, so its later state changes no
                // longer affect the selection.
                RadioGroupRelativeLayout.this.setOnCheckedChangeWidgetListener((RadioButton)child, (CompoundButton.OnCheckedChangeListener)null);
            }

            if (this.mOnHierarchyChangeListener != null) {
                this.mOnHierarchyChangeListener.onChildViewRemoved(parent, child);
            }

        }
    }

    private class CheckedStateTracker implements CompoundButton.OnCheckedChangeListener {
        private CheckedStateTracker() {
        }

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A user-driven check unchecks the previous button with protection raised, then
            // records this button's id.
            if (!RadioGroupRelativeLayout.this.mProtectFromCheckedChange) {
                RadioGroupRelativeLayout.this.mProtectFromCheckedChange = true;
                if (RadioGroupRelativeLayout.this.mCheckedId != -1) {
                    RadioGroupRelativeLayout.this.setCheckedStateForView(RadioGroupRelativeLayout.this.mCheckedId, false);
                }

                RadioGroupRelativeLayout.this.mProtectFromCheckedChange = false;
                int id = buttonView.getId();
                RadioGroupRelativeLayout.this.setCheckedId(id);
            }

        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioGroupRelativeLayout group, @IdRes int checkedId);
    }

    /**
     * setBaseAttributes falls back to WRAP_CONTENT (-2) when layout_width or layout_height is
     * absent, so children may omit them.
     */
    public static class LayoutParams extends RelativeLayout.LayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int w, int h) {
            super(w, h);
        }

        public LayoutParams(android.view.ViewGroup.LayoutParams p) {
            super(p);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
            if (a.hasValue(widthAttr)) {
                this.width = a.getLayoutDimension(widthAttr, "layout_width");
            } else {
                this.width = -2;
            }

            if (a.hasValue(heightAttr)) {
                this.height = a.getLayoutDimension(heightAttr, "layout_height");
            } else {
                this.height = -2;
            }

        }
    }
}
