/*
 * Parses a Mobile XML feed with a pull parser into one RSSBean. Top-level tags such as header,
 * datetime and catname fill the bean, and each file element becomes a FileBeen. When Mobile
 * closes, the file paths are copied into the bean's path list. All state lives in static fields
 * that START_DOCUMENT resets, and the bean returned is the one left in the static field.
 */
package com.garvavia.medit.min.pad.util;

import android.util.Xml;

import com.garvavia.medit.min.pad.been.FileBeen;
import com.garvavia.medit.min.pad.been.RSSBean;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 动态解析工具类
 * 
 */
public class PullParser {
	public static ArrayList<String> pathList;
	public static ArrayList<FileBeen> list;
	public static RSSBean bean;
	/**
	 * Set at each file start tag and kept after that file ends, until Mobile closes; while it is
	 * non-null, title, content, author and path tags go to it.
	 */
	public static FileBeen fileBeen;

	/**
	 * 解析XML 文件返回 RSSBean对象
	 */
	public static RSSBean parserXml(String filePath) {
		XmlPullParser parser;
		try (InputStream inputStream = new FileInputStream(filePath)) {
			// 创建xmlPullParser解析器
			parser = Xml.newPullParser();
			// 根据输入源设置
			parser.setInput(inputStream, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					// These are created only at START_DOCUMENT, so each parse starts with a new
					// bean and empty lists.
					bean = new RSSBean();
					pathList = new ArrayList<String>();
					list = new ArrayList<FileBeen>();
					break;
				case XmlPullParser.START_TAG:
					if ("file".equals(parser.getName())) {
						fileBeen = new FileBeen();
					}
					if (fileBeen != null) {
						if ("title".equals(parser.getName())) {
							// nextText leaves the parser on this element's end tag, so the checks
							// below still see the same name and the loop's next() skips that
							// END_TAG.
							String fileTitle = parser.nextText();
							fileBeen.setTitle(fileTitle);
						} else if ("content".equals(parser.getName())) {
							String fileContent = parser.nextText();
							fileBeen.setContent(fileContent);
						} else if ("author".equals(parser.getName())) {
							String fileAuthor = parser.nextText();
							fileBeen.setUsername(fileAuthor);
						} else if ("path".equals(parser.getName())) {
							String fPath = parser.nextText();
							fileBeen.setPath(fPath);
						}
					}
					// These top-level fields are checked on every start tag, whether or not it is
					// inside a file; a content tag after a file tag belongs to the file alone.
					if ("datetime".equals(parser.getName())) {
						String time = parser.nextText();
						bean.setDatetime(time);
					} else if ("mediatype".equals(parser.getName())) {
						String type = parser.nextText();
						bean.setMediatype(type);
					} else if ("header".equals(parser.getName())) {
						String titleStr = parser.nextText();
						bean.setTitle(titleStr);
					} else if ("catid".equals(parser.getName())) {
						String catid = parser.nextText();
						bean.setCatid(catid);
					} else if ("catname".equals(parser.getName())) {
						String catname = parser.nextText();
						bean.setCatname(catname);
					} else if ("content".equals(parser.getName()) && fileBeen == null) {
						String content = parser.nextText();
						bean.setContent(content);
					} else if ("username".equals(parser.getName())) {
						String author = parser.nextText();
						bean.setAuthor(author);
					}
					break;
				case XmlPullParser.END_TAG:
					if ("file".equals(parser.getName())) {
						// Paths reach the bean only at the Mobile end tag; if no Mobile element
						// closes, the bean's list is never set.
						list.add(fileBeen);
					}
					if ("Mobile".equals(parser.getName())) {
						// For two files with paths a and b, pathList becomes [a, b] in document
						// order; a file without a path tag adds null.
						for (int i = 0; i < list.size(); i++) {
							String fPath = list.get(i).getPath();
							pathList.add(fPath);
						}
						bean.setList(pathList);
						fileBeen = null;
					}
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A file that is missing or can't be read gives null, not an earlier parse's bean.
			bean = null;
		}
		return bean;
	}
}
