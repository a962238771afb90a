/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: hands a route to the
 * Baidu Maps app through its baidumap:// link, and throws when no installed app handles the link. */
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {
	public static void openBaiduMapNavi(NaviParaOption para, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?origin="
				+ para.start.latitude + "," + para.start.longitude + "&destination="
				+ para.end.latitude + "," + para.end.longitude + "&mode=driving"));
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			throw new BaiduMapAppNotSupportNaviException("Baidu Maps app missing or too old");
		}
		context.startActivity(intent);
	}
}
