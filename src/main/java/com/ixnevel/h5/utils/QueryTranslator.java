package com.ixnevel.h5.utils;

import com.ixnevel.corelib.core.AppConfigs;

/**
 * Turns a mock exam result id into the address of its H5 result page (under AppConfigs.H5_URL),
 * for new-format papers and for old-format ones.
 */
public final class QueryTranslator {

    private QueryTranslator() {
    }

    public static String translateNew(String resultId) {
        return AppConfigs.H5_URL + "/mock_exam/report_new?result_id=" + resultId;
    }

    public static String translateOld(String resultId) {
        return AppConfigs.H5_URL + "/mock_exam/report?result_id=" + resultId;
    }
}
