/*
 * Runs a full-screen guard screen that shows above the system keyguard and dismisses it, with a
 * clock bar, a vertical wallpaper pager, a two-way sliding unlock control and a pull tab. The
 * lifecycle pairs up its background work: onStart registers a call-state listener and onStop
 * removes it, while onResume starts a 500 ms Handler loop that redraws the clock and onPause stops
 * it. A slide to either side closes the screen. Pulling the tab runs a local credential check; on
 * success it stores the auth response, loads the main data through a task queue and opens the main
 * tab page, and on failure it routes to login. Both delegates share one progress dialog through
 * beginLoading and endLoading.
 */
package com.synonix.client.droid.synonix.uicontroller.lockscreen;

import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.component.view.AlStandardSlidingLockView;
import com.synonix.client.droid.synonix.component.view.AlPullTabView;
import com.synonix.client.droid.synonix.delegate.data.AuthenticationDataDelegate;
import com.synonix.client.droid.synonix.delegate.data.MainDataDelegate;
import com.synonix.client.droid.synonix.entity.dto.user.UserCrAccInfoResponseDto;
import com.synonix.client.droid.synonix.entity.webservice.RequestEntity;
import com.synonix.client.droid.synonix.entity.webservice.ResponseEntity;
import com.synonix.client.droid.synonix.piece.AccountPieces;
import com.synonix.client.droid.synonix.router.AppRouter;
import com.synonix.client.droid.synonix.service.webservice.MizarWebAPI;
import com.synonix.client.droid.synonix.util.inner.JRspDes11nFilter;
import com.synonix.client.droid.synonix.util.inner.MainDataCacheHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvorio.droid.elmizar.component.ant.EmBasicActivity;
import com.cyvorio.droid.elmizar.util.UIUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.kaelaela.verticalviewpager.VerticalViewPager;
import me.kaelaela.verticalviewpager.transforms.DefaultTransformer;

public class GuardScreenActivity extends EmBasicActivity {
    /**
     * Delay in milliseconds between clock bar redraws, used both for the first tick and for each
     * reschedule.
     */
    private static final int Interval_Clock_Update = 500;
    private TextView btnTest;
    private TextView mTxtClock;
    private TextView mTxtDate;
    private AlStandardSlidingLockView mLockSlidingView;
    private AlPullTabView mPullTabView;
    private VerticalViewPager mVPVerticalPager;
    private WallpaperPagerAdapter mWallpaperPagerAdapter;
    /**
     * Wallpaper resource references handed to the pager adapter, which keeps this same list
     * object.
     */
    private List<String> mDefaultWallpaperRefList = new ArrayList<String>();
    /**
     * Keyed drawable ids for the left unlock icons; cleared and refilled in initAct.
     */
    private Map<String, Integer> mLeftUnlockIconReses = new HashMap<>();
    private MainDataDelegate mMainDataDelegate;
    private UserCrAccInfoResponseDto mUserCrAccInfo;
    /**
     * Read by the clock Handler before it schedules its next tick, so clearing it in
     * pauseUpdateClock ends the loop.
     */
    private boolean mFlagUpdateClock = false;
    /**
     * 定时刷新时钟栏
     */
    private Handler mClockBarUpdater;
    /**
     * Amount shown as the left slide title once cached income data exists, and logged on a left
     * unlock; 0.02f gives "$ 0.02".
     */
    private float mLeftSlideAwardF = 0.02f;
    /**
     * Shared by beginLoading and endLoading so that the authentication and main-data steps reuse
     * one dialog.
     */
    protected ProgressDialog mProgressDlg;
    /**
     * Kept so that stopListenTelService can pass this same instance with LISTEN_NONE to end the
     * listening.
     */
    private PhoneStateListener mCallStateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //在系统锁屏之上显示 并解除系统锁屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_guard_screen);

        logi("onCreate");
        initAct();
        attachTestCode();
    }

    @Override
    protected void onStart() {
        super.onStart();
        listenTelService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeUpdateClock();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseUpdateClock();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopListenTelService();
    }

    /**
     * Binds the views and their listeners, then loads cached data; loadData comes last because it
     * writes into mLockSlidingView.
     */
    private void initAct() {
        mLockSlidingView = (AlStandardSlidingLockView) findViewById(R.id.guard_screen_bottom_panel_lock_widget);
        // The listener gets 1 for a left slide and 2 for a right slide, and every type reaches
        // finish(), so any completed slide closes the screen.
        mLockSlidingView.setOnUnlockListener(new AlStandardSlidingLockView.OnUnlockListener() {
            @Override
            public void onUnlock(View view, int unlockType) {
                logi("onUnlock:" + unlockType);
                if (unlockType == 1) {//left
                    logi("onUnlock left");
                    if (System.currentTimeMillis() % 2 == 1) {
                    }
                    logi("Unlock AppWall mLeftSlideAwardF:" + mLeftSlideAwardF);
                } else if (unlockType == 2) {//right
                    logi("onUnlock right");
                }

                finish();
            }
        });

        // Clearing first means that running initAct again replaces the entries instead of mixing
        // old and new ones.
        mLeftUnlockIconReses.clear();
        mLeftUnlockIconReses.put("news", R.drawable.ic_lock_news);
        mLeftUnlockIconReses.put("share", R.drawable.ic_lock_share);
        mLeftUnlockIconReses.put("download", R.drawable.ic_lock_download);

        buildVerticalPager();

        mPullTabView = (AlPullTabView) findViewById(R.id.guard_screen_bottom_panel_image_pull_tab);
        // A completed pull on the tab starts the authentication and data-loading chain, not an
        // immediate close.
        mPullTabView.setOnUnlockListener(new AlPullTabView.OnUnlockListener() {
            @Override
            public void onUnlock(View push) {
                handleOnPullTabDown();
            }
        });

        mTxtClock = (TextView) findViewById(R.id.guard_screen_top_panel_txt_clock);
        mTxtDate = (TextView) findViewById(R.id.guard_screen_top_panel_txt_date);
        loadData();
    }

    /**
     * Reads the cached income response by its key; when the cache is null or empty, mUserCrAccInfo
     * stays null and the left title keeps its layout default.
     */
    private void loadData() {
        String rawString = MainDataCacheHelper.getCache("getUserIncomeDetails");
        if (!TextUtils.isEmpty(rawString)) {
            mUserCrAccInfo = JRspDes11nFilter.deserializeEntity(rawString, UserCrAccInfoResponseDto.class);
            // The title uses the fixed mLeftSlideAwardF, not a field of the deserialized response.
            mLockSlidingView.setLeftTitle("$ " + mLeftSlideAwardF);
        }
    }

    private void buildVerticalPager() {
        mVPVerticalPager = (VerticalViewPager) findViewById(R.id.guard_screen_bottom_panel_image_pager);

        List<String> tmpSampleImgRefList = new ArrayList<String>();
        tmpSampleImgRefList.add("drawable://2130837776");
        tmpSampleImgRefList.add("drawable://2130837787");
        tmpSampleImgRefList.add("drawable://2130837798");
        tmpSampleImgRefList.add("drawable://2130837809");
        tmpSampleImgRefList.add("drawable://2130837820");
        tmpSampleImgRefList.add("drawable://2130837826");
        tmpSampleImgRefList.add("drawable://2130837827");
        tmpSampleImgRefList.add("drawable://2130837828");
        tmpSampleImgRefList.add("drawable://2130837829");

        tmpSampleImgRefList.add("drawable://2130837777");
        tmpSampleImgRefList.add("drawable://2130837778");
        tmpSampleImgRefList.add("drawable://2130837779");
        tmpSampleImgRefList.add("drawable://2130837780");
        tmpSampleImgRefList.add("drawable://2130837781");
        tmpSampleImgRefList.add("drawable://2130837782");
        tmpSampleImgRefList.add("drawable://2130837783");
        tmpSampleImgRefList.add("drawable://2130837784");
        tmpSampleImgRefList.add("drawable://2130837785");
        tmpSampleImgRefList.add("drawable://2130837786");
        tmpSampleImgRefList.add("drawable://2130837788");
        tmpSampleImgRefList.add("drawable://2130837789");
        tmpSampleImgRefList.add("drawable://2130837790");
        tmpSampleImgRefList.add("drawable://2130837791");
        tmpSampleImgRefList.add("drawable://2130837792");
        tmpSampleImgRefList.add("drawable://2130837793");
        tmpSampleImgRefList.add("drawable://2130837794");
        tmpSampleImgRefList.add("drawable://2130837795");
        tmpSampleImgRefList.add("drawable://2130837796");
        tmpSampleImgRefList.add("drawable://2130837797");
        tmpSampleImgRefList.add("drawable://2130837799");
        tmpSampleImgRefList.add("drawable://2130837800");
        tmpSampleImgRefList.add("drawable://2130837801");
        tmpSampleImgRefList.add("drawable://2130837802");
        tmpSampleImgRefList.add("drawable://2130837803");
        tmpSampleImgRefList.add("drawable://2130837804");
        tmpSampleImgRefList.add("drawable://2130837805");
        tmpSampleImgRefList.add("drawable://2130837806");
        tmpSampleImgRefList.add("drawable://2130837807");
        tmpSampleImgRefList.add("drawable://2130837808");
        tmpSampleImgRefList.add("drawable://2130837810");
        tmpSampleImgRefList.add("drawable://2130837811");
        tmpSampleImgRefList.add("drawable://2130837812");
        tmpSampleImgRefList.add("drawable://2130837813");
        tmpSampleImgRefList.add("drawable://2130837814");
        tmpSampleImgRefList.add("drawable://2130837815");
        tmpSampleImgRefList.add("drawable://2130837816");
        tmpSampleImgRefList.add("drawable://2130837817");
        tmpSampleImgRefList.add("drawable://2130837818");
        tmpSampleImgRefList.add("drawable://2130837819");
        tmpSampleImgRefList.add("drawable://2130837821");
        tmpSampleImgRefList.add("drawable://2130837822");
        tmpSampleImgRefList.add("drawable://2130837823");
        tmpSampleImgRefList.add("drawable://2130837824");
        tmpSampleImgRefList.add("drawable://2130837825");

        mDefaultWallpaperRefList.clear();
        mDefaultWallpaperRefList.add("drawable://2130837737");
        mDefaultWallpaperRefList.add("drawable://2130837738");
        mDefaultWallpaperRefList.add("drawable://2130837739");

        // Built with the one-argument constructor, so no wallpaper click listener is attached to
        // the pages.
        mWallpaperPagerAdapter = new WallpaperPagerAdapter(mDefaultWallpaperRefList);
        mVPVerticalPager.setAdapter(mWallpaperPagerAdapter);
        // false draws the pages in normal order while the transformer animates the vertical swipe.
        mVPVerticalPager.setPageTransformer(false, new DefaultTransformer());
        mVPVerticalPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                logi("mVPVerticalPager onPageSelected position:" + position);
                handleOnWallpaperChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    interface OnWallpaperClickedListener {
        public void onWallpaperClicked(int position);
    }

    /**
     * Page adapter that inflates one ImageView page per position and has Universal Image Loader
     * fill it from the stored reference list.
     */
    class WallpaperPagerAdapter extends PagerAdapter {
        private List<String> mImgRefList;
        /**
         * Set only in the constructors from the list size, so getCount reports the size captured
         * at construction.
         */
        private int mCount = 0;
        private OnWallpaperClickedListener mWallpaperClickListener;

        public WallpaperPagerAdapter(List<String> imgRefList) {
            mCount = imgRefList.size();
            mImgRefList = imgRefList;
        }

        public WallpaperPagerAdapter(List<String> imgRefList, OnWallpaperClickedListener ls) {
            mCount = imgRefList.size();
            mImgRefList = imgRefList;
            mWallpaperClickListener = ls;
        }

        /**
         * Swaps the backing list and asks the pager to rebuild its pages.
         */
        public void refreshPager(List<String> imgRefList) {
            mImgRefList = imgRefList;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return o == view;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "Item " + (position + 1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false and then added by hand, because the pager needs the
            // page added to the container before it is returned.
            View rootView = getLayoutInflater().inflate(R.layout.item_simple_image_pager_matched, container, false);
            container.addView(rootView);

            ImageView img = (ImageView) rootView.findViewById(R.id.item_simple_image_pager_img);
            ImageLoader imageLoader = ImageLoader.getInstance();
            // With a null list the page is still added but stays empty, and it gets no click
            // handler.
            if (mImgRefList != null) {
                imageLoader.displayImage(mImgRefList.get(position), img);
                // A click reports the position this page was built for, through the listener given
                // to the two-argument constructor.
                if (mWallpaperClickListener != null) {
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mWallpaperClickListener.onWallpaperClicked(position);
                        }
                    });
                }
            }
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private void handleOnWallpaperChanged(int position) {
    }

    /**
     * 托盘开锁回调方法
     */
    private void handleOnPullTabDown() {
        new AuthenticationDataDelegate(new AuthenticationDataDelegate.OnAuthenticationListener() {
            @Override
            public void onBeginHardWork() {
                beginLoading();
            }

            @Override
            public void onCompleted(boolean hardWorked, boolean success, ResponseEntity result) {
                if (hardWorked) endLoading();
                if (success) {
                    logi("end to call auto-login");
                    logi("Login Result：" + result.getResultInfo());
                    // The raw response text travels in the result under "raw_rsp_txt" and is
                    // handed unchanged to AccountPieces before main data is loaded.
                    String rawrsptxt = (String) result.getRspParam("raw_rsp_txt");
                    AccountPieces.handleUserAuthencatedRsp(getApplicationContext(), rawrsptxt);

                    prepareMainData();
                } else {
                    //to login page
                    AppRouter.gotoLogin(getApplicationContext());
                    GuardScreenActivity.this.finish();
                }
            }
        }).verifyLocalCertify();
    }


    /**
     * Keeps the delegate in a field so that a retry from handleOnLoadDataCompleted reruns the same
     * queued tasks; setupTasks must run before loadData.
     */
    private void prepareMainData() {
        mMainDataDelegate = new MainDataDelegate(new MainDataDelegate.OnLoadDataListener() {
            @Override
            public void onBeginHardWork() {
                beginLoading();
            }

            @Override
            public void onPrepareRequest(MizarWebAPI caller, RequestEntity req) {

            }

            @Override
            public void update(MizarWebAPI caller, ResponseEntity result, int consumedCount, int remainingCount) {
                logi("mMainDataDelegate update index:" + consumedCount + " remaining" + remainingCount);
            }

            @Override
            public void onCompleted(boolean success, int consumedCount, int remainingCount) {
                logi("mMainDataDelegate onCompleted consumedCount:" + consumedCount + " remaining" + remainingCount);
                // The dialog is dismissed before the result is handled, so the retry prompt never
                // sits under a spinner.
                endLoading();
                handleOnLoadDataCompleted(success, consumedCount, remainingCount);
            }
        });
        mMainDataDelegate.setupTasks(MainDataDelegate.buildDefaultTaskQueue());
        mMainDataDelegate.loadData();
    }

    /**
     * Success opens the main tab page with argument 1 and closes this screen. Failure asks whether
     * to retry: "重试" reruns loadData on the stored delegate, while "退出" only dismisses the prompt
     * and leaves the guard screen open.
     */
    private void handleOnLoadDataCompleted(boolean success, int consumedCount, int remainingCount) {
        if (success) {
            AppRouter.gotoMainTabPage(getApplicationContext(), 1);
            finish();
        } else {
            UIUtil.confirmYesNo(GuardScreenActivity.this, null, "数据加载中断,是否重试?", "重试", "退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mMainDataDelegate.loadData();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }
    }

    /**
     * Builds a new Handler on each resume, bound to the main thread's looper since onResume runs
     * there. The first redraw comes 500 ms later, and each redraw queues the next one while
     * mFlagUpdateClock is true.
     */
    private void resumeUpdateClock() {
        mFlagUpdateClock = true;
        mClockBarUpdater = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                updateClockBar();
                if (mFlagUpdateClock) {
                    mClockBarUpdater.sendEmptyMessageDelayed(0, Interval_Clock_Update);
                }
            }
        };
        mClockBarUpdater.sendEmptyMessageDelayed(0, Interval_Clock_Update);
    }

    /**
     * Clears the flag and drops the pending messages so no tick survives the pause; it relies on
     * onResume having created the Handler first.
     */
    private void pauseUpdateClock() {
        mFlagUpdateClock = false;
        mClockBarUpdater.removeCallbacksAndMessages(null);
        mClockBarUpdater = null;
    }

    private void updateClockBar() {
        updateClockBarByFormat();
    }

    /**
     * Formats the current time as 24-hour "HH:mm", so 9:05 in the evening shows as "21:05". The
     * date is the locale's short weekday name, two spaces, then two-digit month and day joined by
     * a dot.
     */
    private void updateClockBarByFormat() {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date curTime = new Date(System.currentTimeMillis());//获取当前时间
        String strTime = formatter.format(curTime);

        SimpleDateFormat formatter2 = new SimpleDateFormat("E  MM.dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String strDate = formatter2.format(curDate);
        mTxtClock.setText(strTime);
        mTxtDate.setText(strDate);
    }

    /**
     * Calendar.MONTH counts from 0, hence the +1; DAY_OF_WEEK counts from 1 for Sunday, so -1 maps
     * Sunday to 0 and Wednesday (4) to 3, shown as "周3".
     */
    private void updateClockBarByCalendar() {
        Calendar c = Calendar.getInstance();

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
        int hour24 = c.get(Calendar.HOUR_OF_DAY);
        int hour = c.get(Calendar.HOUR);
        int minute = c.get(Calendar.MINUTE);
        mTxtClock.setText("" + hour24 + ":" + minute);
        mTxtDate.setText("周" + dayOfWeek + "  " + month + "." + day);
    }

    //TestCode
    private void attachTestCode() {
        // Tapping this view closes the screen at once, skipping any authentication.
        btnTest = (TextView) findViewById(R.id.guard_screen_btn_test);
        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logi("test btn clicked");
                finish();
            }
        });
    }

    @Deprecated
    private void wakeScreen() {
        // Acquires a dim-screen wake lock and releases it straight away, which only briefly turns
        // the screen on.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        wl.acquire();
        wl.release();
    }

    @Deprecated
    private void disableSystemKeyguard() {
        // Disables the keyguard through a KeyguardLock that is not kept, so nothing here
        // re-enables it later.
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock lock = keyguardManager.newKeyguardLock("keyguard");
        lock.disableKeyguard();
    }

    //禁用返回键
    @Override
    public void onBackPressed() {

    }

    /**
     * Skips Activity's default key handling by not calling super, and reports every key as
     * unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    //监听通话状态 来电或接听时关闭锁屏
    private void listenTelService() {
        // The listener is stored in mCallStateListener inside the call. A ringing or answered call
        // closes the guard screen so the call UI stays reachable, while idle only logs.
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Service.TELEPHONY_SERVICE);
        tm.listen(mCallStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE://挂断
                        System.out.println("挂断");
                        break;
                    case TelephonyManager.CALL_STATE_RINGING://响铃:来电号码incoming_number
                        System.out.println("响铃:来电号码" + incomingNumber);
                        GuardScreenActivity.this.finish();
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK://接听
                        System.out.println("接听");
                        GuardScreenActivity.this.finish();
                        break;
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);
    }

    //停止监听通话状态
    private void stopListenTelService() {
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Service.TELEPHONY_SERVICE);
        // Passing the listener with LISTEN_NONE ends the listening started in onStart.
        tm.listen(mCallStateListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Returns true for both ringing and off-hook, since every state other than idle counts as
     * calling.
     */
    private boolean isPhoneCalling() {
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Service.TELEPHONY_SERVICE);
        int state = tm.getCallState();
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            return false;//free to lock
        } else {
            return true;
        }
    }

    /**
     * Creates a dialog only when none is showing, so overlapping begin calls from the two
     * delegates do not stack dialogs.
     */
    protected void beginLoading() {
        if (mProgressDlg == null || !mProgressDlg.isShowing()) {
            mProgressDlg = UIUtil.loadingDialog(GuardScreenActivity.this);
        }
    }

    protected void beginLoading(String title, String msg) {
        if (mProgressDlg == null || !mProgressDlg.isShowing()) {
            mProgressDlg = UIUtil.loadingDialog(GuardScreenActivity.this, title, msg);
        }
    }

    /**
     * Dismisses the dialog but keeps the reference; the next beginLoading sees it is not showing
     * and creates a new one.
     */
    protected void endLoading() {
        if (mProgressDlg != null && mProgressDlg.isShowing()) {
            mProgressDlg.dismiss();
        }
    }

}
