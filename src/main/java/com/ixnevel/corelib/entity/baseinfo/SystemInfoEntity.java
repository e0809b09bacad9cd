package com.ixnevel.corelib.entity.baseinfo;

/**
 * 系统信息: the app id and its server urls.
 */
public class SystemInfoEntity {

    public String appId;
    public SystemUrlEntity url;

    public SystemInfoEntity() {
    }
}
