/*
 * Adapts a list of strings to rows of the given layout, putting each string in the row's title
 * view and reusing recycled rows when given one.
 */
package com.synonix.client.droid.synonix.uicontroller.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.synonix.client.droid.synonix.R;

import java.util.List;

/**
 * One text per row of the About list.
 */
public class AboutAdapter extends ArrayAdapter {
    private List<String> mList;
    private int mResourceId;
    private Context mContext;

    public AboutAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
        mContext = context;
        mResourceId = resource;
        mList = objects;
    }

    @Override
    public int getCount() {
        // Counts the list that was passed in, so changes made to it elsewhere show up after
        // notifyDataSetChanged.
        return mList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated with no parent, so layout params from the item's root XML element are not
            // applied.
            view = LayoutInflater.from(mContext).inflate(mResourceId, null);
        }
        ((TextView) view.findViewById(R.id.tv_about_item_title)).setText(mList.get(position));
        return view;
    }
}
