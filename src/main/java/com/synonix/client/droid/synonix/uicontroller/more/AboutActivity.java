/*
 * Builds a static About screen with a title bar, a line showing the app version name, and a list
 * of four fixed labels loaded from string resources. initUIBegin sets everything up in one pass
 * and calls initDatas to fill mDatas before the AboutAdapter is created over that same list.
 * Tapping any row hands AgreementActivity to loadNext. The web service callback and the other
 * lifecycle hooks are empty, so this screen sends no requests.
 */
package com.synonix.client.droid.synonix.uicontroller.more;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.synonix.client.droid.synonix.AlApp;
import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.component.AlStandardActivity;
import com.synonix.client.droid.synonix.entity.webservice.ResponseEntity;
import com.synonix.client.droid.synonix.sharedzone.CommonPropertyProvider;
import com.synonix.client.droid.synonix.uicontroller.account.register.AgreementActivity;
import com.synonix.client.droid.synonix.uicontroller.more.adapter.AboutAdapter;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends AlStandardActivity
{
    private ListView mListView;
    private List<String> mDatas;
    private AboutAdapter mAdapter;
    private TextView mTvAppVersion;

    @Override
    protected void webServiceCallback(ResponseEntity result) {

    }

    @Override
    protected int loadContentViewRes() {
        return R.layout.activity_about;
    }

    @Override
    protected void initUIBegin() {
        setTitleBarDisplay(true);
        showBarImgBackBtn(true);
        presentTitleBarText(getResources().getString(R.string.activity_title_about));
        mTvAppVersion = (TextView) findViewById(R.id.tv_about_app_version);

        // The about_app_verson resource is a format template, and String.format fills its
        // placeholder with the version name from CommonPropertyProvider.Local.
        String version = getString(R.string.about_app_verson);
        mTvAppVersion.setText(String.format(version,CommonPropertyProvider.Local.getAppVerName()));

        mListView = (ListView) findViewById(R.id.lv_about);
        initDatas();
        mAdapter = new AboutAdapter(AlApp.getAppContext(),R.layout.item_about,mDatas);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                loadNext(AgreementActivity.class);
            }
        });
    }

    /**
     * Creates the list once and clears it before adding, so a repeat call rebuilds the same four
     * labels instead of appending duplicates. The order of the adds is the order of the rows on
     * screen.
     */
    private void initDatas()
    {
        if(mDatas == null)
        {
            mDatas = new ArrayList<String>();
        }
        mDatas.clear();
        mDatas.add(getString(R.string.activity_title_company_introduction));
        mDatas.add(getString(R.string.activity_title_product_introduction));
        mDatas.add(getString(R.string.activity_title_agreement));
        mDatas.add(getString(R.string.activity_title_service_phone));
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
    protected void loadData() {

    }

    @Override
    protected void initEnd() {

    }
}
