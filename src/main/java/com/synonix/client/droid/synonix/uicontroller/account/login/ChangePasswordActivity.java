/*
 * Screen for changing the signed-in user's password. Three text fields feed a commit button that
 * is enabled only while all three are non-empty. Pressing it first checks that the new password
 * matches its confirmation. On a match it sends a passwordChanging request with the user id and
 * the current and new passwords, starting a loading indicator that the matching response ends.
 * Success moves on to LoginActivity. A failed response or a JSON build error appears in one
 * reusable error dialog, while a mismatch appears inline and is cleared by the next edit.
 */
package com.synonix.client.droid.synonix.uicontroller.account.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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

public class ChangePasswordActivity extends AlStandardActivity {

    private EditText mEtCurrentPsw;
    private EditText mEtNewPsw;
    private EditText mEtNewPswConfirm;
    private Button mBtnCommit;
    private TextView mTvError;
    /**
     * Built on the first error and then reused with only its message replaced, so repeated
     * failures never stack several dialogs.
     */
    private Dialog mDialogError;

    @Override
    protected void initUIBegin() {
        setTitleBarDisplay(true);
        presentTitleBarText(getString(R.string.activity_title_change_password));
        showBarImgBackBtn(true);
        this.mTvError = (TextView) findViewById(R.id.tv_change_password_error);
        this.mEtCurrentPsw = (EditText) findViewById(R.id.et_change_password_current);
        this.mEtNewPsw = (EditText) findViewById(R.id.et_change_password_new);
        this.mEtNewPswConfirm = (EditText) findViewById(R.id.et_change_password_confirm);
        this.mBtnCommit = (Button) findViewById(R.id.btn_change_password);
        this.mBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleChangePsw();
            }
        });
        // Each of the three watchers hides the inline error before any edit and re-evaluates the
        // commit button after it, so a stale mismatch message disappears as soon as the user
        // types.
        this.mEtCurrentPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                hideErrorTextView();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCommitBtnState();
            }
        });
        this.mEtNewPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                hideErrorTextView();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCommitBtnState();
            }
        });
        this.mEtNewPswConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                hideErrorTextView();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCommitBtnState();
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
    protected int loadContentViewRes() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void webServiceCallback(ResponseEntity result) {
        // Responses for other APIs fall through untouched; only the passwordChanging branch ends
        // the loading indicator begun in sendChangePswRequest.
        logi("Result：" + result.getResultInfo());
        MizarWebAPI api = result.getMizarWebAPI();
        if (api == MizarWebAPI.passwordChanging) {
            endLoading();
            if (result.isSucess()) {
                jump2Next(LoginActivity.class);
            }
            else {
                String errorMessage = result.getErrorMsg();
                showErrorDialog(errorMessage);
            }
        }
    }

    /**
     * Only the first call passes the message to the builder; later calls set it on the existing
     * AlertDialog, which is why the field, typed as Dialog, is cast back. The OK button dismisses
     * through the field, which is assigned before the dialog can be shown.
     */
    private void showErrorDialog(String error) {
        if (this.mDialogError == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.login_dialog_error_title);
            builder.setMessage(error);
            builder.setPositiveButton(R.string.login_dialog_btn_ok, new DialogInterface.OnClickListener() {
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
     * Only the new password and its confirmation are compared. For example, "abc1" and "abc2" show
     * the not-same text inline and send nothing, while the current password is passed on
     * unchecked.
     */
    private void handleChangePsw() {
        boolean isValid = isPasswordInputSame();
        if (isValid == false) {
            String errorInfo = getString(R.string.register_error_password_not_same);
            showErrorText(errorInfo);
        } else {
            sendChangePswRequest();
        }
    }

    private void sendChangePswRequest() {
        logd("sendChangePswRequest():");
        logd("UserId:" + getCurrentUserId());
        // Started before the body is built so progress shows at once; the passwordChanging branch
        // of webServiceCallback ends it.
        beginLoading();
        RequestEntity requestEntity = new RequestEntity(MizarWebAPI.passwordChanging, 1);
        JSONObject jbody = new JSONObject();
        try {
            // The body is serialized to a JSON string and sent as the single "postbody" request
            // parameter.
            jbody.put("userId", getCurrentUserId());
            jbody.put("password", mEtCurrentPsw.getText().toString());
            jbody.put("newPassword", mEtNewPsw.getText().toString());
            requestEntity.addReqParam("postbody", jbody.toString());
            callWebService(requestEntity);
        } catch (JSONException e) {
            e.printStackTrace();
            showErrorDialog(getString(R.string.operation_failed));
        }
    }

    private String getCurrentUserId() {
        return CommonPropertyProvider.User.getUserId();
    }

    /**
     * Enablement depends only on the fields being non-empty, not on them matching; matching is
     * checked only on click.
     */
    private void updateCommitBtnState() {
        if (isPasswordValid()) {
            this.mBtnCommit.setEnabled(true);
        } else {
            this.mBtnCommit.setEnabled(false);
        }
    }

    private boolean isPasswordValid() {
        String password = mEtCurrentPsw.getText().toString();
        String newPsw = mEtNewPsw.getText().toString();
        String newPswConfirm = mEtNewPswConfirm.getText().toString();
        // Text is taken exactly as typed, so a single space counts as non-empty.
        return (!password.isEmpty()) && (!newPsw.isEmpty()) && (!newPswConfirm.isEmpty());
    }

    private boolean isPasswordInputSame() {
        return this.mEtNewPsw.getText().toString()
                .equals(this.mEtNewPswConfirm.getText().toString());
    }

    private void showErrorText(String error) {
        this.mTvError.setText(error);
        this.mTvError.setVisibility(View.VISIBLE);
    }

    private void hideErrorTextView() {
        // GONE rather than INVISIBLE, so the hidden message takes no layout space.
        if (this.mTvError != null) {
            this.mTvError.setVisibility(View.GONE);
        }
    }
}
