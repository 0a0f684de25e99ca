/*
 * Places a server order in three steps through SplashModel: first a code for the player, then a
 * token and timestamp, then the order. The code, token and timestamp are stored on the shared
 * User, and the order number is kept in this object. The outcome goes to the listener on the
 * calling thread.
 */
package com.solnenix.opalyer.business.payorder;

import com.solnenix.opalyer.business.SplashModel;
import com.solnenix.player.MyApplication;
import com.solnenix.player.listener.Callback;
import com.solnenix.player.listener.IParameter;
import com.solnenix.player.user.User;

/** 向服务器下单：取 code、token 和 ts，再生成订单 */
public class PayOrder {

    private String order;

    public String getOrder() {
        return order;
    }

    public void startPay(String goodsNum, Callback.OnPayFinishListener listener) {
        User user = MyApplication.appInfo;
        SplashModel splashModel = new SplashModel();
        user.code = splashModel.getCode(user.uid, user.channelId);
        // A null code skips the token call. A null ats skips ordering, so order stays as it was.
        String[] ats = user.code == null ? null : splashModel.getUserATs(user.channelId);
        if (ats != null) {
            user.token = ats[0];
            user.ts = ats[1];
            order = splashModel.getGenerateOrder(user.code, user.token, user.channelId, user.ts, goodsNum)[0];
        }
        // Success carries code 20001 and an empty message, and the order number is read back
        // through getOrder.
        if (order == null) {
            listener.onFailed(new IParameter(-10001, "生成订单失败"));
        } else {
            listener.onSuccess(new IParameter(20001, ""));
        }
    }
}
