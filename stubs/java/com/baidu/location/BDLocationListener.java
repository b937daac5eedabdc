package com.baidu.location;

/**
 * Stand-in for Baidu's location listener: told each fix.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
