package com.ixnevel.corelib.core.oldnetwork;

/**
 * Which request of RequestUtil an answer belongs to.
 */
public enum RequestTypeEnum {
    VIDEO_INDEX_LIST,
    TODAY_RECOMM,
    VIDEO_GET_QUERY
}
