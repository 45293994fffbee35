/*
 * Asks for an SMS verify code with the phone and opt from SendSmsVerifyCodeParam; the reply is a
 * plain ApiModel with no typed data.
 */
package com.evvelin.xiaozhangshop.apirequest;

import com.dortavo.cigoandroidlib.api.ApiModel;
import com.evvelin.xiaozhangshop.apiparam.SendSmsVerifyCodeParam;
import com.litesuits.http.request.JsonAbsRequest;

public class SendSmsVerifyCodeRequest extends JsonAbsRequest<ApiModel> {
    public SendSmsVerifyCodeRequest(String _url, SendSmsVerifyCodeParam _httpParamModel) {
        super(_url, _httpParamModel);
    }

    public static final String API_URL = "user_sendSmsVerifyCode";
}
