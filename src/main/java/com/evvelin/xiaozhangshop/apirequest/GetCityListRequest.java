/*
 * Fetches the city list through a system endpoint; it takes only a URL and parses the reply into
 * GetCityListModel.
 */
package com.evvelin.xiaozhangshop.apirequest;

import com.evvelin.xiaozhangshop.apimodel.GetCityListModel;
import com.litesuits.http.request.JsonAbsRequest;

public class GetCityListRequest extends JsonAbsRequest<GetCityListModel> {
    public GetCityListRequest(String _url) {
        super(_url);
    }

    public static final String API_URL = "system_getCityList";

}
