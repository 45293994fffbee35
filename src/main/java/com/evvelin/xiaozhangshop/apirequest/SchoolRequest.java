/*
 * Fetches one school by the id in SchoolParam, parsing the JSON reply into SchoolModel; no API_URL
 * constant exists.
 */
package com.evvelin.xiaozhangshop.apirequest;

import com.evvelin.xiaozhangshop.apimodel.SchoolModel;
import com.evvelin.xiaozhangshop.apiparam.SchoolParam;
import com.litesuits.http.request.JsonAbsRequest;

public class SchoolRequest extends JsonAbsRequest<SchoolModel> {
    public SchoolRequest(String _url, SchoolParam _param) {
        super(_url, _param);
    }

}
