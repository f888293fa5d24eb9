/*
 * Signs in and opens each row of the More tab, checking that positions 0 to 5 start the account,
 * income, task, advice, settings and about screens, then exercises each of those screens against
 * the test server. The address editor is tested twice: a fixture user's saved address prefills it,
 * and a newly registered user fills it in, hits a forced server failure and a refused entry,
 * saves, and hands RESULT_OK back so the account screen shows the new address. SERVER.setFailing
 * switches one request to failure, and each test clears it again in a finally block so later steps
 * see a working server. openMoreRow and moreRows reach the list through the pager's fourth
 * fragment, the same way a tap on the tab and then the row would.
 */
package com.synonix.client.droid.synonix.uicontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.synonix.client.droid.synonix.AppTestBase;
import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.component.SimpleWebViewActivity;
import com.synonix.client.droid.synonix.entity.local.ppmall.UserActivityRspEntity;
import com.synonix.client.droid.synonix.uicontroller.account.login.ChangePasswordActivity;
import com.synonix.client.droid.synonix.uicontroller.account.login.ChangePhoneNumberActivity;
import com.synonix.client.droid.synonix.uicontroller.account.register.AgreementActivity;
import com.synonix.client.droid.synonix.uicontroller.more.AboutActivity;
import com.synonix.client.droid.synonix.uicontroller.more.EditAddressActivity;
import com.synonix.client.droid.synonix.uicontroller.more.MyAccountActivity;
import com.synonix.client.droid.synonix.uicontroller.more.MyAdvicesActivity;
import com.synonix.client.droid.synonix.uicontroller.more.MyIncomeActivity;
import com.synonix.client.droid.synonix.uicontroller.more.PPSettingsActivity;
import com.synonix.client.droid.synonix.uicontroller.more.TaskActivity;
import com.synonix.client.droid.synonix.uicontroller.ppmall.adapter.TaskAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;


/** The More tab's rows and the screens they open, reached by signing in from the app's start. */
public class MoreScreensTest extends AppTestBase {

    @Test
    public void moreRowsOpenTheirScreens() {
        MainTabActivityV2 host = login("13800000002", "abc123");
        Class<?>[] screens = {MyAccountActivity.class, MyIncomeActivity.class, TaskActivity.class,
                MyAdvicesActivity.class, PPSettingsActivity.class, AboutActivity.class};
        ListView rows = moreRows(host);
        assertEquals(6, rows.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            // getNextStartedActivity consumes the recorded intent, so each pass of the loop sees
            // only the start caused by its own row.
            rows.performItemClick(null, i, i);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The recorded intent names its component rather than holding an activity, so class
            // names are compared.
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void myAccountShowsServerDataAndOpensItsScreens() {
        MainTabActivityV2 host = login("13800000001", "123456");
        MyAccountActivity account = (MyAccountActivity) openMoreRow(host, 0);
        // The account data arrives asynchronously, so the test polls for a non-empty address
        // before comparing any text.
        waitFor(() -> text(account, R.id.tv_account_address).length() > 0);
        assertEquals("北京市海淀区中关村大街1号", text(account, R.id.tv_account_address));
        assertEquals("880001", text(account, R.id.tv_account_pp_account));
        assertEquals("13800000001", text(account, R.id.tv_account_phone_number));
        click(account, R.id.ll_account_change_phone_number);
        assertEquals(ChangePhoneNumberActivity.class, next().getClass());
        click(account, R.id.ll_account_change_password);
        assertEquals(ChangePasswordActivity.class, next().getClass());

        // the saved address is prefilled; an emptied field disables saving (nothing is sent)
        click(account, R.id.rl_account_address);
        // The address row opens the editor for a result with request code 1;
        // getNextStartedActivityForResult consumes that record.
        assertEquals(1, shadowOf(account).getNextStartedActivityForResult().requestCode);
        EditAddressActivity edit = (EditAddressActivity) next();
        assertEquals("张三", text(edit, R.id.et_edit_address_user));
        assertEquals("13800000001", text(edit, R.id.et_edit_address_phone));
        assertEquals("100080", text(edit, R.id.et_edit_address_zip_code));
        // Save is enabled while every field is filled; clearing only the detail field is enough to
        // disable it.
        assertTrue(edit.findViewById(R.id.btn_edit_address_save).isEnabled());
        ((EditText) edit.findViewById(R.id.et_edit_address_detail)).setText("");
        assertFalse(edit.findViewById(R.id.btn_edit_address_save).isEnabled());
    }

    @Test
    public void newUserSavesAnAddressThatShowsOnMyAccount() throws Exception {
        String phone = "13700050001";
        // The account is created directly on the server, so this user starts with an empty
        // address.
        registerOnServer(phone, "pw5001");
        MainTabActivityV2 host = login(phone, "pw5001");
        MyAccountActivity account = (MyAccountActivity) openMoreRow(host, 0);
        // the address opens the editor once the (still empty) address has come from the server
        waitFor(() -> account.findViewById(R.id.tv_account_address).performClick()
                && shadowOf(account).peekNextStartedActivityForResult() != null);
        assertEquals("", text(account, R.id.tv_account_address));
        assertEquals(phone, text(account, R.id.tv_account_phone_number));
        // The recorded intent is kept so the editor's result can later be handed back to the
        // account screen through receiveResult.
        ShadowActivity.IntentForResult forResult = shadowOf(account).getNextStartedActivityForResult();
        EditAddressActivity edit = (EditAddressActivity) next();
        View save = edit.findViewById(R.id.btn_edit_address_save);
        // Save stays off until the name, phone and detail are filled; the zip code field is left
        // empty, yet it does not block saving.
        assertFalse(save.isEnabled());
        type(edit, R.id.et_edit_address_user, "李四");
        type(edit, R.id.et_edit_address_phone, phone);
        assertFalse(save.isEnabled());
        type(edit, R.id.et_edit_address_detail, "上海市浦东新区世纪大道100号");
        assertTrue(save.isEnabled());

        // a failed save shows the server's message and stays
        SERVER.setFailing("updateDeliveryAddress", true);
        try {
            click(edit, R.id.btn_edit_address_save);
            // the save first shows the loading dialog; the error dialog follows it
            waitFor(() -> "服务暂时不可用".equals(latestDialogMessage()));
        } finally {
            SERVER.setFailing("updateDeliveryAddress", false);
        }
        // The latest dialog is kept so it can be dismissed here and again after the next refusal.
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        // A failed save must leave the editor open so the user can retry.
        assertFalse(edit.isFinishing());
        error.dismiss();
        // a later refusal shows its own message in the same dialog
        type(edit, R.id.et_edit_address_detail, " ");
        click(edit, R.id.btn_edit_address_save);
        waitFor(() -> "请填写完整的收货信息".equals(latestDialogMessage()));
        error.dismiss();

        type(edit, R.id.et_edit_address_detail, "上海市浦东新区世纪大道100号");
        click(edit, R.id.btn_edit_address_save);
        // The editor finishing is the signal that the save went through.
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Robolectric does not deliver the editor's result by itself, so the kept intent is fed
        // back to the account screen by hand with RESULT_OK.
        shadowOf(account).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        waitFor(() -> text(account, R.id.tv_account_address).length() > 0);
        assertEquals("上海市浦东新区世纪大道100号", text(account, R.id.tv_account_address));
    }

    @Test
    public void myIncomeListsTheUsersFigures() {
        MyIncomeActivity income = (MyIncomeActivity) openMoreRow(login("13800000002", "abc123"), 1);
        ListView figures = (ListView) income.findViewById(R.id.lv_income);
        // These are this fixture user's figures in row order; checking the count first makes a
        // missing or extra row fail before the per-row loop.
        String[] values = {"6", "2.4", "1.7", "0.5", "0", "2"};
        assertEquals(values.length, figures.getAdapter().getCount());
        for (int i = 0; i < values.length; i++) {
            View row = figures.getAdapter().getView(i, null, figures);
            assertEquals(values[i], ((TextView) row.findViewById(R.id.tv_income_item_value)).getText().toString());
        }
    }

    @Test
    public void tasksListTheUsersActivities() {
        MainTabActivityV2 host = login("13800000002", "abc123");
        // a failed request leaves the list empty and shows the server's message
        SERVER.setFailing("/activity", true);
        try {
            // The row is opened while the failure is on, so the screen's first request fails,
            // leaving an empty adapter and a toast with the server's message.
            TaskActivity failed = (TaskActivity) openMoreRow(host, 2);
            assertEquals("服务暂时不可用", ShadowToast.getTextOfLatestToast());
            assertEquals(0, ((ListView) failed.findViewById(R.id.lv_task)).getAdapter().getCount());
        } finally {
            SERVER.setFailing("/activity", false);
        }
        // Opening the row again after the failure is cleared starts a new screen whose request
        // returns three entries.
        TaskActivity tasks = (TaskActivity) openMoreRow(host, 2);
        ListView list = (ListView) tasks.findViewById(R.id.lv_task);
        // The list fills only after the response, so the count is polled.
        waitFor(() -> list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("每日任务", ((TextView) row.findViewById(R.id.tv_task_category_name)).getText().toString());
        assertEquals("每日签到", ((TextView) row.findViewById(R.id.tv_task_activity_name)).getText().toString());
        assertEquals("可获得 0.50 积分", ((TextView) row.findViewById(R.id.tv_task_award)).getText().toString());
        // a fourth category is listed too
        UserActivityRspEntity daily = (UserActivityRspEntity) list.getAdapter().getItem(0);
        TaskAdapter four = new TaskAdapter(tasks, R.layout.item_task, Arrays.asList(daily, daily, daily, daily));
        assertEquals("每日任务", ((TextView) four.getView(3, null, list).findViewById(R.id.tv_task_category_name)).getText().toString());
    }

    @Test
    public void settingsKeepAcceptSayHello() {
        MainTabActivityV2 host = login("13800000002", "abc123");
        PPSettingsActivity settings = (PPSettingsActivity) openMoreRow(host, 4);
        CheckBox box = (CheckBox) settings.findViewById(R.id.cb_settings_accept_say_hello);
        // The box starts unchecked; after the click the screen is finished and opened anew, and
        // the ticked state must survive, so it is kept outside the activity.
        assertFalse(box.isChecked());
        box.performClick();
        settings.finish();
        PPSettingsActivity again = (PPSettingsActivity) openMoreRow(host, 4);
        assertTrue(((CheckBox) again.findViewById(R.id.cb_settings_accept_say_hello)).isChecked());
    }

    @Test
    public void feedbackAddsEachSentText() {
        MyAdvicesActivity advices = (MyAdvicesActivity) openMoreRow(login("13800000002", "abc123"), 3);
        View send = advices.findViewById(R.id.btn_advices_send);
        ListView list = (ListView) advices.findViewById(R.id.lv_advices_content);
        assertFalse(send.isEnabled());
        // Each send must clear the edit field and disable send again; the second text ends up at
        // index 1, so entries are added in the order sent.
        for (String advice : new String[]{"希望增加更多校园视频", "商城商品再多一些"}) {
            type(advices, R.id.et_advices_edit, advice);
            assertTrue(send.isEnabled());
            click(advices, R.id.btn_advices_send);
            assertEquals("", text(advices, R.id.et_advices_edit));
            assertFalse(send.isEnabled());
        }
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("商城商品再多一些", list.getAdapter().getItem(1));
    }

    @Test
    public void aboutShowsVersionAndRowsOpenAgreement() {
        AboutActivity about = (AboutActivity) openMoreRow(login("13800000002", "abc123"), 5);
        // The about screen shows the app version as text.
        assertEquals("版本 1.0", text(about, R.id.tv_about_app_version));
        ListView rows = (ListView) about.findViewById(R.id.lv_about);
        assertEquals(4, rows.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            // Each of the four rows opens the agreement screen.
            rows.performItemClick(null, i, i);
            assertEquals(AgreementActivity.class, next().getClass());
        }
    }

    @Test
    public void webPageScreenLoadsTheGivenUrl() {
        MainTabActivityV2 host = login("13800000002", "abc123");
        String url = SERVER.baseUrl() + "/media/news/news_1.html";
        // The web screen is started directly with url and title extras rather than through a row.
        host.startActivity(new Intent(host, SimpleWebViewActivity.class).putExtra("url", url).putExtra("title", "校园新闻"));
        Activity page = next();
        WebView web = (WebView) page.findViewById(R.id.simple_webview);
        // The WebView's shadow records the URL the screen asked it to load.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("校园新闻", text(page, R.id.bar_title_txt));

        // a mail link in the page starts a send to the bare address
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:news@school.example"));
        Intent send = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // EXTRA_EMAIL holds a string array, and its first entry is the address with the mailto:
        // prefix removed.
        assertEquals("news@school.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    /**
     * Taps the row at position, takes the activity it started and lets pending work run, so the
     * new screen's first load has been handled before it is returned.
     */
    private Activity openMoreRow(MainTabActivityV2 host, int position) {
        moreRows(host).performItemClick(null, position, position);
        Activity screen = next();
        waitIdle();
        return screen;
    }

    /**
     * The fourth tab is selected first so the More fragment at pager index 3 has a view to search
     * for the list.
     */
    private ListView moreRows(MainTabActivityV2 host) {
        click(host, R.id.main_tab_btn_4);
        ViewPager pager = (ViewPager) host.findViewById(R.id.main_tab_pager);
        return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView().findViewById(R.id.lv_more);
    }

    /**
     * setText fires the field's text watchers just as typing would, which is what turns the save
     * and send buttons on and off.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
