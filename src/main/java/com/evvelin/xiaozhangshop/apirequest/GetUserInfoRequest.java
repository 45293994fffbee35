/*
 * Fetches the user's info; no parameter model is attached, and the JSON reply parses into
 * UserModel.
 */
package com.evvelin.xiaozhangshop.apirequest;

import com.evvelin.xiaozhangshop.apimodel.UserModel;
import com.litesuits.http.request.JsonAbsRequest;

public class GetUserInfoRequest extends JsonAbsRequest<UserModel> {
    public GetUserInfoRequest(String _url) {
        super(_url);
    }

    public static final String API_URL = "user_getUserInfo";
}
