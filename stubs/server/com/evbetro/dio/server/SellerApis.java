/* Stand-in server (see DioServer): merchants bound to stores, their QR orders, refunds and sales. */
package com.evbetro.dio.server;

public class SellerApis implements DioServer.Apis {

	@Override
	public void register(DioServer server) {
	}
}
