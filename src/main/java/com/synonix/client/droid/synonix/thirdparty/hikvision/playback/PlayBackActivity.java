/*
 * Shows the playback screen for one camera: it sets the layout and title, turns on the back
 * button, and fills a single text view with the camera id read from the intent extra.
 */
package com.synonix.client.droid.synonix.thirdparty.hikvision.playback;

import android.os.Bundle;
import android.widget.TextView;

import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.component.AlBasicActivity;

/**
 * Playback screen of the camera given by extra "camera_id"; it only names the camera.
 */
public class PlayBackActivity extends AlBasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hikv_playback);
		presentTitleBarText(getString(R.string.hikv_playback_title));
		showBarImgBackBtn(true);

		String cameraId = getIntent().getStringExtra("camera_id");
		TextView cameraTxt = (TextView) findViewById(R.id.hikv_playback_camera_txt);
		// A missing extra gives a null id, which the formatted string still accepts and prints as
		// null.
		cameraTxt.setText(getString(R.string.hikv_playback_camera, cameraId));
	}
}
