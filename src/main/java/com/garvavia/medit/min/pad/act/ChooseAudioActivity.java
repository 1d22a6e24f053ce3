/*
 * Lists the device's audio files from the media store, lets the user toggle them on and off, and
 * on submit checks each chosen file against the app-wide config entries for audio before appending
 * its path to the RSSBean carried in the intent. onCreate builds the views, which scans
 * synchronously and fills beenList; taps flip each item's pitch flag and mirror it into pathList.
 * Submit validates pathList with checkSize and checkType and either stops on the first failure
 * after a toast, or hands the updated bean to MixedActivity when the type extra is "Mix",
 * otherwise to EditerActivity, and finishes. Back takes the same routes with the bean unchanged.
 */
package com.garvavia.medit.min.pad.act;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.garvavia.medit.min.pad.abdata.Auther;
import com.garvavia.medit.min.pad.adapter.AudioAdapter;
import com.garvavia.medit.min.pad.been.ConfigBeen;
import com.garvavia.medit.min.pad.been.LoadFileBeen;
import com.garvavia.medit.min.pad.been.RSSBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 获取音频文件
 */
public class ChooseAudioActivity extends Activity {

	private ListView listView;
	
	private AudioAdapter audioAdapter;
	
	/**
	 * Every scanned item whose file has a non-zero length, in media-store order; the adapter is
	 * given this list and taps change its items in place.
	 */
	private List<LoadFileBeen> beenList = new ArrayList<LoadFileBeen>();
	
	/**
	 * The picked items in tap order; it holds the same objects as beenList, so removal compares by
	 * reference.
	 */
	private List<LoadFileBeen> pathList = new ArrayList<LoadFileBeen>();
	
	private ImageButton back;
	
	private ImageView submit;
	
	/**
	 * Read from the "bean" extra and passed on again by both buttons; submit appends the paths
	 * that pass to its list.
	 */
	private RSSBean bean;

	/**
	 * From the "type" extra; only the exact value "Mix" routes to MixedActivity.
	 */
	private String type;

	/**
	 * Entries from the application object; those with mediatype "audio" supply the size limit and
	 * the allowed extensions.
	 */
	private List<ConfigBeen> configList;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature ( Window.FEATURE_NO_TITLE );
		setContentView(R.layout.chooseaudio);
		// findView scans the media store on the main thread before type and bean are read; the
		// listeners use those fields only when clicked, by which time they are set.
		findView();
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			bean = (RSSBean) bundle.get("bean");
		}
		
		// The application object must be an Auther, or this cast throws ClassCastException.
		Auther auther = (Auther)getApplicationContext();
		configList = auther.getList();
	}

	public void findView() {
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(backClickListener);
		submit = (ImageView) findViewById(R.id.submit);
		submit.setOnClickListener(submitClickListener);
		
		listView = (ListView) findViewById(R.id.audioList);
		
		
		// The list is filled before the adapter is created, so the first layout already shows
		// every item.
		scanAudio();
		audioAdapter = new AudioAdapter(this, beenList);
		listView.setAdapter(audioAdapter);
		listView.setOnItemClickListener(listItemClickListener);
	}

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// "Mix" returns to the mixing screen; any other value, including a missing extra, goes
			// to the editor with mediatype "audio".
			if ("Mix".equals(type)) {
				intent.setClass(getApplicationContext(), MixedActivity.class);
			} else {
				intent.setClass(ChooseAudioActivity.this, EditerActivity.class);
				intent.putExtra("mediatype", "audio");
			}
			Bundle bund = new Bundle();
			// The bean goes back without any paths from this screen.
			bund.putSerializable("bean", bean);
			intent.putExtras(bund);
			startActivity(intent);
			finish();
		}
	};

	
	
	private View.OnClickListener submitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only config entries whose mediatype is "audio" are checked. If none match, nothing
			// is added and navigation still goes ahead. Paths are added only when all have passed.
			List<String> passed = new ArrayList<String>();
			for (int i = 0; i < configList.size(); i++) {
				ConfigBeen fig = configList.get(i);
				if ("audio".equals(fig.getMediatype())) {
					for (int j = 0; j < pathList.size(); j++) {
						LoadFileBeen loadFileBeen = pathList.get(j);
						String path = loadFileBeen.getPath();
						// Both checks run before the test, so a file failing both shows two
						// toasts.
						boolean issize = checkSize(path, fig);
						boolean istype = checkType(path,fig);
						if (issize == false || istype == false) {
							// Returning here leaves bean untouched and keeps this screen open;
							// paths that passed earlier in this click are dropped.
							return;
						}
						passed.add(loadFileBeen.getPath());
						System.out.println("----------------");
					}
				}
			}
			// Each audio entry appends every selected path, so two such entries add each path
			// twice; with nothing picked, nothing is appended.
			bean.getList().addAll(passed);
				Intent intent = new Intent();
				if ("Mix".equals(type)) {
					intent.setClass(getApplicationContext(), MixedActivity.class);
				} else {
					intent.setClass(ChooseAudioActivity.this, EditerActivity.class);
					intent.putExtra("mediatype", "audio");
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
		}
	};
	
	
	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			LoadFileBeen musicFileBeen = beenList.get(arg2);
			boolean pitch = musicFileBeen.isPitch();
			// A tap flips the flag, so tapping the same row twice restores its original state.
			if (pitch == false) {
				musicFileBeen.setPitch(true);
				beenList.set(arg2, musicFileBeen);
				audioAdapter.setList(beenList);
				audioAdapter.notifyDataSetChanged();
			} else {
				musicFileBeen.setPitch(false);
				beenList.set(arg2, musicFileBeen);
				audioAdapter.setList(beenList);
				audioAdapter.notifyDataSetChanged();
			}
			
			// Keeps pathList in step with the flag; a second tap removes that exact object, found
			// by reference.
			if (musicFileBeen.isPitch() == true) {
				pathList.add(musicFileBeen);
			} else {
				for (int i = 0; i < pathList.size(); i++) {
					LoadFileBeen lade = pathList.get(i);
					if (musicFileBeen == lade) {
						pathList.remove(i);
					}
				}
			}
		}
	};

	
	/**检查文件大小*/
	private boolean checkSize(String path,ConfigBeen fig) {
		boolean z = true;
		File file = new File(path);
		/*文件大小(单位：兆)*/
		int length = (int)file.length();
		// Integer division truncates to whole megabytes: 15,728,640 bytes gives 15, and 11,000,000
		// bytes gives 10.
		int size = length/1024/1024;
		String maxsize = fig.getMaxfilesize();
		// The limit is expected to end in one unit character, which is dropped, so "10M" gives 10;
		// a 15 MB file then fails since 15 > 10, while 10 MB passes. parseInt throws
		// NumberFormatException if the rest is not a number.
		String filemax = maxsize.substring(0, maxsize.length() - 1);
		int filemaxsize = Integer.parseInt(filemax);
		if (size > filemaxsize) {//当前扫描到的文件大小大于允许最大值
			Toast.makeText(this, file.getName()+"大小超过了"+filemax+"M", Toast.LENGTH_LONG).show();
			z = false;
		}
		return z;
	}

	/**检查文件类型*/
	private boolean checkType(String path, ConfigBeen fig) {
		boolean z = true;
		File file = new File(path);
		int dot = path.lastIndexOf(".");
		// The extension is taken after the last dot: "/sdcard/song.mp3" gives ".mp3" and then
		// "mp3". With no dot, str is "." and the extension is empty.
		String str = dot >= 0 ? path.substring(dot) : ".";
		String type = str.substring(1, str.length());
		// allowtype is a semicolon-separated list such as "mp3;wav"; matching is exact and
		// case-sensitive, so "MP3" does not match "mp3".
		String[] types = fig.getAllowtype().split(";");
		boolean iscon = contains(types, type);
		if (iscon == false) {
			Toast.makeText(this, file.getName()+"不符合上传附件类型", Toast.LENGTH_LONG).show();
			z = false;
		}
		return z;
	}
	
	public static boolean contains(String[] stringArray, String source) {
	       List<String> tempList = Arrays.asList(stringArray) ;
	       return tempList.contains(source);
	 }
	
	
	private void scanAudio() {
		// Both lists are cleared, so no earlier selection survives a rescan.
		beenList.clear();
		pathList.clear();
		// The order of these columns fixes the indices 0 to 7 read in the loop below.
		String[] media_info = new String[] {
				MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID };
		Cursor cursor = getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, media_info, null,
				null, null);
		// A null or empty cursor leaves both lists empty and the screen shows no rows.
		if (cursor == null || cursor.getCount() <= 0) {
			if (cursor != null) {
				cursor.close();
			}
			return;
		}
		cursor.moveToFirst();
		String[] titles = new String[cursor.getCount()];
		int[] duration = new int[cursor.getCount()];
		String[] artist = new String[cursor.getCount()];
		int[] id = new int[cursor.getCount()];
		String[] album = new String[cursor.getCount()];
		String[] display_name = new String[cursor.getCount()];
		String[] data = new String[cursor.getCount()];
		int[] album_id = new int[cursor.getCount()];
		for (int i = 0; i < cursor.getCount(); i++) {
			titles[i] = cursor.getString(0);
			duration[i] = cursor.getInt(1);
			artist[i] = cursor.getString(2);
			id[i] = cursor.getInt(3);
			album[i] = cursor.getString(4);
			display_name[i] = cursor.getString(5);
			data[i] = cursor.getString(6);
			album_id[i] = cursor.getInt(7);
			File file = new File(data[i]);
			// File.length returns 0 for missing or empty files, so those rows are skipped.
			if (file.length() > 0) {
				LoadFileBeen musicBeen = new LoadFileBeen();
				musicBeen.setTitle(titles[i]);
				musicBeen.setDuration(toTime(duration[i]));
				musicBeen.setArtist(artist[i]);
				musicBeen.setId(id[i]);
				musicBeen.setAlbum(album[i]);
				musicBeen.setAlbum_id(album_id[i]);
				musicBeen.setDisplay_name(display_name[i]);
				musicBeen.setPath(data[i]);
				System.out.println(data[i]);
				beenList.add(musicBeen);
			}
			cursor.moveToNext();
		}
		cursor.close();
	}
	
	/**
	 * Converts milliseconds to "mm:ss", wrapping minutes at 60 so hours are dropped: 185,000 gives
	 * "03:05", and 3,725,000 gives 3725 s, 62 min 5 s, then "02:05".
	 */
	public String toTime(int time) {
		time /= 1000;
		int minute = time / 60;
		int second = time % 60;
		minute %= 60;
		return String.format("%02d:%02d", minute, second);
	}
	
}
