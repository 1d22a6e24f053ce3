package com.garvavia.medit.min.pad.act;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garvavia.medit.min.pad.abdata.Auther;
import com.garvavia.medit.min.pad.adapter.PacketAdapater;
import com.garvavia.medit.min.pad.been.AttachsBeen;
import com.garvavia.medit.min.pad.been.ConfigBeen;
import com.garvavia.medit.min.pad.been.ItemizeBeen;
import com.garvavia.medit.min.pad.been.PDFOutlineElement;
import com.garvavia.medit.min.pad.been.RSSBean;
import com.garvavia.medit.min.pad.been.SubDraftsFileBeen;
import com.garvavia.medit.min.pad.service.SaveDraftServer;
import com.garvavia.medit.min.pad.util.CommonUtil;
import com.garvavia.medit.min.pad.util.DomXMLReader;
import com.garvavia.medit.min.pad.util.RequestManage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述: 编辑页
 */
@SuppressWarnings("deprecation")
public class EditerActivity extends ListActivity {
	public static final int SECOND_PIC = 1;
	public static final int PHOTORESULT = 4;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult. PHOTOALBUM is used
	 * for both the image and the video gallery pick, so that result branch tells pictures from
	 * videos by the file extension alone.
	 */
	private static final int PHOTOGRAPH = 1;// 拍照
	private static final int PHOTOALBUM = 0;// 相册
	private static final int VIDEORESULT = 2;// 视频
	/**
	 * Outcome of the most recent copyFile call; static because copyFile is static and writes it
	 * before returning it.
	 */
	static boolean copyfilestate;
	private ImageView selectdoc; // 选取稿件
	private ImageView selectAud; // 选取音频
	private ImageView location; // 定位
	private ImageView saveDrafts; // 保存到草稿箱
	private ImageView publish; // 发布
	private ImageButton back; // 返回
	private Button button; // 点击分类等级弹出pop
	private InputMethodManager imm; // 为输入法设置单例
	private EditText titleET; // 标题
	private EditText autherET; // 认证人
	private EditText contentET; // 内容
	private Bundle bundle;
	private SubDraftsFileBeen fileBeen; // 草稿实体
	/**
	 * Name and full path of the last file picked from the gallery; onActivityResult fills both
	 * before deciding whether the file is attached.
	 */
	private String listValue = ""; // 上传文件名称
	private String listPath = ""; // 上传文件路径
	/**
	 * Category id and name. They are set in this order: the saved choice in findView, then any
	 * bean or filebeen extras in onCreate, then a tap in the category popup. Publishing and saving
	 * need both to be non-empty.
	 */
	private String Level = null; // 传出来的code参数
	private String LevelName = null; // 传出来的内容
	/**
	 * Attachment rows shown by the list adapter. onCreate may swap this object for the filebeen's
	 * list, which is why the adapter is only built after the extras are read.
	 */
	private ArrayList<AttachsBeen> list = new ArrayList<AttachsBeen>(); // 数据集合
	private ProgressDialog loadingBar; // 进度条
	private String PREFERENCES_AUTH = "MEDIAAUTHER"; // 取用户名
	private String locationText = null; // 获取定位信息
	private PacketAdapater adapater; // 数据适配
	private LocationClient locationClient; // 定位
	/**
	 * Rebuilt on every location callback; only its final text is kept, in locationText.
	 */
	private StringBuffer buffer;
	private SaveReceiver saveReceiver; // 广播接收者
	/**
	 * Rows currently visible in the category popup: root nodes plus the children of expanded
	 * nodes, in display order. It backs TreeViewAdapter and is rebuilt each time the popup opens.
	 */
	private ArrayList<PDFOutlineElement> mPdfOutlinesCount;
	/**
	 * Every node read from the category XML. Expanding a row searches this list for nodes whose
	 * parent id equals the row's id.
	 */
	private ArrayList<PDFOutlineElement> mPdfOutlines;
	PDFOutlineElement element;
	private List<ConfigBeen> configList; // 预先加载配置表
	private String uploadType = ""; // 稿件类型
	/**
	 * Set to "save" by the draft button or "submit" by the publish button just before packaging,
	 * and copied into the bean's uploadtype.
	 */
	String optype = ""; // 作为上传和保存草稿的分界标识
	private String userid; // 获取用户ID
	private String address; // IP地址
	private String uploadpath;
	private RSSBean bean; // 传输实体
	private TreeViewAdapter treeViewAdapter = null;
	/**
	 * Stays "-1" for a new item; replaced by the fileid of an incoming bean or filebeen so the
	 * packaged draft refers to the same record.
	 */
	private String fileid = "-1"; // 获取文本的fileid,用作户从草稿箱拿过来的文本的ID,作为一条数据的标识

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit);
		// Restores the camera file name so a photo taken while this activity was recreated is
		// still found in onActivityResult.
		if (savedInstanceState != null) {
			IMG_SAVE_NAME = savedInstanceState.getString("IMG_SAVE_NAME");
		}
		// 获取SDCard
		File sdcardDir = Environment.getExternalStorageDirectory();
		// Package directory handed to CommonUtil.addCaoGao when publishing or saving.
		uploadpath = sdcardDir.getAbsolutePath() + "/Media/uploading/";
		// 获取用户信息
		Auther auther = (Auther) getApplicationContext();
		userid = auther.getUserid();
		configList = auther.getList();
		// 获取IP配置文件
		SharedPreferences IPferences = getSharedPreferences("IP", MODE_PRIVATE);
		address = IPferences.getString("address", "");
		// SaveReceiver handles the save outcome broadcast on this action; it is unregistered in
		// onDestroy.
		saveReceiver = new SaveReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.garvavia.medit.min.act.SavarReceiver");
		registerReceiver(saveReceiver, filter);
		LinearLayout textLayout = (LinearLayout) findViewById(R.id.textLayout);
		LinearLayout pictureLayout = (LinearLayout) findViewById(R.id.pictureLayout);
		LinearLayout videoLayout = (LinearLayout) findViewById(R.id.videoLayout);
		LinearLayout audioLayout = (LinearLayout) findViewById(R.id.audioLayout);
		// Only these four values wire the action buttons. Any other or missing value leaves
		// uploadType empty, so no saved category is loaded and the category popup reads a file
		// named ".xml".
		String mediatype = getIntent().getStringExtra("mediatype");
		if ("text".equals(mediatype)) {
			uploadType = "text";
			textLayout.setVisibility(View.VISIBLE);
			pictureLayout.setVisibility(View.GONE);
			videoLayout.setVisibility(View.GONE);
			audioLayout.setVisibility(View.GONE);
			selectdoc = (ImageView) findViewById(R.id.text_selectacc);
			location = (ImageView) findViewById(R.id.text_location);
			saveDrafts = (ImageView) findViewById(R.id.text_savedra);
			publish = (ImageView) findViewById(R.id.text_publish);
			selectdoc.setOnClickListener(selectdocListener);
			location.setOnClickListener(locationListener);
			saveDrafts.setOnClickListener(saveDraftsListener);
			publish.setOnClickListener(publishListener);
		} else if ("picture".equals(mediatype)) {
			uploadType = "picture";
			textLayout.setVisibility(View.GONE);
			pictureLayout.setVisibility(View.VISIBLE);
			videoLayout.setVisibility(View.GONE);
			audioLayout.setVisibility(View.GONE);
			selectPic = (ImageView) findViewById(R.id.pic_selectpic);
			location = (ImageView) findViewById(R.id.pic_location);
			saveDrafts = (ImageView) findViewById(R.id.pic_savedra);
			publish = (ImageView) findViewById(R.id.pic_publish);
			selectPic.setOnClickListener(selectPicListener);
			location.setOnClickListener(locationListener);
			saveDrafts.setOnClickListener(saveDraftsListener);
			publish.setOnClickListener(publishListener);
		} else if ("video".equals(mediatype)) {
			uploadType = "video";
			textLayout.setVisibility(View.GONE);
			pictureLayout.setVisibility(View.GONE);
			videoLayout.setVisibility(View.VISIBLE);
			audioLayout.setVisibility(View.GONE);
			selectVid = (ImageView) findViewById(R.id.vid_selectvid);
			location = (ImageView) findViewById(R.id.vid_location);
			saveDrafts = (ImageView) findViewById(R.id.vid_savedra);
			publish = (ImageView) findViewById(R.id.vid_publish);
			selectVid.setOnClickListener(selectVidListener);
			location.setOnClickListener(locationListener);
			saveDrafts.setOnClickListener(saveDraftsListener);
			publish.setOnClickListener(publishListener);
		} else if ("audio".equals(mediatype)) {
			uploadType = "audio";
			textLayout.setVisibility(View.GONE);
			pictureLayout.setVisibility(View.GONE);
			videoLayout.setVisibility(View.GONE);
			audioLayout.setVisibility(View.VISIBLE);
			selectAud = (ImageView) findViewById(R.id.aud_selectaud);
			location = (ImageView) findViewById(R.id.aud_location);
			saveDrafts = (ImageView) findViewById(R.id.aud_savedra);
			publish = (ImageView) findViewById(R.id.aud_publish);
			selectAud.setOnClickListener(selectAudioListener);
			location.setOnClickListener(locationListener);
			saveDrafts.setOnClickListener(saveDraftsListener);
			publish.setOnClickListener(publishListener);
		}
		// findView must run after uploadType is set, because it picks the saved-category
		// preference file by type; baiDuApi must run before start(), since it creates
		// locationClient.
		findView();
		baiDuApi();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		locationClient.start();// 启动定位
		// 接收传过来的数据
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			bean = (RSSBean) bundle.get("bean");
			if (bean != null) {
				titleET.setText(bean.getTitle());
				autherET.setText(bean.getAuthor());
				contentET.setText(bean.getContent());
				button.setText(bean.getCatname());
				LevelName = bean.getCatname();
				Level = bean.getCatid();
				fileid = bean.getFileid();
				// The bean holds plain path strings, so each one is wrapped in an AttachsBeen that
				// has only its path set.
				if (bean.getList()!=null) {
					for (int i = 0; i < bean.getList().size(); i++) {
						String path = bean.getList().get(i);
						AttachsBeen been = new AttachsBeen();
						been.setAchsPath(path);
						list.add(been);
					}
				}
			}
		}
		if (bundle != null) {
			fileBeen = (SubDraftsFileBeen) bundle.get("filebeen");
			if (fileBeen!=null) {
				// 填充数据
				titleET.setText(fileBeen.getTitle());
				autherET.setText(fileBeen.getAuther());
				contentET.setText(fileBeen.getCount());
				button.setText(fileBeen.getLevelName());
				LevelName = fileBeen.getLevelName();
				Level = fileBeen.getLevel();
				fileid = fileBeen.getFileid();
				if (fileBeen.getList()!=null) {
					// Replaces the list object itself rather than copying rows; the adapter
					// created below therefore wraps the draft's own list.
					list = fileBeen.getList();	
				}
			}
		}
		adapater = new PacketAdapater(this, list);
		setListAdapter(adapater);
		registerForContextMenu(getListView());
		adapater.notifyDataSetChanged();
	}

	/**
	 * Wires the back button and text fields, prefills the author with the username saved under
	 * MEDIAAUTHER, and loads the category last chosen for this media type. Each type has its own
	 * preference file with keys Lename and LeID, written by listItemClickListener; with no saved
	 * choice both default to "", which later makes publish and save ask for a category.
	 */
	private void findView() {
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(backListener);
		titleET = (EditText) findViewById(R.id.title);
		contentET = (EditText) findViewById(R.id.count);
		autherET = (EditText) findViewById(R.id.author);
		SharedPreferences preferences = getSharedPreferences(PREFERENCES_AUTH,
				MODE_PRIVATE);
		// 取用户包名
		String name = preferences.getString("username", "");
		autherET.setText(name);
		button = (Button) findViewById(R.id.type);
		if ("text".equals(uploadType)) {
			SharedPreferences lnamePreference = getSharedPreferences(
					"TextLevelName", MODE_PRIVATE);
			String levelname = lnamePreference.getString("Lename", "");
			String LeID = lnamePreference.getString("LeID", "");
			LevelName = levelname;
			Level = LeID;
			button.setText(levelname);
		} else if ("picture".equals(uploadType)) {
			SharedPreferences lnamePreference = getSharedPreferences(
					"PicLevelName", MODE_PRIVATE);
			String levelname = lnamePreference.getString("Lename", "");
			String LeID = lnamePreference.getString("LeID", "");
			LevelName = levelname;
			Level = LeID;
			button.setText(levelname);
		} else if ("video".equals(uploadType)) {
			SharedPreferences lnamePreference = getSharedPreferences(
					"VideoLevelName", MODE_PRIVATE);
			String levelname = lnamePreference.getString("Lename", "");
			String LeID = lnamePreference.getString("LeID", "");
			LevelName = levelname;
			Level = LeID;
			button.setText(levelname);
		} else if ("audio".equals(uploadType)) {
			SharedPreferences lnamePreference = getSharedPreferences(
					"AudioLevelName", MODE_PRIVATE);
			String levelname = lnamePreference.getString("Lename", "");
			String LeID = lnamePreference.getString("LeID", "");
			LevelName = levelname;
			Level = LeID;
			button.setText(levelname);
		}
		button.setOnClickListener(buttonClickListener);
	}

	// 分类弹出pop
	private PopupWindow popupWindow;
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			createPopup(v);
		}
	};

	/**
	 * The popup is 600x600 on displays at least 720 px wide, otherwise 420x400, and is shown
	 * centred 30 px down. The background drawable is set so that outside touches can dismiss it.
	 */
	private void createPopup(View v) {
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		int width = outMetrics.widthPixels; //标题列表的 长度  与 分辨率 相关
		View popuwin = LayoutInflater.from(this).inflate(R.layout.classify,
				null);
		// Popup size follows screen width: 600x600 px from 720 px wide, 420x400 px below.
		if (width >= 720) {
			popupWindow = new PopupWindow(popuwin, 600, 600);
		} else {
			popupWindow = new PopupWindow(popuwin, 420, 400);
		}
		// 点击空白处消失
		popupWindow.setOutsideTouchable(true);
		// 防止虚拟软键盘被弹出菜单遮住
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 30);
		// Both lists are rebuilt on each opening, so every node starts collapsed again and levels
		// set during a previous expand are set afresh on the next one.
		mPdfOutlinesCount = new ArrayList<PDFOutlineElement>();
		mPdfOutlines = new ArrayList<PDFOutlineElement>();
		File sdcardDir = Environment.getExternalStorageDirectory();
		String path = sdcardDir.getAbsolutePath() + "/Media/program/";
		// Must run before the adapter is created, because the adapter wraps mPdfOutlinesCount as
		// filled here.
		initialData(path);
		ListView treelist = (ListView) popuwin.findViewById(R.id.listView);
		treeViewAdapter = new TreeViewAdapter(this, R.layout.outline,
				mPdfOutlinesCount);
		treelist.setAdapter(treeViewAdapter);
		// Tapping a row text picks a category; tapping the row icon expands or collapses it
		// through MyOnImageClickListener.
		treelist.setOnItemClickListener(listItemClickListener);
	}

	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Any visible row, root or child, can be chosen. The choice is shown, stored in
			// Level/LevelName and persisted for this media type; editor.clear() empties the file
			// first so only the two keys remain.
			PDFOutlineElement outline = mPdfOutlinesCount.get(position);
			Toast.makeText(EditerActivity.this, outline.getOutlineTitle(), Toast.LENGTH_SHORT)
					.show();
			LevelName = outline.getOutlineTitle();
			Level = outline.getId();
			button.setText(LevelName);
			popupWindow.dismiss();
			if ("text".equals(uploadType)) {
				SharedPreferences preferences = getSharedPreferences(
						"TextLevelName", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.clear();
				editor.putString("Lename", LevelName);
				editor.putString("LeID", Level);
				editor.commit();
			} else if ("picture".equals(uploadType)) {
				SharedPreferences preferences = getSharedPreferences(
						"PicLevelName", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.clear();
				editor.putString("Lename", LevelName);
				editor.putString("LeID", Level);
				editor.commit();
			} else if ("video".equals(uploadType)) {
				SharedPreferences preferences = getSharedPreferences(
						"VideoLevelName", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.clear();
				editor.putString("Lename", LevelName);
				editor.putString("LeID", Level);
				editor.commit();
			} else if ("audio".equals(uploadType)) {
				SharedPreferences preferences = getSharedPreferences(
						"AudioLevelName", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.clear();
				editor.putString("Lename", LevelName);
				editor.putString("LeID", Level);
				editor.commit();
			}
		}
	};

	/**
	 * Reads <path><uploadType>.xml, for example /Media/program/picture.xml. Nodes with parent id
	 * "0" are roots and become visible rows; every node, root or not, goes into mPdfOutlines for
	 * later expansion. A child count of "0" marks a leaf, which gets no expand icon.
	 */
	private void initialData(String path) {
		ArrayList<ItemizeBeen> list = DomXMLReader.readXML(path + uploadType
				+ ".xml");
		for (int i = 0; i < list.size(); i++) {
			ItemizeBeen been = list.get(i);
			PDFOutlineElement element = new PDFOutlineElement();
			element.setId(been.getId());
			element.setOutlineTitle(been.getName());
			if ("0".equals(been.getParentID())) {
				element.setMhasParent(false);
				mPdfOutlinesCount.add(element);
			} else {
				element.setMhasParent(true);
			}
			if ("0".equals(been.getNum())) {
				element.setMhasChild(false);
			} else {
				element.setMhasChild(true);
			}
			element.setParent(been.getParentID());
			element.setExpanded(false);
			mPdfOutlines.add(element);
		}
	}

	/**
	 * 百度地图 api
	 */
	private void baiDuApi() {
		// Opens GPS, uses bd09ll coordinates and prefers network positioning.
		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setPriority(LocationClientOption.NetWorkFirst);
		option.setProdName("JWZT_MEDTER");
		// Requests a fix every 3000 ms. Each result replaces locationText.
		option.setScanSpan(3000);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceivePoi(BDLocation arg0) {
			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				// locationText is overwritten on every callback. Only a network fix with a
				// non-empty address produces text; any other fix type yields "", which the
				// location button treats as no position.
				if (location != null) {
					buffer = new StringBuffer(256);
					// 仅网络定位结果带有地址信息
					if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
						if (location.getAddrStr() != null
								&& !"".equals(location.getAddrStr())) {
							buffer.append("\u5730\u5740:");
							buffer.append(location.getAddrStr());
						}
					}
					locationText = buffer.toString();
				}
			}
		});
	}

	/**
	 * 返回点击的值
	 * 
	 * @return
	 */
	public String[] getValue() {
		String title = titleET.getText().toString(); // 标题
		String type = Level; //
		String author = autherET.getText().toString(); // 认证人
		String text = contentET.getText().toString(); // 内容
		String[] ss = { title, type, author, text };
		return ss;
	}

	/**
	 * 发送数据
	 */
	private void sendData() {
		// Checks fields in array order and stops at the first empty one with its alert: index 0
		// title, 1 category, 3 content. Index 2, the author, is not checked, so an empty author
		// passes.
		String[] val = getValue();
		for (int i = 0; i < val.length; i++) {
			String field = val[i];
			if (field == null || "".equals(field)) {
				if (i == 0) {
					alert("\u6807\u9898\u4e0d\u80fd\u4e3a\u7a7a");
					return;
				}
				if (i == 1) {
					alert("\u8bf7\u9009\u62e9\u5206\u7c7b");
					return;
				}
				if (i == 3) {
					alert("\u6b63\u6587\u4e0d\u80fd\u4e3a\u7a7a");
					return;
				}
			}
		}
		// Repeats the category check with LevelName added, so a restored id without a name still
		// asks for a category.
		if (Level != null && !"".equals(Level) && LevelName != null
				&& !"".equals(LevelName)) {
			long totalSize = 0; // 总大小
			// Only .3gp and .mp4 attachments are summed. Example: 300 MB + 250 MB clips give 550
			// MB, compared with the free megabytes; the division truncates, so a total of 1.9 MB
			// counts as 1.
			for (int i = 0; i < list.size(); i++) {
				String path = list.get(i).getAchsPath();
				if (path.endsWith(".3gp") || path.endsWith(".mp4")) {
					long fileSize = new File(path).length();
					totalSize += fileSize;
				}
			}
			long state = totalSize / 1024 / 1024;
			if (state > getAvailableSize()) {
				Toast.makeText(getApplicationContext(), "\u5269\u4f59\u7a7a\u95f4\u4e0d\u8db3\uff0c\u6253\u5305\u5931\u8d25",
						Toast.LENGTH_LONG).show();
				return;
			} else {
				String[] value = getValue();
				// The two calls differ only in the first argument, "" versus "copy". The first
				// result becomes the bean's dataXmlPath, the second is passed to the next screen
				// as the "filePath" extra.
				String result = CommonUtil.addCaoGao("", uploadType, uploadpath,
						value[0], value[1], LevelName, value[2], value[3], fileid,
						list);
				String copyresult = CommonUtil.addCaoGao("copy", uploadType, uploadpath,
						value[0], value[1], LevelName, value[2], value[3], fileid,
						list);
				RSSBean bean = new RSSBean();
				bean.setTitle(value[0]);
				bean.setCatid(value[1]);
				bean.setCatname(LevelName);
				bean.setAuthor(value[2]);
				bean.setContent(value[3]);
				ArrayList<String> pathlist = new ArrayList<String>();
				for (int i = 0; i < list.size(); i++) {
					String path = list.get(i).getAchsPath();
					pathlist.add(path);
				}
				bean.setList(pathlist);
				bean.setDataXmlPath(result);
				bean.setUploadtype(optype);
				// Location stops before leaving, and finish() removes this editor so back from the
				// upload screen does not return to it.
				locationClient.stop();
				Bundle bundle = new Bundle();
				Intent intent = new Intent(getApplicationContext(),
						FileUpManagerActivity.class);
				bundle.putSerializable("bean", bean);
				intent.putExtras(bundle);
				intent.putExtra("filePath", copyresult);
				startActivity(intent);
				finish();
			}
		} else {
			alert("\u8bf7\u9009\u62e9\u5206\u7c7b");
		}
	}

	/**
	 * 弹出对话框
	 * 
	 * @param message
	 *            输入标题信息
	 */
	public void alert(String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(message);
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		dialog.setNeutralButton("\u786e\u5b9a", null);
		dialog.setNegativeButton("\u53d6\u6d88", null);
		dialog.show();
	}

	/**
	 * 获取SD卡上剩余的空间（MB）
	 * 
	 * @return
	 */
	public long getAvailableSize() {
		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return (availableBlocks * blockSize) / 1024 / 1024;
	}

	/**
	 * 返回按钮监听
	 */
	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Asks for confirmation only when the title or content has text; a category, author or
			// attachments alone do not trigger the dialog.
			String[] val = getValue();
			if ((val[0] != null && !"".equals(val[0]))
					|| (val[3] != null && !"".equals(val[3]))) {
				new AlertDialog.Builder(EditerActivity.this)
				.setTitle("\u63d0\u793a")
				.setIcon(R.drawable.log_dia)
				.setMessage("\u60a8\u8fd8\u6ca1\u6709\u53d1\u5e03\u8be5\u6d88\u606f\uff0c\u9000\u51fa\u6570\u636e\u5c06\u4f1a\u88ab\u6e05\u7a7a\u54e6?")
				.setPositiveButton("\u786e\u5b9a",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								locationClient.stop();
								finish();
							}
						}).setNegativeButton("\u53d6\u6d88", null).show();
			} else {
				locationClient.stop();
				finish();
			}
		}
	};

	/**
	 * 选取稿件监听
	 */
	private View.OnClickListener selectdocListener = new View.OnClickListener() {
		// Snapshots the whole form, including fileid and attachment paths, into an RSSBean so the
		// chooser screen can carry the state on, then finishes this editor. Location stops here
		// since the screen ends; onDestroy skips stop() when the field is null.
		@Override
		public void onClick(View v) {
			// 选择稿件结束定位
			if (locationClient != null && locationClient.isStarted()) {
				locationClient.stop();
				locationClient = null;
			}
			RSSBean valBean = new RSSBean();
			valBean.setTitle(titleET.getText().toString());
			valBean.setAuthor(autherET.getText().toString());
			valBean.setCatid(Level);
			valBean.setCatname(LevelName);
			valBean.setContent(contentET.getText().toString());
			valBean.setFileid(fileid);
			ArrayList<String> pathlist = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				String path = list.get(i).getAchsPath();
				pathlist.add(path);
			}
			valBean.setList(pathlist);
			Bundle bundle = new Bundle();
			Intent intent = new Intent(getApplicationContext(),
					ChooseDocumentActivity.class);
			bundle.putSerializable("bean", valBean);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	};

	/**
	 * 选取音频监听
	 */
	private View.OnClickListener selectAudioListener = new View.OnClickListener() {
		// Same form snapshot as the document chooser, sent to ChooseAudioActivity.
		@Override
		public void onClick(View v) {
			// 选择稿件结束定位
			if (locationClient != null && locationClient.isStarted()) {
				locationClient.stop();
				locationClient = null;
			}
			RSSBean valBean = new RSSBean();
			valBean.setTitle(titleET.getText().toString());
			valBean.setAuthor(autherET.getText().toString());
			valBean.setCatid(Level);
			valBean.setCatname(LevelName);
			valBean.setContent(contentET.getText().toString());
			valBean.setFileid(fileid);
			ArrayList<String> pathlist = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				String path = list.get(i).getAchsPath();
				pathlist.add(path);
			}
			valBean.setList(pathlist);
			Bundle bundle = new Bundle();
			Intent intent = new Intent(getApplicationContext(),
					ChooseAudioActivity.class);
			bundle.putSerializable("bean", valBean);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	};

	/**
	 * 定位监听
	 */
	boolean locationInserted = false;
	private View.OnClickListener locationListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The address is prepended at most once per screen. A failed attempt leaves
			// locationInserted false so the user can try again. Result format: "# <address> #   <content>".
			if (locationInserted == false) {
				if (locationText != null && !"".equals(locationText)) {
					String c = contentET.getText().toString();
					contentET.setText("# " + locationText + " #   " + c);
					locationInserted = true;
				} else {
					Toast.makeText(EditerActivity.this, "\u83b7\u53d6\u4fe1\u606f\u5931\u8d25,\u8bf7\u91cd\u65b0\u83b7",
							Toast.LENGTH_SHORT).show();
					locationInserted = false;
				}
			}
		}
	};

	/**
	 * 选取图片监听
	 */
	private ImageView selectPic;
	private String IMG_SAVE_NAME;
	/**
	 * Offers two sources: the gallery, whose result arrives under PHOTOALBUM, and the camera,
	 * whose result arrives under PHOTOGRAPH.
	 */
	private View.OnClickListener selectPicListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(EditerActivity.this)
					.setTitle("\u83b7\u53d6\u56fe\u7247")
					.setPositiveButton("\u76f8\u518c", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Uri localUri = Uri.fromFile(new File(""));
							Intent localIntent = new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
									localUri);
							sendBroadcast(localIntent);
							Intent intent = new Intent(
									Intent.ACTION_GET_CONTENT);
							intent.setType(IMAGE_UNSPECIFIED);
							startActivityForResult(intent, PHOTOALBUM);
						}
					})
					.setNegativeButton("\u62cd\u7167", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera writes to /Media/Photo/<32-char id>.jpg. The name is kept
							// in a field because the result handler rebuilds this same path from
							// IMG_SAVE_NAME to find the photo.
							IMG_SAVE_NAME = getUUID() + ".jpg";
							intent.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(getFolderPath(),
											IMG_SAVE_NAME)));
							startActivityForResult(intent, PHOTOGRAPH);
						}
					}).show();
		}
	};

	/**
	 * 选取视频监听
	 */
	private ImageView selectVid;
	/**
	 * Offers three sources: a gallery video (PHOTOALBUM result), the in-app recorder
	 * CameraTranscribeTest, which gets a form snapshot like the chooser screens while this editor
	 * finishes, and the system recorder (VIDEORESULT result).
	 */
	private View.OnClickListener selectVidListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(EditerActivity.this)
					.setTitle("\u83b7\u53d6\u89c6\u9891")
					.setMessage("\u8bf7\u5c3d\u91cf\u4f7f\u7528\u5e94\u7528\u62cd\u6444\uff0c\u6548\u679c\u66f4\u4f73")
					.setPositiveButton("\u672c\u5730\u89c6\u9891", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Uri localUri = Uri.fromFile(new File(""));
							Intent localIntent = new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
									localUri);
							sendBroadcast(localIntent);
							Intent intent = new Intent(
									Intent.ACTION_GET_CONTENT);
							intent.setType("video/*");
							startActivityForResult(intent, PHOTOALBUM);

						}
					})
					.setNeutralButton("\u5e94\u7528\u62cd\u6444", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 选择结束定位
							if (locationClient != null && locationClient.isStarted()) {
								locationClient.stop();
								locationClient = null;
							}
							RSSBean valBean = new RSSBean();
							valBean.setTitle(titleET.getText().toString());
							valBean.setAuthor(autherET.getText().toString());
							valBean.setCatid(Level);
							valBean.setCatname(LevelName);
							valBean.setContent(contentET.getText().toString());
							valBean.setFileid(fileid);
							ArrayList<String> pathlist = new ArrayList<String>();
							for (int i = 0; i < list.size(); i++) {
								String path = list.get(i).getAchsPath();
								pathlist.add(path);
							}
							valBean.setList(pathlist);
							Bundle bundle = new Bundle();
							Intent intent = new Intent(getApplicationContext(),
									CameraTranscribeTest.class);
							bundle.putSerializable("bean", valBean);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						}
					}).setNegativeButton("\u7cfb\u7edf\u62cd\u6444", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
							// Size limit is 750 × 1024 = 768,000 bytes; EXTRA_VIDEO_QUALITY 1 asks
							// the recorder for high quality.
							intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT,
									750 * 1024);
							intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,
									450000);
							intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
							startActivityForResult(intent, VIDEORESULT);
						}
					}).show();
		}
	};

	/**
	 * 草稿箱监听
	 */
	private View.OnClickListener saveDraftsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Runs the same validation, storage check and double packaging as sendData, but with
			// optype "save", and hands the result to SaveDraftServer instead of the upload screen.
			// This editor stays open.
			optype = "save";
			String[] val = getValue();
			for (int i = 0; i < val.length; i++) {
				String field = val[i];
				if (field == null || "".equals(field)) {
					if (i == 0) {
						alert("\u6807\u9898\u4e0d\u80fd\u4e3a\u7a7a");
						return;
					}
					if (i == 1) {
						alert("\u8bf7\u9009\u62e9\u5206\u7c7b");
						return;
					}
					if (i == 3) {
						alert("\u6b63\u6587\u4e0d\u80fd\u4e3a\u7a7a");
						return;
					}
				}
			}
			if (Level != null && !"".equals(Level) && LevelName != null
					&& !"".equals(LevelName)) {
				long totalSize = 0; // 总大小
				for (int i = 0; i < list.size(); i++) {
					String path = list.get(i).getAchsPath();
					if (path.endsWith(".3gp") || path.endsWith(".mp4")) {
						long fileSize = new File(path).length();
						totalSize += fileSize;
					}
				}
				long state = totalSize / 1024 / 1024;
				if (state > getAvailableSize()) {
					Toast.makeText(getApplicationContext(), "\u5269\u4f59\u7a7a\u95f4\u4e0d\u8db3\uff0c\u6253\u5305\u5931\u8d25",
							Toast.LENGTH_LONG).show();
					return;
				} else {
					String[] value = getValue();
					String result = CommonUtil.addCaoGao("", uploadType, uploadpath,
							value[0], value[1], LevelName, value[2], value[3],
							fileid, list);
					String copyresult = CommonUtil.addCaoGao("copy", uploadType,
							uploadpath, value[0], value[1], LevelName, value[2],
							value[3], fileid, list);
					RSSBean bean = new RSSBean();
					bean.setTitle(value[0]);
					bean.setCatid(value[1]);
					bean.setCatname(LevelName);
					bean.setAuthor(value[2]);
					bean.setContent(value[3]);
					ArrayList<String> pathlist = new ArrayList<String>();
					for (int i = 0; i < list.size(); i++) {
						String path = list.get(i).getAchsPath();
						pathlist.add(path);
					}
					bean.setList(pathlist);
					bean.setDataXmlPath(result);
					bean.setUploadtype(optype);
					// The service reads the server address and user id from these static fields,
					// so they are set before startService.
					SaveDraftServer.address = address;
					SaveDraftServer.userid = userid;
					Bundle bundle = new Bundle();
					Intent intent = new Intent(getApplicationContext(),
							SaveDraftServer.class);
					bundle.putSerializable("bean", bean);
					intent.putExtras(bundle);
					intent.putExtra("filePath", copyresult);
					startService(intent);
					// Stays up until SaveReceiver gets the service's result broadcast.
					loadingBar = ProgressDialog.show(EditerActivity.this, null,
							"\u6b63\u5728\u4fdd\u5b58\u2026");
				}
			} else {
				alert("\u8bf7\u9009\u62e9\u5206\u7c7b");
			}
		}
	};
	/**
	 * 草稿箱接收监听
	 * 
	 */
	private class SaveReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {// 根据what对不同消息进行分类处理
			int what = intent.getIntExtra("what", 0);
			switch (what) {
			case 0:
				if (loadingBar.isShowing()) {
					loadingBar.dismiss();
				}
				Toast.makeText(EditerActivity.this, "\u4fdd\u5b58\u5931\u8d25\uff01", Toast.LENGTH_LONG)
						.show();
				break;
			case 1:
				if (loadingBar.isShowing()) {
					loadingBar.dismiss();
				}
				Toast.makeText(EditerActivity.this, "\u4fdd\u5b58\u6210\u529f\uff01", Toast.LENGTH_LONG)
						.show();
				break;
			}
		}
	}

	/**
	 * 发表监听
	 */
	private View.OnClickListener publishListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Marks the operation as a submit before sendData copies optype into the bean.
			optype = "submit";
			sendData();
		}
	};

	/**
	 * Expands or collapses one visible row of the category tree; the position is captured when the
	 * row is bound, and notifyDataSetChanged rebinds rows so positions refresh after each change.
	 */
	private class MyOnImageClickListener implements View.OnClickListener {
		private int position;

		public MyOnImageClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (mPdfOutlinesCount.get(position).isExpanded()) {
				mPdfOutlinesCount.get(position).setExpanded(false);
				PDFOutlineElement pdfOutlineElement = mPdfOutlinesCount
						.get(position);
				ArrayList<PDFOutlineElement> temp = new ArrayList<PDFOutlineElement>();
				// Removes the following rows while they are deeper than the collapsed row, which
				// takes out its whole visible subtree. Example: rows A(0), A1(1), A1a(2), B(0);
				// collapsing A removes A1 and A1a and stops at B.
				for (int i = position + 1; i < mPdfOutlinesCount.size(); i++) {
					if (pdfOutlineElement.getLevel() < mPdfOutlinesCount.get(i)
							.getLevel()) {
						temp.add(mPdfOutlinesCount.get(i));
					} else {
						break;
					}
				}
				mPdfOutlinesCount.removeAll(temp);
				treeViewAdapter.notifyDataSetChanged();

			} else {
				mPdfOutlinesCount.get(position).setExpanded(true);
				int level = mPdfOutlinesCount.get(position).getLevel();

				int nextLevel = level + 1;
				int j = 1;
				// Inserts every node whose parent id equals this row's id directly below it, in
				// XML order, one level deeper and collapsed; j moves the insertion point so the
				// children keep that order.
				for (PDFOutlineElement pdfOutlineElement : mPdfOutlines) {
					if (pdfOutlineElement.getParent().equals(
							mPdfOutlinesCount.get(position).getId())) {
						// 设置level
						pdfOutlineElement.setLevel(nextLevel);
						pdfOutlineElement.setExpanded(false);
						mPdfOutlinesCount.add(position + j, pdfOutlineElement);
						System.out.println("mPdfOutlinesCount  size: "
								+ mPdfOutlinesCount.size());
						j++;
					}
				}
				treeViewAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Renders the category rows from the same list object that MyOnImageClickListener edits, so
	 * changes there show after notifyDataSetChanged.
	 */
	private class TreeViewAdapter extends ArrayAdapter {
		private LayoutInflater mInflater;
		private List<PDFOutlineElement> mfilelist;
		private Bitmap mIconCollapse;
		private Bitmap mIconExpand;

		public TreeViewAdapter(Context context, int textViewResourceId,
				List objects) {
			super(context, textViewResourceId, objects);
			mInflater = LayoutInflater.from(context);
			mfilelist = objects;
			mIconCollapse = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.outline_list_collapse);
			mIconExpand = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.outline_list_expand);
		}

		public int getCount() {
			return mfilelist.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row for each call, ignoring convertView, so no state carries over
			// from a recycled row.
			View v = mInflater.inflate(R.layout.outline, null);
			ViewHolder holder = new ViewHolder();
			holder.text = (TextView) v.findViewById(R.id.text);
			holder.icon = (ImageView) v.findViewById(R.id.icon);
			v.setTag(holder);
			int level = mfilelist.get(position).getLevel();
			// Indents by level: (level + 1) × 25 px, so level 0 gets 25 px and level 2 gets 75 px.
			holder.icon.setPadding((level + 1) * 25,
					holder.icon.getPaddingTop(), 0, holder.icon
							.getPaddingBottom());
			holder.text.setText(mfilelist.get(position).getOutlineTitle());
			// Nodes with children show the collapse icon while closed and the expand icon while
			// open. Leaves keep an invisible icon so it still takes space and their text lines up
			// with siblings.
			if (mfilelist.get(position).isMhasChild()
					&& !mfilelist.get(position).isExpanded()) {
				holder.icon.setImageBitmap(mIconCollapse);

			} else if (mfilelist.get(position).isMhasChild()
					&& mfilelist.get(position).isExpanded()) {
				holder.icon.setImageBitmap(mIconExpand);

			} else if (!mfilelist.get(position).isMhasChild()) {
				holder.icon.setImageBitmap(mIconCollapse);
				holder.icon.setVisibility(View.INVISIBLE);
			}

			holder.icon.setOnClickListener(new MyOnImageClickListener(position));

			return v;
		}

		public class ViewHolder {
			TextView text;
			ImageView icon;
		}
	}

	/*
	 * 返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Follows the back button: leaves at once when title and content are empty, otherwise asks
		// first and stops location before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String[] val = getValue();
			if ((val[0] == null || "".equals(val[0]))
					&& (val[3] == null || "".equals(val[3]))) {
				locationClient.stop();
				finish();
			}else{
				new AlertDialog.Builder(EditerActivity.this)
				.setTitle("\u63d0\u793a")
				.setIcon(R.drawable.log_dia)
				.setMessage("\u60a8\u8fd8\u6ca1\u6709\u53d1\u5e03\u8be5\u6d88\u606f\uff0c\u9000\u51fa\u6570\u636e\u5c06\u4f1a\u88ab\u6e05\u7a7a\u54e6?")
				.setPositiveButton("\u786e\u5b9a",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								locationClient.stop();
								finish();
							}
						}).setNegativeButton("\u53d6\u6d88", null).show();
			}
		}
		return false;
	}

	/*
	 * 点击空白处 隐藏虚拟键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs only for touches that no view consumed, such as taps on empty space; it hides the
		// keyboard for whichever view has focus.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null) {
				if (getCurrentFocus().getWindowToken() != null) {
					imm.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 接收活动结果
	 */
	@SuppressWarnings("deprecation")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从相册或本地选取文件
		if (requestCode == PHOTOALBUM) {
			// Gallery result for both pictures and videos. A cancelled pick returns null data and
			// attaches nothing.
			if (data != null) { // 解决空指针
				Uri originalUri = data.getData(); // 获得文件的uri
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(originalUri, proj, null, null,
						null);
				// A provider without that column or path for the entry attaches nothing.
				String path = CommonUtil.pathOf(cursor, MediaStore.Images.Media.DATA);
				if (path == null) {
					return;
				}
				// File name after the last "/", for example "clip.mp4" from
				// "/sdcard/DCIM/clip.mp4"; only its extension decides the checks below.
				String picName = path
						.substring(path.lastIndexOf("/") + 1);
				listValue = picName;
				listPath = path;
			}
			if (data != null) { // 避免选取时按退格键发生空指针异常
				if (listPath == null || listPath == ""
						|| "".equals(listPath)) {
				} else {
					// A path that CommonUtil.isAttached reports for the current list is not added
					// again.
					if (!CommonUtil.isAttached(list, listPath)) {
						// 判断选择的文件类型是否符合类型
						if (listValue.endsWith(".3gp") // 遍历
								|| listValue.endsWith(".mp4")
								|| listValue.endsWith(".wmv")
								|| listValue.endsWith(".flv")
								|| listValue.endsWith(".rmvb")
								|| listValue.endsWith(".avi")
								|| listValue.endsWith(".ts")) {
							for (int i = 0; i < configList.size(); i++) {
								ConfigBeen fig = configList.get(i);
								if ("video".equals(fig.getMediatype())) {
									boolean issize = checkSize(listPath,
											fig);
									boolean istype = checkType(listPath,
											fig);
									if (issize && istype) {
										AttachsBeen been = new AttachsBeen();
										been.setAchsPath(listPath);
										list.add(been);
										setSelection(list.size() - 1);
										adapater.notifyDataSetChanged();
									}
								}
							}
						} else if (listValue.endsWith(".jpg") // 遍历
								|| listValue.endsWith(".png")
								|| listValue.endsWith(".jpeg")) {
							for (int i = 0; i < configList.size(); i++) {
								ConfigBeen fig = configList.get(i);
								if ("picture"
										.equals(fig.getMediatype())) {
									boolean issize = checkSize(listPath,
											fig);
									boolean istype = checkType(listPath,
											fig);
									if (issize && istype) {
										AttachsBeen been = new AttachsBeen();
										been.setAchsPath(listPath);
										list.add(been);
										setSelection(list.size() - 1);
										adapater.notifyDataSetChanged();
									}
								}
							}
						}
					}
				}
			}
		}
		// 上传图片
		if (requestCode == PHOTOGRAPH) {
			// Camera result: the path is rebuilt from IMG_SAVE_NAME. The media scanner broadcast
			// makes the new photo visible to other apps, and if the camera was cancelled the file
			// does not exist and nothing is attached.
			File picture = new File(getFolderPath(), IMG_SAVE_NAME);
			Uri localUri = Uri.fromFile(picture);// 刷新相册
			Intent localIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
			sendBroadcast(localIntent);
			if (picture.exists()) {
				String path = getFolderPath() + "/" + IMG_SAVE_NAME;
				for (int i = 0; i < configList.size(); i++) {
					ConfigBeen fig = configList.get(i);
					if ("picture".equals(fig.getMediatype())) {
						boolean issize = checkSize(path, fig);
						boolean istype = checkType(path, fig);
						if (issize && istype) {
							AttachsBeen been = new AttachsBeen();
							been.setAchsPath(path);
							list.add(been);
							setSelection(list.size() - 1);
							adapater.notifyDataSetChanged();
						}
					}
				}
			} else {
				System.out
						.println("-----------------    not exists ------------");
			}
		}
		// 上传视频
		if (requestCode == VIDEORESULT) {
			// System recorder result: the recording is moved into /Media/Video and the new path is
			// checked against the video config entries like a gallery pick.
			if (data != null) {
				Uri originalUri = data.getData(); // 获得视频的uri
				String path = "";
				if (originalUri != null) {
					String[] proj = { MediaStore.Video.Media.DATA };
					System.out.println("originalUri:" + originalUri + ",proj:" + proj);
					Cursor cursor = managedQuery(originalUri, proj, null, null,
							null);
					path = CommonUtil.pathOf(cursor, MediaStore.Images.Media.DATA);
					if (path == null) {
						return;
					}
					System.out.println("path :  " + path);
					// A fresh 32-character id per recording, so copies never overwrite one
					// another.
					String VID_SAVE_NAME =  getUUID() + ".mp4"; 
					String newPath = getFlVideoPath() + "/" + VID_SAVE_NAME;
					// The recording is copied to /Media/Video/<32-char id>.mp4 and the original is
					// deleted only after the copy succeeded. It is attached only if both steps
					// report success.
					boolean copycond = copyFile(path, newPath);
					boolean delcond = copycond && delFile1(path);
					if (copycond && delcond) {
						File videoture = new File(newPath);
						Uri localvideoUri = Uri.fromFile(videoture);// 刷新相册
						Intent localIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								localvideoUri);
						this.sendBroadcast(localIntent);
						// Attaches the moved file once per video config entry whose size and type
						// checks pass.
						if (videoture.exists()) {
							for (int i = 0; i < configList.size(); i++) {
								ConfigBeen fig = configList.get(i);
								if ("video".equals(fig.getMediatype())) {
									boolean issize = checkSize(newPath, fig);
									boolean istype = checkType(newPath, fig);
									if (issize && istype) {
										AttachsBeen been = new AttachsBeen();
										been.setAchsPath(newPath);
										list.add(been);
										setSelection(list.size() - 1);
										adapater.notifyDataSetChanged();
									}
								}
							}
						} else {
							System.out.println("\u8be5\u6587\u4ef6\u4e0d\u5b58\u5728");
						}
					}

				}
			}
		}
	}

	/**
	 * 验证文件类型和大小
	 */
	private boolean checkSize(String path, ConfigBeen fig) {
		boolean result = true;
		File file = new File(path);
		int length = (int) file.length();
		int size = length / 1024 / 1024;
		String maxsize = fig.getMaxfilesize();
		String filemax = maxsize.substring(0, maxsize.length() - 1);
		int filemaxsize = Integer.parseInt(filemax);
		if (size > filemaxsize) {
			Toast.makeText(
					this,
					file.getName() + "\u5927\u5c0f\u8d85\u8fc7\u4e86" + filemax + "M",
					Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}
	/**
	 * Takes the text after the last dot as the type, for example "jpg" from "/Media/Photo/a.jpg",
	 * and looks for an exact, case-sensitive match in allowtype split on ";", for example
	 * "jpg;png". The path must contain a dot, otherwise substring(-1) throws.
	 */
	private boolean checkType(String path, ConfigBeen fig) {
		boolean result = true;
		System.out.println("path: " + path);
		File file = new File(path);
		String suffix = path.substring(path.lastIndexOf("."));
		String type = suffix.substring(1, suffix.length());
		String[] types = fig.getAllowtype().split(";");
		boolean iscon = contains(types, type);
		if (!iscon) {
			Toast.makeText(this, file.getName() + "\u4e0d\u7b26\u5408\u4e0a\u4f20\u9644\u4ef6\u7c7b\u578b",
					Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}

	/**
	 * [验证字符串是否在一个字符串数组中]
	 * 
	 * @param stringArray
	 *            字符串数据
	 * @param source
	 *            需要验证的字符串
	 * @return 是否包含
	 */
	public static boolean contains(String[] stringArray, String source) {
		// 转换为list
		List<String> tempList = Arrays.asList(stringArray);
		// 利用list的包含方法,进行判断
		return tempList.contains(source);
	}

	/**
	 * 复制单个文件
	 * 
	 * @param oldPath
	 *            String 原文件路径 如：c:/fqf.txt
	 * @param newPath
	 *            String 复制后路径 如：f:/fqf.txt
	 * @return boolean
	 */
	public static boolean copyFile(String oldPath, String newPath) {
		// Copies in 1 KB chunks. Nothing is written, and false is returned, when the source does
		// not exist.
		copyfilestate = false;
		try {
			System.out.println("oldPath:" + oldPath);
			System.out.println("newPath:" + newPath);
			File oldfile = new File(oldPath);
			if (oldfile.exists()) { // 文件存在时
				// Both streams are closed by try-with-resources even if a read or write fails; an
				// existing file at newPath is overwritten. Any exception is caught and reported as
				// false.
				try (InputStream inStream = new FileInputStream(oldPath); // 读入原文件
						FileOutputStream fs = new FileOutputStream(newPath)) {
					byte[] buffer = new byte[1024];
					int byteread = 0;
					while ((byteread = inStream.read(buffer)) != -1) {
						fs.write(buffer, 0, byteread);
					}
				}
				copyfilestate = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			copyfilestate = false;
		}
		return copyfilestate;
	}

	static boolean delfilestate;

	/**
	 * 删除新生成的临时文件
	 * 
	 * @param filePath
	 *            String 文件路径 如：f:/fqf.txt
	 * @return boolean
	 */
	public static boolean delFile1(String filePath) {
		try {
			File myDelFile = new File(filePath);
			myDelFile.delete();
			delfilestate = true;
		} catch (Exception e) {
			System.out.println("\u5220\u9664\u6587\u4ef6\u64cd\u4f5c\u51fa\u9519");
			e.printStackTrace();
			delfilestate = false;
		}
		return delfilestate;
	}

	/**
	 * 显示提示消息
	 * 
	 * @param str
	 */
	public void DisplayToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 220);
		toast.show();
	}

	/**
	 * 获取照片存放路径
	 * 
	 * @return
	 */
	public String getFolderPath() {
		// Creates the folder on first use. File.getPath drops the trailing slash, so callers add
		// "/" themselves, as the camera result branch does.
		String path = Environment.getExternalStorageDirectory() + "/Media/Photo/";
		File filePath = new File(path);
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		return filePath.getPath();
	}

	/**
	 * 获取mp4存放路径
	 * 
	 * @return
	 */
	public String getFlVideoPath() {
		String path = Environment.getExternalStorageDirectory() + "/Media/Video/";
		File filePath = new File(path);
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		return filePath.getPath();
	}

	/**
	 * 获取一个固定长度的ID
	 * 
	 * @return
	 */
	public static String getUUID() {
		// Drops the four hyphens from the 36-character UUID, keeping 8 + 4 + 4 + 4 + 12 = 32 hex
		// characters.
		String uuidText = UUID.randomUUID().toString();
		StringBuilder builder = new StringBuilder();
		builder.append(uuidText.substring(0, 8));// 238b4fd8-30b5-4399-868c-d07c731957a3
		builder.append(uuidText.substring(9, 13));
		builder.append(uuidText.substring(14, 18));
		builder.append(uuidText.substring(19, 23));
		builder.append(uuidText.substring(24));
		return builder.toString();
	}

	 /**
     * 屏幕方向监听：横屏和竖屏
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * Tapped row index read by the delete dialog's listener; static, so it is shared by every
     * instance of this activity.
     */
    public static int delNum = 0;
    /**
	 * 点击附件，显示删除对话框，确定则删除此文件
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		delNum = position;
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					final AttachsBeen been = list.get(delNum);
					String path = been.getAchsPath();
					// Paths containing "http" are attachments already on the server. They are
					// deleted remotely, on a worker thread, with a type code of 0 text, 1 picture,
					// 2 video, 3 audio, and removed from the list only when the reply status is "1".
					if (path.contains("http")) {
						final String achid = been.getAchID();
						String type = null;
						System.out.println("\u9644\u4ef6ID\uff1a " + achid);
						if ("text".equals(uploadType)) {
							type = "0";
						} else if ("picture".equals(uploadType)) {
							type = "1";
						} else if ("video".equals(uploadType)) {
							type = "2";
						} else if ("audio".equals(uploadType)) {
							type = "3";
						}
						final String mediatype = type;
						new Thread(new Runnable() {
							public void run() {
								final String result = RequestManage.deleteAttrFile(address,"/PhoneServlet?method=deleteattach&", mediatype, achid);
								System.out.println(" ---------- reult: " + result);
								runOnUiThread(new Runnable() {
									public void run() {
										try {
											JSONObject obj = new JSONObject(result);
											String status = obj.getString("status");
											if ("1".equals(status)) {
												// Removes by object rather than by index because the
												// list may change while the server request is
												// running.
												list.remove(been);
												adapater.notifyDataSetChanged();
												Toast.makeText(EditerActivity.this, "\u5df2\u5220\u9664", Toast.LENGTH_LONG).show();
											}else if ("2".equals(status)) {
												Toast.makeText(EditerActivity.this, "\u5220\u9664,\u5931\u8d25", Toast.LENGTH_LONG).show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
											Toast.makeText(EditerActivity.this, "\u5220\u9664,\u5931\u8d25", Toast.LENGTH_LONG).show();
										}
									}
								});
							}
						}).start();
					}else{
						File file = new File(path);
						if (file.exists()) {
							file.delete();
						} else {
							Toast.makeText(EditerActivity.this, "\u6587\u4ef6\u4e0d\u5b58\u5728",
									Toast.LENGTH_LONG).show();
						}
						// Removes by the tapped index, because here the dialog, disk delete and
						// removal all run on the UI thread with no chance for the list to change
						// in between.
						list.remove(delNum);
						adapater.notifyDataSetChanged();
					}
				}
			}
		};
		String[] menu = { "\u5220\u9664", "\u53d6\u6d88" };
		new AlertDialog.Builder(this).setTitle("\u64cd\u4f5c").setItems(menu, listener)
				.show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera may outlive this screen; its result is read under the same name.
		outState.putString("IMG_SAVE_NAME", IMG_SAVE_NAME);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate; the location updates end with the screen.
		unregisterReceiver(saveReceiver);
		// selectdocListener and the other chooser listeners may already have stopped the client
		// and set the field to null.
		if (locationClient != null) {
			locationClient.stop();
		}
		super.onDestroy();
	}
}
