/*
 * Runs the first registration step, from phone number and verification code to the agreement
 * check. Requesting a code starts a 60-second countdown that locks the request button, then sends
 * getVerificationCode. A successful reply stores the serial number, and a failed one stops the
 * countdown and shows an error dialog. The Next button stays disabled until that serial number, a
 * phone number, a code and the agreement tick are all present, and it is re-checked on every edit
 * or toggle. Next checks the code length locally, sends checkVerificationCode, and on success
 * opens the password step with phone, code and serial number.
 */
package com.synonix.client.droid.synonix.uicontroller.account.register;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.component.AlStandardActivity;
import com.synonix.client.droid.synonix.entity.account.ServiceResponseEntity;
import com.synonix.client.droid.synonix.entity.webservice.RequestEntity;
import com.synonix.client.droid.synonix.entity.webservice.ResponseEntity;
import com.synonix.client.droid.synonix.service.webservice.MizarWebAPI;
import com.synonix.client.droid.synonix.sharedzone.AppConstant;
import com.synonix.client.droid.synonix.uicontroller.MainTabActivityV2;
import com.synonix.client.droid.synonix.uicontroller.account.login.LoginActivity;
import com.synonix.client.droid.synonix.util.inner.JRspDes11nFilter;
import com.cyvorio.droid.elmizar.util.UIUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AlStandardActivity implements View.OnClickListener {
    private EditText mEtPhone;
    private EditText mEtIdentifingCode;
    private CheckBox mCbAgreement;
    private Button mBtnGetIdentifingCode;
    private Button mBtnNext;
    private Button mBtnSkip;
    private Button mBtnLogin; // 返回登录

    private TextView mTvRegisterError;
    private TextView mTvAgreement;

    /**
     * Built lazily on the first error and reused for every later one.
     */
    private Dialog mDialogRegisterError;

    /**
     * Created on the first code request and restarted for later ones; it is cancelled on a failed
     * request and in onDestroy.
     */
    private TimeCount mTimeCount; // count down timer

    /**
     * Serial number from the last successful code request. It stays empty until then, which keeps
     * Next disabled, and it is passed on to the password step.
     */
    private String mStrSerialNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initView runs, because every findViewById in initView reads
        // from it.
        setContentView(R.layout.activity_register_vertification_code);
        initView();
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
        return 0;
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
    protected void webServiceCallback(ResponseEntity result) {
        // Dispatches on the API the reply belongs to; replies for any other API are ignored.
        MizarWebAPI mizarwebapi = result.getMizarWebAPI();
        if (mizarwebapi == MizarWebAPI.checkVerificationCode) {
            // Closes the loading indicator opened by checkIdentifingCode, on success and failure
            // alike.
            endLoading();
            if (result.isSucess()) {
                startRegisterPasswordInputActivity();
                logi("Result：" + result.getResultInfo());

            } else {
                String errorMessage = result.getErrorMsg();
                showErrorDialog(errorMessage);
            }
        } else if (mizarwebapi == MizarWebAPI.getVerificationCode) {

            // The code request opens no loading indicator, so this branch has none to close.
            if (result.isSucess()) {
                logi("Result：" + result.getResultInfo());
                // The serial number is stored before updateNextBtnState, which needs it non-empty
                // to enable Next.
                getSerialNumber(result);
                UIUtil.showToasts(this, "验证码获取成功");
                updateNextBtnState();
            } else {
                // Unlocks the request button at once so the user can ask again. The timer exists
                // here because getIdentifingCode started it before sending this request.
                stopTimeCount();
                String errorMessage = result.getErrorMsg();
                showErrorDialog(errorMessage);
            }
        }
    }

    /**
     * Cancels the countdown and then restores the button itself, because a cancelled
     * CountDownTimer does not call onFinish.
     */
    private void stopTimeCount(){
        mTimeCount.cancel();
        mBtnGetIdentifingCode.setText(getString(R.string.register_btn_title_get_identifing_code));
        mBtnGetIdentifingCode.setEnabled(true);
    }
    private void getSerialNumber(ResponseEntity result) {
        // If parsing yields null, the previous serial number is kept. On a first request that is
        // the empty string, so Next stays disabled.
        ServiceResponseEntity sre = JRspDes11nFilter.parseServiceRes(result);
        if (null != sre) {
            mStrSerialNumber = sre.getSerialNumber();
        }
        logd("mStrSerialNumber:" + mStrSerialNumber);
    }

    private void initView() {
        setTitleBarDisplay(true);
        showBarImgBackBtn(true);
        presentTitleBarText(getResources().getString(R.string.title_activity_register));

        mTvRegisterError = (TextView) this.findViewById(R.id.tv_register_error);

        mBtnLogin =(Button) findViewById(R.id.btn_register_login);
        mBtnLogin.setOnClickListener(this);

        mEtPhone = (EditText) findViewById(R.id.et_register_phone);
        mEtIdentifingCode = (EditText) findViewById(R.id.et_register_identifying_code);
        mCbAgreement = (CheckBox) findViewById(R.id.checkbox_agreement);
        // Ticking the box clears the inline error, and toggling it either way re-checks Next.
        mCbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    hideErrorTextView();
                }
                updateNextBtnState();
            }
        });
        mTvAgreement = (TextView) findViewById(R.id.tv_agreement);

        mBtnGetIdentifingCode = (Button) findViewById(R.id.btn_register_get_identifing_code);
        mBtnNext = (Button) findViewById(R.id.btn_register_next_stip);
        mBtnSkip = (Button) findViewById(R.id.btn_register_skip);

        mBtnGetIdentifingCode.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mBtnSkip.setOnClickListener(this);
        mTvAgreement.setOnClickListener(this);


        // beforeTextChanged hides any inline error as soon as the user edits, and afterTextChanged
        // re-checks Next against the new text.
        mEtIdentifingCode.addTextChangedListener(new TextWatcher() {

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
        // Uses the same handling as the code field, so editing the phone also clears errors and
        // refreshes Next.
        mEtPhone.addTextChangedListener(new TextWatcher() {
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

    private void showError(String error) {
        // The inline error stays visible until the next edit, checkbox tick or code request hides
        // it.
        mTvRegisterError.setText(error);
        mTvRegisterError.setVisibility(View.VISIBLE);
    }

    private void showErrorDialog(String error) {
        // The OK listener dismisses the dialog through the field, which is already assigned by the
        // time the button can be clicked.
        if (null == mDialogRegisterError) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.login_dialog_error_title);
            builder.setMessage(error);
            builder.setPositiveButton(R.string.login_dialog_btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mDialogRegisterError.dismiss();
                }
            });
            mDialogRegisterError = builder.create();
        } else {
            // the dialog is reused, so refresh its message
            ((AlertDialog) mDialogRegisterError).setMessage(error);
        }
        mDialogRegisterError.show();
    }

    private void closeErrorDialog() {
        // Dismisses only when the dialog exists and is currently showing.
        if (null != mDialogRegisterError && mDialogRegisterError.isShowing()) {
            mDialogRegisterError.dismiss();
        }
    }

    private void hideErrorTextView() {
        // The null check keeps this callable even before initView has looked the view up.
        if (null != mTvRegisterError) {
            mTvRegisterError.setVisibility(View.GONE);
        }
    }

    private void updateNextBtnState() {
        // For example, with a phone and a code typed and the box ticked, Next still stays off
        // until a code request has succeeded and set the serial number.
        if (TextUtils.isEmpty(mStrSerialNumber) || !isPhoneValid() || !isIdentifingCodeValid() || !mCbAgreement.isChecked()) {
            mBtnNext.setEnabled(false);
        } else {
            mBtnNext.setEnabled(true);
        }
    }

    private boolean isPhoneValid() {
        String phone = mEtPhone.getText().toString();
        // Only emptiness is checked, so any non-empty text counts as a phone number here.
        if (phone.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    private boolean isIdentifingCodeValid() {
        String code = mEtIdentifingCode.getText().toString();
        // Only emptiness is checked here; the exact length rule is applied when Next is pressed.
        if (code.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register_get_identifing_code:
                hideErrorTextView();
                // A missing phone shows the inline error and sends nothing; otherwise the code
                // request goes out.
                if (!isPhoneValid()) {
                    showError(getResources().getString(R.string.register_error_phone_is_not_input));
                } else {
                    getIdentifingCode();
                }
                break;
            case R.id.tv_agreement:
                loadNext(AgreementActivity.class);
                break;
            case R.id.btn_register_next_stip:
                checkPhoneAndIdentifingCode();
                break;
            case R.id.btn_register_login:  // 返回登录
                jump2Next(LoginActivity.class);
                break;
            case R.id.btn_register_skip:
                jump2Next(MainTabActivityV2.class);
                break;
            default:
                break;
        }
    }


    // Obtain the verification code
    private void getIdentifingCode() {
        logd("getIdentifingCode():");
        logd("Phone:" + mEtPhone.getText().toString());
        // The countdown starts before the request is sent, so the button is locked while waiting.
        // The failure branch of webServiceCallback unlocks it again.
        updateVerifiCodeBtnState();
        RequestEntity requestEntity = new RequestEntity(MizarWebAPI.getVerificationCode, 2);

        JSONObject jbody = new JSONObject();
        try {
            // The body is sent as one JSON string under the postbody parameter, with an empty
            // userId and requestType 1.
            jbody.put("userId", "");
            jbody.put("phoneNumber", mEtPhone.getText().toString());
            jbody.put("requestType", 1);
            requestEntity.addReqParam("postbody", jbody.toString());
            callWebService(requestEntity);
        } catch (JSONException e) {
            // On a JSON error the stack trace is printed and no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * update Verification Code btn State
     */
    private void updateVerifiCodeBtnState() {
        if (mTimeCount == null) {
            // 60,000 ms in total with a 1,000 ms interval gives roughly one tick per second for a
            // minute.
            mTimeCount = new TimeCount(60000, 1000);
        }
        mTimeCount.start();
    }

    // check identifing code
    private void checkIdentifingCode() {
        logd("checkIdentifingCode():");
        logd("Phone:" + mEtPhone.getText().toString());
        logd("VERIFICATION_CODE:" + mEtIdentifingCode.getText().toString());
        // Opens the loading indicator that the checkVerificationCode branch of webServiceCallback
        // closes.
        beginLoading();
        RequestEntity requestEntity = new RequestEntity(MizarWebAPI.checkVerificationCode, 2);

        JSONObject jbody = new JSONObject();
        try {
            jbody.put("phoneNumber", mEtPhone.getText().toString());
            jbody.put("verificationCode", mEtIdentifingCode.getText().toString());

            requestEntity.addReqParam("postbody", jbody.toString());
            callWebService(requestEntity);
        } catch (JSONException e) {
            e.printStackTrace();
            showErrorDialog(getString(R.string.register_error_identifing_code_invalid));
        }
    }

    private void checkPhoneAndIdentifingCode() {
        // The length check runs before any network call. A code shorter or longer than
        // AppConstant.LENGTH_VERIFICATION_CODE only shows the inline error.
        if (AppConstant.LENGTH_VERIFICATION_CODE != mEtIdentifingCode.getText().toString().length()) {
            showError(getResources().getString(R.string.register_error_identifing_code_length));
        } else {
            checkIdentifingCode();
        }
    }

    private void startRegisterPasswordInputActivity() {
        Class<RegisterPasswordInputActivity> c = RegisterPasswordInputActivity.class;
        // These extra keys must match the ones RegisterPasswordInputActivity.getUserNameStr reads,
        // or the next screen receives nulls.
        String[] pairs1 = {"extra_key_user_name", mEtPhone.getText().toString()};
        String[] pairs2 = {"extra_key_verfication_code", mEtIdentifingCode.getText().toString()};
        String[] pairs3 = {"extra_key_serial_number", mStrSerialNumber};
        loadNext(c, pairs1, pairs2, pairs3);
    }

    private void changeRadioButtonState() {
        // Flips the checkbox. setChecked fires the listener set in initView when the state
        // changes, which refreshes Next.
        if (mCbAgreement.isChecked()) {
            mCbAgreement.setChecked(false);
        } else {
            mCbAgreement.setChecked(true);
        }
    }


    /**
     * Define a inner class to deal with the verification count down timer
     */
    private class TimeCount extends CountDownTimer {
        /**
         * The total length and tick interval are both in milliseconds and go straight to
         * CountDownTimer.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Disabling on every tick keeps the button locked for the whole countdown.
            mBtnGetIdentifingCode.setEnabled(false);
            // Shows whole seconds left, rounded down; for example 42,500 ms shows 42.
            String text = String.format(getString(R.string.register_btn_title_get_identifing_code_count_down), millisUntilFinished / 1000);
            mBtnGetIdentifingCode.setText(text);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the original title and re-enables the button once the full time has run
            // out.
            mBtnGetIdentifingCode.setText(getString(R.string.register_btn_title_get_identifing_code));
            mBtnGetIdentifingCode.setEnabled(true);
        }
    }

}
