/*
 * Shows the logged-in user's account page with the ppId, phone number and saved delivery address,
 * plus rows that open the phone, password and address editors. initUIBegin binds the views with
 * this activity as their click listener, fills the id and phone from CommonPropertyProvider and
 * sends a deliveryAddress request. webServiceCallback stores the returned DeliveryAddressDto in
 * mDeliveryAddress and shows its address text. The address editor is started for a result, and a
 * RESULT_OK return sends the same request again so the shown address is refreshed.
 */
package com.synonix.client.droid.synonix.uicontroller.more;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.component.AlStandardActivity;
import com.synonix.client.droid.synonix.entity.dto.user.DeliveryAddressDto;
import com.synonix.client.droid.synonix.entity.local.ppmall.UserInfoRspEntity;
import com.synonix.client.droid.synonix.entity.webservice.RequestEntity;
import com.synonix.client.droid.synonix.entity.webservice.ResponseEntity;
import com.synonix.client.droid.synonix.service.webservice.MizarWebAPI;
import com.synonix.client.droid.synonix.sharedzone.CommonPropertyProvider;
import com.synonix.client.droid.synonix.uicontroller.account.login.ChangePasswordActivity;
import com.synonix.client.droid.synonix.uicontroller.account.login.ChangePhoneNumberActivity;
import com.synonix.client.droid.synonix.util.inner.AppPrefUtils;
import com.synonix.client.droid.synonix.util.inner.JRspDes11nFilter;

public class MyAccountActivity extends AlStandardActivity implements View.OnClickListener{
    private LinearLayout mLinAccountInfo;
    private LinearLayout mLinSecurity;
    private RelativeLayout mRlChangePhoneNumber;
    private RelativeLayout mRlChangePassword;
    private TextView mTvPpAccount;
    private TextView mTvPhoneNumber;
    private TextView mTvAddress;
    private RelativeLayout mRlEditAddress;
    /**
     * Last address returned by the server. It is null until the first successful deliveryAddress
     * response, and the address rows do nothing until then.
     */
    private DeliveryAddressDto  mDeliveryAddress;
    /**
     * Request code that ties the EditAddressActivity result back to onActivityResult.
     */
    private static final int REQUEST_CODE_EDIT_ADDRESS =  1;

    @Override
    protected void webServiceCallback(ResponseEntity result)
    {
        MizarWebAPI api = result.getMizarWebAPI();
        if (api == MizarWebAPI.deliveryAddress)
        {
            if (result.isSucess())
            {
                logi("Result：" + result.getResultInfo());
                // Replaced on every successful response, so the copy passed to the editor is the
                // most recent successful fetch.
                mDeliveryAddress = JRspDes11nFilter.deserializeEntity(result, DeliveryAddressDto.class);
                String address = mDeliveryAddress.getDeliveryAddress();
                // A missing address shows as blank text rather than passing null to the TextView.
                if(address == null){
                    address = "";
                }
                mTvAddress.setText(address);
            }
            else
            {
                // On failure, the previous address and mDeliveryAddress are kept.
                logi("Error Result：" + result.getResultInfo());
            }
        }
    }

    @Override
    protected int loadContentViewRes() {
        return R.layout.activity_my_account;
    }

    @Override
    protected void initUIBegin() {
        setTitleBarDisplay(true);
        presentTitleBarText(getString(R.string.activity_title_account));
        showBarImgBackBtn(true);

        mLinAccountInfo = (LinearLayout) findViewById(R.id.ll_account_info);
        mLinAccountInfo.setOnClickListener(this);
        mLinSecurity = (LinearLayout) findViewById(R.id.ll_account_security);
        mLinSecurity.setOnClickListener(this);
        mRlChangePhoneNumber = (RelativeLayout) findViewById(R.id.ll_account_change_phone_number);
        mRlChangePhoneNumber.setOnClickListener(this);
        mRlChangePassword = (RelativeLayout) findViewById(R.id.ll_account_change_password);
        mRlChangePassword.setOnClickListener(this);
        mTvPpAccount = (TextView) findViewById(R.id.tv_account_pp_account);
        mTvPpAccount.setOnClickListener(this);
        mTvPhoneNumber = (TextView) findViewById(R.id.tv_account_phone_number);
        mTvPhoneNumber.setOnClickListener(this);
        mTvAddress = (TextView) findViewById(R.id.tv_account_address);
        mTvAddress.setOnClickListener(this);
        mRlEditAddress = (RelativeLayout) findViewById(R.id.rl_account_address);
        mRlEditAddress.setOnClickListener(this);

        mTvPpAccount.setText(getPaoPaoAccount());
        mTvPhoneNumber.setText(getPhoneNumber());
        getAddress();
    }

    private String getPaoPaoAccount()
    {
        return String.valueOf(CommonPropertyProvider.User.getPpId());
    }

    /**
     * Unlike EditAddressActivity, this shows the placeholder text as the value itself when the
     * account has no phone number.
     */
    private String getPhoneNumber()
    {
        String phoneNumber = CommonPropertyProvider.User.getPhoneNumber();
        if(phoneNumber == null)
        {
            phoneNumber = getString(R.string.account_subvalue_phone_number_invalid);
        }
        return phoneNumber;
    }

    private void getAddress()
    {
        logd("sendGetAddressReq");
        RequestEntity requestEntity = new RequestEntity(MizarWebAPI.deliveryAddress,1);
        logd("UserId:"+getLoginUserId());
        // Sends an empty string when no login info is stored.
        requestEntity.addReqParam("userId",getLoginUserId());
        callWebService(requestEntity);
    }

    /**
     * Reads the user id from the saved login response rather than from CommonPropertyProvider,
     * parsing it on each call. With no saved info, it skips parsing and returns "".
     */
    private String getLoginUserId(){
        String resBody = AppPrefUtils.getUserInfo();
        String userId = "";
        if(resBody != null && !resBody.isEmpty()){
            UserInfoRspEntity userInfoRspEntity = JRspDes11nFilter.parseLoginServiceRes(resBody);
            userId = userInfoRspEntity.getUserId();
        }
        return userId;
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

    @Override
    public void onClick(View v) {
        // Several bound views share this listener, but only the address, phone-change and
        // password-change ids act on a click. Taps on the account info, security, ppId and phone
        // number views do nothing.
        switch (v.getId()){
            case R.id.tv_account_address:
            case R.id.rl_account_address:
                startEditAddressActivity();
                break;
            case R.id.ll_account_change_phone_number:
                loadNext(ChangePhoneNumberActivity.class);
                break;
            case R.id.ll_account_change_password:
                loadNext(ChangePasswordActivity.class);
                break;
        }
    }

    private void startEditAddressActivity(){
        if(mDeliveryAddress != null) {
            // Each extra is a key/value pair whose key EditAddressActivity reads back in its
            // getAddress. The id is turned into text with String.valueOf.
            loadNextForResult(EditAddressActivity.class, REQUEST_CODE_EDIT_ADDRESS,
                    new String[]{"extra_key_delivery_id", String.valueOf(mDeliveryAddress.getId())},
                    new String[]{"extra_key_delivery_detail", mDeliveryAddress.getDeliveryAddress()},
                    new String[]{"extra_key_delivery_user", mDeliveryAddress.getReceiveUserName()},
                    new String[]{"extra_key_delivery_phone", mDeliveryAddress.getReceiveUserPhone()},
                    new String[]{"extra_key_delivery_zip_code", mDeliveryAddress.getZipCode()}
                    );
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode) {
            case REQUEST_CODE_EDIT_ADDRESS:
                // Any other result code, such as a cancelled edit, leaves the shown address as it
                // was. The case then falls through to default, which only breaks.
                if (resultCode == RESULT_OK) {
                    getAddress();
                }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
