/*
 * Mutable static fields shared across threads without synchronisation, each null until it is
 * assigned. The test waits for PayCallback to be non-null before relying on the others.
 */
package com.solnenix.opalyer.rbrs.utils;

/** 服务器地址：orgBaseUrl 是路由配置，其余由 SplashModel.getCfgInfo 从配置中读出 */
public class OrgConfigPath {

    public static String orgBaseUrl;
    public static String pathGenerate;
    public static String pathGetCode;
    public static String pathGetUserATs;
    public static String pathNotify;
    public static String pathQueryOrder;
    public static String PayCallback;
}
