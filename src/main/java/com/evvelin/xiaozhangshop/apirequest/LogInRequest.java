/*
 * Logs a user in; it takes only a URL and parses the JSON reply into LogInModel.
 */
package com.evvelin.xiaozhangshop.apirequest;

import com.evvelin.xiaozhangshop.apimodel.LogInModel;
import com.litesuits.http.request.JsonAbsRequest;

public class LogInRequest extends JsonAbsRequest<LogInModel> {
    public LogInRequest(String _url) {
        super(_url);
    }

    public static final String API_URL = "user_login";

}
