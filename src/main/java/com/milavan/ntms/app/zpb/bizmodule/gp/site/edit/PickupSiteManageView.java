/*
 * Builds the form for editing one pickup site and connects its widgets to a presenter. initView
 * wires the bottom button to handleComplete and three location widgets to toMapView, and applies
 * an emoji filter to the five text inputs. The presenter pushes data in through setViewData and
 * setLocationInfo and reads the inputs back through the string getters. initView must run before
 * setLocationInfo, because only initView assigns the cached sub-label that setLocationInfo
 * toggles.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.site.edit;

import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.middleware.common.mvpbase.ViewBase;
import com.milavan.middleware.common.utils.EmojiFilter;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.data.PickupSiteDataBean;

public class PickupSiteManageView extends ViewBase implements PickupSiteManageContract.IView {
    PickupSiteManageContract.IPresenter presenter;

    public PickupSiteManageView(LayoutInflater inflater, @Nullable ViewGroup container) {
        super(inflater, container);

    }

    @Override
    public void setPresenter(PickupSiteManageContract.IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onViewDestroyed() {
        // Drops the presenter and the filter array when the view is torn down, so a later initView
        // builds a fresh filter because it checks for null.
        presenter = null;
        emojiFilter = null;
    }

    @Override
    protected void initView() {
        // Cached here because setLocationInfo shows or hides this label directly rather than
        // looking it up again.
        tVConfirmedSub = (TextView) findViewById(R.id.tv_confirmed_sub);
        findViewById(R.id.btn_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.handleComplete();
            }
        });
        // The input, its row and the sub-label all route to the same map screen, and the log text
        // tells apart which of them was tapped.
        getEtContactLoc().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CNLog.d("click from et");
                presenter.toMapView();
            }
        });
        findViewById(R.id.ll_loc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CNLog.d("click from ll");
                presenter.toMapView();
            }
        });
        tVConfirmedSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CNLog.d("click from tv");
                presenter.toMapView();
            }
        });

        // One filter array is created once and shared by all five inputs.
        if (emojiFilter == null) {
            emojiFilter = new InputFilter[]{new EmojiFilter()};
        }
        getEtName().setFilters(emojiFilter);
        getEtContact().setFilters(emojiFilter);
        getEtPhoneOne().setFilters(emojiFilter);
        getEtPhoneTwo().setFilters(emojiFilter);
        getEtRemark().setFilters(emojiFilter);

    }

    /**
     * Shared by the five inputs; it is null before initView and again after onViewDestroyed.
     */
    InputFilter[] emojiFilter;

    @Override
    protected int getLayoutID() {
        return R.layout.pickup_site_manage;
    }

    @Override
    public void setSearchViewHolder(SearchViewHolder searchViewHolder) {
        // Shows only a fixed title in the shared header and hides both the right-hand view and the
        // search group.
        searchViewHolder.mRightView.setVisibility(View.GONE);
        searchViewHolder.mTitleView.setVisibility(View.VISIBLE);
        searchViewHolder.mTitleView.setText("代收点管理");
        searchViewHolder.mRightView.setVisibility(View.GONE);
        searchViewHolder.mSearchGroup.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated() {

    }

    /**
     * Like the other widget getters, this looks the view up by id on every call instead of caching
     * it.
     */
    @Override
    public EditText getEtName() {
        return (EditText) findViewById(R.id.et_name);
    }

    @Override
    public EditText getEtContact() {
        return (EditText) findViewById(R.id.et_contact);
    }

    private TextView getEtContactLoc() {
        return (TextView) findViewById(R.id.et_contact_loc);
    }

    @Override
    public EditText getEtPhoneOne() {
        return (EditText) findViewById(R.id.et_phone_one);
    }

    @Override
    public EditText getEtPhoneTwo() {
        return (EditText) findViewById(R.id.et_phone_two);
    }

    @Override
    public EditText getEtRemark() {
        return (EditText) findViewById(R.id.et_remark);
    }

    @Override
    public String getName() {
        // Returns an empty string when the input has no text, so the presenter never reads null
        // from these getters.
        return getEtName().getText() == null ? "" : getEtName().getText().toString();
    }

    @Override
    public String getContactName() {
        return getEtContact().getText() == null ? "" : getEtContact().getText().toString();
    }

    @Override
    public String getPhoneOne() {
        return getEtPhoneOne().getText() == null ? "" : getEtPhoneOne().getText().toString();
    }

    @Override
    public String getPhoneTwo() {
        return getEtPhoneTwo().getText() == null ? "" : getEtPhoneTwo().getText().toString();
    }

    @Override
    public String getRemark() {
        return getEtRemark().getText() == null ? "" : getEtRemark().getText().toString();
    }

    private TextView tVConfirmedSub;

    @Override
    public void setViewData(PickupSiteDataBean pickupSiteDataBean) {
        getEtName().setText(pickupSiteDataBean.pointName);
        setLocationInfo(pickupSiteDataBean.pointGis);
        getEtContact().setText(pickupSiteDataBean.pointLinkMan);
        // The phone field holds up to two numbers separated by a comma. "138,139" fills both
        // inputs, while "138" leaves the second input empty and "a,b,c" drops "c". ",139" gives an
        // empty first input, and "138," gives only "138" because split removes trailing empty
        // parts.
        String p1 = "";
        String p2 = "";
        if (!TextUtils.isEmpty(pickupSiteDataBean.pointLinkPhone)) {
            String[] split = pickupSiteDataBean.pointLinkPhone.split(",");
            if (split != null) {
                if (split.length > 0) {
                    p1 = split[0];
                }
                if (split.length > 1) {
                    p2 = split[1];
                }
            }
        }
        getEtPhoneOne().setText(p1);
        getEtPhoneTwo().setText(p2);
        getEtRemark().setText(pickupSiteDataBean.remark);

    }

    @Override
    public void setLocationInfo(String gis) {
        // A location counts as confirmed only when the gis text contains a comma. For "120.1,30.2"
        // the confirmed text appears and the sub-label is visible, while null or text with no
        // comma shows the prompt and hides the sub-label.
        boolean b = gis != null && gis.contains(",");
        getEtContactLoc().setText(b ? "已确认" : "点击确认位置");
        tVConfirmedSub.setVisibility(b ? View.VISIBLE : View.GONE);
    }
}
