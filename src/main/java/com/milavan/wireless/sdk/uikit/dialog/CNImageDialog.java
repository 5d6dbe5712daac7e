/*
 * Shows a dialog with a message, a sub-message and an image loaded from a URL through Universal
 * Image Loader. Builder collects the three strings, and build passes them to attachParams, which
 * only stores them. onCreateView then inflates the layout, wires the close view and applies the
 * stored values in initData. The close view dismisses the dialog, and onDismiss passes the close
 * on to an optional OnDismissListener.
 */
package com.milavan.wireless.sdk.uikit.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.wireless.sdk.uikit.R;
import com.milavan.wireless.sdk.uikit.imageloader.FlexibleRoundedBitmapDisplayer;
import com.milavan.wireless.sdk.uikit.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 带图片的对话框
 */
public class CNImageDialog extends DialogFragment {

  private TextView mMsgView;

  private TextView mSubMsgView;

  /**
   * These three fields hold the builder's values between build and onCreateView; nothing else
   * writes them.
   */
  private String mMsgStr;

  private String mSubMsgStr;

  private String mImageUrlStr;

  private ImageView mImageView;

  private View mCloseView;

  private View mRootView;

  private OnDismissListener mOnDismissListener;

  public CNImageDialog() {
    super();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CNDialog);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
    mRootView = inflater.inflate(R.layout.dialog_2, null, false);
    mMsgView = (TextView)mRootView.findViewById(R.id.msg);
    mSubMsgView = (TextView)mRootView.findViewById(R.id.subMsg);
    mImageView = (ImageView)mRootView.findViewById(R.id.image);
    mCloseView = mRootView.findViewById(R.id.close);

    initListener();
    // Runs after the view lookups because it writes into those views; later changes to the fields
    // are not shown.
    initData(mMsgStr, mSubMsgStr, mImageUrlStr);

    return mRootView;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    if (mOnDismissListener != null) {
      mOnDismissListener.onDismiss();
    }
  }

  public CNImageDialog setOnDismissListener(OnDismissListener listener) {
    this.mOnDismissListener = listener;
    return this;
  }

  /**
   * A null activity or a null manager is skipped, and any exception from show is printed and
   * swallowed under the tag task_dialog.
   */
  public void show(Activity activity) {
    if (activity != null) {
      FragmentManager fm = activity.getFragmentManager();
      if (fm != null) {
        try {
          show(fm, "task_dialog");
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  private void initListener() {
    mCloseView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // dismissAllowingStateLoss does not throw if the host's state has already been saved.
        CNImageDialog.this.dismissAllowingStateLoss();
      }
    });

  }

  private void initData(String msg, String subMsg, String imageUrl) {
    // Only null hides a text view; an empty string leaves it visible and blank.
    if (msg == null) {
      mMsgView.setVisibility(View.GONE);
    } else {
      mMsgView.setVisibility(View.VISIBLE);
      mMsgView.setText(msg);
    }

    if (subMsg == null) {
      mSubMsgView.setVisibility(View.GONE);
    } else {
      mSubMsgView.setVisibility(View.VISIBLE);
      mSubMsgView.setText(subMsg);
    }

    // The image is hidden when there is no URL or the global ImageLoader has not been initialised,
    // so displayImage is never called on an uninitialised loader.
    if (imageUrl == null || !ImageLoader.getInstance().isInited()) {
      mImageView.setVisibility(View.GONE);
    } else {
      mImageView.setVisibility(View.VISIBLE);

      // A loading drawable shows while the image loads, and bg_load_empty shows for an empty URI
      // or a failed load. Results are cached in memory and on disc. The displayer gets 12 dp
      // converted to pixels by Utils.dp2px, together with the value 3.
      DisplayImageOptions options = new DisplayImageOptions.Builder()
          .showImageOnLoading(R.drawable.icon_loading)
          .showImageForEmptyUri(R.drawable.bg_load_empty)
          .showImageOnFail(R.drawable.bg_load_empty)
          .cacheInMemory()
          .cacheOnDisc()
          .displayer(new FlexibleRoundedBitmapDisplayer(Utils.dp2px(mImageView.getContext(), 12.0F), 3))
          .build();

      // Loads asynchronously; the loading drawable stays until the image arrives or fails.
      ImageLoader.getInstance().displayImage(imageUrl, mImageView, options);
    }
  }

  private void attachParams(String msg, String subMsg, String imageUrl) {
    mMsgStr = msg;
    mSubMsgStr = subMsg;
    mImageUrlStr = imageUrl;
  }

  public interface OnDismissListener {
    void onDismiss();
  }

  public static class Builder {

    private String msg;

    private String subMsg;

    private String imageUrl;

    /**
     * Every build call creates a new dialog from the builder's current values, so one builder can
     * produce several dialogs.
     */
    public static Builder get() {
      return new Builder();
    }

    public Builder setMsg(String msg) {
      this.msg = msg;
      return this;
    }

    public Builder setSubMsg(String subMsg) {
      this.subMsg = subMsg;
      return this;
    }

    public Builder setImageUrl(String imageUrl) {
      this.imageUrl = imageUrl;
      return this;
    }

    public CNImageDialog build() {
      CNImageDialog dialog = new CNImageDialog();
      dialog.attachParams(msg, subMsg, imageUrl);
      return dialog;
    }
  }
}
