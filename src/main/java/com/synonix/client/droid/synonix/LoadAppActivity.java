/*
 * Drives the loading screen shown after the splash. It first checks the locally stored credentials
 * through AuthenticationDataDelegate. On success it hands the raw login response to AccountPieces
 * and runs MainDataDelegate over its default task queue. A successful load opens the main tab page
 * at index 0 and finishes this activity, a failed load asks the user to retry or exit, and a
 * failed authentication opens the login page and finishes. The template hooks stay empty because
 * onCreate starts the work directly.
 */
package com.synonix.client.droid.synonix;

import android.content.DialogInterface;
import android.os.Bundle;

import com.synonix.client.droid.synonix.component.AlStandardActivity;
import com.synonix.client.droid.synonix.delegate.data.AuthenticationDataDelegate;
import com.synonix.client.droid.synonix.delegate.data.MainDataDelegate;
import com.synonix.client.droid.synonix.entity.webservice.RequestEntity;
import com.synonix.client.droid.synonix.entity.webservice.ResponseEntity;
import com.synonix.client.droid.synonix.piece.AccountPieces;
import com.synonix.client.droid.synonix.router.AppRouter;
import com.synonix.client.droid.synonix.service.webservice.MizarWebAPI;
import com.cyvorio.droid.elmizar.util.UIUtil;

public class LoadAppActivity extends AlStandardActivity {

    /**
     * Kept as a field so the retry button can call loadData again on the same delegate and its
     * task queue.
     */
    private MainDataDelegate mMainDataDelegate;

    @Override
    protected int loadContentViewRes() {
        return R.layout.activity_loadapp;
    }

    @Override
    protected void initUIBegin() {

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarDisplay(false);

        // Runs after super.onCreate, so the layout and the empty init hooks have already run.
        doLoadTask();
    }

    private void doLoadTask() {

        // authenticate first
        AuthenticationDataDelegate auth = new AuthenticationDataDelegate(new AuthenticationDataDelegate.OnAuthenticationListener() {
            @Override
            public void onBeginHardWork() {
                beginLoading();
            }

            @Override
            public void onCompleted(boolean hardWorked, boolean success, ResponseEntity result) {
                // The loading dialog was shown only if the delegate reported hard work, so it is
                // dismissed only in that case.
                if (hardWorked) {
                    endLoading();
                }

                if (success) {
                    // start load data
                    logi("end to call auto-login");
                    logi("Login Result：" + result.getResultInfo());
                    // The raw response text stored under raw_rsp_txt is what AccountPieces
                    // processes for the authenticated user.
                    String rawrsptxt = (String)result.getRspParam("raw_rsp_txt");
                    AccountPieces.handleUserAuthencatedRsp(getApplicationContext(), rawrsptxt);

                    // start data loading
                    mMainDataDelegate = new MainDataDelegate(new MainDataDelegate.OnLoadDataListener() {
                        @Override
                        public void onBeginHardWork() {
                            beginLoading();
                        }

                        @Override
                        public void onPrepareRequest(MizarWebAPI api, RequestEntity req) {

                        }

                        @Override
                        public void update(MizarWebAPI api, ResponseEntity result, int index, int remainingCount) {
                            logi("mMainDataDelegate update index:" + index + " remaining" + remainingCount);
                        }

                        @Override
                        public void onCompleted(boolean success, int consumedCount, int remainingCount) {
                            logi("mMainDataDelegate onCompleted consumedCount:" + consumedCount + " remaining" + remainingCount);
                            // Unlike the authentication callback, this one ends loading whether or
                            // not hard work was reported.
                            endLoading();
                            handleOnLoadDataCompleted(success, consumedCount, remainingCount);
                        }
                    });

                    // Tasks must be set up before loadData runs them.
                    mMainDataDelegate.setupTasks(MainDataDelegate.buildDefaultTaskQueue());

                    mMainDataDelegate.loadData();
                } else {
                    // Authentication failed, so the login page opens and this activity finishes,
                    // keeping Back from returning here.
                    AppRouter.gotoLogin(getApplicationContext());
                    LoadAppActivity.this.finish();
                }
            }
        });
        auth.verifyLocalCertify();
    }

    /**
     * When success is true, the main tabs open at index 0. Otherwise a Yes/No dialog asks whether
     * to retry the interrupted load: retry reruns loadData on the kept delegate and exit finishes
     * the activity.
     */
    private void handleOnLoadDataCompleted(boolean success, int consumedCount, int remainingCount) {
        if (success) {
            AppRouter.gotoMainTabPage(getApplicationContext(), 0);
            finish();
        } else {
            UIUtil.confirmYesNo(this, null, "数据加载中断,是否重试?",
                    "重试", "退出",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mMainDataDelegate.loadData();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }
            );
        }
    }

    @Override
    protected void webServiceCallback(ResponseEntity result) {

    }

    @Override
    public void onBackPressed() {
        // back is ignored while loading
    }
}
