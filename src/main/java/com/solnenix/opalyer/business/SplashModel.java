/*
 * Wraps the backend calls of a purchase flow, each of which waits for the response text before
 * parsing it. getCfgInfo must run first: it reads a JSON route table and stores each endpoint in
 * static OrgConfigPath fields, which the other methods then use as their URLs. Each request method
 * builds a parameter map and signs it with an MD5 of a fixed-order query string followed by a key
 * string. It returns the parsed fields only when the response status is 1. Any exception is
 * printed and the method falls back to its default result: null, an array of nulls, or 2.
 */
package com.solnenix.opalyer.business;

import android.text.TextUtils;

import com.solnenix.opalyer.network.data.DParamValue;
import com.solnenix.opalyer.network.data.UrlParam;
import com.solnenix.opalyer.network.orgokhttp.webfac.DefaultHttp;
import com.solnenix.opalyer.rbrs.utils.DeviceUtils;
import com.solnenix.opalyer.rbrs.utils.OrgConfigPath;
import com.solnenix.opalyer.rbrs.utils.TimeUtils;
import com.solnenix.opalyer.root.orglog.OLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import main.box.logical.LSign;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashModel {

    private String TAG = "SplashModel";

    /**
     * Returns "OK" only when the response parses and all six keys exist. A missing key throws
     * before res is set, so the result is null, but the fields assigned before that key keep their
     * new values.
     */
    public String getCfgInfo() {
        String res = null;
        HashMap<String, String> param = new HashMap<>();
        //拉取路由配置
        try {
            String resInfo = new DefaultHttp().createGet()
                    .url(OrgConfigPath.orgBaseUrl)
                    .setParam(param)
                    .getResultSynBeString();
            JSONObject jsw = new JSONObject(resInfo);
            OrgConfigPath.pathGenerate = jsw.getString("create_order");
            OrgConfigPath.pathGetCode = jsw.getString("get_code");
            OrgConfigPath.pathGetUserATs = jsw.getString("get_token_and_ts");
            OrgConfigPath.pathNotify = jsw.getString("android_huantv_callback");
            OrgConfigPath.pathQueryOrder = jsw.getString("get_goods_report");
            OLog.d("-------SplashModel----getCfgInfo","pathNotify  "+OrgConfigPath.pathNotify);
            OrgConfigPath.PayCallback = jsw.getString("android_google_callback");
            res = "OK";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
    /**
     * Returns data.code when status is 1, and null otherwise or on any exception. The signature
     * covers only channel_id, game_id, time and uid, in alphabetical order; source, plat_name,
     * paltform and the express value are sent outside it.
     */
    public String  getCode(String uid,String channel_id){
        String code = null;
        // Whole seconds, truncated by integer division. The same ts is used for both the time
        // parameter and the signature, so the two agree.
        long ts = TimeUtils.getCurTimeMillis()/1000;
        List<DParamValue> dParamValues = new ArrayList<>();
        dParamValues.add(new DParamValue("alone", "android"));
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", uid);
        param.put("time", ts + "");
        param.put("channel_id", channel_id);
        param.put("game_id", "774751");
        //签名
        StringBuffer sb = new StringBuffer("");
        // For example, uid "42", channel "7" and ts 1000 give
        // "channel_id=7&game_id=774751&time=1000&uid=42", and the key string follows with no
        // separator.
        sb.append("channel_id="+channel_id+"&game_id=774751&time="+ts+"&uid="+uid);
        sb.append("YOUR_APP_SIGN_KEY");
        String sign = LSign.getMD5(sb.toString());
        param.put("source", "google_play");
        param.put("plat_name", "google_play");
        param.put("paltform", "2");
        try {
            param.put("sign", sign);
            String jsw = new DefaultHttp().createPostEncrypt()
                    .url(OrgConfigPath.pathGetCode)
                    .setExpress(UrlParam.getHashValues(dParamValues))
                    .setParam(param)
                    .getResultSynBeString();
            OLog.i("------SplashModel--getCode---"," getCode "+ jsw);
            JSONObject obj = new JSONObject(jsw);
            if (obj.getInt("status") == 1) {
                JSONObject data = obj.getJSONObject("data");
                code = data.getString("code");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }
    /**
     * Returns {token, ts} with both values taken as strings from the response. This matches the
     * token and ts arguments of getGenerateOrder and sendServerNotify. Returns null on a non-1
     * status or on failure.
     */
    public String[] getUserATs(String channel_id){
        String[] res =null;
        long ts = TimeUtils.getCurTimeMillis()/1000;
        List<DParamValue> dParamValues = new ArrayList<>();
        HashMap<String, String> param = new HashMap<>();
        param.put("channel_id", channel_id);
        param.put("game_id", "774751");
        param.put("time", ts + "");
        //签名
        StringBuffer sb = new StringBuffer("");
        // Signs only channel_id, game_id and time, in the same order they are sent.
        sb.append("channel_id="+channel_id+"&game_id=774751&time="+ts);
        sb.append("YOUR_APP_SIGN_KEY");
        String sign = LSign.getMD5(sb.toString());

        param.put("sign", sign);
        try {
            String jsw = new DefaultHttp().createGet().url(OrgConfigPath.pathGetUserATs)
                    .setExpress(UrlParam.getHashValues(dParamValues))
                    .setParam(param)
                    .getResultSynBeString();
            OLog.i("------SplashModel--getUserATs---"," getUserATs "+ jsw);
            JSONObject obj = new JSONObject(jsw);
            if (obj.getInt("status") == 1) {
                JSONObject data = obj.getJSONObject("data");
                String token = data.getString("token");
                String tss = data.getString("ts");
                res = new String[]{token, tss};
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
    /**
     * Always returns a non-null array of three elements: order, price and goods name. On failure
     * the elements stay null, so callers must test res[0] rather than res.
     */
    public String[] getGenerateOrder(String code,String token,String channel_id,String ts,String goods_num){
        String[] res = new String[3];
        List<DParamValue> dParamValues = new ArrayList<>();
        dParamValues.add(new DParamValue("alone", "android"));
        HashMap<String, String> param = new HashMap<>();
        param.put("ts", ts);
        param.put("token", token);
        param.put("code", code);
        param.put("game_id", "774751");
        param.put("goods_id",  "9999");
        param.put("goods_num", goods_num);
        param.put("channel_id", channel_id);
        param.put("channel_type", "2");
        //签名
        StringBuffer sb = new StringBuffer("");
        // The keys are appended alphabetically. Unlike the other methods, the string ends with
        // "&ts=<ts>&" before the key.
        sb.append("channel_id="+channel_id);
        sb.append("&channel_type=2");
        sb.append("&code="+code);
        sb.append("&game_id=774751");
        sb.append("&goods_id=9999");
        sb.append("&goods_num="+goods_num);
        sb.append("&token="+token);
        sb.append("&ts="+ts+"&YOUR_ORDER_SIGN_KEY");
        String signStr = LSign.getMD5(sb.toString());
        // Added after the MD5 is computed, so the device id is sent but is not covered by the
        // signature.
        param.put("ip_addr", DeviceUtils.getDeviceId());
        param.put("sign", signStr);
        try {
            String rs = new DefaultHttp().createPostEncrypt().url(OrgConfigPath.pathGenerate)
                    .setExpress(UrlParam.getHashValues(dParamValues))
                    .setParam(param)
                    .getResultSynBeString();
            JSONObject js = new JSONObject(rs);
            OLog.i("--------SplashModel--getGenerateOrder---","----getGenerateOrder "+js);
            if (js.getInt("status") == 1) {
                JSONObject obj = js.getJSONObject("data");
                String order = obj.getString("order");
                String price = obj.getString("price");//价格
                String goods_name = obj.getString("goods_name");//商品名字
                res[0] = order;
                res[1] = price;
                res[2] = goods_name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
    /**
     * Returns the first element of the data array when status is 1 and that element is a non-empty
     * numeric string; otherwise it returns null.
     */
    public String quertOrder(String uid,String channel_id){
        String data = null;
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", uid);
        param.put("plat_id", channel_id);
        param.put("goods_id", "1");
        param.put("gindex", "774751");
        List<DParamValue> dParamValues = new ArrayList<>();
        dParamValues.add(new DParamValue("uid", uid));
        dParamValues.add(new DParamValue("plat_id", channel_id));
        dParamValues.add(new DParamValue("goods_id", "1"));
        dParamValues.add(new DParamValue("gindex", "774751"));
        StringBuffer sb = new StringBuffer("");
        // The order here is uid, plat_id, goods_id, gindex, not alphabetical. The server check
        // depends on this exact sequence.
        sb.append("uid=" + uid + "&plat_id=" + channel_id + "&goods_id=" + "1"+"&gindex="+ "774751");
        sb.append("YOUR_APP_SIGN_KEY");
        String sign = LSign.getMD5(sb.toString());
        try {
            param.put("sign", sign);
            String jsw = new DefaultHttp().createGet().url(OrgConfigPath.pathQueryOrder)
                    .setExpress(UrlParam.getHashValues(dParamValues))
                    .setParam(param)
                    .getResultSynBeString();

            JSONObject obj = new JSONObject(jsw);
            if (obj.getInt("status") == 1) {
                JSONArray jsonArray = obj.getJSONArray("data");
                // An empty array throws here, and the catch then yields null.
                String dd = jsonArray.getString(0);
                if (!TextUtils.isEmpty(dd)){
                    // Integer.valueOf throws NumberFormatException for non-numeric text, so a
                    // value like "abc" ends in the catch and data stays null.
                    int d = Integer.valueOf(dd);
                    data = dd;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * 向后台上报购买结果
     * @return 上报成功返回1，失败返回2
     */
    public int sendServerNotify(String code,String token,
                            String channel_id,
                            String ts,
                            final String uid,
                            final String cgOrder,
                            final String googleOrder,
                            int amount,
                            String googID

    ) {

        // The signed fields follow the order token, ts, gindex, cg_order_id, trade_no, ext,
        // plat_id, coin_num, code. goods_id, channel_type and total_fee are sent but not signed.
        StringBuffer sb = new StringBuffer("");
        sb.append("token="+token+"&ts="+ts+"&gindex="+ "774751");
        sb.append("&cg_order_id="+cgOrder+"&trade_no="+googleOrder+"&ext="+uid);
        // amount is in hundredths and is divided with integer division: an amount of 499 signs
        // coin_num=4.
        sb.append("&plat_id="+channel_id+"&coin_num="+amount/100+"&code="+code);
        sb.append("YOUR_APP_SIGN_KEY");
        String sign = LSign.getMD5(sb.toString());
        HashMap<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("ts", ts);
        //游戏索引
        param.put("gindex", "774751");
        //订单号
        param.put("cg_order_id", cgOrder);
        //谷歌订单
        param.put("trade_no", googleOrder);
        //游戏ID
        param.put("ext", uid);
        //平台ID
        param.put("plat_id", channel_id);
        //游戏币数量
        param.put("coin_num", amount/100+"");
        //购买道具的CODE
        param.put("code", code);
        //签名
        param.put("sign", sign);
        //道具ID
        param.put("goods_id", "9999");
        //支付渠道类型
        param.put("channel_type", "2");

        // Sends the undivided amount, so 499 goes here as "499" while coin_num is "4".
        param.put("total_fee", amount+"");

        try {
            // Uses OrgConfigPath.PayCallback, which only getCfgInfo sets. Any non-1 status, bad
            // JSON or exception falls through to the return of 2.
            String jsw = new DefaultHttp().createGet()
                    .url(OrgConfigPath.PayCallback)
                    .setParam(param)
                    .getResultSynBeString();
            JSONObject obj = new JSONObject(jsw);
            if (obj.getInt("status") == 1) {
                OLog.d("DSDS","购买上报成功");
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        OLog.d("DSDS","购买上报失败");
        return 2;
    }
}
