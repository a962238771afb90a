/* Stand-in server (see DioServer): areas and each user's delivery addresses. */
package com.evbetro.dio.server;

public class AddressApis implements DioServer.Apis {

	@Override
	public void register(DioServer server) {
	}
}
