/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the map view. It draws no tiles;
 * it holds the BaiduMap and shows the map's info window as its child view. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap mMap = new BaiduMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	/**
	 * Empty here, while the real view pauses, resumes and frees its map.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
