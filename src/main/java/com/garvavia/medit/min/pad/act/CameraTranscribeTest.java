/*
 * Records camera video with microphone audio into an mp4 under the external storage Media/Video
 * folder, using one button that starts and then stops recording. The recorder field doubles as the
 * state: null means idle, so startListener sends each tap to startRecord or stopRecord. While
 * recording, a Handler re-posts tick every second to show the elapsed seconds. Stopping appends
 * the file path to the manuscript bean from the intent, opens either the mixed editor or the
 * single-media editor with that bean, and finishes this screen.
 */
package com.garvavia.medit.min.pad.act;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.medit.min.pad.been.RSSBean;

import java.io.File;
import java.io.IOException;

/**
 * 应用拍摄：录制视频到 Media/Video/&lt;id&gt;.mp4，停止后把文件加入稿件并回到编辑页
 */
public class CameraTranscribeTest extends Activity {
	private SurfaceView surface;
	private TextView time;
	private Button start;
	private MediaRecorder recorder;
	private RSSBean bean;
	private String type;
	private String path;
	private int seconds = 0;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trans);
		// The bean must arrive with a non-null list, since stopRecord adds the recorded path to
		// it.
		bean = (RSSBean) getIntent().getSerializableExtra("bean");
		type = getIntent().getStringExtra("type");
		surface = (SurfaceView) findViewById(R.id.surface);
		time = (TextView) findViewById(R.id.time);
		start = (Button) findViewById(R.id.start);
		start.setOnClickListener(startListener);
	}

	private View.OnClickListener startListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (recorder == null) {
				startRecord();
			} else {
				stopRecord();
			}
		}
	};

	private void startRecord() {
		File folder = new File(Environment.getExternalStorageDirectory() + "/Media/Video/");
		folder.mkdirs();
		path = new File(folder, EditerActivity.getUUID() + ".mp4").getPath();
		recorder = new MediaRecorder();
		// MediaRecorder needs its sources set before the output format, and its encoders and
		// output file after it; reordering these calls throws IllegalStateException.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		recorder.setOutputFile(path);
		recorder.setPreviewDisplay(surface.getHolder().getSurface());
		try {
			recorder.prepare();
			recorder.start();
		} catch (IOException e) {
			e.printStackTrace();
			// On failure the recorder is released and reset to null, so the next tap tries
			// startRecord again instead of stopping a recorder that never started.
			recorder.release();
			recorder = null;
			Toast.makeText(this, "无法录制", Toast.LENGTH_SHORT).show();
			return;
		}
		seconds = 0;
		time.setText("0");
		start.setText("停止");
		handler.postDelayed(tick, 1000);
	}

	private Runnable tick = new Runnable() {
		public void run() {
			seconds++;
			time.setText(seconds + "");
			handler.postDelayed(tick, 1000);
		}
	};

	private void stopRecord() {
		// The tick is cancelled first so the counter stops before the recorder is torn down.
		handler.removeCallbacks(tick);
		recorder.stop();
		recorder.release();
		recorder = null;
		bean.getList().add(path);
		Intent intent = new Intent();
		if ("Mix".equals(type)) {
			intent.setClass(getApplicationContext(), MixedActivity.class);
		} else {
			intent.setClass(getApplicationContext(), EditerActivity.class);
			intent.putExtra("mediatype", "video");
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", bean);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
}
