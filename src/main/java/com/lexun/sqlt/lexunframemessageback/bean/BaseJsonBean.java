/*
 * fastjson fills the public result field by name from the server's JSON answer.
 */
package com.lexun.sqlt.lexunframemessageback.bean;

/** 服务器的应答，result 为 1 表示成功 */
public class BaseJsonBean {

    public int result;
}
