/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a line on the map (type only). */
package com.baidu.mapapi.map;

public class Polyline extends Overlay {
}
