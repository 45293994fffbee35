/*
 * Sends a phone number and an SMS code, passed as CheckSmsVerifyCodeParam, and parses the JSON
 * reply into CheckSmsVerifyCodeModel, whose Data holds the confirm code.
 */
package com.evvelin.xiaozhangshop.apirequest;

import com.evvelin.xiaozhangshop.apimodel.CheckSmsVerifyCodeModel;
import com.evvelin.xiaozhangshop.apiparam.CheckSmsVerifyCodeParam;
import com.litesuits.http.request.JsonAbsRequest;

public class CheckSmsVerifyCodeRequest extends JsonAbsRequest<CheckSmsVerifyCodeModel> {
    public CheckSmsVerifyCodeRequest(String _url, CheckSmsVerifyCodeParam _httpParamModel) {
        super(_url, _httpParamModel);
    }

    public static final String API_URL = "user_checkSmsVerifyCode";
}
