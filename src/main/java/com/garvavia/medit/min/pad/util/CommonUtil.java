/*
 * Static helpers that build and save draft manuscripts as XML, look up a category name in a local
 * program list, and build login and feedback request XML. addCaoGao picks makeMessageDelPath or
 * makeMessage to build the draft text, then writes it to a file named from the title and the
 * current day. Both builders read each attachment's path and sort the entry by extension into four
 * sections. Each entry is filled in through getFileNameNoEx, getFileSize and getExtensionName.
 * copyTask is the only state, a static list shared by anything that loads the class.
 */
package com.garvavia.medit.min.pad.util;

import android.database.Cursor;

import com.garvavia.medit.min.pad.been.AttachsBeen;
import com.garvavia.medit.min.pad.been.TaskInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds only static members, so callers use it without creating an instance.
 */
public class CommonUtil {

	/**
	 * 获取栏目名称
	 * 
	 * @param id
	 *            从任务就获取的catId
	 * @return 栏目名称 失败返回catID
	 */

	public static String getNameById(String id) {
		System.out.println("开始  获取栏目名称");
		// The list is read from a fixed card path. When that file does not exist, the id comes
		// back unchanged, which is the same result as finding no match.
		File proList = new File("/mnt/sdcard/jwzt/program/programList.xml");
		if (proList.exists()) {

			try (FileInputStream inputStream = new FileInputStream(proList)) {
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				try {
					// Turns off DOCTYPE declarations in the parsed file. A parser that lacks this
					// feature throws ParserConfigurationException, which is swallowed so parsing
					// goes on with default settings.
					factory.setFeature(
							"http://apache.org/xml/features/disallow-doctype-decl",
							true);
				} catch (ParserConfigurationException ignored) {
					// 解析器不支持该特性时沿用默认设置
				}
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document dom = builder.parse(inputStream);
				Element root = dom.getDocumentElement();
				// getChildNodes also returns whitespace text nodes between elements, which is why
				// each loop below keeps only ELEMENT_NODE entries.
				NodeList itemNodes = root.getChildNodes();// 获取所有Program的节点
				for (int i = 0; i < itemNodes.getLength(); i++) {
					Node itemNode = itemNodes.item(i);
					if (itemNode.getNodeType() == Node.ELEMENT_NODE) {

						if (itemNode.getNodeName().equals("Program")) {
							NodeList smallNodes = itemNode.getChildNodes();
							// 是否已找到对应的Pid
							boolean isFind = false;
							System.out.println("内层遍历次数："
									+ smallNodes.getLength());
							for (int j = 0; j < smallNodes.getLength(); j++) {
								Node node = smallNodes.item(j);
								if (node.getNodeType() == Node.ELEMENT_NODE) {
									// The Pid text is read as the element's first child. An empty
									// Pid has no child, so item(0) is null and the exception lands
									// in the catch below, which returns id.
									if (node.getNodeName().equals("Pid")) {
										System.out.println(node
												.getChildNodes().item(0)
												.getNodeValue()
												+ "   "
												+ id);
										// isFind is declared once per Program and stays true for
										// the rest of that Program's children. So if the node two
										// places back is not a Pname, the next Pname element after
										// the match is returned instead.
										if (id.equals(node.getChildNodes()
												.item(0).getNodeValue())) {
											System.out.println("稿件 预览【ID 已找到】");
											isFind = true;
											// 取Pid前面的Pname节点
											node = smallNodes.item(j - 2);
										}
									}
									// Stepping back two places relies on one text node between
									// Pname and Pid. For children [text, Pname, text, Pid], the
									// match is at j=3 and j-2=1 is Pname.
									if (isFind
											&& (node.getNodeType() == Node.ELEMENT_NODE)) {
										if (node.getNodeName().equals("Pname")) {
											System.out.println("【】"
													+ node.getNodeValue()
													+ "    "
													+ node.getChildNodes()
															.item(0)
															.getNodeValue());
											// The category name replaces id and ends the whole
											// search at the first matching Program.
											id = node.getChildNodes().item(0)
													.getNodeValue();
											return id;
										}
									}
								}
							}// for 内层遍历 栏目
						}

					}
				}// for 外层遍历 栏目
				// The document parsed but no Program's Pid equalled id, so the caller gets its own
				// id back.
				return id;
			} catch (Exception e) {
				// Any parse, I/O or null-child error is only printed, and control falls through to
				// return the unchanged id.
				e.printStackTrace();
			}
		}
		return id;
	}

	/**
	 * 根据UUID方式获取序列号
	 * 
	 * @return
	 */
	public static String getUUID() {
		// The standard 36-character form has hyphens at indexes 8, 13, 18 and 23. Joining the five
		// slices gives 32 hex digits, e.g. 123e4567-e89b-12d3-a456-426614174000 becomes
		// 123e4567e89b12d3a456426614174000.
		String uuid = UUID.randomUUID().toString();
		// 去掉“-”符号
		return uuid.substring(0, 8) + uuid.substring(9, 13)
				+ uuid.substring(14, 18) + uuid.substring(19, 23)
				+ uuid.substring(24);
	}

	/**
	 * 生成一个草稿文件
	 * 
	 * @param method
	 *            为"copy"时附件只保留文件名
	 * @param mediatype
	 *            媒体类型
	 * @param filePath
	 *            保存目录
	 * @param title
	 *            标题
	 * @param catid
	 *            栏目ID
	 * @param catname
	 *            栏目名
	 * @param author
	 *            作者
	 * @param text
	 *            内容
	 * @param fileid
	 *            文件ID
	 * @param list
	 *            附件
	 * 
	 * @return 文件路径 失败返回空串
	 */
	public static String addCaoGao(String method, String mediatype,
			String filePath, String title, String catid, String catname,
			String author, String text, String fileid, List<?> list) {

		try {

			String xmlString = null;
			// Only the exact string "copy" selects the builder that cuts attachment paths down to
			// file names. Any other value, null included, uses makeMessage.
			if ("copy".equals(method))
				xmlString = makeMessageDelPath(mediatype, title, catid,
						catname, author, text, fileid, list);
			else
				xmlString = makeMessage(mediatype, title, catid,
						catname, author, text, fileid, list);
			File newsDir = new File(filePath);
			// The result of mkdirs is not checked. If the directory cannot be made, opening the
			// file below throws IOException and the method returns an empty string.
			newsDir.mkdirs();

			// The name has only day resolution. Saving the same title twice on one day with the
			// same method writes the same name, title-yyyy-MM-dd.xml, and replaces the earlier
			// draft.
			String dataXml = getDate();
			File file = null;
			// The "-copy" suffix keeps a copy draft from overwriting a normal draft of the same
			// title and day.
			if ("copy".equals(method)) {
				file = new File(newsDir,
						(title + "-" + dataXml + "-copy" + ".xml"));
			} else {
				file = new File(newsDir, (title + "-" + dataXml + ".xml"));

			}
			try (FileOutputStream outputStream = new FileOutputStream(file)) {
				// getBytes uses the platform default charset, while the header written by both
				// builders declares UTF-8.
				outputStream.write(xmlString.getBytes());
			}
			// The directory and name are joined with no separator. The result is a usable path
			// only when filePath ends with "/", e.g. "/sdcard/drafts/" plus "a-yyyy-MM-dd.xml".
			return filePath + file.getName();
		} catch (IOException e) {

			e.printStackTrace();
		}
		// An empty string is the failure signal for callers; the stack trace is printed first.
		return "";

	}

	/**
	 * 获得当前日期 精确到秒
	 * 
	 * @return strDate 日期
	 */
	public static String getDateAll() {
		Date date = new Date();
		// A new formatter is built on each call, so no formatter is shared between threads. It
		// uses the device's default time zone and locale.
		SimpleDateFormat myFormatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return myFormatter.format(date);
	}

	/**
	 * 获得当前日期 精确为天
	 * 
	 * @return strDate 日期 天数
	 */
	public static String getDate() {
		Date date = new Date();
		// Only the day part is kept, and that is what makes same-day draft file names collide in
		// addCaoGao.
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
		return myFormatter.format(date);
	}

	/**
	 * 生成XML格式的制作稿
	 * 
	 * @param mediatype
	 *            媒体类型
	 * @param title
	 *            标题
	 * @param catid
	 *            栏目ID
	 * @param catname
	 *            栏目名
	 * @param author
	 *            作者
	 * @param text
	 *            内容
	 * @param fileid
	 *            文件ID
	 * @param list
	 *            附件
	 * 
	 */
	public static String makeMessage(String mediatype, String title,
			String catid, String catname, String author,
			String text, String fileid, List<?> list) {
		String body;

		// title, catid, catname, text, author and fileid are wrapped in CDATA, so most markup
		// characters in them need no escaping. mediatype is inserted raw and must already be valid
		// element text.
		body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<Mobile>"
				+ "<datetime><![CDATA[" + getDateAll() + "]]></datetime>" +
				"<mediatype>" + mediatype + "</mediatype>" +
				"<header><![CDATA[" + title + "]]></header>" + // 标题
				"<catid><![CDATA[" + catid + "]]></catid>" + // 栏目ID
				"<catname><![CDATA[" + catname + "]]></catname>" + // 栏目名
				"<content><![CDATA[" + text + "]]></content>" + "<username><![CDATA["
				+ author + "]]></username>" + // 作者
				"<fileid><![CDATA[" + fileid + "]]></fileid>" ;
		// Each section is opened here and closed after the loop, so it is always emitted, even as
		// an empty pair such as <attachs></attachs>.
		String file = "<attachs>";
		String imgs = "<pictures>";
		String videos = "<videos>";
		String audios = "<audios>";

		for (int i = 0; i < list.size(); i++) {
			// Each element must be an AttachsBeen. Any other type throws ClassCastException out of
			// this method, and from addCaoGao too, since that method only catches IOException.
			AttachsBeen attachsBeen = (AttachsBeen) list.get(i);
			String attId = attachsBeen.getAchsPath();
			// Entries with a null path are skipped. The extension tests below are case-sensitive,
			// so "a.JPG" matches no section and is left out.
			if (attId != null) {
				// 文档附件
				if (attId.endsWith(".doc") || attId.endsWith(".docx")
						|| attId.endsWith(".xls") || attId.endsWith(".xlsx")
						|| attId.endsWith(".pdf")) {

					// A path containing "http:" keeps its id from getAchID; every other path is
					// written with attid -1. For "/sdcard/a/report.pdf", title and describe are
					// "report", format is "pdf" and path is the full string.
					if (attId.contains("http:")) {
						file = file
								+ "<file><attid>"
								+ attachsBeen.getAchID()
								+ "</attid>"
								+ "<title>"
								+ CommonUtil.getFileNameNoEx(attId
										.substring(attId.lastIndexOf("/") + 1))
								+ "</title>"
								+ "<describe>"
								+ CommonUtil.getFileNameNoEx(attId
										.substring(attId.lastIndexOf("/") + 1))
								+ "</describe>"
								+ "<author><![CDATA["
								+ author
								+ "]]></author>"
								+ "<size>"
								+ CommonUtil.getFileSize(attId)
								+ "</size>"
								+ "<format>"
								+ CommonUtil.getExtensionName(attId)
								+ "</format>" + "<path>" + attId + "</path>"
								+ "</file>";
					} else {
						file = file
								+ "<file><attid>-1</attid>"
								+ "<title>"
								+ CommonUtil.getFileNameNoEx(attId
										.substring(attId.lastIndexOf("/") + 1))
								+ "</title>"
								+ "<describe>"
								+ CommonUtil.getFileNameNoEx(attId
										.substring(attId.lastIndexOf("/") + 1))
								+ "</describe>"
								+ "<author><![CDATA["
								+ author
								+ "]]></author>"
								+ "<size>"
								+ CommonUtil.getFileSize(attId)
								+ "</size>"
								+ "<format>"
								+ CommonUtil.getExtensionName(attId)
								+ "</format>" + "<path>" + attId + "</path>"
								+ "</file>";
					}

				}
				// 图片
				if (attId.endsWith(".png") || attId.endsWith(".jpg")
						|| attId.endsWith(".bmp") || attId.endsWith(".jpeg")) {

					if (attId.contains("http:")) {
						imgs = imgs
								+ "<file><attid>"
								+ attachsBeen.getAchID()
								+ "</attid>"
								+ "<title>"
								+ CommonUtil.getFileNameNoEx(attId
										.substring(attId.lastIndexOf("/") + 1))
								+ "</title>"
								+ "<describe>"
								+ CommonUtil.getFileNameNoEx(attId
										.substring(attId.lastIndexOf("/") + 1))
								+ "</describe>"
								+ "<author><![CDATA["
								+ author
								+ "]]></author>"
								+ "<size>"
								+ CommonUtil.getFileSize(attId)
								+ "</size>"
								+ "<format>"
								+ CommonUtil.getExtensionName(attId)
								+ "</format>" + "<path>" + attId + "</path>"
								+ "</file>";
					} else {
						imgs = imgs
								+ "<file><attid>-1</attid>"
								+ "<title>"
								+ CommonUtil.getFileNameNoEx(attId
										.substring(attId.lastIndexOf("/") + 1))
								+ "</title>"
								+ "<describe>"
								+ CommonUtil.getFileNameNoEx(attId
										.substring(attId.lastIndexOf("/") + 1))
								+ "</describe>"
								+ "<author><![CDATA["
								+ author
								+ "]]></author>"
								+ "<size>"
								+ CommonUtil.getFileSize(attId)
								+ "</size>"
								+ "<format>"
								+ CommonUtil.getExtensionName(attId)
								+ "</format>" + "<path>" + attId + "</path>"
								+ "</file>";
					}

				}
				// 视频
				if (attId.endsWith(".3gp") || attId.endsWith(".mp4")
						|| attId.endsWith(".wmv")) {

					if (attId.contains("http:")) {
						videos = videos
								+ "<file><attid>"
								+ attachsBeen.getAchID()
								+ "</attid>"
								+ "<title>"
								+ CommonUtil.getFileNameNoEx(attId
										.substring(attId.lastIndexOf("/") + 1))
								+ "</title>"
								+ "<describe>"
								+ CommonUtil.getFileNameNoEx(attId
										.substring(attId.lastIndexOf("/") + 1))
								+ "</describe>"
								+ "<author><![CDATA["
								+ author
								+ "]]></author>"
								+ "<size>"
								+ CommonUtil.getFileSize(attId)
								+ "</size>"
								+ "<format>"
								+ CommonUtil.getExtensionName(attId)
								+ "</format>" + "<path>" + attId + "</path>"
								+ "</file>";
					} else {
						videos = videos
								+ "<file><attid>-1</attid>"
								+ "<title>"
								+ CommonUtil.getFileNameNoEx(attId
										.substring(attId.lastIndexOf("/") + 1))
								+ "</title>"
								+ "<describe>"
								+ CommonUtil.getFileNameNoEx(attId
										.substring(attId.lastIndexOf("/") + 1))
								+ "</describe>"
								+ "<author><![CDATA["
								+ author
								+ "]]></author>"
								+ "<size>"
								+ CommonUtil.getFileSize(attId)
								+ "</size>"
								+ "<format>"
								+ CommonUtil.getExtensionName(attId)
								+ "</format>" + "<path>" + attId + "</path>"
								+ "</file>";
					}

				}
				// .mp3 is the only extension put in the audio section.
				if (attId.endsWith(".mp3")) {

					if (attId.contains("http:")) {
						audios = audios
								+ "<file><attid>"
								+ attachsBeen.getAchID()
								+ "</attid>"
								+ "<title>"
								+ CommonUtil.getFileNameNoEx(attId
										.substring(attId.lastIndexOf("/") + 1))
								+ "</title>"
								+ "<describe>"
								+ CommonUtil.getFileNameNoEx(attId
										.substring(attId.lastIndexOf("/") + 1))
								+ "</describe>"
								+ "<author><![CDATA["
								+ author
								+ "]]></author>"
								+ "<size>"
								+ CommonUtil.getFileSize(attId)
								+ "</size>"
								+ "<format>"
								+ CommonUtil.getExtensionName(attId)
								+ "</format>" + "<path>" + attId + "</path>"
								+ "</file>";
					} else {
						audios = audios
								+ "<file><attid>-1</attid>"
								+ "<title>"
								+ CommonUtil.getFileNameNoEx(attId
										.substring(attId.lastIndexOf("/") + 1))
								+ "</title>"
								+ "<describe>"
								+ CommonUtil.getFileNameNoEx(attId
										.substring(attId.lastIndexOf("/") + 1))
								+ "</describe>"
								+ "<author><![CDATA["
								+ author
								+ "]]></author>"
								+ "<size>"
								+ CommonUtil.getFileSize(attId)
								+ "</size>"
								+ "<format>"
								+ CommonUtil.getExtensionName(attId)
								+ "</format>" + "<path>" + attId + "</path>"
								+ "</file>";
					}

				}

			}

		}
		// The sections are closed and appended in a fixed order: attachs, pictures, videos,
		// audios, then the closing root tag.
		file += "</attachs>";
		imgs += "</pictures>";
		videos += "</videos>";
		audios += "</audios>";
		body += file;
		body += imgs;
		body += videos;
		body += audios;
		body += "</Mobile>";
		return body;
	}

	/**
	 * 生成XML格式的制作稿 附件路径只保留文件名
	 * 
	 * @param mediatype
	 *            媒体类型
	 * @param title
	 *            标题
	 * @param catid
	 *            栏目ID
	 * @param catname
	 *            栏目名
	 * @param author
	 *            作者
	 * @param text
	 *            内容
	 * @param fileid
	 *            文件ID
	 * @param list
	 *            附件
	 * 
	 */
	public static String makeMessageDelPath(String mediatype, String title,
			String catid, String catname, String author,
			String text, String fileid, List<?> list) {
		String body;
		// This header is identical to makeMessage's; the two builders differ only in the path
		// element of each attachment.
		body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<Mobile>"
				+ "<datetime><![CDATA[" + getDateAll() + "]]></datetime>" +
				"<mediatype>" + mediatype + "</mediatype>" +
				"<header><![CDATA[" + title + "]]></header>" + // 标题
				"<catid><![CDATA[" + catid + "]]></catid>" + // 栏目ID
				"<catname><![CDATA[" + catname + "]]></catname>" + // 栏目名
				"<content><![CDATA[" + text + "]]></content>" + "<username><![CDATA["
				+ author + "]]></username>" + // 作者
				"<fileid><![CDATA[" + fileid + "]]></fileid>" ;
		String file = "<attachs>";
		String imgs = "<pictures>";
		String videos = "<videos>";
		String audios = "<audios>";
		// The loop has the same rules as makeMessage: the AttachsBeen cast, skipping null paths,
		// case-sensitive extension groups, and attid -1 for paths without "http:".
		for (int i = 0; i < list.size(); i++) {
			AttachsBeen attachsBeen = (AttachsBeen) list.get(i);
			String attId = attachsBeen.getAchsPath();
			if (attId != null) {
				// 文档附件
				if (attId.endsWith(".doc") || attId.endsWith(".docx")
						|| attId.endsWith(".xls") || attId.endsWith(".xlsx")
						|| attId.endsWith(".pdf")) {

					if (attId.contains("http:")) {
						file = file
								+ "<file><attid>"
								+ attachsBeen.getAchID()
								+ "</attid>"
								+ "<title>"
								+ CommonUtil.getFileNameNoEx(attId
										.substring(attId.lastIndexOf("/") + 1))
								+ "</title>"
								+ "<describe>"
								+ CommonUtil.getFileNameNoEx(attId
										.substring(attId.lastIndexOf("/") + 1))
								+ "</describe>"
								+ "<author><![CDATA["
								+ author
								+ "]]></author>"
								+ "<size>"
								+ CommonUtil.getFileSize(attId)
								+ "</size>"
								+ "<format>"
								+ CommonUtil.getExtensionName(attId)
								+ "</format>"
								+ "<path>"
								+ attId.substring(attId.lastIndexOf("/") + 1)
								+ "</path>" + "</file>";
					} else {
						file = file
								+ "<file><attid>-1</attid>"
								+ "<title>"
								+ CommonUtil.getFileNameNoEx(attId
										.substring(attId.lastIndexOf("/") + 1))
								+ "</title>"
								+ "<describe>"
								+ CommonUtil.getFileNameNoEx(attId
										.substring(attId.lastIndexOf("/") + 1))
								+ "</describe>"
								+ "<author><![CDATA["
								+ author
								+ "]]></author>"
								+ "<size>"
								+ CommonUtil.getFileSize(attId)
								+ "</size>"
								+ "<format>"
								+ CommonUtil.getExtensionName(attId)
								+ "</format>"
								+ "<path>"
								+ attId.substring(attId.lastIndexOf("/") + 1)
								+ "</path>" + "</file>";
					}

				}
				// 图片
				if (attId.endsWith(".png") || attId.endsWith(".jpg")
						|| attId.endsWith(".bmp") || attId.endsWith(".jpeg")) {

					if (attId.contains("http:")) {
						imgs = imgs
								+ "<file><attid>"
								+ attachsBeen.getAchID()
								+ "</attid>"
								+ "<title>"
								+ CommonUtil.getFileNameNoEx(attId
										.substring(attId.lastIndexOf("/") + 1))
								+ "</title>"
								+ "<describe>"
								+ CommonUtil.getFileNameNoEx(attId
										.substring(attId.lastIndexOf("/") + 1))
								+ "</describe>"
								+ "<author><![CDATA["
								+ author
								+ "]]></author>"
								+ "<size>"
								+ CommonUtil.getFileSize(attId)
								+ "</size>"
								+ "<format>"
								+ CommonUtil.getExtensionName(attId)
								+ "</format>"
								+ "<path>"
								+ attId.substring(attId.lastIndexOf("/") + 1)
								+ "</path>" + "</file>";
					} else {
						imgs = imgs
								+ "<file><attid>-1</attid>"
								+ "<title>"
								+ CommonUtil.getFileNameNoEx(attId
										.substring(attId.lastIndexOf("/") + 1))
								+ "</title>"
								+ "<describe>"
								+ CommonUtil.getFileNameNoEx(attId
										.substring(attId.lastIndexOf("/") + 1))
								+ "</describe>"
								+ "<author><![CDATA["
								+ author
								+ "]]></author>"
								+ "<size>"
								+ CommonUtil.getFileSize(attId)
								+ "</size>"
								+ "<format>"
								+ CommonUtil.getExtensionName(attId)
								+ "</format>"
								+ "<path>"
								+ attId.substring(attId.lastIndexOf("/") + 1)
								+ "</path>" + "</file>";
					}

				}
				// 视频
				if (attId.endsWith(".3gp") || attId.endsWith(".mp4")
						|| attId.endsWith(".wmv")) {

					if (attId.contains("http:")) {
						videos = videos
								+ "<file><attid>"
								+ attachsBeen.getAchID()
								+ "</attid>"
								+ "<title>"
								+ CommonUtil.getFileNameNoEx(attId
										.substring(attId.lastIndexOf("/") + 1))
								+ "</title>"
								+ "<describe>"
								+ CommonUtil.getFileNameNoEx(attId
										.substring(attId.lastIndexOf("/") + 1))
								+ "</describe>"
								+ "<author><![CDATA["
								+ author
								+ "]]></author>"
								+ "<size>"
								+ CommonUtil.getFileSize(attId)
								+ "</size>"
								+ "<format>"
								+ CommonUtil.getExtensionName(attId)
								+ "</format>"
								+ "<path>"
								+ attId.substring(attId.lastIndexOf("/") + 1)
								+ "</path>" + "</file>";
					} else {
						videos = videos
								+ "<file><attid>-1</attid>"
								+ "<title>"
								+ CommonUtil.getFileNameNoEx(attId
										.substring(attId.lastIndexOf("/") + 1))
								+ "</title>"
								+ "<describe>"
								+ CommonUtil.getFileNameNoEx(attId
										.substring(attId.lastIndexOf("/") + 1))
								+ "</describe>"
								+ "<author><![CDATA["
								+ author
								+ "]]></author>"
								+ "<size>"
								+ CommonUtil.getFileSize(attId)
								+ "</size>"
								+ "<format>"
								+ CommonUtil.getExtensionName(attId)
								+ "</format>"
								+ "<path>"
								+ attId.substring(attId.lastIndexOf("/") + 1)
								+ "</path>" + "</file>";
					}

				}
				if (attId.endsWith(".mp3")) {

					if (attId.contains("http:")) {
						audios = audios
								+ "<file><attid>"
								+ attachsBeen.getAchID()
								+ "</attid>"
								+ "<title>"
								+ CommonUtil.getFileNameNoEx(attId
										.substring(attId.lastIndexOf("/") + 1))
								+ "</title>"
								+ "<describe>"
								+ CommonUtil.getFileNameNoEx(attId
										.substring(attId.lastIndexOf("/") + 1))
								+ "</describe>"
								+ "<author><![CDATA["
								+ author
								+ "]]></author>"
								+ "<size>"
								+ CommonUtil.getFileSize(attId)
								+ "</size>"
								+ "<format>"
								+ CommonUtil.getExtensionName(attId)
								+ "</format>"
								+ "<path>"
								+ attId.substring(attId.lastIndexOf("/") + 1)
								+ "</path>" + "</file>";
					} else {
						audios = audios
								+ "<file><attid>-1</attid>"
								+ "<title>"
								+ CommonUtil.getFileNameNoEx(attId
										.substring(attId.lastIndexOf("/") + 1))
								+ "</title>"
								+ "<describe>"
								+ CommonUtil.getFileNameNoEx(attId
										.substring(attId.lastIndexOf("/") + 1))
								+ "</describe>"
								+ "<author><![CDATA["
								+ author
								+ "]]></author>"
								+ "<size>"
								+ CommonUtil.getFileSize(attId)
								+ "</size>"
								+ "<format>"
								+ CommonUtil.getExtensionName(attId)
								+ "</format>"
								+ "<path>"
								+ attId.substring(attId.lastIndexOf("/") + 1)
								+ "</path>" + "</file>";
					}

				}

			}

		}
		// Empty sections still appear here, matching the shape that makeMessage produces.
		file += "</attachs>";
		imgs += "</pictures>";
		videos += "</videos>";
		audios += "</audios>";
		body += file;
		body += imgs;
		body += videos;
		body += audios;
		body += "</Mobile>";
		return body;
	}

	/**
	 * java取文件扩展名
	 * 
	 * @param filename
	 * @return
	 */
	public static String getExtensionName(String filename) {
		// The directory part is dropped first. With no "/", lastIndexOf gives -1 and the substring
		// starts at 0, keeping the whole string.
		filename = filename.substring(filename.lastIndexOf("/") + 1);
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			// The dot must exist and must not be the last character. "clip.mp4" gives "mp4", while
			// "README" or "notes." return the bare name itself rather than an empty extension.
			if ((dot > -1) && (dot < (filename.length() - 1))) {
				return filename.substring(dot + 1);
			}
		}
		return filename;
	}

	/**
	 * 选取结果的文件路径：游标首行该列的值；提供者没有该列或路径时为null
	 */
	public static String pathOf(Cursor cursor, String column) {
		// A null cursor, or a column the cursor lacks (getColumnIndex gives -1), yields null
		// without touching the cursor.
		int index = cursor == null ? -1 : cursor.getColumnIndex(column);
		// An empty cursor also yields null because moveToFirst fails. The cursor is left open on
		// its first row, and closing it is up to the caller.
		return index < 0 || !cursor.moveToFirst() ? null : cursor.getString(index);
	}

	/**
	 * 附件列表中是否已有该路径
	 */
	public static boolean isAttached(List<AttachsBeen> list, String path) {
		// Paths are compared as exact strings, so one file reached through two different path
		// strings counts as two attachments. path must not be null.
		for (AttachsBeen attached : list) {
			if (path.equals(attached.getAchsPath())) {
				return true;
			}
		}
		return false;
	}

	public static long getFileSize(String path) {
		// An existing empty file also returns 0, so the result cannot tell an empty file from a
		// missing one or a null path.
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				return file.length();
			}
		}
		return 0;
	}

	/**
	 * java取文件名字
	 * 
	 * @param filename
	 * @return
	 */
	public static String getFileNameNoEx(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			// The check dot < length is always true once a dot is found, so any dot cuts the name.
			// "archive.tar.gz" gives "archive.tar" and ".hidden" gives an empty string. The
			// directory is not stripped here; callers cut it off first.
			int dot = filename.lastIndexOf('.');
			if ((dot > -1) && (dot < (filename.length()))) {
				return filename.substring(0, dot);
			}
		}
		return filename;
	}

	/**
	 * 生成XML格式的返送消息
	 * 
	 * @param title
	 *            标题
	 * @param author
	 *            作者
	 * @param level
	 *            级别
	 * @param text
	 *            内容
	 * 
	 */
	public static String makeRealBackMsg(String title, String author,
			String level, String text) {
		String body;
		// Address is always the literal text null. level is inserted without CDATA and must be
		// plain text.
		body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><LiveingRequest><Title><![CDATA["
				+ title
				+ "]]></Title><Address><![CDATA[null]]></Address><Author><![CDATA["
				+ author
				+ "]]></Author><Level>"
				+ level + "</Level><Text><![CDATA[" + text + "]]></Text></LiveingRequest>";
		return body;
	}

	/**
	 * 生成XML格式的登陆消息
	 * 
	 * @param userName
	 *            用户名
	 * @param Password
	 *            密码 以MD5形式发送
	 * 
	 */
	public static String makeLoginMsg(String userName, String Password) {
		// The password is never placed in the message; only the string returned by getMD5ofStr is.
		Md5 md5 = new Md5();
		String body;
		// The user name is inserted without CDATA, so it must not contain markup characters.
		// Address is the fixed text null.
		body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Login>"
				+ "<UserName>" + userName + "</UserName><PassWord>"
				+ md5.getMD5ofStr(Password) + "</PassWord><Address>null</Address></Login>";
		return body;
	}

	/**
	 * This list is public, static and mutable, and it lives for as long as the class is loaded. No
	 * method in this class reads or writes it, and ArrayList does no synchronization of its own.
	 */
	public static List<TaskInfo> copyTask = new ArrayList<TaskInfo>();

}
