package com.solnenix.opalyer.business.sdk;

/** 广告sdk参数 */
public class SDKParameter {

    public String appSecret;
}
