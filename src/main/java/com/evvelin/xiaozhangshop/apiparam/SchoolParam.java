/*
 * Carries the one id parameter used by the school request.
 */
package com.evvelin.xiaozhangshop.apiparam;

import com.litesuits.http.request.param.HttpParamModel;

public class SchoolParam implements HttpParamModel {
    private int id;

    public SchoolParam(int _id) {
        this.id = _id;
    }
}
