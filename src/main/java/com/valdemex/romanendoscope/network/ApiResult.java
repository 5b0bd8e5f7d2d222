/*
 * Wraps one response: the code, message and data from the reply, plus the raw text and a Status
 * set by the network layer.
 */
package com.valdemex.romanendoscope.network;

/**
 * 接口返回结果：code、message、data由Gson按字段名从返回的JSON填充
 */
public class ApiResult<T> {

    private int code;
    private String message;
    private T data;
    //原始返回内容
    private String jsonStr;
    //请求状态
    private Status requestState;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * The getter and setter are named Msg but use the field message, so the JSON key is message.
     */
    public String getMsg() {
        return message;
    }

    public void setMsg(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    public Status getRequestState() {
        return requestState;
    }

    public void setRequestState(Status requestState) {
        this.requestState = requestState;
    }

    public enum Status {
        //请求成功且状态码为200,201
        TYPE_TRUE,
        //请求成功但状态码不为200,201
        TYPE_FALSE,
        //网络错误
        ERROR_NET,
        //Json解析错误
        ERROR_JSON,
        //其他错误
        ERROR_OTHER
    }
}
