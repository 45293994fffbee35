/*
 * Adds a collection entry; the JSON response parses into a plain ApiModel, and API_URL names the
 * endpoint.
 */
package com.evvelin.xiaozhangshop.apirequest;

import com.dortavo.cigoandroidlib.api.ApiModel;
import com.litesuits.http.request.JsonAbsRequest;

public class AddCollectionRequest extends JsonAbsRequest<ApiModel> {
    public AddCollectionRequest(String _url) {
        super(_url);
    }

    public static final String API_URL = "user_addCollection";
}
