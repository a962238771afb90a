/*
 * Runs the merchant home screen: a paged list of one day's QR-code orders with that day's sales
 * total, a refund action per order, and a filter panel where a calendar picker and year/month
 * wheels choose the day. Every reload follows the same sequence: reset mIndex to 0, clear the
 * adapter, and zero the total. Then findRecord turns mDate (null meaning today) into tradeTime,
 * and requestQrRecord fetches one page from offset mIndex and appends it. Refunds and load-more
 * feed the same request path. The calendar and the wheels keep each other in step through
 * mYearItem and mMonthItem.
 */
package com.evbetro.dio.merchant.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.MainActivity;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.adapter.base.CommonAdapter;
import com.evbetro.dio.adapter.base.ViewHolder;
import com.evbetro.dio.merchant.proto.QuerySalesRecordRroto;
import com.evbetro.dio.merchant.proto.RefundAmountProto;
import com.evbetro.dio.merchant.view.calendar.CalendarPickerView;
import com.evbetro.dio.merchant.view.calendar.MonthDescriptor;
import com.evbetro.dio.merchant.wheel.OnWheelScrollListener;
import com.evbetro.dio.merchant.wheel.WheelView;
import com.evbetro.dio.merchant.wheel.adapter.NumericWheelAdapter;
import com.evbetro.dio.net.base.DaqianResponse;
import com.evbetro.dio.net.base.MerchantProtoRequestTask;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.view.ToastHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * Handles its own clicks and list-row taps. The load-more callback comes from the base class,
 * registered through setPullLoadEnable.
 */
public class MerChantMainActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "DatePickerPopWindow";

	private RelativeLayout leftButton;// 回退
	private RelativeLayout rightButton;// 展开
	private LinearLayout header;
	private LinearLayout viewBusiness;// 营业额一栏
	private TextView etBusiness;// 营业额
	private Button btnGather;// 收款
	private XListView mListView;// 记录列表
	/**
	 * Offset of the next page to request, equal to the number of orders already in the adapter; it
	 * must be reset to 0 together with clearing the adapter.
	 */
	private int mIndex = 0;
	private CommonAdapter<QuerySalesRecordRroto.QrCodeOrder> mAdapter;
	private List<QuerySalesRecordRroto.QrCodeOrder> mOrderList;
	private LinearLayout mFooter;
	/**
	 * Both sizes are 19, so the selected wheel entry differs from the others only by colour.
	 */
	private float maxsize = 19f;
	private float minsize = 19f;
	private RelativeLayout plate;// 日历板块
	private TextView btncalendar;// 日历按钮
	private Calendar nextYear;
	private Calendar lastYear;
	private CalendarPickerView calendarView;
	/**
	 * Captured once in initView and kept for the activity's lifetime; it is not refreshed if the
	 * screen stays open past midnight.
	 */
	private Date Today;// 今日
	/**
	 * Day chosen in the filter; null makes findRecord fall back to the current day.
	 */
	private Date mDate;
	public boolean upCalendar = false;
	private int[] timeInt;
	/**
	 * The picker spans from ten years back to one year ahead, matching the twelve entries of the
	 * year wheel, where index 10 is the current year.
	 */
	public static final int MIN_YEAR_ADD = 1;
	public final static int MAX_YEAR_SUB = -10;
	private WheelView yearView;
	private NumericWheelAdapter yearWheelAdapter;
	private WheelView monthView;
	private NumericWheelAdapter monthWheelAdapter;
	public static final String ADD_LABLE_YEAR = "年";
	public static final String ADD_LABLE_MONTH = "月";
	/**
	 * Wheel indices last synced from the calendar, so a scroll that stays in the same year or
	 * month does not rebuild the wheels.
	 */
	private int mYearItem = 0;
	private int mMonthItem = 0;
	private int mVisibleItemCount = 0;
	/**
	 * Set in initWheel; curMonth is 1-based, so curMonth - 1 is the month wheel index of the
	 * current month.
	 */
	private int curMonth;
	private int curYear;
	/**
	 * Day string sent with each record request; written by findRecord and reused unchanged by the
	 * refund path.
	 */
	private String tradeTime;// 时间
	private long exitTime = 0;// 退出时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_merchant_main);
		initView();
	}

	/**
	 * Views must be bound before initListView and initPopWindow run, because both use them and the
	 * listeners registered here.
	 */
	private void initView() {
		header = (LinearLayout) findViewById(R.id.header);
		header.setOnClickListener(this);
		leftButton = (RelativeLayout) findViewById(R.id.ll_leftBtn_home);
		leftButton.setOnClickListener(this);
		rightButton = (RelativeLayout) findViewById(R.id.ll_rightBtn_home);
		btncalendar = (TextView) findViewById(R.id.iv_right_title);
		rightButton.setOnClickListener(this);
		viewBusiness = (LinearLayout) findViewById(R.id.ll_business_volume);
		viewBusiness.setOnClickListener(this);
		etBusiness = (TextView) findViewById(R.id.tv_business_volume);
		btnGather = (Button) findViewById(R.id.btn_gathering);
		btnGather.setOnClickListener(this);
		mFooter = (LinearLayout) findViewById(R.id.lv_not_business_record);
		plate = (RelativeLayout) findViewById(R.id.ll_cander);
		mFooter.setVisibility(View.GONE);
		initListView();
		Today = new Date();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		initPopWindow(df.format(Today));
	}

	/** 初始化记录列表 */
	private void initListView() {
		// The adapter shares mOrderList, so addData and clear on the adapter are the only changes
		// the list sees.
		mListView = (XListView) findViewById(R.id.lv_business_record);
		mOrderList = new ArrayList<QuerySalesRecordRroto.QrCodeOrder>();
		mListView
				.setAdapter(mAdapter = new CommonAdapter<QuerySalesRecordRroto.QrCodeOrder>(mContext,
						mOrderList, R.layout.row_listview_business_record) {
					@Override
					public void convert(ViewHolder holder,
							final QuerySalesRecordRroto.QrCodeOrder item) {
						holder.setText(R.id.tv_business_time, item.orderNo)
								.setText(R.id.tv_business_amount, item.amount)
								.setText(R.id.tv_business_state,
										item.state.getDesc());
						// 退款操作
						TextView operate = (TextView) holder
								.getView(R.id.tv_business_antion);
						// Only paid orders and orders whose refund failed can be refunded. Other
						// states show dashes, and the click handler repeats the same check, so
						// tapping them does nothing.
						if (item.state
								.equals(QuerySalesRecordRroto.BusinessState.qrpay_pay_success)
								|| item.state
										.equals(QuerySalesRecordRroto.BusinessState.refund_pay_failed)) {
							operate.setTextColor(Color.parseColor("#ff3c3c"));
							operate.setText("退款");
						} else {
							operate.setTextColor(getResources().getColor(
									R.color.brown));
							operate.setText("----");
						}
						operate.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (item.state
										.equals(QuerySalesRecordRroto.BusinessState.qrpay_pay_success)
										|| item.state
												.equals(QuerySalesRecordRroto.BusinessState.refund_pay_failed)) {
									showDialog(item, "您确定要退款？");
								}
							}
						});
					}
				});
		// Registers this activity for load-more, which reaches onLoadMore below.
		mListView.setPullLoadEnable(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the date makes every return to this screen show the current day, whatever was
		// filtered before.
		setDate(null);
		mIndex = 0;
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
		etBusiness.setText("0.00元");
		findRecord();
	}

	@Override
	public void onLoadMore() {
		// mIndex is not reset here, so findRecord fetches the page after the orders already shown.
		super.onLoadMore();
		findRecord();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_business_volume:
			Utils.toActivity(mContext, SalesShowActivity.class);
			break;
		case R.id.btn_gathering:
			Utils.toActivity(mContext, GatheringActivity.class);// 收款页面
			break;
		case R.id.ll_leftBtn_home:
			// Opens the main activity with a slide animation without finishing this one.
			Intent intent = new Intent(mContext, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);// 页面跳转动画
			break;
		case R.id.ll_rightBtn_home:
			toggle();
			break;
		case R.id.header:
			Utils.toActivity(mContext, ModifyLoginPwdActivity.class);// 修改密码、退出
			break;
		}
	}

	/** 显示或隐藏筛选框 */
	private void toggle() {
		// Opening resets the wheels and calendar to the current year and month. Closing always
		// reloads the list for whatever mDate now holds, so a date picked in the calendar takes
		// effect through this branch.
		if (plate.getVisibility() == View.GONE) {
			btncalendar.setText("关闭");
			setWheel();
			calendarView();
			plate.setVisibility(View.VISIBLE);
			Animation hyperspaceJumpAnimation = AnimationUtils
					.loadAnimation(MerChantMainActivity.this, R.anim.popup_enter);
			plate.startAnimation(hyperspaceJumpAnimation);
		} else {
			btncalendar.setText("筛选");
			plate.setVisibility(View.GONE);
			Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
					MerChantMainActivity.this, R.anim.popup_exit);
			plate.startAnimation(hyperspaceJumpAnimation);
			mIndex = 0;
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
			etBusiness.setText("0.00元");
			findRecord();// 重新加载列表
		}

	}

	/**
	 * 退款请求
	 */
	public void refundAmount(final QuerySalesRecordRroto.QrCodeOrder item) {
		// On success and on failure alike, the list is rebuilt from offset 0 with requestQrRecord,
		// not findRecord, so it reloads the day last requested rather than recomputing it from
		// mDate.
		new ProtoRequestTask<Void>(new RefundAmountProto(mContext,
				item.orderNo)) {
			@Override
			public void onSuccess(Void result) {
				mIndex = 0;
				mAdapter.clear();
				mAdapter.notifyDataSetChanged();
				etBusiness.setText("0.00元");
				requestQrRecord();
			}

			@Override
			public void onFail(DaqianResponse daqianResponse) {
				// The server's error message is shown, and the list is still refreshed so the
				// order's current state appears.
				MerChantMainActivity.this.makeToast(daqianResponse.getErrorMsg());
				mIndex = 0;
				mAdapter.clear();
				mAdapter.notifyDataSetChanged();
				etBusiness.setText("0.00元");
				requestQrRecord();
			}

		}.execute();
	}

	/** 获取记录列表 */
	protected void findRecord() {

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// For example, with mDate null the request uses the current day in yyyy-MM-dd form; with a
		// picked date it uses that day.
		if (getDate() != null) {
			tradeTime = df.format(mDate);
		} else {
			Date date = new Date();
			tradeTime = df.format(date);// 日历里没有选择时间
		}

		// Undoes the empty-state view a previous empty response may have left, before the new
		// request decides it again.
		mFooter.setVisibility(View.GONE);// 隐藏列表为空的提示
		mListView.setVisibility(View.VISIBLE);// 显示列表

		requestQrRecord();
	}

	/** 发送请求，获取记录列表 */
	private void requestQrRecord() {
		// Paging: a non-empty page is appended and mIndex becomes the adapter count. A short page
		// ends loading with the all-loaded message. An empty page shows the empty view only on a
		// first request (mIndex 0).
		new MerchantProtoRequestTask<QuerySalesRecordRroto.QrRecord>(new QuerySalesRecordRroto(
				mContext, mIndex, tradeTime)) {
			@Override
			public void onSuccess(QuerySalesRecordRroto.QrRecord result) {
				// 获取列表数据
				etBusiness.setText(result.salesAmount + "元");
				if (result.mQrCodeOrders.size() > 0) {
					mAdapter.addData(result.mQrCodeOrders);
					// Example: with a page size of 10, a first page of 10 sets mIndex to 10 and
					// keeps load-more active; a next page of 3 sets it to 13 and shows the
					// all-loaded message.
					mIndex = mAdapter.getCount();
					// 加载更多
					if (result.mQrCodeOrders.size() < proto.getPageSize()) {
						mListView.stopLoadMore("数据全部加载完毕",
								Color.parseColor("#785130"));
					} else {
						mListView.stopLoadMore();
					}
				} else {
					if (mIndex == 0) {
						// 第一次返回为空，显示没有数据
						mListView.setVisibility(View.GONE);
						mFooter.setVisibility(View.VISIBLE);
					} else {
						mListView.stopLoadMore("数据全部加载完毕",
								Color.parseColor("#785130"));
					}
				}

			}
		}.execute();
	}

	/** 显示退款提示 */
	public void showDialog(final QuerySalesRecordRroto.QrCodeOrder codeOrder, String operate) {
		// 创建AlertDialog对象
		final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
		// 显示对话框
		dlg.show();
		// The layout is set after show() because an AlertDialog builds its own content on first
		// show, which would replace a layout installed earlier.
		Window window = dlg.getWindow();
		window.setContentView(R.layout.pop_back_amount);
		TextView tvPrompt = (TextView) window
				.findViewById(R.id.tv_notify_map);
		tvPrompt.setText(operate);

		Button cancel = (Button) window.findViewById(R.id.tv_notify_cancel);
		Button sure = (Button) window.findViewById(R.id.tv_notify_sure);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		// Dismisses first, then sends the refund; cancelling sends nothing.
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				refundAmount(codeOrder);
			}
		});
	}

	// 筛选框打开时先重置日期并关闭筛选框
	@Override
	public void onBackPressed() {
		// With the panel open, the date is reset to the one captured in initView, the list
		// reloads and the screen stays.
		if (plate.getVisibility() != View.GONE) {
			setDate(Today);
			toggle();// 日历又原来位置替换为当前时间
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracting one assumes the list puts one extra row before the orders, so list position
		// 1 maps to adapter index 0.
		showAlertDialog(mAdapter.getItem(position - 1).remark);
	}

	/** 显示提示框 */
	@Override
	public void showAlertDialog(String notice) {
		// Kept in mAlertDialog so the button's listener can cancel it.
		mAlertDialog = new AlertDialog.Builder(this).create();
		// 显示对话框
		mAlertDialog.show();
		Window window = mAlertDialog.getWindow();
		window.setContentView(R.layout.pop_nitice_frame);
		TextView tvPrompt = (TextView) window.findViewById(R.id.tv_notify_play);
		tvPrompt.setText(notice);
		Button cancel = (Button) window.findViewById(R.id.tv_notify_known);

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.cancel();
			}
		});
	}

	/**
	 * 日历框开始
	 * */
	public void initPopWindow(String sttime) {
		// The wheel views are looked up before initWheel, which attaches adapters and listeners to
		// them.
		yearView = (WheelView) findViewById(R.id.year);
		monthView = (WheelView) findViewById(R.id.month);
		setStartTime(sttime);
		initCalendar();
		initWheel();
	}

	/**
	 * 初始化日历框
	 * */
	private void initCalendar() {
		// Both bounds are computed from the current time; calendarView() later reuses these same
		// objects to reset the picker.
		nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, MIN_YEAR_ADD);
		lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, MAX_YEAR_SUB);
		calendarView = (CalendarPickerView) findViewById(R.id.calendar_view);
		// 设置日历的上下限
		calendarView.init(lastYear.getTime(), nextYear.getTime())
				.withSelectedDate(new Date());
		// 设置日历监听
		calendarView
				.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
					@Override
					public void onDateUnselected(Date date) {
					}

					@Override
					public void onDateSelected(Date date) {
						Date Today = new Date();
						// A null selection is treated as today. Otherwise only a date before the
						// current moment is accepted; it is stored and the panel is closed, which
						// reloads the list.
						if (null == date) {
							setDate(Today);
							toggle();
							return;
						}
						if (date.before(Today)) {
							setDate(date);
							toggle();
						} else {
							ToastHelper.makeText(MerChantMainActivity.this,
									"请选择今日或之前的日期", 3000).show();
						}
					}
				});

		calendarView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// The code treats the picker's rows as months, twelve per year from the start
					// of its range, so position / 12 is the year wheel index. For example,
					// position 125 gives year index 10.
					int first = view.getFirstVisiblePosition();
					MonthDescriptor month = (MonthDescriptor) calendarView
							.getItemAtPosition(first);
					if (first / 12 != mYearItem) {
						mYearItem = first / 12;
						upYearCalendar(first / 12);
					}
					if (month.getMonth() != mMonthItem) {
						mMonthItem = month.getMonth();
						// The month wheel takes the descriptor's month, advanced by one when more
						// than two month rows are on screen.
						if (mVisibleItemCount > 2) {
							upMonthCalendar(month.getMonth() + 1);
						} else {
							upMonthCalendar(month.getMonth());
						}
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Only the count is kept; the idle handler above reads it.
				mVisibleItemCount = visibleItemCount;
			}
		});
	}

	private void setStartTime(String startTime) {
		timeInt = new int[2];
		timeInt[0] = Integer.valueOf(startTime.substring(0, 4));
		timeInt[1] = Integer.valueOf(startTime.substring(4, 6));
	}

	/**
	 * 初始化年和月显示框
	 * */
	private void initWheel() {
		Calendar calendar = Calendar.getInstance();
		curYear = calendar.get(Calendar.YEAR);
		curMonth = calendar.get(Calendar.MONTH) + 1;

		// Twelve entries from curYear - 10 to curYear + 1, so index 10 is the current year and
		// index 11 the next one.
		yearWheelAdapter = new NumericWheelAdapter(this, curYear - 10,
				curYear + 1, 10);
		yearWheelAdapter.setLabel(ADD_LABLE_YEAR);
		yearView.setViewAdapter(yearWheelAdapter);
		yearView.addScrollingListener(scrollListener);

		// Months 01 to 12 with wheel index = month - 1, and cyclic, so scrolling past December
		// returns to January.
		monthWheelAdapter = new NumericWheelAdapter(this, 1, 12, "%02d",
				curMonth - 1);
		monthWheelAdapter.setLabel(ADD_LABLE_MONTH);
		monthView.setViewAdapter(monthWheelAdapter);
		monthView.setCyclic(true);
		monthView.addScrollingListener(scrollListener);
		yearView.setCurrentItem(10);
		yearView.setVisibleItems(3);
		monthView.setVisibleItems(3);
	}

	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			int n_year = yearView.getCurrentItem();
			int n_month = monthView.getCurrentItem();
			// Index 11 with a month index above curMonth - 1 is a month after the current one in
			// the following year. For example, with curMonth 5, year 11 and month 6 show the
			// warning, while year 11 and month 3 move the calendar.
			if (n_year > 10 && n_month > curMonth - 1) {
				ToastHelper.makeText(mContext, "您所选择的日期没有对应的日历", 3000)
						.show();
			} else {
				updateCalendar(n_year, n_month);
			}

			yearView.setVisibleItems(3);
			monthView.setVisibleItems(3);
			String currentText = (String) yearWheelAdapter
					.getItemText(yearView.getCurrentItem());
			// After each scroll, the shown year and month entries are re-highlighted by matching
			// their text with the label appended.
			setTextviewSize(currentText + ADD_LABLE_YEAR, yearWheelAdapter);
			String currentTexts = (String) monthWheelAdapter
					.getItemText(monthView.getCurrentItem());
			setTextviewSize(currentTexts + ADD_LABLE_MONTH, monthWheelAdapter);

		}
	};

	/**
	 * Matches each rendered entry's text exactly against the given text; the match gets the brown
	 * colour and all others brown_weight.
	 */
	protected void setTextviewSize(String curriteItemText,
			NumericWheelAdapter wheelAdapter) {
		ArrayList<View> arrayList = wheelAdapter.getTextViews();
		int size = arrayList.size();
		String currentText;
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(maxsize);

				textvew.setTextColor(getResources().getColor(R.color.brown));
			} else {
				textvew.setTextSize(minsize);

				textvew.setTextColor(getResources().getColor(
						R.color.brown_weight));
			}
		}
	}

	/**
	 * 更新年
	 * **/
	public void upYearCalendar(int yearIndex) {
		// Rebuilds the year adapter over the same range and selects yearIndex.
		yearWheelAdapter = new NumericWheelAdapter(this, curYear - 10,
				curYear + 1, yearIndex);
		yearWheelAdapter.setLabel(ADD_LABLE_YEAR);
		yearView.setViewAdapter(yearWheelAdapter);
		yearView.setCurrentItem(yearIndex);
		yearView.setVisibleItems(3);
	}

	/**
	 * 更新月
	 * */
	public void upMonthCalendar(int monthIndex) {
		// Rebuilds the month adapter and reselects monthIndex (0 for January). It re-applies
		// cyclic mode together with the new adapter.
		monthWheelAdapter = new NumericWheelAdapter(this, 1, 12, "%02d",
				monthIndex);
		monthWheelAdapter.setLabel(ADD_LABLE_MONTH);
		monthView.setViewAdapter(monthWheelAdapter);
		monthView.setVisibleItems(3);
		monthView.setCurrentItem(monthIndex);
		monthView.setCyclic(true);
	}

	/**
	 * 更新日历
	 * */
	public void updateCalendar(final int n_year, final int n_month) {
		// Posted so the selection runs on the picker's next UI pass. The position is year index ×
		// 12 + month index; for example, year 10 and month 4 select position 124.
		calendarView.post(new Runnable() {
			@Override
			public void run() {
				calendarView.setSelection(n_year * 12 + n_month);
				mYearItem = n_year;
				mMonthItem = n_month;
			}
		});
	}

	/**
	 * 储存时间
	 */
	public void setDate(Date date) {
		// Stored only; it takes effect at the next findRecord, when the panel closes or on
		// load-more.
		mDate = date;
	}

	/**
	 * 获取时间
	 */
	public Date getDate() {
		return mDate;
	}

	/**
	 * 时间
	 * */
	public void calendarView() {
		// Resets the picker to the same ten-years-back to one-year-ahead range with the current
		// day selected.
		calendarView.init(lastYear.getTime(), nextYear.getTime())
				.withSelectedDate(new Date());
	}

	/**
	 * 设置滚轮
	 * */
	public void setWheel() {
		// Points the wheels at the current year (index 10) and month, and records those indices so
		// the next calendar scroll compares against them.
		upYearCalendar(10);
		upMonthCalendar(curMonth - 1);
		mYearItem = 10;
		mMonthItem = curMonth - 1;
	}

}
