/*
 * Signs the user in to a server whose host is typed on this screen, remembering the account,
 * password and host in shared preferences. A tap on login stores or clears the remembered fields,
 * shows a progress dialog, checks that account and password are filled in, then hands the
 * credentials and login URL to LoginThreadService through its static fields. The reply arrives in
 * refresh. A status "2" JSON answer stores the user id and upload limits in the Auther application
 * object, starts background fetches of categories and article lists, and opens MainmenuActivity.
 * Every other answer closes the dialog and shows a message.
 */
package com.garvavia.medit.min.pad.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.garvavia.medit.min.pad.abdata.Auther;
import com.garvavia.medit.min.pad.been.ConfigBeen;
import com.garvavia.medit.min.pad.been.TaskInfo;
import com.garvavia.medit.min.pad.interfaces.AssistInterface;
import com.garvavia.medit.min.pad.service.LoginThreadService;
import com.garvavia.medit.min.pad.util.RequestManage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements AssistInterface {
	private SharedPreferences MyPreferences;
	private EditText accountEt;
	private EditText passWordEt;
	private EditText serversEt;
	private CheckBox remPassCheck;
	private ImageButton loginBut;
	private InputMethodManager imm;
	/**
	 * Created by LoginProgress before any check runs, and cancelled by proving or refresh; those
	 * calls assume it already exists.
	 */
	public ProgressDialog pd = null;

	/**
	 * Preferences file for the remembered account, password and checkbox state; PREFERENCES_AUTH
	 * names the file that holds the signed-in user name.
	 */
	public static final String PREFERENCES_NAME = "JWZT_CollAndEditConfig";
	private String PREFERENCES_AUTH = "MEDIAAUTHER";
	public static final int UI_REFRESH_STATUS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		// 查找对应的组件并绑定
		findView();
		MyPreferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		// Restores the fields last saved by loginListener; with nothing saved they stay empty and
		// the box unchecked.
		remPassCheck.setChecked(MyPreferences.getBoolean("isChecked", false));
		accountEt.setText(MyPreferences.getString("username", ""));
		passWordEt.setText(MyPreferences.getString("password", ""));
        SharedPreferences preferences = getSharedPreferences("IP",Context.MODE_PRIVATE);  	 
    	String add=preferences.getString("address","" );
    	// A saved host replaces the default text set in findView.
    	if (null != add && !"".equals(add)) {
        	serversEt.setText(add);
    	}
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Intent i=getIntent();
		String string = i.getStringExtra("cond");
		// When launched with extra cond set to "cond" and a non-empty email and password, the
		// screen fills the fields and logs in at once through enrollLogin, without a button tap.
		if("cond".equals(string)){
			String useremail=i.getStringExtra("useremail");
			String password=i.getStringExtra("password");
			if(useremail!=null&&!"".equals(useremail)&&password!=null&&!"".equals(password)){
				accountEt.setText(useremail);
				passWordEt.setText(password);
				enrollLogin(useremail, password);
			}
		
		}
		
		 
	}

	// 查找对应的组件并绑定
	private void findView() {
		accountEt = (EditText) findViewById(R.id.login_edit_account);
		passWordEt = (EditText) findViewById(R.id.login_edit_pwd);
		serversEt = (EditText) findViewById(R.id.login_edit_ip);
		// Default host text, overwritten in onCreate when a host was saved.
		serversEt.setText("media.example:8098/caiji");
		remPassCheck = (CheckBox) findViewById(R.id.login_cb_savepwd);
		loginBut = (ImageButton) findViewById(R.id.login_btn_login);

		loginBut.setOnClickListener(loginListener);
		findViewById(R.id.login_btn_register).setOnClickListener(regisListener);
	}
	


	// 登录按钮事件处理
	private OnClickListener loginListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// With the box checked, the file is cleared and rewritten with the typed values;
			// unchecked, it is only cleared, so the next launch shows empty fields.
			if (remPassCheck.isChecked()) {
				MyPreferences = getSharedPreferences(PREFERENCES_NAME,
						MODE_PRIVATE);
				Editor editor = MyPreferences.edit();
				editor.clear();
				editor.putString("username", accountEt.getText() + "");
				editor.putString("password", passWordEt.getText() + "");
				editor.putBoolean("isChecked", true);
				editor.commit();
			} else {
				MyPreferences = getSharedPreferences(PREFERENCES_NAME,
						MODE_PRIVATE);
				Editor editor = MyPreferences.edit();
				editor.clear();
				editor.commit();
			}
			// run is called directly, so the dialog shows on the main thread before proving runs,
			// and proving can cancel it on a failed check.
			new LoginProgress().run();

			String username = accountEt.getText().toString();
			String passWord = passWordEt.getText().toString();
			String address=serversEt.getText().toString();
			// The host is saved even when the check then fails, so it reappears on the next
			// launch.
			saveAddress(address);
			boolean statu = proving(username, passWord,address);
			
			if (statu) {
				// The service takes its input from these static fields, so all of them are set
				// before startThread.
				LoginThreadService.allActivity.add(LoginActivity.this);
				LoginThreadService.username = username;
				LoginThreadService.password = passWord;
				LoginThreadService.serverAddress = "http://"+address+"/PhoneServlet?method=login";
				LoginThreadService.startThread();
			}
		}
	};

	// 注册按钮事件处理
	private OnClickListener regisListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, RegisterActivity.class);
			// The host is both passed to RegisterActivity and saved, and this screen then closes.
			intent.putExtra("IP", serversEt.getText().toString());
			saveAddress(serversEt.getText().toString());
			startActivity(intent);
			LoginActivity.this.finish();
		}
	};

	private void saveAddress(String address) {
		SharedPreferences preferences = getSharedPreferences("IP",Context.MODE_PRIVATE);  	
		Editor editor = preferences.edit();
		// clear leaves address as the only entry in the "IP" file, which onCreate and
		// DraftBoxActivity read back.
		editor.clear();
		editor.putString("address", address);
		editor.commit();
	}

	/**
	 * 注册登录
	 */
	private void enrollLogin(String useremail,String pwd){
		// Unlike loginListener, this path skips proving and leaves the remembered account
		// untouched.
		new LoginProgress().run();
		saveAddress(serversEt.getText().toString());
		LoginThreadService.allActivity.add(LoginActivity.this);
		LoginThreadService.username = useremail;
		LoginThreadService.password = pwd;
		LoginThreadService.serverAddress = "http://"+serversEt.getText().toString()+"/PhoneServlet?method=login";
		LoginThreadService.startThread();
	}
	/**
	 * 账号与密码是否已输入
	 */
	private boolean proving(String username, String passWord,String address) {
		// Returns true only when both fields are non-empty; otherwise it closes the progress
		// dialog, and a prompt names the first missing field.
		boolean tag = false;
		if (username == null || "".equals(username)) {
			pd.cancel();
			showDialog("提示", "请输入账号");
		} else {
			if (passWord == null || "".equals(passWord)) {
				pd.cancel();
				showDialog("提示", "请输入密码!");
			} else {
				tag = true;
			}
		}
		return tag;
	}

	// 验证邮箱的正确性
	public boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$"; // 匹配邮箱的正则表达式
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	// 提示信息
	public void showDialog(String title, String mess) {
		// The single button only closes the dialog.
		new AlertDialog.Builder(LoginActivity.this).setTitle(title)
				.setIcon(R.drawable.log_dia).setMessage(mess)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).show();
	}

	// 显示登录进度框
	public class LoginProgress implements Runnable {
		public void run() {
			pd = new ProgressDialog(LoginActivity.this);
			pd.setMessage("正在登录...");
			pd.show();
		}
	}

	// 重写虚方法,对页面进行刷新处理
	@Override
	public void refresh(Object... param) {
		// param[1] is the server reply. Concatenating null gives the text "null", so the reply is
		// also tested against null directly. An empty or null reply means a bad account, and "no"
		// or "3" means a network failure.
		String reply=""+param[1];
		if("".equals(reply) || param[1]==null){
			pd.cancel();
			showDialog("提示", "账号错误!");
		} else if ("no".equals(reply)) {
			pd.cancel();
			showDialog("提示", "连接失败，请检查您的网络.");
		}else if("3".equals(reply)){
			pd.cancel();
			showDialog("提示", "连接失败，请检查您的网络.");
		} else {
			try {
				// A reply that is not JSON, or that lacks status or msg, throws JSONException and
				// ends in the network failure message below.
				JSONObject jsonObject = new JSONObject(reply);
				String status = jsonObject.getString("status");
				String mess = jsonObject.getString("msg");
				if ("2".equals(status)) {
					String name = jsonObject.getString("username");
					String userid=jsonObject.getString("userID");
					Auther auther=(Auther) getApplicationContext();
					auther.setUserid(userid);
					
					SharedPreferences preferences = getSharedPreferences(PREFERENCES_AUTH,
							Context.MODE_PRIVATE);  	
					Editor editor = preferences.edit();
					editor.clear();
					editor.putString("username", name);
					editor.commit();
					// Fetched by LoginThreadService on its worker thread.
					String configJson = (String) param[2];
					 List<ConfigBeen> list=new ArrayList<ConfigBeen>();
					// With no config text, the Auther gets an empty list; otherwise each array
					// element becomes one ConfigBeen with its media type, size limit and allowed
					// types.
					if (configJson != null && !"".equals(configJson)) {
						 
						JSONArray arry = new JSONArray(configJson);
						for (int k = 0; k < arry.length(); k++) {
							ConfigBeen configBeen=new ConfigBeen();
							JSONObject jsonOb = (JSONObject) arry.opt(k);
							String mtype = jsonOb.getString("mediatype");
							String maxfilesize = jsonOb.getString("maxfilesize");
							String allowtype = jsonOb.getString("allowtype");
							configBeen.setMediatype(mtype);
							configBeen.setMaxfilesize(maxfilesize);
							configBeen.setAllowtype(allowtype);
							list.add(configBeen);
						}
					}
					auther.setList(list);
					pd.cancel();
					Toast.makeText(LoginActivity.this, mess, Toast.LENGTH_SHORT)
							.show();
					// Category trees for the five media types and page 1 of drafts and of
					// submitted articles are requested in the background, so MainmenuActivity
					// opens without waiting for them.
					new Thread(new Runnable() {
						@Override
						public void run() {
				 	        RequestManage.sendProgramRequest("http://"+serversEt.getText().toString()+"/PhoneServlet?method=categorytree&", "text");
				 	       RequestManage.sendProgramRequest("http://"+serversEt.getText().toString()+"/PhoneServlet?method=categorytree&", "picture");
				 	       RequestManage.sendProgramRequest("http://"+serversEt.getText().toString()+"/PhoneServlet?method=categorytree&", "video");
				 	       RequestManage.sendProgramRequest("http://"+serversEt.getText().toString()+"/PhoneServlet?method=categorytree&", "audio");
				 	      RequestManage.sendProgramRequest("http://"+serversEt.getText().toString()+"/PhoneServlet?method=categorytree&", "mixed");
				 	      RequestManage.obtainColumn("http://"+serversEt.getText().toString()+"/PhoneServlet?method=article&", userid, "drafts", 1);
				 	      RequestManage.obtainColumn("http://"+serversEt.getText().toString()+"/PhoneServlet?method=article&", userid, "submitted", 1);
						}
					}).start();
					Intent intent = new Intent();
					intent.setClass(this, MainmenuActivity.class);
					startActivity(intent);
					finish();
					
				} else {
					pd.cancel();
					showDialog("提示", mess);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				pd.cancel();
				showDialog("提示", "连接失败，请检查您的网络.");
			}
		}
	}

	@Override
	public void init(TaskInfo taskInfo) {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and asks for confirmation; confirming ends the whole process with
		// System.exit rather than just this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setTitle("提示").setIcon(R.drawable.log_dia)
					.setMessage("是否退出示例应用?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							System.exit(0);
						}
					}).setNegativeButton("取消", null).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		// A touch that reaches the activity itself hides the soft keyboard of the focused view.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			if(getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null){
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

}
