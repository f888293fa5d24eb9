/*
 * Shows the current user's mall orders in a list. initUIBegin wires the views, creates the empty
 * order list and sends an orders request carrying the user id. The base activity delivers the
 * reply to webServiceCallback, which ends loading and, on success, passes it to getMyOrders.
 * getMyOrders parses the raw response text, deserializes each element of its serviceResponse array
 * into an order, toggles the no-data text and sets a new inner adapter. That adapter keeps no copy
 * of the data: it reads the activity's mListOrders for both its count and its rows.
 */
package com.synonix.client.droid.synonix.uicontroller.ppmall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synonix.client.droid.synonix.sharedzone.webservice.MizarWebServiceConfig;
import com.synonix.client.droid.synonix.AlApp;
import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.component.AlStandardActivity;
import com.synonix.client.droid.synonix.entity.dto.ppmall.PPMallOrderChildDto;
import com.synonix.client.droid.synonix.entity.dto.ppmall.PPMallOrderDto;
import com.synonix.client.droid.synonix.entity.webservice.RequestEntity;
import com.synonix.client.droid.synonix.entity.webservice.ResponseEntity;
import com.synonix.client.droid.synonix.service.webservice.MizarWebAPI;
import com.synonix.client.droid.synonix.sharedzone.CommonPropertyProvider;
import com.synonix.client.droid.synonix.util.inner.JRspDes11nFilter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends AlStandardActivity {

    private ListView mLvOrders;
    /**
     * getMyOrders fills this list and PPMallMyOrderAdapter reads it directly. It is created in
     * initUIBegin before the request is sent, so it exists before any response arrives.
     */
    private List<PPMallOrderDto> mListOrders;
    private TextView mTvNoData;

    @Override
    protected int loadContentViewRes() {
        return R.layout.activity_ppmall_my_order;
    }

    @Override
    protected void initUIBegin() {
        setTitleBarDisplay(true);
        showBarImgBackBtn(true);
        presentTitleBarText(getResources().getString(R.string.activity_title_mall_my_order));
        mLvOrders = (ListView) findViewById(R.id.lv_ppmall_my_order_list);
        mTvNoData = (TextView) findViewById(R.id.tv_ppmall_my_order_no_data);
        mListOrders = new ArrayList<PPMallOrderDto>();
        sendGetOrdersRequest();
    }

    private void sendGetOrdersRequest() {
        // Shows the loading state and posts an orders request with the user id. The matching
        // endLoading is in webServiceCallback and runs when the orders response arrives, whether
        // or not it succeeded.
        beginLoading();
        RequestEntity requestEntity = new RequestEntity(MizarWebAPI.orders, 1);
        requestEntity.addReqParam("userId", getCurrentUserId());
        callWebService(requestEntity);
    }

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
        // Only orders responses are handled here, and responses for any other API are ignored.
        if (mizarWebAPI == MizarWebAPI.orders) {
            endLoading();
            if (result.isSucess()) {
                logi("Result：" + result.getResultInfo());
                getMyOrders(result);
            } else {
                logi("Error Result：" + result.getResultInfo());
            }
        }
    }

    private void getMyOrders(ResponseEntity result) {
        // The list is cleared first, so a repeated response replaces the shown orders instead of
        // adding to them.
        mListOrders.clear();
        // raw_rsp_txt holds the unparsed body. Its top-level object needs a serviceResponse array,
        // otherwise a JSONException skips the no-data toggle and the adapter update and the error
        // is only logged.
        String resBody = (String) result.getRspParam("raw_rsp_txt");
        logd("resbody:" + resBody);

        try {
            JSONObject jReturn = new JSONObject(resBody);
            JSONArray orderArray = jReturn.getJSONArray("serviceResponse");
            logd("orderArray size:"+orderArray.length());
            for (int i = 0; i < orderArray.length(); i++) {
                Object order = orderArray.get(i);
                // Each element is turned back into text and deserialized on its own. Elements that
                // come back null are dropped without failing the rest of the list.
                PPMallOrderDto orderDto = JRspDes11nFilter.deserializeEntity(order.toString(), PPMallOrderDto.class);
                if (orderDto != null){
                    mListOrders.add(orderDto);
                }

            }
            // For example, an empty serviceResponse array shows the no-data text and sets an
            // adapter that reports zero rows.
            mTvNoData.setVisibility(mListOrders.isEmpty() ? View.VISIBLE : View.GONE);
            PPMallMyOrderAdapter adapter = new PPMallMyOrderAdapter(AlApp.getAppContext(), R.layout.item_mall_order);
            mLvOrders.setAdapter(adapter);

        } catch (JSONException e) {
            loge(e.getMessage());
            e.printStackTrace();
        }

    }


    /**
     * Draws one row per order in the outer mListOrders. It is constructed without objects, so its
     * row count comes only from the overridden getCount.
     */
    public class PPMallMyOrderAdapter extends ArrayAdapter {
        private Context mContext;
        private int mResourceId;
        private ImageLoader mImageLoader;

        public PPMallMyOrderAdapter(Context context, int resource) {
            super(context, resource);
            mContext = context;
            mImageLoader = ImageLoader.getInstance();
            mResourceId = resource;
        }

        @Override
        public int getCount() {
            return mListOrders.size();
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
            // A new row inflates the layout and stores its five views in a tagged holder, and a
            // recycled row reads the holder back from its tag.
            if (convertView == null){
                LayoutInflater inflater = LayoutInflater.from(mContext);
                view = inflater.inflate(mResourceId, null);
                holder = new ViewHolder();
                holder.orderNumber = (TextView) view.findViewById(R.id.tv_ppmall_my_order_number);
                holder.status = (TextView) view.findViewById(R.id.tv_ppmall_my_order_status);
                holder.icon = (ImageView) view.findViewById(R.id.iv_ppmall_my_order_product_icon);
                holder.title = (TextView) view.findViewById(R.id.tv_ppmall_my_order_product_name);
                holder.price = (TextView) view.findViewById(R.id.tv_ppmall_my_order_price);
                view.setTag(holder);
            } else{
               view = convertView;
               holder = (ViewHolder)view.getTag();
            }

            PPMallOrderDto orderDto = mListOrders.get(position);

            try {
                // The order's detail list is held as JSON array text. Only its first child
                // supplies the icon and product name, so an order with several products shows the
                // first one. If the array is empty or fails to parse, icon and title are not set
                // for this row.
                JSONArray childOrderArray = new JSONArray(orderDto.getOrderDetailDtoList());
                if (childOrderArray.length() > 0) {
                    PPMallOrderChildDto orderChildDto = JRspDes11nFilter.deserializeEntity(childOrderArray.get(0).toString(), PPMallOrderChildDto.class);
                    // The icon URL is the media host followed directly by the child's url, with no
                    // separator inserted.
                    String productIconUrl = MizarWebServiceConfig.getMediaHost() + orderChildDto.getUrl();
                    mImageLoader.displayImage(productIconUrl, holder.icon);
                    holder.title.setText(orderChildDto.getProductName());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Set whether or not the detail list parses, so a recycled row shows this order's own.
            String price = String.format(getString(R.string.mall_my_order_total_price),orderDto.getTotalAmount());
            holder.price.setText(price);
            holder.status.setText(orderDto.getStatus());
            String orderNumber = orderDto.getOrderNumber();
            // A null order number skips the update, leaving whatever text the row already holds.
            if (orderNumber != null){
                holder.orderNumber.setText(orderNumber);
            }

            return view;

        }

        private class ViewHolder{
            ImageView icon;
            TextView title;
            TextView price;
            TextView status;
            TextView orderNumber;
        }
    }
}
