/*
 * Shows the user's drafts as a paged list with pull-to-refresh and a "load more" footer, backed by
 * per-page XML files in a folder on external storage. onCreate takes the first page from the
 * launching intent or by parsing 1.xml, and getpage reads that file's page counter into
 * currentPage and maxPage. Pull-to-refresh requests page 1 again on an AsyncTask and replaces the
 * list. The footer fetches currentPage+1 on a plain thread and hands the result to handler, which
 * appends it on the main thread. Tapping a row opens a dialog to edit, preview or delete that
 * draft.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.medit.min.pad.abdata.Auther;
import com.garvavia.medit.min.pad.adapter.DraftViewAdapter;
import com.garvavia.medit.min.pad.been.SubDraftsFileBeen;
import com.garvavia.medit.min.pad.util.CountPullParser;
import com.garvavia.medit.min.pad.util.RequestManage;
import com.garvavia.medit.min.pad.view.MyListView;
import com.garvavia.medit.min.pad.view.MyListView.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DraftBoxActivity extends Activity{
	private MyListView listView; 
	private DraftViewAdapter adapter;
	private List<SubDraftsFileBeen> list;
	/**
	 * path is the folder holding the page files, named by page number such as 1.xml and 2.xml;
	 * address is the server host the login screen saved in the "IP" preferences.
	 */
	private String path,userid,address;
	private ImageButton back;
	/**
	 * 列表底部追加按钮及进度条
	 */
	private TextView moreTextView;
	private LinearLayout loadProgressBar;
	/**页数 **/
	private String cpage,mpage;
	/**
	 * Page counters parsed from a page file; the footer asks for currentPage+1 only while that
	 * does not exceed maxPage.
	 */
	private int currentPage,maxPage;
	/**
	 * Filled by the load-more thread and read by handler, which appends it to list on the main
	 * thread.
	 */
	ArrayList<SubDraftsFileBeen> addList ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.draft_list_page);
		
		Auther auther=(Auther) getApplicationContext();
		userid = auther.getUserid();
		File sdcardDir = Environment.getExternalStorageDirectory();
		path=sdcardDir.getAbsolutePath()+"/Media/caogao/";
		getpage();
		SharedPreferences preferences = getSharedPreferences("IP",Context.MODE_PRIVATE);  	 
	    address = preferences.getString("address","" );
	    
		Intent i=getIntent();
		Bundle bun=i.getExtras();
        if (bun!=null) {
        	// When the passed list is empty, the first page is parsed from 1.xml on disk instead.
        	list = (List<SubDraftsFileBeen>) bun.getSerializable("list");
        	if (list.size()==0) {
        		list=CountPullParser.parserXml(path+"1.xml");
        		getpage();
			}
		}
			
        listView=(MyListView) findViewById(R.mainactivity.freelook_listview);
        
		back=(ImageButton) findViewById(R.id.back);
		back.setOnClickListener(backClickListener);
		
		// addPageMore also creates moreTextView, which the refresh callback shows again, so it
		// runs before the refresh listener can fire.
		addPageMore();
		adapter = new DraftViewAdapter(DraftBoxActivity.this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setonRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {		
					// fresh starts as the current list, so if the request or the parse throws,
					// onPostExecute puts the same list back and no rows are lost.
					List<SubDraftsFileBeen> fresh = list;
					@Override
					protected Void doInBackground(Void... params) {
						try {
							RequestManage.obtainColumn("http://"+address+"/PhoneServlet?method=article&", userid,"drafts",1);
							fresh=CountPullParser.parserXml(path+"1.xml");
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						// Runs on the main thread; getpage resets currentPage to page 1's counter,
						// so the next load more asks for page 2 again, and the footer text
						// reappears.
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
	private void getpage(){
		// The page file holds the counter as "current:max"; for example "1:3" gives currentPage 1
		// and maxPage 3, so two more pages can be loaded.
		String[] strs=CountPullParser.pageXml(path+"1.xml").split(":");
	    for (int i = 0; i < strs.length; i++) {
	    	cpage=strs[0];
	    	mpage=strs[1];
		}
	    currentPage=Integer.parseInt(cpage);
	    maxPage=Integer.parseInt(mpage);
	}
	private void addPageMore(){
		// Builds the footer row: the text is the tap target, and the progress bar replaces it
		// while a page loads.
		View view=LayoutInflater.from(this).inflate(R.layout.list_page_load, null);
		moreTextView=(TextView) view.findViewById(R.id.more_id);
		loadProgressBar=(LinearLayout) view.findViewById(R.id.load_id);
		moreTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moreTextView.setVisibility(View.GONE);
				loadProgressBar.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					public void run() {
						try {
							// Example: with currentPage 1 and maxPage 3, page 2 is requested and
							// read from 2.xml; once currentPage is 3, the else branch hides the
							// footer and shows the no-more-data toast.
							int page=currentPage+1;
							if (page<=maxPage) {
								RequestManage.obtainColumn("http://"+address+"/PhoneServlet?method=article&", userid,"drafts",page);
								addList=CountPullParser.parserXml(path+page+".xml");
								
								// Only currentPage is updated from the new file; mpage is reread,
								// but maxPage keeps the value taken from 1.xml.
								String[] strs=CountPullParser.pageXml(path+page+".xml").split(":");
							    for (int i = 0; i < strs.length; i++) {
							    	cpage=strs[0];
							    	mpage=strs[1];
								}
							    currentPage=Integer.parseInt(cpage);
							    
								// The list and adapter are touched only on the main thread, so the
								// result is passed to handler rather than applied here.
								Message mes = new Message();		
								mes.what = 1;
								handler.sendMessage(mes);
							}else{
								// 界面更新与Toast须在主线程执行
								runOnUiThread(new Runnable() {
									public void run() {
										moreTextView.setVisibility(View.GONE);
										loadProgressBar.setVisibility(View.GONE);
										Toast.makeText(DraftBoxActivity.this,"没有更多信息加载",Toast.LENGTH_SHORT).show();
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
							// On any failure the footer text comes back so the user can tap to try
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
		listView.addFooterView(view);
	}
	/**
	 * 初始化Handler
	 */
	private Handler handler=new Handler(){
		// Created with the activity on the main thread, so this runs there; message 1 means
		// addList holds a newly loaded page to append.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
					for (int i = 0; i < addList.size(); i++) {
						list.add(addList.get(i));
					}
					adapter.setList(list);
					adapter.notifyDataSetChanged();//刷新数据
					listView.onRefreshComplete();
					
					moreTextView.setVisibility(View.VISIBLE);
					loadProgressBar.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}; 
	};
	private OnClickListener backClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			DraftBoxActivity.this.finish();
		}
	};
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
			// Position 0 of the list view does not map to a draft, so a tap at position p selects
			// list entry p-1; for example position 3 selects list.get(2), and positions outside
			// the list show no dialog.
			final int index=position-1;
			if (index >= 0 && index < list.size()) {
				new AlertDialog.Builder(DraftBoxActivity.this)
				.setTitle("操作选项") 
				.setItems(new CharSequence[] { "编辑","预览", "删除", "取消"},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								// Dialog items by index: 0 edit, 1 preview, 2 delete, 3 cancel,
								// which just closes the dialog.
								switch (which) {
								case 0:
									final SubDraftsFileBeen draftsBeen=list.get(index);
									// Types "0" to "3" open EditerActivity with mediatype text,
									// picture, video or audio; "5" opens MixedActivity with no
									// mediatype; any other type does nothing. Each editing branch
									// finishes this screen.
									String type=draftsBeen.getType();
									if ("0".equals(type)) {
										String mediatype="text";
										Bundle bundle=new Bundle();
										Intent intent=new Intent(getApplicationContext(),EditerActivity.class);
										bundle.putSerializable("filebeen", draftsBeen);
										intent.putExtras(bundle);
										intent.putExtra("mediatype", mediatype);
										startActivity(intent);
										DraftBoxActivity.this.finish();
									}else if ("1".equals(type)) {
										String mediatype="picture";
										Bundle bundle=new Bundle();
										Intent intent=new Intent(getApplicationContext(),EditerActivity.class);
										bundle.putSerializable("filebeen", draftsBeen);
										intent.putExtras(bundle);
										intent.putExtra("mediatype", mediatype);
										startActivity(intent);
										DraftBoxActivity.this.finish();
									}else if ("2".equals(type)) {
										String mediatype="video";
										Bundle bundle=new Bundle();
										Intent intent=new Intent(getApplicationContext(),EditerActivity.class);
										bundle.putSerializable("filebeen", draftsBeen);
										intent.putExtras(bundle);
										intent.putExtra("mediatype", mediatype);
										startActivity(intent);
										DraftBoxActivity.this.finish();
									}else if ("3".equals(type)) {
										String mediatype="audio";
										Bundle bundle=new Bundle();
										Intent intent=new Intent(getApplicationContext(),EditerActivity.class);
										bundle.putSerializable("filebeen", draftsBeen);
										intent.putExtras(bundle);
										intent.putExtra("mediatype", mediatype);
										DraftBoxActivity.this.startActivity(intent);
										DraftBoxActivity.this.finish();
									}else if ("5".equals(type)) {
										Bundle bundle=new Bundle();
										Intent intent=new Intent(getApplicationContext(),MixedActivity.class);
										bundle.putSerializable("filebeen", draftsBeen);
										intent.putExtras(bundle);
										DraftBoxActivity.this.startActivity(intent);
										DraftBoxActivity.this.finish();
									}
									break;
								case 1:
									SubDraftsFileBeen bean=list.get(index);
									Bundle bundle=new Bundle();
									// Preview keeps this screen open, unlike edit.
									Intent intent=new Intent(getApplicationContext(), PreviewActivity.class);
									bundle.putSerializable("bean", bean);
									intent.putExtras(bundle);
									startActivity(intent);
									break;

								case 2:
									final String fileid = list.get(position-1).getFileid();
									// The server delete and the page 1 refetch run on a background
									// thread, while the row is removed from the local list at once
									// without waiting for their result.
									new Thread(new Runnable() {
										public void run() {
											RequestManage.deleteFile("http://"+address+"/article.jsp?ac=articledelete&type=mobile&fileid=",fileid);
											RequestManage.obtainColumn("http://"+address+"/PhoneServlet?method=article&", userid,"drafts",1);
										}
									}).start();
									list.remove(position - 1);
									adapter.notifyDataSetChanged();
									Toast.makeText(getApplicationContext(), "已删除", Toast.LENGTH_SHORT)
											.show();
									break;
								case 3:
									
									break;
								}
							}
						}).show();
			}
		}
	};
}
