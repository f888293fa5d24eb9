/*
 * Shows one setting, whether to accept say-hello, as a checkbox and writes each change straight
 * back to storage. The stored settings entity is read once in initUIBegin, or a new default one is
 * used when none is stored. That same instance is updated and saved on every toggle. The remaining
 * lifecycle hooks are empty.
 */
package com.synonix.client.droid.synonix.uicontroller.more;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.component.AlStandardActivity;
import com.synonix.client.droid.synonix.entity.system.AppSettingEntity;
import com.synonix.client.droid.synonix.entity.webservice.ResponseEntity;
import com.synonix.client.droid.synonix.sharedzone.CommonPropertyProvider;

/**
 * Shows and keeps the app settings (AppSettingEntity) through CommonPropertyProvider.AppSetting.
 */
public class PPSettingsActivity extends AlStandardActivity {

    /**
     * The single instance that the checkbox reads and the listener saves. Each save writes the
     * whole entity, so its other fields are kept as they were loaded.
     */
    private AppSettingEntity mAppSetting;

    @Override
    protected int loadContentViewRes() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initUIBegin() {
        setTitleBarDisplay(true);
        showBarImgBackBtn(true);
        presentTitleBarText(getString(R.string.activity_title_ppsettings));

        mAppSetting = CommonPropertyProvider.AppSetting.getAppSetting();
        if (mAppSetting == null) {
            // With nothing stored, the constructor's defaults are shown; they are saved only after
            // the first toggle.
            mAppSetting = new AppSettingEntity();
        }
        CheckBox cbAcceptSayHello = (CheckBox) findViewById(R.id.cb_settings_accept_say_hello);
        // Set before the listener is attached, so showing the stored state does not trigger a
        // save.
        cbAcceptSayHello.setChecked(mAppSetting.isAcceptSayHello());
        cbAcceptSayHello.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mAppSetting.setAcceptSayHello(isChecked);
                CommonPropertyProvider.AppSetting.saveAppSettingEntity(mAppSetting);
            }
        });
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
    protected void webServiceCallback(ResponseEntity result) {

    }
}
