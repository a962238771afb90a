package com.evbetro.dio.net.proto.pay;

import android.content.Context;

import com.evbetro.dio.encrypt.Rsa;
import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 设置交易密码接口
 */
public class SetTradePswProto extends BaseProto<Void> {

	private String psw;

	public SetTradePswProto(Context _ctx, String _psw) {
		super(_ctx);
		psw = _psw;
	}

	@Override
	protected String getApiName() {
		return "daqian.dio.set_trade_pwd_sec";
	}

	@Override
	protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
		// The password is sent under "password" rather than the payment requests'
		// "trade_password". It is encrypted with the same key literal the payment requests use.
		paramsJson.put("password", Rsa.encrypt(psw, "MIIBIjANBgkqhkiG9w0WCAOZSDUYMA7HBDALTtOIGNZKvNt9ZxJ+P/vTPIOArVOPAETfL5nfmal+sA0FyXG1JXuGyrdwLEo5UNEHrG8C0AJ9fZa/V+pwKEt7CrR4VZjAiGpWl5N40gZ9yGcbMy0UcupVOKVd1/QT2urss0OKXUimZOb62OgS5D487Dv7bw8u0gbAd06cq2EFleftw/PL5INhncH3O7c9M/Hrk6nbqF3EnC+ZJgfk58v83jr3Eu8V7AVT7cHMuDm2RrnvXCb/OGNAd0EVN0PjhtFUqCFx1SN73zGlQlOSfy3wTm2xnIR3dRX2V9rcwSIbxVxFhTyR0PoBNDwK88UXVgEPO74EQkIwNrZDYqI2lvTdjKkMoRiF5TMCXNUR"));
	}

}
