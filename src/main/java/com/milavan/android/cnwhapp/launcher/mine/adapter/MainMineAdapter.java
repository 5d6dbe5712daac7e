/*
 * Shows a single-column settings list built from five model types (setting rows, the user header,
 * logout, slider rows and titles), each inflated into its own holder. onCreateViewHolder picks a
 * layout by comparing the requested view type with the type the base adapter reports for each
 * model class. It attaches switch and seek bar listeners once per holder, and onBindViewHolder
 * fills the holder from the item at that position. Switch taps and user seek bar drags are passed
 * to one optional OnItemMineClickListener, which is read again at each event, so it can be set
 * after holders exist.
 */
package com.milavan.android.cnwhapp.launcher.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.milavan.android.cnwhapp.R;
import com.milavan.android.cnwhapp.launcher.mine.holder.MineSettingLogoutViewHolder;
import com.milavan.android.cnwhapp.launcher.mine.holder.MineSettingSeekBarViewHolder;
import com.milavan.android.cnwhapp.launcher.mine.holder.MineSettingViewHolder;
import com.milavan.android.cnwhapp.launcher.mine.holder.MineTitleViewHolder;
import com.milavan.android.cnwhapp.launcher.mine.holder.MineUserViewHolder;
import com.milavan.android.cnwhapp.launcher.mine.model.SettingItem;
import com.milavan.android.cnwhapp.launcher.mine.model.SettingLogoutItem;
import com.milavan.android.cnwhapp.launcher.mine.model.SettingProgressItem;
import com.milavan.android.cnwhapp.launcher.mine.model.SettingTitleItem;
import com.milavan.middleware.common.entity.user.UserInfo;
import com.milavan.wireless.sdk.uikit.recycleview.adapter.FrameGridRecyclerAdapter;

public class MainMineAdapter extends FrameGridRecyclerAdapter {

    /**
     * Optional callback. When it is null, a switch tap returns early and the switch is not flipped
     * at all.
     */
    private OnItemMineClickListener onItemMineClickListener;

    /**
     * A span count of 1 together with getSpanSize returning 1 makes every item fill a whole row.
     */
    public MainMineAdapter(Context context){
        super(context, 1);
    }

    @Override
    protected int getSpanSize(int position) {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // Each branch asks the base adapter for the view type of a model class and compares it
        // with the requested type, so model classes and layouts stay paired one to one.
        if(getItemViewType(SettingItem.class,null)==viewType){

            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_mine_setting, parent, false);

            MineSettingViewHolder mineSettingViewHolder = new MineSettingViewHolder(rootView);
            // The holder is stored in the switch's tag so the one listener created here can reach
            // whichever holder owns the view when it is clicked, after recycling has rebound it.
            mineSettingViewHolder.getRightSwitchView().setTag(mineSettingViewHolder);
            mineSettingViewHolder.getRightSwitchView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    MineSettingViewHolder viewHolder = (MineSettingViewHolder) view.getTag();

                    if(getOnItemMineClickListener()==null){

                        return;

                    }

                    // The listener sees the state before the flip. For a switch that is open,
                    // isOpen is true and willOpen is false, and only afterwards is
                    // closeRightSwitchView called.
                    getOnItemMineClickListener().onClickSwitch(MainMineAdapter.this,
                            viewHolder.getAdapterPosition(),
                            view,
                            viewHolder.isOpenRightSwitchView(),
                            !viewHolder.isOpenRightSwitchView());

                    // The flip comes after the callback, so the callback reads the old state
                    // through isOpen. If the order is swapped, both flags passed to the callback
                    // are inverted.
                    if (viewHolder.isOpenRightSwitchView()){

                        viewHolder.closeRightSwitchView();

                    }else {

                        viewHolder.openRightSwitchView();

                    }

                }

            });

            // Every created holder goes through bindViewHolderToClick before it is returned.
            return bindViewHolderToClick(mineSettingViewHolder);

        }else if(getItemViewType(UserInfo.class,null)==viewType){

            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_mine_user, parent, false);

            MineUserViewHolder mineUserViewHolder = new MineUserViewHolder(rootView);

            return bindViewHolderToClick(mineUserViewHolder);

        }else if(getItemViewType(SettingLogoutItem.class,null)==viewType){

            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_mine_logout, parent, false);

            MineSettingLogoutViewHolder mineSettingLogoutViewHolder = new MineSettingLogoutViewHolder(rootView);

            return bindViewHolderToClick(mineSettingLogoutViewHolder);

        }else if(getItemViewType(SettingProgressItem.class,null)==viewType){

            // The variable is final because the seek bar listener captures it; the callback
            // receives this row's root view, not the SeekBar.
            final View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_mine_progress, parent, false);

            MineSettingSeekBarViewHolder mineSettingSeekBarViewHolder = new MineSettingSeekBarViewHolder(rootView);
            // The tag lets the listener find its holder, and so its current adapter position, at
            // change time.
            mineSettingSeekBarViewHolder.getSeekBar().setTag(mineSettingSeekBarViewHolder);
            mineSettingSeekBarViewHolder.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // Only changes dragged by the user are forwarded; progress set from code does
                    // not call back into the fragment.
                    if(fromUser){

                        MineSettingSeekBarViewHolder viewHolder = (MineSettingSeekBarViewHolder) seekBar.getTag();

                        if(getOnItemMineClickListener()!=null){

                            getOnItemMineClickListener().onProgressChanged(MainMineAdapter.this,
                                    viewHolder.getAdapterPosition(),
                                    rootView,
                                    progress);

                        }

                    }

                }

                // Both tracking callbacks are left empty because the interface requires them; only
                // onProgressChanged reports to the listener.
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

            });

            return bindViewHolderToClick(mineSettingSeekBarViewHolder);

        }else if(getItemViewType(SettingTitleItem.class,null)==viewType){

            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_mine_main_title, parent, false);

            MineTitleViewHolder mineTitleViewHolder = new MineTitleViewHolder(rootView);

            return bindViewHolderToClick(mineTitleViewHolder);

        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Binding chooses by the runtime class of the item. SettingLogoutItem has no branch here,
        // so its holder gets nothing from this method.
        Object object = getItem(position);

        if(object instanceof SettingItem){

            MineSettingViewHolder mineSettingViewHolder = (MineSettingViewHolder) holder;

            SettingItem item = (SettingItem) object;

            mineSettingViewHolder.setItem(item);

            // Only a positive resource id shows an icon. Any other value sets GONE, which also
            // clears an icon left over from a recycled holder.
            if(item.getLeftImageResId()>0){

                mineSettingViewHolder.getLeftImageView().setImageResource(item.getLeftImageResId());
                mineSettingViewHolder.getLeftImageView().setVisibility(View.VISIBLE);

            }else {

                mineSettingViewHolder.getLeftImageView().setVisibility(View.GONE);

            }

            // A divider is drawn only between two consecutive SettingItem rows. If positions 3 and
            // 4 are both SettingItem, row 3 shows its line; if row 4 is last or is followed by a
            // title, row 4 hides it.
            if(position+1 < getItemCount()){

                Object nextItem = getItem(position+1);

                if(nextItem instanceof SettingItem){

                    mineSettingViewHolder.getBottomLineView().setVisibility(View.VISIBLE);

                }else {

                    mineSettingViewHolder.getBottomLineView().setVisibility(View.GONE);

                }

            }else {

                mineSettingViewHolder.getBottomLineView().setVisibility(View.GONE);

            }

            // Text color precedence is a positive color resource id first, then a raw color value
            // that is zero or greater, and otherwise the app_colortext7 default. A color is set in
            // every case, so recycled holders never keep a previous row's color.
            if(item.getInfoColorResId()>0){

                mineSettingViewHolder.getLeftInfoView().setTextColor(
                        mineSettingViewHolder.getLeftInfoView()
                                .getContext()
                                .getResources()
                                .getColor(item.getInfoColorResId()));

            }else if(item.getInfoColor() >= 0){

                mineSettingViewHolder.getLeftInfoView().setTextColor(item.getInfoColor());

            }else {

                mineSettingViewHolder.getLeftInfoView().setTextColor(
                        mineSettingViewHolder.getLeftInfoView()
                                .getContext()
                                .getResources()
                                .getColor(R.color.app_colortext7));

            }

        }

        if(object instanceof UserInfo){

            MineUserViewHolder mineUserViewHolder = (MineUserViewHolder) holder;

            UserInfo userInfo = (UserInfo) object;

            mineUserViewHolder.setItem(userInfo);

        }else if(object instanceof SettingProgressItem){

            MineSettingSeekBarViewHolder mineSettingSeekBarViewHolder = (MineSettingSeekBarViewHolder) holder;

            SettingProgressItem item = (SettingProgressItem) object;

            mineSettingSeekBarViewHolder.setItem(item);

        }else if(object instanceof SettingTitleItem){

            MineTitleViewHolder mineTitleViewHolder = (MineTitleViewHolder) holder;

            SettingTitleItem item = (SettingTitleItem) object;

            mineTitleViewHolder.setItem(item);

        }

    }

    /**
     * The listener can be replaced at any time, because the holders' listeners fetch it through
     * the getter at each event.
     */
    public void setOnItemMineClickListener(OnItemMineClickListener onItemMineClickListener) {
        this.onItemMineClickListener = onItemMineClickListener;
    }

    public OnItemMineClickListener getOnItemMineClickListener() {
        return onItemMineClickListener;
    }

    /**
     * Callbacks for the two interactive row kinds. Each receives the adapter and the adapter
     * position, which the receiver uses to fetch the item itself.
     */
    public interface OnItemMineClickListener {

        /**
         * isOpen is the state before the tap and willOpen is its opposite; the holder flips after
         * this returns.
         */
        void onClickSwitch(MainMineAdapter adapter, int position, View view, boolean isOpen, boolean willOpen);

        /**
         * progress is the SeekBar value from a user drag; view is the whole row, not the SeekBar.
         */
        void onProgressChanged(MainMineAdapter adapter, int position, View view, int progress);

    }

}
