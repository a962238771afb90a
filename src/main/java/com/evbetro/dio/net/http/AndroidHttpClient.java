/*
 * Lazily builds one shared HttpClient, with the connection and read timeouts taken from Config.
 */
package com.evbetro.dio.net.http;

import com.evbetro.dio.global.Config;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The HTTP client all requests share: thread-safe, with the timeouts of Config.
 */
public class AndroidHttpClient {
	private static HttpClient httpClient;

	/**
	 * synchronized, so concurrent first calls still build only one client, and every caller gets
	 * that same instance.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, Config.REQUEST_TIME_OUT);
			// The socket timeout limits the wait for data once connected; the connection timeout
			// limits the connect itself.
			HttpConnectionParams.setSoTimeout(params, Config.SOCKET_TIME_OUT);
			SchemeRegistry schemes = SchemeRegistryFactory.createDefault();
			// The thread-safe connection manager lets requests from several background tasks use
			// the client at once.
			httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(schemes), params);
		}
		return httpClient;
	}
}
