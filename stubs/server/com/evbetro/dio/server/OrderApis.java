/* Stand-in server (see DioServer): orders placed by users. */
package com.evbetro.dio.server;

public class OrderApis implements DioServer.Apis {

	@Override
	public void register(DioServer server) {
	}
}
