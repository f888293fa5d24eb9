/*
 * Confirms and submits an order for one product. The product details arrive as string extras on
 * the launching intent. They set the payment text, fill the numeric id, quantity and price fields,
 * and become the single map the inner adapter displays. The user's delivery address is then
 * fetched, and its response fills the name, phone and address fields. The edit icon opens
 * EditAddressActivity with request code 2, and an OK result from it triggers a fresh address
 * fetch. Submit requires those three fields to be non-empty, then posts a saleProduct body. Both
 * responses return through webServiceCallback, which tells them apart by API: success opens
 * MyOrderActivity, and failure shows the server message in a reused dialog.
 */
package com.synonix.client.droid.synonix.uicontroller.ppmall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synonix.client.droid.synonix.sharedzone.webservice.MizarWebServiceConfig;
import com.synonix.client.droid.synonix.AlApp;
import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.component.AlStandardActivity;
import com.synonix.client.droid.synonix.entity.dto.user.DeliveryAddressDto;
import com.synonix.client.droid.synonix.entity.webservice.RequestEntity;
import com.synonix.client.droid.synonix.entity.webservice.ResponseEntity;
import com.synonix.client.droid.synonix.service.webservice.MizarWebAPI;
import com.synonix.client.droid.synonix.sharedzone.CommonPropertyProvider;
import com.synonix.client.droid.synonix.uicontroller.more.EditAddressActivity;
import com.synonix.client.droid.synonix.util.inner.JRspDes11nFilter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PPMallCreateOrderActivity extends AlStandardActivity {

    private ListView mLvOrder;
    /**
     * Holds the display map built from the intent extras. The adapter reads entry 0, using keys
     * that match the extra names, with price and count already prefixed for display.
     */
    private List<Map<String, Object>> mOrderInfoList;
    private Button mBtnSubmit;
    private TextView actualPayment;
    private Dialog mDialogError;
    /**
     * Holds the last address returned by the server. It stays null until the first deliveryAddress
     * response is handled.
     */
    private DeliveryAddressDto mDeliveryAddress;
    private TextView buyerName;
    private TextView buyerPhone;
    private TextView buyerAddress;
    private ImageView mIvEditAddress;


    @Override
    protected int loadContentViewRes() {
        return R.layout.activity_mall_submit_order;
    }

    @Override
    protected void initUIBegin() {
        setTitleBarDisplay(true);
        showBarImgBackBtn(true);
        presentTitleBarText(getResources().getString(R.string.activity_title_mall_create_order));
        mIvEditAddress =  (ImageView)findViewById(R.id.mall_sub_submit_order_edit_address);
        mIvEditAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until an address has loaded. After that, the five current
                // address values are sent to the editor, with the id converted to its decimal
                // string.
                if (mDeliveryAddress != null) {
                    String key1 = "extra_key_delivery_id";
                    String value1 = String.valueOf(mDeliveryAddress.getId());

                    String key2 = "extra_key_delivery_detail";
                    String value2 = mDeliveryAddress.getDeliveryAddress();

                    String key3 = "extra_key_delivery_user";
                    String value3 = mDeliveryAddress.getReceiveUserName();

                    String key4 = "extra_key_delivery_phone";
                    String value4 = mDeliveryAddress.getReceiveUserPhone();

                    String key5 = "extra_key_delivery_zip_code";
                    String value5 = mDeliveryAddress.getZipCode();

                    // each extra is passed as a {key, value} pair
                    loadNextForResult(EditAddressActivity.class, 2, new String[]{key1, value1}, new String[]{key2, value2},
                            new String[]{key3, value3}, new String[]{key4, value4}, new String[]{key5, value5});
                }
            }
        });
        mLvOrder = (ListView)findViewById(R.id.lv_mall_order_list);
        buyerName = (TextView) findViewById(R.id.mall_sub_submit_order_buyer_name);
        buyerPhone = (TextView) findViewById(R.id.mall_sub_submit_order_buyer_phone);
        buyerAddress = (TextView) findViewById(R.id.mall_sub_submit_order_buyer_address);
        mBtnSubmit = (Button) findViewById(R.id.mall_sub_submit_order_btn);
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logd("mBtnSubmit onClicked!");
                // The order is sent only when the name, phone and address texts are all non-empty.
                // Otherwise the invalid-address message is shown.
                if (!isAddressInvalid()) {
                    submitOrder();
                }else{
                    showErrorDialog(getString(R.string.mall_create_order_error_address_invalid));
                }
            }
        });
        actualPayment = (TextView)findViewById(R.id.mall_sub_submit_order_actual_payment);
        Intent intent = getIntent();
        mOrderInfoList = new ArrayList<Map<String, Object>>();
        if (intent != null){
            // The price extra is shown unchanged after a yuan sign, so "12.50" becomes "￥12.50".
            // The same string is also parsed into mPrice below.
            actualPayment.setText("￥" +  intent.getStringExtra("extra_key_product_price"));
            Map<String, Object> orderInfo = new HashMap<String, Object>();
            // The price, product id and buy count extras must be numeric strings. The values
            // parsed here are the ones submitOrder later sends.
            mPrice = Double.parseDouble(intent.getStringExtra("extra_key_product_price"));
            mProductId = Integer.parseInt(intent.getStringExtra("extra_key_product_id"));
            mOrderQuantity = Integer.parseInt(intent.getStringExtra("extra_key_product_buy_count"));

            orderInfo.put("extra_key_productThumbnailUrl",intent.getStringExtra("extra_key_productThumbnailUrl"));
            orderInfo.put("extra_key_product_name", intent.getStringExtra("extra_key_product_name"));
            // The display map keeps the raw strings with a prefix added for the row, so a count of
            // "3" is shown as "X3".
            orderInfo.put("extra_key_product_price", "￥" + intent.getStringExtra("extra_key_product_price"));
            orderInfo.put("extra_key_product_buy_count", "X" + intent.getStringExtra("extra_key_product_buy_count"));
            mOrderInfoList.add(orderInfo);
            // The adapter is set only after the map is added, because it reports one row and reads
            // entry 0. The address fetch follows.
            mLvOrder.setAdapter(new PPMallOrderAdapter(AlApp.getAppContext(), R.layout.item_mall_create_order));
            getAddress();
        }
    }

    /**
     * Checks the text on screen, not mDeliveryAddress. A field that shows only its hint has empty
     * text and fails the check.
     */
    private boolean isAddressInvalid() {
        String userName =  buyerName.getText().toString();
        String phone = buyerPhone.getText().toString();
        String address = buyerAddress.getText().toString();
        return userName.isEmpty() || phone.isEmpty() || address.isEmpty();
    }

    private void showErrorDialog(String error) {
        // The dialog is built once and reused. Each call sets the new message before showing,
        // because the builder's message covers only the first call.
        if (mDialogError == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.login_dialog_error_title);
            builder.setMessage(error);
            builder.setPositiveButton(R.string.login_dialog_btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mDialogError.dismiss();
                }
            });
            mDialogError = builder.create();
        }
        ((AlertDialog) mDialogError).setMessage(error);
        mDialogError.show();
    }

    private void closeErrorDialog() {
        if (mDialogError != null && mDialogError.isShowing()) {
            mDialogError.dismiss();
        }
    }

    /**
     * Hold the product id and quantity parsed from the intent in initUIBegin. They are sent as the
     * single productDtoList entry.
     */
    private int mProductId;
    private int mOrderQuantity;
    

    private void submitOrder() {
        beginLoading();
        RequestEntity requestEntity = new RequestEntity(MizarWebAPI.saleProduct, 1);
        // Loading begins above and ends in the saleProduct branch of webServiceCallback. The body
        // is sent as JSON text in the postbody parameter. The buyer fields come from the on-screen
        // text, and productDtoList holds one object with productId, orderQuantity and price.
        JSONObject jbody = new JSONObject();

        try {
            jbody.put("userId", getCurrentUserId());
            jbody.put("deliveryAddress", buyerAddress.getText().toString());
            jbody.put("receiveUserPhone", buyerPhone.getText().toString());
            jbody.put("receiveUserName", buyerName.getText().toString());
            jbody.put("comments", getComments());

            JSONObject subObject = new JSONObject();
            subObject.put("productId", mProductId);
            subObject.put("orderQuantity", mOrderQuantity);
            subObject.put("price", mPrice);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(subObject);
            jbody.put("productDtoList", jsonArray);
            jbody.put("comments", getComments());
            logd("postbody:" + jbody.toString());
            requestEntity.addReqParam("postbody", jbody.toString());
            callWebService(requestEntity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The comments field is always sent as an empty string.
     */
    private String getComments() {
        return "";
    }

    /**
     * Holds the price parsed from the product price extra, which is sent as price in the order
     * body.
     */
    private double mPrice;

    private String getCurrentUserId() {
        return CommonPropertyProvider.User.getUserId();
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
    protected void initEnd() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void webServiceCallback(ResponseEntity result) {
        MizarWebAPI mizarWebAPI = result.getMizarWebAPI();

        // getAddress never begins loading, so this branch does not end it. Only the saleProduct
        // branch does.
        if (mizarWebAPI == MizarWebAPI.deliveryAddress) {
            if (result.isSucess()) {
                logi("Result：" + result.getResultInfo());
                 // The address is deserialized directly from the response, and the fields below
                 // are filled from this object.
                 mDeliveryAddress = JRspDes11nFilter.deserializeEntity(result, DeliveryAddressDto.class);

                String deliveryAddress = mDeliveryAddress.getDeliveryAddress();

                String userName = mDeliveryAddress.getReceiveUserName();

                // A missing name or phone leaves the field empty, with the hint shown in its place,
                // so the address check refuses the order.
                if (userName != null && !userName.isEmpty()) {
                    buyerName.setText(userName);
                } else {
                    buyerName.setText("");
                    buyerName.setHint(R.string.edit_address_hint);
                }

                String phone = mDeliveryAddress.getReceiveUserPhone();
                if (phone != null && !phone.isEmpty()) {
                    buyerPhone.setText(phone);
                } else {
                    buyerPhone.setText("");
                    buyerPhone.setHint(R.string.edit_address_hint);
                }

                // The address text is set without the hint fallback used for name and phone.
                buyerAddress.setText(mDeliveryAddress.getDeliveryAddress());

            } else {
                logi("Error Result：" + result.getResultInfo());
            }
        } else if (mizarWebAPI == MizarWebAPI.saleProduct) {
            // Ends the loading state begun in submitOrder, before success or failure is handled.
            endLoading();
            if (result.isSucess()) {
                logi("Result：" + result.getResultInfo());
                // On success the order list opens. On failure, the server's error message replaces
                // the dialog text.
                startMyOrderActivity();
            } else {
                logi("Error Result：" + result.getResultInfo());
                String errorMsg = result.getErrorMsg();
                showErrorDialog(errorMsg);
            }
        }

    }

    private void startMyOrderActivity() {
        jump2Next(MyOrderActivity.class);
    }

    private void getAddress() {
        logd("sendGetAddressReq");
        RequestEntity requestEntity = new RequestEntity(MizarWebAPI.deliveryAddress, 1);
        logd("UserId:" + getCurrentUserId());
        requestEntity.addReqParam("userId", getCurrentUserId());
        callWebService(requestEntity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 matches the edit-address launch. Only an OK result refetches the address,
        // so a cancelled edit keeps the current fields.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
               getAddress();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the single order line from mOrderInfoList. getCount is fixed at 1 and the adapter is
     * built without objects, so its row comes only from that list.
     */
    public class PPMallOrderAdapter extends ArrayAdapter {
        private Context mContext;
        private ImageLoader mImageLoader;

        public PPMallOrderAdapter(Context context, int resource) {
            super(context, resource);
            mContext = context;
            mImageLoader = ImageLoader.getInstance();
        }

        @Override
        public int getCount() {
            return 1;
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            if (convertView == null){
                LayoutInflater inflater = LayoutInflater.from(mContext);
                // The row layout is inflated by its id directly, not from the resource passed to
                // the constructor.
                view = inflater.inflate(R.layout.item_mall_create_order, null);
                holder = new ViewHolder();
                holder.icon       = (ImageView) view.findViewById(R.id.iv_ppmall_order_product_icon);
                holder.title      = (TextView)  view.findViewById(R.id.tv_ppmall_order_product_name);
                holder.price      = (TextView)  view.findViewById(R.id.tv_ppmall_order_product_price);
                holder.count      = (TextView)  view.findViewById(R.id.tv_ppmall_order_product_count);
                view.setTag(holder);
            } else{
                view = convertView;
                holder = (ViewHolder)view.getTag();
            }

            Map<String, Object> orderInfo = mOrderInfoList.get(position);
            holder.title.setText((String)orderInfo.get("extra_key_product_name"));
            holder.price.setText((String)orderInfo.get("extra_key_product_price"));
            holder.count.setText((String)orderInfo.get("extra_key_product_buy_count"));

            // The thumbnail extra is a relative path that is appended straight to the media host
            // before the image is loaded.
            String productIconUrl = MizarWebServiceConfig.getMediaHost() + (String)orderInfo.get("extra_key_productThumbnailUrl");
            mImageLoader.displayImage(productIconUrl, holder.icon);
            return view;
        }

        private class ViewHolder{
            ImageView icon;
            TextView title;
            TextView price;
            TextView count;
        }
    }
}
