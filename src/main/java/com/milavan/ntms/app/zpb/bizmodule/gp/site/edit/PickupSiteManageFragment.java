/*
 * Hosts the pickup-site create or update screen and its picture grid, whose limit picMaxSize is
 * set to 3. The presenter is created in onCreate, attached and restored in onCreateView, and
 * started in onStart. It is saved and then detached in onDestroyView. Because the instance is
 * retained, the presenter and its saved field text survive view recreation. Picture state lives in
 * the inherited adapter, which the presenter reads through getImageUrl and getEditedImageUrl. A
 * map pick comes back through onFragmentResult and is forwarded to the presenter as a location
 * string.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.site.edit;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.dialog.common.DialogCommonBuilder;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.data.PickupSiteDataBean;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.mtop.PickupSiteCreateMtop;
import com.milavan.ntms.app.zyb.adapter.PictureAdapter;
import com.milavan.ntms.app.zyb.fragment.ImageUploadFragment;
import com.milavan.ntms.app.zyb.fragment.PictureGalleryFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class PickupSiteManageFragment extends ImageUploadFragment implements PictureAdapter.OnItemClickListener {
    public static final String KEY_CREATE_DATA = "key_create_data";
    public static final String KEY_VIEW_DATA = "key_view_data";
    public static final int REQUEST_MAP = 100;
    PickupSiteManageContract.IPresenter presenter;

    /**
     * Create-mode factory. A null request leaves the bundle without KEY_CREATE_DATA, so the
     * presenter then finds neither key and keeps its defaults.
     */
    public static PickupSiteManageFragment newInstance(PickupSiteCreateMtop.Request dataItem) {
        Bundle bundle = new Bundle();
        if (dataItem != null) {
            bundle.putParcelable(KEY_CREATE_DATA, dataItem);
        }
        PickupSiteManageFragment fragment= new PickupSiteManageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Update-mode factory. The presenter checks KEY_VIEW_DATA only when KEY_CREATE_DATA is absent.
     */
    public static PickupSiteManageFragment newInstance(PickupSiteDataBean dataItem) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_VIEW_DATA,dataItem);
        PickupSiteManageFragment fragment=new PickupSiteManageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the presenter, with its picked location and saved field
        // text, alive while the view is rebuilt.
        setRetainInstance(true);
        // The presenter reads the arguments in its constructor, so it must be created after
        // setArguments, which both factories call before returning.
        presenter = new PickupSiteManagePrsenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts back the soft-input mode captured in setKeyboardLayout, before the presenter is
        // released.
        restoreKeyboardLayout();
        presenter.destroyPresenter();
        presenter = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setKeyboardLayout();
    }

    /**
     * Soft-input mode the activity window had before this screen changed it; restoreKeyboardLayout
     * writes it back.
     */
    int preSoftMode;

    public void setKeyboardLayout() {
        if (getActivity() == null) {
            return;
        }
        try {
            preSoftMode = getActivity().getWindow().getAttributes().softInputMode;
            // Pan mode keeps the focused field visible by shifting the window instead of resizing
            // it.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } catch (Throwable e) {
            CNLog.e("PickupSiteManageFragment", e);
        }
    }

    public void restoreKeyboardLayout() {
        if (getActivity() == null) {
            return;
        }

        if (-1 == preSoftMode) {
            return;
        }

        try {
            getActivity().getWindow().setSoftInputMode(preSoftMode);
        } catch (Throwable e) {
            CNLog.e("PickupSiteManageFragment", e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View ret = initDefaultHeader(inflater, container);
        PickupSiteManageContract.IView view = new PickupSiteManageView(inflater, mRootLayout);
        view.setSearchViewHolder(mTitleHolder);
        // Attaching must come before onRestore, which writes saved text into the view's fields and
        // returns early without a view. Attaching also refills mPictureItemList from the edited
        // site's pictures, before initPictureRecyclerView runs.
        presenter.onViewAttach(view);
        presenter.onRestore();
        // Set before the picture list is initialised; createPictureAdapter hands picMaxSize to the
        // adapter.
        picMaxSize=3;
        initPictureRecyclerView((RecyclerView) mRootLayout.findViewById(R.id.rv_picture_list));
        return ret;
    }

    @Override
    protected String getTaskId() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Save before detach: onSave copies field text through the view and returns without
        // copying once the view is null.
        presenter.onSave();
        presenter.onViewDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStartPresenter();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.onSave();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 获取待上传的图片路径
     *
     * @return 没有待上传图片时为null
     */
    public List<String> getImageUrl() {
        List<PictureAdapter.PictureItem> pictureItems = mPictureAdapter.getPictureList();
        if (pictureItems == null || pictureItems.size() < 1) {
            return null;
        }

        List<String> urls = new ArrayList<>();
        for (PictureAdapter.PictureItem item : pictureItems) {
            // Only items carrying a local upload path are kept, so pictures loaded from the site's
            // stored URLs are not returned here.
            if (StringUtils.isBlank(item.getUploadFilePath())) {
                continue;
            }
            urls.add(item.getUploadFilePath());
        }

        // Also null when no item had an upload path, so callers need only a null check.
        if (urls.size() < 1) {
            return null;
        } else {
            return urls;
        }
    }

    /**
     * Returns the adapter's own list, holding both stored and newly added pictures. The presenter
     * compares it against the original pictures to decide whether images changed.
     */
    public List<PictureAdapter.PictureItem> getEditedImageUrl() {
        return mPictureAdapter.getPictureList();
    }

    @Override
    protected PictureAdapter createPictureAdapter(ArrayList<PictureAdapter.PictureItem> pictureItems) {
        //水平间隔 15dp
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        // Three columns share the screen width minus four 15 dp gaps. For example, with a width of
        // 1080 px and 60 dp coming to 180 px, each item is (1080 - 180) / 3 = 300 px.
        int itemWidth = (size.x - ScreenUtils.dpToPxInt(getActivity(), 15 * 4)) / 3;
        final PictureAdapter adapter = new PictureAdapter(itemWidth, pictureItems, picMaxSize) {
            @Override
            public int getItemLayoutId() {
                return R.layout.layout_item_picture_select_common;
            }

            @Override
            public int getCamBgResId() {
                return R.drawable.icon_camera;
            }
        };
        adapter.setDop(new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).showImageOnLoading(R.drawable.ic_wait).build());
        adapter.setOnItemClickListener(new PictureAdapter.OnItemClickListener() {
            @Override
            public void selectPicture() {
                PickupSiteManageFragment.this.selectPicture(true, "");
            }

            @Override
            public void showPicture(int position, Bitmap bitmap) {
                // The gallery receives its own copy of the list, opened at the tapped position.
                showFragment(PictureGalleryFragment.newInstance(new ArrayList<>(mPictureAdapter.getPictureList()),
                        position, false), true, true);
            }
        });
        adapter.setItemButtonClickListener(new PictureAdapter.OnItemButtonClickListener() {
            @Override
            public void onClick(View view, int position, final Object dataItem) {
                // Only the top-right button of an item deletes it, and only after confirmation.
                // dataItem is final so the dialog callback can reach it.
                if (view.getId() == R.id.btn_right_top) {
                    DialogCommonBuilder.create(getContext()).setTitle("确认删除")
                            .setContent("是否确定要删除")
                            .setClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Any other dialog button just closes the dialog.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        adapter.deletePictureItem((PictureAdapter.PictureItem) dataItem);
                                    }
                                }
                            }).show();
                }
            }
        });
        return adapter;
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object result) {
        // Only an OK result is handled and requestCode is not checked, so an OK result must carry
        // a PickupSiteDataBean. Only its pointGis is passed on.
        if (Activity.RESULT_OK == resultCode) {
            PickupSiteDataBean dataBean = (PickupSiteDataBean) result;
            //update data
            presenter.onLocationUpdated(dataBean.pointGis);
        }
    }

}
