/*
 * Groups the server address into scheme, host and port strings, each with a production and a test
 * value, plus path segments, a table name and three timeouts.
 */
package com.evbetro.dio.global;

public final class Config {

    // 接口配置
    public static final String SCHEMA = "https://";
    public static final String SCHEMA_TEST = "http://";

    /**
     * Both host values end in a colon, so a PORT value can be appended directly with no separator.
     */
    public static final String HOST = "t.payhost.example:";
    public static final String HOST_TEST = "192.168.100.105:";

    public static final String PORT = "7443";
    public static final String PORT_TEST = "10920";

    public static final String APP_NAME = "/dio";
    public static final String LOCATION_API = "/api.do";
    public static final String LOCATION_API_UPLOAD = "/uploadFile.htm";
    public static final String LOCATION_API_DOWNLOAD = "/downloadFile.htm";

    public static final String TABLE_STORE = "store";

    public static final int GET_DATA_TIME_OUT = 15 * 1000;
    public static final int REQUEST_TIME_OUT = 15 * 1000;
    public static final int SOCKET_TIME_OUT = 15 * 1000;
}
