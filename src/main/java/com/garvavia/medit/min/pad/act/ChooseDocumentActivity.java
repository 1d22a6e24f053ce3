/*
 * Lists documents found under the external storage root, lets the user toggle them, and on submit
 * checks each chosen file against the app-wide config entries whose mediatype is "text" before
 * appending its path to the RSSBean from the intent. The lists and adapter are set up first; then
 * a background task collects paths and, back on the main thread, adds them to beenList and
 * refreshes the adapter. Taps flip each item's pitch flag and mirror it in pathList. Submit and
 * back route to MixedActivity for type "Mix", otherwise to EditerActivity with mediatype "text",
 * passing the bean on and finishing.
 */
package com.garvavia.medit.min.pad.act;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.garvavia.medit.min.pad.abdata.Auther;
import com.garvavia.medit.min.pad.adapter.DocumentAdapter;
import com.garvavia.medit.min.pad.been.ConfigBeen;
import com.garvavia.medit.min.pad.been.LoadFileBeen;
import com.garvavia.medit.min.pad.been.RSSBean;
import com.garvavia.medit.min.pad.util.ScanningDocument;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择文档
 */
public class ChooseDocumentActivity extends Activity {

	private ListView listView;
	
	private DocumentAdapter documentAdapter;
	
	private ImageButton submit;
	
	private ImageButton back;
	
	/**
	 * Scanned documents, each holding only a path; empty until the background scan completes.
	 */
	private List<LoadFileBeen> beenList;
	
	/**
	 * The picked items in tap order, the same objects as in beenList.
	 */
	private List<LoadFileBeen> pathList;

	private RSSBean bean;
	
	private String type;
	
	/**
	 * Entries from the application object; those with mediatype "text" supply the size limit and
	 * allowed extensions.
	 */
	private List<ConfigBeen> configList;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature ( Window.FEATURE_NO_TITLE );
		setContentView(R.layout.choosedoc);
		
		// Created before findView because the adapter keeps this list reference and the scan adds
		// to it later.
		beenList = new ArrayList<LoadFileBeen>();
		pathList = new ArrayList<LoadFileBeen>();
		findView();
		// The scan starts before the extras are read; its background work uses none of type, bean
		// or configList.
		scanDocument();
		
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

	private void findView() {
		listView = (ListView) findViewById(R.id.chooseList);
		documentAdapter = new DocumentAdapter(this, beenList);
		listView.setAdapter(documentAdapter);
		listView.setOnItemClickListener(listItemClickListener);
		
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(backClickListener);
		submit = (ImageButton) findViewById(R.id.submit);
		submit.setOnClickListener(submitClickListener);
	}
	
	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			LoadFileBeen documentFileBeen = beenList.get(arg2);
			boolean pitch = documentFileBeen.isPitch();
			if (pitch == false) {
				documentFileBeen.setPitch(true);
				beenList.set(arg2, documentFileBeen);
				documentAdapter.setList(beenList);
				documentAdapter.notifyDataSetChanged();
			} else {
				documentFileBeen.setPitch(false);
				beenList.set(arg2, documentFileBeen);
				documentAdapter.setList(beenList);
				documentAdapter.notifyDataSetChanged();
			}
			// A second tap on the same row removes that exact object, found by reference.
			if (documentFileBeen.isPitch() == true) {
				pathList.add(documentFileBeen);
			} else {
				for (int i = 0; i < pathList.size(); i++) {
					LoadFileBeen lade = pathList.get(i);
					if (documentFileBeen == lade) {
						pathList.remove(i);
					}
				}
			}
		}
	};
	
	private View.OnClickListener submitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Paths are added only when every selected file has passed.
			List<String> passed = new ArrayList<String>();
			for (int i = 0; i < configList.size(); i++) {
				ConfigBeen fig = configList.get(i);
				if ("text".equals(fig.getMediatype())) {
					for (int j = 0; j < pathList.size(); j++) {
						LoadFileBeen loadFileBeen = pathList.get(j);
						String path = loadFileBeen.getPath();
						// Both checks run before the test, so a file failing both shows two
						// toasts.
						boolean issize = checkSize(path,fig);
						boolean istype = checkType(path,fig);
						if (issize == false || istype == false) {
							// Stops on the first failing file, leaving bean untouched and this
							// screen open.
							return;
						}
						passed.add(path);
					}
				}
			}
			// Each "text" entry appends every selected path again; with no such entry or no picked
			// file, nothing is appended and navigation still proceeds.
			bean.getList().addAll(passed);
			Intent intent = new Intent();
			// Any type other than "Mix", including none, goes to the editor with mediatype "text".
			if ("Mix".equals(type)) {
				intent.setClass(getApplicationContext(), MixedActivity.class);
			} else {
				intent.setClass(getApplicationContext(), EditerActivity.class);
				intent.putExtra("mediatype", "text");
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", bean);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	};
	
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			if ("Mix".equals(type)) {
				intent.setClass(getApplicationContext(), MixedActivity.class);
			} else {
				intent.setClass(getApplicationContext(), EditerActivity.class);
				intent.putExtra("mediatype", "text");
			}
			Bundle bund = new Bundle();
			// The bean returns without any paths from this screen.
			bund.putSerializable("bean", bean);
			intent.putExtras(bund);
			startActivity(intent);
			finish();
		}
	};
	
	
	/**检查文件大小*/
	private boolean checkSize(String path,ConfigBeen fig) {
		boolean z = true;
		File file = new File(path);
		/*文件大小(单位：兆)*/
		int length = (int)file.length();
		// Integer division truncates to whole megabytes, so a 5.9 MB file counts as 5.
		int size = length/1024/1024;
		String maxsize = fig.getMaxfilesize();
		// The last character of the limit is dropped, so "5M" gives 5 and a 6 MB file fails.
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
		// "notes.txt" gives ".txt" and then "txt"; a dot in a folder name with none in the file
		// name gives text after that dot.
		String str = dot >= 0 ? path.substring(dot) : ".";
		String type = str.substring(1, str.length());
		// allowtype is split on semicolons, such as "doc;txt", and matched exactly and
		// case-sensitively.
		String[] types = fig.getAllowtype().split(";");
		boolean iscon = contains(types, type);
		if (iscon == false) {
			Toast.makeText(this, file.getName()+"不符合上传附件类型", Toast.LENGTH_LONG).show();
			z = false;
		}
		return z;
	}
	
	public static boolean contains(String[] stringArray, String source) {
		System.out.println("------:  " + source);
	       List<String> tempList = Arrays.asList(stringArray) ;
	       return tempList.contains(source);
	 }
	
	
	
	private void scanDocument() {
		new AsyncTask<Void, Void, Void>() {
			// Filled off the main thread, and handed to the list that the adapter shows on it.
			List<LoadFileBeen> found = new ArrayList<LoadFileBeen>();
			@Override
			protected Void doInBackground(Void... params) {
				ScanningDocument scanner = new ScanningDocument();
				File file = Environment.getExternalStorageDirectory();
				// Each returned string is treated as a path; files of length 0, including missing
				// ones, are skipped below.
				List<String> list = scanner.getDocumentListOnSys(file);
				for (int i = 0; i < list.size(); i++) {
					String path = list.get(i);
					File file2 = new File(path);
					if (file2.length() > 0) {
						LoadFileBeen loadDocBeen = new LoadFileBeen();
						loadDocBeen.setPath(path);
						found.add(loadDocBeen);
					}
				}
				return null;
			}
			
			// This runs on the main thread after doInBackground, so beenList, which the adapter
			// reads, is changed only on that thread.
			protected void onPostExecute(Void result) {
				beenList.addAll(found);
				documentAdapter.setList(beenList);
				documentAdapter.notifyDataSetChanged();
				super.onPostExecute(result);
			}
		}.execute();
	}
	
}
