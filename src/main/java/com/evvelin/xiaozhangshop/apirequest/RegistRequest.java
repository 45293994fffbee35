/*
 * Registers a new user; it takes only a URL and parses the JSON reply into RegistModel.
 */
package com.evvelin.xiaozhangshop.apirequest;

import com.evvelin.xiaozhangshop.apimodel.RegistModel;
import com.litesuits.http.request.JsonAbsRequest;

public class RegistRequest extends JsonAbsRequest<RegistModel> {
    public RegistRequest(String _url) {
        super(_url);
    }

    public static final String API_URL = "user_regist";
}
