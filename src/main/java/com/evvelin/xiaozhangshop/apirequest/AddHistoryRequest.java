/*
 * JSON request whose reply parses as a plain ApiModel; its constructor takes only the URL, with no
 * parameter model.
 */
package com.evvelin.xiaozhangshop.apirequest;

import com.dortavo.cigoandroidlib.api.ApiModel;
import com.litesuits.http.request.JsonAbsRequest;

/** 添加观看历史
 */
public class AddHistoryRequest extends JsonAbsRequest<ApiModel> {
    public AddHistoryRequest(String _url) {
        super(_url);
    }

    public static final String API_URL = "user_addHistory";
}
