/*
 * Supplies a list view with one row per Bluetooth device, each row showing the device name
 * followed by its address in parentheses. The adapter keeps the list it was given and reads it on
 * every call, so the caller's list is used directly rather than copied. getView recycles row
 * views, keeping each row's text view in a holder stored in the view tag.
 */
package com.brinovia.android.idreader.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milavan.zkt.idcard.reader.R;

import java.util.List;

/**
 * 展示蓝牙设备列表的适配器
 */

public class DevicesListViewAdapter extends BaseAdapter {
    private static final String TAG = DevicesListViewAdapter.class.getCanonicalName();

    List<BluetoothDevice> mBtDevicesList;
    Context context;

    public DevicesListViewAdapter(List<BluetoothDevice> mBtDevicesList, Context context ){
        this.mBtDevicesList = mBtDevicesList;
        this.context = context;
    }

    @Override
    public int getCount() {

        return mBtDevicesList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBtDevicesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids do not follow a device if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a newly inflated row looks up its text view; a recycled row reuses the holder kept
        // in its tag, which avoids repeating findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.zkt_view_listview_device, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BluetoothDevice btd = (BluetoothDevice) this.getItem(position);
        // Builds text of the form name (address) for the row label.
        String deviceNameAndAddress = btd.getName() + " (" + btd.getAddress() +")";
        holder.showDeviceName.setText(deviceNameAndAddress);
        return convertView;
    }

    static class ViewHolder {
        public TextView showDeviceName;
        public ViewHolder (View view) {
            showDeviceName = (TextView) view.findViewById(R.id.unConndeviceName);
        }
    }
}
