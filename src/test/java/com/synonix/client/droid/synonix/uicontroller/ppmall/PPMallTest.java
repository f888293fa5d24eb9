/*
 * Tests the mall against the test server from AppTestBase, building each screen by hand from the
 * intent the previous one queued. A user is logged in, the mall tab's grid is opened, and a
 * product cell is clicked through to detail, create order and My orders. build() checks the target
 * class before creating the activity, so a wrong navigation fails at once. Images are proved
 * loaded by bitmap width plus an image loader cache key. A relaunch checks that the sold count and
 * stock a later preload shows reflect the placed order.
 */
package com.synonix.client.droid.synonix.uicontroller.ppmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.synonix.client.droid.synonix.AppTestBase;
import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.component.view.AlExpandedListView;
import com.synonix.client.droid.synonix.sharedzone.webservice.MizarWebServiceConfig;
import com.synonix.client.droid.synonix.uicontroller.MainTabActivityV2;
import com.synonix.client.droid.synonix.uicontroller.more.EditAddressActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;


/**
 * Mall from the app's start: grid, product detail, create order, My orders. Products 61 (stock 3)
 * and 62 (stock 0) are this issue's own; orders are placed by users registered here (1370006xxxx).
 */
@Config(qualifiers = "w360dp-h1600dp")
public class PPMallTest extends AppTestBase {

    /**
     * Product names are matched exactly as the grid's name view shows them; PASSWORD is used by
     * every user these tests register.
     */
    private static final String PENCIL = "彩色铅笔";
    private static final String UMBRELLA = "儿童雨伞";
    private static final String PASSWORD = "pw6006";

    @Test
    public void mallTabShowsGridOpensMyOrdersAndDetail() {
        // login returns the main tab host, whose mall tab holds the grid.
        GridView grid = openMallTab(login("13800000001", "123456"));
        View cell = cell(grid, UMBRELLA);
        // Prices are rendered with one decimal, and the sales count is a bare number.
        assertEquals("￥45.0", text(cell, R.id.mall_main_product_item_discountpric));
        assertEquals("￥90.0", text(cell, R.id.mall_main_product_item_price));
        assertEquals("7", text(cell, R.id.mall_main_product_item_salesquantity));
        assertEquals("满99包邮", text(cell, R.id.iv_ppmall_deliver_info));
        // Width 48 separates the real image from the 90 px placeholder.
        assertImage((ImageView) cell.findViewById(R.id.mall_main_product_item_img), "/media/product/product_2.png", 48);

        // The right bar image next to the grid opens My orders.
        assertTrue(((View) grid.getParent()).findViewById(R.id.bar_img_right).performClick());
        MyOrderActivity orders = build(nextIntent(), MyOrderActivity.class);
        waitFor(() -> ((ListView) orders.findViewById(R.id.lv_ppmall_my_order_list)).getAdapter() != null);
        // This user has placed no orders, so once the list has an adapter the no-data view is
        // visible.
        assertEquals(View.VISIBLE, orders.findViewById(R.id.tv_ppmall_my_order_no_data).getVisibility());

        // Every extra is passed as a string, including a stock of "0".
        Intent detail = clickCell(grid, UMBRELLA);
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("62", detail.getStringExtra("extra_key_product_id"));
        assertEquals(UMBRELLA, detail.getStringExtra("extra_key_product_name"));
        assertEquals("45.0", detail.getStringExtra("extra_key_product_price"));
        assertEquals("0", detail.getStringExtra("extra_key_product_inventory"));
        assertEquals("7", detail.getStringExtra("extra_key_product_sales_count"));
        assertEquals("反光条，圆角伞骨", detail.getStringExtra("extra_key_product_recommendedReason"));
        assertEquals("/media/product/product_2.png", detail.getStringExtra("extra_key_productThumbnailUrl"));
    }

    @Test
    public void productDetailShowsAllIntroImagesAndBuys() {
        GridView grid = openMallTab(login("13800000001", "123456"));
        ProductDetailActivity detail = build(clickCell(grid, UMBRELLA), ProductDetailActivity.class);
        assertEquals(UMBRELLA, text(detail, R.id.mall_sub_product_detaill_name));
        assertEquals("￥45.0", text(detail, R.id.mall_sub_product_detaill_discountPrice));
        assertEquals("库存：0", text(detail, R.id.mall_sub_product_detaill_inventory));
        assertEquals("7", text(detail, R.id.mall_sub_product_detaill_exchangeQuantity));
        assertEquals("反光条，圆角伞骨", text(detail, R.id.tv_ppmall_recommend_reason));
        assertImage((ImageView) detail.findViewById(R.id.mall_sub_product_detaill_img), "/media/product/product_2.png", 48);

        // all three intro rows are laid out inside the scroll view, not just the first
        final AlExpandedListView intro = (AlExpandedListView) detail.findViewById(R.id.mall_sub_product_detaill_intro_list);
        // Waiting for three intro items and then idling lets the expanded list lay them out; a
        // child count of 3 proves that every row was measured inside the scroll view.
        waitFor(() -> intro.getAdapter().getCount() == 3);
        idle();
        assertEquals(3, intro.getChildCount());
        assertImage((ImageView) intro.getChildAt(2).findViewById(R.id.iv_item_mall_product_detail_intro),
                "/media/product/product_1_desc_2.png", 160);

        click(detail, R.id.mall_sub_product_detaill_buy_btn);
        Intent order = nextIntent();
        assertEquals(PPMallCreateOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("62", order.getStringExtra("extra_key_product_id"));
        assertEquals("45.0", order.getStringExtra("extra_key_product_price"));
        // The buy count starts at "1".
        assertEquals("1", order.getStringExtra("extra_key_product_buy_count"));
        assertEquals("/media/product/product_2.png", order.getStringExtra("extra_key_productThumbnailUrl"));
        assertEquals(UMBRELLA, order.getStringExtra("extra_key_product_name"));
    }

    @Test
    public void orderIsPlacedListedInMyOrdersAndCountedAfterNextPreload() throws Exception {
        // A phone used only by this test guarantees an empty order history at the start.
        String phone = "13700060001";
        register(phone, "上海市浦东新区世纪大道100号");
        final PPMallCreateOrderActivity order = openOrder(login(phone, PASSWORD), PENCIL);
        View row = ((ListView) order.findViewById(R.id.lv_mall_order_list)).getChildAt(0);
        assertEquals(PENCIL, text(row, R.id.tv_ppmall_order_product_name));
        assertEquals("￥19.9", text(row, R.id.tv_ppmall_order_product_price));
        assertEquals("X1", text(row, R.id.tv_ppmall_order_product_count));
        // With one item, the actual payment equals the unit price.
        assertEquals("￥19.9", text(order, R.id.mall_sub_submit_order_actual_payment));
        // The address arrives from the server later, so the test waits for it before checking the
        // name and phone.
        waitFor(() -> text(order, R.id.mall_sub_submit_order_buyer_address).equals("上海市浦东新区世纪大道100号"));
        assertEquals("李雷", text(order, R.id.mall_sub_submit_order_buyer_name));
        assertEquals(phone, text(order, R.id.mall_sub_submit_order_buyer_phone));

        click(order, R.id.mall_sub_submit_order_btn);
        waitForStart();
        final MyOrderActivity orders = nextOf(MyOrderActivity.class);
        // Submitting finishes the create order screen and opens My orders.
        assertTrue(order.isFinishing());
        waitFor(() -> orders.findViewById(R.id.tv_ppmall_my_order_no_data).getVisibility() == View.GONE);
        idle();
        View first = ((ListView) orders.findViewById(R.id.lv_ppmall_my_order_list)).getChildAt(0);
        assertTrue(text(first, R.id.tv_ppmall_my_order_number).startsWith("KO"));
        assertEquals("待发货", text(first, R.id.tv_ppmall_my_order_status));
        assertEquals(PENCIL, text(first, R.id.tv_ppmall_my_order_product_name));
        // The total is shown with two decimals, unlike the unit price "￥19.9".
        assertEquals("合计：￥19.90", text(first, R.id.tv_ppmall_my_order_price));
        assertImage((ImageView) first.findViewById(R.id.iv_ppmall_my_order_product_icon), "/media/product/product_1.png", 48);

        // the next start auto-logs in and preloads again: one sold, one fewer in stock
        launch();
        next();
        idleFor(1000);
        next();
        waitForStart();
        GridView grid = openMallTab(nextOf(MainTabActivityV2.class));
        // The grid is loaded again, so these numbers reflect the order placed above.
        assertEquals("13", text(cell(grid, PENCIL), R.id.mall_main_product_item_salesquantity));
        assertEquals("2", clickCell(grid, PENCIL).getStringExtra("extra_key_product_inventory"));
    }

    @Test
    public void emptyAddressIsRefusedEditedAddressStaysAndServerRefusalIsShown() throws Exception {
        String phone = "13700060002";
        // A null address saves nothing, leaving name, phone and address empty.
        register(phone, null);
        final PPMallCreateOrderActivity order = openOrder(login(phone, PASSWORD), UMBRELLA);
        // no name or phone: the fields stay empty and show the hint
        final TextView name = (TextView) order.findViewById(R.id.mall_sub_submit_order_buyer_name);
        waitFor(() -> order.getString(R.string.edit_address_hint).equals(String.valueOf(name.getHint())));
        assertEquals("", name.getText().toString());
        assertEquals("", text(order, R.id.mall_sub_submit_order_buyer_phone));
        click(order, R.id.mall_sub_submit_order_btn);
        // The refusal is local: no order is sent and an error dialog appears.
        assertEquals(order.getString(R.string.mall_create_order_error_address_invalid), latestDialogMessage());
        // Dismissing it leaves a later showing dialog as the only one to check.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        click(order, R.id.mall_sub_submit_order_edit_address);
        Intent editIntent = nextIntent();
        // Request code 2 marks the address editor's result for the order screen.
        assertEquals(2, shadowOf(order).getNextStartedActivityForResult().requestCode);
        final EditAddressActivity edit = build(editIntent, EditAddressActivity.class);
        ((EditText) edit.findViewById(R.id.et_edit_address_user)).setText("韩梅梅");
        ((EditText) edit.findViewById(R.id.et_edit_address_phone)).setText(phone);
        ((EditText) edit.findViewById(R.id.et_edit_address_detail)).setText("广州市天河区体育西路1号");
        click(edit, R.id.btn_edit_address_save);
        waitFor(edit::isFinishing);
        // The editor was built apart from the order screen, so its result code and intent are
        // handed over by hand.
        shadowOf(order).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertFalse(order.isFinishing());
        waitFor(() -> text(order, R.id.mall_sub_submit_order_buyer_address).equals("广州市天河区体育西路1号"));
        assertEquals("韩梅梅", text(order, R.id.mall_sub_submit_order_buyer_name));

        // stock 0: the server refuses and its message is shown
        click(order, R.id.mall_sub_submit_order_btn);
        // The error now comes from the server: the address is valid but the stock is 0.
        waitFor(() -> "儿童雨伞库存不足".equals(latestDialogMessage()));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(order.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private GridView openMallTab(MainTabActivityV2 host) {
        click(host, R.id.main_tab_btn_3);
        final GridView grid = (GridView) host.findViewById(R.id.mall_main_product_list_grid);
        // The grid must hold all five products before any cell is searched; the idle that follows
        // lays out the cells.
        waitFor(() -> grid.getAdapter().getCount() == 5);
        idle();
        return grid;
    }

    /**
     * Only laid-out children are searched, so a product scrolled off screen fails with an
     * AssertionError.
     */
    private View cell(GridView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (name.equals(text(grid.getChildAt(i), R.id.mall_main_product_item_name))) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no cell " + name);
    }

    private Intent clickCell(GridView grid, String name) {
        View cell = cell(grid, name);
        int position = grid.getPositionForView(cell);
        // performItemClick returns true only when an item click listener handled the click.
        assertTrue(grid.performItemClick(cell, position, grid.getItemIdAtPosition(position)));
        return nextIntent();
    }

    private PPMallCreateOrderActivity openOrder(MainTabActivityV2 host, String name) {
        ProductDetailActivity detail = build(clickCell(openMallTab(host), name), ProductDetailActivity.class);
        click(detail, R.id.mall_sub_product_detaill_buy_btn);
        PPMallCreateOrderActivity order = build(nextIntent(), PPMallCreateOrderActivity.class);
        // Idling lets the new order screen finish laying out its list before its rows are read.
        idle();
        return order;
    }

    private <T extends Activity> T build(Intent intent, Class<T> cls) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private Intent nextIntent() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The image from the media host path is shown in the view (placeholders are 90 px wide). */
    private void assertImage(final ImageView view, final String path, final int width) {
        // Universal Image Loader's memory cache keys begin with the URI followed by "_", so a
        // matching key proves this exact path was loaded from the media host.
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width
                && ImageLoader.getInstance().getMemoryCache().keys().stream()
                        .anyMatch(key -> key.startsWith(MizarWebServiceConfig.getMediaHost() + path + "_")));
    }

    /** Registers a user through the server's API and saves an address unless it is null. */
    private static void register(String phone, String address) throws Exception {
        // The returned JSON supplies the session id and the user id needed to save the address.
        JSONObject account = registerOnServer(phone, PASSWORD);
        if (address != null) {
            // After the path and session, post takes alternating parameter names and values.
            post("/user/updateDeliveryAddress", account.getString("sid"), "userId",
                    account.getJSONObject("user").getString("userId"), "deliveryAddress", address,
                    "receiveUserName", "李雷", "receiveUserPhone", phone);
        }
    }
}
