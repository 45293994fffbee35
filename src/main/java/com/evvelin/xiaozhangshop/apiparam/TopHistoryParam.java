/*
 * Holds the phone that the top history request sends as its only parameter.
 */
package com.evvelin.xiaozhangshop.apiparam;

import com.litesuits.http.request.param.HttpParamModel;

public class TopHistoryParam implements HttpParamModel {
    private String phone;

    public TopHistoryParam(String _phone) {
        this.phone = _phone;
    }
}
