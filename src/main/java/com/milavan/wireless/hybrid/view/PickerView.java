/*
 * Builds a picker of up to three scrolling columns from a PickerModel and reports choices to an
 * IPickerListener. setData copies the options and default indexes, then clears and re-inflates the
 * layout, showing one ScrollerNumberPicker per non-empty column and hiding the rest. Each settled
 * scroll to a new index sends the current indexes with didDone and didCancel both false. Confirm
 * and cancel hide the view and send a final result, with an empty index list on cancel. hide and
 * show slide the view through MAnimationUtil, or toggle visibility below API 11.
 */
package com.milavan.wireless.hybrid.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.wireless.hybrid.R;
import com.milavan.wireless.hybrid.listener.IPickerListener;
import com.milavan.wireless.hybrid.util.DensityUtil;
import com.milavan.wireless.hybrid.util.MAnimationUtil;
import com.milavan.wireless.hybrid.view.model.PickerModel;
import com.milavan.wireless.hybrid.view.model.PickerViewResultModel;

import java.util.ArrayList;

/**
 * PickerView: 单列、多列选择器的整体View
 */
public class PickerView extends LinearLayout {

  private TextView btConfirm;

  private TextView btCancle;

  private TextView btTitle;

  // 多列
  private ScrollerNumberPicker picker1;
  private ScrollerNumberPicker picker2;
  private ScrollerNumberPicker picker3;
  private IPickerListener pickerListener;
  private ArrayList<ArrayList<String>> mDataList;
  private ArrayList<Integer> mDefaultIndexes = null;
  /**
   * The last index seen per column, seeded from defaultSelected, so only real changes fire an
   * event.
   */
  private int selected1 = 0;
  private int selected2 = 0;
  private int selected3 = 0;
  private MAnimationUtil mAnimationUtil;
  /**
   * Starts true, so show does nothing until hide has run.
   */
  private boolean isShow = true;

  private PickerModel mPickerModel;

  private Context context;

  @SuppressLint("NewApi")
  public PickerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // 开启绘制
    setWillNotDraw(false);
    this.context = context;
    mAnimationUtil = new MAnimationUtil(context);


  }

  /**
   * 设置当前picker选择器的监听事件
   */
  public void setListener(IPickerListener listener) {
    this.pickerListener = listener;
  }

  protected TypedArray getTypedArray(Context context, AttributeSet attrs, int[] attr) {
    return context.obtainStyledAttributes(attrs, attr, 0, 0);
  }

  public PickerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);

  }

  public PickerView(Context context) {
    this(context, null);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int paddingTop = 0;
    int paddingBottom = 0;
    int width = getMeasuredWidth();
    // 高度固定为 50dp * 5
    setMeasuredDimension(width, DensityUtil.dip2px(getContext(), 50) * 5 + paddingTop + paddingBottom);

  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
  }

  /**
   * 根据接口List<ArrayList<String>>设置数据，最多三列
   */
  public void setData(PickerModel model) {
    // Columns that the new defaultSelected does not cover keep their old index. For example,
    // defaults [2] leave selected2 and selected3 unchanged.
    this.mPickerModel = model;
    mDataList = mPickerModel.optionsData;
    // 设置默认项
    mDefaultIndexes = mPickerModel.defaultSelected;
    // 设置默认选择项
    if (mDefaultIndexes != null) {
      if (mDefaultIndexes.size() > 0) {
        this.selected1 = mPickerModel.defaultSelected.get(0).intValue();
      }
      if (mDefaultIndexes.size() > 1) {
        this.selected2 = mPickerModel.defaultSelected.get(1).intValue();
      }
      if (mDefaultIndexes.size() > 2) {
        this.selected3 = mPickerModel.defaultSelected.get(2).intValue();
      }

    }
    // Clearing first stops a repeat call from inflating a second copy of the layout into this
    // view.
    this.removeAllViews();
    initView();

  }

  /**
   * 初始化PickerView  ScrollerNumberPicker视图
   */
  private void initView() {
    LayoutInflater.from(getContext()).inflate(R.layout.picker_view_layout, this);
    btCancle = (TextView) findViewById(R.id.picker_cancle);
    btConfirm = (TextView) findViewById(R.id.picker_confirm);
    btTitle = (TextView) findViewById(R.id.picker_title);
    // 设置 标题栏内容
    if (mPickerModel != null && !TextUtils.isEmpty(mPickerModel.title)) {
      btTitle.setText(mPickerModel.title);
    }

    picker1 = (ScrollerNumberPicker) findViewById(R.id.picker1);
    picker2 = (ScrollerNumberPicker) findViewById(R.id.picker2);
    picker3 = (ScrollerNumberPicker) findViewById(R.id.picker3);

    // Each column ignores empty text and a settle on the same index, so only a move to a new row
    // sends an event.
    picker1.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

      @Override public void endSelect(int id, String text) {
        if (TextUtils.isEmpty(text)) return;
        if (selected1 != id) {
          selected1 = id;
          postSelectEvent();
        }
      }

      @Override public void selecting(int id, String text) {
      }
    });
    picker2.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

      @Override public void endSelect(int id, String text) {
        if (TextUtils.isEmpty(text)) return;
        if (selected2 != id) {
          selected2 = id;
          postSelectEvent();
        }
      }

      @Override public void selecting(int id, String text) {
      }
    });
    picker3.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

      @Override public void endSelect(int id, String text) {
        if (TextUtils.isEmpty(text)) return;
        if (selected3 != id) {
          selected3 = id;
          postSelectEvent();
        }
      }

      @Override public void selecting(int id, String text) {
      }
    });

    btCancle.setOnClickListener(new OnClickListener() {

      @Override public void onClick(View v) {
        hide();
        postPickEvent(false);
      }
    });
    btConfirm.setOnClickListener(new OnClickListener() {

      @Override public void onClick(View v) {
        // hide runs before the result is sent, so the listener sees the view already hiding.
        hide();
        postPickEvent(true);
      }
    });

    // A null list leaves column visibility as inflated. Otherwise a column shows only if its list
    // exists and is non-empty; for example, two lists show columns one and two and hide the third.
    if (mDataList != null) {
      int dataSize = mDataList.size();
      if (dataSize > 0) {
        ArrayList<String> list = mDataList.get(0);
        if (list != null && list.size() > 0) {
          picker1.setData(list);
          picker1.setDefault(selected1);
          picker1.setVisibility(View.VISIBLE);
        } else {
          picker1.setVisibility(View.GONE);
        }
      } else {
        picker1.setVisibility(View.GONE);
      }
      if (dataSize > 1) {
        ArrayList<String> list = mDataList.get(1);
        if (list != null && list.size() > 0) {
          picker2.setData(list);
          picker2.setDefault(selected2);
          picker2.setVisibility(View.VISIBLE);
        } else {
          picker2.setVisibility(View.GONE);
        }
      } else {
        picker2.setVisibility(View.GONE);
      }
      if (dataSize > 2) {
        ArrayList<String> list = mDataList.get(2);
        if (list != null && list.size() > 0) {
          picker3.setData(list);
          picker3.setDefault(selected3);
          picker3.setVisibility(View.VISIBLE);
        } else {
          picker3.setVisibility(View.GONE);
        }
      } else {
        picker3.setVisibility(View.GONE);
      }
    }

  }

  /**
   * Reads indexes from the pickers rather than the cached selected values. It adds one entry per
   * list in mDataList, empty ones included; on cancel the list stays empty.
   */
  private void postPickEvent(boolean isSuccess) {

    ArrayList<Integer> selectedIndexList = new ArrayList<>();
    // 如果被取消选择，数组为空
    if (isSuccess) {
      if (mDataList.size() > 0) {
        selectedIndexList.add(picker1.getSelected());
      }
      if (mDataList.size() > 1) {
        selectedIndexList.add(picker2.getSelected());
      }
      if (mDataList.size() > 2) {
        selectedIndexList.add(picker3.getSelected());
      }

    }

    PickerViewResultModel model = new PickerViewResultModel();
    model.pickerKey = mPickerModel.pickerKey;
    model.selectionChange = selectedIndexList;
    model.didDone = isSuccess;
    model.didCancel = !isSuccess;

    if (pickerListener != null) {
      pickerListener.onClick(model);
    }

  }

  /**
   * Sent while the user is still choosing: the same index list as a confirm, but with both flags
   * false.
   */
  private void postSelectEvent() {
    ArrayList<Integer> selectedIndexList = new ArrayList<Integer>();
    if (mDataList.size() > 0) {
      selectedIndexList.add(picker1.getSelected());
    }
    if (mDataList.size() > 1) {
      selectedIndexList.add(picker2.getSelected());
    }
    if (mDataList.size() > 2) {
      selectedIndexList.add(picker3.getSelected());
    }

    PickerViewResultModel model = new PickerViewResultModel();
    model.pickerKey = mPickerModel.pickerKey;
    model.selectionChange = selectedIndexList;
    model.didDone = false;
    model.didCancel = false;
    if (pickerListener != null) {
      pickerListener.onClick(model);
    }

  }

  // 收起PickerView
  public void hide() {
    // Only acts when isShow changes state, and MAnimationUtil applies its own hidden flag as well.
    if (mAnimationUtil != null && isShow) {
      if (Build.VERSION.SDK_INT < 11) {
        setVisibility(View.INVISIBLE);
      } else {
        mAnimationUtil.animateHide(this);
      }
      isShow = false;
    }
  }

  // 展现PickerView
  public void show() {
    if (mAnimationUtil != null && !isShow) {
      if (Build.VERSION.SDK_INT < 11) {
        setVisibility(View.VISIBLE);
      } else {
        mAnimationUtil.animateBack(this);
      }
      isShow = true;
    }
  }

  public boolean isShow() {
    return isShow;
  }

  // 设置PickerView滚动是否可用
  public void setPickerEnable(boolean first,boolean second,boolean third){
    picker1.setEnable(first);
    picker2.setEnable(second);
    picker3.setEnable(third);

  }

}
