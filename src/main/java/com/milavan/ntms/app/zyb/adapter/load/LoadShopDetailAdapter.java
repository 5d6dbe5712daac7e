/*
 * Renders a shop-detail list that mixes three row types, and getResId, createHolder and bindView
 * each pick their branch by the runtime class of the row object. A map row owns an AMap MapView
 * that is created when its holder is built. On the first bind it gets one marker and one camera
 * move, and the host then drives it through onResume, onPause and onDestroy, which walk every
 * position's holder. Info and order rows are plain image and text rows whose optional parts are
 * shown or hidden from the item's data on each bind.
 */
package com.milavan.ntms.app.zyb.adapter.load;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.milavan.middleware.common.frame.FrameAdapter;
import com.milavan.middleware.common.frame.FrameCompositeAdapter;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.model.shop.ShopInfoItem;
import com.milavan.ntms.app.zyb.model.shop.ShopMapItem;
import com.milavan.ntms.app.zyb.model.shop.ShopOrderItem;

/**
 * Shows three kinds of shop-detail rows: a map for ShopMapItem, an info row for ShopInfoItem and
 * an order row for ShopOrderItem. The host screen must call onResume, onPause and onDestroy so the
 * map rows keep up with its lifecycle.
 */
public class LoadShopDetailAdapter extends FrameCompositeAdapter {
    public LoadShopDetailAdapter(Context context){
        super(context);
    }

    @Override
    protected int getResId(int position, Object obj) {
        // Any other object type gets 0 here, and createHolder returns a null holder for it.
        if(obj instanceof ShopMapItem){
            return R.layout.layout_item_shop_map;
        }else if(obj instanceof ShopInfoItem){
            return R.layout.layout_item_shop_info;
        }else if(obj instanceof ShopOrderItem){
            return R.layout.layout_item_shop_order;
        }
        return 0;
    }

    @Override
    protected FrameAdapter.BaseViewHolder createHolder(int position, View itemView, Object obj) {
        FrameAdapter.BaseViewHolder holder = null;
        if(obj instanceof ShopMapItem){
            MapViewHolder h = new MapViewHolder();
            h.MapView = (MapView)itemView.findViewById(R.id.item_shop_map_id);
            // MapView must receive onCreate before its map is used; passing null restores no saved
            // state.
            h.MapView.onCreate(null);
            h.Map = h.MapView.getMap();
            UiSettings setting = h.Map.getUiSettings();
            setting.setZoomControlsEnabled(false);//隐藏地图缩放按钮
            holder = h;
        }

        if(obj instanceof ShopInfoItem){
            InfoViewHolder h = new InfoViewHolder();
            h.ImageView = (ImageView)itemView.findViewById(R.id.item_shop_info_img);
            h.NameView = (TextView)itemView.findViewById(R.id.item_shop_info_name);
            h.RightNameView = (TextView)itemView.findViewById(R.id.item_shopinfo_update);
            holder = h;
        }

        if(obj instanceof ShopOrderItem){
            OrderViewHolder h = new OrderViewHolder();
            h.ImageView = (ImageView)itemView.findViewById(R.id.item_shop_order_img);
            h.NameView = (TextView)itemView.findViewById(R.id.item_shop_order_name);
            h.DetailView = (TextView)itemView.findViewById(R.id.item_shop_order_detail_id);
            holder = h;
        }

        return holder;
    }

    @Override
    protected boolean bindView(int position, FrameAdapter.BaseViewHolder holder, Object obj) {
        if(obj instanceof ShopMapItem){
            MapViewHolder h = (MapViewHolder)holder;
            ShopMapItem item = (ShopMapItem)obj;

            // The marker and camera are set only on the first bind of a holder; later binds of the
            // same holder keep that first marker and position.
            if(h.Marker == null){
                // getMarkerOption takes longitude before latitude, the reverse of the LatLng
                // constructor, so getLon goes first here.
                MarkerOptions markerOption = getMarkerOption(h.MapView.getContext(), item.getLon(),item.getLat(),
                    item.getName(),item.getAddress());
                h.Marker = h.Map.addMarker(markerOption);
                // changeLatLng centres the camera on the shop without changing the zoom level.
                h.Map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(item.getLat(),item.getLon())));
            }
            return true;
        }else if(obj instanceof ShopInfoItem){
            InfoViewHolder h = (InfoViewHolder)holder;
            ShopInfoItem item = (ShopInfoItem)obj;

            h.ImageView.setImageResource(item.getResId());
            // TextUtils.isEmpty treats null and an empty string alike, so either one hides the
            // right-hand text instead of leaving text from an earlier bind.
            h.NameView.setText(item.getName());
            //处理是否显示变更信息
            if(TextUtils.isEmpty(item.getRightName())){
                h.RightNameView.setVisibility(View.GONE);
            }else{
                h.RightNameView.setVisibility(View.VISIBLE);
                h.RightNameView.setText(item.getRightName());
            }
            return true;
        }else if(obj instanceof ShopOrderItem){
            OrderViewHolder h = (OrderViewHolder)holder;
            ShopOrderItem item = (ShopOrderItem)obj;

            h.ImageView.setImageResource(item.getResId());
            h.NameView.setText(item.getName());
            h.DetailView.setText(item.getInfo());

            // Visibility is changed only when it differs from the wanted state: unfolded items
            // show the detail text, and folded ones remove it from the layout with GONE.
            if(item.isUnfold() && h.DetailView.getVisibility() != View.VISIBLE){
                h.DetailView.setVisibility(View.VISIBLE);
            }else if(!item.isUnfold() && h.DetailView.getVisibility() != View.GONE){
                h.DetailView.setVisibility(View.GONE);
            }
            return true;
        }else{
            return false;
        }
    }

    public void onResume() {
        // Walks positions from the last down to 0 and resumes only holders that exist and are map
        // holders; other row types are skipped.
        for (int i = getCount() - 1; i > -1; i --) {
            FrameAdapter.BaseViewHolder wrapper = getHolderByPosition(i);
            if (wrapper != null && wrapper instanceof MapViewHolder) {
                ((MapViewHolder) wrapper).MapView.onResume();
            }
        }
    }

    public void onPause() {
        // Same backward walk as onResume, pausing each map row's MapView.
        for (int i = getCount() - 1; i > -1; i --) {
            FrameAdapter.BaseViewHolder wrapper = getHolderByPosition(i);
            if (wrapper != null && wrapper instanceof MapViewHolder) {
                ((MapViewHolder) wrapper).MapView.onPause();
            }
        }
    }

    public void onDestroy() {
        // Same backward walk, forwarding onDestroy to each map row's MapView.
        for (int i = getCount() - 1; i > -1; i --) {
            FrameAdapter.BaseViewHolder wrapper = getHolderByPosition(i);
            if (wrapper != null && wrapper instanceof MapViewHolder) {
                ((MapViewHolder) wrapper).MapView.onDestroy();
            }
        }
    }

    /**
     * 构造marker配置项
     * */
    private MarkerOptions getMarkerOption(Context context, double lng,double lat, String title, String snippet){
        //设置markerOption风格参数
        MarkerOptions markerOption = new MarkerOptions();
        // LatLng takes latitude first, so the lng and lat parameters are swapped back here.
        markerOption.position(new LatLng(lat,lng));
        markerOption.title(title).snippet(snippet);

        //设置标记可拖动
        markerOption.draggable(true);
        //设置标记处的图片
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_target_location);
        // The icon bitmap is decoded from the drawable on every call, which means once per map
        // holder, since bindView asks for options only on the first bind.
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(b));
        // A flat marker lies on the map surface and tilts with it rather than always facing the
        // screen.
        markerOption.setFlat(true);
        return markerOption;
    }

    /**
     * Holder for a map row; Marker stays null until the first bindView, which uses that null to
     * add the marker only once.
     */
    public static class MapViewHolder extends FrameAdapter.BaseViewHolder {
        public MapView MapView;
        public AMap Map;
        public Marker Marker;
    }

    public static class InfoViewHolder extends FrameAdapter.BaseViewHolder {
        public ImageView ImageView;
        public TextView NameView;
        public TextView RightNameView;
    }

    /**
     * Holder for an order row; DetailView holds the info text that is folded away or shown per
     * item.
     */
    public static class OrderViewHolder extends FrameAdapter.BaseViewHolder {
        public ImageView ImageView;
        public TextView NameView;
        public TextView DetailView;
    }

}
