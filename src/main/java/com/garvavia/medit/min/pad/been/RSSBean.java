/*
 * Serializable manuscript carried in intent extras between the capture and editing screens, so
 * every field must stay serializable. It holds the form text fields, category id and name, server
 * file id, the list of attachment paths, the manuscript xml path and the upload type. Datetime and
 * mediatype can be set but not read here.
 */
package com.garvavia.medit.min.pad.been;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 稿件：编辑页之间传递的表单、附件路径、稿件xml路径和上传类型(save/submit)
 */
public class RSSBean implements Serializable {
	/**
	 * Declared explicitly so the serialized form does not depend on a computed default id.
	 */
	private static final long serialVersionUID = 1L;
	private String title;
	private String author;
	private String content;
	private String catid;
	private String catname;
	private String fileid;
	private String datetime;
	private String mediatype;
	/**
	 * Starts null; screens that add attachment paths, such as the camera recorder, need a list to
	 * have been set first.
	 */
	private ArrayList<String> list;
	private String dataXmlPath;
	private String uploadtype;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}

	public String getFileid() {
		return fileid;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public void setMediatype(String mediatype) {
		this.mediatype = mediatype;
	}

	public ArrayList<String> getList() {
		return list;
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
	}

	public String getDataXmlPath() {
		return dataXmlPath;
	}

	public void setDataXmlPath(String dataXmlPath) {
		this.dataXmlPath = dataXmlPath;
	}

	public String getUploadtype() {
		return uploadtype;
	}

	public void setUploadtype(String uploadtype) {
		this.uploadtype = uploadtype;
	}
}
