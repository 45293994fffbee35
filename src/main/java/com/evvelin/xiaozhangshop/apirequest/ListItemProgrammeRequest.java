/*
 * Fetches programme items for the one id given by ListItemProgrammeParam, parsing the JSON reply
 * into ListItemProgrammeModel; the caller supplies the whole URL.
 */
package com.evvelin.xiaozhangshop.apirequest;

import com.evvelin.xiaozhangshop.apimodel.ListItemProgrammeModel;
import com.evvelin.xiaozhangshop.apiparam.ListItemProgrammeParam;
import com.litesuits.http.request.JsonAbsRequest;

public class ListItemProgrammeRequest extends JsonAbsRequest<ListItemProgrammeModel> {
    public ListItemProgrammeRequest(String _url, ListItemProgrammeParam _httpParamModel) {
        super(_url, _httpParamModel);
    }

}
