/*
 * Lists Bluetooth devices for the user to pick one. Bonded devices load when the adapter is built.
 * After initView, the fragment registers the adapter as an observer with BluetoothManager and
 * starts discovery, so found, lost and changed devices update the list by address. Tapping a row
 * posts the chosen BluetoothDevice on the default EventBus and navigates back one step. The list
 * pages at nine rows, and page changes reported by the adapter are posted through a Handler that
 * exists only between onResume and onPause to show or hide the page buttons. onDestroyView undoes
 * the registration and stops discovery.
 */
package com.milavan.android.zfb.fragment;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.base.BaseHandler;
import com.milavan.android.zfb.base.BaseRunnable;
import com.milavan.android.zfb.bluetooth.BluetoothManager;
import com.milavan.android.zfb.bluetooth.IBluetoothObserver;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.wireless.sdk.uikit.FullItemLayoutManager;
import com.milavan.wireless.sdk.uikit.recycleview.divider.LinearItemDecoration;
import com.milavan.android.zfb.widget.PageRecyclerAdapter;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;

import de.greenrobot.event.EventBus;

import java.util.List;

public class BlueToothDeviceFragment extends MFragment {

    private ListAdapter mDistCenterAdapter;
    private RecyclerView mRecyclerView;
    private View mPageUpButton;
    private View mPageDownButton;
    private View mButtonContainer;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.apk_zfb_fragment_receiver_choose, container, false);
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);
        mPageUpButton = rootView.findViewById(R.id.b_page_up);
        mPageDownButton = rootView.findViewById(R.id.b_page_down);
        mButtonContainer = rootView.findViewById(R.id.ll_button_container);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        showCustomTitle(R.string.apk_zfb_fragment_device_select);
        showBackButton(true);
        // Hidden until the adapter reports a page change that allows paging up or down.
        mButtonContainer.setVisibility(View.GONE);

        FullItemLayoutManager layoutManager = new FullItemLayoutManager(getContext());
        // At most nine rows per page; page changes drive the up/down buttons.
        layoutManager.setMaxLine(9);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new LinearItemDecoration(1, getResources().getColor(R.color.apk_zfb_linecolor1), 1));
        mDistCenterAdapter = new ListAdapter(getContext(), layoutManager);
        mRecyclerView.setAdapter(mDistCenterAdapter);
        mDistCenterAdapter.setOnPageChangeListener(new PageRecyclerAdapter.OnPageChangeListener() {
            @Override
            public void onPageChange(int currentPage, boolean enableUpPage, boolean enableDownPage) {
                // Goes through postRunnable, so a page change reported while the fragment is
                // paused is dropped, because mHandler is null then.
                postRunnable(new BaseRunnable() {
                    @Override
                    public void run() {
                        super.run();
                        updatePageButton(currentPage, enableUpPage, enableDownPage);
                    }
                });
            }
        });
        mPageUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDistCenterAdapter.pageUp();
            }
        });
        mPageDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDistCenterAdapter.pageDown();
            }
        });

        mRecyclerView.requestFocus();
        // Posted to run after initView returns. The observer is added before register and
        // startDiscovery so that no discovery event is delivered before the adapter listens.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                BluetoothManager.getInstance().addBluetoothObserver(mDistCenterAdapter);
                BluetoothManager.getInstance().register();
                BluetoothManager.getInstance().startDiscovery();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Mirrors the setup in initView: unregisters, detaches the adapter as observer, and stops
        // discovery before the views go away.
        BluetoothManager.getInstance().unRegister();
        BluetoothManager.getInstance().removeBluetoothObserver(mDistCenterAdapter);
        BluetoothManager.getInstance().cancelDiscovery();

        super.onDestroyView();
    }


    /**
     * Paged device list that is also the Bluetooth observer. It starts with null data, appends
     * bonded devices, then changes as discovery events arrive. Entries are matched by MAC address,
     * not by object identity.
     */
    private class ListAdapter extends PageRecyclerAdapter<BluetoothDevice, ListAdapter.ViewHolder> implements IBluetoothObserver {

        private ListAdapter(Context context, FullItemLayoutManager layoutManager) {
            super(context, null, layoutManager);
            initBondedDevice();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.apk_zfb_layout_item_receiver_type, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Displays a 1-based index: position 0 shows "1".
            holder.index.setText(String.valueOf(position + 1));
            holder.content.setText(getData(position).getName());
            // Only item views that implement IShortcutKey get the key code for their position.
            if (holder.itemView instanceof IShortcutKey) {
                ((IShortcutKey) holder.itemView).setShortcutKeyCode(getShortcutKeyCode(position));
            }
        }

        /**
         * Null or empty input leaves the current list unchanged, rather than clearing it.
         */
        public void replace(List<BluetoothDevice> receiverTypes) {
            if (receiverTypes != null && receiverTypes.size() != 0) {
                mDatas.clear();
                mDatas.addAll(receiverTypes);
            }
        }

        /**
         * Swaps the entry in place so the device keeps its row and page. It returns the entry that
         * was replaced.
         */
        public BluetoothDevice replace(int idx, BluetoothDevice device) {
            BluetoothDevice oldDevice = mDatas.remove(idx);
            mDatas.add(idx, device);
            notifyDataSetChanged();
            return oldDevice;
        }

        /**
         * Skips the redraw when the list is already empty.
         */
        public void clear() {
            if (!mDatas.isEmpty()) {
                mDatas.clear();
                notifyDataSetChanged();
            }
        }

        /**
         * Removes by equals on BluetoothDevice. The caller passes the instance found in the list.
         */
        public void remove(BluetoothDevice device) {
            if (!mDatas.isEmpty()) {
                mDatas.remove(device);
                notifyDataSetChanged();
            }
        }

        public void add(BluetoothDevice device) {
            mDatas.add(device);
            notifyDataSetChanged();
        }

        public void add(int idx, BluetoothDevice device) {
            mDatas.add(idx, device);
            notifyDataSetChanged();
        }

        /**
         * Stage codes come from BluetoothManager. A device seen again at index 3 is replaced at
         * index 3, and a new address is appended at the end.
         */
        @Override
        public void onBluetoothDeviceObserved(int stage, BluetoothDevice device) {
            int idx;
            BluetoothDevice tempDevice;
            switch (stage) {
                // device found: update it in place or append it
                case 4097:
                    if ((idx = findIdxByAddress(device.getAddress())) > -1) {
                        replace(idx, device);
                    } else {
                        add(device);
                    }
                    break;

                // device gone: drop it from the list
                case 4098:
                    if ((tempDevice = findDeviceByAddress(device.getAddress())) != null) {
                        remove(tempDevice);
                        tempDevice.getAddress();
                    }
                    break;

                // state change of a listed device: refresh its entry
                case 4099:
                // These stages only refresh devices already listed; an address not in the list is
                // ignored.
                case 4100:
                case 4101:
                    if ((idx = findIdxByAddress(device.getAddress())) > -1) {
                        replace(idx, device);
                    }
                    break;
            }
        }

        /**
         * Linear scan by address that returns the first match, or -1 when the address is absent or
         * the list is empty.
         */
        private int findIdxByAddress(String address) {
            int idx = 0;
            for (BluetoothDevice d : mDatas) {
                if (address.equals(d.getAddress())) {
                    return idx;
                }
                idx++;
            }
            return -1;
        }

        /**
         * Same scan as findIdxByAddress but returns the device itself, or null when absent.
         */
        private BluetoothDevice findDeviceByAddress(String address) {
            for (BluetoothDevice d : mDatas) {
                if (address.equals(d.getAddress())) {
                    return d;
                }
            }
            return null;
        }

        /**
         * Runs in the constructor, so bonded devices appear before any discovery results.
         */
        private void initBondedDevice() {
            List<BluetoothDevice> devices = BluetoothManager.getInstance().getBondedDevice();
            if (devices != null && devices.size() > 0) {
                appendDatas(devices);
            }
        }

        protected class ViewHolder extends RecyclerView.ViewHolder {
            TextView index;
            TextView content;

            public ViewHolder(View itemView) {
                super(itemView);
                index = (TextView) itemView.findViewById(R.id.tv_index);
                content = (TextView) itemView.findViewById(R.id.tv_content);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition reads the row's current position, so the device picked
                        // matches what is on screen even after the list has changed.
                        BluetoothDevice device = getData(getLayoutPosition());
                        EventBus.getDefault().post(device);
                        // The selection travels only through EventBus; this fragment then leaves
                        // the back stack one step.
                        NaviManager.back(1);
                    }
                });
            }
        }
    }

    private void updatePageButton(int currentPage, boolean enableUpPage, boolean enableDownPage) {
        mPageUpButton.setVisibility(enableUpPage ? View.VISIBLE : View.GONE);
        mPageDownButton.setVisibility(enableDownPage ? View.VISIBLE : View.GONE);
        // The container shows whenever either button does, and hides when both are hidden.
        mButtonContainer.setVisibility(enableUpPage || enableDownPage ? View.VISIBLE : View.GONE);
    }

    /**
     * Exists only while resumed: created in onResume, cleared in onPause.
     */
    private Handler mHandler;

    /**
     * Silently drops the runnable when there is no handler, for example while paused.
     */
    protected void postRunnable(Runnable runnable) {
        if (runnable != null && mHandler != null) {
            mHandler.post(runnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh handler on each resume, since onPause discards the old one.
        mHandler = new BaseHandler();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            // Clears pending runnables so that no page-button update runs after the pause.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
