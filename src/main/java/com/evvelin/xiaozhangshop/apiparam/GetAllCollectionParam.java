/*
 * Holds the phone for the all-collections request; the constructor argument becomes phone.
 */
package com.evvelin.xiaozhangshop.apiparam;

import com.litesuits.http.request.param.HttpParamModel;

public class GetAllCollectionParam implements HttpParamModel {
    private String phone;

    public GetAllCollectionParam(String _user){
        this.phone = _user;
    }
}
