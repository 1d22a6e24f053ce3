/*
 * Sends HTTP POST requests to a media server for login, registration, deletion, config, column and
 * program listing, and an upload handshake, and also zips files. Every request carries its
 * parameters in the URL query string and sends an empty body. It then reads the whole response
 * byte by byte and decodes it again as UTF-8. The methods share no state, and each one opens and
 * disconnects its own connection. obtainColumn and sendProgramRequest save the response as XML
 * under the external storage Media folder instead of returning it. sendUpRequest asks for the
 * breakpoint to upload from, and sendUpOverRequest reports a finished upload to the server.
 */
package com.garvavia.medit.min.pad.util;

import android.os.Environment;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestManage {
	
	
	/**
	 * 登录请求
	 * 
	 * @param name
	 *            // 用户名
	 * @param password
	 *            // 密码
	 * 
	 * */
	public static String loginRequest(String address, String name,
			String password) {
		// reply is set on both paths: the decoded body on success, or "no" on any exception.
		String reply ;
		try {
			// Username and password are URL-encoded as UTF-8, so characters such as & or spaces
			// cannot split the query. address is used unchanged and must already hold a query,
			// because the parameters are joined to it with "&".
			String userName = URLEncoder.encode(name, "utf-8");
			String pass = URLEncoder.encode(password, "utf-8");
			String requestUrl = address + "&" + "username=" + userName
					+ "&password=" + pass;
			// 日志中不输出密码
			String logUrl = address + "&" + "username=" + userName
					+ "&password=******";
			System.out.println("登录请求:  " + logUrl);
			System.out.println("登录请求:  " + logUrl);
			System.out.println("登录请求:  " + logUrl);
			URL url = new URL(requestUrl);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.connect();

			// Opening and closing the output stream without writing sends an empty request body,
			// so all parameters travel in the URL.
			DataOutputStream ds = new DataOutputStream(
					connection.getOutputStream());
			ds.flush();
			ds.close();

			InputStream is = connection.getInputStream();
			StringBuffer buffer = new StringBuffer();
			// Each byte read becomes one char in the range 0 to 255, so the buffer holds the raw
			// response bytes unchanged.
			while (true) {
				int ch = is.read();
				if (ch == -1) {
					break;
				}
				buffer.append((char) ch);
			}
			is.close();
			connection.disconnect();

			 // getBytes("iso8859-1") maps each char back to its original byte, and those bytes are
			 // then decoded as UTF-8. For example, a Chinese character sent as three bytes becomes
			 // three chars in the buffer and one char again here.
			 reply = new String(buffer.toString().getBytes(
					"iso8859-1"), "utf-8");
			System.out.println("登录请求返回： " + reply);
			System.out.println("登录请求返回： " + reply);
			System.out.println("登录请求返回： " + reply);

		} catch (Exception e) {
			 // Any failure lands here, including a malformed URL or an HTTP error status that
			 // makes getInputStream throw.
			 reply = "no";
			e.printStackTrace();
		}
		return reply;
	}

	/**
	 * 注册请求
	 * 
	 * @param username
	 * @param password
	 * **/
	public static String sendEnrollAccRequest(String address, String email,
			String username, String password, String passWordStr,String number) {

		StringBuffer buffer = new StringBuffer();
		// 日志中不输出密码
		String logUrl = address + "registemail=" + email + "&username="
				+ username + "&password1=******&password2=******"
				+ "&mobile=" + number;
		// The logged URL shows email, username and mobile unencoded and masks both passwords,
		// while the real request encodes every value.
		System.out.println("注册请求： " + logUrl);
		System.out.println("注册请求： " + logUrl);
		System.out.println("注册请求： " + logUrl);
		String reply ;
		try {
			// address is joined directly to "registemail=" with no separator, so it must already
			// end in one.
			String actionUrl = address + "registemail=" + URLEncoder.encode(email, "utf-8") + "&username="
					+ URLEncoder.encode(username, "utf-8") + "&password1=" + URLEncoder.encode(password, "utf-8")
					+ "&password2=" + URLEncoder.encode(passWordStr, "utf-8") + "&mobile=" + URLEncoder.encode(number, "utf-8");
			URL url = new URL(actionUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.connect();
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.flush();
			ds.close();
			InputStream is = con.getInputStream();

			while (true) {
				int ch = is.read();
				if (ch == -1) {
					break;
				}
				buffer.append((char) ch);
			}
			is.close();
			con.disconnect();

			reply = new String(buffer.toString().getBytes("iso8859-1"),
					"utf-8");
			System.out.println("------------XMLMessage----" + reply);

		} catch (Exception e) {
			System.out.println("============= 注册请求发生异常 ============");
			e.printStackTrace();
			// On failure the empty string is returned, whereas loginRequest returns "no".
			reply = "";
		}

		return reply;
	}

	/**
	 * 删除文件
	 * */
	public static void deleteFile(String path,String fileid) {

		// fileid is appended to path as given, without URL encoding.
		String actionUrl = path +fileid;
		System.out.println("删除 " + actionUrl);

		try {
			URL url = new URL(actionUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.connect();
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.flush();
			ds.close();
			// The response is read fully and then discarded, so the caller learns neither success
			// nor failure.
			InputStream is = con.getInputStream();

			StringBuffer buffer = new StringBuffer();
			while (true) {
				int ch = is.read();
				if (ch == -1) {
					break;
				}
				buffer.append((char) ch);
			}
			is.close();
			con.disconnect();

		} catch (Exception e) {
			 e.printStackTrace();
		}
	}
	
	/**
	 * 删除附件-----------------------------------------
	 * 
	 * */
	public static String deleteAttrFile(String address,String dele,String type,String fileid) {

		String reply ;
		try {
			String requestUrl = "http://" + address + dele+"mediatype=" + type + "&attid=" + fileid;
			System.out.println("删除附件：" + requestUrl);
			URL url = new URL(requestUrl);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.connect();

			DataOutputStream ds = new DataOutputStream(
					connection.getOutputStream());
			ds.flush();
			ds.close();

			InputStream is = connection.getInputStream();
			StringBuffer buffer = new StringBuffer();
			while (true) {
				int ch = is.read();
				if (ch == -1) {
					break;
				}
				buffer.append((char) ch);
			}
			is.close();
			connection.disconnect();

			 reply = new String(buffer.toString().getBytes(
					"iso8859-1"), "utf-8");
			 System.out.println("删除附件返回： " + reply);
		} catch (Exception e) {
			// Any exception yields the empty string.
			reply= "";
			e.printStackTrace();
		}
		return reply;
	}
	
	
	/**-----------------------------------------
	 * 从自媒体系统获取草稿箱 已提交
	 * 
	 * */
	public static boolean obtainColumn(String mobileServerIpAddress,
			String userid, String type,int page) {

		boolean issuccess = false;
		String XMLMessage ;
		// userid and type are not URL-encoded, and page is appended as a decimal number, so page 3
		// gives "&page=3".
		String actionUrl = mobileServerIpAddress + "userID=" + userid	+ "&type=" + type+"&page="+page;
		System.out.println("草稿箱/已提交   请求: " + actionUrl);
		try {
			URL url = new URL(actionUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.connect();
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.flush();
			ds.close();
			InputStream is = con.getInputStream();

			StringBuffer buffer = new StringBuffer();
			while (true) {
				int ch = is.read();
				if (ch == -1) {
					break;
				}
				buffer.append((char) ch);
			}
			is.close();
			con.disconnect();

			XMLMessage = new String(buffer.toString().getBytes("iso8859-1"),
					"utf-8");
			
		} catch (Exception e) {
			e.printStackTrace();
			// A network or decoding failure returns false before anything is written to storage.
			return false;
		}


		/**将草稿文件缓存到sd中*/
		if(XMLMessage == null || "".equals(XMLMessage)){
			 
		}else{
			// This branch runs only for a non-empty reply; an empty one skips writing and returns
			// false. type picks the folder: "submitted" goes to Media/sent and "drafts" to
			// Media/caogao.
			try {
				File proPath = null;
				File sdcardDir = Environment.getExternalStorageDirectory();
				 
				if("submitted".equals(type)){
					proPath = new File(sdcardDir.getAbsolutePath() + "/Media/sent/");
				}else if("drafts".equals(type)){
					proPath = new File(sdcardDir.getAbsolutePath() + "/Media/caogao/");
				}
				
				// mkdirs creates any missing parents, and its result is ignored, so a folder that
				// already exists is fine.
				proPath.mkdirs();
				File proFile = new File(proPath, page+".xml");
				 
				FileOutputStream fos = new FileOutputStream(proFile);
			  
			    // getBytes() encodes with the platform default charset.
			    fos.write(XMLMessage.getBytes());
			    fos.close();
			    issuccess = true;
			} catch (IOException e) {
				e.printStackTrace();
			    issuccess = false;
			}
		}
		 return issuccess;

	}

	/**
	 * 获取 上传附件格式信息
	 * 
	 * */
	public static String getConfigRequest(String path) {

		System.out.println("获取上传附件格式信息");
		System.out.println(path);
	
		try {
			URL url = new URL(path);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.connect();
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.flush();
			ds.close();
			InputStream is = con.getInputStream();
			 
			StringBuffer buffer = new StringBuffer();
			while (true) {
				int ch = is.read();
				if (ch == -1) {
					break;
				}
				buffer.append((char) ch);
			}
			is.close();
			con.disconnect();

			// The decoded body is returned on success; any exception is printed and falls through
			// to return "".
			return new String(buffer.toString().getBytes("iso8859-1"),"utf-8");		 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	
	
	

	/**
	 * 获取 节目单
	 * 
	 * */
	public static boolean sendProgramRequest(String mobileServerIpAddress,
			String type) {

		boolean issuccess = false;
		String XMLMessage;
		String actionUrl = "";
		String typeStr = "";
		// Maps the type name to the server's code: text 0, picture 1, video 2, audio 3, mixed 5.
		// Any other value leaves the code empty and sends "type=".
		if("text".equals(type)){
			typeStr= "0";
		}else if("picture".equals(type)){
			typeStr= "1";
		}else if("video".equals(type)){
			typeStr= "2";
		}else if("audio".equals(type)){
			typeStr= "3";
		}else if("mixed".equals(type)){
			typeStr= "5";
		}
		actionUrl = mobileServerIpAddress + "type=" + typeStr;
		System.out.println(actionUrl);
		try {
			URL url = new URL(actionUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.connect();

			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.flush();
			ds.close();

			InputStream is = con.getInputStream();
	
			StringBuffer buffer = new StringBuffer();
			while (true) {
				int ch = is.read();
				if (ch == -1) {
					break;
				}
				buffer.append((char) ch);
			}
			is.close();
			con.disconnect();
	
			XMLMessage = new String(buffer.toString().getBytes("iso8859-1"),
					"utf-8");

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		if(XMLMessage == null || "".equals(XMLMessage)){
		}else{
			try {
				File sdcardDir = Environment.getExternalStorageDirectory();
				File proPath = new File(sdcardDir.getAbsolutePath() + "/Media/program/");
				proPath.mkdirs();
				// The file name uses the type name, not the numeric code, so "video" requests
				// type=2 and is saved as Media/program/video.xml.
				File proFile = new File(proPath, type+".xml");
				FileOutputStream fos = new FileOutputStream(proFile);
			    fos.write(XMLMessage.getBytes());
			    fos.close();
			    issuccess = true;
			} catch (IOException e) {
				e.printStackTrace();
			    issuccess = false;
			}
		 }
		 return issuccess;

	}

	/**
	 * 压缩文件 zipfile zip文件
	 * */
	public static void ZipFiles(List<File> allFile, File zipfile) {
		// A 50 KB buffer (51200 bytes) is reused for every file.
		byte[] buf = new byte[1024 * 50];

		try {
			// ZipOutputStream类：完成文件或文件夹的压缩
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(
					zipfile));
			// Files are added in list order. Each entry is named only by the file's own name,
			// without folders, so the archive is flat. An empty list produces a zip with no
			// entries.
			for (int i = 0; i < allFile.size(); i++) {
				// 从文件中读取字节的输入流
				FileInputStream in = new FileInputStream(allFile.get(i));
				// 给列表中的文件单独命名
				out.putNextEntry(new ZipEntry(allFile.get(i).getName()));
				int len;
				// 读入需要下载的文件的内容，打包到zip文件
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				// Complete the entry
				out.closeEntry();
				// The input is closed only after its entry is finished, so each file's bytes land
				// in its own entry.
				in.close();
			}
			// Closing the ZipOutputStream writes the zip's central directory; the file is not a
			// complete archive until this runs.
			out.close();
			System.out.println("压缩完成.");
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	
	
	
	/**
	 * 上传 第一次请求
	 * 
	 * @param username
	 *            用户名
	 * @param mobileServerIpAddress
	 * @param fileName
	 *            上传文件名
	 * @param fileLength
	 *            文件大小
	 * @param type
	 *            上传类型
	 * 
	 * @return breakpoints 断点位置
	 * */
	public static int sendUpRequest(String username,
			String mobileServerIpAddress, String fileName, long fileLength,
			String type) {
		StringBuffer buffer = new StringBuffer();
		// breakpoints stays 0 unless the server reports a value.
		int breakpoints = 0;

		System.out.println("====  ====  第一次上传请求    ====  ====  ");
		try {
			// username and fileName are URL-encoded, while fileLength and type are appended as
			// they are.
			String actionUrl = mobileServerIpAddress + "&username=" + URLEncoder.encode(username, "utf-8")
					+ "&filename=" + URLEncoder.encode(fileName, "utf-8") + "&filelength=" + fileLength
					+ "&optype=" + type;
			System.out.println(actionUrl);
			URL url = new URL(actionUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.connect();
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.flush();
			ds.close();
			InputStream is = con.getInputStream();
			while (true) {
				int ch = is.read();
				if (ch == -1) {
					break;
				}
				buffer.append((char) ch);
			}
			is.close();
			con.disconnect();

			String reply = new String(buffer.toString().getBytes(
					"iso8859-1"), "utf-8");
			System.out.println("上传请求 返回的  xml 信息为：");
			System.out.println(reply);
			// An empty reply and a success of 0 both return -1. For example,
			// {"success":1,"filename":"a.zip","Breakpoints":2048} returns 2048.
			if (!"".equals(reply) && reply != null) {
				JSONObject json = new JSONObject(reply);

				// All three keys must be present. getInt and getString throw JSONException when a
				// key is missing, and the outer catch turns that into 0.
				int success = json.getInt("success");

				String packagename = json.getString("filename");

				breakpoints = json.getInt("Breakpoints");

				System.out.println("success:   " + success);
				System.out.println("packagename:   " + packagename);
				System.out.println("breakpoints:   " + breakpoints);

				// success 为 0 时断点返回 -1
				if (success == 0) {
					return -1;
				}
			} else {
				
				return -1;
			}

		} catch (Exception e) {
			// Any exception, whether from the network or from JSON parsing, returns 0.
			return 0;
		}
		return breakpoints;
	}

	
	/**
	 * 上传成功后对服务器的通知
	 * 
	 * @param username
	 * @param mobileServerIpAddress
	 * @param filename
	 *            上传 uuid+包含路径(例如：drafts/文件名)
	 * @param type
	 *            上传类型
	 * 
	 * @return String 1/0 是否 成功，请求异常时为 3
	 * 
	 * */
	public static String sendUpOverRequest(String username,
			String mobileServerIpAddress, String filename, String type) {
		StringBuffer buffer = new StringBuffer();
		// statu stays null when filename or type is null, and in that case no request is sent.
		String statu = null;

		if (filename != null && type != null) {
			String reply;
			try {
				String actionUrl = mobileServerIpAddress + "&username=" + URLEncoder.encode(username, "utf-8")
						+ "&filename=" + URLEncoder.encode(filename, "utf-8") + "&optype=" + type;
				System.out.println("第三次请求     actionUrl：" + actionUrl);
				URL url = new URL(actionUrl);
				HttpURLConnection con = (HttpURLConnection) url.openConnection();
				con.setDoInput(true);
				con.setDoOutput(true);
				con.setUseCaches(false);
				con.setRequestMethod("POST");
				con.connect();
				DataOutputStream ds = new DataOutputStream(con
						.getOutputStream());
				ds.flush();
				ds.close();
				InputStream is = con.getInputStream();
				while (true) {
					int ch = is.read();
					if (ch == -1) {
						break;
					}
					buffer.append((char) ch);
				}
				is.close();
				con.disconnect();
				reply = new String(
						buffer.toString().getBytes("iso8859-1"), "utf-8");
			} catch (Exception e) {
				System.out.println("========= 文件上传成功后对服务器的通知-发生异常   =========");
				e.printStackTrace();
				// "3" marks a failed request, kept apart from a server's refusal, which yields
				// "0".
				return "3";
			}

			System.out.println("上传后返回的  xml 信息为：");
			System.out.println(reply);
			try {
				JSONObject json = new JSONObject(reply);
				int success = json.getInt("success");

				// getString throws JSONException when "message" is absent, so a reply without it
				// yields "0" even if success is 1.
				String Info = json.getString("message");
				// A success of 1 gives "1"; any other number gives "0".
				if (success == 1) {
					statu = "1";
				} else {
					statu = "0";
				}

			} catch (JSONException e) {
				e.printStackTrace();
				statu = "0";
			}
		}

		return statu;

	}
	 
	

	/**
	 * 关闭流并断开连接；为null的跳过，关闭失败只打印
	 */
	public static void close(HttpURLConnection connection, Closeable... streams) {
		// Streams are closed in argument order and null entries are skipped. An IOException is
		// printed without stopping the loop, so every stream gets its close attempt before the
		// connection is disconnected.
		for (Closeable stream : streams) {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (connection != null) {
			connection.disconnect();
		}
	}
}
