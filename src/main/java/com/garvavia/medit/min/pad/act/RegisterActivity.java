/*
 * Registration screen: it reads an email, a nickname, a password typed twice and a phone number,
 * checks them, and hands them to EnrollAccService to send. A submit click runs checkingPro(),
 * which first shows the progress dialog pd and then calls proving(). Only when every rule passes
 * are the values copied into EnrollAccService's static fields and its thread started. The reply
 * arrives through refresh(), which closes pd and then either opens LoginActivity with the returned
 * email and password or shows the server's message. Because pd is created in checkingPro(),
 * refresh() and proving() must not run before it.
 */
package com.garvavia.medit.min.pad.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.garvavia.medit.min.pad.been.TaskInfo;
import com.garvavia.medit.min.pad.interfaces.AssistInterface;
import com.garvavia.medit.min.pad.service.EnrollAccService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册账号界面
 */
public class RegisterActivity extends Activity implements AssistInterface,
		View.OnClickListener {
	private ImageView backImg, register;
	private EditText phonenumber,// 手机
			emailBox,// 邮箱
			petname,// 昵称
			passWordEdi,// 密码
			passWordEdiT;// 再次输入密码
	public static final String PREFERENCES_NAME = "JWZT_Configuration";
	public static final int UI_ENROLLACC_STATUS = 1;
	/**
	 * Server host taken from the "IP" extra. It is null when the extra is absent, and proving()
	 * then reports a missing address.
	 */
	private String addressIP;
	private InputMethodManager imm;// 隐藏键盘所用
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.enrollacc);
		findView();
		
		addressIP = getIntent().getStringExtra("IP");
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	
	}

	/**
	 * 寻找控件
	 */
	private void findView() {
		backImg = (ImageView) findViewById(R.id.backRing);
		backImg.setOnClickListener(this);

		register = (ImageView) findViewById(R.id.submit);
		register.setOnClickListener(this);

		emailBox = (EditText) findViewById(R.id.mailbox);
		petname = (EditText) findViewById(R.id.petname);
		passWordEdi = (EditText) findViewById(R.id.password);
		passWordEdiT = (EditText) findViewById(R.id.conpassword);
		phonenumber = (EditText) findViewById(R.id.phonenumber);

	}

	public void init(TaskInfo taskInfo) {

	}

	/**
	 * Callback with the server reply in param[1]. "3" means a connection failure, and any other
	 * reply is parsed as JSON; one that is not, or lacks a key, is shown as a connection failure.
	 * Each branch cancels pd, which checkingPro() created before the request started.
	 */
	public void refresh(Object... param) {
		// Requires at least two arguments. Appending "" turns any value into text, so a null reply
		// becomes the string "null"; that fails JSON parsing and ends in the connection-failure
		// dialog.
		String result = param[1] + "";

		System.out.println("#" + "登录认证" + "返回的结果为：");

		// An empty reply is handled the same way as a network failure.
		if (!"".equals(result) && result != null) {
			if ("3".equals(result)) {
				pd.cancel();
				showDialog("提示", "连接失败，请检查您的网络.");
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);

					String status = jsonObject.getString("status");
					String msg = jsonObject.getString("msg");

					// Only status "1" counts as success. Any other value, for example "0", shows
					// the server's msg text in a dialog.
					if ("1".equals(status)) {// 成功注册账号
						String email = jsonObject.getString("email");
						String password = jsonObject.getString("password");

						pd.cancel();

						Toast.makeText(RegisterActivity.this, msg,
								Toast.LENGTH_SHORT).show();

						Intent intent = new Intent();
						intent.setClass(RegisterActivity.this,
								LoginActivity.class);
						// The returned credentials go to LoginActivity together with the "cond"
						// marker. finish() removes this screen, so Back does not return to the
						// filled-in form.
						intent.putExtra("cond", "cond");
						intent.putExtra("useremail", email);
						intent.putExtra("password", password);
						startActivity(intent);
						finish();

					} else {// 注册账号失败
						pd.cancel();
						showDialog("提示", msg);
					}
				} catch (JSONException e) {
					System.out.println("------------");
					e.printStackTrace();
					pd.cancel();
					showDialog("提示", "连接失败，请检查您的网络.");
				}
			}
		} else {
			pd.cancel();
			showDialog("提示", "连接失败，请检查您的网络.");
		}
	}

	/**
	 * Created only by RegisterProgress.run(), so it stays null until the first submit. Every error
	 * path in proving() and refresh() cancels it.
	 */
	public ProgressDialog pd;

	/**
	 * 显示“正在注册”的进度框（在调用线程中直接执行）。
	 */
	public class RegisterProgress implements Runnable {

		public void run() {
			pd = new ProgressDialog(RegisterActivity.this);
			pd.setMessage("正在注册，请稍候...");
			pd.show();
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			checkingPro();
			break;
		case R.id.backRing:
			// Back opens a fresh LoginActivity and closes this screen, rather than only finishing.
			Intent intent = new Intent();
			intent.setClass(RegisterActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	/**
	 * 获得所有的数据，并且验证所有数据的正确性。
	 */
	private void checkingPro() {
		// run() is called directly, so the dialog appears before validation. It must exist first
		// because proving() cancels it on each failure.
		new RegisterProgress().run();

		String email = emailBox.getText().toString();// 邮箱
		String username = petname.getText().toString();// 昵称
		String passWord = passWordEdi.getText().toString();// 密码
		String passWordStr = passWordEdiT.getText().toString();// 再次输入密码
		String number = phonenumber.getText().toString();// 手机

		boolean sta = proving(addressIP, email, username, passWord,
				passWordStr, number);
		if (sta) {
			EnrollAccService.allActivity.add(this);
			EnrollAccService.email = email;
			EnrollAccService.username = username;
			EnrollAccService.passWord = passWord;
			EnrollAccService.passWordStr = passWordStr;
			EnrollAccService.number = number;
			EnrollAccService.address = "http://" + addressIP
					+ "/PhoneServlet?method=register&";

			EnrollAccService.startThread();
		}
	}

	/**
	 * Result of the latest proving() call. It is reset to true at the start of each call.
	 */
	private boolean state = true;

	/**
	 * 验证数据的正确性。
	 * 
	 * @param address
	 *            ：后台地址。
	 * @param email
	 *            ：邮箱。
	 * @param username
	 *            ：昵称。
	 * @param passWord
	 *            ：密码。
	 * @param passWordStr
	 *            ：再次输入密码。
	 * @param phone
	 *            ：手机号。
	 * @return
	 */
	public boolean proving(String address, String email, String username,
			String passWord, String passWordStr, String phone) {
		// Checks do not stop at the first failure. Each failing rule cancels pd and shows its own
		// dialog, so an empty email together with a short nickname gives two stacked dialogs.
		this.state = true;

		if (address == null || "".equals(address)) {
			pd.cancel();
			showDialog("提示", "后台地址不能为空,请先返回，输入地址!");
			this.state = false;
		}

		if (email != null && !"".equals(email)) {
			if (!isEmail(email)) {
				pd.cancel();
				showDialog("提示", "邮箱格式不正确!");
				this.state = false;
			}
		} else {
			pd.cancel();
			showDialog("提示", "邮箱不能为空!");
			this.state = false;
		}
		if (username != null && !"".equals(username)) {
			// Bounds are inclusive and count UTF-16 chars: "ab" fails, "abc" and any 15-char name
			// pass, and 16 chars fail.
			if (username.length() < 3 || username.length() > 15) {
				pd.cancel();
				showDialog("提示", "昵称只能由3到15个字符组成");
				this.state = false;
			}
		} else {
			pd.cancel();
			showDialog("提示", "昵称不能为空!");
			this.state = false;
		}
		// Fails when the two entries differ or either is empty. An empty password therefore also
		// gets the "passwords differ" message.
		if (!passWord.equals(passWordStr) || passWord == null
				|| "".equals(passWord) || passWordStr == null
				|| "".equals(passWordStr)) {
			pd.cancel();
			showDialog("提示", "两次输入密码不同!");
			this.state = false;
		}
		return state;
	}

	/**
	 * 正则匹配是否为邮箱。是邮箱返回true，不然返回false.
	 * 
	 * @param email
	 *            验证的邮箱字符。
	 * @return boolean 是或不是。
	 */
	public boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * 显示提示框。
	 * 
	 * @param title
	 *            ：标题。
	 * @param mess
	 *            ：提示语。
	 */
	public void showDialog(String title, String mess) {
		// Both buttons have empty listeners. AlertDialog dismisses itself on either button, so
		// each one simply closes the box.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setMessage(mess)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	/*
	 * 隐藏键盘所用
	 * 
	 * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches that no view consumed, so tapping empty
		// space hides the soft keyboard of the focused field.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			System.out.println("down");
			// getCurrentFocus() returns null when nothing has focus, hence the nested checks.
			if (getCurrentFocus() != null)
				if (getCurrentFocus().getWindowToken() != null) {
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏软键盘
				}
		}
		return super.onTouchEvent(event);
	}
}
