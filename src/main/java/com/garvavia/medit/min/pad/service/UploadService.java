/*
 * Uploads queued tasks to a server, one task per started thread, and reports each stage to the
 * rest of the app as sticky broadcasts. Each start of the service spawns an UploadThread that
 * takes the first TaskInfo in the shared static list, finds or builds a zip of the task's files,
 * asks the server how many bytes it already holds, then streams the rest in a chunked POST.
 * Progress, completion and failure are posted to a Handler that turns each message code into a
 * broadcast carrying the task. A single static Timer sends progress refreshes while bytes flow,
 * and every finishing path resets it through stopTimer.
 */
package com.garvavia.medit.min.pad.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.garvavia.medit.min.pad.act.FileUpManagerActivity;
import com.garvavia.medit.min.pad.been.RSSBean;
import com.garvavia.medit.min.pad.been.TaskInfo;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Keeps its queue and timer state in static fields, so every thread and every instance of the
 * service share one queue and one progress timer.
 */
public class UploadService extends Service {
	/**
	 * Upload queue shared with other classes; only the head element is processed per thread, and a
	 * task leaves it when its upload ends or fails.
	 */
	public static ArrayList<TaskInfo> list = new ArrayList<TaskInfo>();
	private static Timer timer = null;
	private static TimerTask timerTask = null;
	/**
	 * 2 means the progress timer is not scheduled yet, 3 means it is running; stopTimer puts it
	 * back to 2.
	 */
	private static int timerStep = 2;
	/**
	 * Byte offset the server reports it already has; -1 means the server refused the request.
	 */
	private int backsize;
	public static String address;
	/**
	 * When equal to "Mixed" every request goes to PhoneMixedUploadServlet, otherwise to
	 * PhoneUploadServlet.
	 */
	public static String isMix;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Each start request runs one more thread, and each thread handles at most one queued
		// task.
		addTask();
	}

	/**
	 * 添加线程并启动
	 */
	private void addTask() {
		new UploadThread().start();
	}
	/**
	 * 处理上传队列中的第一个任务
	 * */
	public class UploadThread extends Thread {
		@Override
		public void run() {
			// Holding the list lock for the whole upload makes threads run one after another, so a
			// second thread waits and then takes the next head task.
			synchronized (list) {
				if (UploadService.list.size() > 0) {
					TaskInfo t = UploadService.list.get(0);
					try {
						doTask(t);
					} catch (Exception e) {
						// A task that can't be read or packed is reported and leaves the queue,
						// as one whose file is missing does.
						e.printStackTrace();
						Message msg = handler.obtainMessage();
						msg.what = FileUpManagerActivity.NO_FILE;
						msg.obj = t;
						handler.sendMessage(msg);
						UploadService.stopTimer();
						UploadService.list.remove(t);
					}
				}
			}
			super.run();
		}

		/**
		 * 进行任务的上传动作
		 */
		public void doTask(final TaskInfo task) throws Exception {
			if (task != null) {
				File xmlfile = new File(task.getDataXmlPath());
				
				// Directory of the data XML, e.g. "/sdcard/a/t1.xml" gives "/sdcard/a", where the
				// zip is looked for and written.
				String path = xmlfile.getPath().substring(0,xmlfile.getPath().lastIndexOf("/"));
				File file = null;
				File zipFile = new File(path+"/"+task.getTask_name()+".zip");
				// An existing zip named after the task is reused as is, so a resumed upload sends
				// the same bytes the server already partly holds.
				if(zipFile.exists()){
					file = zipFile;
				}else{
					RSSBean bean = PullParser.parserXml(xmlfile.getPath());
					ArrayList<String> filePathList = new ArrayList<String>();
					if(bean.getList().size() != 0){
						filePathList = bean.getList();
					}
					// The "-copy.xml" twin of the data XML is always packed with the files the XML
					// lists.
					String data = xmlfile.getPath().replace(".xml", "-copy.xml");
					filePathList.add(new File(data).getPath());
					file = FileUtil.packageFile(task.getTask_name(),path,filePathList);
				}
				if (file.exists()) {
					task.setTask_path(file.getPath());
					task.setTask_length(file.length() + "");
					/** 发送开始上传的消息 */
					{
						Message msg = handler.obtainMessage();
						msg.what = FileUpManagerActivity.CREATE_OVER;
						msg.obj = task;
						if (handler != null) {
							handler.sendMessage(msg);
						}
					}
					// 发送要上传的文件大小
					if ("Mixed".equals(isMix)) {
						// The server answers with how many bytes of this file it already holds,
						// which becomes the resume offset.
						backsize = RequestManage.sendUpRequest(task.getTask_username(),
								"http://" + UploadService.address + "/PhoneMixedUploadServlet?function=RequestUp",
								file.getName(), file.length(),task.getTask_obtype());
					} else {
						backsize = RequestManage.sendUpRequest(task.getTask_username(),
								"http://" + UploadService.address + "/PhoneUploadServlet?function=RequestUp",
								file.getName(), file.length(),task.getTask_obtype());
					}

					// A refused request drops the task and reports it as NO_FILE without opening
					// the data connection.
					if (backsize == -1) {
						UploadService.list.remove(task);
						Message msgs = handler.obtainMessage();
						msgs.what = FileUpManagerActivity.NO_FILE;
						msgs.obj = task;
						if (handler != null) {
							handler.sendMessage(msgs);
						}
						return;
					}
					HttpURLConnection con = null;
					OutputStream outStream = null;
					FileInputStream fStream = null;
					try {
						// Worked example: a 10,000,000-byte zip with backsize 4,000,000 skips the
						// first 4,000,000 bytes and counts from 4,000,000, so only 6,000,000 bytes
						// are sent.
						int backPoints = backsize;
						//开始发送数据流
						String actionUrl;
						if ("Mixed".equals(isMix)) {
							actionUrl = "http://" + UploadService.address + "/PhoneMixedUploadServlet?function=UpLoadFile&username="
									+ URLEncoder.encode(task.getTask_username(), "utf-8") + "&filename=" + file.getName() + "&filelength="
									+ (file.length())+ "&optype="+task.getTask_obtype();
						} else {
							actionUrl = "http://" + UploadService.address + "/PhoneUploadServlet?function=UpLoadFile&username="
									+ URLEncoder.encode(task.getTask_username(), "utf-8") + "&filename=" + file.getName() + "&filelength="
									+ (file.length())+ "&optype="+task.getTask_obtype();
						}
						System.out.println("------   第二次上传请求 --------");
						System.out.println(actionUrl);
						con = (HttpURLConnection) new URL(
								actionUrl).openConnection();
						con.setDoInput(true);
						con.setDoOutput(true);
						con.setUseCaches(false);
						con.setRequestMethod("POST");
						con.setInstanceFollowRedirects(true);
						// Chunked streaming lets the body be sent without buffering the whole file
						// or knowing its length in advance.
						con.setChunkedStreamingMode(128 * 1024);// 128K
						con.connect();
						outStream = con.getOutputStream();
						fStream = new FileInputStream(
								file);
						// 从服务端已收到的位置续传
						fStream.skip(backPoints);
						// 设置传输流
						byte[] buffer;
						// Sizes are in whole megabytes by integer division, so a 20.9 MB file
						// counts as 20 and gets a 4 KB buffer, while a 50 MB file gets 8 KB.
						if (file.length() / 1024 / 1024 <= 20) {// 20M以下
							buffer = new byte[1024 * 4];
						} else if (file.length() / 1024 / 1024 <= 100) {// 20M ~100M
							buffer = new byte[1024 * 8];
						} else {// 100M以上
							buffer = new byte[1024 * 20];
						}
						int length = -1;
						int downloadSize = backPoints;// 上传的总量

						// The loop also stops if the task is removed from the queue, which ends
						// the body early.
						while (UploadService.list.indexOf(task) > -1
								&& (length = fStream.read(buffer)) != -1) {
							// A status of 1 pauses: the body is cut short and taskstop marks the
							// task as stopped, so the partial branch below runs.
							if (task.getTaskStatus() == 1) {// 暂停
								task.setTaskstop(1);
								break;
							}
							// 只写入本次实际读到的长度
							outStream.write(buffer, 0, length);
							outStream.flush();
							downloadSize += length;
							System.out.println("=========download:"
									+ downloadSize);
							task.setLength(downloadSize);			
							// The timer and its task are created on the first chunk and then
							// reused, because the fields are static and only stopTimer clears
							// them.
							if (timer == null) {
								timer = new Timer();
							}
							if (timerTask == null) {
								timerTask = new TimerTask() {
									public void run() {
										Message msg = new Message();
										msg.what = FileUpManagerActivity.UI_REFRESH_STATUS;
										msg.obj = task;
										if (handler != null) {
											handler.sendMessage(msg);
										}
									}
								};
							}
							// Scheduling happens once per upload: the first refresh comes 500 ms
							// after the first chunk, then one every second.
							if (timerStep == 2) {
								if (timer != null && timerTask != null) {
									timer.schedule(timerTask, 500,1000);
								}
								timerStep = 3;
							}
						}
						// The whole file was sent when the count reaches the length stored from
						// file.length() above.
						if (downloadSize >= Integer.parseInt(task.getTask_length())) {
							fStream.close();
							outStream.close();
							task.setIsOver(1);
							Message msg = handler.obtainMessage();
							msg.what = FileUpManagerActivity.FILE_UP_SIZE;
							msg.obj = task;
							if (handler != null) {
								handler.sendMessage(msg);
							}
							// The server's reply is read only after the body is closed, which ends
							// the chunked request.
							InputStream is = con.getInputStream();
							int ch;
							StringBuffer buff = new StringBuffer();
							while ((ch = is.read()) != -1) {
								buff.append((char) ch);
							}
							outStream.close();
							// Each byte was stored as one char of value 0 to 255, so ISO-8859-1
							// turns them back into the raw bytes before decoding them as UTF-8.
							String reply = new String(buff
									.toString().getBytes("iso8859-1"),
									"utf-8");
							System.out
									.println("第二次上传返回的  xml 信息为：");
							System.out.println(reply);
							JSONObject json = new JSONObject(
									reply);
							int success = json.getInt("success");
							String resultMsg = json.getString("message");
							System.out.println("success:  " + success);
							System.out.println("rultmsg:  " + resultMsg);
							// Success needs both success == 1 and message "true"; only a task
							// still at status 0 then asks the server to finish with the zip name.
							if (success == 1 && "true".equals(resultMsg)) {// 上传成功
								if (task.getTaskStatus() == 0) {
									String result;
									if("Mixed".equals(isMix)){
										result = RequestManage.sendUpOverRequest(task.getTask_username(),
												"http://"
														+ UploadService.address
														+ "/PhoneMixedUploadServlet?function=UpFileOver",
												task.getTask_name()+".zip",task.getTask_obtype());
									}else{
										result = RequestManage.sendUpOverRequest(task.getTask_username(),
												"http://"
														+ UploadService.address
														+ "/PhoneUploadServlet?function=UpFileOver",
												task.getTask_name()+".zip",task.getTask_obtype());
									}
									// The finish request must return "1" for FILE_UP_OVER; any
									// other result is reported as failure code 6.
									if ("1".equals(result)) {
										Message overMsg = handler
												.obtainMessage();
										overMsg.what = FileUpManagerActivity.FILE_UP_OVER;
										overMsg.obj = task;
										if (handler != null) {
											handler.sendMessage(overMsg);
										}
									} else {
										UploadService.stopTimer();
										Message overMsg = handler.obtainMessage();
										overMsg.what = 6;
										overMsg.obj = task;
										if (handler != null) {
											handler.sendMessage(overMsg);
										}
									}
								} else {
									// The data arrived but the task was paused meanwhile, so it is
									// only marked as not stopped instead of being finished.
									task.setTaskstop(0);
								}
							} else {//上传不成功
								// A paused task (status 1) gets no failure message here.
								UploadService.stopTimer();
								if (task.getTaskStatus() != 1) {
									Message overMsg = handler.obtainMessage();
									overMsg.what = 6;
									overMsg.obj = task;
									if (handler != null) {
										handler.sendMessage(overMsg);
									}
								}
							}
						} else {
							// Partial upload after a pause or removal: the server's reply is still
							// read, and if it accepts the part, the stopped flag is cleared so the
							// task can resume later from the offset the server will report.
							fStream.close();
							UploadService.stopTimer();
							InputStream is = con.getInputStream();
							int ch;
							StringBuffer buff = new StringBuffer();
							while ((ch = is.read()) != -1) {
								buff.append((char) ch);
							}
							outStream.close();
							String reply = new String(buff
									.toString().getBytes("iso8859-1"),
									"utf-8");
							System.out.println("第二次 -----上传后返回的  xml 信息为：");
							System.out.println(reply);
							JSONObject json = new JSONObject(
									reply);
							int success = json.getInt("success");
							String resultMsg = json.getString("message");
							if (success == 1 && "true".equals(resultMsg)) {
								if (task.getTaskstop() == 1) {
									task.setTaskstop(0);
								}
							}
						}
					}catch (Exception e) {
						e.printStackTrace();
						Message msgs = handler.obtainMessage();
						msgs.what = FileUpManagerActivity.ERROR_CONNECTION;
						msgs.obj = task;
						if (handler != null) {
							handler.sendMessage(msgs);
						}
						UploadService.stopTimer();
					} finally {
						// The file, the stream and the connection are closed on every path,
						// a failed write or reply included.
						RequestManage.close(con, fStream, outStream);
					}
				} else {
					// The zip is missing or could not be built.
					Message msg = handler.obtainMessage();
					msg.what = FileUpManagerActivity.NO_FILE;
					msg.obj = task;
					if (handler != null) {
						handler.sendMessage(msg);
					}
					UploadService.stopTimer();
				}
			}else{
				// A null task is reported with a null obj, so receivers get a NO_FILE broadcast
				// without task info.
				Message msgs = handler.obtainMessage();
				msgs.what = FileUpManagerActivity.NO_FILE;
				msgs.obj = task;
				if (handler != null) {
					handler.sendMessage(msgs);
				}
				UploadService.stopTimer();
			}	
			// Every path that reaches here clears the timer and takes the task off the queue,
			// whether it finished, paused or failed.
			UploadService.stopTimer();
			UploadService.list.remove(task);
		}
	}
	/**
	 * 取消Timer和TimerTask
	 */
	public static void stopTimer() {
		// Static and idempotent: safe to call with no timer running, and it readies the next
		// upload to schedule a new timer.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		timerStep = 2;
	}
	/**
	 * Built with the no-argument constructor, so messages are handled on the thread that created
	 * the service, and the sends from the upload thread and the timer thread are queued there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 将上传状态以粘性广播发出
			switch (msg.what) {
			case FileUpManagerActivity.CREATE_OVER:// 开始上传
				Intent intent1 = new Intent();
				intent1.setAction("com.garvavia.medit.min.pad.act.UploadManagerReceiver");
				// Limiting the broadcast to this app's package keeps task data from reaching
				// receivers in other apps, and the sticky form lets a receiver registered later
				// still get the last state.
				intent1.setPackage(getPackageName());
				Bundle bundle1 = new Bundle();
				bundle1.putSerializable("info", (TaskInfo) msg.obj);
				intent1.putExtras(bundle1);
				intent1.putExtra("what", FileUpManagerActivity.CREATE_OVER);
				sendStickyBroadcast(intent1);
				break;
			case FileUpManagerActivity.UI_REFRESH_STATUS:// 上传进度
				Intent intent2 = new Intent();
				intent2.setAction("com.garvavia.medit.min.pad.act.UploadManagerReceiver");
				intent2.setPackage(getPackageName());
				Bundle bundle2 = new Bundle();
				bundle2.putSerializable("info", (TaskInfo) msg.obj);
				intent2.putExtras(bundle2);
				intent2.putExtra("what", FileUpManagerActivity.UI_REFRESH_STATUS);
				sendStickyBroadcast(intent2);
				break;
			case FileUpManagerActivity.ERROR_CONNECTION:// 错误
				Intent intent3 = new Intent();
				intent3.setAction("com.garvavia.medit.min.pad.act.UploadManagerReceiver");
				intent3.setPackage(getPackageName());
				Bundle bundle3 = new Bundle();
				bundle3.putSerializable("info", (TaskInfo) msg.obj);
				intent3.putExtras(bundle3);
				intent3.putExtra("what", FileUpManagerActivity.ERROR_CONNECTION);
				sendStickyBroadcast(intent3);
				break;
			case FileUpManagerActivity.NO_FILE:// 文件不存在或请求失败
				Intent intent5 = new Intent();
				intent5.setAction("com.garvavia.medit.min.pad.act.UploadManagerReceiver");
				intent5.setPackage(getPackageName());
				Bundle bundle5 = new Bundle();
				bundle5.putSerializable("info", (TaskInfo) msg.obj);
				intent5.putExtras(bundle5);
				intent5.putExtra("what", FileUpManagerActivity.NO_FILE);
				sendStickyBroadcast(intent5);
				break;
			case FileUpManagerActivity.FILE_UP_OVER:// 完成
				Intent intent6 = new Intent();
				intent6.setAction("com.garvavia.medit.min.pad.act.UploadManagerReceiver");
				intent6.setPackage(getPackageName());
				Bundle bundle6 = new Bundle();
				bundle6.putSerializable("info", (TaskInfo) msg.obj);
				intent6.putExtras(bundle6);
				intent6.putExtra("what", FileUpManagerActivity.FILE_UP_OVER);
				sendStickyBroadcast(intent6);
				break;
			case FileUpManagerActivity.FILE_UP_SIZE:// 数据传输完成
				Intent intent7 = new Intent();
				intent7.setAction("com.garvavia.medit.min.pad.act.UploadManagerReceiver");
				intent7.setPackage(getPackageName());
				Bundle bundle7 = new Bundle();
				bundle7.putSerializable("info", (TaskInfo) msg.obj);
				intent7.putExtras(bundle7);
				intent7.putExtra("what", FileUpManagerActivity.FILE_UP_SIZE);
				sendStickyBroadcast(intent7);
				break;
			// Code 6 has no named constant here and marks a failure reported by the server or by
			// the finish request.
			case 6:// 上传失败
				Intent intent8 = new Intent();
				intent8.setAction("com.garvavia.medit.min.pad.act.UploadManagerReceiver");
				intent8.setPackage(getPackageName());
				Bundle bundle8 = new Bundle();
				bundle8.putSerializable("info", (TaskInfo) msg.obj);
				intent8.putExtras(bundle8);
				intent8.putExtra("what", 6);
				sendStickyBroadcast(intent8);
				break;
			}
		}
	};
}
