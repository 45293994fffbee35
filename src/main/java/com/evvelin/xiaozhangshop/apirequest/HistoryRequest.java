/*
 * Fetches a page of history with the same CollectionOrHistoryParam and the same
 * ListItemCollectionOrHistoryModel reply type as CollectionRequest; only the endpoint differs.
 */
package com.evvelin.xiaozhangshop.apirequest;

import com.evvelin.xiaozhangshop.apimodel.ListItemCollectionOrHistoryModel;
import com.evvelin.xiaozhangshop.apiparam.CollectionOrHistoryParam;
import com.litesuits.http.request.JsonAbsRequest;

public class HistoryRequest extends JsonAbsRequest<ListItemCollectionOrHistoryModel> {
    public HistoryRequest(String _url, CollectionOrHistoryParam _param) {
        super(_url, _param);
    }

    public static final String API_URL = "user_getHistoryList";
}
