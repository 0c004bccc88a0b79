package app.util;

/**
 * App-wide settings. The ad settings are filled from the server's get_app_details answer at
 * start; each comment names the key a field holds.
 */
public class AppConfig {

    // The API stand-in on this machine; the start command and tests point it elsewhere as needed.
    public static String API_URL = "http://127.0.0.1:8080/api.php";
    // Folder the app_logo file name is appended to.
    public static String IMAGE_PATH = "http://127.0.0.1:8080/images/";

    // Launches counted towards the home ad (home_ad_click).
    public static int e = 0;
    // Channel taps counted towards the interstitial (interstital_ad_click).
    public static int clickCount = 0;
    // Category openings counted towards the popup ad (cat_ad_click).
    public static int POPUP_AD_COUNT = 0;

    // banner_ad
    public static boolean j = false;
    // interstital_ad
    public static boolean adsEnabled = false;
    // home_ads
    public static boolean l = false;
    // cat_ads
    public static boolean POPUP_AD_ENABLED = false;

    // interstital_ad_click
    public static int clickInterval = 0;
    // home_ad_click
    public static int h = 0;
    // cat_ad_click
    public static int POPUP_AD_INTERVAL = 0;

    // banner_ad_id
    public static String n = "";
    // interstital_ad_id
    public static String interstitialAdUnitId = "";
    // publisher_id
    public static String p = "";
    // home_ads_id
    public static String q = "";
    // cat_ads_id
    public static String ADMOB_AD_UNIT_ID = "";
    // home_ads_time
    public static String s = "";
    // cat_ads_time
    public static String AD_SHOW_TIME = "";
    // interstitial_ads_time
    public static String u = "";
    // startapp_app_id
    public static String v = "";

    // banner_ad_provider
    public static String E = "";
    // interstital_ad_provider
    public static String adProvider = "";
    // home_ad_provider
    public static String G = "";
    // cat_ad_provider
    public static String POPUP_AD_TYPE = "";

    // banner_web_url
    public static String w = "";
    // interstital_web_url
    public static String x = "";
    // home_web_url
    public static String y = "";
    // cat_web_url
    public static String WEB_AD_URL = "";
    // banner_image_web_url
    public static String A = "";
    // interstital_image_web_url
    public static String B = "";
    // home_image_web_url
    public static String C = "";
    // cat_image_web_url
    public static String WEB_AD_IMAGE_URL = "";
}
