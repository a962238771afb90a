package com.evbetro.dio.net.proto.user;

import android.content.Context;

import com.evbetro.dio.encrypt.Rsa;
import com.evbetro.dio.net.proto.base.BaseProto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易密码修改接口
 */
public class TradePwdModifyProto extends BaseProto<Void> {

    String oldPwd;
    String newPwd;

    public TradePwdModifyProto(Context _ctx, String _oldPwd, String _newPwd) {
        super(_ctx);
        this.oldPwd = _oldPwd;
        this.newPwd = _newPwd;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.modify_trade_password_sec";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException {
        // Both passwords are encrypted with the same key string before sending, so only ciphertext
        // goes out under old_password and password. The same literal is repeated in the other
        // password protos, so a key change must be made in every one of them.
        String oldPassword = Rsa.encrypt(oldPwd,"MIIBIjANBgkqhkiG9w0WCAOZSDUYMA7HBDALTtOIGNZKvNt9ZxJ+P/vTPIOArVOPAETfL5nfmal+sA0FyXG1JXuGyrdwLEo5UNEHrG8C0AJ9fZa/V+pwKEt7CrR4VZjAiGpWl5N40gZ9yGcbMy0UcupVOKVd1/QT2urss0OKXUimZOb62OgS5D487Dv7bw8u0gbAd06cq2EFleftw/PL5INhncH3O7c9M/Hrk6nbqF3EnC+ZJgfk58v83jr3Eu8V7AVT7cHMuDm2RrnvXCb/OGNAd0EVN0PjhtFUqCFx1SN73zGlQlOSfy3wTm2xnIR3dRX2V9rcwSIbxVxFhTyR0PoBNDwK88UXVgEPO74EQkIwNrZDYqI2lvTdjKkMoRiF5TMCXNUR");
        paramsJson.put("old_password", oldPassword);
        String newPassword = Rsa.encrypt(newPwd,"MIIBIjANBgkqhkiG9w0WCAOZSDUYMA7HBDALTtOIGNZKvNt9ZxJ+P/vTPIOArVOPAETfL5nfmal+sA0FyXG1JXuGyrdwLEo5UNEHrG8C0AJ9fZa/V+pwKEt7CrR4VZjAiGpWl5N40gZ9yGcbMy0UcupVOKVd1/QT2urss0OKXUimZOb62OgS5D487Dv7bw8u0gbAd06cq2EFleftw/PL5INhncH3O7c9M/Hrk6nbqF3EnC+ZJgfk58v83jr3Eu8V7AVT7cHMuDm2RrnvXCb/OGNAd0EVN0PjhtFUqCFx1SN73zGlQlOSfy3wTm2xnIR3dRX2V9rcwSIbxVxFhTyR0PoBNDwK88UXVgEPO74EQkIwNrZDYqI2lvTdjKkMoRiF5TMCXNUR");
        paramsJson.put("password", newPassword);
    }
}
