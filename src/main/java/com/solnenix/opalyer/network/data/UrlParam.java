/*
 * Converts a list of name–value parameters into the map that DefaultHttp takes.
 */
package com.solnenix.opalyer.network.data;

import java.util.HashMap;
import java.util.List;

public class UrlParam {

    /** 把参数列表转成 DefaultHttp.setExpress 要的 name -> value */
    public static HashMap<String, String> getHashValues(List<DParamValue> dParamValues) {
        HashMap<String, String> values = new HashMap<>();
        // A repeated name keeps its last value. A null list throws NullPointerException.
        for (DParamValue dParamValue : dParamValues) {
            values.put(dParamValue.name, dParamValue.value);
        }
        return values;
    }
}
