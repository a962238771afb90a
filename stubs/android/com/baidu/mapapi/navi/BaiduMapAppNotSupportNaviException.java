/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: thrown when no installed app takes the route. */
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {
	public BaiduMapAppNotSupportNaviException(String message) {
		super(message);
	}
}
