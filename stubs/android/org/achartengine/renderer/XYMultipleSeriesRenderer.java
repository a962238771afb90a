/* Stand-in for AChartEngine (org.achartengine), which no registry serves: how a chart is drawn. Only the
 * background, the margins, the axis ranges and the series renderers are used; labels, grid,
 * legend, title, gestures and colours of the frame have no effect. */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
	public enum Orientation {
		/**
		 * AChartEngine also has VERTICAL.
		 */
		HORIZONTAL
	}

	private final List<XYSeriesRenderer> mRenderers = new ArrayList<XYSeriesRenderer>();
	private int mBackgroundColor = Color.BLACK;
	private boolean mApplyBackgroundColor;
	private int[] mMargins = { 20, 30, 10, 20 };
	/**
	 * Unset bounds are NaN in this stub; AChartEngine keeps Double.MAX_VALUE there
	 * (MathHelper.NULL_VALUE), so its getters return that when no range is set.
	 */
	private double mXMin = Double.NaN;
	private double mXMax = Double.NaN;
	private double mYMin = Double.NaN;
	private double mYMax = Double.NaN;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return mRenderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		mApplyBackgroundColor = apply;
	}

	public boolean isApplyBackgroundColor() {
		return mApplyBackgroundColor;
	}

	/** Top, left, bottom, right. */
	public void setMargins(int[] margins) {
		mMargins = margins;
	}

	public int[] getMargins() {
		return mMargins;
	}

	public void setXAxisMin(double min) {
		mXMin = min;
	}

	public double getXAxisMin() {
		return mXMin;
	}

	public void setXAxisMax(double max) {
		mXMax = max;
	}

	public double getXAxisMax() {
		return mXMax;
	}

	public void setYAxisMin(double min) {
		mYMin = min;
	}

	public double getYAxisMin() {
		return mYMin;
	}

	public void setYAxisMax(double max) {
		mYMax = max;
	}

	public double getYAxisMax() {
		return mYMax;
	}

	public void setShowLegend(boolean show) {
	}

	public void setOrientation(Orientation orientation) {
	}

	public void setLabelsTextSize(float size) {
	}

	public void setLabelsColor(int color) {
	}

	public void setPanEnabled(boolean x, boolean y) {
	}

	public void setMarginsColor(int color) {
	}

	public void setXLabels(int count) {
	}

	public void setYLabels(int count) {
	}

	public void setXLabelsAlign(Paint.Align align) {
	}

	public void setYLabelsAlign(Paint.Align align, int scale) {
	}

	public void setClickEnabled(boolean enabled) {
	}

	public void setZoomEnabled(boolean enabled) {
	}

	public void setZoomButtonsVisible(boolean visible) {
	}

	public void setShowGrid(boolean show) {
	}

	public void setShowGridY(boolean show) {
	}

	public void setGridColor(int color) {
	}

	public void setAxisTitleTextSize(float size) {
	}

	public void setAxesColor(int color) {
	}

	public void setYLabelsPadding(float padding) {
	}

	public void setPointSize(float size) {
	}

	public void setFitLegend(boolean fit) {
	}

	public void setYLabelsColor(int scale, int color) {
	}

	public void setXLabelsColor(int color) {
	}

	public void setChartTitleTextSize(float size) {
	}

	public void setChartTitle(String title) {
	}

	public void addXTextLabel(double x, String text) {
	}
}
