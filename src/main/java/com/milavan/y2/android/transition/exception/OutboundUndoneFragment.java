/*
 * Shows how many unbound orders DataManager currently holds, with a confirm button that backs out
 * of the host activity and a tappable count that opens UnbountListActivity with the full list. The
 * count is read once when the view is created and is not refreshed if the list changes while this
 * view stays shown.
 */
package com.milavan.y2.android.transition.exception;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.y2.android.transition.R;
import com.milavan.y2.android.transition.data.DataManager;

import java.util.List;

public class OutboundUndoneFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "OutboundUndoneFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.outbound_undone_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        view.findViewById(R.id.package_count_group).setOnClickListener(this);

        TextView tvCount = view.findViewById(R.id.tv_count);
        List<String> orders = DataManager.getInstance().getUnboundOrderList();
        // A null list shows 0; a list of three order strings shows "3". String.valueOf is needed
        // because setText(int) would take the number as a string resource id.
        tvCount.setText(String.valueOf(orders == null ? 0 : orders.size()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            onConfirmBtnClick();
        } else if (v.getId() == R.id.package_count_group) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), UnbountListActivity.class);
            startActivity(intent);
        }
    }

    private void onConfirmBtnClick() {
        // Uses the host's back handling; in ExceptionActivity that finishes the activity.
        getActivity().onBackPressed();
    }
}
