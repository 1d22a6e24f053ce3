/*
 * Reads an XML file with a pull parser in two ways: parserXml turns each Doc element into a
 * SubDraftsFileBeen that carries its attach children as AttachsBeen entries, and pageXml reduces
 * the currentPage and maxPage text to one string. parserXml keeps the Doc being built, its
 * attachment list and the current attach in static fields that persist from one parse event to the
 * next. Because these are static, the same fields are shared by every caller and thread.
 */
package com.garvavia.medit.min.pad.util;

import android.util.Xml;

import com.garvavia.medit.min.pad.been.AttachsBeen;
import com.garvavia.medit.min.pad.been.SubDraftsFileBeen;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 计数解析
 * 
 */
public class CountPullParser {
	/**
	 * Replaced at the start of each document and on failure, so a list returned earlier is not
	 * changed by a later call; only the field moves on to the newest list.
	 */
	public static ArrayList<SubDraftsFileBeen> list;
	/**
	 * Set at a Doc start tag and cleared at its end tag; child fields are read only while it is
	 * set.
	 */
	public static SubDraftsFileBeen been = null;
	public static ArrayList<AttachsBeen> achsList = null;
	/**
	 * Created by an attach start tag and cleared at its end tag; head, attid, url and picurl tags
	 * fill it while it is set.
	 */
	public static AttachsBeen achsBeen = null;

	public static String mediatype;

	/**
	 * 解析XML 文件返回 SubDraftsFileBeen列表
	 */
	public static ArrayList<SubDraftsFileBeen> parserXml(String filePath) {
		XmlPullParser parser;
		try (InputStream inputStream = new FileInputStream(filePath)) {
			parser = Xml.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<SubDraftsFileBeen>();
					break;
				case XmlPullParser.START_TAG:
					// Each Doc gets a fresh attachment list, which is handed to it when the Doc
					// closes.
					if ("Doc".equals(parser.getName())) {
						been = new SubDraftsFileBeen();
						achsList = new ArrayList<AttachsBeen>();
					}
					if (been != null) {
						if ("media_type".equals(parser.getName())) {
							// nextText returns the element's text and leaves the parser on that
							// element's end tag, so the next() at the loop's end skips that
							// END_TAG and the switch never sees it.
							mediatype = parser.nextText();
							been.setType(mediatype);
						} else if ("content".equals(parser.getName())) {
							String content = parser.nextText();
							been.setCount(content);
						} else if ("author".equals(parser.getName())) {
							String author = parser.nextText();
							been.setAuther(author);
						} else if ("title".equals(parser.getName())) {
							String title = parser.nextText();
							been.setTitle(title);
						} else if ("update_time".equals(parser.getName())) {
							String time = parser.nextText();
							been.setTime(time);
						} else if ("cat_id".equals(parser.getName())) {
							String cat_id = parser.nextText();
							been.setLevel(cat_id);
						} else if ("cat_name".equals(parser.getName())) {
							String cat_name = parser.nextText();
							been.setLevelName(cat_name);
						} else if ("fileid".equals(parser.getName())) {
							String fileid = parser.nextText();
							been.setFileid(fileid);
						}else if("status_type".equals(parser.getName())){
							String status_type = parser.nextText();
							been.setStatus_type(status_type);
						}else if("select_num".equals(parser.getName())){
							String select_num = parser.nextText();
							been.setSelect_num(select_num);
						}else if ("attach".equals(parser.getName())) {
							achsBeen = new AttachsBeen();						
						}
						// Checked after the chain above, so the attach tag only creates the entry;
						// its head, attid, url and picurl children are separate start tags that
						// fill it on later passes of the loop.
						if (achsBeen != null) {
							if ("head".equals(parser.getName())) {
								String achsTitle = parser.nextText();
								achsBeen.setAchsTitle(achsTitle);
							}
							if ("attid".equals(parser.getName())) {
								String achID = parser.nextText();
								achsBeen.setAchID(achID);
							}
							if ("url".equals(parser.getName())) {
								String achsPath = parser.nextText();
								achsBeen.setAchsPath(achsPath);
							}
							if("picurl".equals(parser.getName())){
								String picurl=parser.nextText();
								achsBeen.setAchsPicurl(picurl);
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// The attach is added to the current Doc's list when it closes, and the whole
					// list is given to the Doc when the Doc closes.
					if ("attach".equals(parser.getName())) {
						achsList.add(achsBeen);
						achsBeen = null;
					}
					if ("Doc".equals(parser.getName())) {
						been.setList(achsList);
						list.add(been);
						been = null;
					}
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A file that is missing or can't be read gives no entries, not those of an earlier call.
			list = new ArrayList<SubDraftsFileBeen>();
		}
		return list;
	}
	
	/**
	 * 解析XML获取页码
	 */
	public static String pageXml(String filePath){
		String current=null;
		String max=null;
		XmlPullParser parser;
		try (InputStream inputStream = new FileInputStream(filePath)) {
			parser = Xml.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
          				// If a tag appears more than once, each later value overwrites the earlier
          				// one, so the last one wins.
          				if ("currentPage".equals(parser.getName())) {
							 current= parser.nextText();
						}
						if ("maxPage".equals(parser.getName())) {
							max = parser.nextText();
						}
					break;
				default:
					break;
				}
				event=parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A tag that never appears, or a file that can't be read, leaves its part as the text
		// null; for example, a file holding only maxPage 5 gives "null:5".
		return current+":"+max;
	}
	
}
