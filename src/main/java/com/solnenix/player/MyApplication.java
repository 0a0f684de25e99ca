/*
 * Sets up app-wide state when the process starts: statistics first, then a fresh user object, the
 * config base URL, ad SDK parameters, Facebook and Mobile Ads. Static fields such as appInfo and
 * allActivities are shared across the app, and exit() finishes the listed activities before ending
 * the process.
 */
package com.solnenix.player;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;
import com.solnenix.opalyer.business.sdk.SDKParameter;
import com.solnenix.opalyer.rbrs.utils.OrgConfigPath;
import com.solnenix.opalyer.root.statistics.TCAgentData;
import com.solnenix.player.user.User;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application
{
    public static User appInfo;
    public static Context AppContext = null;
    /** 广告sdk参数 */
    public SDKParameter parameter;
    public static String ssoid = "";

    /**
     * 已打开的Activity列表
     */
    public static List<Activity> allActivities = new ArrayList<Activity>();

    String configUrl = "https://api.config-host.example/m/cfg.php?device=android";

    public static final boolean facebookAvailable = true;

    @Override
    public void onCreate()
    {
        // The Application base setup must run before the statistics and SDK initialization below.
        super.onCreate();
        //统计初始化
        TCAgentData.init(this);
        // Each call to init replaces appInfo with a new User.
        init();
    }


    // 初始化
    public  void init()
    {

        appInfo = new User();

        //初始化服务器
        OrgConfigPath.orgBaseUrl = configUrl;
        // 广告sdk初始化
        parameter = new SDKParameter();
        parameter.appSecret =  "";
        // facebookAvailable is a constant true, so both Facebook calls always run.
        if (facebookAvailable) {
            FacebookSdk.sdkInitialize(this);
            AppEventsLogger.activateApp(this);
        }

        //广告初始化
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
    }

    /**
     * 关闭所有Activity并退出进程
     */
    public void exit()
    {
        for (Activity a : allActivities)
        {
            // Null entries and activities already finishing are skipped, so finish is not called
            // on them again.
            if (null != a && !a.isFinishing())
            {
                a.finish();
            }
        }
        // This ends the whole process with status 0.
        System.exit(0);
    }

}
