/*
 * Serializable record for a draft or submitted manuscript, passed between screens with its
 * attachments. Every field is a string apart from the attachment list, including values that look
 * numeric such as the media type, status and selection count, so callers compare them as text. The
 * attachment list starts null, and getList returns the stored list itself, so changes made through
 * it show in the bean.
 */
package com.garvavia.medit.min.pad.been;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 草稿箱/已提交稿件：媒体类型(0,1,2,3,5)、标题、正文、作者、时间、栏目ID与名称、稿件ID、审核状态、选用次数及附件
 */
public class SubDraftsFileBeen implements Serializable {
	private static final long serialVersionUID = 1L;
	private String type;
	private String title;
	private String count;
	private String auther;
	private String time;
	private String level;
	private String levelName;
	private String fileid;
	private String status_type;
	private String select_num;
	private ArrayList<AttachsBeen> list;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getAuther() {
		return auther;
	}

	public void setAuther(String auther) {
		this.auther = auther;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public String getFileid() {
		return fileid;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public String getStatus_type() {
		return status_type;
	}

	public void setStatus_type(String status_type) {
		this.status_type = status_type;
	}

	public String getSelect_num() {
		return select_num;
	}

	public void setSelect_num(String select_num) {
		this.select_num = select_num;
	}

	public ArrayList<AttachsBeen> getList() {
		return list;
	}

	public void setList(ArrayList<AttachsBeen> list) {
		this.list = list;
	}
}
