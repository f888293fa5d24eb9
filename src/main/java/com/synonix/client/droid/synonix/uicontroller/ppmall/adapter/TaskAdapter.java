/*
 * Binds a list of task categories to list rows, each showing the category name, its first
 * activity's name and award text, a position-based icon and a claim button. getView inflates a row
 * only when no recycled view is passed in, keeps its child views in a ViewHolder stored as the
 * view tag, and rebinds every field on each call.
 */
package com.synonix.client.droid.synonix.uicontroller.ppmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.entity.local.ppmall.UserActivityRspEntity;

import java.util.List;

public class TaskAdapter extends ArrayAdapter {

    private Context mContext;
    private int mResourceId;
    /**
     * The same list passed to the superclass; getCount and getView read it directly, so the row
     * count follows its size.
     */
    private List<UserActivityRspEntity> mList;

    public TaskAdapter(Context context, int resource, List<UserActivityRspEntity> objects) {
        super(context, resource, objects);
        this.mContext = context;
        this.mResourceId = resource;
        this.mList = objects;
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
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(mContext);
            // Runs only for a fresh row; the holder built below is found again through the tag, so
            // findViewById is not repeated when the view is recycled.
            v = vi.inflate(mResourceId, null);
            ViewHolder vh = new ViewHolder();
            vh.categoryIcon = (ImageView) v.findViewById(R.id.iv_task_category_icon);
            vh.categoryName = (TextView) v.findViewById(R.id.tv_task_category_name);
            vh.activityName = (TextView) v.findViewById(R.id.tv_task_activity_name);
            vh.award = (TextView) v.findViewById(R.id.tv_task_award);
            vh.btnGetAward = (Button) v.findViewById(R.id.btn_task_get_award);
            v.setTag(vh);
        }
        ViewHolder holder = (ViewHolder) v.getTag();

        UserActivityRspEntity entity = mList.get(position);
        holder.categoryName.setText(entity.getCategotryName());
        // Only the first activity of a category is shown, so each entity needs a non-empty
        // activity list, or this get(0) throws.
        holder.activityName.setText(entity.getActivityEntityList().get(0).getActivityName());

        // The award of that first activity is substituted into the task_title_will_get format
        // string.
        String strAward = String.format(mContext.getString(R.string.task_title_will_get), entity.getActivityEntityList().get(0).getAwards());
        holder.award.setText(strAward);

        // The icon is chosen by row position; from the fourth category on, the three icons repeat.
        final int[] categoryIcons = new int[]{R.drawable.icon_task_wdrw_01, R.drawable.icon_task_wdrw_02, R.drawable.icon_task_wdrw_03};
        // For example, position 4 gives 4 % 3 = 1 and shows the second icon, as does position 1.
        holder.categoryIcon.setImageDrawable(mContext.getResources().getDrawable(categoryIcons[position % categoryIcons.length]));

        // The listener is replaced on every bind because row views are recycled. The disabled
        // state belongs to the view, not to the entity, so a rebound row starts enabled.
        holder.btnGetAward.setEnabled(true);
        final ViewHolder clickHolder = holder;
        // The click only shows a toast and disables this row's button; nothing is written to the
        // entity or sent elsewhere.
        holder.btnGetAward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "Get Award!", Toast.LENGTH_SHORT).show();
                clickHolder.btnGetAward.setEnabled(false);
            }
        });

        return v;
    }

    private class ViewHolder {
        ImageView categoryIcon;
        TextView categoryName;
        TextView activityName;
        TextView award;
        Button btnGetAward;
    }
}
