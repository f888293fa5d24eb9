/*
 * Shows the mall's products in a grid inside a tabbed host and opens a product's detail page on
 * tap. The first time this fragment's tab is selected, onHostTabChanged calls loadData, which
 * reads the cached "getMallProducts" response. parseProductsData turns that response's
 * "serviceResponse" array into PPMallProductDto objects in mProductList, and PPMallAdapter draws
 * the grid from that same list. Web service replies pass through ServiceResultListener, which
 * sends a cancelled task to a toast and any other reply to webServiceCallback, where a
 * mallProducts reply is parsed by the same method. onLoadContentView must run before any parsing,
 * since it creates the lists, the adapter and the grid they update.
 */
package com.synonix.client.droid.synonix.uicontroller.ppmall;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synonix.client.droid.synonix.sharedzone.webservice.MizarWebServiceConfig;
import com.synonix.client.droid.synonix.AlApp;
import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.component.MainTabBaseFragment;
import com.synonix.client.droid.synonix.entity.dto.ppmall.PPMallProductDto;
import com.synonix.client.droid.synonix.entity.webservice.RequestEntity;
import com.synonix.client.droid.synonix.entity.webservice.ResponseEntity;
import com.synonix.client.droid.synonix.entity.webservice.ResultEntity;
import com.synonix.client.droid.synonix.service.webservice.MizarWebAPI;
import com.synonix.client.droid.synonix.service.webservice.MizarWebService;
import com.synonix.client.droid.synonix.service.webservice.OnMizarWebServiceReturnListener;
import com.synonix.client.droid.synonix.thirdparty.FriendLibHelper;
import com.synonix.client.droid.synonix.util.inner.JRspDes11nFilter;
import com.synonix.client.droid.synonix.util.inner.MainDataCacheHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cyvorio.droid.elmizar.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PPMallFragment extends MainTabBaseFragment implements
		AdapterView.OnItemClickListener {


	/**
	 * Backing list shared with PPMallAdapter. getCount and getView read it directly, so it is
	 * cleared and refilled in place rather than replaced.
	 */
	private List<PPMallProductDto> mProductList;
	private PPMallAdapter mAdapter;


	private List<String> mListIntroduction;

	private GridView gridView;

	/**
	 * Built at field initialization with the context from getAppContext. callWebService hands it
	 * to MizarWebService, so replies come back through OnServiceReturn.
	 */
	protected ServiceResultListener mServiceResultListener = new ServiceResultListener(
			getAppContext());
	/**
	 * Becomes true once a cached response has been found and parsed. While it is false, each
	 * selection of this tab calls loadData again.
	 */
	private boolean mFlagLoadedData = false;

	/**
	 * Puts the given tab position under "index" in the arguments bundle, which Android keeps when
	 * it recreates the fragment.
	 */
	public static PPMallFragment newInstance(int index) {
		PPMallFragment ppMallFragment = new PPMallFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		ppMallFragment.setArguments(bundle);

		return ppMallFragment;
	}

	/**
	 * 在此方法中处理web service的返回
	 */
	protected void webServiceCallback(ResponseEntity result) {
		logi("webServiceCallback");

		// Only mallProducts replies are handled here and any other API is ignored. The loading
		// indicator is ended whether the call succeeded or not.
		MizarWebAPI api = result.getMizarWebAPI();
		if (api == MizarWebAPI.mallProducts) {
			endLoading();
			if (result.isSucess()) {
				logi("Login Result：" + result.getResultInfo());
				// The whole response body is kept as text under "raw_rsp_txt" and is parsed the
				// same way as the cached copy.
				String productListString = (String) result
						.getRspParam("raw_rsp_txt");
				parseProductsData(productListString);
			} else {
				logi("Error Result：" + result.getResultInfo());
			}
		}
	}

	@Override
	protected void onPreInitFragment() {
		logi("onPreInitFragment");
	}

	@Override
	protected int onPreLoadContentView() {
		logi("onPreLoadContentView");
		return R.layout.fragment_ppmall;
	}

	@Override
	protected void onLoadContentView(View v) {
		logi("onLoadContentView");
		presentTitleBarText(v);
		// 加在商品界面
		gridView = (GridView) v.findViewById(R.id.mall_main_product_list_grid);
		// The existing list is kept so that a view rebuilt on return to this tab still shows the
		// products parsed earlier.
		if (mProductList == null) {
			mProductList = new ArrayList<PPMallProductDto>();
		}

		mListIntroduction = new ArrayList<String>();
		mAdapter = new PPMallAdapter(AlApp.getAppContext(),R.layout.activity_product_item);
		
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(this);
		// Lets the image loader pause while the grid is scrolled or flung, so thumbnail loading
		// does not compete with scrolling.
		gridView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true));
	}

	@Override
	protected void onPostLoadContentView(View vGroup, Bundle savedInstanceState) {

	}

	@Override
	public void onHostTabChanged(int curIndex) {

		// The host reports every tab change. Loading starts only when the new tab is this
		// fragment's own position and data has not been loaded yet.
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

	private void loadData() {
		// Only the cache is read here. If no cached response exists, the flag stays false and
		// loading is tried again on the next tab selection.
		mFlagLoadedData = loadCachedProducts();
	}

	/**
	 * 从缓存加载商品列表，返回是否已加载
	 */
	private boolean loadCachedProducts() {
		// Returns true whenever a cached string exists, even if its contents then fail to parse.
		String cacheRawString = MainDataCacheHelper
				.getCache("getMallProducts");
		boolean loaded = false;
		if (cacheRawString != null) {
			parseProductsData(cacheRawString);
			loaded = true;
		}
		return loaded;
	}

	private void parseProductsData(String rawRspString) {
		// Both lists are emptied first. A JSONException therefore leaves only what was parsed
		// before it, which is nothing when the root object or the "serviceResponse" array is
		// missing.
		mProductList.clear();
		mListIntroduction.clear();
		try {
			JSONObject rootJsonObj = new JSONObject(rawRspString);
			// Expects a root object whose "serviceResponse" key holds an array with one object per
			// product.
			JSONArray productArray = rootJsonObj
					.getJSONArray("serviceResponse");
			for (int i = 0; i < productArray.length(); i++) {
				String productInfo = productArray.get(i).toString();
				logd("Product:" + productInfo);
				// Each array element is turned back into JSON text and mapped onto
				// PPMallProductDto by JRspDes11nFilter.
				PPMallProductDto productDto = JRspDes11nFilter
						.deserializeEntity(productInfo,
								PPMallProductDto.class);
				mProductList.add(productDto);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Also runs after the catch, so the grid is refreshed on failure too and shows the emptied
		// or partial list.
		showData();
	}

	private void showData() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes mProductList directly, because the adapter's count comes from that
		// list.
		PPMallProductDto productDto = mProductList.get(position);
		if (productDto != null) {
			// Each pair is an extra key followed by its value, and ProductDetailActivity reads
			// these same keys. Numeric fields travel as strings from String.valueOf, so an
			// inventory of 12 arrives as "12".
			loadNext(ProductDetailActivity.class, new String[] {
					"extra_key_productThumbnailUrl",
					productDto.getProductThumbnailUrl() }, new String[] {
					"extra_key_product_name", productDto.getProductName() }, new String[] {
					"extra_key_product_price", String.valueOf(productDto.getPrice()) },
					new String[] {
							"extra_key_product_inventory",
							String.valueOf(productDto.getInventory()) },
					new String[] {
							"extra_key_product_sales_count",
							String.valueOf(productDto.getSalesCount()) },
					new String[] {
							"extra_key_product_recommendedReason",
							String.valueOf(productDto.getRecommendedReason()) },
					new String[] { "extra_key_product_id",
							String.valueOf(productDto.getId()) });
		}
	}

	/**
	 * Fills the title bar in the inflated layout and returns its title view. Returns null when the
	 * layout has no main_titlebar.
	 */
	protected TextView presentTitleBarText(View group) {

		TextView barTitle = null;
		RelativeLayout oTitleBar = (RelativeLayout) group
				.findViewById(R.id.main_titlebar);
		if (oTitleBar == null) {
			return null;
		}
		barTitle = (TextView) group.findViewById(R.id.bar_title_txt);
		ImageView barBtn = (ImageView) group.findViewById(R.id.bar_title_img);
		// The left image button is hidden, so only the section title shows on the left side of the
		// bar.
		barBtn.setVisibility(View.GONE);
		barTitle.setVisibility(View.VISIBLE);
		barTitle.setText(getString(R.string.title_section3));
		barBtn.setImageDrawable(getResources()
				.getDrawable(R.drawable.icon_video_08));

		ImageView rightBar = (ImageView) group.findViewById(R.id.bar_img_right);
		rightBar.setVisibility(View.VISIBLE);
		// The right bar image opens MyOrderActivity.
		rightBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadNext(MyOrderActivity.class);
			}
		});
		rightBar.setImageDrawable(getResources().getDrawable(
				R.drawable.ic_attach_file_white_48dp));

		return barTitle;
	}

	protected void callWebService(RequestEntity rqs) {
		// A null request is not sent. Instead, a synthetic reqTaskCancelled response goes straight
		// to the listener, which ends loading and shows the error toast.
		if (rqs == null) {
			ResponseEntity nullResult = new ResponseEntity(
					MizarWebAPI.reqTaskCancelled, -2, new ResultEntity(
					false, "100011003", "task cancelled", null, null));
			mServiceResultListener.OnServiceReturn(nullResult);
		} else {
			MizarWebService.requestWebService(rqs, mServiceResultListener);
		}
	}
	
	protected class ServiceResultListener implements
			OnMizarWebServiceReturnListener {
		private Context mContext;

		public ServiceResultListener(Context context) {
			this.mContext = context;
		}

		/**
		 * Every reply enters here, and the switch separates cancelled tasks from real API results.
		 */
		@Override
		public void OnServiceReturn(ResponseEntity result) {
			final MizarWebAPI requestAPI = result.getMizarWebAPI();
			switch (requestAPI) {
			case reqTaskCancelled:
				endLoading();
				loge("API reqTaskCancelled");
				UIUtil.showToastl(mContext,
						"API出现错误,请记录log并告知dve");
				break;
			default:
				webServiceCallback(result);
				break;
			}
		}
	}

	/**
	 * Grid adapter whose count and rows come from the fragment's mProductList, not from
	 * ArrayAdapter's own storage.
	 */
	public class PPMallAdapter extends ArrayAdapter {

		private int mResourceId;
		private Context mContext;
		private ImageLoader mImageLoader;
		private DisplayImageOptions mImgLoaderOptions;

		public PPMallAdapter(Context context, int resource) {
			super(context, resource);
			mContext = context;
			mResourceId = resource;
			mImageLoader = ImageLoader.getInstance();
			mImgLoaderOptions = FriendLibHelper
					.buildImageLoaderOptions(R.drawable.placeholder_mall_product_item);
		}

		@Override
		public int getCount() {
			return mProductList.size();
		}

		@Override
		public Object getItem(int position) {
			return super.getItem(position);
		}

		@Override
		public int getPosition(Object item) {
			return super.getPosition(item);
		}

		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}

		/**
		 * Reuses a recycled row and its ViewHolder when one is given, so findViewById runs only
		 * when a row is first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder viewHolder;

			if (convertView == null) {
				view = LayoutInflater.from(mContext).inflate(mResourceId, null);
				viewHolder = new ViewHolder();
				viewHolder.icon = (ImageView) view
						.findViewById(R.id.mall_main_product_item_img);
				viewHolder.title = (TextView) view
						.findViewById(R.id.mall_main_product_item_name);
				viewHolder.discountpric = (TextView) view
						.findViewById(R.id.mall_main_product_item_discountpric);
				viewHolder.price = (TextView) view
						.findViewById(R.id.mall_main_product_item_price);
				viewHolder.salesquantity = (TextView) view
						.findViewById(R.id.mall_main_product_item_salesquantity);
				viewHolder.tvDeliveryInfo = (TextView) view
						.findViewById(R.id.iv_ppmall_deliver_info);

				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}
			PPMallProductDto productDto = mProductList.get(position);

			// The DTO holds only a thumbnail path, and the media host is put in front of it.
			String url = MizarWebServiceConfig.getMediaHost()
					+ productDto.getProductThumbnailUrl();
			mImageLoader.displayImage(url, viewHolder.icon,
					mImgLoaderOptions);

			// A null name or null delivery text is replaced by an empty string, so a recycled row
			// never keeps the previous product's text.
			String productName = productDto.getProductName();
			if (productName != null) {
				viewHolder.title.setText(productName);
			} else {
				viewHolder.title.setText("");
			}

			// The price field shows twice the DTO price, while discountpric shows the DTO price
			// itself. For example, a price of 50 gives "￥100.0" here.
			viewHolder.price.setText("￥" + productDto.getPrice() * 2.0);
			viewHolder.discountpric.setText("￥" + productDto.getPrice());
			viewHolder.salesquantity.setText(String.valueOf(productDto
					.getSalesCount()));
			String deliveryInfo = productDto.getDeliveryInfo();
			if (deliveryInfo != null) {
				viewHolder.tvDeliveryInfo.setText(deliveryInfo);
			} else {
				viewHolder.tvDeliveryInfo.setText("");
			}

			return view;
		}

		private class ViewHolder {
			ImageView icon;
			TextView title;
			TextView discountpric;
			TextView price;
			TextView salesquantity;
			TextView tvDeliveryInfo;
		}
	}
}
