package com.evvelin.xiaozhangshop.apimodel;

import com.dortavo.cigoandroidlib.api.ApiModel;
import com.dortavo.cigoandroidlib.api.BaseModel;

import java.util.List;

/**
 * Every collection of the user, as type and content id pairs.
 */
public class GetAllCollectionModel extends ApiModel<List<GetAllCollectionModel.Data>> {
    public static class Data extends BaseModel {
        private int type;
        private int data_id;

        public int getType() {
            return type;
        }

        public int getData_id() {
            return data_id;
        }
    }
}
