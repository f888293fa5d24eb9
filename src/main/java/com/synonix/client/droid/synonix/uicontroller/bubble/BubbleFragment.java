/*
 * Shows a home tab screen with a banner pager on top and a three-row list below. The list rows
 * show the user's credit balance, task awards and a share button. Data comes from cached raw JSON
 * strings read through MainDataCacheHelper, or from web-service replies delivered to
 * ServiceResultListener. Both paths feed the same handleServiceResult, which fills the shared list
 * and DTO fields and tells the adapters to redraw. Loading is tried when the content view is ready
 * and again each time this tab becomes current, until every cached source has been read once.
 */
package com.synonix.client.droid.synonix.uicontroller.bubble;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.component.MainTabBaseFragment;
import com.synonix.client.droid.synonix.entity.dto.activity.ActivityDto;
import com.synonix.client.droid.synonix.entity.dto.advertisement.LockingAdvertisementDto;
import com.synonix.client.droid.synonix.entity.dto.banner.BannerDto;
import com.synonix.client.droid.synonix.entity.dto.user.UserCrAccInfoResponseDto;
import com.synonix.client.droid.synonix.entity.webservice.RequestEntity;
import com.synonix.client.droid.synonix.entity.webservice.ResponseEntity;
import com.synonix.client.droid.synonix.entity.webservice.ResultEntity;
import com.synonix.client.droid.synonix.service.webservice.MizarWebAPI;
import com.synonix.client.droid.synonix.service.webservice.MizarWebService;
import com.synonix.client.droid.synonix.service.webservice.OnMizarWebServiceReturnListener;
import com.synonix.client.droid.synonix.sharedzone.webservice.MizarWebServiceConfig;
import com.synonix.client.droid.synonix.thirdparty.FriendLibHelper;
import com.synonix.client.droid.synonix.uicontroller.more.MyIncomeActivity;
import com.synonix.client.droid.synonix.util.inner.JRspDes11nFilter;
import com.synonix.client.droid.synonix.util.inner.MainDataCacheHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvorio.droid.elmizar.util.UIUtil;
import com.cyvorio.droid.elmizar.util.UriUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BubbleFragment extends MainTabBaseFragment {
    /**
     * Banner pager and its dot indicator; the indicator is re-bound after each banner update.
     */
    private ViewPager mTopViewPager;
    private CircleIndicator mTopViewPagerIndicator;
    private SimpleImagePagerAdapter mTopViewPagerAdapter;
    /**
     * Fixed three-row list whose first two rows read mCurrentPointsBalanceF and mUserCrAccInfo at
     * draw time.
     */
    private ListView mBodyList;
    private BodyListAdapter mBodyListAdapter;

    private ServiceResultListener mServiceResultListener;

    /**
     * These three lists are null until their response is parsed; the pager's page count is read
     * from mBannersList.
     */
    private List<BannerDto> mBannersList;
    private List<ActivityDto> mActivities;
    private List<LockingAdvertisementDto> mLockingAdvertisementList;

    /**
     * Stays null until an income-details response parses, and row 1 falls back to a default text
     * while it is null.
     */
    private UserCrAccInfoResponseDto mUserCrAccInfo;

    /**
     * Credit balance shown in row 0, copied from the income details; it starts at 0.0, so the row
     * shows "0.0" before any data arrives.
     */
    private float mCurrentPointsBalanceF;

    /**
     * Set only when loadData found cached data for all four sources; a failed service reply clears
     * it so the next load attempt runs again.
     */
    private boolean mFlagLoadedData;


    // newInstance constructor for creating fragment with arguments
    public static BubbleFragment newInstance(int index) {
        // The tab position is stored in the arguments under the key "index".
        BubbleFragment fragment = new BubbleFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    public BubbleFragment() {
        super();
        mCurrentPointsBalanceF = 0.0f;
        // The listener is created once per fragment and shared by every request made through
        // callWebService.
        mServiceResultListener = new ServiceResultListener(getAppContext());
    }

    /**
     * Sends a request through MizarWebService, with replies routed to mServiceResultListener.
     */
    private void callWebService(RequestEntity rqs) {
        // A null request does not reach the network: a ResponseEntity for reqTaskCancelled with
        // code -2 and a result flagged unsuccessful is built and handed straight to the listener.
        if (null == rqs) {
            ResponseEntity nullResult = new ResponseEntity(MizarWebAPI.reqTaskCancelled, -2, new ResultEntity(false, "100011003", "task cancelled", null, null));
            mServiceResultListener.OnServiceReturn(nullResult);
            return;
        }

        MizarWebService.requestWebService(rqs, mServiceResultListener);
    }

    @Override
    protected void onPreInitFragment() {
        logi("onPreInitFragment");
    }

    @Override
    protected int onPreLoadContentView() {
        logi("onPreLoadContentView");
        return R.layout.fragment_bubble;
    }

    @Override
    protected void onLoadContentView(View v) {
        //set title bar data
        RelativeLayout mainTitleBar = (RelativeLayout) v.findViewById(R.id.main_titlebar);
        // The title bar is optional in the layout; when present, its image is hidden and the
        // section title text is shown in its place.
        if (mainTitleBar != null) {
            TextView barTitleTxt = (TextView) v.findViewById(R.id.bar_title_txt);
            ImageView barTitleImg = (ImageView) v.findViewById(R.id.bar_title_img);
            barTitleImg.setVisibility(View.GONE);
            barTitleTxt.setVisibility(View.VISIBLE);
            barTitleTxt.setText(getString(R.string.title_section1));
        }
        logi("onLoadContentView");
        //setting top viewpager
        mTopViewPager = (ViewPager) v.findViewById(R.id.bubble_main_top_viewpager);
        mTopViewPagerIndicator = (CircleIndicator) v.findViewById(R.id.bubble_main_top_indicator);
        //test data
        List<String> imgRefList = new ArrayList<String>();
        imgRefList.add("drawable://2130837570");
        imgRefList.add("drawable://2130837568");
        //set adapter
        mTopViewPagerAdapter = new SimpleImagePagerAdapter();
        mTopViewPager.setAdapter(mTopViewPagerAdapter);
        // Binding the indicator after the adapter lets it read the current page count, which is
        // zero until banners are parsed.
        mTopViewPagerIndicator.setViewPager(mTopViewPager);

        //setting body
        mBodyList = (ListView) v.findViewById(R.id.bubble_main_bottom_list);

         mBodyListAdapter = new BodyListAdapter();
         mBodyList.setAdapter(mBodyListAdapter);

        mBodyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only row 0, the credit balance row, opens the income screen; taps on the other
                // rows do nothing.
                if (position == 0) {
                    loadNext(MyIncomeActivity.class);
                }
            }
        });
    }

      /**
       * Parses a raw JSON reply, from the cache or the network, into the field for the given API.
       * Each branch reads the "serviceResponse" object and takes the named array from it. Income
       * details are the exception: that branch keeps the whole object. If parsing throws, the
       * exception is printed and the extracted string stays null, and the deserializer still
       * receives it.
       */
      private void handleServiceResult(MizarWebAPI api, String rawRspString) {
          if (api == MizarWebAPI.activity) {
              Log.i("activity", "jbodyRsp:" + rawRspString);
              String pureRspString = null;
              try {
                  JSONObject jobj = new JSONObject(rawRspString);
                  JSONObject jbodyRsp = jobj.getJSONObject("serviceResponse");
                  JSONArray jArr = jbodyRsp.getJSONArray("userActivityDtos");
                  pureRspString = jArr.toString();
              } catch (JSONException e) {
                  e.printStackTrace();
              }

              // Activities are only stored; nothing in this class redraws for them.
              mActivities = JRspDes11nFilter.deserializeEntities(pureRspString, ActivityDto.class);
          }

          if (api == MizarWebAPI.getHomeBanner) {
              Log.i("getHomeBanner", "jbodyRsp:" + rawRspString);
              String pureRspString = null;
              try {
                  JSONObject jobj = new JSONObject(rawRspString);
                  JSONObject jbodyRsp = jobj.getJSONObject("serviceResponse");
                  JSONArray jArr = jbodyRsp.getJSONArray("bannersList");
                  pureRspString = jArr.toString();
              } catch (JSONException e) {
                  e.printStackTrace();
              }

              mBannersList = JRspDes11nFilter.deserializeEntities(pureRspString, BannerDto.class);
              // The pager is told its count changed, and the indicator is re-bound so its dots
              // match the new number of banners. For example, a reply with three banners gives
              // three pages and three dots.
              mTopViewPagerAdapter.notifyDataSetChanged();
              mTopViewPagerIndicator.setViewPager(mTopViewPager);
          }

          if (api == MizarWebAPI.getAdvs) {
              Log.i("getAdvs", "jbodyRsp:" + rawRspString);
              String pureRspString = null;
              try {
                  JSONObject jobj = new JSONObject(rawRspString);
                  JSONObject jbodyRsp = jobj.getJSONObject("serviceResponse");
                  JSONArray jArr = jbodyRsp.getJSONArray("lockingAdvertisementList");
                  pureRspString = jArr.toString();
              } catch (JSONException e) {
                  e.printStackTrace();
              }

              // Advertisements are only stored here; no view is refreshed.
              mLockingAdvertisementList = JRspDes11nFilter.deserializeEntities(pureRspString, LockingAdvertisementDto.class);
          }

          if (api == MizarWebAPI.getUserIncomeDetails) {
                Log.i("getUserIncomeDetails", "jbodyRsp:" + rawRspString);
                String pureRspString = null;
                try {
                    JSONObject jobj = new JSONObject(rawRspString);
                    JSONObject jbodyRsp = jobj.getJSONObject("serviceResponse");
                    pureRspString = jbodyRsp.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mUserCrAccInfo = JRspDes11nFilter.deserializeEntity(pureRspString, UserCrAccInfoResponseDto.class);
                // The balance is only updated on a successful parse, so a failed parse leaves the
                // earlier value, or 0.0, in place.
                if (mUserCrAccInfo != null) {
                    mCurrentPointsBalanceF = mUserCrAccInfo.getCurrentCredit().floatValue();
                }
                // Rows 0 and 1 of the body list read the income data, so the list must be redrawn
                // once it is set.
                mBodyListAdapter.notifyDataSetChanged();
          }
      }

    private void refreshAccountInfo() {
    }

    /**
     * Uses short-circuit && so each request runs only while every earlier one found cached data.
     * For example, if the banner cache is missing, the ads and income requests are never called
     * and the flag stays false. The next attempt starts again at activities and re-parses that
     * cache.
     */
    private void loadData() {
        // stop at the first request that has no cached data
        boolean loadedAll = true;
        loadedAll = loadedAll && requestActivity();
        loadedAll = loadedAll && requestBanners();
        loadedAll = loadedAll && requestAdvs();
        loadedAll = loadedAll && getUserIncomeDetails();

        // The flag is never set to false here, so a partial load leaves it as it was.
        if (loadedAll) {
            mFlagLoadedData = true;
        }
    }

    /**
     * Returns true only if a cached activity reply was found and passed to the parser.
     */
    private boolean requestActivity() {
        //get activities from MainDataCacheHelper
        boolean hasCache = false;
        String cacheRawString = MainDataCacheHelper.getCache("getActivities");
        if (cacheRawString != null) {
            handleServiceResult(MizarWebAPI.activity, cacheRawString);
            hasCache = true;
        }
        return hasCache;
    }

    /**
     * Same pattern as requestActivity, using the banner cache key; a hit also refreshes the pager.
     */
    private boolean requestBanners() {
        //get banners from MainDataCacheHelper
        boolean hasCache = false;
        String cacheRawString = MainDataCacheHelper.getCache("getHomeBanner");
        if (cacheRawString != null) {
            handleServiceResult(MizarWebAPI.getHomeBanner, cacheRawString);
            hasCache = true;
        }
        return hasCache;
    }

    /**
     * Same pattern, using the advertisement cache key; a hit only stores the list.
     */
    private boolean requestAdvs() {
        //get lockingAdvertisementList from MainDataCacheHelper
        boolean hasCache = false;
        String cacheRawString = MainDataCacheHelper.getCache("getAdvs");
        if (cacheRawString != null) {
            handleServiceResult(MizarWebAPI.getAdvs, cacheRawString);
            hasCache = true;
        }
        return hasCache;
    }

    /**
     * Same pattern, using the income-details cache key; a hit updates the balance and redraws the
     * body list.
     */
    private boolean getUserIncomeDetails() {
        //get user income details from MainDataCacheHelper
        boolean hasCache = false;
        String cacheRawString = MainDataCacheHelper.getCache("getUserIncomeDetails");
        if (cacheRawString != null) {
            handleServiceResult(MizarWebAPI.getUserIncomeDetails, cacheRawString);
            hasCache = true;
        }
        return hasCache;
    }

    @Override
    protected void onPostLoadContentView(View view, Bundle savedInstanceState) {
        // Skips loading once all four caches have been read, so recreating the view does not
        // re-parse them.
        if (!mFlagLoadedData) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHostTabChanged(int curIndex) {
        // Every tab change is broadcast to each hosted fragment; only the fragment whose own index
        // matches the new tab tries to load.
        if (curIndex == getIndexInHost()) {
            logi("onHostTabChanged:" + curIndex);
            if (!mFlagLoadedData) {
                loadData();
            }
        }
    }

    @Override
    public void onHostPageScrollStateChanged(int state) {
    }

    /**
     * Receives web-service replies and routes successful ones into handleServiceResult, the same
     * parser used for cached strings.
     */
    private class ServiceResultListener implements OnMizarWebServiceReturnListener {
        private Context mContext;

        public ServiceResultListener(Context context) {
            mContext = context;
        }

        @Override
        public void OnServiceReturn(ResponseEntity result) {
            // On failure the loading indicator is stopped and the error message is shown. The flag
            // is also cleared so loadData runs again on the next view load or tab switch.
            if (!result.isSucess()) {
                //TODO 访问网络出错
                endLoading();
                UIUtil.showToasts(getActivity(), result.getErrorMsg());
                mFlagLoadedData = false;
                return;
            }

            switch (result.getMizarWebAPI()) {
            // A cancelled task only logs and shows a toast; no data fields change.
            case reqTaskCancelled:
                endLoading();
                loge("API reqTaskCancelled");
                UIUtil.showToastl(mContext, "API出现错误,请记录log并告知dve");
                break;
            default:
                // The reply body is carried as a string parameter under "raw_rsp_txt", which is
                // the same raw JSON format the cache returns.
                String rawrsptxt = (String) result.getRspParam("raw_rsp_txt");
                handleServiceResult(result.getMizarWebAPI(), rawrsptxt);
                break;
            }
        }
    }

    /**
     * Builds exactly three rows, each from a fixed layout chosen by position rather than from a
     * data list.
     */
    private class BodyListAdapter extends BaseAdapter {

        private class ViewHolder {
            private ImageView img;
        }

        public BodyListAdapter() {
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object getItem(int position) {
            // Items carry no data, so the position itself serves as both item and id.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cell = null;

            // Rows 0 and 1 share layout "a" and differ only in icon, texts and value source.
            if (position == 0 | position == 1) {
                cell = View.inflate(getAppContext(), R.layout.item_bubble_main_bottom_list_a, null);
                ImageView imgIc = (ImageView) cell.findViewById(R.id.item_bubble_main_bottom_list_img_left);
                TextView txtTitle = (TextView) cell.findViewById(R.id.item_bubble_main_bottom_list_txt_title);
                TextView txtMoney = (TextView) cell.findViewById(R.id.item_bubble_main_bottom_list_txt_money);
                TextView txtUnit = (TextView) cell.findViewById(R.id.item_bubble_main_bottom_list_txt_unit);
                if (position == 0) {
                    imgIc.setImageResource(R.drawable.icon_honme_06);
                    txtTitle.setText(R.string.bubble_main_bottom_body_cell_1_title);
                    // String concatenation of the float gives its Java default form, so 12.5f
                    // shows as "12.5" with no fixed decimal places.
                    String currentCredit = "" + mCurrentPointsBalanceF;
                    txtMoney.setText(currentCredit);
                    txtUnit.setText(R.string.bubble_main_bottom_body_cell_1_unit);
                } else if (position == 1) {
                    imgIc.setImageResource(R.drawable.icon_honme_07);
                    txtTitle.setText(R.string.bubble_main_bottom_body_cell_2_title);
                    // "50.00" is shown until the income details are parsed, after which the
                    // detail's task award value replaces it.
                    String taskAwards = "50.00";
                    if (mUserCrAccInfo != null) {
                        taskAwards = "" + mUserCrAccInfo.getDetail().getTaskAwards();
                    }
                    txtMoney.setText(taskAwards);
                    txtUnit.setText(R.string.bubble_main_bottom_body_cell_2_unit);
                }
            } else if (position == 2) {
                // Row 2 uses layout "b", which has a second title line and a right-side button
                // instead of an amount.
                cell = View.inflate(getAppContext(), R.layout.item_bubble_main_bottom_list_b, null);
                ImageView imgIc = (ImageView) cell.findViewById(R.id.item_bubble_main_bottom_list_img_left);
                TextView txtTitle = (TextView) cell.findViewById(R.id.item_bubble_main_bottom_list_txt_title);
                TextView txtTitle2 = (TextView) cell.findViewById(R.id.item_bubble_main_bottom_list_txt_title2);
                LinearLayout btnRight = (LinearLayout) cell.findViewById(R.id.item_bubble_main_bottom_list_btn_right);
                ImageView btnRightImg = (ImageView) cell.findViewById(R.id.item_bubble_main_bottom_list_btn_right_img_1);
                TextView btnRightTxt = (TextView) cell.findViewById(R.id.item_bubble_main_bottom_list_btn_right_txt_1);
                //黏贴图片
                imgIc.setImageResource(R.drawable.icon_honme_08);
                //text
                txtTitle.setText(R.string.bubble_main_bottom_body_cell_2_title);
                txtTitle2.setText(R.string.bubble_main_bottom_body_cell_3_title2);
                //btn
                btnRightImg.setImageResource(R.drawable.icon_honme_09);
                btnRight.setBackgroundResource(R.drawable.bg_honme_03);
                btnRightTxt.setText(R.string.bubble_main_bottom_body_cell_3_btn_right_1);
                //button click
                btnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button hands fixed text and a drawable to UriUtil.send; nothing from
                        // the loaded data is included.
                        UriUtil.send(getAppContext(), "contentTitle", "content", "chooserTitle", R.drawable.wp_lockscreen_test29);
                    }
                });
            } else {
                // Any position past 2 gets a plain text cell naming the position, though getCount
                // never reports more than three rows.
                cell = new TextView(getAppContext());
                ((TextView) cell).setText("Exception in " + position);
            }

            return cell;
        }
    }

    /**
     * Passes all SimpleAdapter arguments straight to the superclass and returns the superclass
     * view binder unchanged.
     */
    private class BodyListAdapter2 extends SimpleAdapter {
        public BodyListAdapter2(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public SimpleAdapter.ViewBinder getViewBinder() {
            return super.getViewBinder();
        }
    }

    /**
     * Builds banner pages. Each page is created on demand from mBannersList in the enclosing
     * fragment.
     */
    class SimpleImagePagerAdapter extends PagerAdapter {

        private List<String> mDefaultImgRefList;
        /**
         * The constructors that take a list set mCount and mDefaultImgRefList, but the page count
         * is read from mBannersList.
         */
        private int mCount = 0;
        private OnImageClickedListener mImageClickListener;

        public SimpleImagePagerAdapter() {

        }

        public SimpleImagePagerAdapter(List<String> imgRefList) {
            mCount = imgRefList.size();
            mDefaultImgRefList = imgRefList;
        }

        public SimpleImagePagerAdapter(List<String> imgRefList, OnImageClickedListener listener) {
            mCount = imgRefList.size();
            mDefaultImgRefList = imgRefList;
            mImageClickListener = listener;
        }

        /**
         * Replaces the stored reference list and asks the pager to rebuild its pages.
         */
        public void refreshPager(List<String> imgRefList) {
            mDefaultImgRefList = imgRefList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Returns zero when banners are null or empty, so the pager shows no pages until a
            // banner reply is parsed.
            if (mBannersList != null && mBannersList.size() > 0)
                return mBannersList.size();
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own view, because instantiateItem returns the view it adds.
            return object == view;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "Item " + (position + 1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The page view is inflated without attaching and then added by hand, since the pager
            // expects instantiateItem to add the page to the container itself.
            View view = getActivity().getLayoutInflater().inflate(R.layout.item_simple_image_pager_h180, container, false);
            container.addView(view);

            ImageLoader imageLoader = ImageLoader.getInstance();
            DisplayImageOptions imgLoaderOptions = FriendLibHelper.buildImageLoaderOptions(R.drawable.placeholder_bubble);

            ImageView img = (ImageView) view.findViewById(R.id.item_simple_image_pager_img);
            if (mBannersList != null && mBannersList.size() > 0) {
                // The image URL is the media host prefix joined directly to the banner's image
                // path, with no separator added.
                String imgUrl = MizarWebServiceConfig.getMediaHost() + mBannersList.get(position).getBannerImgURL();
                logi("imgUrl:" + imgUrl);
                imageLoader.displayImage(MizarWebServiceConfig.getMediaHost() + mBannersList.get(position).getBannerImgURL(), img, imgLoaderOptions);

                // A click listener is set only when one was given to the three-argument
                // constructor, and it reports the page position.
                if (mImageClickListener != null) {
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mImageClickListener.onImageClicked(position);
                        }
                    });
                }
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added and returned as its key object.
            container.removeView((View) object);
        }
    }

    /**
     * Callback for a tap on a banner image, receiving the zero-based page position.
     */
    interface OnImageClickedListener {
        public void onImageClicked(int position);
    }
}
