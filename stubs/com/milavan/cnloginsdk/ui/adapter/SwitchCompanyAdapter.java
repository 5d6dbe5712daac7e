// Stand-in for the v2 sign-in SDK (com.milavan.cnloginsdk), whose classes the first commit lacks.
package com.milavan.cnloginsdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.network.callback.CustomItemView;
import com.milavan.cnloginsdk.network.responseData.CnCompanyInfo;

import java.util.List;

/** Rows of company identities: name and employee number, the picked one marked; the page may adjust each row. */
public class SwitchCompanyAdapter extends BaseAdapter {
    private final Context context;
    private final List<CnCompanyInfo> companies;
    private final CustomItemView customItemView;

    public SwitchCompanyAdapter(Context context, List<CnCompanyInfo> companies, CustomItemView customItemView) {
        this.context = context;
        this.companies = companies;
        this.customItemView = customItemView;
    }

    @Override
    public int getCount() {
        return companies == null ? 0 : companies.size();
    }

    @Override
    public CnCompanyInfo getItem(int position) {
        return companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cnloginsdk_item_company, parent, false);
        }
        CnCompanyInfo info = getItem(position);
        ((TextView) convertView.findViewById(R.id.cnloginsdk_company_name)).setText(info.getEnterpriseName());
        ((TextView) convertView.findViewById(R.id.cnloginsdk_company_employee_no)).setText(info.getEmployeeNo());
        convertView.setActivated(info.isSelected());
        if (customItemView != null) {
            customItemView.getView(position, convertView, parent);
        }
        return convertView;
    }
}
