/* Stand-in server (see DioServer): each user's shopping cart. */
package com.evbetro.dio.server;

public class CartApis implements DioServer.Apis {

	@Override
	public void register(DioServer server) {
	}
}
