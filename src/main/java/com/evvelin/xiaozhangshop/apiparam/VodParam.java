/*
 * Carries the one id parameter used by the vod request.
 */
package com.evvelin.xiaozhangshop.apiparam;

import com.litesuits.http.request.param.HttpParamModel;

public class VodParam implements HttpParamModel {
    private int id;

    public VodParam(int id) {
        this.id = id;
    }
}
