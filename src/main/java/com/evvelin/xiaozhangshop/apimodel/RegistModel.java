package com.evvelin.xiaozhangshop.apimodel;

import com.dortavo.cigoandroidlib.api.ApiModel;

/**
 * Reply to a registration; only status, msg and errorCode are read.
 */
public class RegistModel extends ApiModel<Object> {
}
