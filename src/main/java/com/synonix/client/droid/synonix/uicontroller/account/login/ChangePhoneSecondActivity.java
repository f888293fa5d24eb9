/*
 * Second step of changing the phone number. The user types the new number twice, and the OK button
 * is enabled only while both fields are non-empty. Pressing it compares the two and, on a match,
 * sends a changePhone request with the user id and the new number. Unlike the sibling screens, it
 * sets its layout and wires its views directly in onCreate, leaving the base class's init hooks
 * empty. The changePhone response ends the loading indicator and either moves on to LoginActivity
 * or shows its message in a reusable error dialog, which is also dismissed on back.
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
import com.synonix.client.droid.synonix.sharedzone.CommonPropertyProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneSecondActivity extends AlStandardActivity implements
        View.OnClickListener {
    private static final String TAG = "ChangePhoneSecondActivity";

    private EditText mEtPhoneNumber;
    private EditText mEtPhoneNumberConfirm;
    private Button mBtnOK;
    private TextView mTvError;
    /**
     * Overwritten from the intent in onCreate; a missing extra reads as null there, so these empty
     * defaults survive only when there is no intent.
     */
    private String mStrUserName = "";
    private String mStrVerifiCode = "";
    private String mStrSerialNumber = "";
    private Dialog mDialogError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_second);
        getUserNameStr(getIntent());
        initView();
    }

    @Override
    protected int loadContentViewRes() {
        return 0;
    }

    @Override
    protected void webServiceCallback(ResponseEntity result) {
        logd("webServiceCallback>>result:" + result.getResultInfo());
        MizarWebAPI api = result.getMizarWebAPI();
        // Other APIs are ignored; this branch ends the indicator begun in handleChangePhone.
        if (api == MizarWebAPI.changePhone) {
            endLoading();
            if (result.isSucess()) {
                logi("Result：" + result.getResultInfo());
                jump2Next(LoginActivity.class);
            }
            else {
                String errorMessage = result.getErrorMsg();
                showErrorDialog(errorMessage);
            }
        }
    }

    /**
     * getStringExtra returns null for an absent key, so each field may end up null rather than
     * empty. The phone number and code keys match those ChangePhoneNumberActivity passes.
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
        presentTitleBarText(getResources().getString(
                R.string.activity_title_change_phone));
        this.mBtnOK = (Button) findViewById(R.id.btn_change_phone_commit);
        this.mBtnOK.setOnClickListener(this);
        this.mTvError = (TextView) findViewById(R.id.tv_change_phone_second_error);
        this.mEtPhoneNumber = (EditText) findViewById(R.id.et_change_phone_second_new);
        this.mEtPhoneNumberConfirm = (EditText) findViewById(R.id.et_change_phone_second_confirm);
        // The watchers hide the inline error before each edit and recompute the OK button after
        // it, so a mismatch message disappears once the user types.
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
                updateOkBtnState();
            }
        });
        this.mEtPhoneNumberConfirm.addTextChangedListener(new TextWatcher() {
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
                updateOkBtnState();
            }
        });
    }

    /**
     * The first error builds the dialog with its message; later errors replace only the message on
     * the same AlertDialog and show it again.
     */
    private void showErrorDialog(String error) {
        if (this.mDialogError == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.login_dialog_error_title);
            builder.setMessage(error);
            builder.setPositiveButton(R.string.login_dialog_btn_ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mDialogError.dismiss();
                        }
                    });
            this.mDialogError = builder.create();
        } else {
            ((AlertDialog) this.mDialogError).setMessage(error);
        }
        this.mDialogError.show();
    }

    /**
     * Dismisses only when the dialog has been built and is currently showing, so it is safe to
     * call before any error.
     */
    private void closeErrorDialog() {
        if (this.mDialogError != null && this.mDialogError.isShowing()) {
            this.mDialogError.dismiss();
        }
    }

    private void hideErrorTextView() {
        if (this.mTvError != null) {
            this.mTvError.setVisibility(View.GONE);
        }
    }

    private void updateOkBtnState() {
        if (isPhoneNumberValid() && isPhoneNumberConfirmValid()) {
            this.mBtnOK.setEnabled(true);
        } else {
            this.mBtnOK.setEnabled(false);
        }
    }

    private boolean isPhoneNumberValid() {
        String phoneNumber = mEtPhoneNumber.getText().toString();
        return !phoneNumber.isEmpty();
    }

    private boolean isPhoneNumberConfirmValid() {
        String phoneNumber = mEtPhoneNumberConfirm.getText().toString();
        return !phoneNumber.isEmpty();
    }

    /**
     * Exact string comparison with no trimming, so "138 0000" and "1380000" count as different.
     */
    private boolean isPhoneInputSame() {
        return this.mEtPhoneNumberConfirm.getText().toString()
                .equals(this.mEtPhoneNumber.getText().toString());
    }

    private String getCurrentUserId() {
        return CommonPropertyProvider.User.getUserId();
    }

    /**
     * The loading indicator starts first and is ended in webServiceCallback. The body carries only
     * userId and newPhoneNumber, serialized into the "postbody" parameter.
     */
    private void handleChangePhone() {
        logd("handleRegister():");
        logd("userId:" + getCurrentUserId());
        logd("newPhoneNumber:" + mEtPhoneNumber.getText().toString());
        beginLoading();
        RequestEntity requestEntity = new RequestEntity(MizarWebAPI.changePhone, 1);
        JSONObject jbody = new JSONObject();
        try {
            jbody.put("userId", getCurrentUserId());
            jbody.put("newPhoneNumber", mEtPhoneNumber.getText().toString());
            requestEntity.addReqParam("postbody", jbody.toString());
            callWebService(requestEntity);
        } catch (JSONException e) {
            e.printStackTrace();
            showErrorDialog(getString(R.string.forget_password_failed));
        }

    }

    /**
     * Shows a fixed resource message in the inline error view; the next edit in either field hides
     * it again.
     */
    private void showError() {
        this.mTvError.setText(getResources().getString(
                R.string.register_error_password_not_same));
        this.mTvError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change_phone_commit:
                // On a match the inline error is hidden before the request goes out; on a mismatch
                // nothing is sent.
                if (isPhoneInputSame()) {
                    hideErrorTextView();
                    handleChangePhone();
                } else {
                    showError();
                }
                break;
            default:
                break;
        }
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
    public void onBackPressed() {
        // The error dialog is dismissed before super finishes the activity, so it is not left
        // showing as the screen closes.
        closeErrorDialog();

        super.onBackPressed();
    }

}
