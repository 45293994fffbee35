/*
 * Changes the user's birth date; it takes only a URL and reads the reply as a plain ApiModel.
 */
package com.evvelin.xiaozhangshop.apirequest;

import com.dortavo.cigoandroidlib.api.ApiModel;
import com.litesuits.http.request.JsonAbsRequest;

public class ModifyUserBirthRequest extends JsonAbsRequest<ApiModel> {
    public ModifyUserBirthRequest(String _url) {
        super(_url);
    }

    public static final String API_URL = "user_modifyUserBirth";
}
