/*
 * Runs a tab screen with four areas: a top preview area, a list of sources beside it, a fixed menu
 * grid, and a bottom grid of media cards. Users of type "2" get camera sources through
 * HikvisionHelper, which logs in, crawls the camera list or reuses a cached one, and streams the
 * chosen camera into the surface view. The helper reports back through the delegate from
 * buildHikHelperDelegate. Users of type "1" get default videos parsed from a cached response and
 * opened in an external player, while the media and news lists come from cached raw responses that
 * handleServiceResult parses. Setup runs in a fixed order: views are bound in onLoadContentView,
 * then doInitFragment reads user info and sets up the UI, the helper and the data; loadAllData
 * runs again each time this tab becomes current, and flags stop finished loads from repeating.
 */
package com.synonix.client.droid.synonix.uicontroller.schoolwatcher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.component.MainTabBaseFragment;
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
import com.cyvorio.droid.elmizar.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学校监控页
 *
 */
public class SchoolWatcherFragmentV2 extends MainTabBaseFragment
{

	// ------------ global var ------------//

	private UserInfoRspEntity mUserInfo;

	// 视频预览的背景图
	private ImageView mTopPreviewImg;
	// / 视频预览的播放按钮
	private ImageView mTopPreviewPlayBtn;
	// / 视频预览的全屏按钮
	private ImageView mTopPreviewZoomBtn;
	// / 视频预览的加载进度条
	private ProgressBar mTopPreviewLoadingBar;
	// / 视频预览的标题
	private TextView mTopPreviewTitle;

	// / 视频预览旁边的列表控件
	private ListView mTopPreviewListView;
	// / 中间层的菜单控件
	private AlBetterGridView mMiddleMenuGridView;
	// / 视频列表标题
	private TextView mBottomVideoTitleLeftTxt;
	// / 新闻列表标题
	private TextView mBottomNewsTitleLeftTxt;

	/**
	 * Header buttons of the bottom video and news sections; their click listeners are set in
	 * initUI.
	 */
	private TextView mBottomVideoTitleRightBtn;
	private TextView mBottomNewsTitleRightBtn;

	/**
	 * Containers that layoutBottomVideoGridItems empties and refills with two-cell rows whenever
	 * the media list changes.
	 */
	private LinearLayout mBottomVideoGridPanel;
	private LinearLayout mBottomNewsGridPanel;

	/**
	 * Card views built by buildBottomVideoGridItems, one per entry of mPPVideoList and in the same
	 * order, so fillBottomVideoGridItems can pair card i with media item i.
	 */
	private List<View> mBottomVideoGridItems = new ArrayList<View>();
	private List<View> mBottomNewsGridItems = new ArrayList<View>();

	/**
	 * Parsed lists from handleServiceResult; each parse replaces the whole list rather than
	 * appending to it.
	 */
	private List<PPMediaDto> mPPVideoList = new ArrayList<PPMediaDto>();
	private List<NewsDto> mPPNewsList = new ArrayList<NewsDto>();

	/**
	 * Default videos for non-camera users; the top list adapter, the play button and
	 * refreshLivePreview all index it with mCurrentHikResIndex.
	 */
	private List<SchoolDefaultVideoDto> mSchoolDefaultVideoList = new ArrayList<SchoolDefaultVideoDto>();

	// 海康视频相关
	private SurfaceView mTopSurfaceView;
	/**
	 * Camera list, taken either from the cached HikCameraResCache or from onCrawlCameraFinished;
	 * while it is null or empty the top list shows 10 placeholder rows.
	 */
	private List<CameraInfo> mHikResList;
	private HikvisionHelper.OnHikHelperWorkListener mHikvisionHelperDelegate;
	private HikvisionHelper mHikvisionHelper;
	/**
	 * Set only by the onLogon callback; loadHikResData reads it to choose between logging in and
	 * going straight to requestCameraRes.
	 */
	private boolean mFlagHikLogon;
	private CameraInfo mCurrentCamera;
	/**
	 * Selected row of the top list, shared by both user paths: it indexes mHikResList for camera
	 * users and mSchoolDefaultVideoList for the others.
	 */
	private int mCurrentHikResIndex;

	/**
	 * Stores the tab position in the arguments bundle under the key "index".
	 */
	public static SchoolWatcherFragmentV2 newInstance(int index)
	{
		SchoolWatcherFragmentV2 fragment = new SchoolWatcherFragmentV2();
		Bundle args = new Bundle();
		args.putInt("index", index);

		fragment.setArguments(args);
		return fragment;
	}

	// ------------ Service Host ------------//

	private void callWebService(RequestEntity rqs)
	{
		// A null request is turned into a failed response for the reqTaskCancelled API with code
		// -2 and message "task cancelled", then sent through the same listener, so callers see one
		// return path.
		if (rqs == null)
		{
			// task cancelled
			ResponseEntity nullResult = new ResponseEntity(
					MizarWebAPI.reqTaskCancelled,
					-2,
					new ResultEntity(
							false,
							"100011003",
							"task cancelled",
							null,
							null));
			mServiceResultListener.OnServiceReturn(nullResult);
			return;
		}

		MizarWebService.requestWebService(rqs, mServiceResultListener);
	}

	/**
	 * Three independent branches, one per API. Each pulls the "serviceResponse" array out of the
	 * raw JSON, turns it back into text and deserializes it into the matching DTO list, replacing
	 * the field. Cached strings and live web service replies both enter here.
	 */
	private void handleServiceResult(MizarWebAPI api, String rawRspString)
	{
		if (api == MizarWebAPI.getMediaList)
		{
			Log.i("getMediaList", "jbodyRsp:" + rawRspString);
			String pureRspString = null;
			try
			{
				// Re-serializes only the array, so the deserializer gets a plain JSON list without
				// the outer envelope.
				pureRspString = new JSONObject(rawRspString).getJSONArray("serviceResponse").toString();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			// Only the media branch rebuilds views; the bottom grid is recreated from the new list
			// straight away.
			mPPVideoList = JRspDes11nFilter.deserializeEntities(pureRspString, PPMediaDto.class);
			notifyBottomVideoGridPanelsDataSourceChanged();
		}

		if (api == MizarWebAPI.getNewsList)
		{
			Log.i("getNewsList", "jbodyRsp:" + rawRspString);
			String pureRspString = null;
			try
			{
				pureRspString = new JSONObject(rawRspString).getJSONArray("serviceResponse").toString();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			// The news list is only stored here; no view is refreshed from this branch.
			mPPNewsList = JRspDes11nFilter.deserializeEntities(pureRspString, NewsDto.class);

		}

		if (api == MizarWebAPI.getWatcherDefaultVideos)
		{
			Log.i("getWatcherDefaultVideos", "jbodyRsp:" + rawRspString);
			String pureRspString = null;
			try
			{
				pureRspString = new JSONObject(rawRspString).getJSONArray("serviceResponse").toString();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			// After parsing, the sample image array is resized to the list length so the adapter
			// can use the row index as its image index, the adapter is notified, and selection
			// resets to the first video.
			mSchoolDefaultVideoList = JRspDes11nFilter.deserializeEntities(pureRspString, SchoolDefaultVideoDto.class);

			if (mSchoolDefaultVideoList != null && !mSchoolDefaultVideoList.isEmpty())
			{
				// For example, 3 videos give a 3-entry random image array, and rows 0 to 2 then
				// take entries 0 to 2.
				mSchoolDefaultSampleImageList = generateSampleImgList(mSchoolDefaultVideoList.size());
			}

			((BaseAdapter) mTopPreviewListView.getAdapter()).notifyDataSetChanged();

			mCurrentHikResIndex = 0;
			refreshLivePreview();

			// Marks the default videos as loaded so loadAllData skips loadSchoolDefaultVideos on
			// later tab visits.
			mFlagLoadedHikResList = true;
		}
	}

	// ------------ base method------------//

	@Override
	protected void onPreInitFragment()
	{
	}

	@Override
	protected int onPreLoadContentView()
	{
		return R.layout.fragment_school_watcher_v2;
	}

	@Override
	protected void onLoadContentView(View v)
	{
		// 海康视频
		mTopSurfaceView = (SurfaceView) v.findViewById(R.id.school_watcher_main_top_panel_preview_box_surface);
		// Only surfaceDestroyed reacts: stopping the stream when the surface goes away keeps the
		// helper from drawing into a surface that no longer exists. mHikvisionHelper is assigned
		// later, in doInitFragment.
		mTopSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback()
		{

			@Override
			public void surfaceCreated(SurfaceHolder holder)
			{

			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
			{

			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder)
			{
				mHikvisionHelper.liveStop();
			}
		});

		mTopPreviewImg = (ImageView) v.findViewById(R.id.school_watcher_main_top_panel_preview_box_img);
		mTopPreviewPlayBtn = (ImageView) v.findViewById(R.id.school_watcher_main_top_panel_preview_box_btn_play);
		mTopPreviewZoomBtn = (ImageView) v.findViewById(R.id.school_watcher_main_top_panel_preview_box_btn_zoom);
		// Hidden until a stream starts; onLiveStarted shows it on success.
		mTopPreviewZoomBtn.setVisibility(View.GONE);

		mTopPreviewLoadingBar = (ProgressBar) v.findViewById(R.id.school_watcher_main_top_panel_preview_box_loading_bar);
		// Shown only between a play click and the onLiveStarted callback.
		mTopPreviewLoadingBar.setVisibility(View.GONE);

		mTopPreviewTitle = (TextView) v.findViewById(R.id.school_watcher_main_top_panel_preview_box_title);

		// top video list

		mTopPreviewListView = (ListView) v.findViewById(R.id.school_watcher_main_top_panel_list_box_list);
		// The list sits inside a scrolling parent. On ACTION_DOWN the parent is told not to
		// intercept, so vertical drags scroll the list, and on ACTION_UP interception is allowed
		// again.
		mTopPreviewListView.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				int action = event.getAction();
				switch (action)
				{
				case MotionEvent.ACTION_DOWN:
					// Disallow the parent to intercept touch events.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;

				case MotionEvent.ACTION_UP:
					// Allow the parent to intercept touch events.
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				// Let the list handle the touch itself.
				v.onTouchEvent(event);
				// Returning true marks the event as consumed after the list has handled it itself.
				return true;
			}

		});

		mMiddleMenuGridView = (AlBetterGridView) v.findViewById(R.id.school_watcher_main_middle_panel_grid);

		mBottomVideoTitleLeftTxt = (TextView) v.findViewById(R.id.school_watcher_main_bottom_panel_video_title_txt_left);
		mBottomVideoTitleRightBtn = (TextView) v.findViewById(R.id.school_watcher_main_bottom_panel_video_title_txt_right);

		mBottomNewsTitleLeftTxt = (TextView) v.findViewById(R.id.school_watcher_main_bottom_panel_news_title_txt_left);
		mBottomNewsTitleRightBtn = (TextView) v.findViewById(R.id.school_watcher_main_bottom_panel_news_title_txt_right);

		mBottomVideoGridPanel = (LinearLayout) v.findViewById(R.id.school_watcher_main_bottom_panel_ppvideo_grid_panel);
		mBottomNewsGridPanel = (LinearLayout) v.findViewById(R.id.school_watcher_main_bottom_panel_ppnews_grid_panel);
	}

	@Override
	protected void onPostLoadContentView(View contentView, Bundle savedInstanceState)
	{
		// Initialization waits until onLoadContentView has bound every view field, because initUI
		// and initHikHelper dereference them.
		doInitFragment(contentView);
	}

	// ------------ init fragment stuff ------------//
	private boolean mFlagLoadedHikResList;
	/**
	 * Set only when both the media and news caches were found; while false, every loadAllData call
	 * retries loadPPTData.
	 */
	private boolean mFlagLoadedData;

	/**
	 * Order matters: user info must exist before initUI picks the top list adapter by user type,
	 * and the helper must exist before loadAllData can call login on it.
	 */
	private void doInitFragment(View view)
	{
		mUserInfo = CommonPropertyProvider.User.getUserInfo();

		initUI(view);
		// init hik helper
		initHikHelper();
		loadAllData();

	}

	/**
	 * Runs at setup and on every return to this tab. Type "2" always goes through loadHikResData,
	 * which checks its own flags; type "1" loads default videos only until one load has finished;
	 * any other type loads no top-list data.
	 */
	private void loadAllData()
	{
		if (mUserInfo.getType().equalsIgnoreCase("2"))
		{
			logi("loadAllData-loadHikResData");
			loadHikResData();
		}
		else if (mUserInfo.getType().equalsIgnoreCase("1"))
		{
			if (!mFlagLoadedHikResList)
			{
				loge("loadAllData-loadSchoolDefaultVideos");
				loadSchoolDefaultVideos();
			}
		}
		else
		{
			loge("loadAllData-mUserInfo-else : 其他用户");
		}

		if (!mFlagLoadedData)
		{
			loadPPTData();
		}
	}

	/**
	 * Both caches must be present to set mFlagLoadedData. If the media cache is missing, loadedAll
	 * becomes false and the && short-circuits, so loadNewsList is not even called; both are
	 * retried on the next visit.
	 */
	private void loadPPTData()
	{
		boolean loadedAll = true;
		if (loadedAll && loadPPVideoList())
		{
			loadedAll = true;
		}
		else
		{
			loadedAll = false;
		}

		if (loadedAll && loadNewsList())
		{
			loadedAll = true;
		}
		else
		{
			loadedAll = false;
		}

		if (loadedAll)
		{
			mFlagLoadedData = true;
		}
	}

	/**
	 * When not logged in, login runs asynchronously and onLogon continues with requestCameraRes;
	 * otherwise the camera list is requested at once.
	 */
	private void loadHikResData()
	{
		if (!mFlagHikLogon)
		{
			// need login first
			beginLoading();
			mHikvisionHelper.login();
		}
		else
		{
			requestCameraRes();
		}
	}

	/**
	 * Three outcomes: the list is already loaded, so only the loading state ends; a usable cache
	 * is applied synchronously; or a crawl starts and onCrawlCameraFinished delivers the result.
	 */
	private void requestCameraRes()
	{
		if (!mFlagLoadedHikResList)
		{
			LocalPropertyEntity localProperty = CommonPropertyProvider.Local.getLocalProperty();
			HikCameraResCache lastHikCameraResCache = localProperty.getLastHikCameraResCache();

			if (lastHikCameraResCache != null && lastHikCameraResCache.getCameraResList() != null && !lastHikCameraResCache.getCameraResList().isEmpty())
			{
				// The cache age is the current time minus its refresh stamp in milliseconds. A
				// cache refreshed 3 days ago gives 259200000, below 604800000 (7 × 24 × 3600 ×
				// 1000); if the stored operator id matches the current user id, the cache is
				// reused.
				long lastGetCameraResListTime = lastHikCameraResCache.getLastRefreshTimestamp();
				long interval = System.currentTimeMillis() - lastGetCameraResListTime;
				String lastOperatorId = lastHikCameraResCache.getLastOperatorId();
				String curOperatorId = localProperty.getLastUserId();
				// the cached list is reused for 7 days by the same operator
				boolean timeToReloadCameraResList = interval >= 604800000L || TextUtils.isEmpty(lastOperatorId)
						|| !lastOperatorId.equals(curOperatorId);

				logi("timeToReloadCameraResList:" + timeToReloadCameraResList + " interval:" + interval);

				if (!timeToReloadCameraResList)
				{
					logi("load camera res from cache");
					mHikResList = lastHikCameraResCache.getCameraResList();

					// The list was checked non-empty in the enclosing condition, so index 0 exists
					// here.
					mCurrentCamera = mHikResList.get(0);
					mCurrentHikResIndex = 0;
					refreshLivePreview();
					if (mHikResList != null && !mHikResList.isEmpty())
					{
						// Sizing the sample images to the camera count lets the adapter pick
						// images by row index.
						mHikResSampleImageList = generateSampleImgList(mHikResList.size());
					}
					((BaseAdapter) mTopPreviewListView.getAdapter()).notifyDataSetChanged();

					mFlagLoadedHikResList = true;
					endLoading();
					return;
				}
			}

			// Reached when there is no cache, the cache is empty, it is stale, or it belongs to a
			// different user.
			logi("load camera res from server");
			beginLoading();
			mHikvisionHelper.crawlCameraResList();

		}
		else
		{
			// Ends the loading state that loadHikResData began before login once the list is
			// already present.
			endLoading();
		}

	}

	/**
	 * 从缓存加载学校默认视频列表
	 */
	private void loadSchoolDefaultVideos()
	{
		// Reads only the local cache; when nothing is cached, the list stays as it is and the flag
		// stays false.
		String cacheRawString = MainDataCacheHelper.getCache("getWatcherDefaultVideos");
		if (cacheRawString != null)
		{
			// will notify the dataset change
			handleServiceResult(MizarWebAPI.getWatcherDefaultVideos, cacheRawString);
		}
	}

	/**
	 * 从缓存加载视频列表
	 * 
	 * @return 缓存存在时为 true
	 */
	private boolean loadPPVideoList()
	{

		// Returns whether a cached response existed, not whether it parsed into any items.
		String cacheRawString = MainDataCacheHelper.getCache("getMediaList");
		if (cacheRawString != null)
		{
			// will notify the dataset change
			handleServiceResult(MizarWebAPI.getMediaList, cacheRawString);
			return true;
		}

		return false;

	}

	/**
	 * 从缓存加载新闻列表
	 * 
	 * @return 缓存存在时为 true
	 */
	private boolean loadNewsList()
	{

		String cacheRawString = MainDataCacheHelper.getCache("getNewsList");
		if (cacheRawString != null)
		{
			handleServiceResult(MizarWebAPI.getNewsList, cacheRawString);
			return true;
		}

		return false;

	}

	/**
	 * Reloading happens only when the newly selected tab is this fragment's own position in its
	 * host.
	 */
	@Override
	public void onHostTabChanged(int curIndex)
	{
		if (curIndex == getIndexInHost())
		{
			logi("onHostTabChanged:" + curIndex);
			loadAllData();
		}
	}

	@Override
	public void onHostPageScrollStateChanged(int state)
	{

	}

	@Override
	public void onDestroy()
	{
		logv("onDestroy");

		// Releases the helper's cached state before the base class tears the fragment down.
		mHikvisionHelper.clearCache();

		super.onDestroy();
	}

	@Override
	public void onDetach()
	{
		logv("onDetach");

		super.onDetach();
	}

	/**
	 * Runs before initHikHelper, so it only wires listeners; the helper they use is created
	 * afterwards.
	 */
	private void initUI(View v)
	{
		RelativeLayout mainTitleBar = (RelativeLayout) v.findViewById(R.id.main_titlebar);
		if (mainTitleBar != null)
		{
			TextView barTitleTxt = (TextView) v.findViewById(R.id.bar_title_txt);

			ImageView barTitleImg = (ImageView) v.findViewById(R.id.bar_title_img);
			barTitleImg.setVisibility(View.GONE);
			barTitleTxt.setVisibility(View.VISIBLE);
			barTitleTxt.setText(getString(R.string.title_section2));
		}

		// Placeholder arrays of 50 random images, used until a real list arrives and resizes them.
		mHikResSampleImageList = generateSampleImgList(50);
		mSchoolDefaultSampleImageList = generateSampleImgList(50);

		mTopPreviewPlayBtn.setImageResource(R.drawable.icon_video_20);

		// Camera users start the inline stream on the selected camera; the loading bar stays up
		// until onLiveStarted. Other users open the selected default video instead.
		mTopPreviewPlayBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (mUserInfo.getType().equalsIgnoreCase("2"))
				{
					if (mCurrentCamera != null)
					{
						mTopPreviewPlayBtn.setVisibility(View.GONE);
						mTopPreviewLoadingBar.setVisibility(View.VISIBLE);
						mHikvisionHelper.liveStart(mCurrentCamera);
					}

				}
				else
				{

					if (mSchoolDefaultVideoList != null && mCurrentHikResIndex < mSchoolDefaultVideoList.size())
					{
						mTopPreviewTitle.setText(mSchoolDefaultVideoList.get(mCurrentHikResIndex).getVideoTitle());
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// The stored video URL is relative and is appended to the media host
						// before parsing.
						Uri data = Uri.parse(MizarWebServiceConfig.getMediaHost() + mSchoolDefaultVideoList.get(mCurrentHikResIndex).getVideoUrl());
						intent.setDataAndType(data, "video/*");            // 设置了数据源 和 类型
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}

			}

		});

		// Stops the inline stream before passing the camera to the helper's full-screen view, so
		// the same camera is not streamed in two places.
		mTopPreviewZoomBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (mUserInfo.getType().equalsIgnoreCase("2"))
				{
					if (mCurrentCamera != null)
					{
						mHikvisionHelper.liveStop();
						mHikvisionHelper.gotoLiveAct(mCurrentCamera);
					}
				}
				else
				{
					logw("user not hik clicked the mTopPreviewZoomBtn button!");

				}

			}

		});

		// Initial title text, shown until refreshLivePreview sets a camera or video name.
		mTopPreviewTitle.setText("20151107");

		mBottomVideoTitleLeftTxt.setText("泡泡娱乐");
		mBottomNewsTitleLeftTxt.setText("泡泡新闻");

		mTopPreviewImg.setImageResource(R.drawable.img_vedio_01);

		mBottomVideoTitleRightBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
			}
		});

		mBottomNewsTitleRightBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
			}
		});

		buildTopVideoList();
		buildMiddleMenu();
		buildBottomVideoGrid();
	}

	// 随机图片数据源
	private int[] mHikResSampleImageList;
	private int[] mSchoolDefaultSampleImageList;

	/**
	 * Returns count drawable ids, each picked at random from five sample images, so neighbouring
	 * entries may repeat. A count of 0 gives an empty array.
	 */
	private int[] generateSampleImgList(int count)
	{
		int[] sampleImageList = new int[count];

		int[] materialList = new int[] {
				R.drawable.img_vedio_sml_01,
				R.drawable.img_vedio_sml_02,
				R.drawable.img_vedio_sml_03,
				R.drawable.img_vedio_sml_04,
				R.drawable.img_vedio_sml_05
		};

		// Random
		Random random = new Random();

		for (int i = 0; i < count; i++)
		{

			int sampleImgIndex = random.nextInt(materialList.length);
			sampleImageList[i] = materialList[sampleImgIndex];
		}

		return sampleImageList;
	}

	/**
	 * The adapter is chosen once, by user type, when the UI is built; both adapters bind the same
	 * two-child row and fall back to 10 placeholder rows when their list is empty.
	 */
	private void buildTopVideoList()
	{
		if (mUserInfo.getType().equalsIgnoreCase("2"))
		{

			BaseAdapter adapter = new BaseAdapter()
			{

				@Override
				public int getCount()
				{
					// The 10 rows keep the list area filled before any camera data exists.
					return (mHikResList != null && !mHikResList.isEmpty()) ? mHikResList.size() : 10;
				}

				@Override
				public Object getItem(int position)
				{
					return position;
				}

				@Override
				public long getItemId(int position)
				{
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent)
				{
					ImageView imageView;
					TextView txtView;
					// Rows are built in code as a RelativeLayout with the image at child 0 and the
					// text at child 1; the recycled branch depends on that child order.
					if (convertView == null)
					{
						// init view
						RelativeLayout rLayout = new RelativeLayout(getContext());

						imageView = new ImageView(getContext());
						imageView.setAdjustViewBounds(true);
						imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						rLayout.addView(imageView);

						txtView = new TextView(getContext());
						txtView.setGravity(Gravity.CENTER);
						txtView.setTextSize(14);
						txtView.setTextColor(Color.WHITE);
						rLayout.addView(txtView);

						// The cast works because addView has already given the child the parent's
						// default RelativeLayout params; reading them before addView would return
						// null.
						RelativeLayout.LayoutParams lpImg = (android.widget.RelativeLayout.LayoutParams) imageView.getLayoutParams();

						lpImg.width = LayoutParams.MATCH_PARENT;
						lpImg.height = LayoutParams.WRAP_CONTENT;
						lpImg.alignWithParent = true;
						lpImg.addRule(RelativeLayout.CENTER_IN_PARENT);
						imageView.setLayoutParams(lpImg);

						RelativeLayout.LayoutParams lpTxt = (android.widget.RelativeLayout.LayoutParams) txtView.getLayoutParams();

						lpTxt.width = LayoutParams.MATCH_PARENT;
						lpTxt.height = LayoutParams.MATCH_PARENT;
						lpTxt.alignWithParent = true;
						lpTxt.addRule(RelativeLayout.CENTER_IN_PARENT);
						txtView.setLayoutParams(lpTxt);

						convertView = rLayout;
					}
					else
					{
						// resume view
						imageView = (ImageView) ((RelativeLayout) convertView).getChildAt(0);
						// Reuses the recycled row's children rather than building new views.
						txtView = (TextView) ((RelativeLayout) convertView).getChildAt(1);

					}

					int sampleImgResIndex;
					// When the list fits the sample array, the image follows the row index. With
					// no cameras yet, a random sample is picked on every bind, so placeholder images
					// change as rows are recycled.
					if (mHikResList != null && !mHikResList.isEmpty() && mHikResList.size() <= mHikResSampleImageList.length)
					{
						sampleImgResIndex = position; // just fill sequential;
					}
					else
					{
						Random random = new Random();
						sampleImgResIndex = random.nextInt(mHikResSampleImageList.length);
					}

					imageView.setImageResource(mHikResSampleImageList[sampleImgResIndex]);

					String title = "";
					// Placeholder rows beyond the camera list get an empty title.
					if (mHikResList != null && mHikResList.size() > position)
					{
						title = HikvisionHelper.getResNodeName(mHikResList.get(position));
					}

					txtView.setText(title);

					return convertView;
				}

			};
			mTopPreviewListView.setAdapter(adapter);

			// Selecting a row updates the chosen camera and title, then stops any running stream,
			// so the user presses play to watch the new camera.
			mTopPreviewListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					if (mHikResList != null && position < mHikResList.size())
					{
						mCurrentCamera = mHikResList.get(position);
						mCurrentHikResIndex = position;
						refreshLivePreview();
					}

					// This runs for placeholder rows too, with no camera change.
					mHikvisionHelper.liveStop();
				}
			});
		}
		else
		{
			// Default-video adapter: same row structure as the camera adapter, with titles from
			// mSchoolDefaultVideoList.
			BaseAdapter adapter = new BaseAdapter()
			{

				@Override
				public int getCount()
				{
					// An empty or null list shows 10 placeholder rows.
					return (mSchoolDefaultVideoList != null && !mSchoolDefaultVideoList.isEmpty()) ? mSchoolDefaultVideoList.size() : 10;
				}

				@Override
				public Object getItem(int position)
				{
					return position;
				}

				@Override
				public long getItemId(int position)
				{
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent)
				{
					ImageView imageView;
					TextView txtView;
					if (convertView == null)
					{
						// init view
						RelativeLayout rLayout = new RelativeLayout(getContext());

						imageView = new ImageView(getContext());
						imageView.setAdjustViewBounds(true);
						imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						rLayout.addView(imageView);

						txtView = new TextView(getContext());
						txtView.setGravity(Gravity.CENTER);
						txtView.setTextSize(14);
						txtView.setTextColor(Color.WHITE);
						rLayout.addView(txtView);

						RelativeLayout.LayoutParams lpImg = (android.widget.RelativeLayout.LayoutParams) imageView.getLayoutParams();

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
					}
					else
					{
						// resume view
						imageView = (ImageView) ((RelativeLayout) convertView).getChildAt(0);
						txtView = (TextView) ((RelativeLayout) convertView).getChildAt(1);

					}

					int sampleImgResIndex;
					// Sequential images need all three: the list fits the sample array, and the
					// row lies within the list. With an empty list, size − 1 is −1, so every row
					// takes a random image.
					if (mSchoolDefaultVideoList != null && mSchoolDefaultVideoList.size() <= mSchoolDefaultSampleImageList.length && (mSchoolDefaultVideoList.size() - 1) >= position)
					{
						sampleImgResIndex = position; // just fill sequential;
					}
					else
					{
						Random random = new Random();
						sampleImgResIndex = random.nextInt(mSchoolDefaultSampleImageList.length);
					}

					imageView.setImageResource(mSchoolDefaultSampleImageList[sampleImgResIndex]);
					String title = "";
					if (mSchoolDefaultVideoList != null && mSchoolDefaultVideoList.size() > position)
					{
						title = mSchoolDefaultVideoList.get(position).getVideoTitle();
					}

					txtView.setText(title);

					return convertView;
				}

			};
			mTopPreviewListView.setAdapter(adapter);

			mTopPreviewListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{

					// The index is stored before the bounds check, so a placeholder row click also
					// moves the selection.
					mCurrentHikResIndex = position;
					if (mSchoolDefaultVideoList != null && position < mSchoolDefaultVideoList.size())
					{
						mTopPreviewTitle.setText(mSchoolDefaultVideoList.get(position).getVideoTitle());
						Intent intent = new Intent(Intent.ACTION_VIEW);
						Uri data = Uri.parse(MizarWebServiceConfig.getMediaHost() + mSchoolDefaultVideoList.get(position).getVideoUrl());
						intent.setDataAndType(data, "video/*");            // 设置了数据源 和 类型
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						refreshLivePreview();
					}

				}
			});
		}
	}

	// 菜单中间的网格菜单（SimpleAdapter）
	private void buildMiddleMenu()
	{
		// data
		List<HashMap<String, ?>> menuList = new ArrayList<HashMap<String, ?>>();

		// Each entry maps "title" and "ic" to the text and image views of the item layout through
		// the from/to arrays given to SimpleAdapter.
		HashMap<String, Object> menuItem = new HashMap<String, Object>();
		menuItem.put("title", "泡泡娱乐");
		menuItem.put("ic", R.drawable.icon_video_01);
		menuList.add(menuItem);

		menuItem = new HashMap<String, Object>();
		menuItem.put("title", "泡泡新闻");
		menuItem.put("ic", R.drawable.icon_video_02);
		menuList.add(menuItem);

		menuItem = new HashMap<String, Object>();
		menuItem.put("title", "泡泡班级");
		menuItem.put("ic", R.drawable.icon_video_03);
		menuList.add(menuItem);

		menuItem = new HashMap<String, Object>();
		menuItem.put("title", "泡泡社区");
		menuItem.put("ic", R.drawable.icon_video_04);
		menuList.add(menuItem);

		menuItem = new HashMap<String, Object>();
		menuItem.put("title", "泡泡明星");
		menuItem.put("ic", R.drawable.icon_video_05);
		menuList.add(menuItem);

		menuItem = new HashMap<String, Object>();
		menuItem.put("title", "泡泡亲子");
		menuItem.put("ic", R.drawable.icon_video_06);
		menuList.add(menuItem);

		menuItem = new HashMap<String, Object>();
		menuItem.put("title", "泡泡游戏");
		menuItem.put("ic", R.drawable.icon_video_07);
		menuList.add(menuItem);

		// adapter
		SimpleAdapter menuAdapter = new SimpleAdapter(getContext(),
				menuList,
				R.layout.item_school_watcher_main_middle_panel_grid,
				new String[] { "title", "ic" },
				new int[] { R.id.item_school_watcher_main_middle_panel_grid_txt_title,
						R.id.item_school_watcher_main_middle_panel_grid_img_ic })
				{
					@Override
					public View getView(int position, View convertView, ViewGroup parent)
					{
						View rootView = super.getView(position, convertView, parent);
						return rootView;
					}

				};

		// onLogon later casts this adapter to SimpleAdapter to refresh it, so it must stay a
		// SimpleAdapter.
		mMiddleMenuGridView.setAdapter(menuAdapter);
		mMiddleMenuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Position 0 has no action here; every other entry shows an under-construction
				// toast.
				if (position != 0)
				{
					logw("MiddleMenu item clicked out of plan index:" + position);
					UIUtil.showToasts(getActivity(), "建设中...");

				}
			}
		});
	}

	private void buildBottomVideoGrid()
	{
	}

	/**
	 * Maps grid positions to helper actions: 7 stops the stream, and 5 shows the loading state and
	 * logs in again. Other positions do nothing.
	 */
	private void onHikHelperBtnClicked(View view, int position, long id)
	{
		if (position == 7)
		{
			mHikvisionHelper.liveStop();
		}
		else if (position == 5)
		{
			beginLoading();
			mHikvisionHelper.login();
		}
	}

	// 刷新视频预览的标题
	private void refreshLivePreview()
	{
		// Updates only the title text: camera users see the current camera's node name, and the
		// others see the title of the video at mCurrentHikResIndex when it is in range.
		if (mUserInfo.getType().equalsIgnoreCase("2"))
		{
			if (mCurrentCamera != null)
			{
				logi("refreshLivePreview mTopPreviewTitle:" + HikvisionHelper.getResNodeName(mCurrentCamera));
				mTopPreviewTitle.setText(HikvisionHelper.getResNodeName(mCurrentCamera));
			}
		}
		else
		{
			if (mSchoolDefaultVideoList != null && mCurrentHikResIndex < mSchoolDefaultVideoList.size())
			{
				mTopPreviewTitle.setText(mSchoolDefaultVideoList.get(mCurrentHikResIndex).getVideoTitle());
			}
		}

	}

	/**
	 * Rebuilds, lays out and fills one card per media item; an empty or null list leaves the panel
	 * as it was.
	 */
	private void notifyBottomVideoGridPanelsDataSourceChanged()
	{
		if (mPPVideoList != null && !mPPVideoList.isEmpty())
		{
			buildBottomVideoGridItems(mPPVideoList.size());
			layoutBottomVideoGridItems();
			fillBottomVideoGridItems();
		}
	}

	// 底部层的简单视频数据源的Adapter
	private final class VideoGridAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return mPPVideoList != null ? mPPVideoList.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Views are created once and their child views cached in a ViewHolder tag. Data is bound
		 * only when the parent is not measuring, so measuring passes load no images.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			logi("VideoGridAdapter-getView:" + position + " convertView:" + convertView);
			ViewHolder holder = null;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = View.inflate(getContext(), (R.layout.item_school_watcher_main_bottom_panel_grid_ppvideo), null);

				holder.videoThumb = (ImageView) convertView.findViewById(R.id.item_school_watcher_main_bottom_panel_grid_video_box_thumb);
				holder.videoBadgeTxt = (TextView) convertView.findViewById(R.id.item_school_watcher_main_bottom_panel_grid_video_box_badge_txt);
				holder.playCountTxt = (TextView) convertView.findViewById(R.id.item_school_watcher_main_bottom_panel_grid_video_box_info_play_txt);
				holder.commentTxt = (TextView) convertView.findViewById(R.id.item_school_watcher_main_bottom_panel_grid_video_box_info_comment_txt);
				holder.timeTxt = (TextView) convertView.findViewById(R.id.item_school_watcher_main_bottom_panel_grid_video_box_info_time);
				holder.titleTxt = (TextView) convertView.findViewById(R.id.item_school_watcher_main_bottom_panel_grid_video_title);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// During measuring the row is returned unfilled.
			if ((parent instanceof AlBetterGridView) && ((AlBetterGridView) parent).isMeasuring())
			{
				logi("VideoGridAdapter-isMeasuring:" + ((AlBetterGridView) parent).isMeasuring());
			}
			else
			{
				if (mPPVideoList != null)
				{

					ImageLoader imageLoader = ImageLoader.getInstance();
					DisplayImageOptions imgLoaderOptions = FriendLibHelper.buildImageLoaderOptions(R.drawable.placeholder_ppvideo_item);

					PPMediaDto ppVideo = mPPVideoList.get(position);
					imageLoader.displayImage(MizarWebServiceConfig.getMediaHost() + ppVideo.getPreviewChartUrl(), holder.videoThumb, imgLoaderOptions);

					holder.playCountTxt.setText(ppVideo.getClickRate() + "");
					holder.commentTxt.setText(ppVideo.getCommentTimes() + "");

					holder.timeTxt.setText(ppVideo.getDuration());
					holder.titleTxt.setText(ppVideo.getTitle());
				}

			}

			return convertView;
		}

		private class ViewHolder
		{
			ImageView videoThumb;
			TextView videoBadgeTxt;
			TextView playCountTxt;
			TextView commentTxt;
			TextView timeTxt;
			TextView titleTxt;
		}

		private View headCellCache = null;
	}

	/**
	 * Same pattern as VideoGridAdapter for news items: each row has a thumbnail loaded from the
	 * media host plus the preview path, and a title.
	 */
	private final class NewsGridAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return mPPNewsList != null ? mPPNewsList.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = View.inflate(getContext(), (R.layout.item_school_watcher_main_bottom_panel_grid_ppnews), null);

				holder.newsThumb = (ImageView) convertView.findViewById(R.id.item_school_watcher_main_bottom_panel_grid_news_box_thumb);
				holder.titleTxt = (TextView) convertView.findViewById(R.id.item_school_watcher_main_bottom_panel_grid_news_title);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// skip filling while the grid is only measuring
			if (!((parent instanceof AlBetterGridView) && ((AlBetterGridView) parent).isMeasuring()) && mPPNewsList != null)
			{
				ImageLoader imageLoader = ImageLoader.getInstance();
				DisplayImageOptions imgLoaderOptions = FriendLibHelper.buildImageLoaderOptions(R.drawable.placeholder_ppvideo_item);
				NewsDto contentItem = mPPNewsList.get(position);
				imageLoader.displayImage(MizarWebServiceConfig.getMediaHost() + contentItem.getPreviewImageUrl(), holder.newsThumb,
						imgLoaderOptions);

				holder.titleTxt.setText(contentItem.getNewTitle());
			}

			return convertView;

		}

		private class ViewHolder
		{
			ImageView newsThumb;
			TextView titleTxt;

		}
	}

	/**
	 * Lays cards out two per row, with a 1dp line under each row and a 90dp-tall, 1dp-wide line
	 * between the two cells.
	 */
	private void layoutBottomVideoGridItems()
	{
		mBottomVideoGridPanel.removeAllViews();

		boolean hasTail = false;
		// An odd count needs padding: 5 cards give rows (0,1), (2,3) and (4, hidden cell).
		if (mBottomVideoGridItems.size() % 2 == 1)
		{
			hasTail = true;
		}

		for (int index = 0; index < mBottomVideoGridItems.size(); index = index + 2)
		{
			boolean reachTail = false;
			View shadowCell = null;
			if (hasTail)
			{
				// the last cell has no partner, an invisible cell fills the right side
				if (index + 1 == mBottomVideoGridItems.size())
				{
					reachTail = true;
				}
				else
				{
					reachTail = false;
				}

				// The hidden cell keeps the card's layout size while staying invisible, so the
				// last real card keeps half the row width instead of stretching.
				shadowCell = buildBottomVideoGridItem();
				shadowCell.setVisibility(View.INVISIBLE);
			}

			// The dp value is converted to pixels by screen density and truncated: at density 3.0,
			// 1dp is 3px, and at 1.5 it becomes 1px.
			final int spacingLineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()); // 1dp

			View horizontalLine = new View(getActivity());

			View leftCell;
			View rightCell;
			if (reachTail)
			{
				leftCell = mBottomVideoGridItems.get(index);
				rightCell = shadowCell;
			}
			else
			{
				leftCell = mBottomVideoGridItems.get(index);
				rightCell = mBottomVideoGridItems.get(index + 1);
			}

			LinearLayout dualContainer = new LinearLayout(getActivity());
			dualContainer.setOrientation(LinearLayout.HORIZONTAL);

			View verticalLine = new View(getActivity());

			// The views are added before their params are read, so getLayoutParams returns the
			// LinearLayout params the parent created.
			mBottomVideoGridPanel.addView(dualContainer);
			mBottomVideoGridPanel.addView(horizontalLine);

			LinearLayout.LayoutParams dualContainerParams = (LinearLayout.LayoutParams) dualContainer.getLayoutParams();
			dualContainerParams.width = LayoutParams.MATCH_PARENT;
			dualContainerParams.height = LayoutParams.WRAP_CONTENT;
			// Both cells get weight 1 so they share the row equally.
			dualContainerParams.weight = 1;
			dualContainer.setLayoutParams(dualContainerParams);

			LinearLayout.LayoutParams horizontalLinerParams = (LinearLayout.LayoutParams) horizontalLine.getLayoutParams();
			horizontalLinerParams.width = LayoutParams.MATCH_PARENT;
			horizontalLinerParams.height = spacingLineHeight;
			horizontalLine.setLayoutParams(horizontalLinerParams);

			dualContainer.addView(leftCell);
			dualContainer.addView(verticalLine);
			dualContainer.addView(rightCell);

			LinearLayout.LayoutParams leftCellParams = (LinearLayout.LayoutParams) leftCell.getLayoutParams();
			leftCellParams.width = LayoutParams.MATCH_PARENT;
			leftCellParams.height = LayoutParams.WRAP_CONTENT;
			leftCellParams.weight = 1;
			leftCell.setLayoutParams(leftCellParams);

			// At density 3.0 the divider is 270px tall and 3px wide.
			final int spacingVLineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics()); // 90dp
			final int spacingVLineWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()); // 1dp

			LinearLayout.LayoutParams verticalLineParams = (LinearLayout.LayoutParams) verticalLine.getLayoutParams();
			verticalLineParams.width = spacingVLineWidth;
			verticalLineParams.height = spacingVLineHeight;
			verticalLine.setLayoutParams(verticalLineParams);

			LinearLayout.LayoutParams rightCellParams = (LinearLayout.LayoutParams) rightCell.getLayoutParams();
			rightCellParams.width = LayoutParams.MATCH_PARENT;
			rightCellParams.height = LayoutParams.WRAP_CONTENT;
			rightCellParams.weight = 1;
			rightCell.setLayoutParams(rightCellParams);

		}
	}

	/**
	 * Relies on mBottomVideoGridItems having been built with mPPVideoList.size() entries, so index
	 * i addresses both lists.
	 */
	private void fillBottomVideoGridItems()
	{
		for (int index = 0; index < mBottomVideoGridItems.size(); index++)
		{
			View cell = mBottomVideoGridItems.get(index);
			if (mPPVideoList != null)
			{
				BottomVideoCellHolder holder = (BottomVideoCellHolder) cell.getTag();

				ImageLoader imageLoader = ImageLoader.getInstance();
				DisplayImageOptions imgLoaderOptions = FriendLibHelper.buildImageLoaderOptions(R.drawable.placeholder_ppvideo_item);

				// Counts are turned into text by appending "", and image URLs are the media host
				// joined with the preview path.
				PPMediaDto ppVideo = mPPVideoList.get(index);
				imageLoader.displayImage(MizarWebServiceConfig.getMediaHost() + ppVideo.getPreviewChartUrl(), holder.videoThumb, imgLoaderOptions);

				holder.playCountTxt.setText(ppVideo.getClickRate() + "");
				holder.commentTxt.setText(ppVideo.getCommentTimes() + "");

				holder.timeTxt.setText(ppVideo.getDuration());
				holder.titleTxt.setText(ppVideo.getTitle());

			}
		}
	}

	/**
	 * Throws away the old cards and inflates count new ones, so cards never carry views or data
	 * across reloads.
	 */
	private void buildBottomVideoGridItems(int count)
	{
		mBottomVideoGridItems.clear();
		while (mBottomVideoGridItems.size() < count)
		{
			mBottomVideoGridItems.add(buildBottomVideoGridItem());
		}
	}

	/**
	 * Inflates one card and caches its child views in a BottomVideoCellHolder tag that
	 * fillBottomVideoGridItems reads back.
	 */
	private View buildBottomVideoGridItem()
	{
		BottomVideoCellHolder holder = new BottomVideoCellHolder();
		View cell = View.inflate(getContext(), (R.layout.item_school_watcher_main_bottom_panel_grid_ppvideo_v2), null);

		holder.videoThumb = (ImageView) cell.findViewById(R.id.item_school_watcher_main_bottom_panel_grid_video_box_thumb);
		holder.videoBadgeTxt = (TextView) cell.findViewById(R.id.item_school_watcher_main_bottom_panel_grid_video_box_badge_txt);
		holder.playCountTxt = (TextView) cell.findViewById(R.id.item_school_watcher_main_bottom_panel_grid_video_box_info_play_txt);
		holder.commentTxt = (TextView) cell.findViewById(R.id.item_school_watcher_main_bottom_panel_grid_video_box_info_comment_txt);
		holder.timeTxt = (TextView) cell.findViewById(R.id.item_school_watcher_main_bottom_panel_grid_video_box_info_time);
		holder.titleTxt = (TextView) cell.findViewById(R.id.item_school_watcher_main_bottom_panel_grid_video_title);

		cell.setTag(holder);

		return cell;
	}

	/**
	 * Per-card view cache stored as the card's tag.
	 */
	private class BottomVideoCellHolder
	{
		ImageView videoThumb;
		TextView videoBadgeTxt;
		TextView playCountTxt;
		TextView commentTxt;
		TextView timeTxt;
		TextView titleTxt;

	}

	/**
	 * The context is captured when the fragment object is built, and only the cancelled-task toast
	 * uses it.
	 */
	private ServiceResultListener mServiceResultListener = new ServiceResultListener(getAppContext());

	/**
	 * Failures end the loading state and show the server's error message. A cancelled task is
	 * logged and reported with a long toast. Any other success passes the "raw_rsp_txt" parameter
	 * to handleServiceResult.
	 */
	private class ServiceResultListener implements OnMizarWebServiceReturnListener
	{
		public ServiceResultListener(Context con)
		{
			mContext = con;
		}

		private Context mContext;

		@Override
		public void OnServiceReturn(ResponseEntity result)
		{
			if (!result.isSucess())
			{
				endLoading();
				UIUtil.showToasts(getActivity(), result.getErrorMsg());
			}
			else
			{
				switch (result.getMizarWebAPI())
				{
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

	/**
	 * Callbacks from HikvisionHelper drive the rest of the camera path: login, camera list crawl,
	 * and stream start and stop.
	 */
	private HikvisionHelper.OnHikHelperWorkListener buildHikHelperDelegate()
	{
		return new HikvisionHelper.OnHikHelperWorkListener() {

			@Override
			public void onLogon(boolean success, int code, String msg)
			{
				logi("HikvisionHelper onLogin:" + success + " code:" + code + " msg:" + msg);
				// Refreshes the menu grid, then continues to requestCameraRes on success; that
				// call ends the loading state begun before login.
				mFlagHikLogon = success;
				SimpleAdapter adapter = (SimpleAdapter) mMiddleMenuGridView.getAdapter();
				adapter.notifyDataSetChanged();

				if (success)
				{
					requestCameraRes();
				}
				else
				{
					endLoading();
					UIUtil.showToasts(getActivity(), "登录失败:" + msg);
				}

			}

			@Override
			public void onCrawlCameraUpdate(boolean success, int code, String msg, int index,
					int subIndex, List resObjList)
			{
				// Progress is only logged; the list is applied in onCrawlCameraFinished.
				logi("HikvisionHelper onCrawlCameraUpdate:" + success + " msg:" + msg + " pIndex:"
						+ index + " subIndex:" + subIndex);
			}

			@Override
			public void onCrawlCameraFinished(boolean success, List resObjList, int code,
					String msg, int index, int subIndex)
			{
				logi("HikvisionHelper onCrawlCameraFinished:" + success);
				endLoading();
				// The list is applied even when success is false, and the first camera becomes
				// current when any exist.
				mHikResList = resObjList;

				if (mHikResList != null && !mHikResList.isEmpty())
				{
					// default set first one to current camera;
					mCurrentCamera = mHikResList.get(0);
					mCurrentHikResIndex = 0;
					refreshLivePreview();
				}

				// Only a successful crawl is cached, with the current time and user id, which
				// requestCameraRes checks against the 7-day age and the operator. Failed crawls
				// leave the flag false, so the next tab visit crawls again.
				if (success)
				{
					LocalPropertyEntity localProperty = CommonPropertyProvider.Local.getLocalProperty();
					HikCameraResCache lastHikCameraResCache = new HikCameraResCache();
					lastHikCameraResCache.setCameraResList(resObjList);
					lastHikCameraResCache.setLastRefreshTimestamp(System.currentTimeMillis());

					lastHikCameraResCache.setLastOperatorId(localProperty.getLastUserId());
					localProperty.setLastHikCameraResCache(lastHikCameraResCache);
					CommonPropertyProvider.Local.saveLocalProperty(localProperty);
					mFlagLoadedHikResList = true;

				}

				// Resizes the sample images to the camera count so rows map to images by index.
				if (mHikResList != null && !mHikResList.isEmpty())
				{
					mHikResSampleImageList = generateSampleImgList(mHikResList.size());
				}

				((BaseAdapter) mTopPreviewListView.getAdapter()).notifyDataSetChanged();

			}

			@Override
			public void onLiveStarted(boolean success, int code, String msg)
			{
				logi("onLiveStarted success:" + success + " code:" + code + " msg:" + msg);
				endLoading();

				mTopPreviewLoadingBar.setVisibility(View.GONE);

				// On success the poster, play button and title are hidden so the stream shows and
				// the zoom button appears; on failure the overlay returns.
				if (success)
				{
					mTopPreviewImg.setVisibility(View.GONE);
					mTopPreviewPlayBtn.setVisibility(View.GONE);
					mTopPreviewTitle.setVisibility(View.GONE);
					mTopPreviewZoomBtn.setVisibility(View.VISIBLE);
				}
				else
				{
					mTopPreviewImg.setVisibility(View.VISIBLE);
					mTopPreviewPlayBtn.setVisibility(View.VISIBLE);
					mTopPreviewTitle.setVisibility(View.VISIBLE);
					mTopPreviewZoomBtn.setVisibility(View.GONE);

				}
			}

			// Restores the poster overlay and hides zoom whenever a stream stops, whatever the
			// outcome.
			@Override
			public void onLiveStoped(boolean success, int code, String msg)
			{
				logi("onLiveStoped");

				mTopPreviewPlayBtn.setVisibility(View.VISIBLE);
				mTopPreviewImg.setVisibility(View.VISIBLE);
				mTopPreviewTitle.setVisibility(View.VISIBLE);
				mTopPreviewZoomBtn.setVisibility(View.GONE);

			}

			@Override
			public void onRTSPConnected(boolean success, int code, String msg)
			{

			}

			@Override
			public void onLiveUpdate()
			{

			}
		};
	}

	/**
	 * The delegate is built first so the helper reports to this fragment. The helper gets the
	 * stored username and password and the top surface view it renders into.
	 */
	private void initHikHelper()
	{
		mHikvisionHelperDelegate = buildHikHelperDelegate();

		LocalPropertyEntity localProperty = CommonPropertyProvider.Local.getLocalProperty();

		mHikvisionHelper = new HikvisionHelper(getActivity(),
				mHikvisionHelperDelegate,
				localProperty.getLastUsername(),
				localProperty.getLastUserPsw(),
				mTopSurfaceView);
	}

	private void buildTestHikHelperBtn(int position, View view)
	{
		ImageView imageView = (ImageView) view.findViewById(R.id.item_school_watcher_main_middle_panel_grid_img_ic);
		TextView titleView = (TextView) view.findViewById(R.id.item_school_watcher_main_middle_panel_grid_txt_title);
	}
}
