package com.ixnevel.corelib.entity.baseinfo;

/**
 * m: the H5 base url; api and api2: the native API base urls.
 */
public class SystemUrlEntity {

    public String m;
    public String api;
    public String api2;

    public SystemUrlEntity() {
    }
}
