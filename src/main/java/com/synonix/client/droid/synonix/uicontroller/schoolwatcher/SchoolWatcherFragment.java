/*
 * Runs one tab screen with a top preview panel and its side list, a middle menu grid, and bottom
 * grids of videos and news. doInitFragment reads the signed-in user, binds the views, creates the
 * HikvisionHelper and calls loadAllData; each later switch to this tab calls loadAllData again.
 * Users of type "2" log in to the camera service and get a camera list, from a local cache or a
 * fresh crawl; users of type "1" get default videos from the main data cache; any other type loads
 * no top-list data. Cached media and news text and web-service replies all go through
 * handleServiceResult, which replaces a list field and notifies its adapter. The loading and
 * loaded flags are shared between the load methods and the helper callbacks so a load is not
 * repeated, while mUserInfo, mHikResList, mCurrentCamera and mCurrentHikResIndex are read by
 * adapters, click handlers and refreshLivePreview.
 */
package com.synonix.client.droid.synonix.uicontroller.schoolwatcher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.component.MainTabBaseFragment;
import com.synonix.client.droid.synonix.component.view.AlBetterBaseAdapter;
import com.synonix.client.droid.synonix.component.view.AlBetterGridView;
import com.synonix.client.droid.synonix.entity.cache.HikCameraResCache;
import com.synonix.client.droid.synonix.entity.dto.media.PPMediaDto;
import com.synonix.client.droid.synonix.entity.dto.media.SchoolDefaultVideoDto;
import com.synonix.client.droid.synonix.entity.dto.news.NewsDto;
import com.synonix.client.droid.synonix.entity.local.LocalPropertyEntity;
import com.synonix.client.droid.synonix.entity.local.ppmall.UserInfoRspEntity;
import com.synonix.client.droid.synonix.entity.webservice.RequestEntity;
import com.synonix.client.droid.synonix.entity.webservice.ResponseEntity;
import com.synonix.client.droid.synonix.entity.webservice.ResultEntity;
import com.synonix.client.droid.synonix.service.webservice.MizarWebAPI;
import com.synonix.client.droid.synonix.service.webservice.MizarWebService;
import com.synonix.client.droid.synonix.service.webservice.OnMizarWebServiceReturnListener;
import com.synonix.client.droid.synonix.sharedzone.CommonPropertyProvider;
import com.synonix.client.droid.synonix.sharedzone.webservice.MizarWebServiceConfig;
import com.synonix.client.droid.synonix.thirdparty.FriendLibHelper;
import com.synonix.client.droid.synonix.thirdparty.hikvision.export.HikvisionHelper;
import com.synonix.client.droid.synonix.util.inner.JRspDes11nFilter;
import com.synonix.client.droid.synonix.util.inner.MainDataCacheHelper;
import com.hikvision.vmsnetsdk.CameraInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cyvorio.droid.elmizar.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolWatcherFragment extends MainTabBaseFragment {

	/**
	 * Views bound in onLoadContentView; the image, play button and title of the top preview cover
	 * the surface and are hidden or shown by the live-stream callbacks.
	 */
	private SurfaceView mTopSurfaceView;
	private ImageView mTopPreviewImg;
	private ImageView mTopPreviewPlayBtn;
	private ImageView mTopPreviewZoomBtn;
	private ProgressBar mTopPreviewLoadingBar;
	private TextView mTopPreviewTitle;
	private ListView mTopPreviewListView;
	private AlBetterGridView mMiddleMenuGridView;
	private TextView mBottomVideoTitleLeftTxt;
	private TextView mBottomVideoTitleRightBtn;
	private TextView mBottomNewsTitleLeftTxt;
	private TextView mBottomNewsTitleRightBtn;
	private AlBetterGridView mBottomVideoGridView;
	private AlBetterGridView mBottomNewsGridView;

	/**
	 * Both lists are replaced as a whole by handleServiceResult; the bottom adapters read these
	 * fields on every call and treat null as zero rows.
	 */
	private List<PPMediaDto> mPPVideoList = new ArrayList<PPMediaDto>();
	private List<NewsDto> mPPNewsList = new ArrayList<NewsDto>();

	private VideoGridAdapter mVideoGridAdapter;
	private NewsGridAdapter mNewsGridAdapter;

	private HikvisionHelper mHikvisionHelper;
	private HikvisionHelper.OnHikHelperWorkListener mHikvisionHelperDelegate;

	/**
	 * Created in the constructor, before any view exists; both web-service replies and the
	 * synthetic cancelled reply in callWebService arrive here.
	 */
	private ServiceResultListener mServiceResultListener;

	/**
	 * Never null once doInitFragment has run; its type string ("2", "1" or anything else) chooses
	 * the branch in loading, in adapters and in click handlers.
	 */
	private UserInfoRspEntity mUserInfo;

	/**
	 * Set only when both the media and the news caches were found in one loadPPTData call; until
	 * then every loadAllData tries again.
	 */
	private boolean mFlagLoadedData;

	/**
	 * Drawable ids, one per top-list row, picked at random; initUI fills both arrays with 50
	 * entries and they are regenerated to the list size once a non-empty list arrives.
	 */
	private int[] mHikResSampleImageList;
	private int[] mSchoolDefaultSampleImageList;

	/**
	 * mCurrentCamera is what the play and zoom buttons act on; mCurrentHikResIndex is also used as
	 * the selected index into mSchoolDefaultVideoList for users who are not of type "2".
	 */
	private List<CameraInfo> mHikResList;
	private CameraInfo mCurrentCamera;
	private int mCurrentHikResIndex;

	private List<SchoolDefaultVideoDto> mSchoolDefaultVideoList = new ArrayList<SchoolDefaultVideoDto>();

	/**
	 * Set from the onLogon result; once true, loadHikResData skips login and goes straight to
	 * requestCameraRes.
	 */
	private boolean mFlagHikLogon;
	/**
	 * Set after a camera list came from the cache or a successful crawl, or after default videos
	 * were handled; it stops requestCameraRes and loadAllData from loading the list again.
	 */
	private boolean mFlagLoadedHikResList;
	/**
	 * True from the start of a login or crawl until it ends. loadHikResData starts nothing
	 * meanwhile.
	 */
	private boolean mFlagLoadingHikRes;

	/**
	 * Stores the tab position in the arguments under the key "index".
	 */
	public static SchoolWatcherFragment newInstance(int index) {
		SchoolWatcherFragment f = new SchoolWatcherFragment();

		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);

		return f;
	}

	public SchoolWatcherFragment() {
		// The listener is built here, so it holds whatever getAppContext returns at construction
		// time.
		mServiceResultListener = new ServiceResultListener(getAppContext());
	}

	/**
	 * A null request never reaches the web service; it is turned into a reqTaskCancelled response
	 * and handed to the same listener, so the caller sees it through the normal OnServiceReturn
	 * path.
	 */
	private void callWebService(RequestEntity rqs) {
		if (rqs == null) {
			ResponseEntity nullResult = new ResponseEntity(MizarWebAPI.reqTaskCancelled, -2,
				new ResultEntity(false, "100011003", "task cancelled", null, null));
			mServiceResultListener.OnServiceReturn(nullResult);
		} else {
			MizarWebService.requestWebService(rqs, mServiceResultListener);
		}
	}

	/**
	 * Handles three APIs in the same way: it takes the "serviceResponse" array out of the raw
	 * JSON, deserializes it into DTOs, replaces the matching field and notifies the adapter. If
	 * the JSON fails to parse, pureRspString stays null and is passed to the deserializer as it
	 * is. The api value matches at most one of the three blocks, and any other API is ignored.
	 */
	private void handleServiceResult(MizarWebAPI api, String rawRspString) {
		if (api == MizarWebAPI.getMediaList) {
			Log.i("getMediaList", "jbodyRsp:" + rawRspString);
			String pureRspString = null;
			try {
				pureRspString = new JSONObject(rawRspString).getJSONArray("serviceResponse").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mPPVideoList = JRspDes11nFilter.deserializeEntities(pureRspString, PPMediaDto.class);
			mVideoGridAdapter.notifyDataSetChanged();
		}
		if (api == MizarWebAPI.getNewsList) {
			Log.i("getNewsList", "jbodyRsp:" + rawRspString);
			String pureRspString = null;
			try {
				pureRspString = new JSONObject(rawRspString).getJSONArray("serviceResponse").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mPPNewsList = JRspDes11nFilter.deserializeEntities(pureRspString, NewsDto.class);
			mNewsGridAdapter.notifyDataSetChanged();
		}
		// Default videos fill the top list for users who are not of type "2", using the same index
		// field and loaded flag as the camera path.
		if (api == MizarWebAPI.getWatcherDefaultVideos) {
			Log.i("getWatcherDefaultVideos", "jbodyRsp:" + rawRspString);
			String pureRspString = null;
			try {
				pureRspString = new JSONObject(rawRspString).getJSONArray("serviceResponse").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mSchoolDefaultVideoList = JRspDes11nFilter.deserializeEntities(pureRspString, SchoolDefaultVideoDto.class);

			// With an empty or null list, the sample array keeps its earlier size (50 from
			// initUI), so the ten placeholder rows still find images.
			if (mSchoolDefaultVideoList != null && !mSchoolDefaultVideoList.isEmpty())
				mSchoolDefaultSampleImageList = generateSampleImgList(mSchoolDefaultVideoList.size());
			((BaseAdapter) mTopPreviewListView.getAdapter()).notifyDataSetChanged();

			// Resetting to 0 makes refreshLivePreview show the first video's title, and setting
			// the loaded flag stops loadAllData from reading this cache again.
			mCurrentHikResIndex = 0;
			refreshLivePreview();
			mFlagLoadedHikResList = true;
		}
	}

	/**
	 * Needs mTopSurfaceView, so it must run after onLoadContentView; the helper gets the stored
	 * username and password and reports through the listener built here.
	 */
	private void initHikHelper() {
		mHikvisionHelperDelegate = new HikvisionHelper.OnHikHelperWorkListener() {

			@Override
			public void onLogon(boolean success, int statusCode, String msg) {
				logi("HikvisionHelper onLogin:" + success + " code:" + statusCode + " msg:" + msg);
				// On success the load continues in requestCameraRes, which clears
				// mFlagLoadingHikRes itself; on failure no crawl follows, so the flag and the
				// loading indicator are cleared here and a toast shows the helper's message.
				mFlagHikLogon = success;
				((SimpleAdapter) mMiddleMenuGridView.getAdapter()).notifyDataSetChanged();

				if (success)
					requestCameraRes();
				else {
					mFlagLoadingHikRes = false;
					endLoading();
					UIUtil.showToasts(getActivity(), "登录失败:" + msg);
				}
			}

			@Override
			public void onRTSPConnected(boolean success, int statusCode, String msg) {

			}

			@Override
			public void onCrawlCameraUpdate(boolean success, int statusCode, String msg, int parentIndex, int subIndex,
				List subRes) {
				logi("HikvisionHelper onCrawlCameraUpdate:" + success + " msg:" + msg + " pIndex:" + parentIndex
					+ " subIndex:" + subIndex);
			}

			@Override
			public void onCrawlCameraFinished(boolean success, List cameraList, int statusCode, String Msg,
				int parentIndex, int subIndex) {
				// The loading flag is cleared and the list is taken even when success is false;
				// the first camera becomes current when the list is non-empty.
				logi("HikvisionHelper onCrawlCameraFinished:" + success);
				mFlagLoadingHikRes = false;
				endLoading();
				mHikResList = cameraList;
				if (mHikResList != null && !mHikResList.isEmpty()) {
					mCurrentCamera = mHikResList.get(0);
					mCurrentHikResIndex = 0;
					refreshLivePreview();
				}

				// Only a successful crawl is cached, stamped with the current time and the current
				// user id; requestCameraRes compares both on the next load.
				if (success) {
					LocalPropertyEntity localProperty = CommonPropertyProvider.Local.getLocalProperty();
					HikCameraResCache lastHikCameraResCache = new HikCameraResCache();
					lastHikCameraResCache.setCameraResList(cameraList);
					lastHikCameraResCache.setLastRefreshTimestamp(System.currentTimeMillis());
					lastHikCameraResCache.setLastOperatorId(localProperty.getLastUserId());
					localProperty.setLastHikCameraResCache(lastHikCameraResCache);
					CommonPropertyProvider.Local.saveLocalProperty(localProperty);

					mFlagLoadedHikResList = true;
				}
				// Regenerating to the list size lets each real row of the top list index the
				// sample array directly by position.
				if (mHikResList != null && !mHikResList.isEmpty())
					mHikResSampleImageList = generateSampleImgList(mHikResList.size());
				((BaseAdapter) mTopPreviewListView.getAdapter()).notifyDataSetChanged();
			}

			@Override
			public void onLiveStarted(boolean success, int statusCode, String msg) {
				// The spinner shown by the play button is hidden here; on success the overlay is
				// hidden to reveal the surface and the zoom button appears, and on failure the
				// overlay comes back.
				logi("onLiveStarted success:" + success + " code:" + statusCode + " msg:" + msg);
				endLoading();
				mTopPreviewLoadingBar.setVisibility(View.GONE);
				if (success) {
					mTopPreviewImg.setVisibility(View.GONE);
					mTopPreviewPlayBtn.setVisibility(View.GONE);
					mTopPreviewTitle.setVisibility(View.GONE);
					mTopPreviewZoomBtn.setVisibility(View.VISIBLE);
				} else {
					mTopPreviewImg.setVisibility(View.VISIBLE);
					mTopPreviewPlayBtn.setVisibility(View.VISIBLE);
					mTopPreviewTitle.setVisibility(View.VISIBLE);
					mTopPreviewZoomBtn.setVisibility(View.GONE);
				}
			}

			@Override
			public void onLiveUpdate() {

			}

			@Override
			public void onLiveStoped(boolean success, int statusCode, String msg) {
				// Restores the overlay and hides zoom whenever the stream stops, including stops
				// started by a list click or by the zoom button.
				logi("onLiveStoped");
				mTopPreviewImg.setVisibility(View.VISIBLE);
				mTopPreviewPlayBtn.setVisibility(View.VISIBLE);
				mTopPreviewTitle.setVisibility(View.VISIBLE);
				mTopPreviewZoomBtn.setVisibility(View.GONE);
			}

		};

		LocalPropertyEntity localProperty = CommonPropertyProvider.Local.getLocalProperty();
		mHikvisionHelper = new HikvisionHelper(getActivity(), mHikvisionHelperDelegate, localProperty.getLastUsername(),
			localProperty.getLastUserPsw(), mTopSurfaceView);
	}

	private void buildTestHikHelperBtn(final int position, View view) {
		ImageView imgIc = (ImageView) view.findViewById(R.id.item_school_watcher_main_middle_panel_grid_img_ic);
		TextView titleTxt = (TextView) view.findViewById(R.id.item_school_watcher_main_middle_panel_grid_txt_title);
	}

	/**
	 * Position 7 stops the live stream; position 5 sets the loading flag and logs in, which is the
	 * same start as loadHikResData but without its check for a load already running.
	 */
	private void onHikHelperBtnClicked(View view, int position, long id) {
		if (position == 7) {
			mHikvisionHelper.liveStop();
		} else if (position == 5) {
			mFlagLoadingHikRes = true;
			beginLoading();
			mHikvisionHelper.login();
		}
	}

	@Override
	protected void onPreInitFragment() {

	}

	@Override
	protected int onPreLoadContentView() {
		return R.layout.fragment_school_watcher_v3;
	}

	@Override
	protected void onLoadContentView(View v) {
		// The surface is passed to the helper in initHikHelper; its only work here is to stop the
		// live stream when the surface is destroyed.
		mTopSurfaceView = (SurfaceView) v.findViewById(R.id.school_watcher_main_top_panel_preview_box_surface);
		mTopSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				mHikvisionHelper.liveStop();
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

			}
		});
		mTopPreviewImg = (ImageView) v.findViewById(R.id.school_watcher_main_top_panel_preview_box_img);
		mTopPreviewPlayBtn = (ImageView) v.findViewById(R.id.school_watcher_main_top_panel_preview_box_btn_play);
		mTopPreviewZoomBtn = (ImageView) v.findViewById(R.id.school_watcher_main_top_panel_preview_box_btn_zoom);
		// Zoom and the loading bar stay hidden until a live stream is started.
		mTopPreviewZoomBtn.setVisibility(View.GONE);
		mTopPreviewLoadingBar = (ProgressBar) v.findViewById(R.id.school_watcher_main_top_panel_preview_box_loading_bar);
		mTopPreviewLoadingBar.setVisibility(View.GONE);
		mTopPreviewTitle = (TextView) v.findViewById(R.id.school_watcher_main_top_panel_preview_box_title);
		mTopPreviewListView = (ListView) v.findViewById(R.id.school_watcher_main_top_panel_list_box_list);
		mTopPreviewListView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Disallow ScrollView to intercept touch events.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;

				case MotionEvent.ACTION_UP:
					// Allow ScrollView to intercept touch events.
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				// Handle ListView touch events.
				v.onTouchEvent(event);
				// The list has already handled the event itself, and returning true consumes it so
				// no further touch handling sees it.
				return true;
			}
		});
		mMiddleMenuGridView = (AlBetterGridView) v.findViewById(R.id.school_watcher_main_middle_panel_grid);
		mBottomVideoTitleLeftTxt = (TextView) v.findViewById(R.id.school_watcher_main_bottom_panel_video_title_txt_left);
		mBottomVideoTitleRightBtn = (TextView) v.findViewById(R.id.school_watcher_main_bottom_panel_video_title_txt_right);
		mBottomNewsTitleLeftTxt = (TextView) v.findViewById(R.id.school_watcher_main_bottom_panel_news_title_txt_left);
		mBottomNewsTitleRightBtn = (TextView) v.findViewById(R.id.school_watcher_main_bottom_panel_news_title_txt_right);
		mBottomVideoGridView = (AlBetterGridView) v.findViewById(R.id.school_watcher_main_bottom_panel_ppvideo_grid);
		mBottomNewsGridView = (AlBetterGridView) v.findViewById(R.id.school_watcher_main_bottom_panel_ppnews_grid);

		// Universal Image Loader pauses image loading while either bottom grid scrolls or flings,
		// and resumes it when scrolling stops.
		mBottomVideoGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		mBottomNewsGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
	}

	@Override
	protected void onPostLoadContentView(View view, Bundle savedInstanceState) {
		doInitFragment(view);
	}

	/**
	 * The order matters: initUI chooses the top-list adapter from mUserInfo, initHikHelper needs
	 * the bound views, and loadAllData needs both the adapters and the helper.
	 */
	private void doInitFragment(View view) {
		mUserInfo = CommonPropertyProvider.User.getUserInfo();
		// Nobody signed in (register's skip): an empty user of no type, the "other user" branches.
		if (mUserInfo == null) {
			mUserInfo = new UserInfoRspEntity();
			// An empty type matches neither "1" nor "2", so this user loads no top-list data and
			// gets the non-camera adapter.
			mUserInfo.setType("");
		}
		initUI(view);
		initHikHelper();
		loadAllData();
	}

	/**
	 * Called at setup and on every switch to this tab, so each branch relies on its own flag to
	 * avoid reloading: loadHikResData checks mFlagLoadingHikRes, the "1" branch checks
	 * mFlagLoadedHikResList, and the bottom lists check mFlagLoadedData.
	 */
	private void loadAllData() {
		if (mUserInfo.getType().equalsIgnoreCase("2")) {
			logi("loadAllData-loadHikResData");
			loadHikResData();
		} else {
			if (mUserInfo.getType().equalsIgnoreCase("1")) {
				if (!mFlagLoadedHikResList) {
					loge("loadAllData-loadSchoolDefaultVideos");
					loadSchoolDefaultVideos();
				}
			} else
				loge("loadAllData-mUserInfo-else : 其他用户");
		}

		if (!mFlagLoadedData) {
			logi("loadPPTData");
			loadPPTData();
		}
	}

	/**
	 * Media come first, and news are tried only if the media cache was found, because the second
	 * check short-circuits on loadedAll. Example: media cache missing, news cache present:
	 * loadPPVideoList returns false, loadedAll becomes false, loadNewsList is never called, and
	 * the flag stays false so the next loadAllData tries both again.
	 */
	private void loadPPTData() {
		boolean loadedAll = true;

		if (loadedAll && loadPPVideoList()) {
			loadedAll = true;
		} else
			loadedAll = false;

		if (loadedAll && loadNewsList()) {
			loadedAll = true;
		} else
			loadedAll = false;

		if (loadedAll)
			mFlagLoadedData = true;
	}

	/**
	 * The guard keeps a second login or crawl from starting while one is running; the flag is
	 * cleared in onLogon on failure, in onCrawlCameraFinished, or in requestCameraRes.
	 */
	private void loadHikResData() {
		if (mFlagLoadingHikRes)
			return;
		mFlagLoadingHikRes = true;
		if (!mFlagHikLogon) {
			beginLoading();
			mHikvisionHelper.login();
		} else {
			requestCameraRes();
		}
	}

	/**
	 * Reuses the stored camera list when it is non-empty, less than a week old and stored by the
	 * same user id; otherwise it crawls the server. If a list is already loaded, it only ends the
	 * load that loadHikResData started.
	 */
	private void requestCameraRes() {
		if (!mFlagLoadedHikResList) {
			LocalPropertyEntity localProperty = CommonPropertyProvider.Local.getLocalProperty();

			HikCameraResCache lastHikCameraResCache = localProperty.getLastHikCameraResCache();
			if (lastHikCameraResCache != null && lastHikCameraResCache.getCameraResList() != null
				&& !lastHikCameraResCache.getCameraResList().isEmpty()) {
				//规则:刷新时间未过1周,则不刷新
				long lastGetCameraResListTime = lastHikCameraResCache.getLastRefreshTimestamp();
				long now = System.currentTimeMillis();
				long interval = now - lastGetCameraResListTime;

				String lastOperatorId = lastHikCameraResCache.getLastOperatorId();
				String curOperatorId = localProperty.getLastUserId();

				// A week is 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. Example: a list stored three
				// days ago (259,200,000 ms) by the same user id is reused, while an empty stored
				// id, a different id, or an age of seven days or more forces a reload.
				boolean timeToReloadCameraResList = (interval >= 7L * 24L * 60L * 60L * 1000L)
					|| (TextUtils.isEmpty(lastOperatorId) || !lastOperatorId.equals(curOperatorId));
				logi("timeToReloadCameraResList:" + timeToReloadCameraResList + " interval:" + interval);

				if (!timeToReloadCameraResList) {
					logi("load camera res from cache");
					// The list was checked to be non-empty above, so taking item 0 here is in
					// range.
					mHikResList = lastHikCameraResCache.getCameraResList();
					mCurrentCamera = mHikResList.get(0);
					mCurrentHikResIndex = 0;
					refreshLivePreview();
					if (mHikResList != null && !mHikResList.isEmpty())
						mHikResSampleImageList = generateSampleImgList(mHikResList.size());
					((BaseAdapter) mTopPreviewListView.getAdapter()).notifyDataSetChanged();
					mFlagLoadedHikResList = true;
					// The cache path finishes right away with no callback, so the loading flag and
					// indicator are cleared here.
					mFlagLoadingHikRes = false;
					endLoading();
					return;
				}
			}
			logi("load camera res from server");
			// The result comes back in onCrawlCameraFinished, which clears the loading state and
			// caches a successful list.
			beginLoading();
			mHikvisionHelper.crawlCameraResList();
		} else {
			mFlagLoadingHikRes = false;
			endLoading();
		}
	}

	/**
	 * Uses the raw response text cached under the API name; with no cache nothing happens, the
	 * loaded flag stays false, and the next loadAllData tries again.
	 */
	private void loadSchoolDefaultVideos() {
		String cacheRawString = MainDataCacheHelper.getCache("getWatcherDefaultVideos");
		if (cacheRawString != null) {
			handleServiceResult(MizarWebAPI.getWatcherDefaultVideos, cacheRawString);
		}
	}

	/**
	 * Returns whether the cache was present, which is what loadPPTData counts as loaded, even if
	 * the cached text held no items.
	 */
	private boolean loadPPVideoList() {
		String cacheRawString = MainDataCacheHelper.getCache("getMediaList");
		if (cacheRawString != null) {
			handleServiceResult(MizarWebAPI.getMediaList, cacheRawString);
			return true;
		}
		return false;
	}

	private boolean loadNewsList() {
		String cacheRawString = MainDataCacheHelper.getCache("getNewsList");
		if (cacheRawString != null) {
			handleServiceResult(MizarWebAPI.getNewsList, cacheRawString);
			return true;
		}
		return false;
	}

	/**
	 * Reloads only when the tab that became current is this fragment's own tab.
	 */
	@Override
	public void onHostTabChanged(int curIndex) {
		if (curIndex == getIndexInHost()) {
			logi("onHostTabChanged:" + curIndex);
			loadAllData();
		}
	}

	@Override
	public void onHostPageScrollStateChanged(int state) {

	}

	@Override
	public void onDestroy() {
		logv("onDestroy");
		// The helper's cache is cleared before the fragment's own teardown runs.
		mHikvisionHelper.clearCache();
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		logv("onDetach");
		super.onDetach();
	}

	private void initUI(final View v) {
		// The title bar is optional in the layout; when it is present, the text title replaces the
		// image title.
		RelativeLayout mainTitleBar = (RelativeLayout) v.findViewById(R.id.main_titlebar);
		if (mainTitleBar != null) {
			final TextView barTitleTxt = (TextView) v.findViewById(R.id.bar_title_txt);
			ImageView barTitleImg = (ImageView) v.findViewById(R.id.bar_title_img);
			barTitleImg.setVisibility(View.GONE);
			barTitleTxt.setVisibility(View.VISIBLE);
			barTitleTxt.setText(getString(R.string.title_section2));
		}

		// Both arrays start with 50 entries, enough for the ten placeholder rows either adapter
		// shows before data arrives.
		mHikResSampleImageList = generateSampleImgList(50);
		mSchoolDefaultSampleImageList = generateSampleImgList(50);

		mTopPreviewPlayBtn.setImageResource(R.drawable.icon_video_20);
		// Camera users get the selected camera played inside the surface, with the spinner shown
		// until onLiveStarted; other users get the selected default video opened in an outside
		// player, built from the media host plus the video's relative URL, only when the index is
		// inside the list.
		mTopPreviewPlayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mUserInfo.getType().equalsIgnoreCase("2")) {
					if (mCurrentCamera != null) {

						mTopPreviewPlayBtn.setVisibility(View.GONE);
						mTopPreviewLoadingBar.setVisibility(View.VISIBLE);
						mHikvisionHelper.liveStart(mCurrentCamera);
					}
				} else {
					if (mSchoolDefaultVideoList != null && mCurrentHikResIndex < mSchoolDefaultVideoList.size()) {
						mTopPreviewTitle.setText(mSchoolDefaultVideoList.get(mCurrentHikResIndex).getVideoTitle());
						Intent intent = new Intent(Intent.ACTION_VIEW);
						Uri data = Uri.parse(MizarWebServiceConfig.getMediaHost()
							+ mSchoolDefaultVideoList.get(mCurrentHikResIndex).getVideoUrl());
						intent.setDataAndType(data, "video/*");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}
			}
		});

		// For camera users, zoom stops the inline stream before handing the current camera to
		// gotoLiveAct; for other users it only logs a warning.
		mTopPreviewZoomBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mUserInfo.getType().equalsIgnoreCase("2")) {
					if (mCurrentCamera != null) {
						mHikvisionHelper.liveStop();
						mHikvisionHelper.gotoLiveAct(mCurrentCamera);
					}
				} else
					logw("user not hik clicked the mTopPreviewZoomBtn button!");
			}
		});

		mTopPreviewTitle.setText("20151107");
		mBottomVideoTitleLeftTxt.setText("泡泡娱乐");
		mBottomNewsTitleLeftTxt.setText("泡泡新闻");

		mTopPreviewImg.setImageResource(R.drawable.img_vedio_01);
		mBottomVideoTitleRightBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		mBottomNewsTitleRightBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		// The top list is built here rather than earlier because its adapter depends on mUserInfo,
		// which doInitFragment sets before calling initUI.
		buildTopVideoList();
		buildMiddleMenu();
		buildBottomVideoGrid();
	}

	/**
	 * 随机生成视频截图资源
	 */
	private int[] generateSampleImgList(int count) {
		// Each slot gets one of five drawables at random, with repeats allowed; for count 3 a
		// result could be {sml_02, sml_02, sml_05}. Callers pass only 50 or the size of a
		// non-empty list, so the array is never empty and the adapters' nextInt on its length has
		// a positive bound.
		int[] sampleImageList = new int[count];

		int[] materialList = new int[5];
		materialList[0] = R.drawable.img_vedio_sml_01;
		materialList[1] = R.drawable.img_vedio_sml_02;
		materialList[2] = R.drawable.img_vedio_sml_03;
		materialList[3] = R.drawable.img_vedio_sml_04;
		materialList[4] = R.drawable.img_vedio_sml_05;

		Random random = new Random();
		for (int i = 0; i < count; i++) {
			int sampleImgIndex = random.nextInt(materialList.length);
			sampleImageList[i] = materialList[sampleImgIndex];
		}

		return sampleImageList;
	}

	/**
	 * The adapter and click handler are chosen once, from the user type at initUI time, and
	 * handleServiceResult and the helper callbacks later notify whichever adapter was set.
	 */
	private void buildTopVideoList() {
		if (mUserInfo.getType().equalsIgnoreCase("2")) {
			mTopPreviewListView.setAdapter(new BaseAdapter() {

				@Override
				public int getCount() {
					// Shows ten placeholder rows until a non-empty camera list arrives.
					return (mHikResList != null && !mHikResList.isEmpty()) ? mHikResList.size() : 10;
				}

				@Override
				public Object getItem(int position) {
					return position;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					ImageView imageView;
					TextView txtView;

					// Each row is built in code as a RelativeLayout with the image at child 0 and
					// the text at child 1, and recycled rows are read back by those two indexes,
					// so the addView order must stay as it is.
					if (convertView == null) {
						RelativeLayout rLayout = new RelativeLayout(getContext());

						imageView = new ImageView(getContext());
						imageView.setAdjustViewBounds(true);
						imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						rLayout.addView(imageView);

						txtView = new TextView(getContext());
						txtView.setGravity(Gravity.CENTER);
						txtView.setTextSize(14.0f);
						txtView.setTextColor(Color.WHITE);

						rLayout.addView(txtView);

						// getLayoutParams returns the RelativeLayout params assigned by addView,
						// so this cast works only because the views were added to the layout
						// first.
						RelativeLayout.LayoutParams lpImg = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
						lpImg.width = LayoutParams.MATCH_PARENT;
						lpImg.height = LayoutParams.WRAP_CONTENT;
						lpImg.alignWithParent = true;
						lpImg.addRule(RelativeLayout.CENTER_IN_PARENT);
						imageView.setLayoutParams(lpImg);

						RelativeLayout.LayoutParams lpTxt = (RelativeLayout.LayoutParams) txtView.getLayoutParams();
						lpTxt.width = LayoutParams.MATCH_PARENT;
						lpTxt.height = LayoutParams.MATCH_PARENT;
						lpTxt.alignWithParent = true;
						lpTxt.addRule(RelativeLayout.CENTER_IN_PARENT);
						txtView.setLayoutParams(lpTxt);

						convertView = rLayout;
					} else {
						imageView = (ImageView) ((RelativeLayout) convertView).getChildAt(0);
						txtView = (TextView) ((RelativeLayout) convertView).getChildAt(1);
					}
					int sampleImgResIndex = position;
					// Position indexes the array directly only when the camera list fits in it.
					// Once the array is regenerated to the list size, every real row qualifies;
					// the placeholder rows of an empty list pick at random.
					if (mHikResList == null || mHikResList.isEmpty() || mHikResList.size() > mHikResSampleImageList.length) {
						sampleImgResIndex = new Random().nextInt(mHikResSampleImageList.length);
					}

					imageView.setImageResource(mHikResSampleImageList[sampleImgResIndex]);

					// Placeholder rows, and rows past the end of the list, keep an empty title.
					String title = "";
					if (mHikResList != null && mHikResList.size() > position) {
						title = HikvisionHelper.getResNodeName(mHikResList.get(position));
					}
					txtView.setText(title);
					return convertView;
				}
			});

			mTopPreviewListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A real row becomes the current camera and its name the preview title; the
					// stream is stopped on every click, even on placeholder rows, so the new
					// camera plays only after the play button is pressed.
					if (mHikResList != null && position < mHikResList.size()) {
						mCurrentCamera = mHikResList.get(position);
						mCurrentHikResIndex = position;
						refreshLivePreview();
					}

					mHikvisionHelper.liveStop();
				}
			});

		} else {
			// Used for every user type except "2", including users with an empty type.
			mTopPreviewListView.setAdapter(new BaseAdapter() {

				@Override
				public int getCount() {
					return (mSchoolDefaultVideoList != null && !mSchoolDefaultVideoList.isEmpty()) ? mSchoolDefaultVideoList
						.size() : 10;
				}

				@Override
				public Object getItem(int position) {
					return position;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					ImageView imageView;
					TextView txtView;

					if (convertView == null) {
						RelativeLayout rLayout = new RelativeLayout(getContext());

						imageView = new ImageView(getContext());
						imageView.setAdjustViewBounds(true);
						imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						rLayout.addView(imageView);

						txtView = new TextView(getContext());
						txtView.setGravity(Gravity.CENTER);
						txtView.setTextSize(14.0f);
						txtView.setTextColor(Color.WHITE);

						rLayout.addView(txtView);

						RelativeLayout.LayoutParams lpImg = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
						lpImg.width = LayoutParams.MATCH_PARENT;
						lpImg.height = LayoutParams.WRAP_CONTENT;
						lpImg.alignWithParent = true;
						lpImg.addRule(RelativeLayout.CENTER_IN_PARENT);
						imageView.setLayoutParams(lpImg);

						RelativeLayout.LayoutParams lpTxt = (RelativeLayout.LayoutParams) txtView.getLayoutParams();
						lpTxt.width = LayoutParams.MATCH_PARENT;
						lpTxt.height = LayoutParams.MATCH_PARENT;
						lpTxt.alignWithParent = true;
						lpTxt.addRule(RelativeLayout.CENTER_IN_PARENT);
						txtView.setLayoutParams(lpTxt);

						convertView = rLayout;
					} else {
						imageView = (ImageView) ((RelativeLayout) convertView).getChildAt(0);
						txtView = (TextView) ((RelativeLayout) convertView).getChildAt(1);
					}

					// Indexes directly only for a real row when the list fits the array. Example:
					// four videos with the array regenerated to four entries gives positions 0 to
					// 3 their own image, while an empty list leaves the 50-entry array and its ten
					// placeholder rows pick at random.
					int sampleImgResIndex = position;
					if (mSchoolDefaultVideoList != null
						&& mSchoolDefaultVideoList.size() <= mSchoolDefaultSampleImageList.length
						&& (mSchoolDefaultVideoList.size() - 1) >= position) {
						imageView.setImageResource(mSchoolDefaultSampleImageList[sampleImgResIndex]);
					} else {
						sampleImgResIndex = new Random().nextInt(mSchoolDefaultSampleImageList.length);

						imageView.setImageResource(mSchoolDefaultSampleImageList[sampleImgResIndex]);
					}

					String title = "";
					if (mSchoolDefaultVideoList != null && mSchoolDefaultVideoList.size() > position) {
						title = mSchoolDefaultVideoList.get(position).getVideoTitle();
					}
					txtView.setText(title);
					return convertView;
				}
			});

			mTopPreviewListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The index is recorded even for placeholder rows; refreshLivePreview and the
					// play button check it against the list before using it.
					mCurrentHikResIndex = position;
					if (mSchoolDefaultVideoList != null && position < mSchoolDefaultVideoList.size()) {
						mTopPreviewTitle.setText(mSchoolDefaultVideoList.get(position).getVideoTitle());
						Intent intent = new Intent(Intent.ACTION_VIEW);
						Uri data = Uri.parse(MizarWebServiceConfig.getMediaHost()
							+ mSchoolDefaultVideoList.get(position).getVideoUrl());
						intent.setDataAndType(data, "video/*");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						refreshLivePreview();
					}
				}
			});
		}

	}

	private void buildMiddleMenu() {
		// Eight entries, each mapping "title" to the text view and "ic" to the image view of the
		// item layout.
		List<HashMap<String, ?>> menuList = new ArrayList<HashMap<String, ?>>();

		HashMap<String, Object> menuItem = new HashMap<String, Object>();
		menuItem.put("title", "泡泡娱乐");
		menuItem.put("ic", R.drawable.icon_video_01);
		menuList.add(menuItem);

		HashMap<String, Object> menuItem1 = new HashMap<String, Object>();
		menuItem1.put("title", "泡泡新闻");
		menuItem1.put("ic", R.drawable.icon_video_02);
		menuList.add(menuItem1);

		HashMap<String, Object> menuItem2 = new HashMap<String, Object>();
		menuItem2.put("title", "泡泡班级");
		menuItem2.put("ic", R.drawable.icon_video_03);
		menuList.add(menuItem2);

		HashMap<String, Object> menuItem3 = new HashMap<String, Object>();
		menuItem3.put("title", "泡泡社区");
		menuItem3.put("ic", R.drawable.icon_video_04);
		menuList.add(menuItem3);

		HashMap<String, Object> menuItem4 = new HashMap<String, Object>();
		menuItem4.put("title", "泡泡明星");
		menuItem4.put("ic", R.drawable.icon_video_05);
		menuList.add(menuItem4);

		HashMap<String, Object> menuItem5 = new HashMap<String, Object>();
		menuItem5.put("title", "泡泡亲子");
		menuItem5.put("ic", R.drawable.icon_video_06);
		menuList.add(menuItem5);

		HashMap<String, Object> menuItem6 = new HashMap<String, Object>();
		menuItem6.put("title", "泡泡游戏");
		menuItem6.put("ic", R.drawable.icon_video_07);
		menuList.add(menuItem6);

		HashMap<String, Object> menuItem7 = new HashMap<String, Object>();
		menuItem7.put("title", "敬请期待");
		menuItem7.put("ic", R.drawable.ic_border_inner_black_48dp);
		menuList.add(menuItem7);

		SimpleAdapter menuAdapter = new SimpleAdapter(getContext(), menuList,
			R.layout.item_school_watcher_main_middle_panel_grid, new String[] { "title", "ic" }, new int[] {
				R.id.item_school_watcher_main_middle_panel_grid_txt_title,
				R.id.item_school_watcher_main_middle_panel_grid_img_ic }) {
			// The override only returns the inherited row, so the rows are exactly what
			// SimpleAdapter binds from the maps.
			public View getView(int position, View convertView, ViewGroup parent) {

				View rootView = super.getView(position, convertView, parent);

				return rootView;
			}
		};

		mMiddleMenuGridView.setAdapter(menuAdapter);
		mMiddleMenuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every entry except the first shows an under-construction toast, and the first
				// one does nothing on click.
				if (position != 0) {
					logw("MiddleMenu item clicked out of plan index:" + position);
					UIUtil.showToasts(getActivity(), "建设中...");
				}
			}
		});
	}

	private void buildBottomVideoGrid() {
		// The adapters are kept in fields so handleServiceResult can notify them when a list is
		// replaced.
		mVideoGridAdapter = new VideoGridAdapter();
		mBottomVideoGridView.setAdapter(mVideoGridAdapter);
		mBottomVideoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri data = Uri.parse(MizarWebServiceConfig.getMediaHost() + mPPVideoList.get(position).getMediaUrl());
				intent.setDataAndType(data, "video/*");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		mNewsGridAdapter = new NewsGridAdapter();
		mBottomNewsGridView.setAdapter(mNewsGridAdapter);
		mBottomNewsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// News are opened with only the URI and no type, so the system chooses an app by
				// the URI alone.
				Uri data = Uri.parse(MizarWebServiceConfig.getMediaHost() + mPPNewsList.get(position).getNewsUrl());
				intent.setData(data);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}

	/**
	 * Updates only the preview title and starts no playback: camera users get the current camera's
	 * node name, others get the title at mCurrentHikResIndex when it is inside the list.
	 */
	private void refreshLivePreview() {
		if (mUserInfo.getType().equalsIgnoreCase("2")) {
			if (mCurrentCamera != null) {
				logi("refreshLivePreview mTopPreviewTitle:" + HikvisionHelper.getResNodeName(mCurrentCamera));
				mTopPreviewTitle.setText(HikvisionHelper.getResNodeName(mCurrentCamera));
			}
		} else {
			if (mSchoolDefaultVideoList != null && mCurrentHikResIndex < mSchoolDefaultVideoList.size()) {
				mTopPreviewTitle.setText(mSchoolDefaultVideoList.get(mCurrentHikResIndex).getVideoTitle());
			}
		}
	}

	/**
	 * Reads mPPNewsList on every call, so replacing that field and notifying the adapter is enough
	 * to show a new list.
	 */
	private final class NewsGridAdapter extends AlBetterBaseAdapter {
		private View headCellCache = null;

		public int getCount() {
			return mPPNewsList != null ? mPPNewsList.size() : 0;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(SchoolWatcherFragment.this.getContext(),
					R.layout.item_school_watcher_main_bottom_panel_grid_ppnews_v3, null);

				holder.newsThumb = (ImageView) convertView
					.findViewById(R.id.item_school_watcher_main_bottom_panel_grid_news_box_thumb);
				holder.titleTxt = (TextView) convertView
					.findViewById(R.id.item_school_watcher_main_bottom_panel_grid_news_title);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The head cell is only rebound when the data set changed or the view was recycled.
			if ((position != 0 || isDataSetChanged() || headCellCache != convertView) && mPPNewsList != null) {

				ImageLoader imageLoader = ImageLoader.getInstance();
				DisplayImageOptions imgLoaderOptions = FriendLibHelper.buildImageLoaderOptions();

				NewsDto contentItem = mPPNewsList.get(position);
				imageLoader.displayImage(MizarWebServiceConfig.getMediaHost() + contentItem.getPreviewImageUrl(),
					holder.newsThumb, imgLoaderOptions);
				holder.titleTxt.setText(contentItem.getNewTitle());

				// After position 0 is bound, the changed flag is cleared and the view is
				// remembered, so a later getView for position 0 on the same view with no new data
				// skips rebinding and a second image load.
				if (position == 0) {
					setDataSetChanged(false);
					headCellCache = convertView;
				}
			}

			return convertView;
		}

		/**
		 * Kept as the row view's tag, so recycled rows skip the findViewById calls.
		 */
		private class ViewHolder {
			ImageView newsThumb;
			TextView titleTxt;
		}
	}

	/**
	 * Same head-cell scheme as NewsGridAdapter, applied to mPPVideoList.
	 */
	private final class VideoGridAdapter extends AlBetterBaseAdapter {
		private View headCellCache = null;

		public int getCount() {
			return mPPVideoList != null ? mPPVideoList.size() : 0;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			ImageView videoThumb;
			TextView videoBadgeTxt;
			TextView playCountTxt;
			TextView commentTxt;
			TextView timeTxt;
			TextView titleTxt;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(SchoolWatcherFragment.this.getContext(),
					R.layout.item_school_watcher_main_bottom_panel_grid_ppvideo_v3, null);

				holder.videoThumb = (ImageView) convertView
					.findViewById(R.id.item_school_watcher_main_bottom_panel_grid_video_box_thumb);
				holder.videoBadgeTxt = (TextView) convertView
					.findViewById(R.id.item_school_watcher_main_bottom_panel_grid_video_box_badge_txt);
				holder.playCountTxt = (TextView) convertView
					.findViewById(R.id.item_school_watcher_main_bottom_panel_grid_video_box_info_play_txt);
				holder.commentTxt = (TextView) convertView
					.findViewById(R.id.item_school_watcher_main_bottom_panel_grid_video_box_info_comment_txt);
				holder.timeTxt = (TextView) convertView
					.findViewById(R.id.item_school_watcher_main_bottom_panel_grid_video_box_info_time);
				holder.titleTxt = (TextView) convertView
					.findViewById(R.id.item_school_watcher_main_bottom_panel_grid_video_title);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The head cell is only rebound when the data set changed or the view was recycled.
			if ((position != 0 || isDataSetChanged() || headCellCache != convertView) && mPPVideoList != null) {

				ImageLoader imageLoader = ImageLoader.getInstance();
				DisplayImageOptions imgLoaderOptions = FriendLibHelper.buildImageLoaderOptions();

				PPMediaDto ppVideo = mPPVideoList.get(position);
				imageLoader.displayImage(MizarWebServiceConfig.getMediaHost() + ppVideo.getPreviewChartUrl(),
					holder.videoThumb, imgLoaderOptions);
				// Joining with an empty string hands each value to setText as text.
				holder.playCountTxt.setText("" + ppVideo.getClickRate());
				holder.commentTxt.setText("" + ppVideo.getCommentTimes());
				holder.timeTxt.setText(ppVideo.getDuration());
				holder.titleTxt.setText(ppVideo.getTitle());
				// Same bookkeeping as in the news adapter: once position 0 is bound, the changed
				// flag is cleared and the view remembered.
				if (position == 0) {
					setDataSetChanged(false);
					headCellCache = convertView;
				}
			}

			return convertView;
		}
	}

	/**
	 * A failed response ends loading and shows its error message; a successful reqTaskCancelled
	 * ends loading and shows a long toast; any other successful API passes its "raw_rsp_txt"
	 * parameter to handleServiceResult, which acts only on the three list APIs.
	 */
	private class ServiceResultListener implements OnMizarWebServiceReturnListener {

		/**
		 * The context given at construction, used only for the toast on a cancelled task.
		 */
		private Context mContext;

		public ServiceResultListener(Context con) {
			mContext = con;
		}

		@Override
		public void OnServiceReturn(ResponseEntity result) {
			if (!result.isSucess()) {
				endLoading();
				UIUtil.showToasts(getActivity(), result.getErrorMsg());
			} else {
				switch (result.getMizarWebAPI()) {
				case reqTaskCancelled:
					endLoading();
					loge("API reqTaskCancelled");
					UIUtil.showToastl(mContext, "API出现错误,请记录log并告知dve");
					break;
				default:
					String rawrsptxt = (String) result.getRspParam("raw_rsp_txt");
					handleServiceResult(result.getMizarWebAPI(), rawrsptxt);
					break;
				}
			}
		}
	}
}
