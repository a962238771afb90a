/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the map behind a
 * MapView. It keeps its overlays, centre, info window and listeners and draws nothing. A run finds
 * the markers with getMarkers() and taps one with performMarkerClick(marker); a click on the
 * MapView is a tap on the map's centre. */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	private final MapView mView;
	private final Projection mProjection;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private MapStatus mStatus = new MapStatus(new LatLng(0, 0));
	private View mInfoView;
	private OnMarkerClickListener mMarkerClickListener;
	private OnMapStatusChangeListener mStatusChangeListener;
	private OnMapClickListener mMapClickListener;

	BaiduMap(MapView view) {
		mView = view;
		mProjection = new Projection(this, view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMapClickListener != null) {
					mMapClickListener.onMapClick(mStatus.target);
				}
			}
		});
	}

	LatLng getCentre() {
		return mStatus.target;
	}

	/**
	 * Type, POI labels, location layer and zoom limits are ignored here, while the real map
	 * applies them to what it draws.
	 */
	public void setMapType(int type) {
	}

	public void showMapPoi(boolean show) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMaxAndMinZoomLevel(float max, float min) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mStatusChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mMapClickListener = listener;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		mOverlays.add(overlay);
		return overlay;
	}

	/** The markers added so far, oldest first. */
	public List<Marker> getMarkers() {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay overlay : mOverlays) {
			if (overlay instanceof Marker) {
				markers.add((Marker) overlay);
			}
		}
		return markers;
	}

	/** A tap on the marker: the app's marker listener decides what it shows. */
	public boolean performMarkerClick(Marker marker) {
		return mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
	}

	/** Moves the centre at once and tells the status listener that the move has started and ended. */
	public void animateMapStatus(MapStatusUpdate update) {
		mStatus = new MapStatus(update.target);
		if (mStatusChangeListener != null) {
			mStatusChangeListener.onMapStatusChangeStart(mStatus);
			mStatusChangeListener.onMapStatusChange(mStatus);
			mStatusChangeListener.onMapStatusChangeFinish(mStatus);
		}
	}

	public Projection getProjection() {
		return mProjection;
	}

	/** Adds the window's view to the MapView, its bottom centre yOffset pixels below the point. */
	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		mInfoView = window.view;
		mView.addView(mInfoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mInfoView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		Point point = mProjection.toScreenLocation(window.position);
		mInfoView.setTranslationX(point.x - mInfoView.getMeasuredWidth() / 2);
		mInfoView.setTranslationY(point.y + window.yOffset - mInfoView.getMeasuredHeight());
	}

	public void hideInfoWindow() {
		if (mInfoView != null) {
			mView.removeView(mInfoView);
			mInfoView = null;
		}
	}
}
