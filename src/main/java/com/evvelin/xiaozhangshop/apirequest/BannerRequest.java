/*
 * Fetches banners: the JSON response is parsed into BannerModel, and the caller supplies the whole
 * URL.
 */
package com.evvelin.xiaozhangshop.apirequest;

import com.evvelin.xiaozhangshop.apimodel.BannerModel;
import com.litesuits.http.request.JsonAbsRequest;

public class BannerRequest extends JsonAbsRequest<BannerModel> {
    public BannerRequest(String _url) {
        super(_url);
    }
}
