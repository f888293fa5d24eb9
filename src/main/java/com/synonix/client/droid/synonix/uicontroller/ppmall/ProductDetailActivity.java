/*
 * Shows one product's detail page, filling the name, photo, price, inventory, sales count and
 * recommended reason from the string extras that PPMallFragment puts on the intent. initUIBegin
 * also sends a productDetail request for the product id. webServiceCallback passes a successful
 * reply to getData, which fills mListIntroduction with description image paths for
 * ProductIntroAdapter to draw in the expanded list. The buy button forwards the id, price, name,
 * thumbnail path and a count of "1" to PPMallCreateOrderActivity. All setup happens in
 * initUIBegin, and the other lifecycle hooks do nothing.
 */
package com.synonix.client.droid.synonix.uicontroller.ppmall;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.synonix.client.droid.synonix.AlApp;
import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.component.AlStandardActivity;
import com.synonix.client.droid.synonix.component.view.AlExpandedListView;
import com.synonix.client.droid.synonix.entity.webservice.RequestEntity;
import com.synonix.client.droid.synonix.entity.webservice.ResponseEntity;
import com.synonix.client.droid.synonix.service.webservice.MizarWebAPI;
import com.synonix.client.droid.synonix.sharedzone.webservice.MizarWebServiceConfig;
import com.synonix.client.droid.synonix.thirdparty.FriendLibHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品详情
 */

public class ProductDetailActivity extends AlStandardActivity {

	private TextView productName;
	private TextView productPrice;
	private TextView productDiscountPrice;
	private TextView productInventory;
	private TextView hasExchangeQuantity;

	private ImageView productPhoto;

	private Button buyBtn;
	
	private ProductIntroAdapter mAdapter;
	private AlExpandedListView mLvProductIntroList;
	private List<String> mListIntroduction;
	/**
	 * Holds the price extra exactly as the grid sent it, such as "50". It is used both for the
	 * discount price label and for the order screen.
	 */
	private String mProductPrice = "";

	/**
	 * Kept in fields so that the buy click handler can forward these values after initUIBegin has
	 * returned.
	 */
	private String mProductId;
	private String mProductName;
	private String mProductIconUri;

	/**
	 * 在此方法中处理web service的返回
	 */
	@Override
	protected void webServiceCallback(ResponseEntity result) {
		
		MizarWebAPI api = result.getMizarWebAPI();
		// Only productDetail replies are handled. endLoading closes the wait dialog opened by
		// sendRequest whether the call succeeded or not.
		if(api == MizarWebAPI.productDetail){
			endLoading();
			if (result.isSucess()) {
				logi("Login Result：" + result.getResultInfo());
				getData(result);
			} else {
				logi("Error Result：" + result.getResultInfo());
			}
		}
	}
	
	/**
	 * Expects raw_rsp_txt to hold an object whose "serviceResponse" object has a
	 * "produceDescImgUrls" array of image paths. Depends on mListIntroduction and mAdapter having
	 * been created in initUIBegin.
	 */
	private void getData(ResponseEntity result){
		logd("getData:");
		// The list is cleared before parsing, so a repeated response replaces the list instead of
		// adding to it.
		mListIntroduction.clear();
		String productListString = (String) result.getRspParam("raw_rsp_txt");
		try{
			JSONObject rootJsonObj = new JSONObject(productListString);
			JSONObject serviceResponse = rootJsonObj.getJSONObject("serviceResponse");
			JSONArray  introArray= serviceResponse.getJSONArray("produceDescImgUrls");
			if (introArray != null){
				int size = introArray.length();
				logd("intoduction list size:"+size);
				for(int j=0; j<size; j++) {
					logd("introArray.get(j).toString():"+introArray.get(j).toString());
					mListIntroduction.add(introArray.get(j).toString());
				}
				logd("mListIntroduction size:"+mListIntroduction.size());
				mAdapter.notifyDataSetChanged();
			}
		}catch(JSONException e1){
			// A missing key or malformed text lands here. The error is logged and the intro list
			// stays as cleared, with no adapter refresh.
			loge("Error:" + e1.getMessage());
			e1.printStackTrace();
		}
	}

	@Override
	protected int loadContentViewRes() {
		return R.layout.activity_product_detaill;
	}

	@Override
	protected void initUIBegin() {
		setTitleBarDisplay(true);
		showBarImgBackBtn(true);//显示头部导航栏中的图片按钮
		mListIntroduction = new ArrayList<String>();
		presentTitleBarText(getResources().getString(R.string.activity_title_mall_product_detail));

		// Views are bound only when an intent exists. Without one, the fields, the buy button and
		// the intro adapter stay unset.
		Intent intent = getIntent();
		if (intent != null) {
			// This extra is String.valueOf of the grid's price, so the label below shows that
			// exact text after the currency sign.
			mProductPrice = intent.getStringExtra("extra_key_product_price");
			productPhoto = (ImageView) findViewById(R.id.mall_sub_product_detaill_img);
			ImageLoader imageLoader = ImageLoader.getInstance();
			DisplayImageOptions imgLoaderOptions = FriendLibHelper
					.buildImageLoaderOptions(R.drawable.placeholder_mall_product_detail);
			// The thumbnail path from the grid gets the media host that the grid uses.
			imageLoader.displayImage(
					MizarWebServiceConfig.getMediaHost()
							+ intent.getStringExtra("extra_key_productThumbnailUrl"),
					productPhoto, imgLoaderOptions);

			productName = (TextView) findViewById(R.id.mall_sub_product_detaill_name);
			productName.setText(intent.getStringExtra("extra_key_product_name"));

			productDiscountPrice = (TextView) findViewById(R.id.mall_sub_product_detaill_discountPrice);
			productDiscountPrice.setText("￥" + mProductPrice);

			productInventory = (TextView) findViewById(R.id.mall_sub_product_detaill_inventory);
			// The label text from resources is followed directly by the inventory string, for
			// example the prefix and then "12".
			productInventory.setText(getString(R.string.mall_main_product_inventory)
					+ intent.getStringExtra("extra_key_product_inventory"));

			hasExchangeQuantity = (TextView) findViewById(R.id.mall_sub_product_detaill_exchangeQuantity);
			hasExchangeQuantity.setText(intent
					.getStringExtra("extra_key_product_sales_count"));

			buyBtn = (Button) findViewById(R.id.mall_sub_product_detaill_buy_btn);
			buyBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					// The buy count is always "1". The id, name and thumbnail come from fields
					// that are assigned later in this method, and those fields are filled by the
					// time a click can happen.
					jump2Next(PPMallCreateOrderActivity.class, new String[] {
							"extra_key_product_id", mProductId },
							new String[] { "extra_key_product_price", mProductPrice },
							new String[] { "extra_key_product_buy_count", "1" },
							new String[] { "extra_key_productThumbnailUrl", mProductIconUri },
							new String[] { "extra_key_product_name", mProductName });
				}
			});
			TextView recommendReason = (TextView) findViewById(R.id.tv_ppmall_recommend_reason);
			recommendReason
					.setText(intent
							.getStringExtra("extra_key_product_recommendedReason"));
			mProductId = intent.getStringExtra("extra_key_product_id");
			// The request is sent before the intro adapter is created below. getData uses that
			// adapter, so the reply must be handled after this method finishes.
			sendRequest(mProductId);
			
			mProductName = intent.getStringExtra("extra_key_product_name");
			mProductIconUri = intent	.getStringExtra("extra_key_productThumbnailUrl");

			//商品介绍
			mLvProductIntroList = (AlExpandedListView) findViewById(R.id.mall_sub_product_detaill_intro_list);
			mAdapter = new ProductIntroAdapter(AlApp.getAppContext(),R.layout.item_mall_product_detail_introduction);
			mLvProductIntroList.setAdapter(mAdapter);
		}

	}

	@Override
	protected void initUIState() {

	}

	@Override
	protected void initUIData() {

	}

	@Override
	protected void initUIEnd() {

	}

	@Override
	protected void initUIAction() {

	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void initEnd() {

	}

	private void sendRequest(String productId) {
		// beginLoading shows the wait dialog that webServiceCallback later closes with endLoading.
		beginLoading();//显示等待框
		// The request targets the productDetail API with the product id as its only parameter, and
		// the reply comes back through webServiceCallback.
		RequestEntity requestEntity = new RequestEntity(MizarWebAPI.productDetail, 1);
		requestEntity.addReqParam("productId", productId);
		callWebService(requestEntity);
	}

	/**
	 * Image-only list adapter whose count and rows come from the activity's mListIntroduction,
	 * which getData refills.
	 */
	public class ProductIntroAdapter extends ArrayAdapter {

		private int mResourceId;
		private Context mContext;
		private ImageLoader mImageLoader;
		private DisplayImageOptions mImgLoaderOptions;

		public ProductIntroAdapter(Context context, int resource) {
			super(context, resource);
			mContext = context;
			mResourceId = resource;
			mImageLoader = ImageLoader.getInstance();
			mImgLoaderOptions = FriendLibHelper
					.buildImageLoaderOptions(R.drawable.placeholder_mall_product_detail);
		}

		@Override
		public int getCount() {
			return mListIntroduction.size();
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
		 * Uses the same recycling pattern as the grid. A ViewHolder is created only when a row is
		 * first inflated and is read back from the view's tag afterwards.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder viewHolder;

			if (convertView == null) {
				view = LayoutInflater.from(mContext).inflate(mResourceId, null);
				viewHolder = new ViewHolder();
				viewHolder.icon = (ImageView) view
						.findViewById(R.id.iv_item_mall_product_detail_intro);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}
			logd("mListIntroduction.get(position):"+mListIntroduction.get(position)+"position:"+position);
			
			// Intro images use the configured media host, as the thumbnail does.
			mImageLoader.displayImage(
					MizarWebServiceConfig.getMediaHost()
							+ mListIntroduction.get(position),
					viewHolder.icon, mImgLoaderOptions);

			return view;
		}

		private class ViewHolder {
			ImageView icon;
		}
	}

}
