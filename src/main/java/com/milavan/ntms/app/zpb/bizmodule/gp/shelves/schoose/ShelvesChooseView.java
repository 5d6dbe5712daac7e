/*
 * Binds the shelves_choose layout to the shelf-choosing contract. It shows the chosen shelf, the
 * pickup code and the start button, and forwards clicks on the two choose panels and on the button
 * to the presenter. Its labels and panel visibility follow the model's mode: mode 1 shows the
 * pickup-code panel and the shelving texts, while other modes hide that panel and use the
 * goods-organizing texts. The text and button setters return quietly when their widget is null, as
 * it is after onViewDestroyed.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves.schoose;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.middleware.common.mvpbase.ViewBase;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.ShelvesModelManager;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.data.ShelvesBean;

public class ShelvesChooseView extends ViewBase implements ShelvesChooseContract.IView {
    ShelvesChooseContract.IPresenter presenter;

    SearchViewHolder searchViewHolder;

    TextView tv_shelves;
    TextView tv_shelves_code;
    ViewGroup choose_panel;
    ViewGroup choose_panel_code;

    TextView tv_add;

    /**
     * Shows the header title, hides the header's right-side view, and titles the screen from the
     * mode, with mode 1 giving the shelving title.
     */
    @Override public void setSearchViewHolder(SearchViewHolder holder) {
        searchViewHolder = holder;
        searchViewHolder.mTitleView.setVisibility(View.VISIBLE);
        searchViewHolder.mRightView.setVisibility(View.GONE);

        setTitle(1 == ShelvesModelManager.getInstance().getMode() ? "上架" : "理货管理");
    }

    @Override
    protected int getLayoutID() {
        return R.layout.shelves_choose;
    }

    public ShelvesChooseView(LayoutInflater inflater, @Nullable ViewGroup parent) {
        super(inflater, parent);
    }

    /**
     * Fills the shelf label straight from the model, so the last shelf is visible before the
     * presenter's delayed start runs and sets it again.
     */
    @Override protected void initView() {
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_shelves = (TextView) findViewById(R.id.tv_shelves);
        tv_shelves_code = (TextView) findViewById(R.id.tv_shelves_code);
        choose_panel = (ViewGroup) findViewById(R.id.choose_panel);
        choose_panel_code = (ViewGroup) findViewById(R.id.choose_panel_code);

        setChooseCodeVisiable(1 == ShelvesModelManager.getInstance().getMode());

        ShelvesBean currentShelves = ShelvesModelManager.getInstance().readLastShelves();
        // Mirrors the presenter's mode 2 rule, so the first render and later refreshes agree on
        // what counts as no shelf.
        if (null != currentShelves && 2 == ShelvesModelManager.getInstance().getMode()) {
            if (currentShelves.code.equals("无货架") || TextUtils.isEmpty(currentShelves.siteId)) {
                currentShelves.code = null;
            }
        }

        setCurretShelves(null != currentShelves ? currentShelves.code : null);
        tv_add.setText(1 == ShelvesModelManager.getInstance().getMode() ? "开始上架" : "开始理货");
    }

    @Override public void setPresenter(ShelvesChooseContract.IPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The listeners call the presenter directly, so setPresenter must come first; the fragment
     * calls them in that order.
     */
    @Override public void onViewCreated() {

        choose_panel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                presenter.doChooseShelves();
            }
        });

        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                presenter.doStartAdd();
            }
        });

        choose_panel_code.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                presenter.doChooseCode();
            }
        });
    }

    /**
     * Releases the presenter and the widgets; the null checks in the setters below depend on this.
     */
    @Override public void onViewDestroyed() {
        presenter = null;
        tv_shelves = null;
        tv_add = null;
        searchViewHolder = null;
        tv_shelves_code = null;
        choose_panel = null;
        choose_panel_code = null;
    }

    /**
     * Disabling the button is what stops doStartAdd from running without the shelf, or in mode 1
     * the code, that isCanAdd requires.
     */
    @Override public void toggleAddToShelvesButton(boolean enable) {
        if (null == tv_add) {
            return;
        }

        tv_add.setEnabled(enable);
    }

    @Override public void setCurretShelves(String shelvesName) {
        if (null == tv_shelves) {
            return;
        }

        // A null or empty name shows the prompt "请选择" (please choose) instead of a blank label.
        tv_shelves.setText(TextUtils.isEmpty(shelvesName) ? "请选择" : shelvesName);
    }

    @Override public void setTitle(String title) {
        if (null == searchViewHolder || null == searchViewHolder.mTitleView) {
            return;
        }

        searchViewHolder.mTitleView.setText(title);
    }

    @Override public void setCurrentPickupCode(String code) {
        if (null == tv_shelves_code) {
            return;
        }

        // Uses the same prompt as the shelf label when no pickup code is set, for example after a
        // result-not-exists error.
        tv_shelves_code.setText(TextUtils.isEmpty(code) ? "请选择" : code);
    }

    @Override public void setChooseCodeVisiable(boolean show) {
        // Uses GONE rather than INVISIBLE, so outside mode 1 the panel takes no layout space.
        choose_panel_code.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
