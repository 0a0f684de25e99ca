/*
 * Holds an app secret string in one public field, with no logic.
 */
package com.solnenix.opalyer.business.sdk;

public class SDKParameter {

    public String appSecret;
}
