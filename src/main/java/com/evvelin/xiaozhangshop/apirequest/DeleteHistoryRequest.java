/*
 * Deletes a history entry; it takes only a URL and parses the JSON reply as a plain ApiModel.
 */
package com.evvelin.xiaozhangshop.apirequest;

import com.dortavo.cigoandroidlib.api.ApiModel;
import com.litesuits.http.request.JsonAbsRequest;

public class DeleteHistoryRequest extends JsonAbsRequest<ApiModel> {
    public DeleteHistoryRequest(String _url) {
        super(_url);
    }

    public static final String API_URL = "user_delHistory";
}
