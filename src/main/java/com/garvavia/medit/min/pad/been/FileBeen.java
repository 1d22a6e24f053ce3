/*
 * Plain mutable holder for one attachment entry: title, content, username and path, where only the
 * path has a getter.
 */
package com.garvavia.medit.min.pad.been;

/**
 * 稿件xml中的一个附件条目
 */
public class FileBeen {
	private String title;
	private String content;
	private String username;
	private String path;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
