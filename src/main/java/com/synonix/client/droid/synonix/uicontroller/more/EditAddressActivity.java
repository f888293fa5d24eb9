/*
 * Lets the user edit a delivery address and save it to the server. initUIBegin binds the four
 * fields, prefills the phone from the account, attaches one TextWatcher to every field, and then
 * copies any address passed in the launching Intent into them. Save builds a JSON body from the
 * fields, mDeliveryId and the account's user id, and sends it as an updateDeliveryAddress request.
 * webServiceCallback ends the loading state and then either returns RESULT_OK and finishes, or
 * shows the shared error dialog. The Intent extra keys match the ones MyAccountActivity puts when
 * it opens this screen.
 */
package com.synonix.client.droid.synonix.uicontroller.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.component.AlStandardActivity;
import com.synonix.client.droid.synonix.entity.webservice.RequestEntity;
import com.synonix.client.droid.synonix.entity.webservice.ResponseEntity;
import com.synonix.client.droid.synonix.service.webservice.MizarWebAPI;
import com.synonix.client.droid.synonix.sharedzone.CommonPropertyProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressActivity extends AlStandardActivity
{
    private EditText mEtUserName;
    private EditText mEtPhone;
    private EditText mEtZipCode;
    private EditText mEtDetail;
    private Button mBtnSave;
    /**
     * Server id of the address being edited, read from the extra_key_delivery_id extra. It stays
     * null when that extra is absent.
     */
    private String mDeliveryId;

    /**
     * Created lazily by showErrorDialog and kept for reuse.
     */
    private Dialog mDialogError;

    @Override
    protected void webServiceCallback(ResponseEntity result)
    {
        MizarWebAPI api = result.getMizarWebAPI();
        // Responses for other APIs are ignored, so this endLoading only pairs with the
        // beginLoading in handleSaveAddress.
        if (api == MizarWebAPI.updateDeliveryAddress)
        {
            endLoading();
            if (result.isSucess())
            {
                logi("Result：" + result.getResultInfo());
                // MyAccountActivity checks for RESULT_OK in onActivityResult before it fetches the
                // address again.
                setResult(RESULT_OK);
                finish();
            }
            else
            {
                logi("Error Result：" + result.getResultInfo());
                showErrorDialog(result.getErrorMsg());
            }
        }
    }

    @Override
    protected int loadContentViewRes() {
        return R.layout.activity_edit_address;
    }

    @Override
    protected void initUIBegin() {
        setTitleBarDisplay(true);
        presentTitleBarText(getString(R.string.activity_title_edit_address));
        showBarImgBackBtn(true);

        mEtUserName = (EditText) findViewById(R.id.et_edit_address_user);
        mEtPhone = (EditText) findViewById(R.id.et_edit_address_phone);
        mEtZipCode = (EditText) findViewById(R.id.et_edit_address_zip_code);
        // The account phone is set before the watcher is attached, so this first fill does not
        // update the Save button. A delivery phone from the Intent replaces it later.
        mEtPhone.setText(getPhoneNumber());
        mEtDetail = (EditText) findViewById(R.id.et_edit_address_detail);
        mBtnSave = (Button) findViewById(R.id.btn_edit_address_save);
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSaveAddress();
            }
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit of any of the four fields, so the button follows the
                // current contents. A zip code change triggers the check but never decides its
                // outcome.
                if(isAllContentInput()){
                    mBtnSave.setEnabled(true);
                }
                else{
                    mBtnSave.setEnabled(false);
                }
            }
        };

        mEtUserName.addTextChangedListener(textWatcher);
        mEtPhone.addTextChangedListener(textWatcher);
        mEtDetail.addTextChangedListener(textWatcher);
        mEtZipCode.addTextChangedListener(textWatcher);

        // Runs after the watchers are attached, so each extra copied in fires afterTextChanged and
        // the Save button reflects the prefilled values. For example, an Intent carrying user,
        // phone and detail enables Save at once.
        getAddress(getIntent());
    }

    /**
     * Each extra is applied only when present, so a missing value leaves the field's current text
     * untouched, such as the account phone.
     */
    private void getAddress(Intent intent)
    {
        if(intent == null){
            loge("intent is null");
            return;
        }
        mDeliveryId = intent.getStringExtra("extra_key_delivery_id");
        String deliveryDetail = intent.getStringExtra("extra_key_delivery_detail");
        if(deliveryDetail != null){
            mEtDetail.setText(deliveryDetail);
        }
        String deliveryUser = intent.getStringExtra("extra_key_delivery_user");
        if(deliveryUser != null){
            mEtUserName.setText(deliveryUser);
        }
        String deliveryPhone = intent.getStringExtra("extra_key_delivery_phone");
        if(deliveryPhone != null){
            mEtPhone.setText(deliveryPhone);
        }
        String deliveryZipCode = intent.getStringExtra("extra_key_delivery_zip_code");
        if(deliveryZipCode != null){
            mEtZipCode.setText(deliveryZipCode);
        }
    }

    /**
     * Field text is read at the moment of the tap, and the JSON keys mirror the fields the screen
     * was filled from.
     */
    private void handleSaveAddress(){
        beginLoading();
        RequestEntity requestEntity = new RequestEntity(MizarWebAPI.updateDeliveryAddress,1);
        JSONObject jbody = new JSONObject();
        logd("DeliveryId:"+mDeliveryId);
        logd("deliveryAddress:"+mEtDetail.getText().toString());
        try{
            // If mDeliveryId is null, org.json's put removes the key, so the body then carries no
            // id field.
            jbody.put("id",mDeliveryId);
            jbody.put("receiveUserPhone", mEtPhone.getText().toString());
            jbody.put("receiveUserName",mEtUserName.getText().toString());
            jbody.put("userId",CommonPropertyProvider.User.getUserId());
            jbody.put("zipCode",mEtZipCode.getText().toString());
            jbody.put("deliveryAddress", mEtDetail.getText().toString());
            // The whole body travels as one serialized JSON string under the postbody request
            // parameter.
            requestEntity.addReqParam("postbody",jbody.toString());
            callWebService(requestEntity);
        }catch (JSONException e) {
            e.printStackTrace();
            showErrorDialog(getString(R.string.operation_failed));
        }
    }


    /**
     * Built lazily on the first error and reused by later calls, which only replace its message.
     * A null or empty message falls back to the generic failure text.
     */
    private void showErrorDialog(String error) {
        String message = error == null || error.isEmpty() ? getString(R.string.login_error_failed) : error;
        if (mDialogError == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.login_dialog_error_title);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.login_dialog_btn_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mDialogError.dismiss();
                }
            });
            mDialogError = builder.create();
        } else {
            ((AlertDialog) mDialogError).setMessage(message);
        }
        mDialogError.show();
    }

    /**
     * Zip code is left out of the check, so it is optional. Any non-empty text, even spaces,
     * counts as input.
     */
    private boolean isAllContentInput(){
        return !mEtUserName.getText().toString().isEmpty()&&
                !mEtPhone.getText().toString().isEmpty()&&
                !mEtDetail.getText().toString().isEmpty();
    }

    /**
     * When the account has no phone number, the placeholder becomes the field's hint and the field
     * stays empty (setText treats null as empty), so the placeholder is never sent as the phone.
     */
    private String getPhoneNumber()
    {
        String phoneNumber = CommonPropertyProvider.User.getPhoneNumber();
        if(phoneNumber == null)
        {
            mEtPhone.setHint(R.string.account_subvalue_phone_number_invalid);
        }
        return phoneNumber;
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
}
