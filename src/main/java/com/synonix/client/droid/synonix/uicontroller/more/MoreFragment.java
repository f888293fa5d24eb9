/*
 * Shows the More tab as a list of six icon-and-title entries and opens the screen that belongs to
 * a tapped entry. onLoadContentView finds the list, fills mDatas through initDatas, creates a
 * MoreAdapter over it and sets the tab title on the fragment's own title bar. A tap passes the row
 * position to the adapter's getActivity and hands the result to loadNext. The order of entries in
 * initDatas therefore decides which position each title holds when getActivity is asked.
 */
package com.synonix.client.droid.synonix.uicontroller.more;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.component.MainTabBaseFragment;
import com.synonix.client.droid.synonix.uicontroller.more.adapter.MoreAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreFragment extends MainTabBaseFragment
{
    private ListView mListView;
    private List<Map<String, Object>> mDatas;
    private MoreAdapter mAdapter;

    @Override
    protected void onPreInitFragment() {

    }

    /**
     * Stores the tab position under the "index" argument, so it travels with the fragment's
     * arguments.
     */
    public static MoreFragment newInstance(int index) {
        MoreFragment f = new MoreFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void onPostLoadContentView(View view, Bundle savedInstanceState) {

    }

    /**
     * Each row is a map holding a "key_title" string and a "key_icon" drawable resource id. The
     * list is cleared first, so a second call does not double the six rows.
     */
    private void initDatas()
    {
        if(mDatas == null)
        {
            mDatas = new ArrayList<Map<String,Object>>();
        }

        mDatas.clear();

        Map<String,Object> mapAccount = new HashMap<String,Object>();
        mapAccount.put("key_title",getString(R.string.activity_title_account));
        mapAccount.put("key_icon",R.drawable.icon_more_account);
        mDatas.add(mapAccount);

        Map<String,Object> mapIncome = new HashMap<String,Object>();
        mapIncome.put("key_title",getString(R.string.activity_title_income));
        mapIncome.put("key_icon",R.drawable.icon_more_income);
        mDatas.add(mapIncome);

        Map<String,Object> mapTask = new HashMap<String,Object>();
        mapTask.put("key_title",getString(R.string.activity_title_task));
        mapTask.put("key_icon",R.drawable.icon_more_task);
        mDatas.add(mapTask);

        Map<String,Object> mapAdvice = new HashMap<String,Object>();
        mapAdvice.put("key_title",getString(R.string.activity_title_advices));
        mapAdvice.put("key_icon",R.drawable.icon_more_advice);
        mDatas.add(mapAdvice);

        Map<String,Object> mapSettings = new HashMap<String,Object>();
        mapSettings.put("key_title",getString(R.string.activity_title_ppsettings));
        mapSettings.put("key_icon",R.drawable.icon_more_settings);
        mDatas.add(mapSettings);

        Map<String,Object> mapAbout = new HashMap<String,Object>();
        mapAbout.put("key_title",getString(R.string.activity_title_about));
        mapAbout.put("key_icon",R.drawable.icon_more_about);
        mDatas.add(mapAbout);
    }

    /**
     * Returns null when the given layout has no main_titlebar. Otherwise it hides the title image,
     * shows the text view, sets its text and returns that view.
     */
    protected TextView presentTitleBarText(View group,String title) {
        RelativeLayout mainTitleBar = (RelativeLayout)group.findViewById(R.id.main_titlebar);
        TextView barTitleTxt;
        if(mainTitleBar == null){
            barTitleTxt = null;
        }
        else{
            barTitleTxt = (TextView)group.findViewById(R.id.bar_title_txt);
            ImageView barTitleImg = (ImageView)group.findViewById(R.id.bar_title_img);
            barTitleImg.setVisibility(View.GONE);
            barTitleTxt.setVisibility(View.VISIBLE);
            barTitleTxt.setText(title);
        }
        return barTitleTxt;
    }

    @Override
    protected int onPreLoadContentView() {
        return R.layout.fragment_more;
    }

    @Override
    protected void onLoadContentView(View v) {
        mListView = (ListView) v.findViewById(R.id.lv_more);
        initDatas();
        mAdapter = new MoreAdapter(getContext(),R.layout.item_more,mDatas);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row index, from 0 for the account entry through 5 for the about
                // entry.
                loadNext(mAdapter.getActivity(position));
            }
        });
        presentTitleBarText(v,getString(R.string.title_section4));
    }

    @Override
    public void onHostTabChanged(int curIndex) {
        // Logs only when the newly selected tab is this fragment's own index; other tab changes
        // are ignored.
        if(curIndex == getIndexInHost()) {
            logi("onHostTabChanged:"+curIndex);
        }
    }

    @Override
    public void onHostPageScrollStateChanged(int state) {

    }
}
