/*
 * Icon-based form of the writing menu. Each feature has an image and a label that share one click
 * listener, so tapping either does the same thing. The writing options open EditerActivity with a
 * media-type extra. The draft and sent options parse the local 1.xml in their external storage
 * folder, and start a background fetch of page 1 through RequestManage when nothing was parsed.
 * Either way they then open DraftBoxActivity or SendManuscriptActivity with the parsed list. The
 * user id comes from the Auther application object and the server address from the "IP"
 * preferences.
 */
package com.garvavia.medit.min.pad.act;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvavia.medit.min.pad.abdata.Auther;
import com.garvavia.medit.min.pad.been.SubDraftsFileBeen;
import com.garvavia.medit.min.pad.util.CountPullParser;
import com.garvavia.medit.min.pad.util.RequestManage;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * Plain click listeners fire again on every click of the same view, so unlike a radio group
 * nothing needs resetting after a launch.
 */
public class SecondarymenuActivity_1 extends Activity {
	private ImageView writingImage,pictureImage,videoImage,audioImage,draftImage,sendImage,back;
	private TextView writingTV,pictureTV,videoTV,audioTV,draftTV,sendTV;
	/**
	 * Both folder paths end with a slash, so appending "1.xml" yields a file path. address and
	 * userid are used to build the request URL.
	 */
	private String drafpath,sentpath,address,userid;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manuscript_1);
		// The cast requires the app's Application class to be Auther, otherwise it throws
		// ClassCastException.
		Auther auther=(Auther)getApplicationContext();
		userid=auther.getUserid();
		SharedPreferences share=getSharedPreferences("IP",MODE_PRIVATE);
        address=share.getString("address", "");
        File sdcardDir = Environment.getExternalStorageDirectory();
        drafpath= sdcardDir.getAbsolutePath()+"/Media/caogao/";
        sentpath= sdcardDir.getAbsolutePath()+"/Media/sent/";
		findView();
	}
	
	private void findView(){
		writingImage=(ImageView)findViewById(R.id.writingImage);
		writingTV=(TextView)findViewById(R.id.writingTV);
		// Image and label share one listener, so together they act as a single button.
		writingImage.setOnClickListener(writingClickListener);
		writingTV.setOnClickListener(writingClickListener);
		
		pictureImage=(ImageView)findViewById(R.id.pictureImage);
		pictureTV=(TextView)findViewById(R.id.pictureTV);
		pictureImage.setOnClickListener(pictureClickListener);
		pictureTV.setOnClickListener(pictureClickListener);
		
		videoImage=(ImageView)findViewById(R.id.videoImage);
		videoTV=(TextView)findViewById(R.id.videoTV);
		videoImage.setOnClickListener(videoClickListener);
		videoTV.setOnClickListener(videoClickListener);
		
		audioImage=(ImageView)findViewById(R.id.audioImage);
		audioTV=(TextView)findViewById(R.id.audioTV);
		audioImage.setOnClickListener(audioClickListener);
		audioTV.setOnClickListener(audioClickListener);
		
		draftImage=(ImageView)findViewById(R.id.draftImage);
		draftTV=(TextView)findViewById(R.id.draftTV);
		draftImage.setOnClickListener(draftClickListener);
		draftTV.setOnClickListener(draftClickListener);
		
		sendImage=(ImageView)findViewById(R.id.sendImage);
		sendTV=(TextView)findViewById(R.id.sendTV);
		sendImage.setOnClickListener(sendedClickListener);
		sendTV.setOnClickListener(sendedClickListener);
		
		back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(backListener);
		
	}
	
	private View.OnClickListener writingClickListener=new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent=new Intent();
			intent.setClass(SecondarymenuActivity_1.this, EditerActivity.class);
			// The next three listeners differ from this one only in the "mediatype" value:
			// picture, video and audio.
			intent.putExtra("mediatype", "text");
			startActivity(intent);
		}
	};
	private View.OnClickListener pictureClickListener=new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent=new Intent();
			intent.setClass(SecondarymenuActivity_1.this, EditerActivity.class);
			intent.putExtra("mediatype", "picture");
			startActivity(intent);
		}
	};
	private View.OnClickListener videoClickListener=new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent=new Intent();
			intent.setClass(SecondarymenuActivity_1.this, EditerActivity.class);
			intent.putExtra("mediatype", "video");
			startActivity(intent);
		}
	};
	private View.OnClickListener audioClickListener=new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent=new Intent();
			intent.setClass(SecondarymenuActivity_1.this, EditerActivity.class);
			intent.putExtra("mediatype", "audio");
			startActivity(intent);
		}
	};
	private View.OnClickListener draftClickListener =new View.OnClickListener() {
		public void onClick(View v) {
			// The file is parsed on the UI thread at click time. parserXml must not return null,
			// because size() is called on the result.
			List<SubDraftsFileBeen> list=CountPullParser.parserXml(drafpath+"1.xml");
			System.out.println("list.size:  "+list.size());
			// Only an empty list triggers the fetch of page 1 of "drafts". The screen still opens
			// right away with the list already parsed, which is empty in that case.
			if(list.size()==0){
				new Thread(new Runnable() {
	                public void run() {
	                	RequestManage.obtainColumn("http://"+address+"/PhoneServlet?method=article&",userid,"drafts",1);
	                }
	            }).start();
			}
			Intent intent=new Intent();
			intent.setClass(SecondarymenuActivity_1.this, DraftBoxActivity.class);
			Bundle bundle=new Bundle();
			// The cast throws ClassCastException if the list's class does not implement
			// Serializable.
			bundle.putSerializable("list",(Serializable)list);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	private View.OnClickListener sendedClickListener=new View.OnClickListener() {
		public void onClick(View v) {
			// Same steps as the draft listener, but with the sent folder, the "submitted" kind and
			// an extra "type" marker for SendManuscriptActivity.
			List<SubDraftsFileBeen> list=CountPullParser.parserXml(sentpath+"1.xml");
			if(list.size()==0){
				new Thread(new Runnable() {
	                public void run() {
	                	RequestManage.obtainColumn("http://"+address+"/PhoneServlet?method=article&",userid,"submitted",1);
	                }
	            }).start();
			}
			Intent intent=new Intent();
			intent.setClass(SecondarymenuActivity_1.this, SendManuscriptActivity.class);
			intent.putExtra("type", "type");
			Bundle bundle=new Bundle();
			bundle.putSerializable("list",(Serializable)list);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	
	private View.OnClickListener backListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Back only closes this screen, returning to whichever screen started it.
			finish();
		}
	};
}
