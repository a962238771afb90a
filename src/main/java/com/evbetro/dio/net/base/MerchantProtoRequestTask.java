/*
 * Overrides only the expiry handling; success and failure go through the base task unchanged.
 */
package com.evbetro.dio.net.base;

import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.net.proto.base.BaseProto;

/**
 * A request of the merchant side: an expired session leads to the merchant login page.
 */
public abstract class MerchantProtoRequestTask<T> extends ProtoRequestTask<T> {

	public MerchantProtoRequestTask(BaseProto<T> proto) {
		super(proto);
	}

	@Override
	public void onSessionExpired(DaqianResponse response) {
		// The page is shown only with an activity context. Unlike the base handler, this leaves
		// the stored login flag unchanged and shows no toast.
		if (context instanceof BaseFragmentActivity)
			((BaseFragmentActivity) context).mBaseHandler
					.sendEmptyMessage(BaseFragmentActivity.MSG_SHOW_MERCHANT_LOGIN_PAGE);
	}
}
