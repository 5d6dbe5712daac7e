/*
 * Feeds a list that mixes heading rows and plain text rows. getResId and createHolder both branch
 * on whether the row object is a RetentionItem. A RetentionItem gets the name layout and a
 * TitleHolderView. Any other object gets the content layout and an ItemHolderView. bindView then
 * fills the holder's single text view.
 */
package com.milavan.ntms.app.zpb.adapter.retention;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.milavan.middleware.common.frame.FrameAdapter;
import com.milavan.middleware.common.frame.FrameCompositeAdapter;
import com.milavan.ntms.app.zpb.R;

public class RetentionAdapter extends FrameCompositeAdapter {

    public RetentionAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getResId(int position, Object object) {
        if(object instanceof  RetentionItem){
            return R.layout.appzpb_item_retention_name;
        }else{
            return R.layout.appzpb_item_retention_content;
        }
    }

    @Override
    protected FrameAdapter.BaseViewHolder createHolder(int position, View convertView, Object object) {
        // Both branches look up the same view id, so each layout has to contain a view with that
        // id or NameView stays null.
        if(object instanceof  RetentionItem){
            TitleHolderView holderView = new TitleHolderView();
            holderView.NameView = (TextView)convertView.findViewById(R.id.appzpb_item_retention_name);
            return holderView;
        }else{
            ItemHolderView holderView = new ItemHolderView();
            holderView.NameView = (TextView)convertView.findViewById(R.id.appzpb_item_retention_name);
            return holderView;
        }
    }

    @Override
    protected boolean bindView(int position, FrameAdapter.BaseViewHolder holder, Object object) {
        if(object instanceof RetentionItem){
            RetentionItem item = (RetentionItem)object;
            TitleHolderView holderView =(TitleHolderView)holder;
            holderView.NameView.setText(item.getName());
        }
        // Only String rows get text; any other object that is not a RetentionItem uses the content
        // layout but leaves its text view unchanged.
        if(object instanceof String){
            String str = (String)object;
            ItemHolderView holderView =(ItemHolderView)holder;
            holderView.NameView.setText(str);
        }
        //if you want to use bg color & press color,you can custom here
        return false;
    }

    /**
     * Marks a heading row; its name is the text shown for that row.
     */
    public static class RetentionItem{
        public RetentionItem(String name){
            this.name = name;
        }
        private String name;
        public void setName(String name){
            this.name = name;
        }
        public String getName(){
            return name;
        }
    }

    public static class TitleHolderView extends FrameAdapter.BaseViewHolder{
        public TextView NameView;
    }
    public static class ItemHolderView extends FrameAdapter.BaseViewHolder{
        public TextView NameView;
    }
}
