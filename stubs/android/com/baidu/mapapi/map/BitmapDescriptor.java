/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a marker icon. Nothing is drawn, so it holds nothing. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
