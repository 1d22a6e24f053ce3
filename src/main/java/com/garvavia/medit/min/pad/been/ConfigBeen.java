/*
 * Holds upload settings as plain strings: the allowed media types, the maximum size and a reserved
 * value. Nothing here parses or checks them, so a caller must split the type list and convert the
 * size itself.
 */
package com.garvavia.medit.min.pad.been;

public class ConfigBeen {
	private String mediatype;// 允许上传的媒体类型。多个类型之间以|进行分隔，当此处为空时，表示允许所
								// 有类型，例如：gif|jpg|swf|rm|flv|avi|wmv.
	private String maxfilesize;// 允许上传的最大文件大小，单位为M.
	private String allowtype;// 预留

	public String getMediatype() {
		return mediatype;
	}

	public void setMediatype(String mediatype) {
		this.mediatype = mediatype;
	}

	public String getMaxfilesize() {
		return maxfilesize;
	}

	public void setMaxfilesize(String maxfilesize) {
		this.maxfilesize = maxfilesize;
	}

	public String getAllowtype() {
		return allowtype;
	}

	public void setAllowtype(String allowtype) {
		this.allowtype = allowtype;
	}
}
