/*
 * Resets the password through the modify-password endpoint; the JSON reply is read as a plain
 * ApiModel.
 */
package com.evvelin.xiaozhangshop.apirequest;

import com.dortavo.cigoandroidlib.api.ApiModel;
import com.litesuits.http.request.JsonAbsRequest;

public class ResetPasswordRequest extends JsonAbsRequest<ApiModel> {
    public ResetPasswordRequest(String _url) {
        super(_url);
    }

    public static final String API_URL = "user_modifyPwd";
}
