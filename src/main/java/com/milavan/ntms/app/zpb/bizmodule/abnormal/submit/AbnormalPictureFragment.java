/*
 * Displays one picture full size, taken from the PictureItem that newInstance parcels into the
 * fragment arguments. A bitmap carried by the item is shown directly. Otherwise a non-empty
 * imgUrl, with &CDN=true appended as in the thumbnail list, is loaded into the view through the
 * image loader. A missing item or URL shows the system delete icon instead. getPictureItem reads
 * the same argument back.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.submit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.adapter.PictureAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AbnormalPictureFragment extends MFragment {
    /**
     * Argument key under which newInstance stores the item and both readers look it up.
     */
    private static final String KEY_BITMAP = "key_bitmap";
    public static AbnormalPictureFragment newInstance(AbnormalPictureAdapter.PictureItem pictureItem) {
        AbnormalPictureFragment fragment = new AbnormalPictureFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_BITMAP, pictureItem);
        fragment.setArguments(args);
        return fragment;
    }

    public AbnormalPictureFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_picture, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        DisplayImageOptions dop = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .showImageOnLoading(R.drawable.ic_wait)
                .build();

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);

        Bundle bundle = getArguments();
        AbnormalPictureAdapter.PictureItem pictureItem = null;
        if (bundle != null) {
            pictureItem = bundle.getParcelable(KEY_BITMAP);
        }
        if (pictureItem == null) {
            // With no arguments or no item, the system delete icon serves as the error image.
            imageView.setImageResource(android.R.drawable.ic_delete);
        } else {
            if (pictureItem.getBitmap() == null) {
                if (!TextUtils.isEmpty(pictureItem.getImgUrl())) {
                    String url = pictureItem.getImgUrl();
                    final String image_url = pictureItem.getImgUrl() + "&CDN=true";
                    CNLog.d("image_url:" + image_url);
                    // The load is bound to the image view, so the loader shows the ic_wait
                    // placeholder in it until the picture arrives.
                    ImageLoader.getInstance().displayImage(image_url, imageView, dop);
                } else {
                    imageView.setImageResource(android.R.drawable.ic_delete);
                }

            } else {
                // A carried bitmap wins over a URL and is shown without rounding or scaling.
                imageView.setImageBitmap(pictureItem.getBitmap());
            }

        }
    }

    public PictureAdapter.PictureItem getPictureItem() {
        Bundle bundle = getArguments();
        PictureAdapter.PictureItem pictureItem = null;
        if (bundle != null) {
            pictureItem = bundle.getParcelable(KEY_BITMAP);
        }
        return pictureItem;
    }
}
