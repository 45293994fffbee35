/*
 * Holds the single id that is sent as the only parameter of the programme list request.
 */
package com.evvelin.xiaozhangshop.apiparam;

import com.litesuits.http.request.param.HttpParamModel;

public class ListItemProgrammeParam implements HttpParamModel {
    private int id;

    public ListItemProgrammeParam(int id) {
        this.id = id;
    }
}
