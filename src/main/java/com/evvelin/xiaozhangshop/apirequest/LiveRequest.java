/*
 * Fetches one live item by the id in LiveParam, parsing the JSON reply into LiveModel.
 */
package com.evvelin.xiaozhangshop.apirequest;

import com.evvelin.xiaozhangshop.apimodel.LiveModel;
import com.evvelin.xiaozhangshop.apiparam.LiveParam;
import com.litesuits.http.request.JsonAbsRequest;

public class LiveRequest extends JsonAbsRequest<LiveModel> {
    public LiveRequest(String _url, LiveParam _param) {
        super(_url, _param);
    }
}
