/* Stand-in server (see DioServer): the bank behind card payments: bank cards, their holders, balances and pay SMS codes. */
package com.evbetro.dio.server;

public class BankApis implements DioServer.Apis {

	@Override
	public void register(DioServer server) {
	}
}
