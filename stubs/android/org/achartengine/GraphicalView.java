/* Stand-in for AChartEngine (org.achartengine), which no registry serves: a chart view. It draws
 * each series as a plain line in its renderer's colour and width over the background, inside the
 * margins, scaled to the axis ranges that are set and to the data for those that are not. */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {
	private final XYMultipleSeriesDataset mDataset;
	private final XYMultipleSeriesRenderer mRenderer;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		mDataset = dataset;
		mRenderer = renderer;
		mPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * Draws only these lines; AChartEngine's line chart also draws axes, labels, grid, legend and
	 * point markers, and its view pans and zooms on touch.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (mRenderer.isApplyBackgroundColor()) {
			canvas.drawColor(mRenderer.getBackgroundColor());
		}
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			XYSeries series = mDataset.getSeriesAt(i);
			for (int j = 0; j < series.getItemCount(); j++) {
				minX = Math.min(minX, series.getX(j));
				maxX = Math.max(maxX, series.getX(j));
				minY = Math.min(minY, series.getY(j));
				maxY = Math.max(maxY, series.getY(j));
			}
		}
		minX = orData(mRenderer.getXAxisMin(), minX);
		maxX = orData(mRenderer.getXAxisMax(), maxX);
		minY = orData(mRenderer.getYAxisMin(), minY);
		maxY = orData(mRenderer.getYAxisMax(), maxY);
		int[] margins = mRenderer.getMargins();
		float left = margins[1];
		float bottom = getHeight() - margins[2];
		float width = getWidth() - margins[1] - margins[3];
		float height = getHeight() - margins[0] - margins[2];
		double spanX = maxX > minX ? maxX - minX : 1;
		double spanY = maxY > minY ? maxY - minY : 1;
		int count = Math.min(mDataset.getSeriesCount(), mRenderer.getSeriesRendererCount());
		for (int i = 0; i < count; i++) {
			XYSeries series = mDataset.getSeriesAt(i);
			XYSeriesRenderer renderer = mRenderer.getSeriesRendererAt(i);
			Path path = new Path();
			for (int j = 0; j < series.getItemCount(); j++) {
				float x = (float) (left + (series.getX(j) - minX) / spanX * width);
				float y = (float) (bottom - (series.getY(j) - minY) / spanY * height);
				if (j == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			mPaint.setColor(renderer.getColor());
			mPaint.setStrokeWidth(renderer.getLineWidth());
			canvas.drawPath(path, mPaint);
		}
	}

	private static double orData(double set, double data) {
		return Double.isNaN(set) ? data : set;
	}
}
