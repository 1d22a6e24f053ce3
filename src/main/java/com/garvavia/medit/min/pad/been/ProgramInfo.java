/*
 * Holder for a program name and id, both settable only, with no getters.
 */
package com.garvavia.medit.min.pad.been;

/**
 * 节目单条目：名称与ID
 */
public class ProgramInfo {
	private String pName;
	private String pId;

	public void setpName(String pName) {
		this.pName = pName;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}
}
