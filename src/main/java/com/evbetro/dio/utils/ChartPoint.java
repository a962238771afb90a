/*
 * Holds one x,y pair of doubles for a chart, set once in the constructor and only read afterwards.
 */
package com.evbetro.dio.utils;

/**
 * One point of a line chart.
 */
public class ChartPoint {
	private double x;
	private double y;

	public ChartPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
