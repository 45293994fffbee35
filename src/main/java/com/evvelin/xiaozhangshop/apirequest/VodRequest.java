/*
 * Fetches one vod item by the id in VodParam, parsing the JSON reply into VodModel.
 */
package com.evvelin.xiaozhangshop.apirequest;

import com.evvelin.xiaozhangshop.apimodel.VodModel;
import com.evvelin.xiaozhangshop.apiparam.VodParam;
import com.litesuits.http.request.JsonAbsRequest;

public class VodRequest extends JsonAbsRequest<VodModel> {
    public VodRequest(String _url, VodParam _param) {
        super(_url, _param);
    }
}
