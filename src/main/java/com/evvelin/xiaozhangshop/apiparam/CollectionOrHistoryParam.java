/*
 * Paged query parameters shared by the collection and history list requests: the user's phone, a
 * type value, and the page start and size.
 */
package com.evvelin.xiaozhangshop.apiparam;

import com.litesuits.http.request.param.HttpParamModel;

public class CollectionOrHistoryParam implements HttpParamModel {
    private String phone;
    private int type;
    private int pageStart;
    private int pageSize;

    public CollectionOrHistoryParam(String _phone, int _type, int _pageStart, int _pageSize) {
        this.phone = _phone;
        this.type = _type;
        this.pageStart = _pageStart;
        this.pageSize = _pageSize;
    }
}
