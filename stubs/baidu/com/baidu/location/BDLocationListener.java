// Stand-in for Baidu's location SDK (com.baidu.location), which can't be had here: only the
// members that the editors call. See LocationClient.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
