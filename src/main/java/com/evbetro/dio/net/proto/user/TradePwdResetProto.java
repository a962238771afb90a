package com.evbetro.dio.net.proto.user;

import android.content.Context;

import com.evbetro.dio.encrypt.Rsa;
import com.evbetro.dio.net.proto.base.BaseProto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易密码重置接口
 */
public class TradePwdResetProto extends BaseProto<Void> {

    String token;
    String mobile;
    String pwd;

    public TradePwdResetProto(Context _ctx, String _token, String _mobile, String _pwd) {
        super(_ctx);
        this.token = _token;
        this.mobile = _mobile;
        this.pwd = _pwd;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.reset_trade_password_sec";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException {
        // The token goes out as given, while mobile and the new password are each encrypted with
        // the key string shared by the other password protos. Any key change must be mirrored
        // there. The new password uses the same field name, password, as the modify call.
        paramsJson.put("token", token);
        String mobileNo = Rsa.encrypt(mobile,"MIIBIjANBgkqhkiG9w0WCAOZSDUYMA7HBDALTtOIGNZKvNt9ZxJ+P/vTPIOArVOPAETfL5nfmal+sA0FyXG1JXuGyrdwLEo5UNEHrG8C0AJ9fZa/V+pwKEt7CrR4VZjAiGpWl5N40gZ9yGcbMy0UcupVOKVd1/QT2urss0OKXUimZOb62OgS5D487Dv7bw8u0gbAd06cq2EFleftw/PL5INhncH3O7c9M/Hrk6nbqF3EnC+ZJgfk58v83jr3Eu8V7AVT7cHMuDm2RrnvXCb/OGNAd0EVN0PjhtFUqCFx1SN73zGlQlOSfy3wTm2xnIR3dRX2V9rcwSIbxVxFhTyR0PoBNDwK88UXVgEPO74EQkIwNrZDYqI2lvTdjKkMoRiF5TMCXNUR");
        paramsJson.put("mobile", mobileNo);
        String password = Rsa.encrypt(pwd,"MIIBIjANBgkqhkiG9w0WCAOZSDUYMA7HBDALTtOIGNZKvNt9ZxJ+P/vTPIOArVOPAETfL5nfmal+sA0FyXG1JXuGyrdwLEo5UNEHrG8C0AJ9fZa/V+pwKEt7CrR4VZjAiGpWl5N40gZ9yGcbMy0UcupVOKVd1/QT2urss0OKXUimZOb62OgS5D487Dv7bw8u0gbAd06cq2EFleftw/PL5INhncH3O7c9M/Hrk6nbqF3EnC+ZJgfk58v83jr3Eu8V7AVT7cHMuDm2RrnvXCb/OGNAd0EVN0PjhtFUqCFx1SN73zGlQlOSfy3wTm2xnIR3dRX2V9rcwSIbxVxFhTyR0PoBNDwK88UXVgEPO74EQkIwNrZDYqI2lvTdjKkMoRiF5TMCXNUR");
        paramsJson.put("password", password);
    }
}
