/*
 * Asks the server for a new pay code and reads the reply into a Qr holding the code, a domain and
 * a duration, all kept as strings. No putApiParams override appears here, so the request carries
 * only what the base class adds.
 */
package com.evbetro.dio.net.proto.qr;

import android.content.Context;

import com.evbetro.dio.net.proto.base.BaseProto;

import org.json.JSONException;

public class RequestQrCodeProto extends BaseProto<RequestQrCodeProto.Qr> {

    public RequestQrCodeProto(Context _ctx) {
        super(_ctx);
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.request_pay_code_sec";
    }

    @Override
    public Qr getResponse() throws JSONException {
        String payCode = resultJson.optString("pay_code");
        String domain = resultJson.optString("domain");
        // duration stays a string. An absent key gives an empty string, so callers that parse it
        // as a number must handle the empty case.
        String duration = resultJson.optString("duration");
        return new Qr(payCode, domain, duration);
    }

    public static class Qr {
        public String payCode;
        public String domain;
        public String duration;

        public Qr(String payCode, String domain, String duration) {
            this.payCode = payCode;
            this.domain = domain;
            this.duration = duration;
        }
    }
}
