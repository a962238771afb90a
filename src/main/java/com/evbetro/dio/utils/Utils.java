/*
 * Static helpers used across the app. They cover toasts, string preferences stored in a file named
 * after the package, activity launches with slide animations, device and app status collection,
 * and network checks. Other helpers format dates, distances, interest rates and card numbers,
 * convert between dp, sp and pixels, and control the soft keyboard and the map zoom controls and
 * info windows. Most methods are independent. The one shared state is PHONE_STATUS, which
 * loadPhoneStatus fills and returns.
 */
package com.evbetro.dio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.evbetro.dio.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.utils.L;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class Utils {
	public static final String TAG = "com.evbetro.dio.util.Utils";
	
	/**
	 * Shared across calls: each loadPhoneStatus overwrites keys it fills but never clears the map,
	 * so a key skipped on a later call keeps its earlier value.
	 */
	public static HashMap<String,String> PHONE_STATUS=new HashMap<String,String>();//当前app的基础信息，设备，网络信息	

	
	/**
	 * 显示提示语
	 */
	public static void showText(Context ctx, String str) {
		Toast toast = Toast.makeText(ctx, str, Toast.LENGTH_SHORT);
		toast.show();
	}
	/**
	 * 获取存储在配置中的字符值
	 * @param context 指定上下文对象
	 * @param name 项名
	 * @param def 项默认值
	 */
	public static String getStringPref(Context context, String name, String def)
	{
		// Both preference helpers use the same file, named after the package, so values written by
		// setStringPref are read back by getStringPref.
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		return prefs.getString(name, def);
	}

	/**
	 * 设置存储在配置中的字符值
	 * @param context 指定上下文对象
	 * @param name 项名
	 * @param value 项的值
	 */
	public static void setStringPref(Context context, String name, String value)
	{
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putString(name, value);
		// commit writes synchronously on the calling thread before returning.
		ed.commit();
	}
	
	public static void toActivity(Context ctx,Class<?> act){
		try{
			Intent intent=new Intent(ctx,act);
			toActivity(ctx,intent);
		}catch(Exception e){
			Log.e(Utils.TAG, e.getMessage());
		}
	}
	
	public static void toActivity(Context ctx,Intent intent){
		try{
			// If ctx is not an Activity, the cast fails after startActivity has already run, so
			// the screen still opens but without the left-slide animation, and the error is only
			// logged.
			ctx.startActivity(intent);
			((Activity) ctx).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);	
		}catch (Exception e) {
			Log.e(Utils.TAG, e.getMessage());
		}
	}
	protected void backActivity(Context ctx,Class<?> act){
		try{
			Intent intent=new Intent(ctx,act);
			backActivity(ctx,intent);
		}catch (Exception e) {
			Log.e(Utils.TAG, e.getMessage());
		}
	}
	/**
	 * Same as toActivity but with the right-slide animation, for moving back; these are instance
	 * methods, unlike the static forward helpers.
	 */
	protected void backActivity(Context ctx,Intent intent){
		try{
			ctx.startActivity(intent);
			((Activity) ctx).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}catch (Exception e) {
			Log.e(Utils.TAG, e.getMessage());
		}
	}
	
	/**
	 * 获取手机状态
	 * @return 返回手机状态相关信息
	 */
	public static HashMap<String,String> loadPhoneStatus(Context ctx){
		// Only NameNotFoundException is caught; any other exception from the telephony calls
		// leaves the method, and values put before it remain in the map.
		try{ 
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		 
		String model=android.os.Build.MODEL;//型号			
		String os="android"+android.os.Build.VERSION.RELEASE;//操作系统
		String deviceid = tm.getDeviceId();//设备id
		String tel = tm.getLine1Number();//电话号
		String simSerialNo = tm.getSimSerialNumber();//SIM卡序列号
		String imsi = tm.getSubscriberId();//15位--imsi
		
		PHONE_STATUS.put("model", model);
		PHONE_STATUS.put("os", os);		 
		// tel is stored even when null, while the next three values are stored only when
		// non-empty; the "imei" key receives the SIM serial number.
		PHONE_STATUS.put("tel", tel);	
		 
		if(deviceid!=null&&!"".equals(deviceid))
			PHONE_STATUS.put("deviceid", deviceid);	 
		if(simSerialNo!=null&&!"".equals(simSerialNo))
			PHONE_STATUS.put("imei", simSerialNo);			 
		if(imsi!=null&&!"".equals(imsi))
			PHONE_STATUS.put("imsi", imsi);			
	    PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0); 
	 
		PHONE_STATUS.put("packagename", info.applicationInfo.packageName);
		PHONE_STATUS.put("versioncode", ""+info.versionCode+"");
		PHONE_STATUS.put("versionname", info.versionName);
		// gapcsdk receives the same versionCode string as versioncode.
		PHONE_STATUS.put("gapcsdk", ""+info.versionCode+"");	 
		 
		}catch(PackageManager.NameNotFoundException er){
			Log.e(Utils.TAG,er.getMessage());
		}
		
		return PHONE_STATUS;	 
	}
	
	public static boolean isNetworkAvailable(Context context) {
		// 得到网络连接信息
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// 去进行判断网络是否连接
		if (netInfo != null) {
			// Also returns true while a connection is still being set up, not only once it is
			// connected.
			return netInfo.isConnectedOrConnecting();
	
		} else {
			
			return false;
		}
	}
	
	/**
	 * 获得当前的日期时间 格式：YYYY-MM-DD HH:MM
	 */ 
	public static String getDateTime(){
		// A new formatter is made on each call, using the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(new Date());
	}
	
	
	/**
	 * 给TextView设置删除线
	 * @param view TexView主键
	 * @param text TexView内容
	 */
	public static void setStrikeText(TextView view, String text) {
		// setFlags replaces all paint flags with strike-through alone, which drops anti-aliasing,
		// so the next line turns it back on.
		view.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		view.getPaint().setAntiAlias(true);
		view.setText(text);
	}
	
	
	/**
	 * 隐藏地图缩放控件
	 * @param mMapView 地图控件
	 */
	public static void hideZoomControls(MapView mMapView){
		int count = mMapView.getChildCount();
		// Only direct children of the map view are checked. INVISIBLE hides the controls but keeps
		// their layout space.
		for (int i = 0; i < count; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				child.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * 隐藏软键盘
	 * @param ed editText 主键
	 * @param context  Activity上下文
	 */
	public static void hideSoftInputMethod(EditText ed, Activity context) {
		context.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		int currentVersion = android.os.Build.VERSION.SDK_INT;
		String methodName = null;
		// API 16 and above uses setShowSoftInputOnFocus, API 14 and 15 use
		// setSoftInputShownOnFocus, and older versions fall back to TYPE_NULL. The method is
		// looked up by name so the code also runs where it is absent.
		if (currentVersion >= 16) {
			// 4.1
			methodName = "setShowSoftInputOnFocus";
		} else if (currentVersion >= 14) {
			// 4.0
			methodName = "setSoftInputShownOnFocus";
		}
		if (methodName == null) {
			ed.setInputType(InputType.TYPE_NULL);
		} else {
			Class<EditText> cls = EditText.class;
			Method setShowSoftInputOnFocus;
			try {
				setShowSoftInputOnFocus = cls.getMethod(methodName,
						boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(ed, false);
			} catch (NoSuchMethodException e) {
				// Only a missing method falls back to TYPE_NULL; other reflection failures are
				// printed and leave the field unchanged.
				ed.setInputType(InputType.TYPE_NULL);
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * 将字符串保存成整数
	 */

	public static String  saveInteger(String interestRate){
		String str= "";
		// Keeps the part before the first dot: "5.25" gives "5", ".5" gives "", and text without a
		// dot is returned as is. Null input throws NullPointerException.
		if(interestRate.indexOf(".")!=-1){
		   str=interestRate.substring(0, interestRate.indexOf("."));
		}else{
			return interestRate;
		}
		return str;
	}
	/**
	 * 将字符串保存成小数，并在后面拼接一个百分号
	 */
	public static String savedecimals(String interestRate){
		String str="";
		if(interestRate.indexOf(".")!=-1){
			 // Keeps the dot and the digits after it, then adds a percent sign: "5.25" gives
			 // ".25%". Text without a dot gives "".
			 str=interestRate.substring(interestRate.indexOf("."), interestRate.length())+"%";
		}
		return str;
	}
	
	/**
	 * 跳转地图显示标注
	 */
	public static boolean setInfoWindowClick(final Context context,Marker marker,final String ovinfo,BaiduMap mBaiduMap){
  	    //创建InfoWindow展示的view
       View pointPopView = ((LayoutInflater) context
                .getApplicationContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(
               R.layout.pop_map_maker, null, false);

       pointPopView.setOnClickListener(new View.OnClickListener() {

           @Override
           public void onClick(View v) {
               Toast.makeText(context,ovinfo,Toast.LENGTH_SHORT).show();
           }
       });
       TextView tv_name = (TextView) pointPopView.findViewById(R.id.tv_name);
       tv_name.setText(ovinfo);
       BitmapDescriptorFactory.fromView(pointPopView);

       //获取到当前点的位置，再将其向Y负方向偏移47（47为图片的高度），
       LatLng ll = marker.getPosition();
       Projection mProjection = mBaiduMap.getProjection();
       // The projection is null until the map is ready; in that case no window is shown and false
       // is returned.
       if(mProjection==null){
           return false;
       }
       Point p = mBaiduMap.getProjection().toScreenLocation(ll);
       L.i(TAG, "p.x="+p.x);
       L.i(TAG, "p.y="+p.y);
       // The marker's screen point is moved up 47 pixels and converted back to a map position, and
       // the window is also given a -47 y offset. For example, a marker at screen y 300 anchors at
       // y 253.
       p.y -= 47;
       LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
       InfoWindow pointWindow = new InfoWindow(pointPopView, llInfo,-47);
       mBaiduMap.showInfoWindow(pointWindow);
       return true;
	}
	/**
	 * Dp转象素
	 */
	public static float dp2px(Context context, float dpValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	   // The added 0.5 is there for rounding, but the result stays a float: 10dp at density 2.0
	   // gives 20.5f, and a caller casting to int gets 20.
	   return (dpValue * scale + 0.5f);
	}
	/**
	 * sp转换像素
	 */
	public static float sp2px(Context context,float spValue) {
	    final float scale = context.getResources().getDisplayMetrics().scaledDensity;
	    // Unlike dp2px, no rounding term is added.
	    return (spValue*scale);
	}
	/**
     * 根据 手机的分辨率 获取字体值
     */
    public static int getFontSize(Context context, int textSize) {
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        final float baseHeight = 1280.0f;
        final float textScale = textSize;

        // Scales the size by screen height relative to 1280 pixels and truncates: size 30 on a
        // 1920-pixel-high screen gives 45, and on 800 pixels gives 18.
        return (int) (textScale * screenHeight / baseHeight);
    }
    /**
     *像素转换sp
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Rounds to the nearest sp: 45px at scaled density 3.0 gives 15, and 46px gives 15 (15.83
        // is truncated after adding 0.5).
        return (int) (pxValue / fontScale + 0.5f);
    }
    /**
     * 重置时间获取按钮的背景颜色
     */
    public static void setTimeCountBackground(Context mtx,TextView tv){
    	 // Greys out the button, sets white text and makes it unclickable; nothing here restores
    	 // it.
    	 tv.setBackgroundResource(R.drawable.bg_time_count_gray_shape);
	        tv.setTextColor(mtx.getResources().getColor(
	                R.color.white));
	        tv.setClickable(false);//设置按钮不可点击
    }
    /**
     * 距离转换
     */
    public static String reChangeMtoKm(long metter){
		String distance = null;
		DecimalFormat   df =new DecimalFormat("###.0");
		// Under 1000 shows whole meters, such as "999m". Otherwise it shows kilometers with one
		// decimal: 1500 gives "1.5km", 1000 gives "1.0km", and 12345 gives "12.3km" because of the
		// format's half-even rounding.
		if(metter<1000){
			distance = metter + "m";
		}else{
			distance = df.format(metter / 1000.0)+ "km";
		}
		return distance;
	}
	/**
	 * 截取银行卡的后四位号码
	 */
	public static String partitionBankCard(String bankCard) {
		// Returns the last four characters; input shorter than four characters throws
		// StringIndexOutOfBoundsException, and null throws NullPointerException.
		return bankCard.substring(bankCard.length() - 4, bankCard.length());
	}
}
