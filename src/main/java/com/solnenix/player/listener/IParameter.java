/*
 * The result given to a pay listener: a numeric code such as 20001 or -10001, and a message.
 */
package com.solnenix.player.listener;

public class IParameter {

    public int code;
    public String msg;

    public IParameter(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
