/*
 * Application-wide holder that activities reach through the application context: a user id string
 * and a list of config entries, which starts as an empty ArrayList rather than null.
 */
package com.garvavia.medit.min.pad.abdata;

import android.app.Application;

import com.garvavia.medit.min.pad.been.ConfigBeen;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局数据：登录用户的ID和服务器返回的附件上传限制（登录前为空表）
 */
public class Auther extends Application {
	private String userid;
	private List<ConfigBeen> list = new ArrayList<ConfigBeen>();

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public List<ConfigBeen> getList() {
		return list;
	}

	public void setList(List<ConfigBeen> list) {
		this.list = list;
	}
}
