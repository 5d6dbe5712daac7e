/*
 * Shows one picture passed in its arguments, picking the first source present in this order: an
 * in-memory bitmap, the upload file path, the origin file path, and otherwise the platform delete
 * icon. File paths are loaded through SimpleImageLoader sized to the ImageView's width, and
 * getPictureItem lets a holder such as a pager read back the item a page was built with.
 */
package com.milavan.ntms.app.zpb.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.milavan.cnloginsdk.utils.SimpleImageLoader;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.adapter.PictureAdapter;

public class PictureFragment extends MFragment {
	private static final String KEY_BITMAP = "key_bitmap";

	public static PictureFragment newInstance(PictureAdapter.PictureItem bitmap) {

		PictureFragment fragment = new PictureFragment();

		Bundle args = new Bundle();
		// The item is kept in the arguments rather than a field so it survives recreation of the
		// fragment.
		args.putParcelable(KEY_BITMAP, bitmap);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_picture, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final ImageView iv = (ImageView) view.findViewById(R.id.iv_image);
		PictureAdapter.PictureItem pictureItem = null;
		Bundle bundle = getArguments();
		if (bundle != null) {
			pictureItem = bundle.getParcelable(KEY_BITMAP);
		}

		if (pictureItem == null) {
			iv.setImageResource(android.R.drawable.ic_delete);
		} else if (pictureItem.getBitmap() != null) {
			iv.setImageBitmap(pictureItem.getBitmap());
		} else if (pictureItem.getUploadFilePath() != null) {
			final PictureAdapter.PictureItem picture = pictureItem;
			// Posting defers the load until after layout, so getMeasuredWidth gives a real target
			// width rather than the zero it reports before measurement.
			iv.post(new Runnable() {
				@Override
				public void run() {
					SimpleImageLoader.getInstance(getContext()).displayImage(picture.getUploadFilePath(), iv, iv.getMeasuredWidth());
				}
			});
		} else if (pictureItem.getOriginFilePath() != null) {
			final PictureAdapter.PictureItem picture = pictureItem;
			iv.post(new Runnable() {
				@Override
				public void run() {
					SimpleImageLoader.getInstance(getContext()).displayImage(picture.getOriginFilePath(), iv, iv.getMeasuredWidth());
				}
			});
		} else {
			iv.setImageResource(android.R.drawable.ic_delete);
		}
	}

	public PictureAdapter.PictureItem getPictureItem() {
		// Returns null when the fragment has no arguments or they hold no item under the key.
		Bundle bundle = getArguments();
		if (bundle != null) {
			return bundle.getParcelable(KEY_BITMAP);
		}
		return null;
	}

}
