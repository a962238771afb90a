/*
 * Logout request that only names its API, adds no parameters of its own and declares Void as its
 * response type.
 */
package com.evbetro.dio.net.proto.user;

import android.content.Context;

import com.evbetro.dio.net.proto.base.BaseProto;

public class UserLogoutProto extends BaseProto<Void> {

	public UserLogoutProto(Context _ctx) {
		super(_ctx);
	}

	@Override
	protected String getApiName() {
		return "daqian.dio.logout_sec";
	}
}
