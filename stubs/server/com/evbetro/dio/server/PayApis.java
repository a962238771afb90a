/* Stand-in server (see DioServer): paying orders, the order list and pickup codes. */
package com.evbetro.dio.server;

public class PayApis implements DioServer.Apis {

	@Override
	public void register(DioServer server) {
	}
}
