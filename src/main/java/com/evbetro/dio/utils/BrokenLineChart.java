/*
 * Builds a single-series achartengine line chart from an array of ChartPoint values and hands it
 * out as an Android View. The constructor stores its inputs and configures the shared
 * XYMultipleSeriesRenderer with its one XYSeriesRender. It then fills an XYMultipleSeriesDataset
 * with one XYSeries and only after that asks ChartFactory for the GraphicalView, so both render
 * and dataset must exist before that call. The public setters act on the same render or
 * seriesRender objects the view was built with. Numeric x labels are turned off, so the x-axis
 * label methods place text labels at positions 1 to n, taken from each sales record's
 * statisticsDate.
 */
package com.evbetro.dio.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.evbetro.dio.merchant.proto.QuerySalesListProto;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 折线图
 */
public class BrokenLineChart {
	/**
	 * Default colour for labels, grid and the line itself; it is set at declaration so it is ready
	 * before InitRender runs from the constructor.
	 */
	private int textColor = 0xff785130;// 文字颜色
	private String entity;// 实例
	private int entityColor;// 折线颜色
	/**
	 * InitDatas reads this array's length, so a null array fails inside the constructor; the same
	 * array is also handed to the series renderer.
	 */
	private ChartPoint[] mDatas;// 数据源
	private Context mContext;// 上下文
	private XYMultipleSeriesRenderer render;
	private XYSeriesRender seriesRender;
	private XYMultipleSeriesDataset dataset;
	private XYSeries series;
	private GraphicalView graphicalView;
	/**
	 * 
	 * 构造方法
	 * @param Entity实例（X轴标注）
	 * @param EntityColor折线颜色
	 * @param Datas数据
	 * @param Context上下文
	 */
	public BrokenLineChart(String Entity, int EntityColor, ChartPoint[] Datas,
			Context Context) {
		this.entity = Entity;
		this.entityColor = EntityColor;
		this.mDatas = Datas;
		this.mContext = Context;
		// getLineChartView takes the renderer and dataset as arguments, so both init steps must
		// finish before it; an empty point array still yields a chart with one empty series.
		InitRender();
		InitDatas();
		graphicalView = ChartFactory.getLineChartView(mContext, dataset, render);
	}

	/**
	 * 
	 * 初始化数据源
	 * 
	 * 
	 */
	private void InitDatas() {
		dataset = new XYMultipleSeriesDataset();
		series = new XYSeries(entity);
		// Points keep array order: {(1,20),(2,35)} gives a series whose first point is x=1, y=20.
		for (int i = 0; i < mDatas.length; i++) {
			/** 添加坐标点 **/
			series.add(mDatas[i].getX(), mDatas[i].getY());
		}
		dataset.addSeries(series);
	}

	/**
	 * 
	 * 主线渲染
	 * 
	 * 
	 */
	private void InitRender() {
		render = new XYMultipleSeriesRenderer();// 多折线的画笔
		render.setShowLegend(false);// 不显示图例
		render.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);// 水平方向

		render.setLabelsTextSize(Utils.getFontSize(mContext, 30));
		render.setLabelsColor(textColor);// 设置标签字体颜色
		// Panning starts horizontal only; SetPanEnable can change either axis later.
		render.setPanEnabled(true, false);// 设置是否可用手势，

		render.setMarginsColor(Color.WHITE);
		
		render.setBackgroundColor(Color.WHITE);
		render.setApplyBackgroundColor(true);//设置是否显示背景图
		// With numeric x labels off, only labels added through the SetXText...Label methods appear
		// on the x axis.
		render.setXLabels(0);// X轴标记,若 为0X轴的标注不显示
		render.setYLabels(8);// Y轴标记
		render.setXLabelsAlign(Paint.Align.CENTER);// 设置X轴对齐方式
		// Both axes start at 0; SetMaxOfX, SetMaxOfY and SetMinOfY can change the bounds
		// afterwards.
		render.setXAxisMin(0);// X轴最小
		// The second argument is the scale index; this chart uses only scale 0, as does the
		// setYLabelsColor call below.
		render.setYLabelsAlign(Paint.Align.RIGHT, 0);// Y轴对齐方式
		render.setClickEnabled(true);// 设置是否可以选中
		render.setZoomEnabled(true);// 可以缩放
		render.setZoomButtonsVisible(false);// 不显示缩放
		render.setShowGrid(true);// 显示网格
		render.setShowGridY(false);// Y轴不显示网格
		render.setGridColor(textColor);// 设置显示网格颜色
		render.setAxisTitleTextSize(Utils.getFontSize(mContext, 14));// 设置轴心标题(X,Y)
		render.setAxesColor(Color.TRANSPARENT);// 设置坐标轴颜色
		render.setYLabelsPadding(15);// 设置Y轴与数值索引的距离
		render.setPointSize(3f);
		render.setFitLegend(true);// 图例自适应
		render.setYAxisMin(0);// Y轴最小值
		render.setLabelsColor(textColor);
		render.setYLabelsColor(0, textColor);
		render.setXLabelsColor(textColor);// X轴的字体颜色
		// The series renderer gets the same point array as the dataset, and later setters such as
		// SetChartValuesTextSize modify this object.
		seriesRender = new XYSeriesRender(mContext, mDatas);
		seriesRender.setPointStyle(PointStyle.CIRCLE);// 坐标点样式
		seriesRender.setFillPoints(true);// 填充坐标点
		seriesRender.setDisplayChartValues(true);// 上标数值
		seriesRender.setChartValuesSpacing(Utils.sp2px(mContext,7));
		seriesRender.setChartValuesTextAlign(Paint.Align.RIGHT);
		seriesRender
				.setDisplayChartValuesDistance((int) Utils.sp2px(mContext, 8));
		seriesRender.setDisplayBoundingPoints(true);//保留坐标点 包括0的值的坐标点
		// Point values are drawn with two decimals, so 12.5 shows as 12.50 and 3 as 3.00.
		DecimalFormat df1 = new DecimalFormat("0.00");
		seriesRender.setChartValuesFormat(df1);// 设置浮点位数
		seriesRender.setColor(textColor);// 折线颜色
		seriesRender.setLineWidth(2f);// 折线宽度
		// achartengine pairs renderers with series by index, so this renderer styles the single
		// series added in InitDatas.
		render.addSeriesRenderer(seriesRender);
	}

	/**
	 * Returns the view created in the constructor, the same instance on every call.
	 */
	public View GetView() {
		return graphicalView;
	}

	/**
	 * 
	 * 设置x，y轴坐标字体大小
	 * 
	 * 
	 */
	public void SetAxisTextSize(int size) {
		render.setAxisTitleTextSize(size);
	}

	/** 设置边框间距 */
	public void setMargins(int margin) {
		// achartengine reads margins as top, left, bottom, right: the top stays 20, the left takes
		// the given value, and the bottom and right are 0.
		render.setMargins(new int[] { 20, margin, 0, 0 });

	}

	/**
	 * 
	 * 设置图表中坐标点值字体大小
	 * 
	 * 
	 */
	public void SetChartValuesTextSize(float size) {
		seriesRender.setChartValuesTextSize(size);
	}

	/**
	 * 
	 * 标题
	 * 
	 * 
	 */
	public void SetChartTitleTextSize(int size) {
		render.setChartTitleTextSize(size);
	}

	/**
	 * 
	 * 设置标题
	 * 
	 * 
	 */
	public void SetChartTitle(String Title) {
		render.setChartTitle(Title);
	}

	/**
	 * 
	 * 
	 * @param size
	 *            Description 坐标轴数字大小设置
	 * 
	 */
	public void SetLabelsTextSize(int size) {
		render.setLabelsTextSize(size);
	}

	/**
	 * 
	 * 月分 x轴标注
	 * 
	 * @param title
	 *            月份后缀
	 * 
	 */
	public void SetXTextMonthLabel(String title, List<QuerySalesListProto.Sales> saleslist) {
		// Labels start at x=1, so the record at list index 0 gets position 1. Each date needs at
		// least two '-' separated parts: "2016-03-01" with title "月" gives the label "03月".
		for (int i = 1; i <= saleslist.size(); i++) {
			String[] strArr = saleslist.get(i - 1).statisticsDate.split("\\-");
			String iYear = strArr[0];// 年
			String iMonth = strArr[1];// 月
			render.addXTextLabel(i,  iMonth + title);
		}
	}

	/**
	 * 
	 * x轴标注
	 * 
	 * @param xTextlabel
	 *            x轴索引
	 * 
	 */

	public void SetXTextLabel(String xTextlabel, List<QuerySalesListProto.Sales> saleslist) {
		System.out.println(Arrays.asList("2012-01-01".split("\\-")));
		// Each date needs three parts; "2016-03-09" yields the label "09", the day only. A date
		// with fewer parts throws ArrayIndexOutOfBoundsException.
		for (int i = 1; i <= saleslist.size(); i++) {
			String[] strArr = saleslist.get(i - 1).statisticsDate.split("\\-");
			String iYear = strArr[0];// 年
			String iMonth = strArr[1];// 月
			String iDay = strArr[2];// 日
			render.addXTextLabel(i, iDay);
		}

	}

	/**
	 * 
	 * 年份 x轴标注
	 * 
	 * @param xTextlabel
	 *            x轴索引
	 * 
	 */
	public void SetXTextYearLabel(String xTextlabel, List<QuerySalesListProto.Sales> saleslist) {

		// The whole statisticsDate string is used unsplit as the label, at position i for list
		// index i-1.
		for (int i = 1; i <= saleslist.size(); i++) {
			render.addXTextLabel(i, saleslist.get(i - 1).statisticsDate);
		}
	}

	/**
	 * 
	 * 设置坐标轴最大值
	 * 
	 * 
	 */
	public void SetMaxOfX(double XMax) {
		render.setXAxisMax(XMax);
	}

	/**
	 * 
	 * 设置可否移动，横向*纵向
	 * 
	 * 
	 */
	public void SetPanEnable(boolean oxEnable, boolean oyEnable) {
		render.setPanEnabled(oxEnable, oyEnable);
	}

	/**
	 * 
	 * 设置是否展示网格
	 * 
	 * 
	 */
	public void SetShowGrid(boolean isShowGrid) {
		render.setShowGrid(isShowGrid);
	}

	/**
	 * 
	 * 设置网格颜色
	 * 
	 * 
	 */
	public void SetBackgroundColor(int color) {
		// This changes the grid colour, not the background; the background stays white as set in
		// InitRender.
		render.setGridColor(color);
	}

	/**
	 * 
	 * 坐标轴颜色
	 * 
	 * 
	 */
	public void SetAxesColor(int color) {
		render.setAxesColor(color);

	}

	/**
	 * 
	 * y坐标轴最大值
	 * 
	 * 
	 */
	public void SetMaxOfY(double YMax) {
		render.setYAxisMax(YMax);

	}

	/**
	 * 
	 * y坐标轴最小值
	 * 
	 * 
	 */
	public void SetMinOfY(double YMin) {
		render.setYAxisMin(YMin);
	}

}
