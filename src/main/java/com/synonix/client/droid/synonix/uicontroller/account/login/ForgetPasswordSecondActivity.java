/*
 * Runs the second step of password recovery: it reads the phone number, verification code and
 * serial number passed from ForgetPasswordActivity, collects a new password twice and sends all
 * four values in a passwordReset request. The OK button is enabled only while both password fields
 * hold text, and a click sends the request only if the two entries match exactly. The response
 * arrives in webServiceCallback, where success moves to LoginActivity through jump2Next and
 * failure shows the server's message in a reused error dialog.
 */
package com.synonix.client.droid.synonix.uicontroller.account.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.component.AlStandardActivity;
import com.synonix.client.droid.synonix.entity.webservice.RequestEntity;
import com.synonix.client.droid.synonix.entity.webservice.ResponseEntity;
import com.synonix.client.droid.synonix.service.webservice.MizarWebAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordSecondActivity extends AlStandardActivity implements View.OnClickListener {

    private static final String TAG = "ForgetPasswordSecondActivity";

    /**
     * Holds the phone number passed from the first step; it names the account whose password is
     * reset.
     */
    private String mStrUserName = "";
    private String mStrVerifiCode = "";

    /** 重置密码用的序列号，由上一页传入 */
    private String mStrSerialNumber = "";

    private TextView mTvError;

    private EditText mEtPassword;

    private EditText mEtPasswordConfirm;

    private Button mBtnOK;

    private Dialog mDialogError;

    /**
     * The layout and views are set up directly here, and the extras are read first so the stored
     * values are in place before any click can send a request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_second);
        getUserNameStr(getIntent());

        initView();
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
        logd("webServiceCallback>>result:" + result.getResultInfo());
        MizarWebAPI api = result.getMizarWebAPI();
        // Only passwordReset responses are handled; endLoading pairs with the beginLoading call in
        // handleReset.
        if (api == MizarWebAPI.passwordReset) {
            endLoading();
            if (result.isSucess()) {
                logi("Result：" + result.getResultInfo());
                jump2Next(LoginActivity.class);
            } else {

                String errorMessage = result.getErrorMsg();
                showErrorDialog(errorMessage);
            }
        }

    }

    /**
     * A missing extra makes getStringExtra return null, replacing the empty default.
     * JSONObject.put with a null value removes the key, so that field is then left out of the
     * request body. If the intent itself is null, the empty defaults stay.
     */
    private void getUserNameStr(Intent intent) {

        if (intent != null) {
            mStrUserName = intent.getStringExtra("extra_key_phone_number");
            mStrVerifiCode = intent.getStringExtra("extra_key_verfication_code");
            mStrSerialNumber = intent.getStringExtra("extra_key_serial_number");
        }

    }

    private void initView() {

        setTitleBarDisplay(true);
        showBarImgBackBtn(true);
        presentTitleBarText(getResources().getString(R.string.activity_title_forget_password));

        mBtnOK = (Button) findViewById(R.id.btn_forget_password_commit);
        mBtnOK.setOnClickListener(this);

        mTvError = (TextView) findViewById(R.id.tv_forget_password_second_error);
        mEtPassword = (EditText) findViewById(R.id.et_forget_password_second_new);
        mEtPasswordConfirm = (EditText) findViewById(R.id.et_forget_password_second_confirm);

        // Editing either password field hides the inline error before the change and recomputes
        // the OK state after it.
        mEtPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                hideErrorTextView();
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateOkBtnState();

            }
        });

        mEtPasswordConfirm.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                hideErrorTextView();
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateOkBtnState();

            }
        });

    }

    /**
     * The dialog is built once and later calls only swap its message, so repeated failures reuse a
     * single dialog.
     */
    private void showErrorDialog(String error) {
        if (mDialogError == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.login_dialog_error_title);
            builder.setMessage(error);
            builder.setPositiveButton(R.string.login_dialog_btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mDialogError.dismiss();
                }
            });

            mDialogError = builder.create();

        } else {
            ((AlertDialog) mDialogError).setMessage(error);
        }
        mDialogError.show();
    }

    private void closeErrorDialog() {
        if (mDialogError != null && mDialogError.isShowing()) {
            mDialogError.dismiss();
        }
    }

    private void hideErrorTextView() {
        if (mTvError != null) {
            mTvError.setVisibility(View.GONE);
        }
    }

    /**
     * OK is enabled only when both fields are non-empty; whether they match is checked on click.
     */
    private void updateOkBtnState() {
        if (isPasswordValid() && isPasswordAgainValid()) {
            mBtnOK.setEnabled(true);
        } else {
            mBtnOK.setEnabled(false);
        }
    }

    private boolean isPasswordValid() {
        String password = mEtPassword.getText().toString();

        if (!password.isEmpty()) {
            return true;
        }

        return false;
    }

    private boolean isPasswordAgainValid() {
        String password = mEtPasswordConfirm.getText().toString();

        if (!password.isEmpty()) {
            return true;
        }

        return false;
    }

    /**
     * Exact, case-sensitive comparison; for example, "abc1" and "abc1 " differ because of the
     * trailing space.
     */
    private boolean isPasswordInputSame() {
        return mEtPasswordConfirm.getText().toString().equals(mEtPassword.getText().toString());
    }

    /**
     * The new password is sent together with the phone number, code and serial number from the
     * previous step; the server alone decides whether they fit together.
     */
    private void handleReset() {
        logd("handleRegister():");
        logd("Phone:" + mStrUserName);
        logd("serialNumber:" + mStrSerialNumber);

        beginLoading();

        // RequestEntity gets 1 here, while the first step's requests use 2; the value is passed
        // through unchanged.
        RequestEntity requestEntity = new RequestEntity(MizarWebAPI.passwordReset, 1);
        JSONObject jbody = new JSONObject();
        try {
            jbody.put("phoneNumber", mStrUserName);
            jbody.put("password", mEtPassword.getText().toString());
            jbody.put("verificationCode", mStrVerifiCode);
            jbody.put("serialNumber", mStrSerialNumber);
            requestEntity.addReqParam("postbody", jbody.toString());

            callWebService(requestEntity);

        } catch (JSONException e) {
            e.printStackTrace();
            showErrorDialog(getString(R.string.forget_password_failed));
        }

    }

    /**
     * The inline error on this screen only ever carries the passwords-do-not-match message.
     */
    private void showError() {
        mTvError.setText(getResources().getString(R.string.register_error_password_not_same));
        mTvError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_forget_password_commit:
            // Matching is checked only at click time; a mismatch shows the inline error and sends
            // nothing.
            if (isPasswordInputSame()) {
                hideErrorTextView();
                handleReset();
            } else {
                showError();
            }

            break;

        default:
            break;
        }

    }

    @Override
    public void onBackPressed() {
        // Dismisses an open error dialog before the activity finishes, so the dialog does not stay
        // attached to a window that is going away.
        closeErrorDialog();
        super.onBackPressed();
    }

}
