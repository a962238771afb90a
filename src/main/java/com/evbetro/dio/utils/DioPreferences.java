/*
 * Holds the app's session and user settings as static fields backed by the private
 * SharedPreferences file dio_session.xml. Each save method updates its static field and then
 * writes the key with apply(), so readers in this process see the new value at once while the disk
 * write runs in the background. Most getters load from the file only while the field still holds
 * its initial value (null or 0) and then keep the result. The boolean checks answer true from the
 * field and otherwise read the file on each call. init derives a device UUID once, under a class
 * lock, and persists it with commit().
 */
package com.evbetro.dio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DioPreferences {
    /**
     * Unlike the other keys this one is private, so only saveTradePasswordEmpty and
     * getTradePasswordEmpty use it.
     */
    private static final String TRADE_PASSWORD_EMPTY = "has_trade_pwd";
	public static final String PREFS_FILE = "dio_session.xml";
    public static final String PREFS_DEVICE_ID = "device_id";
    public static final String PREFS_MERCHANT_CHANNEL = "merchant_channel";
    public static final String PREFS_SESSION_ID = "session_id";
    public static final String PREFS_USER_IS_LOCAL = "is_local";
    public static final String PREFS_USER_MOBILE = "user_mobile";
    public static final String PREFS_USER_NAME = "user_name";
    public static final String PREFS_USER_IS_LOGGED = "is_logged";
    public static final String PREFS_TABLE_STORE_VERSION = "table_store_version";
    public static final String PREFS_USER_CITY = "user_city";
    public static final String PREFS_USER_LONGITUDE = "user_longitude";
    public static final String PREFS_USER_LATITUDE = "user_latitude";
    /**
     * Null until init runs; getDeviceUuid triggers init while it is still null.
     */
    public static UUID uuid;
    /**
     * Per-process caches of the stored values; the save methods fill them, and so do the getters
     * when they load lazily.
     */
    public static boolean isLogged = false;
    public static boolean merchantChannel = false;
    public static boolean isLocal = false;
    public static int tableStoreVersion = 0;
    public static String userCity = null;
    public static String longitude = null;
    public static String latitude = null;

    /**
     * Returned and cached by getSession when no session id has been stored.
     */
    public static final String SESSION_DEFAULT = "default";
    public static String sessionId;
    public static String userMobile;
    private static String userName = null;
	private static boolean tradePasswordEmpty = false;

	public static void init(Context context) {
        synchronized (DioPreferences.class) {
            // The check is repeated inside the lock, so two threads that both saw uuid as null in
            // getDeviceUuid derive and store it only once.
            if (uuid != null) return;

            SharedPreferences pre = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            String id = pre.getString(PREFS_DEVICE_ID, null);

            // A stored id is reused, so the UUID stays the same across launches once written; a
            // malformed stored value makes UUID.fromString throw IllegalArgumentException.
            if (id != null) {
                uuid = UUID.fromString(id);
            } else {
                final String androidId = Settings.Secure.getString(context
                        .getContentResolver(), Settings.Secure.ANDROID_ID);

                try {
                    // Any ANDROID_ID other than null and this one value yields a name-based UUID,
                    // so the same input always gives the same UUID.
                    if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                        uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                    } else {
                        // For those, the telephony device id is used, and a random UUID if that is
                        // null.
                        final String deviceId = ((TelephonyManager) context
                                .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                        uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId
                                .getBytes("utf8")) : UUID.randomUUID();
                    }
                } catch (UnsupportedEncodingException e) {
                    // Wraps the checked encoding exception in an unchecked one, so init and
                    // getDeviceUuid declare no throws clause.
                    throw new RuntimeException(e);
                }
                // commit() writes synchronously, so the id is on disk before init returns; this
                // runs only when the id was newly derived.
                pre.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
            }
        }
    }

    public static UUID getDeviceUuid(Context context) {
        // The unsynchronized check skips the lock once uuid is set; init checks again under the
        // lock.
        if (uuid == null) {
            init(context);
        }
        return uuid;
    }

	/**
	 * Passing null removes the key, because putString with null acts as remove; getUserCity then
	 * returns null.
	 */
	public static void setUserCity (Context mContext, String userCity) {
		DioPreferences.userCity = userCity;
		SharedPreferences pre = mContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		pre.edit().putString(PREFS_USER_CITY, userCity).apply();
	}

    /**
     * A missing key gives null, which leaves the field null, so the file is read again on the next
     * call.
     */
    public static String getUserCity (Context mContext) {
        if (userCity == null) {
            SharedPreferences pre = mContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            userCity = pre.getString(PREFS_USER_CITY, null);
        }
        return userCity;
    }

	public static void setLongtitude (Context mContext, String longtitude) {
		DioPreferences.longitude = longtitude;
		SharedPreferences pre = mContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		pre.edit().putString(PREFS_USER_LONGITUDE, longtitude).apply();
	}

	/**
	 * A missing key yields the string "0", which is cached, so later calls stop reading the file.
	 */
	public static String getLongtitude (Context mContext) {
		if (longitude == null) {
			SharedPreferences pre = mContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
			longitude = pre.getString(PREFS_USER_LONGITUDE, "0");
		}
		return longitude;
	}

	/**
	 * Works like getLongtitude: "0" when nothing is stored, cached afterwards.
	 */
	public static String getLatitude (Context mContext) {
		if (latitude == null) {
			SharedPreferences pre = mContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
			latitude = pre.getString(PREFS_USER_LATITUDE, "0");
		}
		return latitude;
	}

	public static void setLatitude (Context mContext, String latitude) {
		DioPreferences.latitude = latitude;
		SharedPreferences pre = mContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		pre.edit().putString(PREFS_USER_LATITUDE, latitude).apply();
	}

	public static void setTableStoreVersion (Context mContext, int version) {
		DioPreferences.tableStoreVersion = version;
		SharedPreferences pre = mContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		pre.edit().putInt(PREFS_TABLE_STORE_VERSION, version).apply();
	}

	/**
	 * 0 doubles as the not-loaded marker, so a stored version of 0, or none at all, makes every
	 * call read the file again.
	 */
	public static int getTableStoreVersion (Context mContext) {
		if (tableStoreVersion == 0) {
			SharedPreferences pre = mContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
			tableStoreVersion = pre.getInt(PREFS_TABLE_STORE_VERSION, 0);
		}
		return tableStoreVersion;
	}

    public static void saveSession(Context context,String session) {
    	DioPreferences.sessionId = session;
        SharedPreferences pre = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        pre.edit()
                .putString(PREFS_SESSION_ID, session)
                .apply();
    }

    /**
     * With no stored session the literal "default" is returned and cached; the file is not read
     * again until saveSession replaces the field.
     */
    public static String getSession(Context context) {
        if (sessionId == null) {
            SharedPreferences pre = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            sessionId = pre.getString(PREFS_SESSION_ID, SESSION_DEFAULT);
        }
        return sessionId;
    }

    public static void saveUserMobile(Context context,String mobile) {
    	DioPreferences.userMobile = mobile;
        SharedPreferences pre = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        pre.edit()
                .putString(PREFS_USER_MOBILE, mobile)
                .apply();
    }

    public static String getUserMobile(Context context) {
        if (userMobile == null) {
            SharedPreferences pre = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            userMobile = pre.getString(PREFS_USER_MOBILE, null);
        }
        return userMobile;
    }

    public static void saveUserName(Context context,String username) {
    	DioPreferences.userName = username;
        SharedPreferences pre = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        pre.edit()
                .putString(PREFS_USER_NAME, username)
                .apply();
    }

    public static void saveIsLocal(Context context,boolean local) {
    	DioPreferences.isLocal = local;
        SharedPreferences pre = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        pre.edit()
                .putBoolean(PREFS_USER_IS_LOCAL, local)
                .apply();
    }

    /**
     * A true field skips the read, while a false field falls through to the file on every call, so
     * a flag saved in an earlier run is still found.
     */
    public static boolean isLocal (Context context) {
        return isLocal ? true : context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).getBoolean(PREFS_USER_IS_LOCAL, false);
    }

    public static String getUserName(Context context) {
        if (userName == null) {
            SharedPreferences pre = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            userName = pre.getString(PREFS_USER_NAME, null);
        }
        return userName;
    }

    public static void saveIsLogged(Context context,boolean isLogged) {
    	DioPreferences.isLogged = isLogged;
        SharedPreferences pre = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        pre.edit()
                .putBoolean(PREFS_USER_IS_LOGGED, isLogged)
                .apply();
    }

    /**
     * Same rule as isLocal: true from the field, otherwise the stored flag with default false.
     */
    public static boolean isLogged(Context context) {
        return isLogged ? true : context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).getBoolean(PREFS_USER_IS_LOGGED, false);
    }

    public static boolean isOpenMerchent(Context context) {
        // Same rule as isLocal, applied to the merchant channel flag.
        return merchantChannel ? true : context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).getBoolean(PREFS_MERCHANT_CHANNEL, false);
    }

	public static void saveOpenMerchent(Context context, boolean isOpenMerchent) {
		DioPreferences.merchantChannel = isOpenMerchent;
        SharedPreferences pre = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        pre.edit().putBoolean(PREFS_MERCHANT_CHANNEL, isOpenMerchent).apply();
	}

	public static void saveTradePasswordEmpty(Context context,
			boolean isTradePasswordEmpty) {
		DioPreferences.tradePasswordEmpty =isTradePasswordEmpty;
        SharedPreferences pre = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        pre.edit()
                .putBoolean(TRADE_PASSWORD_EMPTY, isTradePasswordEmpty)
                .apply();
		
	}

	/**
	 * Always rereads the file and overwrites the field, so the cached value is not consulted; the
	 * default is false.
	 */
	public static boolean getTradePasswordEmpty(Context mContext) {
		SharedPreferences preferences= mContext.getSharedPreferences(PREFS_FILE,Context.MODE_PRIVATE);
		DioPreferences.tradePasswordEmpty = preferences.getBoolean(TRADE_PASSWORD_EMPTY,false);
		return DioPreferences.tradePasswordEmpty;
	}
}
