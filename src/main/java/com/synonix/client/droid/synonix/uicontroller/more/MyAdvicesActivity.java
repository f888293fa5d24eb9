/*
 * Collects advice text typed by the user into an on-screen list. initUIBegin creates mDatas, shows
 * it through a plain ArrayAdapter, and wires the Send button and a TextWatcher on the input field.
 * Sending appends the text locally, clears the field and hides the keyboard. No web service
 * request is made and webServiceCallback is empty, so entries exist only in mDatas for this
 * instance.
 */
package com.synonix.client.droid.synonix.uicontroller.more;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.synonix.client.droid.synonix.AlApp;
import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.component.AlStandardActivity;
import com.synonix.client.droid.synonix.entity.webservice.ResponseEntity;

import java.util.ArrayList;
import java.util.List;

public class MyAdvicesActivity extends AlStandardActivity
{
    private ListView mLvAdvices;
    private Button mBtnSend;
    private EditText mEtAdvice;
    private List<String> mDatas;
    private ArrayAdapter<String> mAdapter;


    @Override
    protected void webServiceCallback(ResponseEntity result) {

    }

    @Override
    protected int loadContentViewRes() {
        return R.layout.activity_my_advices;
    }

    @Override
    protected void initUIBegin() {
        setTitleBarDisplay(true);
        presentTitleBarText(getString(R.string.activity_title_advices));
        showBarImgBackBtn(true);
        // A fresh list each time initUIBegin runs. The adapter holds this same list, which is why
        // later adds need only notifyDataSetChanged.
        mDatas = new ArrayList<String>();
        mLvAdvices = (ListView) findViewById(R.id.lv_advices_content);
        mAdapter = new ArrayAdapter<String>(AlApp.getAppContext(),R.layout.item_advices_content,mDatas);
        mLvAdvices.setAdapter(mAdapter);
        mBtnSend = (Button) findViewById(R.id.btn_advices_send);

        mEtAdvice = (EditText) findViewById(R.id.et_advices_edit);
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewAdviceContent();
            }
        });

        mEtAdvice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String adviceInput = mEtAdvice.getText().toString();
                if(!adviceInput.isEmpty()){
                    mBtnSend.setEnabled(true);
                }
                else{
                    mBtnSend.setEnabled(false);
                }
            }
        });

    }

    private void addNewAdviceContent(){
        // Appended to the end, so the newest advice is the last row.
        mDatas.add(mEtAdvice.getText().toString());
        mAdapter.notifyDataSetChanged();
        // Clearing the field fires the watcher again, which disables Send until new text is typed.
        mEtAdvice.setText("");
        hideKeyBoard();
    }

    private void hideKeyBoard(){
        // The window token comes from the input field, so the keyboard that was opened for that
        // field is the one closed.
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
        manager.hideSoftInputFromWindow(mEtAdvice.getWindowToken(), 0); //隐藏键盘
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
