/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: turns points of the map into points of
 * the view and back. The view's centre shows the map's centre, at a fixed street-level scale. */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private static final double PIXELS_PER_DEGREE = 100000;
	private final BaiduMap mMap;
	private final View mView;

	Projection(BaiduMap map, View view) {
		mMap = map;
		mView = view;
	}

	public Point toScreenLocation(LatLng point) {
		LatLng centre = mMap.getCentre();
		// Linear, unlike the real zoom-based projection: 0.001 degrees east of the centre lands
		// 100 pixels right of the view's centre.
		return new Point((int) Math.round(mView.getWidth() / 2 + (point.longitude - centre.longitude) * PIXELS_PER_DEGREE),
				(int) Math.round(mView.getHeight() / 2 - (point.latitude - centre.latitude) * PIXELS_PER_DEGREE));
	}

	public LatLng fromScreenLocation(Point point) {
		LatLng centre = mMap.getCentre();
		return new LatLng(centre.latitude - (point.y - mView.getHeight() / 2) / PIXELS_PER_DEGREE,
				centre.longitude + (point.x - mView.getWidth() / 2) / PIXELS_PER_DEGREE);
	}
}
