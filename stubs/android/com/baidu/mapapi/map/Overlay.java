/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: what a map holds. */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
