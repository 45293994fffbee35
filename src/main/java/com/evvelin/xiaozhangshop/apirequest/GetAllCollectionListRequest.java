/*
 * Fetches the whole collection list without paging: GetAllCollectionParam carries just the phone,
 * and the reply parses into GetAllCollectionModel.
 */
package com.evvelin.xiaozhangshop.apirequest;

import com.evvelin.xiaozhangshop.apimodel.GetAllCollectionModel;
import com.evvelin.xiaozhangshop.apiparam.GetAllCollectionParam;
import com.litesuits.http.request.JsonAbsRequest;

public class GetAllCollectionListRequest extends JsonAbsRequest<GetAllCollectionModel> {
    public GetAllCollectionListRequest(String _url, GetAllCollectionParam _param) {
        super(_url, _param);
    }

    public static final String API_URL = "user_getAllCollectionList";
}
