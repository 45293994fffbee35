/*
 * JSON request that checks for an Android app update; the response parses into
 * AndroidVersionModel, and API_URL names the system endpoint.
 */
package com.evvelin.xiaozhangshop.apirequest;

import com.evvelin.xiaozhangshop.apimodel.AndroidVersionModel;
import com.litesuits.http.request.JsonAbsRequest;

public class CheckAndroidUpdateRequest extends JsonAbsRequest<AndroidVersionModel> {
    public CheckAndroidUpdateRequest(String _url) {
        super(_url);
    }

    public static final String API_URL = "system_checkAndroidUpdate";
}
