/*
 * Gathers device identity and environment data for the app: the version name, a 15-character IMEI
 * and IMSI, the Wi-Fi MAC address, the network type and whether external storage has enough free
 * space. The constructor reads the identity values once into one shared instance, which
 * getInstance creates on first use. The setters pad or trim every non-null value to 15 characters.
 * The getters replace missing values with fifteen zeros. The network and storage checks are static
 * and read live system state on each call.
 */
package com.evbetro.dio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import java.io.File;

public class PhoneInfoHelper
{
	
	/**
	 * The single shared instance; it is built from whichever context reaches getInstance first,
	 * and later contexts are ignored.
	 */
	static PhoneInfoHelper sTelephoneHelper = null;
	private String m_IMSI = null;
	private String m_IMEI = null;
	
	private String mProductVersion;
	private String mMacAddress;
	
	private static final String MACADDRESS_DEFAULT = "00:00:00:00:00:00";
	
	private PhoneInfoHelper(Context context)
	{
		// 版本号
        try {
	        String packageName = context.getPackageName();
	        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
	        mProductVersion = packageInfo.versionName;
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        // Each lookup has its own try block, so a failing version, telephony or Wi-Fi call leaves
        // only that field unset and the others are still filled.
        try
        {
	        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	
			setIMEI(tm.getDeviceId());
			
			SharedPreferences pref = context.getSharedPreferences("global_settings", Context.MODE_PRIVATE);
			boolean isSimImsi = pref.getBoolean("is_sim_imsi", false);
			boolean isSimNoImsi = pref.getBoolean("is_sim_no_imsi", false);
			
			// The two preference flags take priority over the real subscriber ID; if is_sim_imsi
			// is set, is_sim_no_imsi is not checked.
			if (isSimImsi) {
				setIMSI("460011234567890");
			}
			else if (isSimNoImsi) {
				setIMSI("000000000000000");
		    }
			else {
				setIMSI(tm.getSubscriberId());
			}
        }catch(Exception e)
        {
        	e.printStackTrace();
        }
        
        try
        {
	        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			mMacAddress = info.getMacAddress();			
        }catch(Exception e)
        {
        	e.printStackTrace();
        } finally {
			// Placed in finally so that a failed Wi-Fi lookup, a null address or a blank address
			// all end up as the default.
			if (mMacAddress == null || "".equalsIgnoreCase(mMacAddress.trim())) {
				mMacAddress = MACADDRESS_DEFAULT;
			}
        }

	}
	
	public static PhoneInfoHelper getInstance(Context context)
	{
		if(sTelephoneHelper == null)
		{
			sTelephoneHelper = new PhoneInfoHelper(context);
		}
		
		return sTelephoneHelper;
	}
	
	

	public String getProductVersion()
	{
		return mProductVersion;
	}
	
	public String getIMSI()
	{
		// Null or empty values are replaced and stored, so later calls return the same fallback.
		if(m_IMSI == null || m_IMSI.length() <= 0)
		{
			m_IMSI = "000000000000000";
		}
		
		return m_IMSI;
	}
	
	public String getIMEI()
	{
		if(m_IMEI == null || m_IMEI.length() <= 0)
		{
			m_IMEI = "000000000000000";
		}
		
		return m_IMEI;
	}
	
	public void setIMSI(String imsi)
	{
		if(imsi != null)
		{
			// Padding and then cutting to 15 characters makes the length always 15: "12345"
			// becomes "123451234567890", and a longer value keeps only its first 15 characters.
			imsi += "123456789012345";
			imsi = imsi.substring(0,15);
		}
		m_IMSI = imsi;
	}
	
	public void setIMEI(String imei)
	{
		if(imei != null)
		{
			byte[] byteClientId = imei.getBytes();
			for(int i = 0; i < byteClientId.length; i++)
			{
				// Any byte that is not an ASCII digit becomes '0' before padding, so "35-ab"
				// becomes "35000" and then "350001234567890".
				if(byteClientId[i] < '0' ||  byteClientId[i] > '9')
				{
					byteClientId[i] = '0';
				}
			}
			imei = new String(byteClientId);
			imei += "123456789012345";
			imei = imei.substring(0,15);
		}
		m_IMEI = imei;
	}
	
	public String getClientID()
	{
		// Joins the IMEI and IMSI as "IMEI|IMSI"; both getters supply their fallbacks, so each
		// side is 15 characters.
		String clientId = "" + getIMEI();
		clientId += "|";

		String imsi = getIMSI();
		if(imsi != null && imsi.length() > 0)
		{
			clientId += imsi;
		}
		else
		{
			clientId += "000000000000000";
		}
		
		return clientId;
	}
	
	public String getMacAddress() {
		return mMacAddress;
	}
	
	public static NetConnectionType getNetConnectionType(Context context) {
		ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) ;
				
		NetworkInfo info = connec.getActiveNetworkInfo();
		
		// A null active network means no connection; a mobile connection is mapped by its subtype
		// code, not by its type.
		if (null != info && info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return NetConnectionType.getTypeByCode(info.getSubtype());
		} else if (null != info && info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetConnectionType.WIFI;
		} else {
			return NetConnectionType.NONE;
		}
	}
	
	public static boolean existSdcard(){
		boolean flag = false;
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			File path = Environment.getExternalStorageDirectory(); 
			StatFs fileStats = new StatFs(path.getPath());
			// Four blocks are held back before the check. With 4096-byte blocks and 8196 free
			// blocks, the result is 8192 * 4096 = 33554432, which is not above the limit, so the
			// method returns false.
			long total_size = (fileStats.getAvailableBlocks() - 4L) * fileStats.getBlockSize();
			// 32MB
			if (total_size > 33554432){
				flag = true;
			}
			
		}
		return flag;
	}

	
}
