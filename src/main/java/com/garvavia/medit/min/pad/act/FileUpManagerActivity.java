/*
 * Shows the current user's upload tasks and keeps them in step with UploadService. Each task lives
 * in its own SharedPreferences file named by a UUID. A per-user index file, named by the user id,
 * maps keys data1..dataN to those UUIDs, with dataNum holding N. onCreate may register a new task
 * from the incoming RSSBean, rebuilds the list from the index, queues tasks through init, then
 * wires the views and registers UploadManagerReceiver. The receiver and the click handlers change
 * the same list the adapter shows, write each new status back to the task's preferences and edit
 * the static UploadService.list queue.
 */
package com.garvavia.medit.min.pad.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.garvavia.medit.min.pad.abdata.Auther;
import com.garvavia.medit.min.pad.adapter.FileUpAdapter;
import com.garvavia.medit.min.pad.been.RSSBean;
import com.garvavia.medit.min.pad.been.TaskInfo;
import com.garvavia.medit.min.pad.service.UploadService;
import com.garvavia.medit.min.pad.util.CommonUtil;
import com.garvavia.medit.min.pad.util.FileUtil;
import com.garvavia.medit.min.pad.util.PullParser;
import com.garvavia.medit.min.pad.util.RequestManage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUpManagerActivity extends Activity {
	
	/**
	 * Values of the "what" extra read by UploadManagerReceiver; a broadcast without that extra
	 * falls to CREATE_OVER, and code 6 is handled as a bare literal.
	 */
	public static final int CREATE_OVER = 0 ;// 生成rar包 完成
	public static final int UI_REFRESH_STATUS = 1;//服务中 状态
	public static final int ERROR_CONNECTION =2 ; // 网络连接错误
	public static final int NO_FILE = 3; //找不到要上传的文件
	public static final int FILE_UP_OVER = 4;//上传完成
	public static final int FILE_UP_SIZE = 5; // 上传返回的size msg
	/**
	 * Rows shown by the list view; findView hands this same instance to FileUpAdapter, so edits
	 * here followed by notifyDataSetChanged redraw the rows.
	 */
	private List<TaskInfo> list = new ArrayList<TaskInfo>();
	
	private ImageButton  back = null ;

	
	private ListView listView = null;
	public FileUpAdapter adapter = null ;
	private UploadManagerReceiver upmanageReceiver = null ;
	public String username = null ; // 用于传送 xml用户名
	public String address = null ; // 服务器IP地址
	public String optype = null ; // 用于传送到服务 标识稿件类型
	SharedPreferences MyPreferences ;
	/**
	 * Name of the per-user index preferences file; onCreate sets it to the user id before addTasks
	 * or the loading loop read it.
	 */
	String PREFERENCES_NAME = null ;
	/** 标识是否是综合栏目 */
	private String isMix=null;
	private RSSBean xmlMsgBean;
	private String userid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fileup);
		Auther Ap = (Auther) getApplicationContext();
		userid = Ap.getUserid();
		// Keying the index file by user id keeps each user's task list separate.
		PREFERENCES_NAME = userid;
		//获取我的优帖 传过来的是否是综合栏目
		Intent it = getIntent();
		isMix = it.getStringExtra("mixed");
		Bundle bundle = it.getExtras();
		if (bundle != null) {
			xmlMsgBean = (RSSBean)bundle.get("bean");
			
			if(xmlMsgBean!=null){
				username = xmlMsgBean.getAuthor();
				optype = xmlMsgBean.getUploadtype();
				String FileID = CommonUtil.getUUID(); //全球唯一标识
				String dataXmlPath = xmlMsgBean.getDataXmlPath();
				// The new task is only written to preferences here; the loading loop below reads
				// it back with status 0, switches it to -1 and queues it through init.
				addTasks(FileID,null,dataXmlPath);
			}				
		}
		// 读取 IP 配置
		SharedPreferences IPferences = getSharedPreferences("IP", Activity.MODE_PRIVATE);
		address = IPferences.getString("address", "") ; 
		// UploadService reads its server address and mixed flag from these statics, so they are
		// set before the loop below can start the service.
		UploadService.address = address ;
		UploadService.isMix = isMix;
		
		// 初始化 adapter 的 数据
		MyPreferences = this.getSharedPreferences(PREFERENCES_NAME, Activity.MODE_PRIVATE); // 获取指定的首选项文件
		String data = MyPreferences.getString("dataNum",""); // 获取key 
		
		// Index keys run from data1 to dataNum, and deleted tasks leave gaps whose keys read as
		// empty and are skipped. Example: dataNum "3" with data2 removed loads data1 and data3.
		if(data!=null && !"".equals(data)){
			int num = Integer.parseInt(data);
			for(int i=1;i<num+1;i++){
				String uuidName = MyPreferences.getString("data"+i, "");
				if(uuidName!=null && !"".equals(uuidName)){
					SharedPreferences preferences = this.getSharedPreferences(uuidName, Activity.MODE_PRIVATE); // 获取指定的首选项文件
					String task_name = preferences.getString("task_name", "");
					String task_path = preferences.getString("task_path", "");
					String task_length = preferences.getString("task_length", "");
					String task_upsize = preferences.getString("task_upsize", "");
					boolean task_isok = preferences.getBoolean("task_isok", false);
					
					String dataXmlPath = preferences.getString("data_xml_path", "");
					int task_statu = preferences.getInt("task_statu", 0);
					
					String name = preferences.getString("auther", "");
					String type = preferences.getString("optype","");
					
					int isOver = preferences.getInt("isOver", 0);
					
					// A task needs both a name and a manuscript XML path; the row title comes from
					// parsing that XML, so a task whose XML parses to null is left out of the
					// list.
					if(!"".equals(task_name) && !"".equals(dataXmlPath)){
						RSSBean rssbean = PullParser.parserXml(dataXmlPath);
						if(rssbean!=null){
							TaskInfo task = new TaskInfo();
							
							task.setTask_title(rssbean.getTitle());
							task.setTask_name(task_name);
							task.setDataNum("data"+i);
							task.setTask_path(task_path);
							task.setTask_length(task_length);
							task.setTask_upsize(task_upsize);
							task.setTask_isok(task_isok);
							
							task.setDataXmlPath(dataXmlPath);
							task.setTask_username(name);
							task.setTask_obtype(type);
									
							task.setTask_statu(task_statu);
							task.setIsOver(isOver);
							
							int statu = task.getTask_statu();
							// Statuses 1, 2, 4 and -1 are restored as stored and not queued; any
							// other stored value, such as the 0 written by addTasks, becomes -1
							// and the task goes into the upload queue.
							if(statu == 2 || statu == 4 || statu == 1 || statu == -1){
								list.add(task);
							}else{
								// 改为等待状态并交给上传服务
								task.setTask_statu(-1);
								list.add(task);
								init(task);
							}
						}
					}
				}
			}
		}
		
		// findView runs after the list is filled because the adapter is built from that list.
		findView(); 
		
		// 注册接收广播器 实时接收状态
		upmanageReceiver = new UploadManagerReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.garvavia.medit.min.pad.act.UploadManagerReceiver");
		// Broadcasts from the upload side carry this action; the receiver stays registered until
		// onDestroy.
		registerReceiver(upmanageReceiver, filter);
		
	}

	//back click
	private OnClickListener backListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			FileUpManagerActivity.this.finish();
		}
	};
	
	/**
	 * Binds the back button and the list, and installs the tap handler that moves a task between
	 * statuses and the long-press handler that deletes a task with its files and preferences.
	 */
	private void findView() {
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(backListener );
		
		listView = (ListView) findViewById(R.id.lv);
		adapter = new FileUpAdapter(this, list);
		listView.setAdapter(adapter);
		
		// 点击时 更改状态
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final TaskInfo taskInfos = list.get(position);
				// Tap transitions: 4 becomes 1 and is requeued, 2 becomes 1 and is requeued only
				// while isOver is 0, and 1 becomes 2; other statuses ignore taps. Each transition
				// is saved to the task's preferences so a restart sees it.
				switch (taskInfos.getTask_statu()) {
				case 4:
					taskInfos.setTask_statu(1);
					list.set(position, taskInfos);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					// add each clicked taskInfo to UploadService.list
					if(UploadService.list.indexOf(taskInfos)<=-1){
						// setTaskStatus sets a field separate from setTask_statu; it is reset to 0
						// before the task goes back into the queue.
						taskInfos.setTaskStatus(0);
						init(taskInfos);
					}
					
					// 保存状态1到SharedPreferences
					SharedPreferences _reStatusPre = getSharedPreferences(taskInfos.getTask_name(), Activity.MODE_PRIVATE);
					Editor _reStatusEditor = _reStatusPre.edit() ;
					_reStatusEditor.remove("task_statu");
					_reStatusEditor.putInt("task_statu", 1);
					_reStatusEditor.commit();
					break;
				case 2:
					if (taskInfos.getIsOver()==0) {
						taskInfos.setTask_statu(1);
						list.set(position, taskInfos);
						adapter.setList(list);
						adapter.notifyDataSetChanged();
						// add each clicked taskInfo to UploadService.list
						if(UploadService.list.indexOf(taskInfos)<=-1){
							taskInfos.setTaskStatus(0);
							init(taskInfos);
						}
						
						// 保存状态1 到SharedPreferences
						SharedPreferences _restatusPre = getSharedPreferences(taskInfos.getTask_name(), Activity.MODE_PRIVATE);
						Editor restatusEditor1 = _restatusPre.edit() ;
						restatusEditor1.remove("task_statu");
						restatusEditor1.putInt("task_statu", 1);
						restatusEditor1.commit();
					}			
					
					break;
				case 1:
					// Every queue entry with the same task name gets setTaskStatus(1); the entry
					// stays in the queue while the row shows status 2.
					for (int i=0; i<UploadService.list.size(); i++) {
						TaskInfo taskInfo = UploadService.list.get(i);
						if (taskInfo.getTask_name().equals(taskInfos.getTask_name())) {
							taskInfo.setTaskStatus(1);
						}
					}
						taskInfos.setTask_statu(2);
						list.set(position, taskInfos);
						adapter.setList(list);
						adapter.notifyDataSetChanged();
						// 保存状态2 到SharedPreferences
						SharedPreferences restatusPre = getSharedPreferences(taskInfos.getTask_name(), Activity.MODE_PRIVATE);
						Editor restatusEditor = restatusPre.edit() ;
						restatusEditor.remove("task_statu");
						restatusEditor.putInt("task_statu", 2);
						restatusEditor.commit();
					
					break;
				default: 
					break;
				}
			}
			
		});
		
		// 长按
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view,final int position,
					long id) {
				new AlertDialog.Builder(FileUpManagerActivity.this)
						.setTitle("操作选项")
						.setItems(new CharSequence[]{"删除","取消"}, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0: //删除
									// 1 从 UploadService 删除 找到对应的xml并删除，删除statu
									TaskInfo taskinfo = list.get(position);
									// The task leaves the queue and the service timer is stopped
									// before its files and preferences are removed.
									UploadService.list.remove(taskinfo);
									UploadService.stopTimer();
									String dataXmlPath = taskinfo.getDataXmlPath();
									File file = new File(dataXmlPath);
									// Example: .../uploading/a.xml also removes
									// .../uploading/a-copy.xml and .../caogao/a.xml; none of the
									// three is deleted when the main XML is already gone.
									String copyXmlPath = dataXmlPath.replace(".xml", "-copy.xml");
									if(file.exists()){
										FileUtil.delFile1(dataXmlPath);
										FileUtil.delFile1(copyXmlPath);
										FileUtil.delFile1(dataXmlPath.replace("uploading", "caogao"));
									}else{
										System.out.println("%%%%%%%%%%%%  *任务对应的 稿件xml 不存在*  %%%%%%% %%%%%");
									}
									// 2 从SharedPreferences 删除任务的 data 键（dataNum 不变，加载时跳过空键）
									SharedPreferences MP = getSharedPreferences(PREFERENCES_NAME, Activity.MODE_PRIVATE);
									// 任务名即任务首选项文件的 uuid
									String uuidName = taskinfo.getTask_name();
									Editor MPE = MP.edit();
									// Only this task's dataN key is removed; dataNum is left as
									// is, so later tasks keep their numbers and the loader skips
									// the gap.
									MPE.remove(taskinfo.getDataNum());
									MPE.commit();
									//3 删除任务
									SharedPreferences Pre_sub = getSharedPreferences(uuidName, Activity.MODE_PRIVATE);
									Editor edit_sub = Pre_sub.edit();
									// Clearing the task's own file drops every key it held,
									// including status, sizes and paths.
									edit_sub.clear();
									edit_sub.commit();
									list.remove(position);
									adapter.notifyDataSetChanged();
									
									// task_path stays an empty string until a CREATE_OVER
									// broadcast stores the package path; before that, this delete
									// is given an empty path and removes nothing.
									File zip = new File(taskinfo.getTask_path());
									zip.delete();
									System.out.println("删除 rar 包:"+zip.exists());
									Toast.makeText(getApplicationContext(), "已删除", Toast.LENGTH_SHORT).show();
									break;
								case 1:
									break;
								}
								
							}
						} ).show();
				return true; 
			}
		});
		
		
	}


	/***
	 * 先保存到  SharedPreferences 文件中
	 * 需要保存  rar文件的路径  rar文件的名称  (生成以后保存),文件大小,
	 * list<TaskInfo>  taskInfo会有更改 调用 UploadService后变化
	 * @param uuid
	 * @param zipfile
	 * @param dataXmlPath
	 */
	private void addTasks(String uuid,File zipfile, String dataXmlPath) {
		// 保存到 SharedPreferences 
		SharedPreferences MP = this.getSharedPreferences(PREFERENCES_NAME, Activity.MODE_PRIVATE);
		Editor PE = MP.edit();
		// dataNum is stored as a string; when it is missing the index starts at data1, otherwise
		// the count goes up by one. Example: dataNum "3" becomes "4" and data4 is set to the new
		// UUID, even if data2 was deleted earlier.
		String data = MP.getString("dataNum",""); // 获取key
		if(data!=null && !"".equals(data)){
			int num = Integer.parseInt(data);
			PE.remove("dataNum");
			PE.putString("dataNum", (num+1)+"");
			PE.putString("data"+(num+1), uuid);
			PE.commit();
			
			// Every new task starts with status 0, upsize "0", isOver 0 and empty path and length;
			// path and length are filled in by the CREATE_OVER broadcast.
			SharedPreferences preferences = this.getSharedPreferences(uuid, Activity.MODE_PRIVATE); // 获取指定的首选项文件
			Editor edit = preferences.edit(); // 打开可编辑模式 
			edit.putString("task_name", uuid);
			edit.putString("task_upsize", "0");
			edit.putString("task_path", "");
			edit.putString("task_length", "");
			edit.putBoolean("task_isok", false);
			edit.putString("data_xml_path", dataXmlPath);
			edit.putInt("task_statu", 0); 
			edit.putString("auther", username);
			edit.putString("optype", optype);
			edit.putInt("isOver", 0);
			edit.commit(); // 将键值提交给该文件  
			
			
			
		}else{
			PE.putString("dataNum", "1");
			PE.putString("data1", uuid);
			PE.commit();
			
			SharedPreferences preferences = this.getSharedPreferences(uuid, Activity.MODE_PRIVATE); // 获取指定的首选项文件
			Editor edit = preferences.edit(); // 打开可编辑模式 
			edit.putString("task_name", uuid);
			edit.putString("task_upsize", "0");
			edit.putString("task_path", "");
			edit.putString("task_length", "");
			edit.putBoolean("task_isok", false);
			edit.putString("data_xml_path", dataXmlPath);
			edit.putInt("task_statu", 0); 
			edit.putString("auther", username);
			edit.putInt("isOver", 0);
			edit.putString("optype", optype);
			edit.commit(); // 将键值提交给该文件  
		}
		
	}
	
	
	@Override
	protected void onDestroy() {
		System.out.println("onDestroy");
		// Pairs with the registerReceiver call in onCreate; broadcasts after this point no longer
		// reach the list.
		this.unregisterReceiver(upmanageReceiver);
		super.onDestroy();
	}
	

	/**
	 * Applies upload broadcasts to the matching rows and their preferences. Rows are matched by
	 * task name, except in FILE_UP_SIZE, which matches by title; each case reads a TaskInfo from
	 * the "info" extra.
	 */
	private class UploadManagerReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "what" extra defaults to 0 and is handled as CREATE_OVER.
			int what = intent.getIntExtra("what", 0);
			switch (what) {
			case CREATE_OVER:
				Bundle b = intent.getExtras();
				if (b != null) {
					TaskInfo info = (TaskInfo) b.get("info");

					String uuid = info.getTask_name();
					// 存任务zip包路径和zip包的大小
					SharedPreferences preferences = FileUpManagerActivity.this.getSharedPreferences(uuid,
							Activity.MODE_PRIVATE);
					Editor ed = preferences.edit();
					// Only the package path and length go to the task file at this point; the
					// status change to 1 follows for each matching row.
					ed.putString("task_path", info.getTask_path());
					ed.putString("task_length", info.getTask_length());
					ed.commit();

					for (int i = 0; i < list.size(); i++) {
						TaskInfo taskInfo = list.get(i);
						if (info.getTask_name().equals(taskInfo.getTask_name())) {
							taskInfo.setTask_statu(1);
							list.set(i, taskInfo);
							adapter.setList(list);
							adapter.notifyDataSetChanged();
							// 保存状态1到SharedPreferences
							SharedPreferences statusPre = getSharedPreferences(
									taskInfo.getTask_name(),
									Activity.MODE_PRIVATE);
							Editor statusEditor = statusPre.edit();
							statusEditor.remove("task_statu");
							statusEditor.putInt("task_statu", 1);
							statusEditor.commit();
						}
					}
				}
				break;
			case UI_REFRESH_STATUS:
				Bundle bundle1 = intent.getExtras();
				if (bundle1 != null) {
					TaskInfo taskinfo = (TaskInfo) bundle1.get("info");
					for (int i = 0; i < list.size(); i++) {
						TaskInfo task = list.get(i);
						if (taskinfo.getTask_name().equals(task.getTask_name())) {
							task.setTask_length(taskinfo.getTask_length());
							// The uploaded byte count arrives in getLength and is stored as a
							// string in task_upsize, which both the row and a later restore read.
							task.setTask_upsize(taskinfo.getLength()+"");
							task.setTask_statu(1);
							
							System.out.println("---------------");
							System.out.println("size:"+taskinfo.getLength());
							
							list.set(i, task);
							adapter.setList(list);
							adapter.notifyDataSetChanged();
							// 保存已上传大小
							SharedPreferences reSizePre = getSharedPreferences(task.getTask_name(), Activity.MODE_PRIVATE);
							Editor rsEditor = reSizePre.edit() ;
							rsEditor.remove("task_upsize");
							rsEditor.putString("task_upsize", taskinfo.getLength()+"");
							rsEditor.commit();
						}
					}
				}
				break;
			case ERROR_CONNECTION :  // 2
				Bundle bundle2 = intent.getExtras();
				if(bundle2 != null){
					TaskInfo tasksi = (TaskInfo) bundle2.get("info");
					//从 UploadService 删除任务 停止定时器
					for(int i=0;i<UploadService.list.size();i++){
						TaskInfo taskinfo = UploadService.list.get(i);
						if(taskinfo.getTask_name().equals(tasksi.getTask_name())){
							UploadService.list.remove(taskinfo); 
							UploadService.stopTimer();
						}
					}
					
					//  更改条目的状态……
					for(int i=0;i<list.size();i++){
						TaskInfo task = list.get(i);
						if(task.getTask_name().equals(tasksi.getTask_name())){
							task.setTask_statu(4);
							list.set(i, task);
							adapter.setList(list);
							adapter.notifyDataSetChanged();
							// 保存状态4到SharedPreferences
							SharedPreferences cuowuPre = getSharedPreferences(task.getTask_name(), Activity.MODE_PRIVATE);
							Editor cuowuEditor = cuowuPre.edit() ;
							cuowuEditor.remove("task_statu");
							cuowuEditor.putInt("task_statu", 4);
							cuowuEditor.commit();
							
							// 保存已上传大小
							SharedPreferences sizePre = getSharedPreferences(task.getTask_name(), Activity.MODE_PRIVATE);
							Editor sizeEditor = sizePre.edit() ;
							sizeEditor.remove("task_upsize");
							// The size reached before the failure is stored, so a restart shows
							// the same progress.
							sizeEditor.putString("task_upsize", tasksi.getLength()+"");
							sizeEditor.commit();
							
							Toast toast = Toast.makeText(getApplicationContext(), "网络连接异常，请稍后再试...",  Toast.LENGTH_LONG);
							toast.show();
						}
					}
				}
				break;
			case NO_FILE : // 3
				Bundle bundle3 = intent.getExtras();
				if(bundle3 != null){
					TaskInfo taskinfo = (TaskInfo) bundle3.get("info");
					for(int i=0;i<list.size();i++){
						TaskInfo task = list.get(i);
						if(task.getTask_name().equals(taskinfo.getTask_name())){
							Toast toast = Toast.makeText(getApplicationContext(), "所要上传的文件不存在（路径更改 或者 已经删除）...",  Toast.LENGTH_LONG);
							toast.show();
						}
					}
				}
				break;
			case FILE_UP_OVER: // 4
				Bundle bundle4 = intent.getExtras();
				if(bundle4 != null){
					TaskInfo taskinfo = (TaskInfo) bundle4.get("info");
					for(int i=0;i<list.size();i++){
						TaskInfo task = list.get(i);
						if(task.getTask_name().equals(taskinfo.getTask_name())){
							// On success the row shows the full length, status 3 and isOver 1
							// before the task is torn down.
							task.setTask_upsize(task.getTask_length());
							task.setTask_statu(3);
							task.setIsOver(1);
							list.set(i, task);
							adapter.setList(list);
							adapter.notifyDataSetChanged();
							// 保存状态3到SharedPreferences
							SharedPreferences sPre = getSharedPreferences(task.getTask_name(), Activity.MODE_PRIVATE);
							Editor sEditor = sPre.edit() ;
							sEditor.remove("task_isok");
							sEditor.putBoolean("task_isok", true);
							sEditor.commit();
							
							task.setTask_isok(true);
							
							SharedPreferences statusPre = getSharedPreferences(task.getTask_name(), Activity.MODE_PRIVATE);
							Editor statusEditor = statusPre.edit() ;
							statusEditor.remove("task_statu");
							statusEditor.putInt("task_statu", 3);
							
							statusEditor.remove("task_upsize");
							statusEditor.putString("task_upsize", taskinfo.getLength()+"");
							
							statusEditor.remove("isOver");
							statusEditor.putInt("isOver", 1);
							
							statusEditor.commit();
							
							File zip = new File(task.getTask_path());
							zip.delete();
							
							// sEditor edits the same per-task file as statusPre, so this clear
							// empties every key that was just committed.
							sEditor.clear();
							sEditor.commit();
							
							// 2 上传成功后 删除对应的源xml 记得清空SharedPreferences
							String dataXmlPath = task.getDataXmlPath();
							File file = new File(dataXmlPath);
							String copyXmlPath = dataXmlPath.replace(".xml", "-copy.xml"); // 生成的copy xml
							if(file.exists()){
								FileUtil.delFile1(dataXmlPath);
								FileUtil.delFile1(copyXmlPath);
								FileUtil.delFile1(dataXmlPath.replace("uploading", "caogao"));
							}else{
								System.out.println("%%%%%%%%%%%%  *任务对应的 稿件xml 不存在*  %%%%%%% %%%%%");
							}
							
							SharedPreferences MP = getSharedPreferences(PREFERENCES_NAME, Activity.MODE_PRIVATE);
							Editor MPE = MP.edit();
							MPE.remove(task.getDataNum());
							MPE.commit();
							// The task leaves the queue, the index and the list before the toast,
							// so its row disappears at once.
							UploadService.list.remove(taskinfo);
							list.remove(task);
							adapter.setList(list);
							adapter.notifyDataSetChanged();
							
							Toast toast = Toast.makeText(getApplicationContext(), task.getTask_title()+",上传完成!",  Toast.LENGTH_LONG);
							toast.show();
							
							new Thread(
									new Runnable() {
										@Override
										public void run() {
											// Both list requests run on a new thread so they stay
											// off the UI thread; address is the value read from
											// the IP preferences in onCreate.
											String _url = "http://" + address+ "/PhoneServlet?method=article&";
											
											// 已投稿
											RequestManage.obtainColumn(_url,userid, "submitted",1);
											
											// 草稿
											RequestManage.obtainColumn(_url,userid, "drafts",1);
										}
									}
									).start();
							
						}
					}
				}
				break;
			case FILE_UP_SIZE: //5
				Bundle bl = intent.getExtras() ;
				if(bl != null){
					TaskInfo info = (TaskInfo) bl.get("info") ;
					for(int i=0;i<list.size();i++){
						TaskInfo task = list.get(i);
						// Matched by title rather than task name; only isOver changes and nothing
						// is saved, so after a restart the stored isOver keeps its earlier value.
						if(info.getTask_title().equals(task.getTask_title())){
							task.setIsOver(1);
							list.set(i, task);
							adapter.setList(list);
							adapter.notifyDataSetChanged(); 
						}
					}
				}
				break;
			// Code 6 repeats the connection-error handling without the toast, with a single commit
			// for both status and size.
			case 6 :
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					TaskInfo infos = (TaskInfo) bundle.get("info");
					for (int i = 0; i < UploadService.list.size(); i++) {
						TaskInfo taskinfo = UploadService.list.get(i);
						if (taskinfo.getTask_name().equals(infos.getTask_name())) {
							UploadService.list.remove(taskinfo);
							UploadService.stopTimer();
						}
					}
					for (int i = 0; i < list.size(); i++) {
						TaskInfo task = list.get(i);
						if (task.getTask_name().equals(
								infos.getTask_name())) {
							task.setTask_statu(4);
							list.set(i, task);
							adapter.setList(list);
							adapter.notifyDataSetChanged();
							// 保存状态4到SharedPreferences
							SharedPreferences cuowuPre = getSharedPreferences(
									task.getTask_name(),
									Activity.MODE_PRIVATE);
							Editor cuowuEditor = cuowuPre.edit();
							cuowuEditor.remove("task_statu");
							cuowuEditor.putInt("task_statu", 4);
							// 保存已上传大小
							cuowuEditor.remove("task_upsize");
							cuowuEditor.putString("task_upsize",infos.getLength()+ "");
							cuowuEditor.commit();
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	// 加入上传队列并启动上传服务
		public void init(TaskInfo taskInfo) {
			
			// Adds the task only when no queued entry has the same name, then starts UploadService
			// on every call; starting a service that is already running delivers another start
			// request to it.
			if (UploadService.list.size() > 0) {
				boolean exists = false;
				for (int i = 0; i < UploadService.list.size(); i++) {
					TaskInfo task = UploadService.list.get(i);
					if (task.getTask_name().equals(taskInfo.getTask_name())) {
						exists = true;
						break;
					}
				}
				if (!exists) {
					UploadService.list.add(taskInfo);
				}
			} else {
				UploadService.list.add(taskInfo);
			}
			
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), UploadService.class);
			startService(intent);
		}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
}
