/*
 * Reuses DoCollectPtoto's product_no parameter and changes only the API name, to the
 * cancel-collect call.
 */
package com.evbetro.dio.net.proto.product;

import android.content.Context;

public class CancelCollectPtoto extends DoCollectPtoto{

    public CancelCollectPtoto(Context _ctx, String _productNo) {
        super(_ctx, _productNo);
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.cancel_collect";
    }

}
