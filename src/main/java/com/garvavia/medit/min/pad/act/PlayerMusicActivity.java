/*
 * Plays a list of audio file paths, passed in the intent's serializable list extra, starting at
 * the index in its num extra. playMusic resets, synchronously prepares and starts a single
 * MediaPlayer kept in a static field, posts updatesb to refresh the seek bar and time labels every
 * 100 ms, and installs a completion listener that picks the following track from playMode. The
 * play button, and the next and previous buttons through nextMusic and lastMusic, load tracks with
 * that same method; the mode button cycles playMode and a second bar sets the music stream volume.
 * The player, seek bar, time labels and handler are static and shared with updatesb, so findView
 * must assign them before any update runs, and onDestroy stops the updates before releasing the
 * player.
 */
package com.garvavia.medit.min.pad.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.medit.min.pad.been.AttachsBeen;
import com.garvavia.medit.min.pad.view.Rotate3dAnimation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PlayerMusicActivity extends Activity {
	
	/**
	 * Replaced by the intent's list in onCreate when extras are present; only its paths are copied
	 * into list.
	 */
	public List<AttachsBeen> achsList;
	/** 播放组件 */
	public static MediaPlayer mMediaPlayer = null;
	/**
	 * Static so the static updatesb runnable can reach it; its max is the scale used both for
	 * display and for seeking.
	 */
	static public SeekBar mSeekBar;
	private RelativeLayout mSeekBarLayout;// seekbar
	private RelativeLayout soundlayout;// 音量layout
	private ImageButton startc;//// 开始
	private ImageButton next;//// 下一首
	private ImageButton last;//// 上一首
	private ImageButton mode;// 音乐播放模式
	private ImageButton sound;// 音量大小调节
	private SeekBar soundBar;
	private AudioManager mAudioManager;// 声音调控
	private ImageView singerPhoto;// 点击播放歌曲时，旋转图片

	private TextView musicname;
	/**
	 * Index into list of the track loaded last; nextMusic and lastMusic wrap it to stay within 0
	 * to size - 1.
	 */
	private int currentListItem;
	/**
	 * playMusic sets this to 1 before loading and back to 0 if loading fails; the play button
	 * pauses or resumes when it is 1 and starts the first track otherwise.
	 */
	private int started = 0; // 判断是否开启定时器线程，如果值为1，则开启

	
	/** 在线程中更新进度条 */
	public static Handler mPercentHandler = new Handler();
		
	/** 全部循环放 -- 默认显示播放进度条 */
	public final static int WHOLE_REPEAT = 0, stochastic_repeat = 1, one_repeat = 2;
	/**
	 * Static, so the chosen mode carries over to later instances of this screen in the same
	 * process.
	 */
	public static int playMode = WHOLE_REPEAT;
	private static final int SHOW_ON = 1;
	/**
	 * Static toggle between SHOW_OFF (progress layout shown) and SHOW_ON (volume layout shown); it
	 * also carries over between instances.
	 */
	public static int soundBarState = 0;

	/** 显示SEEKBAR -- 显示音量调节按钮 */
	public static final int SHOW_OFF = 0;
	/**
	 * Paths copied in order from achsList, so an index means the same track in both.
	 */
	private List<String> list;// 存放音乐列表
	public static TextView curtime = null;// 当前时间
	public static TextView totaltime = null;// 总时间
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
	     getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	     setContentView(R.layout.playermusic);
		findView();
		list = new ArrayList<String>();
		achsList = new ArrayList<AttachsBeen>();
		Intent intent = getIntent();
		// num defaults to 0 and is not checked against the list size; a value outside 0 to size -
		// 1 makes list.get throw.
		int num = intent.getIntExtra("num", 0);
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// The unchecked cast needs the list extra to hold AttachsBeen items; a bundle without
			// that key gives null here and size() then throws.
			achsList = (List<AttachsBeen>) bundle.getSerializable("list");
			for (int i = 0; i < achsList.size(); i++) {
				String path = achsList.get(i).getAchsPath();
				list.add(path);
			}
			// With an empty list nothing plays and started stays 0.
			if(list.size()!=0){
			currentListItem = num;
			playMusic(list.get(num));
			startc.setImageResource(R.drawable.player_pause);
			}
		}
	}

	private void findView() {

		// A new player is created for every instance and replaces the static reference.
		mMediaPlayer = new MediaPlayer();
		mSeekBarLayout = (RelativeLayout) findViewById(R.id.layout1);
		soundlayout = (RelativeLayout) findViewById(R.id.layout2);
		
		startc = (ImageButton) findViewById(R.id.buttonPlay);
		startc.setOnClickListener(startClickListener);
		
		next = (ImageButton) findViewById(R.id.buttonPlayNext);
		next.setOnClickListener(nextClickListener);
		
		last = (ImageButton) findViewById(R.id.buttonPlaylast);
		last.setOnClickListener(lastClickListener);
		
		mSeekBar = (SeekBar) findViewById(R.id.seekBar1);
		mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
		
		mode = (ImageButton) findViewById(R.id.buttonMode);
		mode.setOnClickListener(modeClickListener);
		
		sound = (ImageButton) findViewById(R.id.buttonVolumn);
		soundBar = (SeekBar) findViewById(R.id.soundBar);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int maxSound = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentSound = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Setting the bar's max to the stream's max volume makes its progress equal to a volume
		// index, for example 7 of 15.
		soundBar.setMax(maxSound);
		soundBar.setProgress(currentSound);
		sound.setOnClickListener(soundClickListener);
		soundBar.setOnSeekBarChangeListener(soundBarChangeListener);
		
		singerPhoto = (ImageView) findViewById(R.id.img_photo);
		singerPhoto.setOnClickListener(singerClickListener);
		curtime = (TextView) findViewById(R.id.textViewCurTime);
		totaltime = (TextView) findViewById(R.id.textViewTotalTime);
		musicname = (TextView) findViewById(R.id.textPlaySong);
	}
	
	private OnClickListener startClickListener = new OnClickListener() {

		public void onClick(View arg0) {

			// When a track is loaded, the button toggles pause and resume and swaps the icon;
			// resuming also re-posts updatesb.
			if (started == 1) {
				if (mMediaPlayer.isPlaying()) {
					// 如果正在播放，则暂停
					mMediaPlayer.pause();
					startc.setImageResource(R.drawable.player_play);
				} else {
					// 如果没有播放，则开始播放
					mPercentHandler.post(updatesb);
					mMediaPlayer.start();
					startc.setImageResource(R.drawable.player_pause);
				}
			} else if (list.size() != 0) {
				// Nothing is loaded yet, for example after a failed load, so playback restarts
				// from the first track.
				currentListItem = 0;
				playMusic(list.get(currentListItem));
				startc.setImageResource(R.drawable.player_pause);
			}
		}
	};

	private OnClickListener nextClickListener = new OnClickListener() {

		public void onClick(View v) {
			nextMusic();
		}
	};
	
	private OnClickListener lastClickListener = new OnClickListener() {
		public void onClick(View v) {
			lastMusic();
		}
	};
	
	// 获取音乐播放模式

	private OnClickListener modeClickListener = new OnClickListener() {

		public void onClick(View v) {
			// Each click advances the mode one step, WHOLE_REPEAT to stochastic_repeat to
			// one_repeat and back, and updates the icon and toast to match.
			switch (playMode) {

			case WHOLE_REPEAT:
				// 当正在全部循环的时候，下一首播放变为随机播放
				playMode = stochastic_repeat;
				mode.setImageResource(R.drawable.stochastic_repeat);
				Toast.makeText(PlayerMusicActivity.this, "随机播放", Toast.LENGTH_SHORT)
						.show();
				break;

			case stochastic_repeat:
				// 随机播放变为播放单个循环，下一首播放变为单首循环播放
				playMode = one_repeat;
				mode.setImageResource(R.drawable.one_repeat);
				Toast.makeText(PlayerMusicActivity.this, "单曲循环", Toast.LENGTH_SHORT)
						.show();
				break;

			case one_repeat:
				// 单首循环播放变为全部循环，下一首播放为顺序播放
				playMode = WHOLE_REPEAT;
				mode.setImageResource(R.drawable.whole_repeat);
				Toast.makeText(PlayerMusicActivity.this, "全部循环", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	};

	private boolean playingBeforeSeek;
	private OnSeekBarChangeListener mSeekBarChangeListener = new OnSeekBarChangeListener() {

		// Seeking happens only when the drag ends; onProgressChanged ignores intermediate
		// positions.
		public void onStopTrackingTouch(SeekBar seekBar) {
			// 当拖动停止后，控制Media player播放进度
			int dest = seekBar.getProgress();
			int mMax = mMediaPlayer.getDuration();
			int sMax = mSeekBar.getMax();
			// Resumes the playback paused in onStartTrackingTouch, if it was playing then.
			if (playingBeforeSeek) {
				mMediaPlayer.start();
			}
			// Maps the bar position back to milliseconds: progress 25 on a bar of max 100 with a
			// 240000 ms track seeks to 240000 * 25 / 100 = 60000.
			mMediaPlayer.seekTo(mMax * dest / sMax);
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			// Captured before pausing, because isPlaying is false once paused.
			playingBeforeSeek = mMediaPlayer.isPlaying();
			mMediaPlayer.pause();
		}

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}
	};

	private OnSeekBarChangeListener soundBarChangeListener = new OnSeekBarChangeListener() {

		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags change the stream volume; flag 0 applies it without showing the
			// system volume panel or playing a sound.
			if (fromUser) {
				int ScurrentPosition = soundBar.getProgress(); // 滑块滑动时的现在位置
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						ScurrentPosition, 0);
			}
		}
	};

	private OnClickListener soundClickListener = new OnClickListener() {

		public void onClick(View v) {
			// Swaps which of the two layouts is visible; the hidden one becomes INVISIBLE, so it
			// keeps its space in the layout.
			switch (soundBarState) {
			case SHOW_OFF:
				// 设置音量大小的滑动条为可见
				soundBarState = SHOW_ON;
				mSeekBarLayout.setVisibility(View.INVISIBLE);
				soundlayout.setVisibility(View.VISIBLE);
				break;

			case SHOW_ON:
				// 设置音量大小的滑动条为不可见
				soundBarState = SHOW_OFF;
				mSeekBarLayout.setVisibility(View.VISIBLE);
				soundlayout.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}

	};

	private OnClickListener singerClickListener = new OnClickListener() {

		public void onClick(View v) {
			// The pivot is the center of the clicked view, from its current width and height;
			// fillAfter keeps the final state after the 2000 ms run.
			final float centerX = v.getWidth() / 2.0f;
			final float centerY = v.getHeight() / 2.0f;
			Rotate3dAnimation rotation = new Rotate3dAnimation(0, 360, centerX,
					centerY);

			rotation.setDuration(2000);
			rotation.setFillAfter(true);
			singerPhoto.startAnimation(rotation);
		}
	};

	/***************************************************
	 * 上一首 下一首--播放时伴随图像
	 * 
	 **************************************************/

	private void nextMusic() {
		// The animation runs even when the list is empty and nothing plays.
		Animation shakeAnim = AnimationUtils.loadAnimation(this,
				R.anim.rotary_magnify_right);
		singerPhoto.startAnimation(shakeAnim);
		// With an empty list there is nothing to play.
		if (list.size() == 0) {
			return;
		}
		if (playMode == stochastic_repeat) {
			// 如果播放模式被设置为随机播放，下一首为随机播放单首列表中的任意一首
			Random r = new Random();
			// The index runs from 0 to size - 1.
			currentListItem = r.nextInt(list.size());
			// 播放随机单首
			playMusic(list.get(currentListItem));
		} else if (playMode == one_repeat) {
			// 如果播放模式被设置为单首循环，则循环播放
			playMusic(list.get(currentListItem));
		} else {
			// 下一首为顺序播放,即list的顺序
			currentListItem++;
			// Sequential mode wraps: with 3 tracks, moving on from index 2 makes it 3, which fails
			// this test, so playback returns to index 0.
			if (currentListItem <= (list.size() - 1)) {
				playMusic(list.get(currentListItem));
				startc.setImageResource(R.drawable.player_pause);
			} else {
				// 为了实现全部循环和闭幕 当播放到list的尽头，自动返回list顶端
				currentListItem = 0;
				playMusic(list.get(currentListItem));
				startc.setImageResource(R.drawable.player_pause);

			}
		}
	}

	private void lastMusic() {

		Animation shakeAnim = AnimationUtils.loadAnimation(this,
				R.anim.rotary_magnify_left);
		singerPhoto.startAnimation(shakeAnim);
		if (list.size() == 0) {
			return;
		}
		if (playMode == stochastic_repeat) {
			// 如果播放模式被设置为随机播放，上一首为随机播放单首列表中的任意一首
			Random r = new Random();
			// Any index may come up, including the current one, so the same track can play again.
			currentListItem = r.nextInt(list.size());
			playMusic(list.get(currentListItem));
		} else if (playMode == one_repeat) {
			// 如果播放模式被设置为单首循环，则循环播放
			playMusic(list.get(currentListItem));
		} else {
			// 如果播放模式设置不为随机播放，则上一首为顺序播放。
			currentListItem--;
			// Wraps the other way: from index 0 it becomes -1, so playback jumps to the last
			// track, size - 1.
			if (currentListItem >= 0) {
				playMusic(list.get(currentListItem));
				startc.setImageResource(R.drawable.player_pause);
			} else {
				// 为了实现全部循环和闭幕 当播放到list的顶端时，自动返回到list尽头
				currentListItem = list.size() - 1;
				playMusic(list.get(currentListItem));
				startc.setImageResource(R.drawable.player_pause);
			}
		}
	}
	
	/************************************************************
	 * 播放歌曲的方法
	 ***********************************************************/
	private void playMusic(String path) {
		System.out.println(" --------- path ---------: " + " " + path);
		// The name is shown before loading, so it appears even for a source that then fails.
		musicName(path);
		started = 1;// 更改按钮状态

		// reset returns the player to the idle state from any state, which setDataSource requires.
		mMediaPlayer.reset();// 把各项参数恢复到初始状态

		try {
			mMediaPlayer.setDataSource(path);
			// This is synchronous and blocks the calling thread until the source is ready.
			// A source that fails is logged and not played, and the play button starts over.
			mMediaPlayer.prepare(); // 进行缓冲
		} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
			e.printStackTrace();
			started = 0;
			return;
		}

		// Playback and progress updates start only after a successful prepare.
		mMediaPlayer.start();
		mPercentHandler.post(updatesb);// 开始更新进度条

		// The listener is replaced on every call. playMode is read when a track finishes, not
		// when it starts.
		mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Sequential mode goes through nextMusic, which advances with wrap-around and
				// plays its animation; the other two modes call playMusic directly without it.
				if (playMode == WHOLE_REPEAT) {
					// 如果播放模式被设置为顺序播放
					nextMusic();
				}
				if (playMode == stochastic_repeat) {
					// 如果播放模式被设置为随机播放
					Random r = new Random();
					// list is not empty here, since a track just finished, so nextInt gets a
					// positive bound.
					currentListItem = r.nextInt(list.size());
					playMusic(list.get(currentListItem));
				}
				if (playMode == one_repeat) {
					// 如果播放模式被设置为单首循环，则循环播放
					playMusic(list.get(currentListItem));
				}
			}
		});
	}
	
	/** 更新进度条的线程 */
	static Runnable updatesb = new Runnable() {
		// Each run schedules itself again 100 ms later, so the chain keeps going until onDestroy
		// removes it.
		public void run() {
				int i = mMediaPlayer.getCurrentPosition(); // 获得当前音乐的播放进度
				int mMax = mMediaPlayer.getDuration();// 获得音乐的总时间
				int sMax = mSeekBar.getMax();// seekbar的最大刻度
				// Scales the position to the bar: 60000 ms of 240000 with a max of 100 gives 25.
				// Without a positive duration the bar stays where it is.
				if (mMax > 0) {
					mSeekBar.setProgress(i * sMax / mMax);// 重新设置进度条的刻度
				}
				curtime.setText(toTime(mMediaPlayer.getCurrentPosition()));// 重新设置当前进度条进过的时间
				totaltime.setText(toTime(mMediaPlayer.getDuration())); // 重新设置进度条走完的总时间
				mPercentHandler.postDelayed(updatesb, 100);// 0.1秒更新一次进度条
		}
	};

	Runnable start = new Runnable() {
		public void run() {
			mPercentHandler.post(updatesb);
		}
	};

	/**************************************************************************************** 
	 * 		开始更新进度条，使播放头与SeekBar同步
	 ************************************************************************************************/
	public void startSeekBarUpdate() {
		// Goes through start, so updatesb runs after two handler posts rather than one.
		mPercentHandler.post(start);
	}

	/*****************************************************************************************
	 * 把毫秒数转换为"分:秒"格式的时间
	 *****************************************************************************************/
	public static String toTime(long time) {
		// Example: 125000 ms gives 125 s, minute 2 and sec 5, so "02:05"; hours are dropped, so
		// 3725000 ms also gives "02:05".
		long sec = 0;
		long seconds = time / 1000;
		long minute = seconds / 60;
		sec = seconds % 60;
		minute = minute % 60;
		return String.format("%02d:%02d", minute, sec);
	}
	
	
	private void musicName(String path) {
		// Keeps the text after the last slash: "/music/a.mp3" shows "a.mp3", and a path with no
		// slash shows whole since lastIndexOf gives -1.
		String name = path.substring(path.lastIndexOf("/")+1);
		musicname.setText(name);
	}
	
	@Override
	protected void onDestroy() {
		// The player and its progress updates end with this screen.
		mPercentHandler.removeCallbacks(updatesb);
		// Callbacks are removed first so a queued updatesb cannot query the player after release.
		mMediaPlayer.release();
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops playback and finishes; onDestroy then releases the player. Every key returns
		// false, reporting it as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mMediaPlayer != null) {
				mMediaPlayer.stop(); 
			}
			finish();
		}
		return false;

	}
	
}
