package com.solnenix.opalyer.network.data;

/** 一个原样放进 URL 的参数 */
public class DParamValue {

    public String name;
    public String value;

    public DParamValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
