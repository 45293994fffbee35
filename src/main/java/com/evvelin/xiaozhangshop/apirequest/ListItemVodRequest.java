/*
 * Fetches the vod list with the keyword, ordering and paging values of ListItemVodParam, parsing
 * the reply into ListItemVodModel.
 */
package com.evvelin.xiaozhangshop.apirequest;

import com.evvelin.xiaozhangshop.apimodel.ListItemVodModel;
import com.evvelin.xiaozhangshop.apiparam.ListItemVodParam;
import com.litesuits.http.request.JsonAbsRequest;

public class ListItemVodRequest extends JsonAbsRequest<ListItemVodModel> {
    public ListItemVodRequest(String _url, ListItemVodParam _param) {
        super(_url, _param);
    }
}
