/*
 * Fetches the live list with the search and paging values of ListItemLiveParam, parsing the reply
 * into ListItemLiveModel; no API_URL constant exists.
 */
package com.evvelin.xiaozhangshop.apirequest;

import com.evvelin.xiaozhangshop.apimodel.ListItemLiveModel;
import com.evvelin.xiaozhangshop.apiparam.ListItemLiveParam;
import com.litesuits.http.request.JsonAbsRequest;

public class ListItemLiveRequest extends JsonAbsRequest<ListItemLiveModel> {
    public ListItemLiveRequest(String _url, ListItemLiveParam _param) {
        super(_url, _param);
    }
}
