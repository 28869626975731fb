/*
 * Holds app-wide mutable static values that other classes read and change: store link prefixes,
 * twenty font asset paths, ad counters, the interstitial ad unit id and screen metrics.
 */
package com.bellanix.eidphoto;

public class Constants {
    public static String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";
    public static String MARKET_URI = "market://details?id=";

    /**
     * Shared tap counter: CreationActivity increments it on each grid tap and resets it to 0 when
     * an interstitial closes, or when it reaches clicksPerAd while no ad is loaded.
     */
    public static int clicksSinceAd = 0;
    /**
     * An interstitial is shown on the tap where clicksSinceAd equals this value, so every fourth
     * tap.
     */
    public static int clicksPerAd = 4;

    // Font path
    public static String FONT1 = "fonts/Alloy_ExtraLight.ttf";
    public static String FONT2 = "fonts/Shardee.ttf";
    public static String FONT3 = "fonts/DiabloRegular.ttf";
    public static String FONT4 = "fonts/Retro_Board.ttf";
    public static String FONT5 = "fonts/Funky_Disco.ttf";
    public static String FONT6 = "fonts/Herlock.ttf";
    public static String FONT7 = "fonts/Jellyka.ttf";
    public static String FONT8 = "fonts/King_City_Logo_Type.ttf";
    public static String FONT9 = "fonts/LaPointes_Road.ttf";
    public static String FONT10 = "fonts/Rechtman_Plain.ttf";
    public static String FONT11 = "fonts/Faith_Collapsing.ttf";
    public static String FONT12 = "fonts/Thug.ttf";
    public static String FONT13 = "fonts/Shakila_Alt.ttf";
    public static String FONT14 = "fonts/Winsome_Basic.ttf";
    public static String FONT15 = "fonts/Stokebridge.ttf";
    public static String FONT16 = "fonts/Strip_Box.ttf";
    public static String FONT17 = "fonts/Sunny.ttf";
    public static String FONT18 = "fonts/Sweet_Lollipop.ttf";
    public static String FONT19 = "fonts/Roundy.ttf";
    public static String FONT20 = "fonts/ChopinScript.ttf";


    public static int showAdsItemClick = 0;
    public static int showAdsActivityItemClick = 0;
    public static int showAdsClick = 0;

    public static int clickCount = 0;

    /**
     * Ad unit id that CreationActivity assigns to its InterstitialAd before loading.
     */
    public static String ADMOB_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";

    // Devices Density Information
    public static  float devicesDensityFloat = 0;
    public static int devicesHeightInt = 0;
    public static int devicesWidthInt = 0;
}
