package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's OverlayOptions: the description an Overlay is built from. */
public abstract class OverlayOptions {
	abstract Overlay getOverlay();
}
