/*
 * Binds a list of income entries into list rows, each showing an icon, a title and a value. The
 * entity holds the icon and title as resource ids, which are resolved through the stored context,
 * while the value is set as given. getView reuses recycled rows through a holder kept in the row's
 * tag. The row count and the entry for each position come from the list passed to the constructor,
 * which is also handed to the superclass.
 */
package com.synonix.client.droid.synonix.uicontroller.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.entity.local.ppmall.IncomeDetailInfoEntity;

import java.util.List;

public class IncomeAdapter extends ArrayAdapter {
    /**
     * This is the same list given to super. getCount reads its size and getView indexes it
     * directly, so any change to the list shows up in both.
     */
    private List<IncomeDetailInfoEntity> mList ;
    private int mResourceId;
    private Context mContext;

    public IncomeAdapter(Context context, int resource,  List<IncomeDetailInfoEntity> objects) {
        super(context, resource, objects);
        mContext = context;
        mResourceId = resource;
        mList = objects;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public int getPosition(Object item) {
        return super.getPosition(item);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View view;
        // A new row inflates the constructor's layout and caches its four child views in a holder
        // stored as the row's tag. A recycled row gets that holder back from its tag, so every id
        // looked up below must exist in that layout.
        if (convertView == null){
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(mResourceId, null);
            holder = new ViewHolder();
            holder.layout = (LinearLayout) view.findViewById(R.id.ll_income_item);
            holder.icon = (ImageView) view.findViewById(R.id.iv_income_item_icon);
            holder.title = (TextView) view.findViewById(R.id.tv_income_item_title);
            holder.value = (TextView) view.findViewById(R.id.tv_income_item_value);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder)view.getTag();
        }

        IncomeDetailInfoEntity incomeDetailInfoEntity = mList.get(position);

        // The icon and title are resource ids resolved through the context, while the value text
        // is used unchanged.
        holder.icon.setImageDrawable(mContext.getResources().getDrawable(incomeDetailInfoEntity.getIconId()));

        holder.title.setText(mContext.getString(incomeDetailInfoEntity.getTitleId()));
        holder.value.setText(incomeDetailInfoEntity.getValue());

        // The minimum height is read from a dimension resource and applied again on every bind,
        // whether the row is new or recycled.
        holder.layout.setMinimumHeight(mContext.getResources().getDimensionPixelSize(R.dimen.income_list_item_height));

        return view;
    }

    private class ViewHolder{
        LinearLayout layout;
        ImageView icon;
        TextView title;
        TextView value;
    }
}
