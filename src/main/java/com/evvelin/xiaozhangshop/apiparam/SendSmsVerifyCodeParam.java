/*
 * Parameters for the send-SMS-code request: the target phone and an opt value, both fixed at
 * construction.
 */
package com.evvelin.xiaozhangshop.apiparam;

import com.litesuits.http.request.param.HttpParamModel;

public class SendSmsVerifyCodeParam implements HttpParamModel {
    private String phone;//手机号
    private int opt;//操作指令

    public SendSmsVerifyCodeParam(String _phone, int _opt) {
        this.phone = _phone;
        this.opt = _opt;
    }
}
