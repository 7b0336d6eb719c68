// Stand-in for Baidu location: what a location request asks for.
package com.baidu.location;

public class LocationClientOption {

	boolean isNeedAddress;

	public void setOpenGps(boolean openGps) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setCoorType(String coorType) {
	}
}
