/*
 * Holds one product number. Through BaseProto's hooks, it names the collect_product API and writes
 * that number under product_no in the request parameters. It parses no response, hence the Void
 * type.
 */
package com.evbetro.dio.net.proto.product;

import android.content.Context;

import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class DoCollectPtoto extends BaseProto<Void> {
    
    /**
     * Sent unchanged by CancelCollectPtoto too, which inherits this putApiParams and overrides
     * only the API name.
     */
    private String productNo;

    public DoCollectPtoto(Context _ctx, String _productNo) {
        super(_ctx);
        this.productNo = _productNo;
    }
    
    @Override
    protected String getApiName() {
        return "daqian.dio.collect_product";
    }
    
    @Override
    protected void putApiParams(JSONObject paramsJson)
            throws JSONException, UnsupportedEncodingException {
        paramsJson.put("product_no", productNo);
    }

}
