/*
 * Fetches the school list with the keyword, ordering and paging values of ListItemSchoolParam,
 * parsing the reply into ListItemSchoolModel.
 */
package com.evvelin.xiaozhangshop.apirequest;

import com.evvelin.xiaozhangshop.apimodel.ListItemSchoolModel;
import com.evvelin.xiaozhangshop.apiparam.ListItemSchoolParam;
import com.litesuits.http.request.JsonAbsRequest;

public class ListItemSchoolRequest extends JsonAbsRequest<ListItemSchoolModel> {
    public ListItemSchoolRequest(String _url, ListItemSchoolParam _param) {
        super(_url, _param);
    }
}
