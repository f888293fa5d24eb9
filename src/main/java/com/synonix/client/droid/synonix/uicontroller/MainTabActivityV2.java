/*
 * Hosts the main screen as four tab fragments in a ViewPager, switched by four bar buttons. Pager
 * selection, button clicks and the posted start index all meet in notifyTabChanged, which marks
 * the matching button and tells each fragment that has a view which tab is shown. The fragment
 * list and TAB_BUTTON_IDS are matched only by position, so entry i of one must be the same tab as
 * entry i of the other.
 */
package com.synonix.client.droid.synonix.uicontroller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.component.MainTabBaseFragment;
import com.synonix.client.droid.synonix.uicontroller.bubble.BubbleFragment;
import com.synonix.client.droid.synonix.uicontroller.more.MoreFragment;
import com.synonix.client.droid.synonix.uicontroller.ppmall.PPMallFragment;
import com.synonix.client.droid.synonix.uicontroller.schoolwatcher.SchoolWatcherFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Main tab host: a pager of the four tab fragments and a bar of four buttons. The start tab is the
 * extra "pageIndex" (default 0). Page changes are passed on to every fragment whose view exists.
 */
public class MainTabActivityV2 extends FragmentActivity implements MainTabBaseFragment.OnFragmentAttachListener {

    /**
     * Bar buttons in tab order; index i must be the same page as mFragments index i, because
     * clicks and selection marking both use the position directly.
     */
    private static final int[] TAB_BUTTON_IDS = {R.id.main_tab_btn_1, R.id.main_tab_btn_2, R.id.main_tab_btn_3,
            R.id.main_tab_btn_4};

    private ViewPager mViewPager;
    /**
     * Filled once in onCreate and read by the pager adapter, so its order defines the page
     * positions.
     */
    private final List<MainTabBaseFragment> mFragments = new ArrayList<MainTabBaseFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_tab_v2);

        mFragments.add(BubbleFragment.newInstance(0));
        mFragments.add(SchoolWatcherFragment.newInstance(1));
        mFragments.add(PPMallFragment.newInstance(2));
        mFragments.add(MoreFragment.newInstance(3));

        mViewPager = (ViewPager) findViewById(R.id.main_tab_pager);
        // A limit of size minus one (3 here, for 4 pages) keeps every page loaded, so switching
        // tabs does not destroy fragment views.
        mViewPager.setOffscreenPageLimit(mFragments.size() - 1);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyTabChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Fragments whose view is not created yet, or has been destroyed, are skipped.
                for (MainTabBaseFragment fragment : mFragments) {
                    if (fragment.getView() != null) {
                        fragment.onHostPageScrollStateChanged(state);
                    }
                }
            }
        });

        for (int i = 0; i < TAB_BUTTON_IDS.length; i++) {
            // Copied to a final local so each click listener captures its own index instead of the
            // loop variable.
            final int index = i;
            findViewById(TAB_BUTTON_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
        }

        final int startIndex = getIntent().getIntExtra("pageIndex", 0);
        // Passing false skips the scroll animation. The notify is posted below because calling it
        // now would skip every fragment whose getView is still null.
        mViewPager.setCurrentItem(startIndex, false);
        // The fragments' views are made on the pager's first layout pass.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                notifyTabChanged(startIndex);
            }
        });
    }

    /**
     * For example, index 2 selects only the third button and calls onHostTabChanged(2) on each
     * fragment that has a view.
     */
    private void notifyTabChanged(int index) {
        for (int i = 0; i < TAB_BUTTON_IDS.length; i++) {
            findViewById(TAB_BUTTON_IDS[i]).setSelected(i == index);
        }
        for (MainTabBaseFragment fragment : mFragments) {
            if (fragment.getView() != null) {
                fragment.onHostTabChanged(index);
            }
        }
    }

    /**
     * Left empty; fragments are tracked through mFragments, not through attach callbacks.
     */
    @Override
    public void onFragmentAttach(int index) {
    }
}
