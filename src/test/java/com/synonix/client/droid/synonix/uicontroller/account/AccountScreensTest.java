/*
 * Runs the login, registration, forgotten password, password change and phone change flows against
 * the test server, each starting from the app's start or from a signed-in tab host. Each flow
 * fills EditTexts, taps buttons through click, and then reads an inline error TextView, reads the
 * message of the first non-progress AlertDialog through errorDialog, or waits for the next screen
 * with waitForStart and nextOf. Verification codes are read back with SERVER.latestCode, so the
 * flows enter codes the server actually issued. Users created here get their own numbers from
 * registerOnServer or from the register screens, while the fixture users sign in with their known
 * passwords.
 */
package com.synonix.client.droid.synonix.uicontroller.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.synonix.client.droid.synonix.AppTestBase;
import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.entity.local.LocalPropertyEntity;
import com.synonix.client.droid.synonix.sharedzone.CommonPropertyProvider;
import com.synonix.client.droid.synonix.uicontroller.MainTabActivityV2;
import com.synonix.client.droid.synonix.uicontroller.account.login.ChangePasswordActivity;
import com.synonix.client.droid.synonix.uicontroller.account.login.ChangePhoneNumberActivity;
import com.synonix.client.droid.synonix.uicontroller.account.login.ChangePhoneSecondActivity;
import com.synonix.client.droid.synonix.uicontroller.account.login.ForgetPasswordActivity;
import com.synonix.client.droid.synonix.uicontroller.account.login.ForgetPasswordSecondActivity;
import com.synonix.client.droid.synonix.uicontroller.account.login.LoginActivity;
import com.synonix.client.droid.synonix.uicontroller.account.register.AgreementActivity;
import com.synonix.client.droid.synonix.uicontroller.account.register.RegisterActivity;
import com.synonix.client.droid.synonix.uicontroller.account.register.RegisterPasswordInputActivity;
import com.synonix.client.droid.synonix.uicontroller.more.MyAccountActivity;
import com.synonix.client.droid.synonix.util.inner.AppPrefUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


/** The account screens from the app's start, on users registered here (1370004xxxx). */
public class AccountScreensTest extends AppTestBase {

    @Test
    public void loginChecksInputShowsServerErrorSignsInAndRemembersUser() {
        AppPrefUtils.clearLocalProperty(); // none stored: the start and the login go on, signing in stores one
        Activity login = startApp();
        EditText phone = (EditText) login.findViewById(R.id.et_login_input_phone);
        EditText password = (EditText) login.findViewById(R.id.et_login_input_password);
        Button btn = (Button) login.findViewById(R.id.btn_login);
        // The login button stays off until the password is long enough: the five-character
        // password leaves it disabled and the six-character one enables it.
        assertFalse(btn.isEnabled());
        phone.setText("13800000001");
        password.setText("12345");
        assertFalse(btn.isEnabled());
        password.setText("654321");
        assertTrue(btn.isEnabled());

        CheckBox visible = (CheckBox) login.findViewById(R.id.cb_password_visible);
        // Ticking the box shows the password as plain text through
        // HideReturnsTransformationMethod; unticking it masks the password again with
        // PasswordTransformationMethod.
        visible.setChecked(true);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        visible.setChecked(false);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // This password is wrong for the fixture user, so the server's wrong-password error
        // arrives as a dialog.
        click(login, R.id.btn_login);
        assertEquals("密码错误", errorDialog());

        signIn(login, "13800000001", "123456");
        assertTrue(login.isFinishing());
        // After signing in, the user id is set and the local property holds the last username, the
        // password itself and a non-empty token.
        assertEquals("1001", CommonPropertyProvider.User.getUserId());
        LocalPropertyEntity local = CommonPropertyProvider.Local.getLocalProperty();
        assertEquals("13800000001", local.getLastUsername());
        assertEquals("123456", local.getLastUserPsw());
        assertFalse(local.getToken().isEmpty());

        // next start with the session refused: login screen with the last username filled in
        SERVER.setFailing("/user/autoLogin", true);
        try {
            // The app is relaunched and the clock advanced by one second between the first
            // screens; with auto login failing, the start ends on the login screen instead of the
            // tab host.
            launch();
            next();
            idleFor(1000);
            next();
            waitForStart();
            login = next();
        } finally {
            SERVER.setFailing("/user/autoLogin", false);
        }
        assertTrue(login instanceof LoginActivity);
        assertEquals("13800000001", text(login, R.id.et_login_input_phone));

        // register, back to login, forgot password
        click(login, R.id.tv_phone_register);
        Activity register = nextOf(RegisterActivity.class);
        click(register, R.id.btn_register_login);
        // Choosing login from the register screen finishes the register screen.
        login = nextOf(LoginActivity.class);
        assertTrue(register.isFinishing());
        click(login, R.id.tv_forget_password);
        nextOf(ForgetPasswordActivity.class);

        // back twice within 2 s leaves
        login = startApp();
        // The first back press only shows the toast; the second, made with no clock advance,
        // finishes the screen, so both presses fall inside the two-second window.
        login.onBackPressed();
        assertFalse(login.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginPreloadFailureOffersRetry() {
        Activity login = startApp();
        ((EditText) login.findViewById(R.id.et_login_input_phone)).setText("13800000002");
        ((EditText) login.findViewById(R.id.et_login_input_password)).setText("abc123");
        AlertDialog retry;
        // Signing in preloads the mall products; failing that request makes the login screen offer
        // a retry dialog.
        SERVER.setFailing("/mall/products", true);
        try {
            click(login, R.id.btn_login);
            // shownDialog skips the progress dialog, so this is the retry prompt.
            retry = shownDialog();
        } finally {
            // The failure is cleared before the positive button is pressed, so the retry succeeds
            // and opens the tab host.
            SERVER.setFailing("/mall/products", false);
        }
        assertEquals("数据加载中断,是否重试?", shadowOf(retry).getMessage().toString());
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForStart();
        nextOf(MainTabActivityV2.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerStepOneChecksPhoneCodeAndAgreement() {
        String number = "13700040001";
        Activity login = startApp();
        click(login, R.id.tv_phone_register);
        Activity reg = nextOf(RegisterActivity.class);
        Button getCode = (Button) reg.findViewById(R.id.btn_register_get_identifing_code);
        Button next = (Button) reg.findViewById(R.id.btn_register_next_stip);
        TextView error = (TextView) reg.findViewById(R.id.tv_register_error);
        EditText code = (EditText) reg.findViewById(R.id.et_register_identifying_code);

        // With no phone entered, asking for a code shows the inline error and leaves the button
        // enabled.
        click(reg, R.id.btn_register_get_identifing_code);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("请输入手机号码", error.getText().toString());
        assertTrue(getCode.isEnabled());

        ((EditText) reg.findViewById(R.id.et_register_phone)).setText(number);
        // Typing a phone number hides the inline error.
        assertEquals(View.GONE, error.getVisibility());
        click(reg, R.id.btn_register_get_identifing_code);
        // Once a code is requested, the button is disabled and shows a 60-second countdown.
        assertFalse(getCode.isEnabled());
        assertEquals("60秒后重新获取", getCode.getText().toString());
        code.setText("12345");
        // Next stays off while the agreement is unticked, even after the code has arrived; ticking
        // the agreement enables it.
        assertFalse(next.isEnabled());
        waitFor(() -> "验证码获取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(next.isEnabled());
        ((CheckBox) reg.findViewById(R.id.checkbox_agreement)).setChecked(true);
        assertTrue(next.isEnabled());

        // A five-character code still enables next, but it is refused inline with the six-digit
        // message.
        click(reg, R.id.btn_register_next_stip);
        assertEquals("请输入6位验证码", error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
        String sent = SERVER.latestCode(number);
        // Picks a six-digit code that surely differs from the one sent: 000001 if the server sent
        // 000000, otherwise 000000.
        code.setText(sent.equals("000000") ? "000001" : "000000");
        click(reg, R.id.btn_register_next_stip);
        assertEquals("验证码错误", errorDialog());

        code.setText(sent);
        click(reg, R.id.btn_register_next_stip);
        waitForStart();
        // Step 2 receives the phone number, the code and a serial number as extras; only the
        // serial's presence is checked, not its value.
        Intent step2 = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RegisterPasswordInputActivity.class.getName(), step2.getComponent().getClassName());
        assertEquals(number, step2.getStringExtra("extra_key_user_name"));
        assertEquals(sent, step2.getStringExtra("extra_key_verfication_code"));
        assertFalse(step2.getStringExtra("extra_key_serial_number").isEmpty());

        // Sixty seconds of clock time end the countdown, and the button is enabled again with its
        // first label.
        idleFor(60000);
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());

        click(reg, R.id.tv_agreement);
        Activity agreement = nextOf(AgreementActivity.class);
        assertEquals("用户协议", text(agreement, R.id.bar_title_txt));
        assertTrue(text(agreement, R.id.tv_agreement_content).length() > 100);
        // The left image in the title bar finishes the agreement screen.
        click(agreement, R.id.bar_img_left);
        assertTrue(agreement.isFinishing());

        // Skip opens the tab host without signing in, so no user info is stored.
        click(reg, R.id.btn_register_skip);
        nextOf(MainTabActivityV2.class);
        assertTrue(reg.isFinishing());
        assertNull(CommonPropertyProvider.User.getUserInfo());
    }

    @Test
    public void registerStepTwoChecksPasswordsAndSignsIn() {
        String number = "13700040002";
        Activity step2 = passwordStep(number);
        EditText again = (EditText) step2.findViewById(R.id.et_register_input_password_again);
        TextView error = (TextView) step2.findViewById(R.id.tv_register_password_error);
        // Register is disabled before any password is typed.
        assertFalse(step2.findViewById(R.id.btn_regist).isEnabled());
        ((EditText) step2.findViewById(R.id.et_register_input_password)).setText("pass01");
        again.setText("pass02");
        // Different passwords show the mismatch error inline; making them match hides the error as
        // soon as the text changes.
        click(step2, R.id.btn_regist);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("两次输入的内容不一致，请重新输入", error.getText().toString());

        again.setText("pass01");
        assertEquals(View.GONE, error.getVisibility());
        ((EditText) step2.findViewById(R.id.et_register_invite_code)).setText("880001");
        click(step2, R.id.btn_regist);
        waitForStart();
        nextOf(MainTabActivityV2.class);
        // Registering also signs the user in: the phone number is the new user's and the typed
        // password is stored locally.
        assertEquals(number, CommonPropertyProvider.User.getPhoneNumber());
        assertEquals("pass01", CommonPropertyProvider.Local.getLocalProperty().getLastUserPsw());
    }

    @Test
    public void forgotPasswordResetsWithCodeAndNewPasswordTwice() throws Exception {
        String number = "13700040003";
        registerOnServer(number, "pass01");
        Activity login = startApp();
        click(login, R.id.tv_forget_password);
        Activity first = nextOf(ForgetPasswordActivity.class);
        ((EditText) first.findViewById(R.id.et_forget_password_phone)).setText(number);
        // The code stored before the request is noted, so the wait ends only once a different,
        // newly issued code is stored.
        String before = SERVER.latestCode(number);
        click(first, R.id.btn_forget_password_get_identifing_code);
        waitFor(() -> !before.equals(SERVER.latestCode(number)));
        waitIdle();
        enterCode(first, number, R.id.et_forget_password_identifying_code, R.id.btn_forget_password_next_stip,
                R.id.tv_forget_password_error);
        // The new password is entered twice on the second screen, and committing it returns to the
        // login screen.
        enterTwice(nextOf(ForgetPasswordSecondActivity.class), "pass02", R.id.et_forget_password_second_new,
                R.id.et_forget_password_second_confirm, R.id.btn_forget_password_commit,
                R.id.tv_forget_password_second_error);

        login = nextOf(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_input_phone)).setText(number);
        ((EditText) login.findViewById(R.id.et_login_input_password)).setText("pass01");
        // The old password is now refused and the new one signs in.
        click(login, R.id.btn_login);
        assertEquals("密码错误", errorDialog());
        signIn(login, number, "pass02");
    }

    @Test
    public void changePasswordFromMyAccount() throws Exception {
        String number = "13700040004";
        registerOnServer(number, "pass01");
        Activity account = myAccount(login(number, "pass01"));
        click(account, R.id.ll_account_change_password);
        Activity change = nextOf(ChangePasswordActivity.class);
        // Change is disabled until the fields are filled.
        assertFalse(change.findViewById(R.id.btn_change_password).isEnabled());
        EditText current = (EditText) change.findViewById(R.id.et_change_password_current);
        EditText confirm = (EditText) change.findViewById(R.id.et_change_password_confirm);
        current.setText("pass09");
        ((EditText) change.findViewById(R.id.et_change_password_new)).setText("pass02");
        confirm.setText("pass03");
        // A mismatch between the new and confirm fields is shown inline, before the current
        // password is checked.
        click(change, R.id.btn_change_password);
        assertEquals("两次输入的内容不一致，请重新输入", text(change, R.id.tv_change_password_error));
        confirm.setText("pass02");
        click(change, R.id.btn_change_password);
        // With new and confirm matching, a wrong current password is refused in a dialog.
        assertEquals("原密码错误", errorDialog());
        current.setText("pass01");
        click(change, R.id.btn_change_password);
        // A successful change returns to the login screen with the phone prefilled, where the new
        // password signs in.
        waitForStart();

        Activity login = nextOf(LoginActivity.class);
        assertEquals(number, text(login, R.id.et_login_input_phone));
        signIn(login, number, "pass02");

        // neither the logins nor the change write a password to the log
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("pass01") || item.msg.contains("pass02"));
        }
    }

    @Test
    public void changePhoneFromMyAccount() throws Exception {
        String number = "13700040005";
        String newNumber = "13700040006";
        registerOnServer(number, "pass01");
        Activity account = myAccount(login(number, "pass01"));
        assertEquals(number, text(account, R.id.tv_account_phone_number));
        click(account, R.id.ll_account_change_phone_number);
        Activity first = nextOf(ChangePhoneNumberActivity.class);
        EditText phone = (EditText) first.findViewById(R.id.et_change_phone_input);
        Button getCode = (Button) first.findViewById(R.id.btn_change_phone_get_identifing_code);

        // a number already registered is refused, and the code button is free again
        phone.setText(number);
        click(first, R.id.btn_change_phone_get_identifing_code);
        assertEquals("该手机号已被注册", errorDialog());
        idleFor(1000);
        assertTrue(getCode.isEnabled());

        phone.setText(newNumber);
        click(first, R.id.btn_change_phone_get_identifing_code);
        // latestCode stays null until the server issues a code for this unused number.
        waitFor(() -> SERVER.latestCode(newNumber) != null);
        waitIdle();
        enterCode(first, newNumber, R.id.et_change_phone_identifying_code, R.id.btn_change_phone_next_stip,
                R.id.tv_change_phone_error);
        // On the second screen the value entered twice is the new number itself, not a password.
        enterTwice(nextOf(ChangePhoneSecondActivity.class), newNumber, R.id.et_change_phone_second_new,
                R.id.et_change_phone_second_confirm, R.id.btn_change_phone_commit, R.id.tv_change_phone_second_error);

        // The new number signs in with the unchanged password and becomes the user's phone number.
        signIn(nextOf(LoginActivity.class), newNumber, "pass01");
        assertEquals(newNumber, CommonPropertyProvider.User.getPhoneNumber());
    }

    /** From the app's start through register step 1 with the server's code; returns step 2. */
    private Activity passwordStep(String number) {
        Activity login = startApp();
        click(login, R.id.tv_phone_register);
        Activity reg = nextOf(RegisterActivity.class);
        ((EditText) reg.findViewById(R.id.et_register_phone)).setText(number);
        click(reg, R.id.btn_register_get_identifing_code);
        // The code is read only after the success toast, so the server has already issued it.
        waitFor(() -> "验证码获取成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) reg.findViewById(R.id.et_register_identifying_code)).setText(SERVER.latestCode(number));
        ((CheckBox) reg.findViewById(R.id.checkbox_agreement)).setChecked(true);
        click(reg, R.id.btn_register_next_stip);
        waitForStart();
        return nextOf(RegisterPasswordInputActivity.class);
    }

    /** A code of 5 characters shows the inline error; the server's code goes on to the next screen. */
    private void enterCode(Activity screen, String number, int codeId, int nextId, int errorId) {
        EditText code = (EditText) screen.findViewById(codeId);
        // Five characters are one short of a code, so they trigger the inline error.
        code.setText("12345");
        click(screen, nextId);
        assertEquals("请输入6位验证码", text(screen, errorId));
        // The caller has already requested the code, so the server's latest one is the valid code.
        code.setText(SERVER.latestCode(number));
        click(screen, nextId);
        waitForStart();
    }

    /** Two different entries show the inline error; the same value twice is sent. */
    private void enterTwice(Activity screen, String value, int firstId, int confirmId, int buttonId, int errorId) {
        ((EditText) screen.findViewById(firstId)).setText(value);
        EditText confirm = (EditText) screen.findViewById(confirmId);
        // Appending a 9 makes the confirm field surely differ from value.
        confirm.setText(value + "9");
        click(screen, buttonId);
        assertEquals("两次输入的内容不一致，请重新输入", text(screen, errorId));
        confirm.setText(value);
        click(screen, buttonId);
        waitForStart();
    }

    private void signIn(Activity login, String number, String password) {
        ((EditText) login.findViewById(R.id.et_login_input_phone)).setText(number);
        ((EditText) login.findViewById(R.id.et_login_input_password)).setText(password);
        click(login, R.id.btn_login);
        // Waits for the next start and expects it to be the tab host.
        waitForStart();
        nextOf(MainTabActivityV2.class);
    }

    /** More tab, first row. */
    private Activity myAccount(MainTabActivityV2 host) {
        // The fourth tab is selected so the More list exists; it is then found on the host by id.
        click(host, R.id.main_tab_btn_4);
        ListView rows = (ListView) host.findViewById(R.id.lv_more);
        rows.performItemClick(null, 0, 0);
        Activity account = nextOf(MyAccountActivity.class);
        waitIdle();
        return account;
    }

    /** Waits for a dialog other than the loading one. */
    private AlertDialog shownDialog() {
        // The loading dialog is a ProgressDialog, which is itself an AlertDialog, so it is skipped
        // until a different dialog is showing.
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && !(d instanceof ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Closes the error dialog that shows up and returns its message. */
    private String errorDialog() {
        // The dialog is dismissed before its message is read from the shadow, so no dialog is left
        // showing for the next step.
        AlertDialog dialog = shownDialog();
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }
}
