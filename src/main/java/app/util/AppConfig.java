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
    public static int homeAdCount = 0;
    // Channel taps counted towards the interstitial (interstital_ad_click).
    public static int clickCount = 0;
    // Category openings counted towards the popup ad (cat_ad_click).
    public static int popupAdCount = 0;

    // banner_ad
    public static boolean bannerAdEnabled = false;
    // interstital_ad
    public static boolean interstitialAdEnabled = false;
    // home_ads
    public static boolean homeAdEnabled = false;
    // cat_ads
    public static boolean popupAdEnabled = false;

    // interstital_ad_click
    public static int clickInterval = 0;
    // home_ad_click
    public static int homeAdInterval = 0;
    // cat_ad_click
    public static int popupAdInterval = 0;

    // banner_ad_id
    public static String bannerAdUnitId = "";
    // interstital_ad_id
    public static String interstitialAdUnitId = "";
    // publisher_id
    public static String publisherId = "";
    // home_ads_id
    public static String homeAdUnitId = "";
    // cat_ads_id
    public static String popupAdUnitId = "";
    // home_ads_time
    public static String homeAdTime = "";
    // cat_ads_time
    public static String popupAdTime = "";
    // interstitial_ads_time
    public static String interstitialAdTime = "";
    // startapp_app_id
    public static String startAppAppId = "";

    // banner_ad_provider
    public static String bannerAdProvider = "";
    // interstital_ad_provider
    public static String interstitialAdProvider = "";
    // home_ad_provider
    public static String homeAdProvider = "";
    // cat_ad_provider
    public static String popupAdProvider = "";

    // banner_web_url
    public static String bannerWebUrl = "";
    // interstital_web_url
    public static String interstitialWebUrl = "";
    // home_web_url
    public static String homeWebUrl = "";
    // cat_web_url
    public static String popupWebUrl = "";
    // banner_image_web_url
    public static String bannerWebImageUrl = "";
    // interstital_image_web_url
    public static String interstitialWebImageUrl = "";
    // home_image_web_url
    public static String homeWebImageUrl = "";
    // cat_image_web_url
    public static String popupWebImageUrl = "";
}
