/*
 * Adapts a list of strings into rows that all use the same "no device" layout. Each row's text
 * view opens LinkAct when tapped. The strings set only how many rows there are; getView never
 * reads their values.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvevel.aiproforremote.activity.LinkAct;
import com.renvevel.aiproforremote.unistrong.R;

import java.util.ArrayList;

public class homeVideoAdapter extends BaseAdapter {
    private LayoutInflater minflater;
    ArrayList<String> mStrList;

    /**
     * Kept so that row click handlers can start LinkAct with the same context the adapter was
     * built with.
     */
    Context mcontext;

    public homeVideoAdapter(Context context,ArrayList<String> mList){
        super();
        mStrList = mList;
        minflater = LayoutInflater.from(context);
        mcontext = context;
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
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and ignores convertView, so rows are never recycled.
        View view = minflater.inflate(R.layout.lv_item_no_device, null);
        TextView tv = (TextView) view.findViewById(R.id.fragment_remote_tv_nodevice);

        // Each new row gets its own listener, and every row starts the same activity no matter
        // which position was tapped.
        tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, LinkAct.class);
                mcontext.startActivity(intent);
            }
        });

        return view;
    }


}
