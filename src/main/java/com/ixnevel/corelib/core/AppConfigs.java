package com.ixnevel.corelib.core;

/**
 * The server addresses, as settings: the H5 pages (H5_URL), the old API (NATIVE_URL) and the
 * new API (NATIVE_URL2). The base info answer overwrites them, and a run on this machine points
 * them at its own server. API addresses end with "/".
 */
public class AppConfigs {
    public static String H5_URL = "https://m.lesson-media.example/#";
    public static String NATIVE_URL = "https://api.lesson-media.example/";
    public static String NATIVE_URL2 = "https://api2.lesson-media.example/";

    /**
     * The hosts the exam audio is downloaded from: the fixed tones, and the papers' audio paths.
     */
    public static String STATIC_HOST = "https://static.lesson-media.example";
    public static String DATA_HOST = "http://data.lesson-media.example";
}
