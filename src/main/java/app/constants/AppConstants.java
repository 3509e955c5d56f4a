package app.constants;

import java.util.ArrayList;

/**
 * Constants and shared static values of the content screens.
 */
public class AppConstants {

    /**
     * The one preferences file of the content screens ("theme", "disclaimer", "adsensaccess",
     * "rating", the ad ids and the news panel flags). SplashActivity replaces it at start with the
     * app name, spaces turned into "_".
     */
    public static String PREFS_NAME = "Pelvorix_Sports";
    public static final String BATTERY_PREFS = "battery_prefs";

    // Keys in the preferences file named after the package.
    public static final String DEVICE_ID_KEY = "device_id";
    public static final String SUBSCRIPTION_ID_KEY = "subscription_id";
    public static final String countryKey = "country";

    public static final String APP_TYPE = "android";

    // Keys of the ad ids in PREFS_NAME.
    public static final String ADMOB_BANNER_KEY = "admob_banner_id";
    public static final String ADMOB_INTERSTITIAL_KEY = "admob_interstitial_id";
    public static final String ADMOB_NATIVE_KEY = "admob_native_id";
    public static final String ADMOB_REWARDED_KEY = "admob_rewarded_id";
    public static final String ADMOB_APP_OPEN_KEY = "admob_app_open_id";
    public static final String FB_BANNER_KEY = "fb_banner_id";
    public static final String FB_INTERSTITIAL_KEY = "fb_interstitial_id";
    public static final String FB_NATIVE_KEY = "fb_native_id";
    public static final String APPLOVIN_BANNER_KEY = "applovin_banner_id";
    public static final String APPLOVIN_INTERSTITIAL_KEY = "applovin_interstitial_id";
    public static final String UNITY_GAME_ID_KEY = "unity_game_id";

    // Ad ids, replaced by the ids of the home payload.
    public static String admobBannerId = "";
    public static String admobInterstitialId = "";
    public static String admobNativeId = "";
    public static String admobRewardedId = "";
    public static String admobAppOpenId = "";
    public static String fbBannerId = "";
    public static String fbInterstitialId = "";
    public static String fbNativeId = "";
    public static String appLovinBannerId = "";
    public static String appLovinInterstitialId = "";
    public static String unityGameId = "";
    public static final String NATIVE_AD_IDS = "ca-app-pub-3940256099942544/2247696110";

    public static boolean admobDisabled = false;
    public static ArrayList<String> adProviders;
    public static boolean adsFlag;
    public static String adFallbackOrder;
    public static boolean refreshPanels = false;

    /** Fade-in time of loaded images, in ms. */
    public static final int FADE_DURATION_MS = 300;
    /** Taps between two interstitials (shared counter AppUtils.adTapCount). */
    public static final int AD_INTERVAL = 3;
    /** How long the loading dialog stays before an interstitial, in ms. */
    public static final int AD_DELAY = 1000;

    /** Index of the song chosen in the audio list. */
    public static int selectedSongIndex = 0;

    // Paths after R.string.main_url, before a file name.
    public static final String IMAGE_BASE_URL = "files/";
    public static final String VIDEO_THUMB_URL = "files/";
    public static final String APP_IMAGE_PATH = "files/";
    public static final String CATEGORY_IMAGE_PATH = "files/";
    public static final String CATEGORY_ICON_PATH = "files/";
    public static final String CATEGORY_BANNER_PATH = "files/";
    public static final String BANNER_IMAGE_PATH = "files/";
    public static final String PROMOTION_PATH = "files/";
    public static final String AUDIO_IMAGE_PATH = "files/";
    public static final String IMAGE_CATEGORY_PATH = "files/";
    public static final String NEWS_IMAGE_PATH = "files/";
    public static final String PDF_IMAGE_PATH = "files/";
    /** Followed by a PDF's file name (PdfItem.getSourceName()). */
    public static final String PDF_PATH = "files/";
    /** Followed by a wallpaper folder, "/" and a file name. */
    public static final String WALLPAPER_IMAGE_PATH = "files/wallpapers/";
}
