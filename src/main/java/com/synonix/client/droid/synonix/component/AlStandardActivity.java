/*
 * Adds web service calls to the template activity. Requests go to MizarWebService with one shared
 * listener, and every response comes back through that listener. The listener handles the
 * cancelled case itself and passes every other response to the subclass's webServiceCallback.
 */
package com.synonix.client.droid.synonix.component;

import android.content.Context;
import android.os.Bundle;

import com.synonix.client.droid.synonix.entity.webservice.RequestEntity;
import com.synonix.client.droid.synonix.entity.webservice.ResponseEntity;
import com.synonix.client.droid.synonix.entity.webservice.ResultEntity;
import com.synonix.client.droid.synonix.service.webservice.MizarWebAPI;
import com.synonix.client.droid.synonix.service.webservice.MizarWebService;
import com.synonix.client.droid.synonix.service.webservice.OnMizarWebServiceReturnListener;
import com.synonix.client.droid.synonix.sharedzone.webservice.ErrorConstant;
import com.cyvorio.droid.elmizar.util.UIUtil;

public abstract class AlStandardActivity extends AlSimpleActivity {

    /**
     * Created at field initialization with this activity as its context, so it exists before
     * onCreate runs.
     */
    protected ServiceResultListener mServiceResultListener = new ServiceResultListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void callWebService(RequestEntity rqs) {
        // A null request never reaches the service. Instead, a synthetic reqTaskCancelled response
        // is built and sent through the same listener, so the caller sees the same handling as a
        // cancelled task.
        if (rqs == null) {
            ResponseEntity nullResult = new ResponseEntity(
                    MizarWebAPI.reqTaskCancelled,
                    -2,
                    new ResultEntity(false, ErrorConstant.ERROR_WEBREQ_TASK_CANCELLED, ErrorConstant.ErrorMsg.ERROR_WEBREQ_TASK_CANCELLED, null, null));
            mServiceResultListener.OnServiceReturn(nullResult);
        } else {
            MizarWebService.requestWebService(rqs, mServiceResultListener);
        }
    }

    protected abstract void webServiceCallback(ResponseEntity result);

    protected class ServiceResultListener implements OnMizarWebServiceReturnListener {

        private Context mContext;

        public ServiceResultListener(Context con) {
            mContext = con;
        }

        @Override
        public void OnServiceReturn(ResponseEntity result) {
            // A cancelled task ends the enclosing activity's loading dialog, logs an error and
            // shows a toast, without calling webServiceCallback; any other API goes to the default
            // branch.
            switch (result.getMizarWebAPI()) {
                case reqTaskCancelled: {
                    endLoading();
                    loge("API reqTaskCancelled");
                    UIUtil.showToastl(mContext, "API出现错误,请记录log并告知dve");
                    break;
                }
                default: {
                    webServiceCallback(result);
                }
            }
        }
    }
}
