/*
 * Drives a username and password login screen. Edit-field watchers enable the login button once
 * both fields pass validation, and a click sends a JSON login request whose reply returns through
 * webServiceCallback. On success the raw response and the typed credentials go to AccountPieces,
 * then prepareMainData runs a MainDataDelegate task queue; its completion either opens the main
 * tab page and finishes or offers a retry. Error code 601 diverts to UserLoginRouter, which checks
 * the same credentials again and rejoins that success path. View fields are assigned in initView,
 * reached through initUIBegin, and the other methods rely on that having run.
 */
package com.synonix.client.droid.synonix.uicontroller.account.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.component.AlStandardActivity;
import com.synonix.client.droid.synonix.delegate.data.MainDataDelegate;
import com.synonix.client.droid.synonix.entity.local.LocalPropertyEntity;
import com.synonix.client.droid.synonix.entity.webservice.RequestEntity;
import com.synonix.client.droid.synonix.entity.webservice.ResponseEntity;
import com.synonix.client.droid.synonix.piece.AccountPieces;
import com.synonix.client.droid.synonix.router.AppRouter;
import com.synonix.client.droid.synonix.router.UserLoginRouter;
import com.synonix.client.droid.synonix.service.webservice.MizarWebAPI;
import com.synonix.client.droid.synonix.sharedzone.AppConstant;
import com.synonix.client.droid.synonix.sharedzone.CommonPropertyProvider;
import com.synonix.client.droid.synonix.uicontroller.account.register.RegisterActivity;
import com.cyvorio.droid.elmizar.util.SharedPrefUtil;
import com.cyvorio.droid.elmizar.util.UIUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The init hooks, loading indicator, logging and callWebService are inherited rather than defined
 * here; this class also serves as the click listener for the views it wires.
 */
public class LoginActivity extends AlStandardActivity implements View.OnClickListener {
    /**
     * Built anew on each prepareMainData call and kept in a field so the retry dialog can call
     * loadData again on the same delegate and task queue.
     */
    private MainDataDelegate mMainDataDelegate;

    /**
     * Both edit fields are read again when a response arrives, so the credentials passed to
     * AccountPieces are the field contents at callback time, not at send time.
     */
    private EditText mEtUserName;
    private EditText mEtPassword;
    private Button mBtnLogin;
    private TextView mTvLoginError;

    private LinearLayout mLinLoginWeChat;
    private LinearLayout mLinLoginQq;
    private LinearLayout mLinLoginWeBo;
    private CheckBox mCbPasswordVisible;

    private void fillTestAccount() {
    }

    /**
     * Only login responses are handled, and each one first ends the loading indicator that
     * sendLoginRequest started. On success, main data loading begins only after AccountPieces has
     * processed the response. On failure the error code picks the branch shown below.
     */
    @Override
    protected void webServiceCallback(ResponseEntity result) {
        MizarWebAPI api = result.getMizarWebAPI();
        logi("webServiceCallback:" + api);

        if (api == MizarWebAPI.login) {
            endLoading();
            if (result.isSucess()) {
                logi("end to call login");
                logi("Login Result：" + result.getResultInfo());

                // The cast expects a String under "raw_rsp_txt"; any other type there would throw
                // ClassCastException.
                String rawrsptxt = (String) result.getRspParam("raw_rsp_txt");
                AccountPieces.handleUserAuthencatedRsp(getApplicationContext(), rawrsptxt, mEtUserName.getText().toString(), mEtPassword.getText().toString());
                prepareMainData();
            } else {
                logi("error code:" + result.getResult().getError().getCode());
                logi("Error Result：" + result.getResultInfo());
                // 601: the user has to be verified through the login router
                if (result.getResult().getError().getCode().equalsIgnoreCase("601")) {
                    checkHKUser();
                } else {
                    // The message may be null or empty; showLoginErrorDialog then falls back to
                    // the generic failure text.
                    String errorMessage = result.getErrorMsg();
                    showLoginErrorDialog(errorMessage);
                }

            }
        } else {
            logw("unknow api called");
        }
    }

    /**
     * Handles code 601 by showing loading again and passing the typed credentials to
     * UserLoginRouter.route. The callback ends loading, then either repeats the success steps of
     * webServiceCallback with the router's raw response or shows a fixed failure message in the
     * same error dialog.
     */
    private void checkHKUser() {
        beginLoading();
        UserLoginRouter.route(getApplicationContext(),
                new UserLoginRouter.OnRouteListener() {
                    @Override
                    public void onRouteComplete(boolean success, String rawRsp) {
                        endLoading();
                        logi("UserLoginRouter.route:" + success + " rsp:" + rawRsp);
                        if (success) {
                            AccountPieces.handleUserAuthencatedRsp(getApplicationContext(), rawRsp, mEtUserName.getText().toString(), mEtPassword.getText().toString());
                            prepareMainData();
                        } else {
                            showLoginErrorDialog("用户验证失败");
                        }
                    }
                }, mEtUserName.getText().toString(), mEtPassword.getText().toString());
    }

    /**
     * Each call replaces the delegate, loads the default task queue and starts it. onBeginHardWork
     * shows loading and onCompleted hides it before handing the outcome to
     * handleOnLoadDataCompleted. onPrepareRequest leaves requests as built, and update only logs
     * progress.
     */
    private void prepareMainData() {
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
                endLoading();
                handleOnLoadDataCompleted(success, consumedCount, remainingCount);
            }
        });
        mMainDataDelegate.setupTasks(MainDataDelegate.buildDefaultTaskQueue());
        mMainDataDelegate.loadData();
    }

    /**
     * On success it opens the main tab page and finishes, so going back does not return to login.
     * On failure a yes/no dialog appears: the first listener reruns loadData on the same delegate,
     * whose onCompleted leads back here, and the second finishes the activity.
     */
    private void handleOnLoadDataCompleted(boolean success, int consumedCount, int remainingCount) {
        if (success) {
            AppRouter.gotoMainTabPage(getApplicationContext(), 0);
            finish();
        } else {
            UIUtil.confirmYesNo(
                    LoginActivity.this, null, "数据加载中断,是否重试?", "重试", "退出"
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mMainDataDelegate.loadData();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        }
    }

    @Override
    protected int loadContentViewRes() {
        // This layout must contain login_root, login_content and every id looked up in initView; a
        // missing one makes findViewById return null and the following call throw.
        return R.layout.activity_login;
    }

    @Override
    protected void initUIBegin() {
        initView();
    }

    @Override
    protected void initUIState() {
        // Ensures the form is visible with no splash background before any prefilling.
        splash(false);
        // set user name if exist
        LocalPropertyEntity localProperty = CommonPropertyProvider.Local.getLocalProperty();
        // With no stored property, both fields stay empty. Otherwise the last username is restored
        // and focus moves to the password, so only the password needs typing. setText also fires
        // the username watcher, which updates the button state.
        if (localProperty != null) {
            mEtUserName.setText(localProperty.getLastUsername());
            mEtPassword.requestFocus();
        }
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
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * With true, the content is hidden with INVISIBLE, which keeps its layout space, and the root
     * shows the splash drawable. With false, background resource 0 removes any background and the
     * content is shown again.
     */
    private void splash(boolean splash) {
        RelativeLayout root = (RelativeLayout) findViewById(R.id.login_root);
        ViewGroup content = (ViewGroup) findViewById(R.id.login_content);
        if (splash) {
            content.setVisibility(View.INVISIBLE);
            root.setBackgroundResource(R.drawable.splash);
        } else {
            root.setBackgroundResource(0);
            content.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets up the title bar and binds every view used elsewhere. The title bar's right text view
     * may be absent, hence the null check. Views are bound before the watchers are attached,
     * because the watchers touch mTvLoginError and mBtnLogin.
     */
    private void initView() {
        setTitleBarDisplay(true);
        presentTitleBarText(getResources().getString(R.string.title_activity_login));
        TextView rightTxt = getBarRightTxt();
        if (rightTxt != null) {
            rightTxt.setVisibility(View.VISIBLE);
            rightTxt.setOnClickListener(this);
        }


        mCbPasswordVisible = (CheckBox) findViewById(R.id.cb_password_visible);
        mCbPasswordVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                logd("mCbPasswordVisible>>isChecked:" + isChecked);
                updatePasswordVisible(isChecked);
            }
        });

        /** 微信登录 **/
        mLinLoginWeChat = (LinearLayout) findViewById(R.id.linlay_login_wechat);
        mLinLoginWeChat.setOnClickListener(this);
        /** QQ登录 **/
        mLinLoginQq = (LinearLayout) findViewById(R.id.linlay_login_qq);
        mLinLoginQq.setOnClickListener(this);
        /** 新浪登录 **/
        mLinLoginWeBo = (LinearLayout) findViewById(R.id.linlay_login_weibo);
        mLinLoginWeBo.setOnClickListener(this);
        /** 快速注册 **/
        TextView tvFastPhoneRegister = (TextView) findViewById(R.id.tv_phone_register);
        tvFastPhoneRegister.setOnClickListener(this);

        TextView forgetPassword = (TextView) findViewById(R.id.tv_forget_password);
        // Wrapping the string resource in <u> tags and parsing it with Html.fromHtml renders the
        // link text underlined.
        forgetPassword.setText(Html.fromHtml("<u>" + getResources().getString(R.string.login_forget_password_title) + "</u>"));
        forgetPassword.setOnClickListener(this);

        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mBtnLogin.setOnClickListener(this);

        mTvLoginError = (TextView) findViewById(R.id.tv_login_error);
        mEtUserName = (EditText) findViewById(R.id.et_login_input_phone);
        mEtPassword = (EditText) findViewById(R.id.et_login_input_password);
        // Any edit hides the inline error before the text changes, and after the change the
        // button's enabled state is recomputed from both fields. Until the first edit or the
        // prefill, the button keeps its layout-defined state.
        mEtUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                hideErrorTextView();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginBtnState();
            }
        });
        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                hideErrorTextView();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginBtnState();
            }
        });

        fillTestAccount();
    }

    /**
     * HideReturnsTransformationMethod shows the characters in plain text, and
     * PasswordTransformationMethod masks them.
     */
    private void updatePasswordVisible(boolean isChecked) {
        if (isChecked) {//如果选中，显示密码
            mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {//否则隐藏密码
            mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        mEtPassword.setSelection(mEtPassword.getText().length());//将光标移至文字末尾
    }

    @Override
    public void onClick(View v) {
        // A view whose id matches no case is ignored.
        switch (v.getId()) {
            case R.id.btn_login:
                handleLogin();
                break;
            case R.id.tv_phone_register:
                jump2Next(RegisterActivity.class);
                break;
            case R.id.tv_forget_password:
                // Clears any inline error first, so it is gone when the user comes back from the
                // reset screen.
                hideErrorTextView();
                jump2Next(ForgetPasswordActivity.class);
                break;
        }
    }

    private void handleLogin() {
        sendLoginRequest();
    }

    /**
     * Starts the loading indicator, then serializes the credentials and device UUID into JSON and
     * attaches it as the "postbody" parameter of a login request. The reply arrives in
     * webServiceCallback, which matches it on MizarWebAPI.login.
     */
    private void sendLoginRequest() {
        logd("sendLoginRequest():");
        logd("UserName:" + mEtUserName.getText().toString());

        LocalPropertyEntity localProperty = CommonPropertyProvider.Local.getLocalProperty();
        // The stored local property's UUID is sent as deviceUUID; with none stored, no UUID is sent.
        String uuid = localProperty == null ? null : localProperty.getUUID();

        beginLoading();
        RequestEntity requestEntity = new RequestEntity(MizarWebAPI.login, 1);
        JSONObject jbody = new JSONObject();
        try {
            jbody.put("userName", mEtUserName.getText().toString());
            jbody.put("password", mEtPassword.getText().toString());
            jbody.put("deviceUUID", uuid);

            requestEntity.addReqParam("postbody", jbody.toString());

            logi("begin to call login");
            callWebService(requestEntity);

        } catch (JSONException e) {
            e.printStackTrace();
            showLoginErrorDialog(getString(R.string.login_error_failed));
        }
    }

    /**
     * A null or empty message is replaced with login_error_failed. The dialog's only button
     * dismisses it and triggers no other action.
     */
    private void showLoginErrorDialog(String error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.login_dialog_error_title);
        builder.setMessage((error == null || error.isEmpty()) ? getString(R.string.login_error_failed) : error);
        builder.setPositiveButton(R.string.login_dialog_btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void showErrorText(String error) {
        mTvLoginError.setText(error);
        mTvLoginError.setVisibility(View.VISIBLE);
    }

    /**
     * The null check lets this run safely even before initView has assigned the view.
     */
    private void hideErrorTextView() {
        if (mTvLoginError != null) {
            mTvLoginError.setVisibility(View.GONE);
        }
    }

    /**
     * The button is enabled only while both checks pass. With a minimum of N, a password of N
     * characters enables it and one of N-1 characters disables it.
     */
    private void updateLoginBtnState() {
        if (isUserNameValid() && isPasswordValid()) {
            mBtnLogin.setEnabled(true);
        } else {
            mBtnLogin.setEnabled(false);
        }
    }

    private boolean isUserNameValid() {
        // Only emptiness is checked, so a name made only of spaces counts as valid.
        String userName = mEtUserName.getText().toString();
        return !userName.isEmpty();
    }

    private boolean isPasswordValid() {
        String password = mEtPassword.getText().toString();
        return !password.isEmpty() && AppConstant.MIN_NUM_PASSWORD <= password.length();
    }

    /**
     * Exits on a second press within 2000 ms. The previous press time is stored as a string in the
     * default shared preferences, so it persists beyond this activity instance. For example, a
     * first press at time t stores t and shows the toast. A press at t+1500 gives an interval of
     * 1500, which is below 2000, so the activity finishes. A press at t+2500 stores the new time
     * and shows the toast again.
     */
    @Override
    public void onBackPressed() {
        long oldTimestamp = 0;
        String strOldTimestamp = SharedPrefUtil.DefaultPref.getString(getApplicationContext(), "loginPageBackPressedTime");
        // With nothing stored, oldTimestamp stays 0, so the interval equals the current epoch
        // milliseconds and the first press always shows the toast.
        if (!TextUtils.isEmpty(strOldTimestamp)) {
            oldTimestamp = Long.parseLong(strOldTimestamp);
        }
        long curTimestamp = new Date().getTime();
        long pressInterval = curTimestamp - oldTimestamp;
        logi("onBackPressed interval:" + pressInterval);
        long back2ExitDelayInterval = 2000;
        if (pressInterval < back2ExitDelayInterval) {
            finish();
        } else {
            SharedPrefUtil.DefaultPref.setString(getApplicationContext(), "loginPageBackPressedTime", (curTimestamp + ""));
            UIUtil.showToasts(this, "再按一次退出程序");
        }
    }
}
