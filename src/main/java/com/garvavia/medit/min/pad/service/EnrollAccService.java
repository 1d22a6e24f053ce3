/*
 * Sends a registration request off the main thread and hands the reply to RegisterActivity. A
 * caller fills the static request fields before the service starts. onCreate or startThread then
 * runs run on a new thread, which calls RequestManage.sendEnrollAccRequest. run posts the reply to
 * handler, or "3" when the reply is null, empty or the call throws. handler runs on the Looper of
 * the thread that built the service, finds RegisterActivity in allActivity and passes it
 * refresh(1, reply).
 */
package com.garvavia.medit.min.pad.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.garvavia.medit.min.pad.act.RegisterActivity;
import com.garvavia.medit.min.pad.util.RequestManage;

import java.util.ArrayList;

/**
 * 注册认证，获取返回结果
 */
@SuppressWarnings("deprecation")
public class EnrollAccService extends Service implements Runnable {
	
	public static String address;
	public static String username;
	public static String passWord;
	public static String email;
	public static String number;
	public static String passWordStr;
	public static boolean isrun=true;
	// 可用于结束所有的activity
	public static ArrayList<Activity> allActivity = new ArrayList<Activity>();
	public static int lastActivityId = 0;

	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	/**
	 * 启用一个Thread执行注册请求
	 */
	public void onCreate() {
		super.onCreate();
		Thread t = new Thread(this);
		t.start();
	}

	/**
	 * 启动当前对象的线程
	 */
	public static void startThread(){
		// Builds a bare instance outside the service lifecycle, so onCreate and onStart do not run
		// for it; only its run and handler are used, and the static fields still supply the
		// request data.
		Thread t = new Thread(new EnrollAccService());
		t.start();
		
	}
	
	public static void exitApp() {
	}
	
	/**
	 * 通过Activity的转化名得到本身对象
	 * @param name
	 * @return
	 */
	public static Activity getActivityByName(String name){
		// Returns the last activity whose class name contains name as a substring, or null when
		// none matches or the list is empty.
		Activity getac=null;
		for(Activity ac:allActivity){
			if(ac.getClass().getName().indexOf(name)>=0){
				getac=ac;
			}
		}
		return getac;
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		isrun=false;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		isrun=true;
	}
	public void run() {
		try {
			String  result = RequestManage.sendEnrollAccRequest(address, email, username, passWord, passWordStr,number);
			System.out.println("登陆认证 请求返回认证结果  result="+result);
			// A null or empty reply is reported as "3", the same code sent when the request
			// throws.
			if (result==null||"".equals(result)) {
				Message msgs = handler.obtainMessage();
				msgs.what = RegisterActivity.UI_ENROLLACC_STATUS;
				msgs.obj = "3";
				if (handler != null) {
					handler.sendMessage(msgs);
				}
			} else { 
				Message msgs = handler.obtainMessage();
				msgs.what = RegisterActivity.UI_ENROLLACC_STATUS;
				msgs.obj = result;
				if (handler != null) {
					handler.sendMessage(msgs);
				}				 
			}
		} catch (Exception e) {
			Message msgs = handler.obtainMessage();
			msgs.what = RegisterActivity.UI_ENROLLACC_STATUS;
			msgs.obj = "3";
			if (handler != null) {
				handler.sendMessage(msgs);
			}
			System.out.println("%%%%%%%%%%%%%%%%%%%% EnrollAccService 的run方法 存在异常 %%%%%%%%%%%%%%%%%%%%");
			System.out.println(e.toString());
		}
		
	}
	
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Activity activity;
			switch (msg.what) { 
			case RegisterActivity.UI_ENROLLACC_STATUS:
				// The cast has no null check, so RegisterActivity must be registered in
				// allActivity before the reply arrives.
				activity = getActivityByName("RegisterActivity");
				((RegisterActivity) activity).refresh(1,msg.obj);
				break;
			default:
				break;
			}
		}
	};
}
