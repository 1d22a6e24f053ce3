/*
 * Packages a saved draft into a zip and uploads it to the server at address in three requests,
 * then reports the outcome by broadcast. onStart reads an RSSBean extra, builds a TaskInfo with a
 * fresh UUID as file name and starts one SaveThread for it. The thread zips the files listed in
 * the bean's xml plus its "-copy.xml", asks the server for a resume offset and posts the zip from
 * that offset. It then confirms completion and refreshes the submitted and drafts columns. The
 * static address, userid and type must be set before the service starts, and results go through
 * mhandler as broadcast code 1 for success or 0 for failure.
 */
package com.garvavia.medit.min.pad.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.garvavia.medit.min.pad.been.RSSBean;
import com.garvavia.medit.min.pad.been.TaskInfo;
import com.garvavia.medit.min.pad.util.CommonUtil;
import com.garvavia.medit.min.pad.util.FileUtil;
import com.garvavia.medit.min.pad.util.PullParser;
import com.garvavia.medit.min.pad.util.RequestManage;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class SaveDraftServer extends Service {
	public static String address;
	/**
	 * Used only when refreshing the submitted and drafts columns after a confirmed upload.
	 */
	public static String userid;
	/**
	 * "MIX" sends all three requests to PhoneMixedUploadServlet; any other value, null included,
	 * uses PhoneUploadServlet.
	 */
	public static String type;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Deprecated
	@Override
	public void onStart(Intent intent, int startId) {

		// A sticky restart hands no intent: there is then nothing to save.
		Bundle extras = intent == null ? null : intent.getExtras();
		if (extras != null) {
			RSSBean bean = (RSSBean) extras.get("bean");
			if (bean != null) {
				// Names the zip as <uuid>.zip beside the xml, so each start packages under a new
				// name.
				String defineName = CommonUtil.getUUID();
				String xmlPath = bean.getDataXmlPath();
				TaskInfo task = new TaskInfo();
				task.setTask_title(bean.getTitle());
				task.setTask_name(defineName);
				task.setDataXmlPath(xmlPath);
				task.setTask_username(bean.getAuthor());
				task.setTask_obtype(bean.getUploadtype());
				addTask(task);
			}
		}
		super.onStart(intent, startId);
	}

	/**
	 * Created on the service's main thread, so messages from SaveThread are handled there; codes
	 * other than 0 and 1 are ignored.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			Intent intent;
			switch (msg.what) {
			// 失败
			case 0: {
				intent = new Intent();
				intent.setAction("com.garvavia.medit.min.act.SavarReceiver");
				intent.putExtra("what", 0);
				sendBroadcast(intent);
				break;
			}
			case 1: {
				intent = new Intent();
				intent.setAction("com.garvavia.medit.min.act.SavarReceiver");
				intent.putExtra("what", 1);
				sendBroadcast(intent);
				break;
			}
			}
		};
	};

	private void addTask(TaskInfo task) {

		// One thread per task, so several saves may run at once and share mhandler and the static
		// fields.
		new SaveThread(task).start();

	}

	public class SaveThread extends Thread {
		TaskInfo info;

		public SaveThread(TaskInfo info) {
			this.info = info;
		}

		@Override
		public void run() {
			// Errors thrown before the inner try, such as a path with no "/", are printed and
			// broadcast as a failure.
			try {
				doTask(info);
			} catch (Exception e) {
				e.printStackTrace();
				mhandler.sendEmptyMessage(0);
			}
			super.run();
		}

		public void doTask(TaskInfo item) {
			if (item != null) {

				File xmlfile = new File(item.getDataXmlPath());
				// Everything before the last "/" of the xml path; for example /sdcard/a/data.xml
				// gives /sdcard/a, so the zip becomes /sdcard/a/<uuid>.zip.
				String xmlDir = xmlfile.getPath().substring(0,
						xmlfile.getPath().lastIndexOf("/"));
				File zipf = new File(xmlDir + "/" + item.getTask_name()
						+ ".zip");// 设置全局包路径
				if (!zipf.exists()) {
					RSSBean bean = PullParser.parserXml(xmlfile.getPath());
					ArrayList<String> fileList;
					// With an empty parsed list a new list is used, so the zip still holds at
					// least the xml copy.
					if (bean.getList().size() != 0) {
						fileList = bean.getList();
					} else {
						fileList = new ArrayList<String>();
					}
					// String.replace changes every ".xml" in the path, e.g. /sdcard/a/data.xml
					// becomes /sdcard/a/data-copy.xml.
					String path = new File(xmlfile.getPath().replace(".xml",
							"-copy.xml")).getPath();
					fileList.add(path);
					zipf = FileUtil.packageFile(item.getTask_name(), xmlDir,
							fileList);
				}

				// If packaging produced no file, nothing is sent and a failure is broadcast.
				if (!zipf.exists()) {
					mhandler.sendEmptyMessage(0);
				} else {
					item.setTask_path(zipf.getPath());
					// Stored as text because the completeness check below parses it back with
					// Integer.parseInt.
					item.setTask_length(zipf.length() + "");
					int backPoints = 0;
					// 第一次上传
					if ("MIX".equals(type)) {
						backPoints = RequestManage.sendUpRequest(item
								.getTask_username(),
								"http://"+address+"/PhoneMixedUploadServlet?function=RequestUp",
								zipf.getName(), zipf.length(),
								item.getTask_obtype());
					} else {
						backPoints = RequestManage.sendUpRequest(item
								.getTask_username(),
								"http://"+address+"/PhoneUploadServlet?function=RequestUp",
								zipf.getName(), zipf.length(),
								item.getTask_obtype());
					}
					// The reply is used as the count of bytes to skip, and -1 marks failure.
					if (backPoints == -1) {
						// 上传文件失败

						Message msgs = mhandler.obtainMessage();
						msgs.what = 0;

						if (mhandler != null) {
							mhandler.sendMessage(msgs);
						}
					} else {
						// 第二次上传
						HttpURLConnection connection = null;
						OutputStream dos = null;
						FileInputStream fis = null;
						try {
							String postURL;
							if ("MIX".equals(type)) {
								// Only the user name is URL-encoded; the file name, length and
								// optype are appended as they are.
								postURL = "http://"+address+"/PhoneMixedUploadServlet?function=UpLoadFile&username="
										+ URLEncoder.encode(item.getTask_username(), "utf-8")
										+ "&filename="
										+ zipf.getName()
										+ "&filelength="
										+ zipf.length()
										+ "&optype="
										+ item.getTask_obtype();// 上传
							} else {
								postURL = "http://"+address+"/PhoneUploadServlet?function=UpLoadFile&username="
										+ URLEncoder.encode(item.getTask_username(), "utf-8")
										+ "&filename="
										+ zipf.getName()
										+ "&filelength="
										+ zipf.length()
										+ "&optype="
										+ item.getTask_obtype();// 上传
							}
							System.out.println("------   第二次上传请求 --------");
							System.out.println(postURL);
							connection = (HttpURLConnection) new URL(postURL)
									.openConnection();
							connection.setDoInput(true);
							connection.setDoOutput(true);
							connection.setUseCaches(false);
							connection.setRequestMethod("POST");
							connection.setInstanceFollowRedirects(true);
							connection.connect();
							dos = connection.getOutputStream();
							fis = new FileInputStream(zipf);
							int downloadSize = 0;
							// Resumes after the bytes the server reported: a 12000-byte zip with
							// backPoints 5120 sends the last 6880 bytes, as one 5120-byte chunk
							// and one of 1760.
							fis.skip(backPoints);
							downloadSize += backPoints;
							byte[] buffer = new byte[5 * 1024];
							int length = 0;
							while ((length = fis.read(buffer)) != -1) {
								dos.write(buffer, 0, length);
								dos.flush();
								downloadSize += length;
							}
							// downloadSize starts at backPoints, so it reaches the file length
							// only when the rest was fully written; when it falls short, no reply
							// is read and no message is sent.
							if (downloadSize >= Integer.parseInt(item
									.getTask_length())) {
								// xml最后的操作
								fis.close();
								// Asking for the reply after the body completes the request and
								// waits for the server's answer.
								InputStream is = connection.getInputStream();
								StringBuffer buff = new StringBuffer();
								int ch;
								// Each byte becomes one char, and the iso8859-1 round trip turns
								// them back into the raw bytes so they can be decoded as UTF-8.
								while ((ch = is.read()) != -1) {
									buff.append((char) ch);
								}
								dos.close();
								String reply = new String(buff.toString()
										.getBytes("iso8859-1"), "utf-8");

								System.out.println("第二次上传返回的  xml 信息为：");

								System.out.println(reply);
								JSONObject json = new JSONObject(reply);
								int success = json.getInt("success");
								String resultMsg = json.getString("message");

								System.out.println("success:  " + success);
								System.out.println("rultmsg:  " + resultMsg);

								// Both an integer success of 1 and the message "true" are needed;
								// anything else, or a missing key that makes JSONObject throw,
								// broadcasts failure.
								if (success == 1 && "true".equals(resultMsg)) {
									String overFlag;
									if ("MIX".equals(type)) {
										overFlag = RequestManage
												.sendUpOverRequest(
														item.getTask_username(),
														"http://"+address+"/PhoneMixedUploadServlet?function=UpFileOver",
														item.getTask_name()
																+ ".zip",
														item.getTask_obtype());
									} else {
										overFlag = RequestManage
												.sendUpOverRequest(
														item.getTask_username(),
														"http://"+address+"/PhoneUploadServlet?function=UpFileOver",
														item.getTask_name()
																+ ".zip",
														item.getTask_obtype());
									}
									// The completion request must return exactly "1" before
									// success is reported.
									if ("1".equals(overFlag)) {
										// 发送操作成功命令
										new Thread(new Runnable() {
											@Override
											public void run() {
												RequestManage
														.obtainColumn(
																"http://"+address+"/PhoneServlet?method=article&",
																userid,
																"submitted", 1);
												RequestManage
														.obtainColumn(
																"http://"+address+"/PhoneServlet?method=article&",
																userid,
																"drafts", 1);
											}
										}).start();
										Message msgs = mhandler.obtainMessage();
										msgs.what = 1;

										if (mhandler != null) {
											mhandler.sendMessage(msgs);
										}
									} else {
										// 上传文件失败

										Message msgs = mhandler.obtainMessage();
										msgs.what = 0;

										if (mhandler != null) {
											mhandler.sendMessage(msgs);
										}
									}
								} else {
									// 上传文件失败

									Message msgs = mhandler.obtainMessage();
									msgs.what = 0;

									if (mhandler != null) {
										mhandler.sendMessage(msgs);
									}
								}
							}
						} catch (Exception e) {
							Message msgs = mhandler.obtainMessage();
							msgs.what = 0;

							if (mhandler != null) {
								mhandler.sendMessage(msgs);
							}
							e.printStackTrace();
						} finally {
							// The zip, the stream and the connection are closed on every path: a
							// failed write or reply, or a short count, included.
							RequestManage.close(connection, fis, dos);
						}
					}
				}
			}
		}
	}

}
