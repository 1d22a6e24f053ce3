// Stand-in for Baidu's location SDK (com.baidu.location), which can't be had here: one location
// result as LocationClient hands it to its listeners.
package com.baidu.location;

public class BDLocation {
	public static final int TypeNetWorkLocation = 161;

	private final int locType;
	private final String addrStr;

	BDLocation(int locType, String addrStr) {
		this.locType = locType;
		this.addrStr = addrStr;
	}

	public int getLocType() {
		return locType;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
