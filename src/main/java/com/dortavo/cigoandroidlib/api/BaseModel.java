package com.dortavo.cigoandroidlib.api;

import java.io.Serializable;

/**
 * 接口返回数据对象的基类
 */
public abstract class BaseModel implements Serializable {
}
