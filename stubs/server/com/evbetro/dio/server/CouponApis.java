/* Stand-in server (see DioServer): e-coupons of each user (the registration coupon among them). */
package com.evbetro.dio.server;

public class CouponApis implements DioServer.Apis {

	@Override
	public void register(DioServer server) {
	}
}
