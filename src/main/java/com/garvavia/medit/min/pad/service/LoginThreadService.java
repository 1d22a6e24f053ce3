package com.garvavia.medit.min.pad.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.garvavia.medit.min.pad.act.LoginActivity;
import com.garvavia.medit.min.pad.util.RequestManage;

import java.util.ArrayList;

/**
 * 登录认证，获取返回结果
 */
public class LoginThreadService extends Service implements Runnable {

	/**
	 * These statics must be set before the thread starts, because run reads them on the worker
	 * thread.
	 */
	public static String username;
	public static String password;
	public static String serverAddress;
	/** The upload limits, fetched with the login on the worker thread: no request runs on the main thread. */
	private String config;
	// 可用于结束所有的activity
	public static ArrayList<Activity> allActivity = new ArrayList<Activity>();

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * 启动当前对象的线程
	 */
	public static void startThread() {
		// The Handler field binds to the caller's Looper, so call this from the main thread.
		Thread t = new Thread(new LoginThreadService());
		t.start();
	}

	/**
	 * 通过Activity的转化名得到本身对象
	 */
	public static Activity getActivityByName(String name) {
		Activity getac = null;
		for (Activity ac : allActivity) {
			if (ac.getClass().getName().indexOf(name) >= 0) {
				getac = ac;
			}
		}
		return getac;
	}

	public void run() {
		String result = RequestManage.loginRequest(serverAddress, username, password);
		config = RequestManage.getConfigRequest(serverAddress.replace("method=login", "method=config"));
		Message msgs = handler.obtainMessage();
		msgs.what = LoginActivity.UI_REFRESH_STATUS;
		msgs.obj = result;
		handler.sendMessage(msgs);
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == LoginActivity.UI_REFRESH_STATUS) {
				Activity activity = getActivityByName("LoginActivity");
				((LoginActivity) activity).refresh(1, msg.obj, config);
			}
		}
	};
}
