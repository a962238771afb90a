/* Stand-in for AChartEngine (org.achartengine), which no registry serves: how points are marked. */
package org.achartengine.chart;

public enum PointStyle {
	/**
	 * AChartEngine defines more styles.
	 */
	CIRCLE
}
