/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: how an overlay is built. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay newOverlay();
}
