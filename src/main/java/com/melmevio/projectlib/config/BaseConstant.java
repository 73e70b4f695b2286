/*
 * Holds shared string constants; only NETWORK_IS_NOT_ENOUGH is non-final and can be reassigned.
 */
package com.melmevio.projectlib.config;

/**
 * <p>
 * 功能简介:全局固定常量
 * <p>
 */
public class BaseConstant {

    public static final String TRUE = "True";
    public static final String FALSE = "False";

    public static String NETWORK_IS_NOT_ENOUGH = "网络出错啦";
}
