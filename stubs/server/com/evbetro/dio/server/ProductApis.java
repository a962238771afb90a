/* Stand-in server (see DioServer): products, categories and each user's collection. */
package com.evbetro.dio.server;

public class ProductApis implements DioServer.Apis {

	@Override
	public void register(DioServer server) {
	}
}
