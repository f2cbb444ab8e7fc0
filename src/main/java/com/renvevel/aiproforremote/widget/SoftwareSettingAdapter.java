/*
 * Adapts a list of setting names into list rows that each show the name next to an icon. getView
 * reuses recycled rows through a ViewHolder kept in the row's tag, so each layout is inflated and
 * searched only once. The label comes from the list entry, and the icon is picked by row position.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforremote.unistrong.R;

import java.util.ArrayList;

public class SoftwareSettingAdapter extends BaseAdapter {
    /**
     * Built from the context given to the constructor and used only to inflate new rows in
     * getView.
     */
    private LayoutInflater minflater;
    /**
     * Held by reference, not copied, so the row count and labels follow whatever the caller's list
     * holds when the list view asks again.
     */
    ArrayList<String> mStrList;

    public SoftwareSettingAdapter(Context context,ArrayList<String> mList){
        super();
        mStrList = mList;
        minflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mStrList.size();
    }
    @Override
    public Object getItem(int position) {
        return mStrList.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the id carries no information about the item.
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row, so a row is inflated and its child
        // views are cached in a new holder stored as the tag; a recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            convertView = minflater.inflate(R.layout.softwaresetting_adapter_layout,null);
            viewHolder = new ViewHolder();
            viewHolder.text = (TextView)convertView.findViewById(R.id.softwaresetting_adapter_tv_settingname);
            viewHolder.imageSysmbol = (ImageView) convertView.findViewById(R.id.softwaresetting_adapter_iv_symbol);
            viewHolder.imageIcon = (ImageView)convertView.findViewById(R.id.softwaresetting_adapter_iv_icon);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.text.setText(mStrList.get(position));

        // Only positions 0 to 3 get an icon here; a recycled row at position 4 or later keeps the
        // icon it showed before.
        if(position == 0){
            viewHolder.imageIcon.setBackgroundResource(R.drawable.set_wifi);
        }else if(position == 1){
            viewHolder.imageIcon.setBackgroundResource(R.drawable.seting_common);
        }else if(position == 2){
            viewHolder.imageIcon.setBackgroundResource(R.drawable.seting_help);
        }else if(position == 3){
            viewHolder.imageIcon.setBackgroundResource(R.drawable.setting_about);
        }
        return convertView;
    }

    /**
     * Caches the child views looked up for one row, so findViewById runs only when that row is
     * first inflated.
     */
    class ViewHolder{
        public TextView text;
        public ImageView imageSysmbol;
        public ImageView imageIcon;
    }

}
