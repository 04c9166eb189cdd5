package com.valsadex.baixiaoer.logicrelated.conversionutil;

/**
 * Shared data constants.
 */
public class DataContants {
    /** The sort order of file lists: by time. */
    public static final int CURRENT_SORT_TYPE = 0;
}
