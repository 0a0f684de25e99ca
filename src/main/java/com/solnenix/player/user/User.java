package com.solnenix.player.user;

/** 玩家：uid 和 channelId 由游戏设置，code、token、ts 是下单时取得的 */
public class User {

    public String uid;
    public String channelId;
    public String code;
    public String token;
    public String ts;
}
