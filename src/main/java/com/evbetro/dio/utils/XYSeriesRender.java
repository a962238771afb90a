/*
 * Extends the achartengine series renderer, keeping the context and ChartPoint array given at
 * construction; the spacing override only calls the parent.
 */
package com.evbetro.dio.utils;

import android.content.Context;

import org.achartengine.renderer.XYSeriesRenderer;

public class XYSeriesRender extends XYSeriesRenderer {
    private Context mContext;
    private ChartPoint[] Datas;

    public XYSeriesRender(Context context, ChartPoint[] Datas) {
        mContext = context;
        this.Datas = Datas;
    }

    @Override
    public void setChartValuesSpacing(float spacing) {
        super.setChartValuesSpacing(spacing);
    }
}
