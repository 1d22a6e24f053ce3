/*
 * Edits and saves three capture settings (video size, bit rate and picture quality) in the
 * "JWZT_MeditSizeConfig" preferences. On create the saved strings are shown in three TextViews,
 * and the matching radio buttons are checked. Radio changes write the chosen button's label into
 * its TextView, and those TextViews are the state that saveData stores. Saving also records a
 * formatted modification time of a fixed file under external storage.
 */
package com.garvavia.medit.min.pad.act;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SystemSettingsActivity extends Activity {
	
	/**
	 * @Description 返回按钮
	 */
	private ImageButton back;
	/**
	 * @Description 修改后保存按钮
	 */
	private ImageButton submit;
	/**
	 * @Description  MyPreferences存储视频尺寸，码率，图片质量
	 */
	public static final String PREFERENCES_NAME = "JWZT_MeditSizeConfig";
	/**
	 * Holds the keys videoSize, videoCode, savepic and time, all written in saveData.
	 */
	private SharedPreferences MyPreferences;
	private String videoSize;
	private String videoCode;
	private String savepic;
	/**
	 * @Description 尺寸TextView
	 */
	private TextView ratioTextView;
	/**
	 * @Description 视频质量
	 */
	private RadioButton radioButton0,radioButton1;
	/**
	 * @Description 码率TextView
	 */
	private TextView rateTextView;
	/**
	 * @Description 码率选择
	 */
	private RadioGroup radioGroup_rate;
	/**
	 * @Description 码率Button
	 */
	private RadioButton radioButton_rate_0,radioButton_rate_1,radioButton_rate_2;
	/**
	 * @Description 图片TextView
	 */
	private TextView picTextView;
	/**
	 * @Description 图片选择
	 */
	private RadioGroup  radioGroup_pic;
	/**
	 * @Description 图片Button
	 */
	private RadioButton radioButton_pic_0,radioButton_pic_1,radioButton_pic_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.systemset);
		findView();
		MyPreferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		videoSize = MyPreferences.getString("videoSize", "");
		videoCode = MyPreferences.getString("videoCode", "");
		savepic = MyPreferences.getString("savepic", "");
		// Only the size falls back to "高清" when unset; rate and picture text show whatever was
		// stored, empty included.
		if(videoSize.equals("")){
			ratioTextView.setText("高清");
		}else{
			ratioTextView.setText(videoSize);
		}
				
		rateTextView.setText(videoCode);
		picTextView.setText(savepic);
		// Runs after findView has attached the group listeners, so a setChecked that changes a
		// group's selection also rewrites that TextView with the button label, for example an
		// empty videoCode checks radio_rate_2 and shows its text.
		JudgeRadio();		
	}
	
	private void findView() {
		back=(ImageButton)findViewById(R.id.back);
		back.setOnClickListener(backListener);
		submit=(ImageButton)findViewById(R.id.submit);
		submit.setOnClickListener(sendListener);
		ratioTextView=(TextView)findViewById(R.id.ratioText);
		radioButton0=(RadioButton)findViewById(R.id.radio0);
		radioButton1=(RadioButton)findViewById(R.id.radio1);
		radioButton0.setOnClickListener(ratioClickListener);
		radioButton1.setOnClickListener(ratioClickListener);
		rateTextView = (TextView)findViewById(R.id.rateText);
		radioGroup_rate = (RadioGroup)findViewById(R.id.radioGroup2);
		radioGroup_rate.setOnCheckedChangeListener(rateListener);
		radioButton_rate_0 =  (RadioButton)findViewById(R.id.radio_rate_0);
		radioButton_rate_1 =  (RadioButton)findViewById(R.id.radio_rate_1);
		radioButton_rate_2 =  (RadioButton)findViewById(R.id.radio_rate_2);
		picTextView = (TextView)findViewById(R.id.pictureText);
		radioGroup_pic = (RadioGroup)findViewById(R.id.radioGroup3);
		radioGroup_pic.setOnCheckedChangeListener(picListener);
		radioButton_pic_0 = (RadioButton)findViewById(R.id.radio_pic_0);
		radioButton_pic_1 = (RadioButton)findViewById(R.id.radio_pic_1);
		radioButton_pic_2 = (RadioButton)findViewById(R.id.radio_pic_2);
	}
	
	/**
	 * @Description 返回按钮，关闭当前页
	 */
	private View.OnClickListener backListener = new View.OnClickListener() {
		public void onClick(View v) {
			SystemSettingsActivity.this.finish();
		}
	};

	/**
	 * The two size buttons are kept exclusive by hand here: each click checks one, unchecks the
	 * other and copies its label.
	 */
	private View.OnClickListener ratioClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.radio0:
				radioButton0.setChecked(true);
				ratioTextView.setText(radioButton0.getText());
				radioButton1.setChecked(false);
				break;

			case R.id.radio1:
				radioButton1.setChecked(true);
				ratioTextView.setText(radioButton1.getText());
				radioButton0.setChecked(false);
				break;

			default:
				break;

			}
		}

	};
	
	/**
	 * The label copied here is what saveData later stores under videoCode, so it must match the
	 * strings JudgeRadio compares.
	 */
	private RadioGroup.OnCheckedChangeListener rateListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int id) {
			if (id == R.id.radio_rate_0) {
				rateTextView.setText(radioButton_rate_0.getText());
			}
			if (id == R.id.radio_rate_1) {
				rateTextView.setText(radioButton_rate_1.getText());
			}
			if (id == R.id.radio_rate_2) {
				rateTextView.setText(radioButton_rate_2.getText());
			}
		}

	};
	
	private RadioGroup.OnCheckedChangeListener picListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int id) {
			if (id == R.id.radio_pic_0) {
				picTextView.setText(radioButton_pic_0.getText());
			}
			if (id == R.id.radio_pic_1) {
				picTextView.setText(radioButton_pic_1.getText());
			}
			if (id == R.id.radio_pic_2) {
				picTextView.setText(radioButton_pic_2.getText());
			}
		}

	};
	
	private View.OnClickListener updateListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			DisplayToast("栏目更新成功");
		}
		
	};

	private View.OnClickListener sendListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			boolean result = saveData();
			if(result){
				DisplayToast("保存成功");
			}else{
				DisplayToast("保存失败");
			}

		}
	};
	
	/**
	 * Clearing first drops every key not written below; each TextView's CharSequence becomes a
	 * String via concatenation, and commit returns whether the write succeeded.
	 */
	public boolean saveData(){
		SharedPreferences MyPreferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = MyPreferences.edit();
		editor.clear();
		editor.putString("videoSize", ""+ratioTextView.getText());
		editor.putString("videoCode", ""+rateTextView.getText());
		editor.putString("savepic", ""+picTextView.getText());
		editor.putString("time", getModifiedTime());
		return editor.commit();
	}
	
	public String getModifiedTime() {
		File sdcardDir = Environment.getExternalStorageDirectory();
		// Builds the path by string concatenation of the storage directory and
		// "/Media/program/text.xml".
		File file = new File(sdcardDir+"/Media"+"/program/text.xml");
		String modifiedTime = "";
		// A missing file leaves the result empty, so "time" is saved as "".
		if(file.exists()){
			Calendar cal = Calendar.getInstance();
			long time = file.lastModified();
			// A file modified at 3:05:09 PM gives a string such as "2000-01-02 15:05:09" in the
			// device's default time zone.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			cal.setTimeInMillis(time);
			modifiedTime += formatter.format(cal.getTime());
		}
		return modifiedTime;
	}
	
	public void DisplayToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		// Shown near the top of the screen, 220 pixels below the top edge.
		toast.setGravity(Gravity.TOP, 0, 220);
		toast.show();
	}
	
	/**
	 * Unknown or empty rate values fall back to the third rate button and unknown picture values
	 * to the middle picture button, while an unknown size leaves both size buttons as the layout
	 * set them.
	 */
	private void JudgeRadio() {
		if("标清".equals(videoSize)) {
			radioButton0.setChecked(true);
			radioButton1.setChecked(false);
		} else if("高清".equals(videoSize)) {
			radioButton0.setChecked(false);
			radioButton1.setChecked(true);
		}
		
		if("300 K".equals(videoCode)) {
			radioButton_rate_0.setChecked(true);
		} else if("500 K".equals(videoCode)) {
			radioButton_rate_1.setChecked(true);
		} else {
			radioButton_rate_2.setChecked(true);
		}
		
		if("低清".equals(savepic)) {
			radioButton_pic_0.setChecked(true);
		} else if("高清".equals(savepic)) {
			// For pictures "高清" selects the third button, though for video size it selects the
			// second button.
			radioButton_pic_2.setChecked(true);
		} else {
			radioButton_pic_1.setChecked(true);
		}
	}

}
