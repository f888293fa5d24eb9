/*
 * Runs the second registration step. It takes the phone number, verification code and serial
 * number passed from RegisterActivity, asks for a password twice and an invite code, and sends a
 * register request. Register is enabled once both password fields hold text, but the match is
 * checked only on click. A successful reply goes to AccountPieces with the phone number and
 * password, and then a MainDataDelegate runs the default task queue. When the queue completes,
 * success opens the main tab page and closes this screen, while failure offers a retry.
 */
package com.synonix.client.droid.synonix.uicontroller.account.register;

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
import com.synonix.client.droid.synonix.delegate.data.MainDataDelegate;
import com.synonix.client.droid.synonix.entity.local.LocalPropertyEntity;
import com.synonix.client.droid.synonix.entity.webservice.RequestEntity;
import com.synonix.client.droid.synonix.entity.webservice.ResponseEntity;
import com.synonix.client.droid.synonix.piece.AccountPieces;
import com.synonix.client.droid.synonix.router.AppRouter;
import com.synonix.client.droid.synonix.service.webservice.MizarWebAPI;
import com.synonix.client.droid.synonix.sharedzone.CommonPropertyProvider;
import com.cyvorio.droid.elmizar.util.UIUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPasswordInputActivity extends AlStandardActivity implements View.OnClickListener {
    private static final String TAG = "RegisterPasswordInputActivity";

    private EditText mEtPassword;
    private EditText mEtPasswordAgain;
    private EditText mEtInviteCode;

    private TextView mTvRegisterError;
    private Dialog mDialogRegisterError;

    private Button mBtnRegister;

    /**
     * These three values come from RegisterActivity's intent extras and are sent unchanged in the
     * register body.
     */
    private String mStrUserName = "";
    private String mStrVerifiCode = "";
    private String mStrSerialNumber = "";

    /**
     * Kept as a field so the retry button can call loadData again on the same delegate.
     */
    private MainDataDelegate mMainDataDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_password_input);
        // The extras are read before the views are set up.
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
        MizarWebAPI mizarwebapi = result.getMizarWebAPI();
        // Only register replies are handled; replies for any other API are ignored.
        if (mizarwebapi == MizarWebAPI.register) {
            // Closes the indicator opened in handleRegister.
            endLoading();
            if (result.isSucess()) {
                logi("Result：" + result.getResultInfo());
                // The raw reply text, the phone number from the intent and the password currently
                // typed are passed on together.
                String rawrsptxt = (String)result.getRspParam("raw_rsp_txt");
                AccountPieces.handleUserAuthencatedRsp(getApplicationContext(), rawrsptxt, mStrUserName, mEtPassword
                        .getText().toString());
                // 数据会在prepareMainData中load，此处不做无意义的工作了。
                prepareMainData();
            } else {
                String errorMessage = result.getErrorMsg();
                showErrorDialog(errorMessage);
            }

        }
    }

    private void prepareMainData() {
        // The listener ties the delegate's progress to this screen. onBeginHardWork opens the
        // loading indicator, update only logs the consumed and remaining counts, and onCompleted
        // closes the indicator before routing.
        mMainDataDelegate = new MainDataDelegate(new MainDataDelegate.OnLoadDataListener() {

            @Override
            public void onBeginHardWork() {
                beginLoading();
            }


            @Override
            public void onPrepareRequest(MizarWebAPI mizarWebAPI, RequestEntity req) {

            }

            @Override
            public void update(MizarWebAPI mizarWebAPI, ResponseEntity resp, int consumeCount, int remaining) {
                logi("mMainDataDelegate update index:" + consumeCount + " remaining" + remaining);
            }

            @Override
            public void onCompleted(boolean success, int consumeCount, int remaining) {
                logi("mMainDataDelegate onCompleted consumedCount:" + consumeCount + " remaining" + remaining);
                endLoading();
                handleOnLoadDataCompleted(success,consumeCount,remaining);
            }

        });

        // The default task queue is installed before loadData starts working through it.
        mMainDataDelegate.setupTasks(MainDataDelegate.buildDefaultTaskQueue());

        mMainDataDelegate.loadData();
    }

    private void handleOnLoadDataCompleted(boolean success, int consumeCount, int remaining) {
        // On success, the main tab page opens at index 0 and this screen finishes, so going back
        // does not return to registration.
        if(success) {
            AppRouter.gotoMainTabPage(getApplicationContext(),0);
            finish();
        } else {
            // On failure, the user is asked whether to retry. Retry reruns loadData on the same
            // delegate, and the other button only dismisses the dialog, leaving the user on this
            // screen.
            UIUtil.confirmYesNo(this, null, "数据加载中断,是否重试?", "重试", "退出",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // retry
                            mMainDataDelegate.loadData();
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }


    private void getUserNameStr(Intent intent) {
        // getStringExtra returns null for a missing key. Each field keeps its empty default only
        // when the intent itself is null.
        if (null != intent) {
            mStrUserName = intent.getStringExtra("extra_key_user_name");
            mStrVerifiCode = intent.getStringExtra("extra_key_verfication_code");
            mStrSerialNumber = intent.getStringExtra("extra_key_serial_number");
        }
    }

    private void initView() {
        setTitleBarDisplay(true);
        showBarImgBackBtn(true);
        presentTitleBarText(getResources().getString(R.string.title_activity_register));

        mBtnRegister = (Button) findViewById(R.id.btn_regist);
        mBtnRegister.setOnClickListener(this);
        mTvRegisterError = (TextView) findViewById(R.id.tv_register_password_error);
        mEtPassword = (EditText) findViewById(R.id.et_register_input_password);
        mEtPasswordAgain = (EditText) findViewById(R.id.et_register_input_password_again);
        mEtInviteCode = (EditText) findViewById(R.id.et_register_invite_code);
        // Editing either password field hides the mismatch error and re-checks the Register
        // button.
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
                updateRegistBtnState();
            }
        });
        mEtPasswordAgain.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                hideErrorTextView();
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegistBtnState();
            }
        });
    }


    private void showErrorDialog(String error) {
        // Built on first use and reused afterwards, with only its message replaced. The OK
        // listener dismisses it through the field.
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
        if (null != mTvRegisterError) {
            mTvRegisterError.setVisibility(View.GONE);
        }
    }

    private void updateRegistBtnState() {
        // Register is enabled as soon as both fields hold any text. For example, "abc" and "abd"
        // enable it, and onClick then catches the mismatch.
        if (!isPasswordValid() || !isPasswordAgainValid()) {
            mBtnRegister.setEnabled(false);
        } else {
            mBtnRegister.setEnabled(true);
        }
    }

    private boolean isPasswordValid() {
        String password = mEtPassword.getText().toString();
        if (password.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    private boolean isPasswordAgainValid() {
        String password = mEtPasswordAgain.getText().toString();
        if (password.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    private boolean isPasswordInputSame() {
        String passwordAgain = mEtPasswordAgain.getText().toString();
        String password = mEtPassword.getText().toString();
        // Compares the two fields exactly, including case.
        if (passwordAgain.equals(password)) {
            return true;
        } else {
            return false;
        }
    }

    private void handleRegister() {
        logd("handleRegister():");
        logd("Phone:" + mStrUserName);
        logd("serialNumber:" + mStrSerialNumber);
        logd("verificationCode:" + mStrVerifiCode);
        logd("inviteCode:" + mEtInviteCode.getText().toString());

        // The device UUID comes from the locally stored properties and is sent as deviceUUID.
        LocalPropertyEntity localProperty = CommonPropertyProvider.Local.getLocalProperty();

        String uuid= localProperty.getUUID();

        // Loading starts before the request, and the register branch of webServiceCallback ends
        // it.
        beginLoading();
        RequestEntity requestEntity = new RequestEntity(MizarWebAPI.register, 1);

        JSONObject jbody = new JSONObject();
        try {
            // JSONObject.put with a null value removes that key, so a missing intent extra leaves
            // its field out of the body.
            jbody.put("phoneNumber", mStrUserName);
            jbody.put("password", mEtPassword.getText().toString());
            jbody.put("inviteCode", mEtInviteCode.getText().toString());
            jbody.put("serialNumber", mStrSerialNumber);
            jbody.put("verificationCode", mStrVerifiCode);
            jbody.put("deviceUUID", uuid);
            jbody.put("userType", 1);
            requestEntity.addReqParam("postbody", jbody.toString());
            callWebService(requestEntity);
        } catch (JSONException e) {
            // On a JSON error the stack trace is printed, no request goes out, and the
            // register-failed dialog is shown.
            e.printStackTrace();
            showErrorDialog(getString(R.string.register_error_register_failed));
        }
    }

    private void showError() {
        // Always shows the password-mismatch message; the next edit of either password field hides
        // it again.
        mTvRegisterError.setText(getResources().getString(R.string.register_error_password_not_same));
        mTvRegisterError.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_regist:
                // Mismatched passwords stop here with the inline error, and no request is sent.
                if (!isPasswordInputSame()) {
                    showError();
                } else {
                    hideErrorTextView();
                    // 点击注册，发送请求，发送验证码，帐号，密码，和由服务器返回的序列号
                    handleRegister();

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Dismisses a visible error dialog before the default back handling leaves the screen.
        closeErrorDialog();
        super.onBackPressed();
    }
}
