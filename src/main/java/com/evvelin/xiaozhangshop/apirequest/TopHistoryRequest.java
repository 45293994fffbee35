/*
 * Fetches the top history list for the phone in TopHistoryParam, parsing the JSON reply into
 * ListItemTopHistoryModel; the caller supplies the whole URL.
 */
package com.evvelin.xiaozhangshop.apirequest;

import com.evvelin.xiaozhangshop.apimodel.ListItemTopHistoryModel;
import com.evvelin.xiaozhangshop.apiparam.TopHistoryParam;
import com.litesuits.http.request.JsonAbsRequest;

public class TopHistoryRequest extends JsonAbsRequest<ListItemTopHistoryModel> {
    public TopHistoryRequest(String _url, TopHistoryParam _param) {
        super(_url, _param);
    }

}
