// Stand-in for Baidu's location SDK (com.baidu.location), which can't be had here: the options
// that the editors set. Only the scan span changes what LocationClient does.
package com.baidu.location;

public class LocationClientOption {
	public static final int NetWorkFirst = 2;

	int scanSpan;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setPriority(int priority) {
	}

	public void setProdName(String prodName) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
