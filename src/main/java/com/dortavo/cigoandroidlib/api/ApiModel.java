package com.dortavo.cigoandroidlib.api;

/**
 * Common envelope of every API reply. Only status 1 means success; on failure msg and
 * errorCode say why. Gson fills the fields by name, so this class stays concrete with a
 * no-arg constructor.
 */
public class ApiModel<T> extends BaseModel {
    private int status;
    private String msg;
    private String errorCode;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public T getData() {
        return data;
    }
}
