/*
 * Inflates a popup with three wheels and confirm and cancel buttons; the third wheel starts
 * hidden. setPicker fills the first wheel and either hides the second wheel or fills it with the
 * first sublist. setSelectOptions moves both wheels to given indexes. With linkage on, each
 * finished scroll of the first wheel reloads the second wheel with the matching sublist.
 * Confirming closes the popup and reads the wheels at that moment.
 */
package com.milavan.wireless.sdk.uikit.pickerview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.milavan.wireless.hybrid.view.ScrollerNumberPicker;
import com.milavan.wireless.sdk.uikit.R;

import java.util.ArrayList;

/**
 * A popup with up to three option wheels and 取消 / 确定 buttons. With linkage, the second wheel
 * shows the list belonging to the first wheel's choice. Confirming dismisses the popup and reports
 * the chosen indexes (0 for a wheel not in use).
 */
public class NOptionsPopupWindow extends PopupWindow {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3);
    }

    private final ScrollerNumberPicker mWheel1;
    private final ScrollerNumberPicker mWheel2;
    private final ScrollerNumberPicker mWheel3;
    private ArrayList<String> mOptions1Items;
    private ArrayList<ArrayList<String>> mOptions2Items;
    private boolean mLinkage;
    private OnOptionsSelectListener mOptionsSelectListener;

    public NOptionsPopupWindow(Activity activity) {
        super(activity);
        View rootView = LayoutInflater.from(activity).inflate(R.layout.pw_noptions, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A transparent background together with outside touch and focus lets a tap outside the
        // popup, or the back key, close it.
        setOutsideTouchable(true);
        setFocusable(true);

        mWheel1 = (ScrollerNumberPicker) rootView.findViewById(R.id.noptions_wheel1);
        mWheel2 = (ScrollerNumberPicker) rootView.findViewById(R.id.noptions_wheel2);
        mWheel3 = (ScrollerNumberPicker) rootView.findViewById(R.id.noptions_wheel3);
        mWheel3.setVisibility(View.GONE);

        rootView.findViewById(R.id.noptions_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.noptions_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOptionsSelectListener != null) {
                    // A hidden wheel reports 0 whatever data it still holds.
                    int o2 = mWheel2.getVisibility() == View.VISIBLE ? mWheel2.getSelected() : 0;
                    int o3 = mWheel3.getVisibility() == View.VISIBLE ? mWheel3.getSelected() : 0;
                    mOptionsSelectListener.onOptionsSelect(mWheel1.getSelected(), o2, o3);
                }
            }
        });
        mWheel1.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // Reacts only when scrolling stops, not while the wheel is still moving. An index
                // past the end of options2Items leaves the second wheel on its old list. After a
                // reload, the second wheel goes back to its first entry.
                if (mLinkage && mOptions2Items != null && id < mOptions2Items.size()) {
                    mWheel2.setData(mOptions2Items.get(id));
                    mWheel2.setDefault(0);
                }
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
    }

    public void setWheelWinListener(OnOptionsSelectListener listener) {
        mOptionsSelectListener = listener;
    }

    /**
     * With linkage, options2Items holds one list per entry of optionsItems; without it, its first
     * list is the second wheel throughout.
     */
    public void setPicker(ArrayList<String> optionsItems, ArrayList<ArrayList<String>> options2Items, boolean linkage) {
        mOptions1Items = optionsItems;
        mOptions2Items = options2Items;
        mLinkage = linkage;
        mWheel1.setData(optionsItems);
        // With no second-level lists the second wheel is hidden, and confirm reports 0 for it.
        // Otherwise the wheel starts on the first sublist, whether or not linkage is on.
        if (options2Items == null || options2Items.isEmpty()) {
            mWheel2.setVisibility(View.GONE);
        } else {
            mWheel2.setVisibility(View.VISIBLE);
            mWheel2.setData(options2Items.get(0));
        }
    }

    public void setSelectOptions(int option1, int option2) {
        mWheel1.setDefault(option1);
        // The second wheel's list is swapped in before option2 is applied, so option2 indexes the
        // sublist of the first wheel's choice. Example: options [A, B] with sublists [[a1, a2],
        // [b1]] and setSelectOptions(1, 0) shows [b1] with b1 chosen.
        if (mLinkage && mOptions2Items != null && mWheel1.getSelected() < mOptions2Items.size()) {
            mWheel2.setData(mOptions2Items.get(mWheel1.getSelected()));
        }
        mWheel2.setDefault(option2);
    }
}
