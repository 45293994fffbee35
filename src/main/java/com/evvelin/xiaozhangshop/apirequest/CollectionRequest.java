/*
 * Fetches a page of the collection list: CollectionOrHistoryParam supplies the phone, type and
 * paging, and the reply parses into ListItemCollectionOrHistoryModel, the same model
 * HistoryRequest uses.
 */
package com.evvelin.xiaozhangshop.apirequest;

import com.evvelin.xiaozhangshop.apimodel.ListItemCollectionOrHistoryModel;
import com.evvelin.xiaozhangshop.apiparam.CollectionOrHistoryParam;
import com.litesuits.http.request.JsonAbsRequest;

public class CollectionRequest extends JsonAbsRequest<ListItemCollectionOrHistoryModel> {
    public CollectionRequest(String _url, CollectionOrHistoryParam _param) {
        super(_url, _param);
    }

    public static final String API_URL = "user_getCollectionList";
}
