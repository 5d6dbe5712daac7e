/*
 * Lets the user pick a storage area and an up-shelf type, then opens the goods or package up-shelf
 * screen for that area. The area list is fetched through AppMtopHelper during onCreate and cached
 * in mStorageItems, which the location chooser receives. Choices come back through
 * onFragmentResult, keyed by the two request codes, into mStorageLocation and mType. The two
 * update methods turn that state into visibility: the type panel appears only once an area is
 * held, and the begin button only for a known type. beginUploadShelf checks both again before
 * navigating.
 */
package com.milavan.android.zfb.reverse.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.base.BaseNewFragment;
import com.milavan.android.zfb.reverse.base.mtop.AppMtopHelper;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.mtop.request.DoStorageRequest;
import com.milavan.android.zfb.reverse.mtop.response.DoStorageResponse;
import com.milavan.android.zfb.reverse.mtop.response.StorageItem;
import com.milavan.wireless.sdk.uikit.CNToast;

import java.util.ArrayList;

import mtopsdk.mtop.domain.MtopResponse;

public class BackwardUpShelfSettingFragment extends BaseNewFragment {

    /**
     * Keys for showFragmentForResult, matched in onFragmentResult; they only need to differ from
     * each other.
     */
    private static final int REQUEST_CODE_CHOOSE_LOCATION = 0x1000;
    private static final int REQUEST_CODE_CHOOSE_TYPE = 0x1001;

    public static final int UPLOAD_SHELF_TYPE_GOODS = 0;
    public static final int UPLOAD_SHELF_TYPE_PACKAGE = 1;

    /**
     * -1 means no type chosen; beginUploadShelf and updateTypeDescView treat it apart from the two
     * UPLOAD_SHELF_TYPE values.
     */
    private int mType = -1;     // UPLOAD_SHELF_TYPE_XXX
    private Button mBeginButton;
    private TextView mStorageLocationTextView;
    private TextView mTypeTextView;
    private View mChooseStorageLocationPanel;
    private View mChooseTypePanel;
    private StorageItem mStorageLocation;
    /**
     * Cached area list handed to the location chooser; it is replaced only on a successful
     * response with a non-null result, so a failed request keeps the earlier entries.
     */
    private ArrayList<StorageItem> mStorageItems = new ArrayList<>();
    /**
     * Prevents overlapping list requests; it is cleared in both terminal callbacks so a later tap
     * can retry.
     */
    private boolean isLoadingStorageLocation = false;

    private AppMtopHelper.OnMtopResultListener<DoStorageResponse> mMtopResultListener = new AppMtopHelper.OnMtopResultListener<DoStorageResponse>() {
        @Override
        public void onLoading(BaseMtopRequest baseMtopRequest, Object extraResult) {
            showBusy(true, true);
        }

        @Override
        public void onMtopSuccess(DoStorageResponse doStorageResponse, BaseMtopRequest baseMtopRequest, Object extraResult) {
            isLoadingStorageLocation = false;
            showBusy(false);

            // Any null link in response, data or result leaves the cached list unchanged instead
            // of emptying it; clear then addAll keeps the same list instance.
            if(doStorageResponse != null &&
                    doStorageResponse.getData() != null &&
                    doStorageResponse.getData().getResult() != null) {
                mStorageItems.clear();
                mStorageItems.addAll(doStorageResponse.getData().getResult());
            }
        }

        @Override
        public void onMtopError(MtopResponse response, BaseMtopRequest baseMtopRequestBaseMtopRequest, Throwable e, Object extraResult) {
            isLoadingStorageLocation = false;
            showBusy(false);
            // The request can finish after the fragment is detached, so the toast is skipped when
            // there is no context.
            if(getContext() != null) {
                CNToast.show(getContext(), "库区列表加载失败，请重试", Toast.LENGTH_SHORT);
            }
        }
    };

    public static BackwardUpShelfSettingFragment newInstance() {
        return new BackwardUpShelfSettingFragment();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_backward_upshelf_settings;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fetch only fills mStorageItems and toggles the busy state, so it can start before
        // any view exists.
        requestStorageLocationList();
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);

        setTitle("上架");
        setNormalLightMode();

        mChooseStorageLocationPanel = contentView.findViewById(R.id.loc_panel);
        mStorageLocationTextView = (TextView)contentView.findViewById(R.id.loc_desc_textView);
        mChooseStorageLocationPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty list triggers a new fetch, but the chooser still opens at once with the
                // current list contents and the current selection.
                if(mStorageItems.isEmpty()) {
                    requestStorageLocationList();
                }
                BackwardUpShelfChooseLocationFragment f = BackwardUpShelfChooseLocationFragment.newInstance(getPermissionCode(), mStorageItems, mStorageLocation);
                showFragmentForResult(f, true, true, REQUEST_CODE_CHOOSE_LOCATION);
            }
        });


        mChooseTypePanel = contentView.findViewById(R.id.type_panel);
        // Hidden by default; shown here if a location is already held, otherwise later by
        // updateStorageLocationView.
        mChooseTypePanel.setVisibility(View.GONE);
        if(mStorageLocation != null) {   // 若库区不为空，在能选择上架类型
            mChooseTypePanel.setVisibility(View.VISIBLE);
        }
        mTypeTextView = (TextView)contentView.findViewById(R.id.type_desc_textView);
        mChooseTypePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BackwardUpShelfChooseTypeFragment f = BackwardUpShelfChooseTypeFragment.newInstance();
                showFragmentForResult(f, true, true, REQUEST_CODE_CHOOSE_TYPE);
            }
        });

        mBeginButton = (Button)contentView.findViewById(R.id.begin_button);
        mBeginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                beginUploadShelf();
            }
        });

        // 初始化状态
        updateStorageLocationView();
        // Runs after every view is bound, since both updates touch those views; with nothing
        // chosen, the begin button ends hidden.
        updateTypeDescView();
    }

    /**
     * Checks the location, then the type, showing a toast and stopping at the first gap, then
     * opens the goods or package fragment with the permission code and the area's store code.
     */
    private void beginUploadShelf() {

        if(mStorageLocation == null) {
            CNToast.show(getContext(), "请选择库位", Toast.LENGTH_SHORT);
            return;
        }

        if(mType == -1) {
            CNToast.show(getContext(), "请选择上架类型", Toast.LENGTH_SHORT);
            return;
        }

        if(mType == UPLOAD_SHELF_TYPE_GOODS) {
            BackwardUpShelfGoodsFragment fragment = BackwardUpShelfGoodsFragment.newInstance(
                    getPermissionCode(), mStorageLocation.getStoreAreaCode());
            showFragment(fragment, true, true);
        }
        else if(mType == UPLOAD_SHELF_TYPE_PACKAGE) {
            BackwardUpShelfPackageFragment fragment = BackwardUpShelfPackageFragment.newInstance(
                    getPermissionCode(), mStorageLocation.getStoreAreaCode());
            showFragment(fragment, true, true);
        }
        else {
            CNToast.show(getContext(), "请选择正确上架类型", Toast.LENGTH_SHORT);
            return;
        }
    }

    /**
     * 请求库区列表
     */
    private void requestStorageLocationList() {
        // The early return while a request is in flight keeps repeated taps on an empty list from
        // stacking requests.
        if(isLoadingStorageLocation) {
            return;
        }
        isLoadingStorageLocation = true;
        DoStorageRequest request = new DoStorageRequest(getPermissionCode());
        AppMtopHelper.asyncRequest(request, mMtopResultListener, request);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object resultObj) {
        super.onFragmentResult(requestCode, resultCode, resultObj);

        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_LOCATION:      // 选择了库位
                // A null or differently typed result leaves the current choice unchanged.
                if (resultObj != null && resultObj instanceof StorageItem) {
                    mStorageLocation = (StorageItem)resultObj;
                    updateStorageLocationView();
                }
                break;
            case REQUEST_CODE_CHOOSE_TYPE:      // 选择了上架类型
                if(resultObj != null && resultObj instanceof Integer) {
                    // Stored as given; a value other than the two types keeps the begin button
                    // hidden.
                    mType = (Integer)resultObj;
                    updateTypeDescView();
                }
                break;
        }
    }

    /**
     * Reveals the type panel once a location exists; the label is overwritten only for a non-empty
     * name, so otherwise it keeps its prior text. With no location it does nothing.
     */
    private void updateStorageLocationView()
    {
        if(mStorageLocation != null) {
            mChooseTypePanel.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(mStorageLocation.getStoreAreaName())) {
                mStorageLocationTextView.setText(mStorageLocation.getStoreAreaName());
            }
        }
    }

    /**
     * Hides the begin button, then re-shows it only for the two known types, so -1 or an unknown
     * value leaves it hidden and the label unchanged.
     */
    private void updateTypeDescView()
    {
        mBeginButton.setVisibility(View.GONE);

        if(mType == UPLOAD_SHELF_TYPE_GOODS) {
            mTypeTextView.setText("商品");
            mBeginButton.setVisibility(View.VISIBLE);
        }
        else if(mType == UPLOAD_SHELF_TYPE_PACKAGE) {
            mTypeTextView.setText("完整包裹");
            mBeginButton.setVisibility(View.VISIBLE);
        }
    }
}
