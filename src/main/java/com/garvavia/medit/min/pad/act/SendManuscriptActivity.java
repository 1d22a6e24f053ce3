/*
 * Shows the list of sent manuscripts, kept as page XML files under "Media/sent/" on external
 * storage, with pull-to-refresh for page 1 and a footer "more" control that adds the next page. A
 * network page is fetched through RequestManage.obtainColumn, then the matching local file is
 * parsed by CountPullParser into beans for the adapter. The fields list, currentPage and maxPage
 * are shared by the main thread, the refresh task and the load-more worker. The load-more worker
 * hands its result to the main thread through the handler; the refresh task does so through
 * onPostExecute. getpage reads paging state from 1.xml, so paging restarts whenever page 1 is
 * reloaded.
 */
package com.garvavia.medit.min.pad.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.medit.min.pad.abdata.Auther;
import com.garvavia.medit.min.pad.adapter.ListViewAdapter;
import com.garvavia.medit.min.pad.been.SubDraftsFileBeen;
import com.garvavia.medit.min.pad.util.CountPullParser;
import com.garvavia.medit.min.pad.util.RequestManage;
import com.garvavia.medit.min.pad.view.MyListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SendManuscriptActivity extends Activity {
	
	/**
	 * ListView适配器
	 */
	private ListViewAdapter adapter;
	/**
	 * 服务器地址
	 */
	private String address;
	/**
	 * 用户ID
	 */
	private String userid;
	/**
	 *已发送稿件的Xml文件路径
	 */
	private String sentpath;
	/**
	 * 已发送稿件数据集合
	 */
	private List<SubDraftsFileBeen> list;
	/**
	 * 更多操作数据集合
	 */
	ArrayList<SubDraftsFileBeen> addList;
	/**
	 * 返回
	 */
	private ImageButton back;
	/**
	 * 列表控制
	 */
	private MyListView listView;
	/**
	 * 更多
	 */
	private TextView moreTextView;
	/**
	 * 加载
	 */
	private LinearLayout loadProgressBar;
	
	/**
	 * 当前栏目页数
	 */
	private int currentPage;
	/**
	 * 栏目最大页数
	 */
	private int maxPage;
	/**
	 * 当前页String
	 */
	private String cpage;
	/**
	 * 最大页String
	 */
	private String mpage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_page);
		Auther auther = (Auther)getApplicationContext();
		this.userid = auther.getUserid();
		SharedPreferences preferences = getSharedPreferences("IP", Context.MODE_PRIVATE);
		this.address = preferences.getString("address","");
		File sdcardDir = Environment.getExternalStorageDirectory();
		this.sentpath = sdcardDir.getAbsolutePath()+"/Media/sent/";
		// Paging is read from the local 1.xml before any list is known, so that file must already
		// exist and hold a page string.
		getpage();
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			list = (List<SubDraftsFileBeen>) bundle.getSerializable("list");
			// A list passed in but empty is replaced by the local page 1 file, and paging is read
			// again to match it.
			if(list.size() == 0) {
				list = CountPullParser.parserXml(sentpath+"1.xml");
				getpage();
			}
		} 
		
		addList = new ArrayList<SubDraftsFileBeen>();
		listView = (MyListView) findViewById(R.mainactivity.freelook_listview);
		back = (ImageButton)findViewById(R.id.back);
		back.setOnClickListener(backListener);
		// Runs before setAdapter so the footer is attached first, and it creates moreTextView,
		// which the refresh callback later uses.
		this.addPageMore();
		adapter = new ListViewAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {

			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {
					// Starts as the current list so that a failed request or parse leaves the
					// shown data unchanged.
					List<SubDraftsFileBeen> fresh = list;
					protected Void doInBackground(Void... params) {
						try {
							String urlpath = "http://" + address + "/PhoneServlet?method=article&";
							RequestManage.obtainColumn(urlpath, userid, "submitted", 1);
							// Refresh always reloads page 1 only, and getpage afterwards resets
							// currentPage and maxPage to that file's values.
							fresh = CountPullParser.parserXml(sentpath+"1.xml");
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// Runs on the main thread, so this is where the refreshed list reaches the
						// field and the adapter.
						list = fresh;
						adapter.setList(list);
						adapter.notifyDataSetChanged();
						listView.onRefreshComplete();
						getpage();
						moreTextView.setVisibility(View.VISIBLE);
						super.onPostExecute(result);
					}
				}.execute();
			}
		});
	}

	/**
	 * pageXml yields "current:max"; for example "2:5" gives currentPage 2 and maxPage 5, and a
	 * string without a colon makes index 1 throw.
	 */
	private void getpage(){
		String[] pagestring =  CountPullParser.pageXml(sentpath+"1.xml").split(":");
		for(int i=0;i<pagestring.length;i++) {
			cpage = pagestring[0];
			mpage = pagestring[1];
		}
		currentPage = Integer.parseInt(cpage);
		maxPage = Integer.parseInt(mpage);
	}
	
	/**
	 * @Description 返回
	 */
	private View.OnClickListener backListener = new View.OnClickListener() {
		public void onClick(View v) {
			SendManuscriptActivity.this.finish();
		}
	};
	
	/**
	 * @Description 列表item点击事件
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 位置0为列表头部视图
			int sidx = position-1;
			if (sidx >= 0 && sidx < list.size()) {
				String[] choice = { "预览", "取消" };
				new AlertDialog.Builder(SendManuscriptActivity.this)
						.setTitle("操作选项")
						.setItems(choice,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case 0:
											// position-1 is the same index as sidx, already
											// checked to be in range.
											SubDraftsFileBeen been = list.get(position-1);
											Bundle bundle = new Bundle();
											Intent intent = new Intent(getApplicationContext(), PreviewActivity.class);
											bundle.putSerializable("bean", been);
											intent.putExtras(bundle);
											startActivity(intent);
										default:
											break;
										}
									}
								}).show();
			}
		}
	};
	
	/**
	 * @Description 加载更多
	 */
	private void addPageMore() {
		
		LayoutInflater inflater = LayoutInflater
				.from(SendManuscriptActivity.this);
		View addview =	inflater.inflate(R.layout.list_page_load,null);
		moreTextView = (TextView)addview.findViewById(R.id.more_id);
		loadProgressBar = (LinearLayout) addview.findViewById(R.id.load_id);
		moreTextView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				moreTextView.setVisibility(View.GONE);
				loadProgressBar.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					public void run() {
						try {
							// With currentPage 2 and maxPage 3 this asks for page 3; with
							// currentPage 3 the page is 4, above maxPage, so the else branch runs.
							int page =  currentPage + 1;
							if (page <= maxPage){
								String urlpath = "http://" + address + "/PhoneServlet?method=article&";
								RequestManage.obtainColumn(urlpath, userid, "submitted", page);
								// addList is replaced on this worker thread and read only after
								// the message reaches the handler.
								addList = CountPullParser.parserXml(sentpath+page+".xml");
								String[] pagestring =  CountPullParser.pageXml(sentpath+page+".xml").split(":");
								for(int i=0;i<pagestring.length;i++) {
									cpage = pagestring[0];
									mpage = pagestring[1];
								}
								// Paging comes from the page just loaded, so the next click asks
								// for the page after it.
								currentPage = Integer.parseInt(cpage);
								maxPage = Integer.parseInt(mpage);
								Message mes = new Message();
								mes.what = 1;
								handler.sendMessage(mes);
										
							} else {
								// Views and the Toast are changed on the main thread.
								runOnUiThread(new Runnable() {
									public void run() {
										moreTextView.setVisibility(View.GONE);
										loadProgressBar.setVisibility(View.GONE);
										Toast.makeText(SendManuscriptActivity.this,
												"没有更多信息加载", Toast.LENGTH_SHORT).show();
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
							// On any failure the "more" control comes back so the user can try
							// again.
							runOnUiThread(new Runnable() {
								public void run() {
									moreTextView.setVisibility(View.VISIBLE);
									loadProgressBar.setVisibility(View.GONE);
								}
							});
						}
					}
				}).start();
			}
		});
		listView.addFooterView(addview);// 设置列表底部视图
	}
	
	/**
	 * @Description 网络更新处理Handler
	 */
	private Handler handler = new Handler() {
		// Only message 1 is handled: it appends the new page to list in order and redraws the
		// adapter.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				for (int i = 0; i < addList.size(); i++) {
					list.add(addList.get(i));
				}
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				// 显示更多按钮，隐藏加载进度
				moreTextView.setVisibility(View.VISIBLE);
				loadProgressBar.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
}
