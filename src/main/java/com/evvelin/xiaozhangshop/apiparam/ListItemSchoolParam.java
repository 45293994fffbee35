/*
 * Query parameters for the school list request: the search keyword, the orderKey and orderby
 * values, the paging start and size, and imgtag, each copied unchanged from the constructor.
 */
package com.evvelin.xiaozhangshop.apiparam;

import com.litesuits.http.request.param.HttpParamModel;

public class ListItemSchoolParam implements HttpParamModel {

    private String keyword;//搜索关键字
    private int orderKey;
    private int orderby;
    private int pageStart;
    private int pageSize;
    private int imgtag;

    public ListItemSchoolParam(String keyword, int orderKey, int orderby, int pageStart, int pageSize, int imgtag) {
        this.keyword = keyword;
        this.orderKey = orderKey;
        this.orderby = orderby;
        this.pageStart = pageStart;
        this.pageSize = pageSize;
        this.imgtag = imgtag;
    }
}
