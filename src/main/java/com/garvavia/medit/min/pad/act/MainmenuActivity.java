/*
 * Main menu screen whose three buttons share one click listener, which picks the target activity
 * from the clicked view's id: the manuscript submenu, the upload manager or system settings.
 */
package com.garvavia.medit.min.pad.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * 主菜单：稿件管理、上传管理、系统设置
 */
public class MainmenuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.advocatemeun);
		findViewById(R.id.contribution).setOnClickListener(menuListener);
		findViewById(R.id.taskManager).setOnClickListener(menuListener);
		findViewById(R.id.configurationManager).setOnClickListener(menuListener);
	}

	private View.OnClickListener menuListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.contribution:
				intent.setClass(MainmenuActivity.this, SecondarymenuActivity.class);
				break;
			case R.id.taskManager:
				intent.setClass(MainmenuActivity.this, FileUpManagerActivity.class);
				break;
			case R.id.configurationManager:
				intent.setClass(MainmenuActivity.this, SystemSettingsActivity.class);
				break;
			}
			// Only the three registered ids reach this listener, so the intent always has a target
			// class here.
			startActivity(intent);
		}
	};
}
