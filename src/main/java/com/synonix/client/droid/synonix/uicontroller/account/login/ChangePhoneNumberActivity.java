/*
 * Verifies a phone number before changing it. The user enters a number, asks for a code, then
 * submits the number with the code received. Asking for a code starts a 60-second countdown on the
 * request button and sends a getVerificationCode request. A successful reply stores a serial
 * number; a failed one stops the countdown and shows an error dialog. The next button, enabled
 * only while both fields are non-empty, checks the code length locally and then sends
 * checkVerificationCode; success opens ChangePhoneSecondActivity with the number and code as
 * extras. The countdown timer and the error dialog are each created once and reused.
 */
package com.synonix.client.droid.synonix.uicontroller.account.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.component.AlStandardActivity;
import com.synonix.client.droid.synonix.entity.account.ServiceResponseEntity;
import com.synonix.client.droid.synonix.entity.webservice.RequestEntity;
import com.synonix.client.droid.synonix.entity.webservice.ResponseEntity;
import com.synonix.client.droid.synonix.service.webservice.MizarWebAPI;
import com.synonix.client.droid.synonix.sharedzone.AppConstant;
import com.synonix.client.droid.synonix.sharedzone.CommonPropertyProvider;
import com.synonix.client.droid.synonix.util.inner.JRspDes11nFilter;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneNumberActivity extends AlStandardActivity implements
        View.OnClickListener {
    /**
     * Starts empty and is replaced only when a getVerificationCode reply parses to a non-null
     * entity; an unparsable reply leaves the previous value in place.
     */
    private String mStrSerialNumber = "";
    private Dialog mDialog;

    private EditText mEtPhoneNumber;
    private EditText mEtVerifiCode;
    private Button mBtnGetVerifiCode;
    private Button mBtnNext;
    private TextView mTvError;
    /**
     * Created on the first code request and kept, so later requests restart this same timer rather
     * than building a new one.
     */
    private TimeCount mTimeCount;

    @Override
    protected void initUIBegin() {
        setTitleBarDisplay(true);
        presentTitleBarText(getString(R.string.activity_title_change_phone));
        showBarImgBackBtn(true);
        this.mBtnGetVerifiCode = (Button) findViewById(R.id.btn_change_phone_get_identifing_code);
        this.mBtnNext = (Button) findViewById(R.id.btn_change_phone_next_stip);
        this.mEtPhoneNumber = (EditText) findViewById(R.id.et_change_phone_input);
        this.mEtVerifiCode = (EditText) findViewById(R.id.et_change_phone_identifying_code);
        this.mTvError = (TextView) findViewById(R.id.tv_change_phone_error);
        this.mBtnNext.setOnClickListener(this);
        this.mBtnGetVerifiCode.setOnClickListener(this);
        // The watchers hide the inline error before each edit and recompute the next button after
        // it. The get-code button is not tied to them and checks the phone field itself when
        // clicked.
        this.mEtPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                hideErrorTextView();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextBtnState();
            }
        });
        this.mEtVerifiCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                hideErrorTextView();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextBtnState();
            }
        });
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
    protected void onDestroy() {
        super.onDestroy();
        // A running countdown ends with the screen, so it no longer updates its views.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
    }

    @Override
    protected int loadContentViewRes() {
        return R.layout.activity_change_phone;
    }

    @Override
    protected void webServiceCallback(ResponseEntity result) {
        String errorMessage;
        MizarWebAPI api = result.getMizarWebAPI();
        if (api == MizarWebAPI.checkVerificationCode) {
            // Only the checkVerificationCode request started a loading indicator, so only this
            // branch ends it.
            endLoading();
            if (result.isSucess()) {
                startChangePhoneSecondActivity();
                logi("Result：" + result.getResultInfo());
            } else {
                // Stopping the countdown re-enables the get-code button, so the user can ask for a
                // fresh code at once instead of waiting out the 60 seconds.
                stopTimeCount();
                errorMessage = result.getErrorMsg();
                showErrorDialog(errorMessage);
            }
        } else if (api == MizarWebAPI.getVerificationCode) {
            // This request runs without a loading indicator; the countdown on the button is the
            // only feedback while it is pending.
            if (result.isSucess()) {
                logi("Result：" + result.getResultInfo());
                getSerialNumber(result);
            } else {
                stopTimeCount();
                errorMessage = result.getErrorMsg();
                showErrorDialog(errorMessage);
            }
        }
    }

    private void getSerialNumber(ResponseEntity result) {
        ServiceResponseEntity sre = JRspDes11nFilter
                .parseServiceRes(result);
        // The parse can yield null, in which case the stored serial number is simply left as it
        // was.
        if (sre != null) {
            this.mStrSerialNumber = sre.getSerialNumber();
        }
        logd("mStrSerialNumber:" + this.mStrSerialNumber);
    }

    /**
     * Passes the two field values as string key/value pairs; ChangePhoneSecondActivity reads them
     * back under the same keys.
     */
    private void startChangePhoneSecondActivity() {
        Class<ChangePhoneSecondActivity> c = ChangePhoneSecondActivity.class;
        String[] pairs1 = new String[]{"extra_key_phone_number",
                mEtPhoneNumber.getText().toString()};
        String[] pairs2 = new String[]{"extra_key_verfication_code",
                mEtVerifiCode.getText().toString()};
        loadNext(c, pairs1, pairs2);
    }

    private void updateNextBtnState() {
        if (isPhoneValid() && isVerifiCodeValid()) {
            this.mBtnNext.setEnabled(true);
        } else {
            this.mBtnNext.setEnabled(false);
        }
    }

    private boolean isPhoneValid() {
        String phone = mEtPhoneNumber.getText().toString();
        return !phone.isEmpty();
    }

    private boolean isVerifiCodeValid() {
        String verifiCode = mEtVerifiCode.getText().toString();
        return !verifiCode.isEmpty();
    }

    private void showError(String error) {
        this.mTvError.setText(error);
        this.mTvError.setVisibility(View.VISIBLE);
    }

    /**
     * The first error builds the dialog with its message; later errors only swap the message on
     * the same AlertDialog before showing it again.
     */
    private void showErrorDialog(String error) {
        if (this.mDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.login_dialog_error_title);
            builder.setMessage(error);
            builder.setPositiveButton(R.string.login_dialog_btn_ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mDialog.dismiss();
                        }
                    });
            this.mDialog = builder.create();
        } else {
            ((AlertDialog) this.mDialog).setMessage(error);
        }
        this.mDialog.show();

    }

    private void closeErrorDialog() {
        if (this.mDialog != null && this.mDialog.isShowing()) {
            this.mDialog.dismiss();
        }
    }

    private void hideErrorTextView() {
        if (this.mTvError != null) {
            this.mTvError.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // This activity is the listener for both buttons, so the clicked view's id picks the
        // action.
        switch (v.getId()) {
            case R.id.btn_change_phone_get_identifing_code:
                hideErrorTextView();
                // Empty input does not disable the get-code button, so emptiness is checked here
                // and reported inline without starting the countdown or sending anything.
                if (!isPhoneValid()) {
                    final String strError = getResources().getString(
                            R.string.register_error_phone_is_not_input);
                    showError(strError);
                }
                else {
                    getIdentifingCode();
                }
                break;
            case R.id.btn_change_phone_next_stip:
                checkPhoneAndIdentifingCode();
                break;
            default:
                break;
        }
    }

    private void checkPhoneAndIdentifingCode() {
        // The code must match AppConstant.LENGTH_VERIFICATION_CODE exactly; a code one character
        // short or long is rejected inline and no request is sent.
        if (AppConstant.LENGTH_VERIFICATION_CODE != mEtVerifiCode.getText().toString().length()) {
            final String strError = getResources().getString(
                    R.string.register_error_identifing_code_length);
            showError(strError);
        } else {
            checkIdentifingCode();
        }
    }

    private void checkIdentifingCode() {
        logd("checkIdentifingCode():");
        logd("Phone:" + mEtPhoneNumber.getText().toString());
        logd("VERIFICATION_CODE:" + mEtVerifiCode.getText().toString());
        beginLoading();
        RequestEntity requestEntity = new RequestEntity(MizarWebAPI.checkVerificationCode, 3);
        JSONObject jbody = new JSONObject();
        try {
            jbody.put("phoneNumber", mEtPhoneNumber.getText().toString());
            jbody.put("verificationCode", mEtVerifiCode.getText().toString());
            requestEntity.addReqParam("postbody", jbody.toString());
            callWebService(requestEntity);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON build failure here is reported to the user as an invalid code in the error
            // dialog.
            final String strError = getResources().getString(
                    R.string.register_error_identifing_code_invalid);
            showErrorDialog(strError);
        }

    }

    private void getIdentifingCode() {
        logd("getIdentifingCode():");
        logd("Phone:" + mEtPhoneNumber.getText().toString());
        // The countdown starts before the request is built, so the button is disabled from the
        // moment of the click; a failed reply undoes this through stopTimeCount.
        updateVerifiCodeBtnState();
        RequestEntity requestEntity = new RequestEntity(MizarWebAPI.getVerificationCode, 3);
        JSONObject jbody = new JSONObject();
        try {
            jbody.put("userId", CommonPropertyProvider.User.getUserId());
            jbody.put("phoneNumber", mEtPhoneNumber.getText().toString());
            final int PHONE_NUMBER_TYPE = 3;
            jbody.put("requestType", PHONE_NUMBER_TYPE);
            requestEntity.addReqParam("postbody", jbody.toString());
            callWebService(requestEntity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateVerifiCodeBtnState() {
        // 60 000 ms in total, ticking every 1 000 ms, gives about sixty one-second steps on the
        // button label.
        final long COUNT_MI_SECOND_IN_TOTAL = 60 * 1000;
        final long COUNT_MI_SECOND_IN_INTERVAL = 1 * 1000;
        if (this.mTimeCount == null) {

            this.mTimeCount = new TimeCount(COUNT_MI_SECOND_IN_TOTAL,
                    COUNT_MI_SECOND_IN_INTERVAL);// 构造CountDownTimer对象
        }
        // start() counts again from the full 60 seconds, whether the timer is new or reused.
        mTimeCount.start();
    }

    private void stopTimeCount() {
        // CountDownTimer.cancel() does not call onFinish, so the label and enabled state are
        // restored here by hand.
        if (this.mTimeCount != null) {
            this.mTimeCount.cancel();
        }
        this.mBtnGetVerifiCode
                .setText(getString(R.string.register_btn_title_get_identifing_code));
        this.mBtnGetVerifiCode.setEnabled(true);
    }

    /* 定义一个倒计时的内部类 */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            mBtnGetVerifiCode
                    .setText(getString(R.string.register_btn_title_get_identifing_code));
            mBtnGetVerifiCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Disabling on every tick keeps the button off for the whole run. The label shows
            // whole seconds by integer division; for example, 59 500 ms left gives 59.
            mBtnGetVerifiCode.setEnabled(false);
            String strBtnTitle = String.format(
                    getString(R.string.register_btn_title_get_identifing_code_count_down),
                    millisUntilFinished / 1000);
            mBtnGetVerifiCode.setText(strBtnTitle);
        }
    }
}
