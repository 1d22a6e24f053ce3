/*
 * Serializable attachment record passed between screens in intents: a server id, a local path or
 * URL, a title and a thumbnail URL, each a plain string with a getter and setter.
 */
package com.garvavia.medit.min.pad.been;

import java.io.Serializable;

/**
 * 附件：服务器上的附件ID（本地文件为空）、路径或URL、标题、视频缩略图URL
 */
public class AttachsBeen implements Serializable {
	private static final long serialVersionUID = 1L;
	private String achID;
	private String achsPath;
	private String achsTitle;
	private String achsPicurl;

	public String getAchID() {
		return achID;
	}

	public void setAchID(String achID) {
		this.achID = achID;
	}

	public String getAchsPath() {
		return achsPath;
	}

	public void setAchsPath(String achsPath) {
		this.achsPath = achsPath;
	}

	public String getAchsTitle() {
		return achsTitle;
	}

	public void setAchsTitle(String achsTitle) {
		this.achsTitle = achsTitle;
	}

	public String getAchsPicurl() {
		return achsPicurl;
	}

	public void setAchsPicurl(String achsPicurl) {
		this.achsPicurl = achsPicurl;
	}
}
