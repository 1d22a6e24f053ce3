/*
 * Shows a draft passed in the "bean" extra: its title, time, author and text, then one view per
 * attachment, with the view type chosen by the attachment path's file extension. onCreate copies
 * the bean's fields, findView binds the views and fills the text fields, and showNews walks the
 * attachment list, appending views to the shared container. Video thumbnails open PlayerActivity
 * with a path looked up in playSDList by the thumbnail's view id. Mp3 rows open
 * PlayerMusicActivity with the whole list and that item's index. Attachments with other extensions
 * add nothing.
 */
package com.garvavia.medit.min.pad.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvavia.medit.min.pad.been.AttachsBeen;
import com.garvavia.medit.min.pad.been.SubDraftsFileBeen;
import com.garvavia.medit.min.pad.util.AsyncImageLoader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 作用：图片视频音频预览界面
 *
 */

public class PreviewActivity extends Activity {
	private TextView titleTv;
	private TextView timeTv;
	private TextView authorTv;
	private TextView textTv;
	/**
	 * Starts as an empty list, so showNews loops zero times when no extras or bean arrive; the
	 * bean's list replaces it otherwise.
	 */
	private  List<AttachsBeen> list;
	private LinearLayout linearLayout;
	/**
	 * Thumbnail kind passed to createVideoThumbnail in showNews.
	 */
	private int MICRO_KIND = MediaStore.Images.Thumbnails.MICRO_KIND;
	/**
	 * Trimmed video paths in the order their thumbnails are built; a thumbnail's view id is its
	 * position here.
	 */
	private List<String> playSDList;
	private Bitmap srcBitmap;
	private ImageButton back;
	/**
	 * The text fields default to empty strings so the trim calls in findView work when no bean is
	 * supplied.
	 */
	private String title = "";
	private String author = "";
	private String text = "";
	private String datetime = "";
	private int num;
	private AsyncImageLoader imageLoader;
	String state;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.preview);
		list = new ArrayList<AttachsBeen>();
		playSDList = new ArrayList<String>();
		imageLoader = new AsyncImageLoader(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null){
			// Reads the extra stored under the key "bean" and casts it to SubDraftsFileBeen.
			SubDraftsFileBeen subDraftsBeen = (SubDraftsFileBeen) bundle.get("bean");
			if (subDraftsBeen != null){
				title = subDraftsBeen.getTitle();
				author =  subDraftsBeen.getAuther();
				text =  subDraftsBeen.getCount();
				datetime = subDraftsBeen.getTime();
				list = subDraftsBeen.getList();
			}
		}
		// findView must run before showNews because it assigns linearLayout, which showNews adds
		// every attachment view to; both run after the bean's fields are copied so the text views
		// show them.
		findView();
		showNews();
	}
	
	/**
	 * The back button only finishes this activity, returning to whichever screen started it.
	 */
	private OnClickListener backClickListener = new OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	
	
	public void findView(){
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(backClickListener);
		titleTv = (TextView) findViewById(R.id.newsTitle);
		timeTv = (TextView) findViewById(R.id.newsTime);
		authorTv = (TextView) findViewById(R.id.newsAuthor);
		textTv = (TextView) findViewById(R.id.newsText);
		titleTv.setText(title.trim());
		timeTv.setText(datetime.trim());
		authorTv.setText(author.trim());
		textTv.setText(""+text.trim());
		linearLayout = (LinearLayout) findViewById(R.id.linear);
	}

	/**
	 * Builds the attachment views in list order, checking video, image, document and mp3
	 * extensions in that order; the first match decides the layout.
	 */
	private void showNews() {
		// index into playSDList, used as the id of each video thumbnail
		int videoIndex = 0;
		for(int i=0;i<list.size();i++){
			num = i;
			String tempUrl = list.get(i).getAchsPath();
			// The endsWith checks are case-sensitive and run on the untrimmed path, so "clip.MP4"
			// matches no branch and adds no view.
			if(tempUrl.endsWith(".3gp") || tempUrl.endsWith(".mp4") || tempUrl.endsWith(".wmv") || tempUrl.endsWith(".flv")){
				String playUrl = tempUrl.trim();
				playSDList.add(playUrl);
				// Builds a micro thumbnail from the local video path, then extractThumbnail scales
				// and crops it to 420 by 300 pixels.
				srcBitmap = ThumbnailUtils.createVideoThumbnail(playUrl, MICRO_KIND);
				srcBitmap = ThumbnailUtils.extractThumbnail(srcBitmap, 420, 300);
				RelativeLayout relativeLayout = new RelativeLayout(PreviewActivity.this);
				relativeLayout.setLayoutParams(new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				ImageView imageView = new ImageView(PreviewActivity.this);
				// The id is the position this path just took in playSDList, because videoIndex is only
				// incremented afterwards. For attachments a.jpg, b.mp4, c.pdf, d.3gp, b.mp4 gets
				// id 0 and d.3gp gets id 1.
				imageView.setId(videoIndex);
				imageView.setLayoutParams(new LinearLayout.LayoutParams(420, 340));
				// The displayed picture comes from the attachment's picture URL through
				// AsyncImageLoader, not from the video file itself.
				imageLoader.DisplayImage(list.get(i).getAchsPicurl(), imageView);
				relativeLayout.addView(imageView);
				imageView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// The id set when the thumbnail was built selects this video's path in
						// playSDList.
						String playPath = playSDList.get(v.getId());
						if(playPath != null || !"".equals(playPath)){
							Intent intent = new Intent();
							intent.putExtra("path", playPath);
							intent.setClass(PreviewActivity.this, PlayerActivity.class);
							startActivity(intent);
						}
						
					}
				});
				// Incremented only after setId, so the next video thumbnail gets the next free
				// position in playSDList.
				videoIndex++;
				ImageView iView=new ImageView(PreviewActivity.this);
				// An 80 by 80 overlay centred on the thumbnail; it is added after the thumbnail,
				// so RelativeLayout draws it on top.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(80, 80);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				iView.setLayoutParams(lp);	
				iView.setBackgroundResource(R.drawable.show_bc);
				relativeLayout.addView(iView);
				linearLayout.addView(relativeLayout);
			}else if(tempUrl.endsWith(".bmp") || tempUrl.endsWith(".jpg") || tempUrl.endsWith(".gif") || tempUrl.endsWith(".png") || tempUrl.endsWith(".jpeg")){
				// For images, the attachment path itself is handed to the loader.
				String url = tempUrl.trim();
				LinearLayout linearLayout2 = new LinearLayout(PreviewActivity.this);
				linearLayout2.setLayoutParams(new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				ImageView imageView = new ImageView(PreviewActivity.this);
				imageView.setLayoutParams(new LinearLayout.LayoutParams(420, 340));
				imageLoader.DisplayImage(url, imageView);
				linearLayout2.addView(imageView);
				linearLayout.addView(linearLayout2);
			}
			else if(tempUrl.endsWith(".doc") || tempUrl.endsWith(".docx") || tempUrl.endsWith(".xls") || tempUrl.endsWith(".xlsx") || tempUrl.endsWith(".pdf")){
				// Sets the gravity of the shared container, so it affects every row in it,
				// including rows added earlier.
				linearLayout.setGravity(Gravity.LEFT);
				LinearLayout linearLayout2 = new LinearLayout(PreviewActivity.this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// setMargins takes pixels: a 5 pixel gap above each document row.
				lp.setMargins(0, 5, 0, 0);
				linearLayout2.setLayoutParams(lp);
				LinearLayout linearLayout3 = new LinearLayout(PreviewActivity.this);
				linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
				ImageView imageView = new ImageView(PreviewActivity.this);
				imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				imageView.setBackgroundResource(R.drawable.notfile);
				TextView textView = new TextView(PreviewActivity.this);
				LinearLayout.LayoutParams lLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Leaves 10 pixels before the title and 20 pixels above it, beside the icon.
				lLp.setMargins(10, 20, 0, 0);
				textView.setLayoutParams(lLp);
				// The empty-string prefix turns a null title into the text "null" rather than
				// passing null.
				textView.setText(""+list.get(i).getAchsTitle());
				// setTextSize with one argument uses scaled pixels.
				textView.setTextSize(20);
				textView.setTextColor(Color.parseColor("#000000"));
				linearLayout3.addView(imageView);
				linearLayout3.addView(textView);
				linearLayout2.addView(linearLayout3);
				linearLayout.addView(linearLayout2);
			}else if(tempUrl.endsWith(".mp3")){
				// Copies i into a final local so both click listeners keep this attachment's
				// position. It counts every attachment, not just mp3 files: for a.jpg, b.mp3 the
				// index sent is 1.
				final int index = i;
				linearLayout.setGravity(Gravity.LEFT);
				LinearLayout linearLayout2 = new LinearLayout(PreviewActivity.this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 5, 0, 0);
				linearLayout2.setLayoutParams(lp);
				LinearLayout linearLayout3 = new LinearLayout(PreviewActivity.this);
				linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
				ImageView imageView = new ImageView(PreviewActivity.this);
				imageView.setLayoutParams(new LinearLayout.LayoutParams(80, 80));
				imageView.setBackgroundResource(R.drawable.music_page);
				imageView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(PreviewActivity.this, PlayerMusicActivity.class);
						intent.putExtra("num", index);
						Bundle bundle = new Bundle();
						// The whole attachment list is sent, not just the audio items; the cast
						// fails at runtime if the list's class does not implement Serializable.
						bundle.putSerializable("list", (Serializable)list);
						intent.putExtras(bundle);
						startActivity(intent);
						
					}
				});
				TextView textView = new TextView(this);
				LinearLayout.LayoutParams lLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lLp.setMargins(10, 20, 0, 0);
				textView.setLayoutParams(lLp);
				textView.setText(""+list.get(i).getAchsTitle());
				textView.setTextSize(20);
				textView.setTextColor(Color.parseColor("#000000"));
				// The title text launches the same player with the same extras as the icon, so
				// either can be tapped.
				textView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(PreviewActivity.this, PlayerMusicActivity.class);
						intent.putExtra("num", index);
						Bundle bundle = new Bundle();
						bundle.putSerializable("list", (Serializable)list);
						intent.putExtras(bundle);
						startActivity(intent);
						
					}
				});
				linearLayout3.addView(imageView);
				linearLayout3.addView(textView);
				linearLayout2.addView(linearLayout3);
				linearLayout.addView(linearLayout2);
			}
			
		}
	}
	
	/** 
     * 从本地文件加载图片 
     * @param url 
     * @return 
     */
    public static Bitmap getLocalBitmap(String url) {  
    	 // This returns null when the file is missing or cannot be decoded. Only
    	 // IOException is caught.
    	 Bitmap bitmap = null;
         try {  
             // The argument is opened directly as a file, so it must be a local filesystem path
             // rather than a URL.
             FileInputStream fis = new FileInputStream(url);  
             bitmap = BitmapFactory.decodeStream(fis); 
             fis.close();
         } catch (IOException e) {  
             e.printStackTrace();  
         }  
         return bitmap; 
    }  
    

}
