/*
 * Writing menu built from two radio groups. The first group opens EditerActivity with a media-type
 * extra of text, picture, video or audio. The second opens MixedActivity, the draft box or the
 * sent list. For drafts and sent items it parses the local 1.xml under external storage and passes
 * the parsed list to the next screen; when that list is empty it also starts a background request
 * through RequestManage for page 1 of that kind. Each handler clears its group afterwards so the
 * same option can be picked again.
 */
package com.garvavia.medit.min.pad.act;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.garvavia.medit.min.pad.abdata.Auther;
import com.garvavia.medit.min.pad.been.SubDraftsFileBeen;
import com.garvavia.medit.min.pad.util.CountPullParser;
import com.garvavia.medit.min.pad.util.RequestManage;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * 二级菜单，写作，管理。
 */
public class SecondarymenuActivity extends Activity {
	private ImageButton back;//返回
	private RadioGroup group,group2;//选项组
	private String drafpath,sentpath,address,userid;//草稿，已发布，以及服务器地址和用户id
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manuscript);
		// The application object must be an Auther, otherwise this cast throws ClassCastException.
		// It supplies the user id sent with requests.
		Auther auther=(Auther)getApplicationContext();
		userid=auther.getUserid();
		SharedPreferences share=getSharedPreferences("IP",MODE_PRIVATE);
        address=share.getString("address", "");
        File sdcardDir = Environment.getExternalStorageDirectory();
        // With external storage at /sdcard, for example, drafts are read from
        // /sdcard/Media/caogao/1.xml and sent items from /sdcard/Media/sent/1.xml.
        drafpath= sdcardDir.getAbsolutePath()+"/Media/caogao/";
        sentpath= sdcardDir.getAbsolutePath()+"/Media/sent/";
		findView();
	}
	
	/**
	 * 找到指定的控件
	 */
	private void findView() {
		//返回事件
		back=(ImageButton)findViewById(R.id.back);
		back.setOnClickListener(backListener);
		
		group = (RadioGroup) findViewById(R.id.radiogroup);
		group.setOnCheckedChangeListener(changeListener);
		group2= (RadioGroup)findViewById(R.id.radiogroup_1);
		group2.setOnCheckedChangeListener(changeListener2);
	}
	/**
	 * 写作管理选择事件
	 */
	private RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {

		// clearCheck() after each launch fires this listener again with checkedId -1. That value
		// matches no case, so nothing is started twice.
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			Intent intent = new Intent();
			switch (checkedId) {
			//文本写作事件
			case R.id.text_man:
				intent.setClass(SecondarymenuActivity.this, EditerActivity.class);
				intent.putExtra("mediatype", "text");
				startActivity(intent);
				// group here is the listener's parameter, which is the same RadioGroup the
				// listener is attached to.
				group.clearCheck();
				break;
				//图片写作事件
			case R.id.pic_man:
				intent.setClass(SecondarymenuActivity.this, EditerActivity.class);
				intent.putExtra("mediatype", "picture");
				startActivity(intent);
				group.clearCheck();
				break;
				//视频写作事件
			case R.id.vid_man:
				intent.setClass(SecondarymenuActivity.this, EditerActivity.class);
				intent.putExtra("mediatype", "video");
				startActivity(intent);
				group.clearCheck();
				break;
				//音频写作事件
			case R.id.aud_man:
				intent.setClass(SecondarymenuActivity.this, EditerActivity.class);
				intent.putExtra("mediatype", "audio");
				startActivity(intent);
				group.clearCheck();
				break;
			}
		}
	};
	
	/**
	 * 混合写作，草稿箱，已发布事件管理事件
	 */
	private RadioGroup.OnCheckedChangeListener changeListener2 = new RadioGroup.OnCheckedChangeListener() {

		public void onCheckedChanged(RadioGroup group, int checkedId) {
			Intent intent = new Intent();
			switch (checkedId) {
			//混合写作事件
			case R.id.mix_man:
				intent.setClass(SecondarymenuActivity.this, MixedActivity.class);
				startActivity(intent);
				group2.clearCheck();
				break;
				//草稿管理事件
			case R.id.drf_man:
	        	// parserXml must return a non-null list, since size() is called on it.
	        	final List<SubDraftsFileBeen> list=CountPullParser.parserXml(drafpath+"1.xml");
	        	// The request runs on its own thread while DraftBoxActivity opens at once with the
	        	// empty list. The fetch does not change what this Intent carries.
	        	if(list.size()==0){
	        		new Thread(new Runnable() {
		                public void run() {
		                	RequestManage.obtainColumn("http://"+address+"/PhoneServlet?method=article&",userid,"drafts",1);
		                }
		            }).start();
	        	}
				intent.setClass(SecondarymenuActivity.this, DraftBoxActivity.class);
				Bundle bundle=new Bundle();
				// The cast throws ClassCastException if the parser's List class does not implement
				// Serializable.
				bundle.putSerializable("list",(Serializable)list);
				intent.putExtras(bundle);
				startActivity(intent);
				group2.clearCheck();
				break;
				//已发布事件
			case R.id.send_man:
				// Same flow as drafts, but for the sent folder and the "submitted" kind. Only
				// SendManuscriptActivity also gets the "type" extra.
				final List<SubDraftsFileBeen> listtwo=CountPullParser.parserXml(sentpath+"1.xml");
				if(listtwo.size()==0){
	        		new Thread(new Runnable() {
		                public void run() {
		                	RequestManage.obtainColumn("http://"+address+"/PhoneServlet?method=article&",userid,"submitted",1);
		                }
		            }).start();
	        	}
				intent.setClass(SecondarymenuActivity.this, SendManuscriptActivity.class);
				intent.putExtra("type", "type");
				Bundle bundletwo=new Bundle();
				bundletwo.putSerializable("list",(Serializable)listtwo);
				intent.putExtras(bundletwo);
				startActivity(intent);
				group2.clearCheck();
				break;
			}
		}
	};
	
	/**
	 * 返回事件
	 */
	private View.OnClickListener backListener=new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
}
