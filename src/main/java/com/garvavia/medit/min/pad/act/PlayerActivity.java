/*
 * Plays one video full-screen in landscape from a URI taken from the launching intent's path
 * extra. onCreate sets window features and flags, inflates the layout, then findView reads the
 * extra and looks up the views, initView wires the player listeners, and play starts the video. A
 * placeholder image stays over the video until it is prepared or fails, and reaching the end
 * closes the screen. Any key except the volume keys opens a dialog that asks before closing.
 */
package com.garvavia.medit.min.pad.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

public class PlayerActivity extends Activity {
	private Context mContext;
	private VideoView videoView;
	private ImageView image;
	private ProgressDialog dialog;
	private String prePlayUrl;
	
	private OnClickListener backListener = new OnClickListener(){

		@Override
		public void onClick(View arg0) {
			PlayerActivity.this.finish();
		}
	};	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
       //设置全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.play_move);
        mContext = this;
        findView();
        initView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//强制横屏
        
        play(prePlayUrl);
        // Replaces the touch listener set in initView; returning false leaves each touch
        // unconsumed for the view's own handling.
        videoView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}
	 
	/**
	 * Line breaks and surrounding spaces are stripped from the path extra before parsing; if the
	 * extra is missing, getStringExtra returns null and replaceAll throws.
	 */
	private void findView(){
		//获得视频的url
		prePlayUrl = getIntent().getStringExtra("path").replaceAll("\r", "").replaceAll("\n", "").trim();
		 System.out.println("RtspActivity --> --> --> -->" + prePlayUrl);
	    videoView = (VideoView)findViewById(R.id.rtsp_player);
	    image = (ImageView)findViewById(R.id.videoimageview);
	}
	 
	private void initView() {
		videoView.setMediaController(new MediaController(this) {
		});
		videoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				videoView.setBackgroundDrawable(null);
				image.setVisibility(View.GONE);
			}
		});

		videoView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //隐藏状态栏
				return false;
			}
		});
		// Returning false reports the error as not handled here, so VideoView's own error handling
		// still runs.
		videoView.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				videoView.setBackgroundDrawable(null);
				image.setVisibility(View.GONE);
				return false;
			}
		});
		videoView.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});

	}
	
	/**
	 * VideoView prepares the URI asynchronously, so start records the request and playback begins
	 * after preparation.
	 */
	private void play(String rtspUrl) {
		videoView.setVideoURI(Uri.parse(rtspUrl));
		videoView.requestFocus();
		videoView.start();
		if (videoView.isPlaying()) {
			System.out.println(rtspUrl);
		}
	}

	  public boolean onKeyDown(int keyCoder, KeyEvent event)
	  {  
			// The volume keys get no dialog. Every other key asks before closing.
			if (keyCoder==KeyEvent.KEYCODE_VOLUME_DOWN || keyCoder==KeyEvent.KEYCODE_VOLUME_UP) {
			}else{
			// The second setTitle replaces the first; the neutral button finishes the activity and
			// the negative one, with no listener, only dismisses the dialog.
			AlertDialog adb = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setIcon(R.drawable.log_dia)
					.setTitle("是否退出播放?")
					.setNeutralButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								     finish(); 
								}
							})
					.setNegativeButton("取消", null).create();
			adb.show();
			}
			return false;
	  }
}
