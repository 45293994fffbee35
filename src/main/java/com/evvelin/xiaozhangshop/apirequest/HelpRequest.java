/*
 * Fetches help content from a system endpoint; the JSON reply parses into ListItemHelpModel, and
 * only a URL is needed.
 */
package com.evvelin.xiaozhangshop.apirequest;

import com.evvelin.xiaozhangshop.apimodel.ListItemHelpModel;
import com.litesuits.http.request.JsonAbsRequest;

public class HelpRequest extends JsonAbsRequest<ListItemHelpModel> {
    public HelpRequest(String _url) {
        super(_url);
    }

    public static final String API_URL = "system_getHelp";

}
