package com.ixnevel.corelib.entity;

/**
 * The envelope of every API answer: status 1000 means success and data holds the payload;
 * any other status is a failure described by msg.
 */
public class BaseEntity<T> {

    public static final int STATUS_SUCCESS = 1000;

    public int status;
    public String msg;
    public T data;
}
