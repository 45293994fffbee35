/*
 * Parameters for checking an SMS code: the phone number and the verify code, both set once by the
 * constructor.
 */
package com.evvelin.xiaozhangshop.apiparam;

import com.litesuits.http.request.param.HttpParamModel;

public class CheckSmsVerifyCodeParam implements HttpParamModel {
    private String phone;//手机号
    private String code;//验证码

    public CheckSmsVerifyCodeParam(String _phone, String _code) {
        this.phone = _phone;
        this.code = _code;
    }
}
