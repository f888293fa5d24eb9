/*
 * Builds the rows of the More tab from maps that hold a title and an icon id, and maps each row
 * position to the activity class it opens. The list and ROW_ACTIVITIES are matched only by index,
 * so rows must be supplied in the same order as that array.
 */
package com.synonix.client.droid.synonix.uicontroller.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.uicontroller.more.AboutActivity;
import com.synonix.client.droid.synonix.uicontroller.more.MyAccountActivity;
import com.synonix.client.droid.synonix.uicontroller.more.MyAdvicesActivity;
import com.synonix.client.droid.synonix.uicontroller.more.MyIncomeActivity;
import com.synonix.client.droid.synonix.uicontroller.more.PPSettingsActivity;
import com.synonix.client.droid.synonix.uicontroller.more.TaskActivity;

import java.util.List;
import java.util.Map;

/**
 * Rows of the More tab, each a map with "key_title" (String) and "key_icon" (drawable id). The
 * screen a row opens depends only on its position.
 */
public class MoreAdapter extends ArrayAdapter {
    /**
     * Six screens in row order; for example, position 1 opens MyIncomeActivity.
     */
    private static final Class<?>[] ROW_ACTIVITIES = {MyAccountActivity.class, MyIncomeActivity.class,
            TaskActivity.class, MyAdvicesActivity.class, PPSettingsActivity.class, AboutActivity.class};

    private List<Map<String, Object>> mList;
    private int mResourceId;
    private Context mContext;

    public MoreAdapter(Context context, int resource, List<Map<String, Object>> objects) {
        super(context, resource, objects);
        mContext = context;
        mResourceId = resource;
        mList = objects;
    }

    public Class<?> getActivity(int position) {
        // The lookup uses the position alone; a position of 6 or more throws
        // ArrayIndexOutOfBoundsException.
        return ROW_ACTIVITIES[position];
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(mResourceId, null);
        }
        // key_icon must hold an Integer and key_title a String. A missing icon fails when it is
        // unboxed, and a value of the wrong type fails the cast.
        Map<String, Object> row = mList.get(position);
        ((ImageView) view.findViewById(R.id.iv_more_item_icon)).setImageResource((Integer) row.get("key_icon"));
        ((TextView) view.findViewById(R.id.tv_more_item_title)).setText((String) row.get("key_title"));
        return view;
    }
}
