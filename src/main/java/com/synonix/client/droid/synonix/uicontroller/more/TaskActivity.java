/*
 * Fetches the user's activity list from the server and shows it in a list. initUIBegin binds the
 * adapter to mDatas and calls loadData, which sends the activity request with the current user id
 * and shows the loading state. webServiceCallback ends that state, shows a toast on failure, and
 * otherwise replaces the rows with the parsed response.
 */
package com.synonix.client.droid.synonix.uicontroller.more;

import android.widget.ListView;

import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.component.AlStandardActivity;
import com.synonix.client.droid.synonix.entity.local.ppmall.UserActivityRspEntity;
import com.synonix.client.droid.synonix.entity.webservice.RequestEntity;
import com.synonix.client.droid.synonix.entity.webservice.ResponseEntity;
import com.synonix.client.droid.synonix.service.webservice.MizarWebAPI;
import com.synonix.client.droid.synonix.sharedzone.CommonPropertyProvider;
import com.synonix.client.droid.synonix.uicontroller.ppmall.adapter.TaskAdapter;
import com.synonix.client.droid.synonix.util.inner.JRspDes11nFilter;
import com.cyvorio.droid.elmizar.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's activities (tasks) by category, as the server returns them.
 */
public class TaskActivity extends AlStandardActivity {

    /**
     * Owned here and shared with TaskAdapter; only its contents change, so the adapter always
     * points at the same list.
     */
    private List<UserActivityRspEntity> mDatas = new ArrayList<UserActivityRspEntity>();
    private TaskAdapter mAdapter;

    @Override
    protected int loadContentViewRes() {
        return R.layout.activity_task;
    }

    @Override
    protected void initUIBegin() {
        setTitleBarDisplay(true);
        showBarImgBackBtn(true);
        presentTitleBarText(getString(R.string.activity_title_task));

        ListView listView = (ListView) findViewById(R.id.lv_task);
        mAdapter = new TaskAdapter(this, R.layout.item_task, mDatas);
        listView.setAdapter(mAdapter);
        loadData();
    }

    @Override
    protected void loadData() {
        RequestEntity requestEntity = new RequestEntity(MizarWebAPI.activity, 1);
        requestEntity.addReqParam("userId", CommonPropertyProvider.User.getUserId());
        // The loading state is started just before the call; webServiceCallback is where it ends.
        beginLoading();
        callWebService(requestEntity);
    }

    @Override
    protected void webServiceCallback(ResponseEntity result) {
        // Loading ends before the success check, so a failed call does not leave the indicator
        // showing.
        endLoading();
        if (!result.isSucess()) {
            UIUtil.showToasts(this, result.getErrorMsg());
            return;
        }
        // Clearing first means a repeated load replaces rows instead of appending them. A failed
        // call returns above and keeps the previous rows.
        mDatas.clear();
        mDatas.addAll(JRspDes11nFilter.parseTaskServiceRsp(result));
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
}
