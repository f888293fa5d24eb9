/*
 * Collects the string keys for preferences, shared values and intent extras, plus input-length
 * limits and the picture host. Senders and readers match a key only by its string value.
 */
package com.synonix.client.droid.synonix.sharedzone;

import com.synonix.client.droid.synonix.sharedzone.webservice.MizarWebServiceConfig;

public class AppConstant {
	/**
	 * The preference names and SHARE_KEY values are plain strings. Changing one means a reader
	 * using the new value no longer finds data stored under the old one.
	 */
	public static final String Pref_Local_Property = "pref_local_property";
	public static final String Pref_App_Setting = "pref_app_setting";
	
	
	public static final String SHARE_KEY_USER_INFO = "share_key_user_info";
	
	public static final String SHARE_KEY_WIFI_CONTROL = "share_key_wifi_control";
	public static final String SHARE_KEY_START_NOTIFI = "share_key_start_notifi";

	public static final int LENGTH_VERIFICATION_CODE = 6;
	
	
	public static final int MIN_NUM_PASSWORD = 6;
	
	/**
	 * Some values do not mirror their constant names. For example, this one is
	 * "extra_key_phone_number" and the inventory key is "extra_key_product_inventory". Match keys
	 * by the constant, not by its text.
	 */
	public static final String EXTRA_KEY_Forget_PASSWORD_PHONE_NUMBER = "extra_key_phone_number";
	public static final String EXTRA_KEY_REGISTER_USER_NAME = "extra_key_user_name";
	public static final String EXTRA_KEY_REGISTER_VERIFI_CODE = "extra_key_verfication_code";
	public static final String EXTRA_KEY_REGISTER_SERIAL_NUMBER = "extra_key_serial_number";
	
	public static final String EXTRA_KEY_PRODUCT_THMBNAIL = "extra_key_productThumbnailUrl";
	public static final String EXTRA_KEY_PRODUCT_NAME = "extra_key_product_name";
	public static final String EXTRA_KEY_PRODUCT_PRICE = "extra_key_product_price";
	public static final String EXTRA_KEY_PRODUCT_BUY_COUNT = "extra_key_product_buy_count";
	public static final String EXTRA_KEY_PRODUCT_SALE_COUNT = "extra_key_product_sales_count";
	public static final String EXTRA_KEY_PRODUCT_ID = "extra_key_product_id";
	public static final String EXTRA_KEY_PRODUCT_RECOMMEND_INVENTORY = "extra_key_product_inventory";
	public static final String EXTRA_KEY_PRODUCT_RECOMMEND_REASON = "extra_key_product_recommendedReason";


	public static final String EXTRA_KEY_DELIVERY_USER = "extra_key_delivery_user";
	public static final String EXTRA_KEY_DELIVERY_PHONE = "extra_key_delivery_phone";
	public static final String EXTRA_KEY_DELIVERY_DETAIL = "extra_key_delivery_detail";
	public static final String EXTRA_KEY_DELIVERY_ZIP_CODE = "extra_key_delivery_zip_code";
	public static final String EXTRA_KEY_DELIVERY_USER_ID = "extra_key_delivery_user_id";
	public static final String EXTRA_KEY_DELIVERY_ID = "extra_key_delivery_id";

	/**
	 * Not a compile-time constant. It copies MizarWebServiceConfig.AL_MEDIA_HOST, which is the
	 * "synonix.host" system property or its default, once when AppConstant is initialized. Later
	 * changes to that property are not seen here.
	 */
	public static final String HOST_PPMALL_PICTURE = MizarWebServiceConfig.getMediaHost();
	

	public static class SystemIntentAction {
		
	}
	
	public static class AppIntentAction {
		
	}
	

}
