/*
 * Shows the income breakdown as six fixed rows, built from a cached server response instead of a
 * new request. initUIBegin binds the list to the shared mDatas list and then calls loadData.
 * loadData parses the cached JSON, pairs each award figure with an icon and a label, and refreshes
 * the adapter. The other lifecycle hooks and the web service callback do nothing.
 */
package com.synonix.client.droid.synonix.uicontroller.more;

import android.widget.ListView;

import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.component.AlStandardActivity;
import com.synonix.client.droid.synonix.entity.local.ppmall.IncomeDetailInfoEntity;
import com.synonix.client.droid.synonix.entity.local.ppmall.IncomeDetailRspEntity;
import com.synonix.client.droid.synonix.entity.webservice.ResponseEntity;
import com.synonix.client.droid.synonix.uicontroller.more.adapter.IncomeAdapter;
import com.synonix.client.droid.synonix.util.inner.JRspDes11nFilter;
import com.synonix.client.droid.synonix.util.inner.MainDataCacheHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the figures of the user's income detail, as preloaded under "getUserIncomeDetails".
 */
public class MyIncomeActivity extends AlStandardActivity {

    private ListView mListView;
    /**
     * Shared with IncomeAdapter, so it is changed in place and followed by notifyDataSetChanged
     * rather than replaced.
     */
    private List<IncomeDetailInfoEntity> mDatas = new ArrayList<IncomeDetailInfoEntity>();
    private IncomeAdapter mAdapter;

    @Override
    protected int loadContentViewRes() {
        return R.layout.activity_my_income;
    }

    @Override
    protected void initUIBegin() {
        setTitleBarDisplay(true);
        showBarImgBackBtn(true);
        presentTitleBarText(getString(R.string.activity_title_income));

        mListView = (ListView) findViewById(R.id.lv_income);
        mAdapter = new IncomeAdapter(this, R.layout.item_income, mDatas);
        mListView.setAdapter(mAdapter);
        loadData();
    }

    @Override
    protected void loadData() {
        // If nothing is cached under this key, the list stays empty and no message is shown.
        String rawRsp = MainDataCacheHelper.getCache("getUserIncomeDetails");
        if (rawRsp == null) {
            return;
        }
        IncomeDetailRspEntity detail = null;
        try {
            // The cached text must hold serviceResponse.detail as an object. Any other shape
            // throws JSONException, which is logged, and detail stays null.
            String detailString = new JSONObject(rawRsp).getJSONObject("serviceResponse").getJSONObject("detail").toString();
            detail = JRspDes11nFilter.deserializeEntity(detailString, IncomeDetailRspEntity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also covers a deserializer that returns null, so a bad response leaves the earlier rows
        // untouched.
        if (detail == null) {
            return;
        }
        // Clearing first keeps the row count at six even if loadData runs more than once.
        mDatas.clear();
        // The order of these adds is the order the rows appear in.
        mDatas.add(new IncomeDetailInfoEntity(R.drawable.icon_honme_07, R.string.income_title_task_awards, detail.getTaskAwards()));
        mDatas.add(new IncomeDetailInfoEntity(R.drawable.icon_honme_06, R.string.income_title_left_slide_awards, detail.getLeftSlideAwards()));
        mDatas.add(new IncomeDetailInfoEntity(R.drawable.icon_honme_06, R.string.income_title_right_slide_awards, detail.getRightSlideAwards()));
        mDatas.add(new IncomeDetailInfoEntity(R.drawable.icon_honme_06, R.string.income_title_flip_over_awards, detail.getFlipOverAwards()));
        mDatas.add(new IncomeDetailInfoEntity(R.drawable.icon_honme_08, R.string.income_title_invite_awards, detail.getInviteAwards()));
        mDatas.add(new IncomeDetailInfoEntity(R.drawable.icon_more_income, R.string.income_title_other_awards, detail.getOtherAwards()));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initUIState() {

    }

    @Override
    protected void initUIData() {

    }

    @Override
    protected void initUIEnd() {

    }

    @Override
    protected void initUIAction() {

    }

    @Override
    protected void initEnd() {

    }

    @Override
    protected void webServiceCallback(ResponseEntity result) {

    }
}
