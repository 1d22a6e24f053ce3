/*
 * Lets the user compose a mixed post (title, author, body, a category and a list of attached
 * files), then either save it as a draft through SaveDraftServer or hand it to
 * FileUpManagerActivity for upload. Attachments from the gallery and the camera arrive in
 * onActivityResult, are checked against the size and type rules of the matching media type in
 * configList, and are added to `list`, which backs the PacketAdapater rows. Documents, audio and
 * in-app video capture are handed to other activities: the form is packed into an RSSBean sent as
 * "bean" with type "Mix", and this screen finishes, so onCreate restores the form from a "bean" or
 * "filebeen" extra when one is given. The category popup builds an expandable tree from an XML
 * file, and the chosen id and name are kept in the "MixLevelName" preferences for the next visit.
 * A location client started in onCreate keeps locationText current, and the location button puts
 * it into the body once.
 */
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class MixedActivity extends ListActivity {

	private EditText titleET, autherET,contentET; // 标题、作者、正文
	private ImageButton back;
	private Button classifiBtn;
	private ImageView select, location, saveDrafts, publish; // 素材、地址、保存草稿、发布
	private LocationClient locationClient;
	/**
	 * Rebuilt on each location fix and turned into locationText.
	 */
	private StringBuffer buffer;
	private InputMethodManager imm;// 隐藏键盘
	private PopupWindow selectWindow;
	private ProgressDialog loadingBar;
	private SaveReceiver saveReceiver;
	private String userid, address;
	private PacketAdapater adapater;
	private SubDraftsFileBeen fileBeen;
	private RSSBean bean;
	private Bundle bundle;
	/**
	 * File name and full path of the last gallery pick. The name is used only for the extension
	 * test, and the path is what gets attached.
	 */
	private String listValue = "";
	private String listPath = "";
	/**
	 * Category id and name. findView loads them from preferences, a passed bean may replace them,
	 * and a tree selection replaces them again. Save and publish refuse to run while either one is
	 * null or empty.
	 */
	private String Level = null;
	private String LevelName = null;
	/**
	 * Attachment list shown by the adapter. onCreate may replace it with the draft's list, which
	 * is why the adapter is only built after both extras have been read.
	 */
	private ArrayList<AttachsBeen> list = new ArrayList<AttachsBeen>();
	private String PREFERENCES_AUTH = "MEDIAAUTHER";
	private String locationText = null;
	/**
	 * Base folder given to CommonUtil.addCaoGao for the draft files.
	 */
	private String uploadpath; // 自定义xml读路径，草稿箱件读写路径
	private String uploadType = ""; // 栏目类型
	/**
	 * Request codes for onActivityResult. Picking a local video also uses PHOTOALBUM, so video
	 * picks go through the gallery branch.
	 */
	private static final int PHOTOALBUM = 0;
	private static final int PHOTOGRAPH = 1; // 拍照
	private static final int VIDEORESULT = 2;// 录像
	/**
	 * Name of the photo the camera was asked to write. It must survive until the PHOTOGRAPH result
	 * arrives, so it is also kept in the instance state.
	 */
	private String IMG_SAVE_NAME;
	public static final int SECOND_PIC = 1;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int PHOTORESULT = 4;// 结果
	/**
	 * Hold the last result of copyFile and delFile1. They are static, so every instance shares
	 * them.
	 */
	static boolean copyfilestate = false;
	static boolean delfilestate = false;

	/**
	 * Each entry names a media type ("video" or "picture"), a maximum size written as digits
	 * followed by one unit character, and the allowed extensions separated by ";".
	 */
	private List<ConfigBeen> configList; // 附件大小类型配置
	private PopupWindow popupWindow;
	String optype = "";
	public static int delNum = 0;

	private TreeViewAdapter treeViewAdapter = null;
	/**
	 * All category nodes read from the XML, and the rows currently visible in the tree (the roots
	 * plus any expanded children).
	 */
	private ArrayList<PDFOutlineElement> mPdfOutlines;
	private ArrayList<PDFOutlineElement> mPdfOutlinesCount;
	PDFOutlineElement element;

	/**
	 * Kept as "-1" unless a passed bean or draft supplies a file id. It is handed on with every
	 * snapshot and save.
	 */
	private String fileid = "-1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mixed);
		// Restores the pending camera file name when the activity is recreated while the camera is
		// open.
		if (savedInstanceState != null) {
			IMG_SAVE_NAME = savedInstanceState.getString("IMG_SAVE_NAME");
		}
		uploadType = "mixed";
		File sdcardDir = Environment.getExternalStorageDirectory();
		uploadpath = sdcardDir.getAbsolutePath() + "/Media/uploading/";
		Auther auther = (Auther) getApplicationContext();
		userid = auther.getUserid();
		configList = auther.getList();
		// Server address from the "IP" preferences. It is only handed to SaveDraftServer when a
		// draft is saved.
		SharedPreferences sp = getSharedPreferences("IP", MODE_PRIVATE);
		address = sp.getString("address", "");
		// Receives the save results from the draft service. onDestroy unregisters it.
		this.saveReceiver = new SaveReceiver();
		IntentFilter sFilter = new IntentFilter();
		sFilter.addAction("com.garvavia.medit.min.act.SavarReceiver");
		registerReceiver(this.saveReceiver, sFilter);
		// The views must exist and hold their preference defaults before a passed bean overwrites
		// them below. baiDuApi must create the location client before start() is called.
		findView();
		baiDuApi();
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		locationClient.start();
		// A local bundle that hides the field of the same name.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A bean comes from a screen this activity handed off to. Its attachment paths are
			// rebuilt into AttachsBeen entries and appended to the list.
			bean = (RSSBean) bundle.get("bean");
			if (bean != null) {
				titleET.setText(bean.getTitle());
				autherET.setText(bean.getAuthor());
				contentET.setText(bean.getContent());
				classifiBtn.setText(bean.getCatname());
				LevelName = bean.getCatname();
				Level = bean.getCatid();
				fileid = bean.getFileid();
				if (bean.getList() != null) {
					for (int i = 0; i < bean.getList().size(); i++) {
						String path = bean.getList().get(i);
						AttachsBeen been = new AttachsBeen();
						been.setAchsPath(path);
						list.add(been);
					}
				}
			}
		}

		// A draft bean is applied after "bean", so when both are present the draft's values win. A
		// non-null draft list replaces the whole attachment list, including entries added from
		// "bean".
		if (bundle != null) {
			fileBeen = (SubDraftsFileBeen) bundle.get("filebeen");
			if (fileBeen != null) {
				titleET.setText(fileBeen.getTitle());
				autherET.setText(fileBeen.getAuther());
				contentET.setText(fileBeen.getCount());
				classifiBtn.setText(fileBeen.getLevelName());
				LevelName = fileBeen.getLevelName();
				Level = fileBeen.getLevel();
				fileid=fileBeen.getFileid();
				if (fileBeen.getList() != null) {
					list = fileBeen.getList();
				}
			}
		}
		adapater = new PacketAdapater(this, list);
		setListAdapter(adapater);
		// Registers the attachment list for a long-press context menu.
		this.registerForContextMenu(getListView());
		adapater.notifyDataSetChanged();
	}

	// 查找界面显示的控件
	private void findView() {
		titleET = (EditText) findViewById(R.id.mixed_title);
		autherET = (EditText) this.findViewById(R.id.mixed_author);
		contentET= (EditText) this.findViewById(R.id.mixed_count);
		// Pre-fills the author with the stored user name. A passed bean replaces it later in
		// onCreate.
		SharedPreferences preferences = getSharedPreferences(PREFERENCES_AUTH,
				MODE_PRIVATE);
		String name = preferences.getString("username", "");
		autherET.setText(name);
		back = (ImageButton) this.findViewById(R.id.mixed_back);
		back.setOnClickListener(backClickListener);
		classifiBtn = (Button) this.findViewById(R.id.mixed_type);
		classifiBtn.setOnClickListener(classClickListener);
		// Restores the last category picked in the tree. On a first run both values are empty
		// strings, so save and publish ask for a category.
		SharedPreferences lnamePreference = getSharedPreferences("MixLevelName",
				MODE_PRIVATE);
		String levelname = lnamePreference.getString("Lename", "");
		String LeID = lnamePreference.getString("LeID", "");
		LevelName = levelname;
		Level = LeID;
		classifiBtn.setText(levelname);
		select = (ImageView) this.findViewById(R.id.mixed_select);
		select.setOnClickListener(selectClickListener);
		location = (ImageView) this.findViewById(R.id.mixed_location);
		location.setOnClickListener(locationClickListener);
		saveDrafts = (ImageView) this.findViewById(R.id.mixed_savedra);
		saveDrafts.setOnClickListener(saveClickListener);
		publish = (ImageView) this.findViewById(R.id.mixed_publish);
		publish.setOnClickListener(publishClickListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Asks for confirmation only when the title (index 0) or the body (index 3) has text. An
		// empty form closes at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String[] val = getValue();
			if ((val[0] != null && !"".equals(val[0]))
					|| (val[3] != null && !"".equals(val[3]))) {
				new AlertDialog.Builder(MixedActivity.this)
						.setTitle("提示")
						.setIcon(R.drawable.log_dia)
						.setMessage("您还没有发布该消息，退出数据将会被清空哦?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
										locationClient.stop();
										MixedActivity.this.finish();
									}
								}).setNegativeButton("取消", null).show();
			} else {
				locationClient.stop();
				MixedActivity.this.finish();
			}

		}
		// Returns false without calling super for every key, so Back closes the screen only
		// through the finish calls above.
		return false;
	}

	private OnClickListener selectClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Builds the attachment-type popup on each click. The background drawable together
			// with the outside-touchable and focusable flags lets a touch outside the popup
			// dismiss it.
			View popuwin = LayoutInflater.from(MixedActivity.this).inflate(
					R.layout.populewindow, null);
			selectWindow = new PopupWindow(popuwin,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
			selectWindow.setOutsideTouchable(true);
			selectWindow.setFocusable(true);
			selectWindow.setBackgroundDrawable(new BitmapDrawable());
			selectWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			Button selectPoc = (Button) popuwin
					.findViewById(R.id.btn_select_doc);
			selectPoc.setOnClickListener(selectdocListener);
			Button selectPic = (Button) popuwin
					.findViewById(R.id.btn_select_pic);
			selectPic.setOnClickListener(selectPicListener);
			Button selectVideo = (Button) popuwin
					.findViewById(R.id.btn_select_video);
			selectVideo.setOnClickListener(selectVidListener);
			Button selectAudio = (Button) popuwin
					.findViewById(R.id.btn_select_audio);
			selectAudio.setOnClickListener(selectAudioListener);
			Button canBtn = (Button) popuwin
					.findViewById(R.id.btn_select_cancel);
			canBtn.setOnClickListener(canClickListener);
		}
	};

	private OnClickListener canClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (MixedActivity.this.selectWindow != null) {
				MixedActivity.this.selectWindow.dismiss();
			}
		}
	};

	private OnClickListener selectdocListener = new OnClickListener() {
		public void onClick(View v) {
			MixedActivity.this.selectWindow.dismiss();
			// The location client is stopped and cleared because this screen finishes right after
			// the handoff.
			if (locationClient != null && locationClient.isStarted()) {
				locationClient.stop();
				locationClient = null;
			}
			// Snapshot of the current form, including every attachment path. It is the only way
			// the entered data survives, because this activity finishes.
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
			intent.putExtra("type", "Mix");
			startActivity(intent);
			MixedActivity.this.finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Serves both the image pick and the local video pick. The result code is not checked, so
		// a cancelled pick is skipped only when the returned data is null.
		if (requestCode == PHOTOALBUM) {
			if (data != null) {
				Uri originalUri = data.getData(); // 获得图片的Uri
				String[] proj ={MediaStore.Images.Media.DATA};
				Cursor cursor = managedQuery(originalUri,proj,null,null,null);
				// A provider without that column or path for the entry attaches nothing.
				String path = CommonUtil.pathOf(cursor, MediaStore.Images.Media.DATA);
				if (path == null) {
					return;
				}
				// Takes the text after the last "/". For "/sdcard/DCIM/a.jpg" that is "a.jpg",
				// which picks the branch below.
				String picName = path.substring(path.lastIndexOf("/") + 1);
				listValue = picName;
				listPath = path;
			}
			if (data != null && !"".equals(listPath) && listPath != null) {

				if(listPath==null||listPath==""){
					return;
				}
				// A path already in the list is ignored, so picking the same file twice adds one
				// row.
				if (CommonUtil.isAttached(list, listPath)) {
					return;
				}
				
				// The extension match is case-sensitive. "clip.MP4" or "a.JPG" fits neither branch
				// and is dropped without a message.
				if (listValue.endsWith(".3gp") || listValue.endsWith(".mp4")
						|| listValue.endsWith(".wmv")
						|| listValue.endsWith(".flv")
						|| listValue.endsWith(".rmvb")
						|| listValue.endsWith(".avi")
						|| listValue.endsWith(".ts")) {
					// One row is added for each "video" config entry the file passes. A failed
					// check shows its own toast from checkSize or checkType.
					for (int i = 0; i < configList.size(); i++) {
						ConfigBeen fig = configList.get(i);
						if ("video".equals(fig.getMediatype())) {
							boolean issize = checkSize(listPath, fig); // 文件大小判断
							boolean istype = checkType(listPath, fig); // 文件附件类型判断
							if (issize && istype) {
								AttachsBeen been = new AttachsBeen();
								been.setAchsPath(listPath);
								list.add(been);
								// Scrolls to the row just added.
								MixedActivity.this.setSelection(list.size() - 1);
								adapater.notifyDataSetChanged();
							}

						}
					}
				} else if (listValue.endsWith(".jpg")
						|| listValue.endsWith(".png")
						|| listValue.endsWith(".jpeg")) {
					for (int i = 0; i < configList.size(); i++) {
						ConfigBeen fig = configList.get(i);
						if ("picture".equals(fig.getMediatype())) {
							boolean issize = checkSize(listPath, fig); // 文件大小判断
							boolean istype = checkType(listPath, fig); // 文件附件类型判断
							if (issize && istype) {
								AttachsBeen been = new AttachsBeen();
								been.setAchsPath(listPath);
								list.add(been);
								MixedActivity.this.setSelection(list.size() - 1);
								adapater.notifyDataSetChanged();
							}
						}
					}
				}
			}
		}

		// The camera wrote to the file named in IMG_SAVE_NAME, because EXTRA_OUTPUT was set, so
		// the returned intent is not read. The scan broadcast makes the new photo visible to the
		// gallery.
		if (requestCode == PHOTOGRAPH) {
			File picture = new File(getFolderPath(),IMG_SAVE_NAME);
			Uri localUri = Uri.fromFile(picture);
			Intent localIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
			MixedActivity.this.sendBroadcast(localIntent);
			// When the capture was cancelled no file exists and nothing is attached.
			if (picture.exists()) {
				// getFolderPath returns the path without a trailing slash, so the separator is
				// added here.
				String path = getFolderPath() + "/" + IMG_SAVE_NAME;
				for (int i = 0; i < configList.size(); i++) {
					ConfigBeen fig = configList.get(i);
					if ("picture".equals(fig.getMediatype())) {
						boolean issize = checkSize(path, fig); // 文件大小判断
						boolean istype = checkType(path, fig); // 文件附件类型判断
						if (issize && istype) {
							AttachsBeen been = new AttachsBeen();
							been.setAchsPath(path);
							list.add(been);
							MixedActivity.this.setSelection(list.size() - 1);
							adapater.notifyDataSetChanged();
						}
					}
				}
			} else {
				System.out.println("-----------------    not exists ------------");
			}
		}

		// Result of the system video capture. Its file is moved into Media/Video before it is
		// checked.
		if (requestCode == VIDEORESULT) {

			if (data != null) {
				Uri originalUri = data.getData(); // 获得视频的Uri
				if (originalUri != null) {
					String[] proj = { MediaStore.Video.Media.DATA };
					System.out.println("originalUri:" + originalUri + ",proj:"
							+ proj);
					Cursor cursor = managedQuery(originalUri, proj, null, null,
							null);
					String path = CommonUtil.pathOf(cursor, MediaStore.Video.Media.DATA);
					if (path == null) {
						return;
					}
					System.out.println("path :  " + path);
					// The new name is the UUID without hyphens plus ".mp4", whatever the original
					// extension was.
					String VID_SAVE_NAME = getUUID()+".mp4";
					String newPath = getFlVideoPath() + "/" + VID_SAVE_NAME;
					// The picked video is copied into Media/Video under a new UUID name, and the
					// original is deleted once the copy succeeded. The attachment is added only if
					// both steps report success.
					boolean copycond = copyFile(path, newPath);
					boolean delcond = copycond && delFile1(path);
					if (copycond && delcond) {
						File videoture = new File(newPath);
						Uri localvideoUri = Uri.fromFile(videoture);
						Intent localIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								localvideoUri);
						MixedActivity.this.sendBroadcast(localIntent);

						// The size and type checks run on the copy, whose ".mp4" extension decides
						// the type check.
						if (videoture.exists()) {
							for (int i = 0; i < configList.size(); i++) {
								ConfigBeen fig = configList.get(i);
								if ("video".equals(fig.getMediatype())) {
									boolean issize = checkSize(newPath, fig); // 文件大小判断
									boolean istype = checkType(newPath, fig); // 文件附件类型判断
									if (issize && istype) {
										AttachsBeen been = new AttachsBeen();
										been.setAchsPath(newPath);
										list.add(been);
										MixedActivity.this.setSelection(list
												.size() - 1);
										adapater.notifyDataSetChanged();
									}

								}
							}
						} else {
							System.out.println("该文件不存在");
						}
					}
				}
			}

		}
	}

	/**
	 * Field order is title, category id, author, body. Callers rely on these indexes: 0 title, 1
	 * category, 2 author, 3 body.
	 */
	public String[] getValue() {
		String title = titleET.getText().toString();
		String type = Level;
		String author = autherET.getText().toString();
		String text = contentET.getText().toString();
		String[] ss = { title, type, author, text, };
		return ss;
	}

	/**
	 * Both sizes are compared in whole megabytes and the file size is rounded down. A 5.9 MB file
	 * gives 5; a limit of "5M" becomes "5", and 5 > 5 is false, so the file is accepted. Files
	 * under limit + 1 MB therefore pass.
	 */
	private boolean checkSize(String path, ConfigBeen fig) {
		boolean result = true;
		File file = new File(path);
		int length = (int) file.length();
		int size = length / 1024 / 1024;
		String maxsize = fig.getMaxfilesize();
		// Drops the last character (the unit) of the configured size. The rest must parse as an
		// integer.
		String filemax = maxsize.substring(0, maxsize.length() - 1);
		int filemaxsize = Integer.parseInt(filemax);
		if (size > filemaxsize) {
			Toast.makeText(MixedActivity.this,
					file.getName() + "大小超过了" + filemax + "M", Toast.LENGTH_LONG)
					.show();
			result = false;
		}
		return result;
	}

	/**
	 * The extension after the last "." is compared exactly with the configured list. For
	 * "/x/a.jpg" and "jpg;png" the type "jpg" matches, while "JPG" would not. Every caller here
	 * passes a path with an extension.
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
			Toast.makeText(MixedActivity.this,
					file.getName() + "不符合上传附件类型", Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}

	/**
	 * Free space on external storage: available blocks times block size, in whole MB. The save and
	 * publish checks compare against this value.
	 */
	public long getAvailableSize() {
		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();

		return (availableBlocks * blockSize) / 1024 / 1024; // 单位MB
	}

	/**
	 * Exact, case-sensitive element match.
	 */
	public static boolean contains(String[] stringArray, String source) {
		List<String> tempList = Arrays.asList(stringArray);
		return tempList.contains(source);
	}

	/**
	 * Copies in 1 KB chunks. try-with-resources closes both streams, even when the copy throws. If
	 * newPath's folder does not exist, the stream throws and the result is false; getFlVideoPath
	 * creates that folder before callers build newPath.
	 */
	public static boolean copyFile(String oldPath, String newPath) {
		// false unless this copy succeeds, also when the source does not exist.
		copyfilestate = false;
		try {
			System.out.println("oldPath:" + oldPath);
			System.out.println("newPath:" + newPath);
			int byteread = 0; // 读取的字节数
			File oldfile = new File(oldPath);
			if (oldfile.exists()) { // 文件存在时
				try (InputStream inStream = new FileInputStream(oldPath); // 读入原文件
						FileOutputStream fs = new FileOutputStream(newPath)) { // 写入新的路径
					byte[] buffer = new byte[1024];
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

	/**
	 * Returns true whenever File.delete() does not throw. Its boolean result is not consulted.
	 */
	public static boolean delFile1(String filePath) {
		try {
			File myDelFile = new File(filePath);
			myDelFile.delete();
			delfilestate = true;
		} catch (Exception e) {
			System.out.println("删除文件操作出错");
			e.printStackTrace();
			delfilestate = false;
		}
		return delfilestate;
	}

	/**
	 * Strips the four hyphens from the 36-character UUID text, leaving 32 hex characters. For
	 * example, "0f8fad5b-d9cb-469f-a165-70867728950e" becomes "0f8fad5bd9cb469fa16570867728950e".
	 */
	public static String getUUID() {
		String s = UUID.randomUUID().toString();
		return s.substring(0, 8) + s.substring(9, 13) + s.substring(14, 18)
				+ s.substring(19, 23) + s.substring(24);
	}

	/**
	 * Both buttons only dismiss the dialog. It serves as a blocking message for the validation in
	 * save and publish.
	 */
	public void alert(String message) {
		AlertDialog.Builder dialog2 = new AlertDialog.Builder(this);
		dialog2.setTitle(message);
		dialog2.setIcon(android.R.drawable.ic_dialog_info);
		dialog2.setNeutralButton("确定", null);
		dialog2.setNegativeButton("取消", null);
		dialog2.show();
	}

	private OnClickListener selectPicListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			MixedActivity.this.selectWindow.dismiss();
			new AlertDialog.Builder(MixedActivity.this).setTitle("获取图片")
					.setPositiveButton("相册", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// 发送媒体扫描广播
							Uri localUri = Uri.fromFile(new File(""));    
							Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);    
							MixedActivity.this.sendBroadcast(localIntent);
							
							// The picked image returns with request code PHOTOALBUM and is matched
							// by its extension in onActivityResult.
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
							intent.setType(IMAGE_UNSPECIFIED); // 查看类型
							MixedActivity.this.startActivityForResult(intent,
									PHOTOALBUM);
						}
					})
					.setNegativeButton("拍照",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);

									// A fresh name for each capture keeps earlier photos from
									// being overwritten. The field must still hold this name when
									// the PHOTOGRAPH result arrives.
									IMG_SAVE_NAME = getUUID() + ".jpg";
									 
									// The camera writes straight into Media/Photo under the new
									// name, and the PHOTOGRAPH branch reopens the same path.
									intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getFolderPath(),IMG_SAVE_NAME)));
									MixedActivity.this.startActivityForResult(
											intent, PHOTOGRAPH);
								}
							}).show();

		}
	};

	private OnClickListener selectVidListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			MixedActivity.this.selectWindow.dismiss();
			new AlertDialog.Builder(MixedActivity.this).setTitle("获取视频")
					.setMessage("请尽量使用应用拍摄，效果更佳")
					.setPositiveButton("本地视频", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// 发送媒体扫描广播
							Uri localUri = Uri.fromFile(new File(""));    
							Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);    
							MixedActivity.this.sendBroadcast(localIntent);
							
							// Uses the image-pick request code, so the result takes the gallery
							// branch and must have one of the video extensions listed there.
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
							intent.setType("video/*"); // 查看类型
							MixedActivity.this.startActivityForResult(intent,
									PHOTOALBUM);
						}
					}).setNeutralButton("应用拍摄", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Same handoff as the document chooser, but to the in-app recorder.
							// This screen finishes and its form travels in the bean.
							if (locationClient != null && locationClient.isStarted()) {
								locationClient.stop();
								locationClient=null;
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
							intent.putExtra("type", "Mix");
							startActivity(intent);
							MixedActivity.this.finish();
						}
					})
					.setNegativeButton("系统拍摄",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									Intent intent = new Intent(
											MediaStore.ACTION_VIDEO_CAPTURE);
									// Asks the system recorder to stop at 750 × 1024 = 768,000
									// bytes. Quality 1 requests the high-quality setting.
									intent.putExtra(
											MediaStore.EXTRA_SIZE_LIMIT, 750 * 1024); // 限制大小
									// 限制时长
									intent.putExtra(
											MediaStore.EXTRA_DURATION_LIMIT,
											450000);
									intent.putExtra(
											MediaStore.EXTRA_VIDEO_QUALITY, 1);
									MixedActivity.this.startActivityForResult(
											intent, VIDEORESULT);
								}
							}).show();
		}
	};

	/**
	 * Creates Media/Photo on first use. getPath drops the trailing slash, so callers add "/"
	 * before a file name.
	 */
	public String getFolderPath() {
		String path = Environment.getExternalStorageDirectory()+"/Media/Photo/";
		File filePath = new File(path);
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		return filePath.getPath();
	}

	/**
	 * Same as getFolderPath, for Media/Video, where picked system recordings are moved.
	 */
	public String getFlVideoPath() {
		String path = Environment.getExternalStorageDirectory()+"/Media/Video/";
		File filePath = new File(path);
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		return filePath.getPath();
	}

	/**
	 * Same snapshot-and-finish handoff as the document chooser, to the audio chooser.
	 */
	private OnClickListener selectAudioListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			MixedActivity.this.selectWindow.dismiss();
			if (locationClient != null && locationClient.isStarted()) {
				locationClient.stop();
				locationClient=null;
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
			intent.putExtra("type", "Mix");
			startActivity(intent);
			MixedActivity.this.finish();
		}
	};

	private OnClickListener publishClickListener = new OnClickListener() {// 发布
		@Override
		public void onClick(View v) {
			// Stored in the bean's upload type so the next screen knows the post is a submission
			// and not a draft.
			optype = "submit";
			String[] val = getValue();
			// Only the title, category and body are required. An empty author (index 2) passes.
			for (int i = 0; i < val.length; i++) {
				if (val[i] == null || "".equals(val[i])) {
					if (i == 0) {
						alert("标题不能为空");
						return;
					} else if (i == 1) {
						alert("请选择分类");
						return;
					} else if (i == 3) {
						alert("正文不能为空");
						return;
					}
				}
			}

			// Also requires the category name. The loop above checks only the id.
			if (Level == null || "".equals(Level) || LevelName == null
					|| "".equals(LevelName)) {
				alert("请选择分类");
				return;
			}

			// Only .3gp and .mp4 attachments count toward the space check. For example, two 300 MB
			// videos total 600 MB, and with 500 MB free the publish stops with a toast.
			long totalSize = 0;
			for (int i = 0; i < list.size(); i++) {
				String path = list.get(i).getAchsPath();
				if (path.endsWith(".3gp") || path.endsWith(".mp4")) {
					File video = new File(path);
					long fileSize = video.length();
					totalSize = totalSize + fileSize;
				}
			}
			long state = totalSize / 1024 / 1024;
			if (state > getAvailableSize()) {
				Toast.makeText(getApplicationContext(), "剩余空间不足，打包失败",
						Toast.LENGTH_LONG).show();
				return;
			}
			String[] value = getValue();
			// addCaoGao runs twice, once plainly and once with "copy". The first result becomes
			// the bean's data XML path, and the second is sent as the "filePath" extra.
			String result = CommonUtil.addCaoGao("", uploadType, uploadpath,
					value[0], value[1], LevelName, value[2], value[3], fileid, list);
			String copyresult = CommonUtil.addCaoGao("copy", uploadType, uploadpath,
					value[0], value[1], LevelName, value[2], value[3], fileid, list);
			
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
			locationClient.stop();
			Bundle bundle = new Bundle();
			// The upload screen gets the bean, the copy path and a "mixed" marker. This activity
			// then finishes.
			Intent intent = new Intent(getApplicationContext(),
					FileUpManagerActivity.class);
			bundle.putSerializable("bean", bean);
			intent.putExtras(bundle);
			intent.putExtra("filePath", copyresult);
			intent.putExtra("mixed", "Mixed");
			startActivity(intent);
			MixedActivity.this.finish();
		}
	};

	private OnClickListener backClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Same confirmation rule as the Back key in onKeyDown.
			String[] val = getValue();
			if ((val[0] != null && !"".equals(val[0]))
					|| (val[3] != null && !"".equals(val[3]))) {
				new AlertDialog.Builder(MixedActivity.this)
						.setTitle("提示")
						.setIcon(R.drawable.log_dia)
						.setMessage("您还没有发布该消息，退出数据将会被清空哦?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
										locationClient.stop();
										MixedActivity.this.finish();
									}
								}).setNegativeButton("取消", null).show();
			} else {
				locationClient.stop();
				MixedActivity.this.finish();
			}
		}
	};

	private OnClickListener saveClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Marks the bean as a draft save. The validation and the space check below match the
			// publish path.
			optype = "save";
			String[] val = getValue();
			for (int i = 0; i < val.length; i++) {
				if (val[i] == null || "".equals(val[i])) {
					if (i == 0) {
						alert("标题不能为空");
						return;
					} else if (i == 1) {
						alert("请选择分类");
						return;
					} else if (i == 3) {
						alert("正文不能为空");
						return;
					}
				}
			}

			if (Level == null || "".equals(Level) || LevelName == null
					|| "".equals(LevelName)) {
				alert("请选择分类");
				return;
			}

			long totalSize = 0;
			for (int i = 0; i < list.size(); i++) {
				String path = list.get(i).getAchsPath();
				if (path.endsWith(".3gp") || path.endsWith(".mp4")) {
					File video = new File(path);
					long fileSize = video.length();
					totalSize = totalSize + fileSize;
				}
			}
			long state = totalSize / 1024 / 1024;
			if (state > getAvailableSize()) {
				Toast.makeText(getApplicationContext(), "剩余空间不足，打包失败",
						Toast.LENGTH_LONG).show();
				return;
			}
			String[] value = getValue();
			String result = CommonUtil.addCaoGao("", uploadType, uploadpath,
					value[0], value[1], LevelName, value[2], value[3], fileid, list);
			String copyresult = CommonUtil.addCaoGao("copy", uploadType, uploadpath,
					value[0], value[1], LevelName, value[2], value[3], fileid, list);
			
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
			// The server address, user id and type are set as static fields on the service class
			// before it starts. The bean and the copy path go in the intent.
			SaveDraftServer.address = address;
			SaveDraftServer.userid = userid;
			SaveDraftServer.type = "MIX";
			Bundle bundle = new Bundle();
			Intent intent = new Intent(getApplicationContext(),
					SaveDraftServer.class);
			bundle.putSerializable("bean", bean);
			intent.putExtras(bundle);
			intent.putExtra("filePath", copyresult);
			startService(intent);
			// The dialog stays up until SaveReceiver gets a result broadcast for this save.
			loadingBar = ProgressDialog.show(MixedActivity.this, null, "正在保存…");
		}
	};
	/**
	 * Set once the location has been put into the body. Later clicks then do nothing for the life
	 * of this screen.
	 */
	boolean locationInserted = false;

	private OnClickListener locationClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!locationInserted) {
				if (locationText != null && !"".equals(locationText)) {
					String c = contentET.getText().toString();
					// Puts the location before the current body, for example "# loc #   old body".
					contentET.setText("# " + locationText + " #   " + c);
					locationInserted = true;
				} else {
					Toast.makeText(MixedActivity.this, "获取信息失败,请重新获", Toast.LENGTH_SHORT)
							.show();
					locationInserted = false;
				}
			}
		}
	};

	private OnClickListener classClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			createPopup(v);
		}
	};

	private void createPopup(View v) {
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		int width = outMetrics.widthPixels; // 宽度像素

		View popuwin = LayoutInflater.from(MixedActivity.this).inflate(
				R.layout.classify, null);
		// Popup size follows screen width: 600×600 from 720 px upward, 420×400 below.
		if (width >= 720) {
			popupWindow = new PopupWindow(popuwin, 600, 600);
		} else {
			popupWindow = new PopupWindow(popuwin, 420, 400);
		}
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 30);

		// Both lists are rebuilt on every open, so any expanded branches from an earlier open
		// start collapsed again.
		mPdfOutlinesCount = new ArrayList<PDFOutlineElement>();
		mPdfOutlines = new ArrayList<PDFOutlineElement>();
		File sdcardDir = Environment.getExternalStorageDirectory();
		String path = sdcardDir.getAbsolutePath() + "/Media/program/";
		initialData(path);
		ListView treelist = (ListView) popuwin.findViewById(R.id.listView);
		treeViewAdapter = new TreeViewAdapter(MixedActivity.this,
				R.layout.outline, mPdfOutlinesCount);
		treelist.setAdapter(treeViewAdapter);
		treelist.setOnItemClickListener(treelistItemClickListener);
	}

	private void initialData(String path) {
		// Reads Media/program/mixed.xml, because uploadType is always "mixed" here.
		ArrayList<ItemizeBeen> list = DomXMLReader.readXML(path + uploadType + ".xml");
		for (int i = 0; i < list.size(); i++) {
			ItemizeBeen been = list.get(i);
			PDFOutlineElement element = new PDFOutlineElement();
			element.setId(been.getId());
			element.setOutlineTitle(been.getName());
			// Only nodes whose parent is "0" start out visible. Every node goes into mPdfOutlines,
			// where expanding a row finds its children.
			if ("0".equals(been.getParentID())) {
				element.setMhasParent(false);
				mPdfOutlinesCount.add(element);
			} else {
				element.setMhasParent(true);
			}
			// A child count of "0" marks a leaf, and the adapter hides its expand icon.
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

	private OnItemClickListener treelistItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Any visible row can be chosen, whether it is a root, a branch or a leaf. Expanding
			// is done only through the icon.
			PDFOutlineElement element = mPdfOutlinesCount.get(position);
			Toast.makeText(MixedActivity.this, element.getOutlineTitle(),
					Toast.LENGTH_SHORT).show();

			LevelName = element.getOutlineTitle();
			Level = element.getId();
			classifiBtn.setText(LevelName);
			popupWindow.dismiss();

			SharedPreferences lnamePreference = getSharedPreferences(
					"MixLevelName", MODE_PRIVATE);
			SharedPreferences.Editor editor = lnamePreference.edit();
			// Clears the stored pair and commits it at once, so the next visit shows this category
			// from findView.
			editor.clear();
			editor.putString("Lename", LevelName);
			editor.putString("LeID", Level);
			editor.commit();
		}
	};

	private void baiDuApi() {
		// 实例化LocationClient类
		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setPriority(LocationClientOption.NetWorkFirst); // 设置定位优先级
		option.setProdName("JWZT_MEDTER"); // 设置产品线名称
		// Fixes repeat every 3000 ms, so locationText tracks the latest one until the client is
		// stopped.
		option.setScanSpan(3000); // 设置定时定位的时间间隔。单位毫秒
		locationClient.setLocOption(option);
		// 注册位置监听器
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceivePoi(BDLocation arg0) {
			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					// A fresh buffer is made for each fix. locationText becomes empty again when a
					// later fix carries no address.
					buffer = new StringBuffer(256);
					// 仅网络定位结果带地址
					if (location.getLocType() != 61
							&& location.getLocType() == BDLocation.TypeNetWorkLocation
							&& (location.getAddrStr() != null
							&& !"".equals(location.getAddrStr()))) {
						buffer.append("地址:");
						buffer.append(location.getAddrStr()); // 获取地址的描述
					}
					locationText = buffer.toString();
				}
			}
		});
	}

	private class SaveReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "what" extra reads as 0 and shows the failure toast. Values other than 0
			// and 1 are ignored.
			int what = intent.getIntExtra("what", 0);
			switch (what) {
			case 0:
				if (loadingBar.isShowing()) {
					loadingBar.dismiss();
				}
				Toast.makeText(MixedActivity.this, "保存失败！", Toast.LENGTH_LONG)
						.show();
				break;
			case 1:
				if (loadingBar.isShowing()) {
					loadingBar.dismiss();
				}
				Toast.makeText(MixedActivity.this, "保存成功！", Toast.LENGTH_LONG)
						.show();
				break;
			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity itself, outside any view that consumes it, hides the
		// soft keyboard of the focused field.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera may outlive this screen; its result is read under the same name.
		outState.putString("IMG_SAVE_NAME", IMG_SAVE_NAME);
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; the location updates end with the screen.
		this.unregisterReceiver(saveReceiver);
		if (locationClient != null) {
			locationClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * Shows only the visible rows in mPdfOutlinesCount. MyOnImageClickListener inserts rows into
	 * that list and removes them, then calls notifyDataSetChanged.
	 */
	private class TreeViewAdapter extends ArrayAdapter {
		private List<PDFOutlineElement> mfilelist;
		private LayoutInflater mInflater;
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

		@Override
		public int getCount() {
			return mfilelist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the row index itself, not the element.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated for every call and convertView is not used. The holder is only
			// attached as a tag.
			View view = mInflater.inflate(R.layout.outline, null);
			ViewHolder holder = new ViewHolder();
			holder.text = (TextView) view.findViewById(R.id.text);
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			view.setTag(holder);

			int level = mfilelist.get(position)
					.getLevel();
			// Indents the icon by 25 px per level plus one. A root at level 0 gets 25 px and a
			// level-2 row gets 75 px.
			holder.icon.setPadding(25 * (level + 1),
					holder.icon.getPaddingTop(), 0,
					holder.icon.getPaddingBottom());
			holder.text.setText(mfilelist.get(position)
					.getOutlineTitle());

			if (mfilelist.get(position).isMhasChild()
					&& !mfilelist.get(position)
							.isExpanded()) {
				holder.icon.setImageBitmap(mIconCollapse);
			} else if (mfilelist.get(position)
					.isMhasChild()
					&& mfilelist.get(position)
							.isExpanded()) {
				holder.icon.setImageBitmap(mIconExpand);
			} else if (!mfilelist.get(position)
					.isMhasChild()) {
				// A leaf keeps its space but hides its icon, so its text lines up with its
				// siblings' text.
				holder.icon.setImageBitmap(mIconCollapse);
				holder.icon.setVisibility(View.INVISIBLE);
			}
			// The listener keeps this row's position. Every redraw after a change makes new
			// listeners, so the positions stay current.
			holder.icon.setOnClickListener(new MyOnImageClickListener(position));

			return view;
		}

		public class ViewHolder {
			TextView text;
			ImageView icon;
		}
	}

	/**
	 * Expands or collapses one visible row of the category tree. mPdfOutlinesCount is changed in
	 * place and the adapter is told to redraw.
	 */
	private class MyOnImageClickListener implements OnClickListener {
		private int position;

		public MyOnImageClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// 判断是否展开
			if (mPdfOutlinesCount.get(position).isExpanded()) {
				mPdfOutlinesCount.get(position).setExpanded(false);
				PDFOutlineElement pdfOutlineElement = mPdfOutlinesCount
						.get(position);
				ArrayList<PDFOutlineElement> temp = new ArrayList<PDFOutlineElement>();

				// 收起时移除其后所有更深层级的节点
				int i = position + 1;
				while (i < mPdfOutlinesCount.size()
						&& pdfOutlineElement.getLevel() < mPdfOutlinesCount
								.get(i).getLevel()) {
					temp.add(mPdfOutlinesCount.get(i));
					i++;
				}

				mPdfOutlinesCount.removeAll(temp);
				treeViewAdapter.notifyDataSetChanged();
			} else {

				mPdfOutlinesCount.get(position).setExpanded(true);
				int level = mPdfOutlinesCount.get(position).getLevel();
				// Children are inserted right below the row, in the order they appear in
				// mPdfOutlines. Each gets the parent's level plus one and starts collapsed, so
				// their own children stay hidden.
				int j = position + 1;
				int nextLevel = level + 1;
				for (PDFOutlineElement pdfOutlineElement : mPdfOutlines) {

					if (pdfOutlineElement.getParent().equals(
							mPdfOutlinesCount.get(position).getId())) {
						pdfOutlineElement.setLevel(nextLevel);
						pdfOutlineElement.setExpanded(false);
						mPdfOutlinesCount.add(j, pdfOutlineElement);
						j++;
						System.out.println("mPdfOutlinesCount  size: "
								+ mPdfOutlinesCount.size());
					}
				}
				treeViewAdapter.notifyDataSetChanged();

			}
		}

	}
}
