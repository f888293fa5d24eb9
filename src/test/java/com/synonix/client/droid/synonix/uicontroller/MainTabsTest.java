/*
 * Signs in through the app's start and checks the main tab host: its pager holds four fragment
 * tabs in a fixed order, tab buttons move the pager and mark themselves selected, and the mall tab
 * fills its grid only after it has been shown. The tests also cover routing straight to a page
 * index, the signed-out host reached from the register screen's skip button, and the home tab's
 * banners, money rows, share action and row click. The private helpers get a tab fragment from the
 * pager's FragmentPagerAdapter by index and build rows from adapters, so counts and texts are read
 * without scrolling.
 */
package com.synonix.client.droid.synonix.uicontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.synonix.client.droid.synonix.AppTestBase;
import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.router.AppRouter;
import com.synonix.client.droid.synonix.uicontroller.account.register.RegisterActivity;
import com.synonix.client.droid.synonix.uicontroller.bubble.BubbleFragment;
import com.synonix.client.droid.synonix.uicontroller.more.MoreFragment;
import com.synonix.client.droid.synonix.uicontroller.more.MyIncomeActivity;
import com.synonix.client.droid.synonix.uicontroller.ppmall.PPMallFragment;
import com.synonix.client.droid.synonix.uicontroller.schoolwatcher.SchoolWatcherFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import me.relex.circleindicator.CircleIndicator;

/** The main tab host and the home tab, reached by signing in from the app's start. */
public class MainTabsTest extends AppTestBase {

    @Test
    public void hostShowsFourTabsAndStartsOnPageIndex() {
        MainTabActivityV2 host = login("13800000002", "abc123");
        ViewPager pager = (ViewPager) host.findViewById(R.id.main_tab_pager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        // Index i of this array must match adapter.getItem(i), so reordering the host's tabs means
        // reordering this array too.
        Class<?>[] tabs = {BubbleFragment.class, SchoolWatcherFragment.class, PPMallFragment.class, MoreFragment.class};
        assertEquals(4, adapter.getCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(tabs[i], adapter.getItem(i).getClass());
        }
        assertEquals(0, pager.getCurrentItem());
        assertTrue(host.findViewById(R.id.main_tab_btn_1).isSelected());
        // the mall loads its grid (the server's five products) only when its tab is shown
        assertEquals(0, mallGridCount(host));
        // Tab buttons are numbered from 1 and pages from 0, so button 3 selects pager index 2, the
        // mall.
        click(host, R.id.main_tab_btn_3);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(host.findViewById(R.id.main_tab_btn_3).isSelected());
        // the open tab's button is coloured apart from the others
        assertNotEquals(((TextView) host.findViewById(R.id.main_tab_btn_1)).getCurrentTextColor(),
                ((TextView) host.findViewById(R.id.main_tab_btn_3)).getCurrentTextColor());
        // Five is the test server's product count; the zero read before the tab was shown shows
        // the load is triggered by showing the tab.
        assertEquals(5, mallGridCount(host));

        // Routing with index 2 from the application context starts a second host, which must open
        // on page 2 and, since that page is shown, has its mall grid loaded as well.
        AppRouter.gotoMainTabPage(RuntimeEnvironment.getApplication(), 2);
        MainTabActivityV2 second = (MainTabActivityV2) next();
        waitIdle();
        assertEquals(2, ((ViewPager) second.findViewById(R.id.main_tab_pager)).getCurrentItem());
        assertEquals(5, mallGridCount(second));
    }

    @Test
    public void registerSkipOpensTabsSignedOut() {
        Activity login = startApp();
        click(login, R.id.tv_phone_register);
        Activity register = nextOf(RegisterActivity.class);
        click(register, R.id.btn_register_skip);
        MainTabActivityV2 host = nextOf(MainTabActivityV2.class);
        waitIdle();
        // Every tab is visited and button 1 comes last, so the mall has been shown once; its grid
        // still reads zero when signed out.
        for (int id : new int[]{R.id.main_tab_btn_2, R.id.main_tab_btn_3, R.id.main_tab_btn_4, R.id.main_tab_btn_1}) {
            click(host, id);
            waitIdle();
        }
        assertEquals(0, ((ViewPager) host.findViewById(R.id.main_tab_pager)).getCurrentItem());
        assertEquals(0, mallGridCount(host));
        // no preloaded data: no banners, a zero balance
        View home = fragment(host, 0).getView();
        // The banner pager has an adapter with no pages, and rowText builds row 0 straight from
        // the list adapter.
        assertEquals(0, ((ViewPager) home.findViewById(R.id.bubble_main_top_viewpager)).getAdapter().getCount());
        assertEquals("0.0", rowText((ListView) home.findViewById(R.id.bubble_main_bottom_list), 0));
    }

    @Test
    public void homeTabShowsBannersBalanceIncomeAndShares() {
        // This fixture user has three banners, a balance row and an income row on the home tab.
        MainTabActivityV2 host = login("13800000001", "123456");
        View home = fragment(host, 0).getView();
        ViewPager banners = (ViewPager) home.findViewById(R.id.bubble_main_top_viewpager);
        assertEquals(3, banners.getAdapter().getCount());
        // The indicator keeps one child per banner page, so its child count follows the banner
        // adapter's count.
        assertEquals(3, ((CircleIndicator) home.findViewById(R.id.bubble_main_top_indicator)).getChildCount());
        // the first banner's image is fetched from the media host
        String url = SERVER.baseUrl() + "/media/banner/banner_1.png";
        // Polls until the image loader's memory cache holds a bitmap for this URL, so the
        // assertion passes only after the image was actually loaded, not just requested.
        waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty());

        ListView rows = (ListView) home.findViewById(R.id.bubble_main_bottom_list);
        // Row 0 is the balance and row 1 the income; rowText reads each row's money text.
        assertEquals("356.2", rowText(rows, 0));
        assertEquals("120", rowText(rows, 1));

        // Row 2 is built with no recycled view and its right button clicked; performClick returns
        // true only when a click listener is attached.
        View share = rows.getAdapter().getView(2, null, rows).findViewById(R.id.item_bubble_main_bottom_list_btn_right);
        assertTrue(share.performClick());
        // Robolectric records started intents on the application's shadow instead of launching
        // them, so the share is read back as a chooser wrapping an ACTION_SEND of an image stream.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertNotNull((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));

        // performItemClick with a null view still calls the list's item-click listener; position 0
        // opens the income screen.
        rows.performItemClick(null, 0, 0);
        assertEquals(MyIncomeActivity.class, next().getClass());
    }

    /**
     * Callers call getView() on the result, so the fragment at index must already have a view.
     */
    private static Fragment fragment(MainTabActivityV2 host, int index) {
        return ((FragmentPagerAdapter) ((ViewPager) host.findViewById(R.id.main_tab_pager)).getAdapter()).getItem(index);
    }

    /**
     * Returns 0 while the grid has no adapter, which is how a mall tab that was never shown reads;
     * otherwise it returns the adapter's item count.
     */
    private static int mallGridCount(MainTabActivityV2 host) {
        GridView grid = (GridView) fragment(host, 2).getView().findViewById(R.id.mall_main_product_list_grid);
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    /**
     * Builds the row at position with no recycled view and reads its money text, so rows that are
     * off screen can be read as well.
     */
    private static String rowText(ListView rows, int position) {
        View row = rows.getAdapter().getView(position, null, rows);
        return ((TextView) row.findViewById(R.id.item_bubble_main_bottom_list_txt_money)).getText().toString();
    }
}
