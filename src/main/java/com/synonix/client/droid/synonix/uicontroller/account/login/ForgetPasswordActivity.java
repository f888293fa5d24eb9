/*
 * Runs the first step of password recovery: the user enters a phone number, asks for a
 * verification code, types it in, and moves on once the server accepts the pair. Both requests go
 * out through callWebService and come back in webServiceCallback, which tells them apart by the
 * response's MizarWebAPI value. Asking for a code starts a 60-second countdown that keeps the
 * request button disabled, and a failed request cancels it early. The serial number from a
 * successful code request is kept and handed, with the phone number and code, to
 * ForgetPasswordSecondActivity.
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
import com.synonix.client.droid.synonix.util.inner.JRspDes11nFilter;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends AlStandardActivity implements View.OnClickListener {

    private EditText mEtPhoneNumber;

    private EditText mEtVerifiCode;

    private Button mBtnGetVerifiCode;

    private Button mBtnNext;

    private TextView mTvError;

    private Dialog mDialog;

    /** 获取验证码时返回的序列号 */
    private String mStrSerialNumber = "";

    /**
     * Created on the first code request and reused for later ones rather than recreated; onDestroy
     * cancels it so no tick touches the views after the screen is gone.
     */
    private TimeCount mTimeCount;

    @Override
    protected int loadContentViewRes() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initUIBegin() {

        setTitleBarDisplay(true);
        presentTitleBarText(getString(R.string.activity_title_forget_password));
        showBarImgBackBtn(true);

        mBtnGetVerifiCode = (Button) findViewById(R.id.btn_forget_password_get_identifing_code);
        mBtnNext = (Button) findViewById(R.id.btn_forget_password_next_stip);
        mEtPhoneNumber = (EditText) findViewById(R.id.et_forget_password_phone);
        mEtVerifiCode = (EditText) findViewById(R.id.et_forget_password_identifying_code);
        mTvError = (TextView) findViewById(R.id.tv_forget_password_error);

        mBtnNext.setOnClickListener(this);
        mBtnGetVerifiCode.setOnClickListener(this);

        // Editing either field hides any shown inline error before the change and recomputes
        // whether Next is enabled after it.
        mEtPhoneNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                hideErrorTextView();
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextBtnState();

            }
        });

        // Same wiring as the phone field, so the Next state reflects both fields whichever one
        // changes.
        mEtVerifiCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                hideErrorTextView();
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextBtnState();

            }
        });

    }

    /**
     * Next is enabled only when both fields are non-empty; the code's exact length is not checked
     * here but on click, in checkPhoneAndIdentifingCode.
     */
    private void updateNextBtnState() {
        if (isPhoneValid() && isVerifiCodeValid()) {
            mBtnNext.setEnabled(true);
        } else {
            mBtnNext.setEnabled(false);
        }

    }

    /**
     * Only an empty string is rejected; any other text, including spaces or letters, counts as a
     * phone number here and is left for the server to judge.
     */
    private boolean isPhoneValid() {
        String phone = mEtPhoneNumber.getText().toString();
        if (!phone.isEmpty()) {
            return true;
        }

        return false;
    }

    private boolean isVerifiCodeValid() {
        String verifiCode = mEtVerifiCode.getText().toString();
        if (!verifiCode.isEmpty()) {
            return true;
        }

        return false;
    }

    /**
     * Inline error under the form; hideErrorTextView reverses it, and the field watchers call that
     * whenever either field is edited.
     */
    private void showError(String error) {
        mTvError.setText(error);
        mTvError.setVisibility(View.VISIBLE);
    }

    /**
     * The dialog is built once and then reused, with only its message swapped on later calls, so
     * repeated errors show the same dialog instead of creating another.
     */
    private void showErrorDialog(String error) {
        if (mDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.login_dialog_error_title);
            builder.setMessage(error);
            builder.setPositiveButton(R.string.login_dialog_btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    mDialog.dismiss();
                }
            });

            mDialog = builder.create();

        } else {
            ((AlertDialog) mDialog).setMessage(error);
        }
        mDialog.show();
    }

    private void closeErrorDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void hideErrorTextView() {
        if (mTvError != null) {
            mTvError.setVisibility(View.GONE);
        }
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
    public void onClick(View v) {
        switch (v.getId()) {
        // Only a non-empty phone number is required before asking for a code; the server's
        // response decides the rest.
        case R.id.btn_forget_password_get_identifing_code:
            hideErrorTextView();
            if (!isPhoneValid()) {
                showError(getResources().getString(R.string.register_error_phone_is_not_input));
            } else {
                getIdentifingCode();
            }

            break;

        // Next is enabled only while both fields hold text, so this path adds the exact
        // code-length check before anything is sent.
        case R.id.btn_forget_password_next_stip: {
            checkPhoneAndIdentifingCode();
            break;
        }
        default: {
            break;
        }
        }

    }

    private void checkPhoneAndIdentifingCode() {

        // Length counts characters as typed, spaces included; for example, a code one character
        // longer than LENGTH_VERIFICATION_CODE shows the length error and sends no request.
        int codeLength = mEtVerifiCode.getText().toString().length();
        // 验证码有效长度
        int validCodeLength = AppConstant.LENGTH_VERIFICATION_CODE;
        if (validCodeLength != codeLength) {
            showError(getResources().getString(R.string.register_error_identifing_code_length));
        } else {
            checkIdentifingCode();
        }

    }

    private void checkIdentifingCode() {
        logd("checkIdentifingCode():");
        logd("Phone:" + mEtPhoneNumber.getText().toString());

        // The loading state stays on until webServiceCallback handles the checkVerificationCode
        // response and calls endLoading.
        beginLoading();
        // The second argument is passed unchanged to RequestEntity; both requests on this screen
        // use 2, while the reset request on the next screen uses 1.
        RequestEntity requestEntity = new RequestEntity(MizarWebAPI.checkVerificationCode, 2);
        JSONObject jbody = new JSONObject();
        try {
            jbody.put("phoneNumber", mEtPhoneNumber.getText().toString());
            jbody.put("verificationCode", mEtVerifiCode.getText().toString());

            // The JSON body travels as a single string parameter named postbody, the same shape
            // the other requests here use.
            requestEntity.addReqParam("postbody", jbody.toString());
            callWebService(requestEntity);

        } catch (JSONException e) {
            e.printStackTrace();
            showErrorDialog(getString(R.string.register_error_identifing_code_invalid));
        }

    }

    /**
     * get Identifing code.
     */
    private void getIdentifingCode() {
        logd("getIdentifingCode():");
        logd("Phone:" + mEtPhoneNumber.getText().toString());

        // The countdown starts before the request is sent, so the button is locked while the
        // request is in flight; a failed response unlocks it through stopTimeCount. No loading
        // state is shown for this request, so the user can keep typing.
        updateVerifiCodeBtnState();

        RequestEntity requestEntity = new RequestEntity(MizarWebAPI.getVerificationCode, 2);
        JSONObject jbody = new JSONObject();
        try {
            jbody.put("userId", "");
            jbody.put("phoneNumber", mEtPhoneNumber.getText().toString());
            // 验证码类型：2 重置密码
            jbody.put("requestType", 2);

            requestEntity.addReqParam("postbody", jbody.toString());
            callWebService(requestEntity);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void updateVerifiCodeBtnState() {
        if (mTimeCount == null) {
            // 60 000 ms in total with a 1000 ms tick; integer division in onTick turns, say, 59
            // 850 ms left into 59 on the button.
            mTimeCount = new TimeCount(60 * 1000, 1000);
        }
        mTimeCount.start();
    }

    /**
     * 定义一个倒计时的内部类
     */
    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔

        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // CountDownTimer delivers the first tick right after start, so disabling here locks
            // the button from the start of each run.
            mBtnGetVerifiCode.setEnabled(false);
            // The string resource supplies the placeholder for the seconds; 42 700 ms left shows
            // 42 because the division truncates.
            String text = String.format(
                    ForgetPasswordActivity.this.getString(R.string.register_btn_title_get_identifing_code_count_down),
                    millisUntilFinished / 1000);
            mBtnGetVerifiCode.setText(text);

        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the original label and re-enables the button so another code can be
            // requested.
            mBtnGetVerifiCode.setText(ForgetPasswordActivity.this
                    .getString(R.string.register_btn_title_get_identifing_code));
            mBtnGetVerifiCode.setEnabled(true);
        }
    }

    @Override
    protected void webServiceCallback(ResponseEntity result) {

        // Both requests share this callback; the API value in the response picks the branch, and
        // responses for any other API are ignored.
        MizarWebAPI api = result.getMizarWebAPI();

        if (api == MizarWebAPI.checkVerificationCode) {
            // endLoading is called only in this branch because only the check request called
            // beginLoading.
            endLoading();
            if (result.isSucess()) {
                // To Reset password
                startForgetPasswordSecondActivity();
                logi("Result：" + result.getResultInfo());
            } else {
                String errorMessage = result.getErrorMsg();
                showErrorDialog(errorMessage);
            }
        } else if (api == MizarWebAPI.getVerificationCode) {
            if (result.isSucess()) {
                logi("Result：" + result.getResultInfo());
                // Only success stores a serial number; if this request fails or never ran, the
                // empty initial value is what the next screen receives.
                getSerialNumber(result);
            } else {
                // Cancels the countdown early so the user can ask for another code straight away.
                stopTimeCount();
                String errorMessage = result.getErrorMsg();
                showErrorDialog(errorMessage);
            }
        }

    }

    private void stopTimeCount() {
        // mTimeCount is created in updateVerifiCodeBtnState before any getVerificationCode request
        // goes out, so it exists by the time this runs from the callback.
        mTimeCount.cancel();
        mBtnGetVerifiCode.setText(getString(R.string.register_btn_title_get_identifing_code));
        mBtnGetVerifiCode.setEnabled(true);
    }

    private void getSerialNumber(ResponseEntity result) {
        // When parsing yields null, the serial number from any earlier successful request is kept.
        ServiceResponseEntity sre = JRspDes11nFilter.parseServiceRes(result);
        if (sre != null) {
            mStrSerialNumber = sre.getSerialNumber();
        }

        logd("mStrSerialNumber:" + mStrSerialNumber);
    }

    private void startForgetPasswordSecondActivity() {
        // Extras are passed as key/value pairs, and ForgetPasswordSecondActivity reads these three
        // keys by the same names, so renaming a key means changing both screens.
        loadNext(ForgetPasswordSecondActivity.class, new String[] { "extra_key_phone_number",
                mEtPhoneNumber.getText().toString() }, new String[] { "extra_key_verfication_code",
                mEtVerifiCode.getText().toString() }, new String[] { "extra_key_serial_number", mStrSerialNumber });

    }

}
