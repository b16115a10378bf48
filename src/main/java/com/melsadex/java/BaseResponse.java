/*
 * Declares the status fields ret and ret_msg, which LiveClassResp inherits.
 */
package com.melsadex.java;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    public String ret; //连接状态
    public String ret_msg;     //状态返回消息
}
