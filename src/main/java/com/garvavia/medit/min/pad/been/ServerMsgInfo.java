/*
 * Carries one server reply as four string fields with getters and setters. No field is parsed
 * here, so a success flag or breakpoint value stays text until a caller converts it.
 */
package com.garvavia.medit.min.pad.been;

public class ServerMsgInfo {
	private String Success;
	private String FileID;
	private String Breakpoints;
	private String message;

	public String getSuccess() {
		return Success;
	}

	public void setSuccess(String success) {
		Success = success;
	}

	public String getFileID() {
		return FileID;
	}

	public void setFileID(String fileID) {
		FileID = fileID;
	}

	public String getBreakpoints() {
		return Breakpoints;
	}

	public void setBreakpoints(String breakpoints) {
		Breakpoints = breakpoints;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "DownloadInfo [Success=" + Success + ", FileID=" + FileID
				+ ", Breakpoints=" + Breakpoints + ", message=" + message + "]";
	}
}
