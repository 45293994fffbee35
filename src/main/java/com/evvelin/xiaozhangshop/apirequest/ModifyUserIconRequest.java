/*
 * Changes the user's icon; unlike the other modify requests, its ApiModel reply carries String
 * data.
 */
package com.evvelin.xiaozhangshop.apirequest;

import com.dortavo.cigoandroidlib.api.ApiModel;
import com.litesuits.http.request.JsonAbsRequest;

public class ModifyUserIconRequest extends JsonAbsRequest<ApiModel<String>> {
    public ModifyUserIconRequest(String _url) {
        super(_url);
    }

    public static final String API_URL = "user_modifyUserIcon";

}
