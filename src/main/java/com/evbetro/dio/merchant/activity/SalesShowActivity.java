/*
 * Shows sales totals as line charts in landscape, with one ViewPager page for each of the day,
 * month and year periods, and keeps the radio buttons and the pager in step. The day data is
 * requested at start. Choosing a radio button sets current, then either requests that period or
 * moves to its page. Each non-empty successful response builds a BrokenLineChart through setRender
 * and wraps it in a page tagged with its period. The page is inserted into mListViews, the adapter
 * is rebuilt, and the pager moves to the selected period's page via pageOf. Swiping the pager
 * checks the radio button of the page shown.
 */
package com.evbetro.dio.merchant.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.merchant.proto.QuerySalesListProto;
import com.evbetro.dio.merchant.proto.QuerySalesListProto.Sales;
import com.evbetro.dio.merchant.proto.QuerySalesListProto.StatisticsType;
import com.evbetro.dio.net.base.MerchantProtoRequestTask;
import com.evbetro.dio.utils.BrokenLineChart;
import com.evbetro.dio.utils.ChartPoint;
import com.evbetro.dio.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SalesShowActivity extends BaseFragmentActivity   {
	/**
	 * Base left margin for charts whose scaled maximum is at most 1000; MargsLeft adds 10 for each
	 * extra digit above that.
	 */
	private static final  int DISTANCE_Left_MARGS = 80;
	private ViewPager mChart; // 图表
	private ChartViewPagerAdapter mAdapter;
	/**
	 * Selected period: 0 is day, 1 is month, 2 is year. Its page is pageOf(current).
	 */
	private int current = 0;
	private RadioGroup mRadioGroup; // 控制单选按钮
	private RadioButton salesDay, salesMonth, salesYear; // 单选按钮
	/**
	 * Description of the last period requested; it starts as the day, which initRadioGroup
	 * requests first.
	 */
	private String statisticsType =StatisticsType.DAY.getDesc();
	private BrokenLineChart chart = null;
	/**
	 * Chart pages in day, month, year order, with only loaded periods present; the adapter holds
	 * this same list.
	 */
	private List<LinearLayout> mListViews = null;
	/**
	 * Each flag turns true only when that period's chart is painted, which needs a non-empty
	 * response. The flags decide between requesting data and just moving to a page, and they drive
	 * pageOf.
	 */
	private boolean isLoadDay =false; // 判断“日”是否加载成功
	private boolean isLoadMonth =false; // 判断“月”是否加载成功
	private boolean isLoadYear =false; // 判断“年”是否加载成功
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_merchant_sales_show);
		this.setLeftBtnDefaultOnClickListener();
		this.setTitle("营业额");
		initRadioGroup(); // 初始化控制单选按钮
	}
	
	  @Override
	protected void onResume() {
		  // Landscape is requested again each time the screen resumes.
		  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		super.onResume();
	}
	// 初始化控制单选按钮
	public void initRadioGroup(){
		mChart = (ViewPager) findViewById(R.id.chart);
		mListViews = new ArrayList<LinearLayout>();
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_seleor_time);
		salesDay = (RadioButton) findViewById(R.id.rdg_sales_day);
		salesMonth = (RadioButton) findViewById(R.id.rdg_sales_month);
		salesYear = (RadioButton) findViewById(R.id.rdg_sales_year);
		
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rdg_sales_day:
					current = 0;
					break;
				case R.id.rdg_sales_month:
					current = 1;
					break;
				case R.id.rdg_sales_year:
					current = 2;
					break;
				}
				// Every change of selection goes through onLoadData, including changes made by the
				// pager listener below.
				onLoadData();
			}
		});
		
		mChart.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// A page holds its period in its tag; a period that has not loaded has no page.
			int current=(Integer) mListViews.get(mChart.getCurrentItem()).getTag();
			// Checking a different button runs the radio listener above, which for a loaded period
			// only moves the pager to that period's page.
			switch (current) {
			case 0:
				mRadioGroup.check(R.id.rdg_sales_day);
				break;
			case 1:
				mRadioGroup.check(R.id.rdg_sales_month);
				break;	
			case 2:
				mRadioGroup.check(R.id.rdg_sales_year);
				break;		
		    }
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		@Override
		public void onPageSelected(int arg0) {
			
		}
		});
	// Initial load: current is 0 and statisticsType holds the day description here, so the day
	// chart is requested first.
	findSaleList(statisticsType,current);
	}

   // 查询日 、 月 、年 统计
	public void onLoadData(){
		switch (current) {
		case 0:
			// An unloaded period is requested again, so a period whose earlier response was empty
			// or failed gets a new try.
			if(!isLoadDay){
				statisticsType =StatisticsType.DAY.getDesc();
				findSaleList(statisticsType,0);
			}else{
				mChart.setCurrentItem(0);
			}
			break;
			
		case 1:
			if(!isLoadMonth){
				statisticsType = StatisticsType.MONTH.getDesc();
				findSaleList(statisticsType,1);
			}else{
				mChart.setCurrentItem(pageOf(1));
			}
	       break;
			
		case 2:
			if(!isLoadYear){
				// A missing month page is requested first. The month page is inserted after the day
				// page, if there is one, while the year page is appended at the end of the list.
				if(!isLoadMonth){
					statisticsType = StatisticsType.MONTH.getDesc();
					findSaleList(statisticsType,1);
				}
				statisticsType = StatisticsType.YEAR.getDesc();
				findSaleList(statisticsType,2);
			}else{
				// ViewPager clamps an index one past the end to the last page. That is the year
				// page, because year is appended while day and month pages are inserted before it.
				mChart.setCurrentItem(mAdapter.getCount());
			}
	       break;
	    }
	}
	
	// 查询数据
	public void findSaleList(String statisticsType, final int current ){

		// Both parameters shadow the fields: the request uses the given type, and the final period
		// decides which paint method runs.
		MerchantProtoRequestTask<List<Sales>> task = new MerchantProtoRequestTask<List<Sales>>( new QuerySalesListProto(mContext,statisticsType)){
			@Override
			public void onSuccess(List<Sales> saleslist) {
				// An empty list paints nothing and leaves the period's flag false, so no page is
				// added for it.
				if(saleslist.size() >0){
					 switch (current) {
					 case 0:
						paintDayChart(saleslist,current);
						break;
					 case 1:
						 paintMonthChart(saleslist,current);
						break;
					 case 2:
						paintYearChart(saleslist,current);
					break;
					 }
				 }
			}
		};
		task.execute();	
		
	}
	//绘制年 统计图形
	public void paintYearChart(List<Sales> saleslist, int current){
		isLoadYear =true;
		String title = new String("年销售额");
		// setRender replaces the chart field, which the following lines label and wrap in a page.
		setRender(saleslist, title);
		chart.SetXTextYearLabel("年", saleslist);
		LinearLayout lin = new LinearLayout(mContext);
		lin.addView(chart.GetView(), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		lin.setTag(current);
		mListViews.add(mListViews.size(), lin);
		mAdapter = new ChartViewPagerAdapter(mListViews);
		mChart.setAdapter(mAdapter);
		// this.current is the selected period, not the parameter, so a page that arrives for
		// another period does not pull the pager away from the selection.
		mChart.setCurrentItem(pageOf(this.current));
	}
	//绘制月 统计图形
	public void paintMonthChart(List<Sales> saleslist, int current){
		isLoadMonth =true;
		String title = new String("月销售额");
		setRender(saleslist, title);
		chart.SetXTextMonthLabel("月", saleslist);
		LinearLayout lin = new LinearLayout(mContext);
		lin.addView(chart.GetView(), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		lin.setTag(current);
		// pageOf(1) is 1 when the day page exists and 0 otherwise, which places month right after
		// day and before any year page.
		mListViews.add(pageOf(current), lin);
		mAdapter = new ChartViewPagerAdapter(mListViews);
		mChart.setAdapter(mAdapter);
		// Example: with year selected and day loaded, the month page arrives first. pageOf(2) is
		// then 2 but only pages 0 and 1 exist, so ViewPager shows page 1.
		mChart.setCurrentItem(pageOf(this.current));
	}
	
	//绘制日 统计图形
	protected void paintDayChart(List<Sales> saleslist,int current) {
		isLoadDay = true;
		String title = new String(); // 标题
		setRender(saleslist, title);
		chart.SetXTextLabel("日", saleslist);
		LinearLayout lin = new LinearLayout(mContext);
		lin.addView(chart.GetView(), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		lin.setTag(current);
		// Day is inserted at the front, shifting any month or year page one place right.
		mListViews.add(0, lin);
		mAdapter = new ChartViewPagerAdapter(mListViews);
		mChart.setAdapter(mAdapter);
		mChart.setCurrentItem(pageOf(this.current));
	}

	// The page of a period: only loaded periods have pages, in day, month, year order.
	private int pageOf(int period) {
		int page = 0;
		// With day and month loaded, pageOf(2) returns 2; with only month loaded it returns 1;
		// pageOf(0) is always 0.
		if (period > 0 && isLoadDay) page++;
		if (period > 1 && isLoadMonth) page++;
		return page;
	}
	// 转化数据
	public void setRender(List<Sales> saleslist,String title){
		ChartPoint[] datas = new ChartPoint[saleslist.size()];
		for (int i = 0; i < saleslist.size(); i++) {
			// Points are numbered from 1 and the X maximum is the count plus one, so 3 sales sit
			// at 1, 2 and 3 on an axis running to 4.
			datas[i] = new ChartPoint(i + 1, saleslist.get(i).salesAmount);
		}
		
		chart = new BrokenLineChart(title,R.color.brown,datas,mContext);
		chart.SetMaxOfX((double)saleslist.size()+1);
		double max =traverseMax(saleslist);
		chart.SetMaxOfY(max);
		// The Y axis runs from 0 up to 1.2 times the largest amount.
		chart.SetMinOfY(0.0);
		// The margin is computed from the already scaled maximum, not the raw one.
		int left =MargsLeft(traverseMax(saleslist));
		chart.setMargins(left);
		// Value labels use 10sp converted to pixels.
		chart.SetChartValuesTextSize(Utils.sp2px(mContext, 10));
	}
	
   //计算左边距
	private int MargsLeft(double maxValue) {
		int margin,m;
		
		if(maxValue<=1000){ //小于1000 （0-1000）
			margin =DISTANCE_Left_MARGS;
		}else  { // 大于1000
			m =(int)(maxValue/1000);    //1700/1000 ===1
		   String s =String.valueOf(m);    
		  // A maxValue of 25000 gives m = 25, which has two digits, so the margin is 90. 1500000
		  // gives m = 1500, which has four digits, so the margin is 110.
		  margin =(s.length()-1)*10+DISTANCE_Left_MARGS;

		}
		return margin;
	}
    // 将图表Y坐标扩大120%
	private double traverseMax(List<Sales> saleslist) {
		// Starting at 0 means an empty list, or one with no positive amount, yields 0. For
		// example, amounts 200, 500 and 350 give 500 * 1.2 = 600.
		double maxValue= 0;
		for (Sales sales : saleslist) {
			if(maxValue >= sales.salesAmount){
				continue;
			}else{
				maxValue =sales.salesAmount;
			}
		}
		
		return maxValue*1.2; //额外预留20%
	}
	
	
	//调整显示图形viewpage
	public class ChartViewPagerAdapter extends PagerAdapter {
		/**
		 * The same list object as the activity's mListViews, so later inserts are visible here.
		 * Even so, the paint methods create a new adapter after each insert.
		 */
		private List<LinearLayout> mListViews;

		public ChartViewPagerAdapter(List<LinearLayout> mListViews) // 构造函数
		{
			this.mListViews = mListViews;
		}

		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page view itself is returned as the key object, which is why isViewFromObject
			// compares by identity.
			container.addView(mListViews.get(position));// 添加页卡
			return mListViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

}
