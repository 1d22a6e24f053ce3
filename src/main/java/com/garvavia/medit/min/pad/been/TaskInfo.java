/*
 * Describes one upload task as a serializable set of fields with getters and setters and no logic
 * of its own. SaveDraftServer fills the title, file name, data xml path, user name and column from
 * an RSSBean. Once the zip exists, it adds the zip's path and byte length. Within this document no
 * other field is set, and only the data xml path, name, user name, column and length are read
 * back.
 */
package com.garvavia.medit.min.pad.been;

import java.io.Serializable;

public class TaskInfo implements Serializable {
	/**
	 * Kept fixed so a serialized task still deserializes after compatible field changes; changing
	 * it makes earlier serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private int taskStatus = 0; // 任务状态 0等待，1 进行中， 2结束
	private String task_title; // 任务名称 根据xml中的标题显示
	private String task_name;// 文件名称 表示 上传的媒体文件名称
	/**
	 * SaveDraftServer sets this to the zip's full path only after packaging produced the file.
	 */
	private String task_path; // 路径
	/**
	 * SaveDraftServer parses this with Integer.parseInt, so it must be a plain decimal that fits in an
	 * int; larger files end in the failure broadcast.
	 */
	private String task_length;// 文件总长度
	/**
	 * Kept as text like task_length, so any reader must parse it before using it as a progress
	 * value.
	 */
	private String task_upsize;// 改为 文件从多大开始下，由于要做进度条，采取0到100表示
								// 0表示从头开始
	private boolean task_isok;// 是否完成
	/**
	 * A separate field from taskStatus; setting one never changes the other.
	 */
	private int task_statu;// 任务状态
	private String task_username;// 上传用户名
	private String task_obtype;// 选中栏目
	private String dataXmlPath;// 数据地址，第一次上传保存临时数据xml
	private String dataNum;// 上传数据数量
	/**
	 * Unrelated to task_length, which holds the byte size of the packaged file.
	 */
	private int length;// 未传文件个数
	private int taskstop = 0;// 0表示任务正常，1表示任务停止状态
	private int isOver;// 0进度未结束，，1已经到达百分之百

	public int getTaskstop() {
		return taskstop;
	}

	public void setTaskstop(int taskstop) {
		this.taskstop = taskstop;
	}

	public int getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}

	public String getTask_title() {
		return task_title;
	}

	public void setTask_title(String task_title) {
		this.task_title = task_title;
	}

	public String getDataXmlPath() {
		return dataXmlPath;
	}

	public void setDataXmlPath(String dataXmlPath) {
		this.dataXmlPath = dataXmlPath;
	}

	public String getDataNum() {
		return dataNum;
	}

	public void setDataNum(String dataNum) {
		this.dataNum = dataNum;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getTask_name() {
		return task_name;
	}

	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}

	public String getTask_path() {
		return task_path;
	}

	public void setTask_path(String task_path) {
		this.task_path = task_path;
	}

	public String getTask_length() {
		return task_length;
	}

	public void setTask_length(String task_length) {
		this.task_length = task_length;
	}

	public String getTask_upsize() {
		return task_upsize;
	}

	public void setTask_upsize(String task_upsize) {
		this.task_upsize = task_upsize;
	}

	public boolean isTask_isok() {
		return task_isok;
	}

	public void setTask_isok(boolean task_isok) {
		this.task_isok = task_isok;
	}

	public int getTask_statu() {
		return task_statu;
	}

	public void setTask_statu(int task_statu) {
		this.task_statu = task_statu;
	}

	public String getTask_username() {
		return task_username;
	}

	public void setTask_username(String task_username) {
		this.task_username = task_username;
	}

	public String getTask_obtype() {
		return task_obtype;
	}

	public void setTask_obtype(String task_obtype) {
		this.task_obtype = task_obtype;
	}

	public int getIsOver() {
		return isOver;
	}

	public void setIsOver(int isOver) {
		this.isOver = isOver;
	}

}
