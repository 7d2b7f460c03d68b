package com.TalriTec.FruitJuicy.AdManager.AdMob;

/**
 * Ad unit ids, switches and click intervals. Ads stay off until MyApplication's remote config
 * fills these in.
 */
public class AdMob_AdUnits {
    public static String adMob_AppId = "";
    public static String adMob_AppOpenAdUnitId = "";
    public static String adMob_BannerAdUnitId = "";
    public static String adMob_InterstitialAdUnitId = "";
    public static String adMob_RewardInterAdUnitId = "";

    public static boolean isAppOpenAdEnabled_AdMob = false;
    public static boolean isBannerAdEnabled_AdMob = false;
    public static boolean isInterAdEnabled_AdMob = false;
    public static boolean isRewardInterEnabled = false;

    // An ad is shown on every Nth click; the counters hold the clicks since the last one.
    public static int adMob_InterAd_ClickCount = 2;
    public static int adMob_RewardInterAd_ClickCount = 2;
    public static int adMob_InterAd_clickCounter = 0;
    public static int adMob_RewardInterAd_clickCounter = 0;

    // Kept across activity recreation under "adCounterKey".
    public static int adsCounter = 0;
}
