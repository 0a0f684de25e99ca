/*
 * One named string parameter; lists of these are turned into a map by UrlParam.
 */
package com.solnenix.opalyer.network.data;

public class DParamValue {

    public String name;
    public String value;

    public DParamValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
