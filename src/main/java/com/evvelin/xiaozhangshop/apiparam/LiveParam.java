/*
 * Carries the one id parameter used by the live request.
 */
package com.evvelin.xiaozhangshop.apiparam;

import com.litesuits.http.request.param.HttpParamModel;

public class LiveParam implements HttpParamModel {
    private int id;

    public LiveParam(int id) {
        this.id = id;
    }
}
