/*
 * Displays a single picture from a PictureAdapter.PictureItem passed in the arguments. A bitmap
 * already in the item is shown directly. Otherwise the item's image URL, with a CDN parameter
 * appended, is loaded through Universal Image Loader behind a waiting placeholder. A delete icon
 * marks a missing item or one with neither bitmap nor URL, and getPictureItem lets callers read
 * back the item the fragment was created with.
 */
package com.milavan.ntms.app.zyb.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.adapter.PictureAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PictureFragment extends MFragment {

    /**
     * Holds the whole PictureItem parcelable, not only a bitmap.
     */
    private static final String KEY_BITMAP = "key_bitmap";

    public static PictureFragment newInstance(PictureAdapter.PictureItem pictureItem){
        PictureFragment fragment = new PictureFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_BITMAP, pictureItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_picture, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Caches the loaded image in memory and on disk and shows ic_wait until it arrives; only
        // the URL branch uses these options.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.ic_wait)
                .build();
        final ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
        Bundle args = getArguments();
        PictureAdapter.PictureItem pictureItem = null;
        if(args != null) {
            pictureItem = args.getParcelable(KEY_BITMAP);
        }
        if(pictureItem == null) {
            imageView.setImageResource(android.R.drawable.ic_delete);
        } else if(pictureItem.getBitmap() != null) {
            imageView.setImageBitmap(pictureItem.getBitmap());
        } else if(!TextUtils.isEmpty(pictureItem.getImgUrl())) {
            // The flag is appended with "&", as one more query parameter on the stored URL.
            String url = pictureItem.getImgUrl() + "&CDN=true";
            LogUtil.d("image_url:" + url);
            ImageLoader.getInstance().displayImage(url, imageView, defaultOptions);
        } else {
            imageView.setImageResource(android.R.drawable.ic_delete);
        }

    }

    /**
     * Reads the item from the arguments on each call; returns null when the fragment has no
     * arguments.
     */
    public PictureAdapter.PictureItem getPictureItem(){
        Bundle args = getArguments();
        if(args != null) {
            return args.getParcelable(KEY_BITMAP);
        }
        return null;
    }

}
