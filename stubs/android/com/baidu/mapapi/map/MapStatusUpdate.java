/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a change of the map's state: a new centre. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	final LatLng target;

	MapStatusUpdate(LatLng target) {
		this.target = target;
	}
}
