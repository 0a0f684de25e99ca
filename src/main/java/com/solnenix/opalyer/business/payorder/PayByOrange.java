/*
 * Runs one purchase in two stages that share one listener. First, PayOrder.startPay creates a
 * server order. Then, on code 20001, startSDKPay hands that order to the GaPlay singleton and maps
 * its numeric finish flags back onto the same listener. The codes are 20001 for order created,
 * -100001 for SDK payment success, -10001 for order creation failure and 200001 for SDK payment
 * failure. Only the last three are forwarded to the caller's finishListener.
 */
package com.solnenix.opalyer.business.payorder;

import android.content.Context;
import android.util.Log;

import com.solnenix.independent.UnityMainAcitivity;
import com.solnenix.opalyer.business.sdk.GaPlay;
import com.solnenix.opalyer.root.orglog.OLog;
import com.solnenix.player.listener.Callback;
import com.solnenix.player.listener.IParameter;

public class PayByOrange {

    /**
     * Set in pay and passed into startSDKPay, so results from the SDK stage come back through the
     * same switch as the order-stage codes.
     */
    Callback.OnPayFinishListener onPayFinishListener;

    /**
     * context must be a UnityMainAcitivity, because it is cast to close the progress dialog.
     * amount is flowerNum times 100, so 5 gives 500.
     */
    public void pay(final Context context, final int flowerNum, final Callback.OnPayFinishListener finishListener) {
        Log.i("DSDS","Start Pay : "+flowerNum);
        final PayOrder payOrder = new PayOrder();
        final int amount = flowerNum*100;
        onPayFinishListener = new Callback.OnPayFinishListener() {
            @Override
            public void onSuccess(IParameter iParameter) {
                OLog.i("-------pay---","onSuccess code"+iParameter.code);
                switch (iParameter.code){
                    case  20001:
                        // 订单生成成功，开始SDK支付
                        ((UnityMainAcitivity)context).cancelProgressDialog();
                        String orderString = payOrder.getOrder();
                        Log.i("DSDS","getOrder成功");
                        OLog.i("-------pay---","onSuccess orederString "+orderString);
                        // Built only to be logged; startSDKPay receives just orderString.
                        String extString = orderString+ "_774751_739209_" + flowerNum;
                        OLog.i("-------pay---","onSuccess extString "+extString);
                        startSDKPay(orderString,amount,onPayFinishListener);
                        break;
                    case -100001:
                        // SDK支付成功
                        finishListener.onSuccess(iParameter);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onFailed(IParameter iParameter) {
                switch (iParameter.code){
                    // An order creation failure also closes the dialog. An SDK failure (200001)
                    // does not, because the dialog was already closed when code 20001 arrived.
                    case -10001:
                        OLog.i("-------pay---","onFailed onGenerateOrderFail");
                        ((UnityMainAcitivity)context).cancelProgressDialog();
                        finishListener.onFailed(iParameter);
                        break;
                    case  200001:
                        OLog.i("-------pay---","onFailed onPayBySDKFail");
                        finishListener.onFailed(iParameter);
                        break;
                    default:
                        break;
                }

            }

        };
        payOrder.startPay(String.valueOf(flowerNum),onPayFinishListener);


    }
    /**
     * Kept in a field so that flags 5 and 4 can hand the same listener back to onPayBySDK, which
     * lets later flags reach this switch again.
     */
    private GaPlay.OnFinishListener sdkFinishListener;
    public void startSDKPay(final String orderString ,final int amount, final Callback.OnPayFinishListener payFinishListener){
        OLog.i("----------startSDKPay---","orederString "+orderString + "amount "+amount);
         sdkFinishListener = new GaPlay.OnFinishListener() {
            @Override
            public void onFinish(int flag) {
                OLog.i("----------startSDKPay---","----onFinfish "+flag);
                // Flags -5 and -3 report 200001 failure, and flag 2 reports -100001 success. Flag
                // 3 only logs. Flags 5 and 4 start onPayBySDK again. Any other flag is reported as
                // a failure with a network-error message.
                switch (flag){
                    case -5:
                        //订单上报失败
                        OLog.i("----------startSDKPay---","finshFailSendServer " + " 购买失败");
                        IParameter failParameter = new IParameter(200001,"");
                        payFinishListener.onFailed(failParameter);
                        break;
                    case 3:
                        OLog.i("----------startSDKPay---","finshBuyGASSuess ");
                        break;
                    case -3:
                        OLog.i("----------startSDKPay---","finshConsumptionFail " + " 购买失败");
                        IParameter consumptionFailParameter = new IParameter(200001,"購買失败");
                        payFinishListener.onFailed(consumptionFailParameter);
                        //购买失败
                        break;
                    case 2:
                        OLog.i("----------startSDKPay---","finshConsumptionSuess ");
                        IParameter successParameter = new IParameter(-100001,"");
                        payFinishListener.onSuccess(successParameter);
                        //购买成功
                        break;
                    case 5:
                        OLog.i("----------startSDKPay---","finshSuessCreadOrder ");
                        // The product id ends with amount/100, so an amount of 500 gives the
                        // suffix 5, and the full amount is passed as a string.
                        GaPlay.getInstance().onPayBySDK("google_hougong_"+amount/100,amount+"",orderString,sdkFinishListener);
                        //谷歌订单创建成功
                        break;
                    case 4:
                        OLog.i("----------startSDKPay---","finshSuessSendServer " + " 购买失败");
                        //发货成功
                        GaPlay.getInstance().onPayBySDK("google_hougong_"+amount/100,amount+"",orderString,sdkFinishListener);
                        break;
                    default:
                        IParameter networkErrorParameter = new IParameter(200001,"网络异常");
                        payFinishListener.onFailed(networkErrorParameter);
                        break;
                }
            }
        };
        // Only starts the SDK stage; every later step arrives as a flag through
        // sdkFinishListener.onFinish.
        GaPlay.getInstance().startPayNew(sdkFinishListener);
    }
}
