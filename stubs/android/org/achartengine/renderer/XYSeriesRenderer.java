/* Stand-in for AChartEngine (org.achartengine), which no registry serves: how one series is drawn. Only the
 * colour and line width are used; the point and value settings have no effect. */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.chart.PointStyle;

import java.text.NumberFormat;

public class XYSeriesRenderer {
	private int mColor = Color.BLUE;
	private float mLineWidth = 1;

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}

	public void setLineWidth(float lineWidth) {
		mLineWidth = lineWidth;
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	public void setPointStyle(PointStyle style) {
	}

	public void setFillPoints(boolean fill) {
	}

	public void setDisplayChartValues(boolean display) {
	}

	public void setChartValuesSpacing(float spacing) {
	}

	public void setChartValuesTextAlign(Paint.Align align) {
	}

	public void setChartValuesTextSize(float size) {
	}

	public void setDisplayChartValuesDistance(int distance) {
	}

	public void setDisplayBoundingPoints(boolean display) {
	}

	public void setChartValuesFormat(NumberFormat format) {
	}
}
