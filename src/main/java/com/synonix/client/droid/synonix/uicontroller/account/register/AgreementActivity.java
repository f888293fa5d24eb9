/*
 * Shows the user agreement screen. Its layout comes from loadContentViewRes, and initUIBegin sets
 * up a title bar with a back button and the agreement title. Every other lifecycle hook and the
 * web-service callback are empty, so the screen loads no data and ignores any response.
 */
package com.synonix.client.droid.synonix.uicontroller.account.register;

import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.component.AlStandardActivity;
import com.synonix.client.droid.synonix.entity.webservice.ResponseEntity;

public class AgreementActivity extends AlStandardActivity {


    @Override
    protected int loadContentViewRes() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void initUIBegin() {
        setTitleBarDisplay(true);
        showBarImgBackBtn(true);
        presentTitleBarText(getResources().getString(R.string.activity_title_agreement));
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
    protected void loadData() {

    }

    @Override
    protected void webServiceCallback(ResponseEntity result) {

    }

}
