/*
 * Gathers device, app and display facts from an Activity into public fields that other code reads
 * through the getters. init runs once per instance. It reads build properties, package data and
 * the signing-certificate digest, restores or creates a persisted device id, and reads the locale,
 * carrier and screen data. It then starts a background advertising-id lookup and marks itself
 * initialized. Screen handling tries notch detection by manufacturer, then by the cutout API, then
 * by aspect ratio, and ends by building the user agent from fields set earlier, so loadAppInfo has
 * to run before loadScreenInfo.
 */
package com.norvovex.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import com.appsflyer.AppsFlyerLib;
import com.norvovex.sdk.ExceptionTextBuilder;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.utils.SPUtil;
import app.executor.DigestUtil;
import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;
import app.executor.ThreadHelper;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 设备信息管理器
 */
public class DeviceManager {

    /**
     * TAG and both preference keys are decoded once at class load; the keys name where SPUtil
     * stores the device id and the advertising id, so changing them orphans values already saved.
     */
    public static final String TAG = StringDecoder.decrypt("", "");
    public static final String deviceIdKey = StringDecoder.decrypt("", "");
    public static final String advertisingIdKey = StringDecoder.decrypt("", "");

    // ==================== 设备信息字段 ====================
    public String appsflyerId;      // AppsFlyer设备ID
    /**
     * Stays null until loadAdvertisingId, run through ThreadHelper.execute, stores a fetched or
     * cached id; callers should use getAdvertisingId to get the device-id fallback.
     */
    public String advertisingId;    // 广告ID
    /**
     * Saved under deviceIdKey the first time it is created and read back by later init calls, so
     * it keeps the same value for as long as that stored entry exists.
     */
    public String deviceId;         // 设备唯一ID
    public String deviceModel;      // 设备型号
    public String osVersion;        // 操作系统版本
    public String appVersion;       // 应用版本
    public String appName;          // 应用名称
    public String deviceLanguage;   // 设备语言
    /**
     * Set only at the end of loadScreenInfo, from packageName, appVersion, appName, deviceModel,
     * osVersion and screenResolution as they stand at that moment.
     */
    public String userAgent;        // User Agent
    public String packageName;      // 包名
    /**
     * Stays null when no signature is found and becomes an empty string only when the lookup
     * throws; getSha1Fingerprint turns null into an empty string.
     */
    public String sha1Fingerprint;  // SHA1签名指纹
    public String screenResolution; // 屏幕分辨率
    public String networkOperator;  // 运营商名称
    public String manufacturer;     // 制造商
    public String deviceBrand;      // 品牌

    // 刘海屏安全内边距
    public boolean hasNotch;       // 是否有刘海屏
    /**
     * Both insets are in pixels, written by whichever detection branch succeeds, and are 0 when no
     * notch is found.
     */
    public int notchSafeInsetTop;  // 刘海屏顶部安全内边距
    public int notchSafeInsetBottom; // 刘海屏底部安全内边距

    // 异步加载广告ID相关
    public boolean loadingAdvertisingId = false;

    // 初始化状态标志
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * 初始化设备信息
     */
    public void init(Activity activity) {
        // A null activity returns before any field is set, and initialized stays false, so a later
        // call with a real activity still performs the full setup.
        if (activity == null) {
            SdkLogger.log(LogLevel.ERROR, TAG, StringDecoder.decrypt("", ""));
            return;
        }

        // 检查是否已经初始化，避免重复初始化
        if (initialized.get()) {
            // A repeated call returns here without refreshing any field; the flag is set only at
            // the very end of init, after the async lookup has started.
            SdkLogger.log(LogLevel.WARN, TAG, StringDecoder.decrypt("", ""));
            return;
        }

        // 获取 AppsFlyer ID
        appsflyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(activity);

        // Any exception from the build reads through the screen data is logged and skips the rest
        // of this block, but the advertising-id lookup and the initialized flag below still run.
        try {
            // 获取基本设备信息
            deviceModel = Build.MODEL;
            osVersion = Build.VERSION.RELEASE;
            manufacturer = Build.MANUFACTURER;
            deviceBrand = Build.BRAND;

            // 使用Application Context获取应用信息，避免Activity泄漏
            Context appContext = activity.getApplicationContext();
            // 获取应用信息
            loadAppInfo(appContext);

            // 获取或生成设备唯一ID
            String existingDeviceId = SPUtil.getString(appContext, deviceIdKey, "");
            // When a stored id exists it is reused as is, so the AppsFlyer UID or random UUID
            // chosen on the first run stays the device id on later runs.
            if (!StringUtil.isBlank(existingDeviceId)) {
                deviceId = existingDeviceId;
            } else {
                // The fallback order is the AppsFlyer UID for the application context, then a
                // random UUID such as a 36-character dashed hex string if that UID is blank.
                deviceId = AppsFlyerLib.getInstance().getAppsFlyerUID(appContext); // 使用 AppsFlyer 的 UUID，如果没有则使用 UUID.randomUUID()
                if (StringUtil.isBlank(deviceId)) {
                    deviceId = UUID.randomUUID().toString();
                }
                // Persisting the new id means the next init takes the reuse branch above rather
                // than generating a different one.
                SPUtil.putString(appContext, deviceIdKey, deviceId);
            }

            // 获取设备语言
            loadLocale();

            // 获取运营商信息
            loadNetworkOperator(appContext);

            // 获取屏幕信息
            loadScreenInfo(activity);

            // Logged only when every step in the block finished without throwing.
            SdkLogger.log(LogLevel.INFO, TAG, StringDecoder.decrypt("", ""));
        } catch (Exception e) {
            // The exception text is appended to a decoded prefix; fields set before the failing
            // step keep their values and later ones stay unset.
            SdkLogger.log(LogLevel.ERROR, TAG, ExceptionTextBuilder.appendMessage(e, new StringBuilder().append(StringDecoder.decrypt("", ""))));
        }

        // 异步加载广告ID（可能耗时较长）- 使用Application Context避免泄漏
        loadAdvertisingIdAsync(activity.getApplicationContext());
        // Set even when the block above failed, so a failed init is not retried by a later call on
        // this instance.
        initialized.set(true);
    }

    /**
     * 加载应用信息
     */
    public final void loadAppInfo(Context context) {
        // Looks up the context's own package; if any call fails, version, package name and label
        // all become empty strings so the user-agent format receives text instead of null.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);

            appVersion = packageInfo.versionName;
            packageName = packageInfo.packageName;
            appName = pm.getApplicationLabel(appInfo).toString();

            // 获取SHA1签名指纹
            loadSha1Fingerprint(context);
        } catch (Exception e) {
            SdkLogger.log(LogLevel.ERROR, TAG, ExceptionTextBuilder.appendMessage(e, new StringBuilder().append(StringDecoder.decrypt("", ""))));
            appVersion = "";
            packageName = "";
            appName = "";
        }
    }

    /**
     * 获取SHA1签名指纹
     */
    public final void loadSha1Fingerprint(Context context) {
        // The fingerprint lookup is called from inside loadAppInfo's try, so it is skipped when
        // the package lookup there throws first.
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            // API 28 and above read the signingInfo object; older releases use the signatures
            // array requested with GET_SIGNATURES.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                if (packageInfo.signingInfo != null) {
                    boolean hasMultipleSigners = packageInfo.signingInfo.hasMultipleSigners();
                    // With several signers the APK-contents signers are used, otherwise the
                    // signing-certificate history; in both cases only the first certificate is
                    // digested.
                    Signature[] signaturesList = hasMultipleSigners ? packageInfo.signingInfo.getApkContentsSigners() : packageInfo.signingInfo.getSigningCertificateHistory();
                    if (signaturesList != null && signaturesList.length > 0) {
                        Signature signature = signaturesList[0];
                        // DigestUtil.digest receives the certificate's encoded bytes and a decoded
                        // algorithm name.
                        sha1Fingerprint = DigestUtil.digest(signature.toByteArray(), StringDecoder.decrypt("", ""));
                    }
                }
            } else {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                Signature[] signatures = packageInfo.signatures;
                if (signatures != null && signatures.length > 0) {
                    Signature signature = signatures[0];
                    sha1Fingerprint = DigestUtil.digest(signature.toByteArray(), StringDecoder.decrypt("", ""));
                }
            }
            // The success message is logged only when one of the branches produced a digest.
            if (sha1Fingerprint != null) {
                SdkLogger.log(LogLevel.INFO, TAG, StringDecoder.decrypt("", ""));
            }
        } catch (Exception e) {
            SdkLogger.log(LogLevel.ERROR, TAG, ExceptionTextBuilder.appendMessage(e, new StringBuilder().append(StringDecoder.decrypt("", ""))));
            // The empty string marks a failed lookup, as distinct from null when no signature was
            // present.
            sha1Fingerprint = "";
        }
    }

    /**
     * Looks up the telephony service by a decoded service name; a missing service or an exception
     * both leave a decoded default in networkOperator.
     */
    public final void loadNetworkOperator(Context context) {
        // 获取运营商信息
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder.decrypt("", ""));
            if (tm != null) {
                networkOperator = tm.getNetworkOperatorName();
            } else {
                networkOperator = StringDecoder.decrypt("", "");
            }
        } catch (Exception e) {
            SdkLogger.log(LogLevel.ERROR, TAG, ExceptionTextBuilder.appendMessage(e, new StringBuilder().append(StringDecoder.decrypt("", ""))));
            networkOperator = StringDecoder.decrypt("", "");
        }
    }

    /**
     * 获取设备语言
     */
    public final void loadLocale() {
        // Joins language and country with a decoded separator: a default locale of language en and
        // country US yields en, separator, US, while a locale with no country ends in the
        // separator.
        try {
            Locale locale = Locale.getDefault();
            deviceLanguage = locale.getLanguage() + StringDecoder.decrypt("", "") + locale.getCountry();
        } catch (Exception e) {
            SdkLogger.log(LogLevel.ERROR, TAG, ExceptionTextBuilder.appendMessage(e, new StringBuilder().append(StringDecoder.decrypt("", ""))));
            deviceLanguage = StringDecoder.decrypt("", "");
        }
    }

    /**
     * 获取广告ID（如果广告ID为空则使用设备ID）
     */
    public String getAdvertisingId() {
        // 如果advertisingId为空或空白字符串，返回deviceId
        if (StringUtil.isBlank(advertisingId)) {
            // Until the background lookup or the cache supplies a value, callers get the device
            // id, so the result can change once the lookup completes.
            return deviceId;
        }
        return advertisingId;
    }

    /**
     * 加载广告ID，获取失败时使用本地缓存的值
     */
    public final void loadAdvertisingId(Context context) {
        // Each attempt loads a class by decoded name, calls a static method that takes a Context,
        // and then calls a no-argument method on the result to read the id; a failed attempt is
        // logged at INFO and does not stop the next one.
        try {
            String adid = null;
            // 特定厂商设备优先使用其广告ID接口
            if (StringDecoder.decrypt("", "").equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
                try {
                    Class<?> adInfoClass = Class.forName(StringDecoder.decrypt("", ""));
                    Object adInfo = adInfoClass.getMethod(StringDecoder.decrypt("", ""), Context.class).invoke(null, context);
                    if (adInfo != null) {
                        adid = (String) adInfo.getClass().getMethod(StringDecoder.decrypt("", "")).invoke(adInfo);
                        SdkLogger.log(LogLevel.INFO, TAG, StringDecoder.decrypt("", "") + adid);
                    }
                } catch (Exception e) {
                    SdkLogger.log(LogLevel.INFO, TAG, StringDecoder.decrypt("", "") + e.getMessage());
                }
            }
            // 如果还没有获取到，则使用通用方式获取广告ID
            if (StringUtil.isBlank(adid)) {
                try {
                    Class<?> adInfoClass = Class.forName(StringDecoder.decrypt("", ""));
                    Object adInfo = adInfoClass.getMethod(StringDecoder.decrypt("", ""), Context.class).invoke(null, context);
                    if (adInfo != null) {
                        adid = (String) adInfo.getClass().getMethod(StringDecoder.decrypt("", "")).invoke(adInfo);
                        SdkLogger.log(LogLevel.INFO, TAG, StringDecoder.decrypt("", "") + adid);
                    }
                } catch (Exception e) {
                    SdkLogger.log(LogLevel.INFO, TAG, StringDecoder.decrypt("", "") + e.getMessage());
                }
            }

            // Only a non-blank id that differs from a decoded sentinel is accepted and persisted,
            // so a later failed lookup can still fall back to it.
            if (!StringUtil.isBlank(adid) && !adid.equals(StringDecoder.decrypt("", ""))) {
                advertisingId = adid;
                SPUtil.putString(context, advertisingIdKey, adid);
            } else {
                // 如果没有拿到有效的广告ID，则从本地获取
                String existing = SPUtil.getString(context, advertisingIdKey, "");
                if (!StringUtil.isBlank(existing)) {
                    advertisingId = existing;
                }
            }
        } catch (Exception e) {
            SdkLogger.log(LogLevel.ERROR, TAG, StringDecoder.decrypt("", "") + e.getMessage());
        } finally {
            // Cleared whether the lookup succeeded or threw, so loadAdvertisingIdAsync can start
            // another lookup afterwards.
            loadingAdvertisingId = false;
        }
    }

    /**
     * 异步加载广告ID（避免阻塞主线程）
     */
    public void loadAdvertisingIdAsync(Context context) {
        // The flag is raised before the task is submitted, so a second call made while a lookup is
        // pending returns here.
        if (loadingAdvertisingId || context == null) {
            return;
        }
        loadingAdvertisingId = true;
        ThreadHelper.execute(() -> loadAdvertisingId(context));
    }

    /**
     * 获取屏幕信息：分辨率、刘海屏安全内边距和 User Agent
     * 采用分层策略：先按厂商检测，失败时降级到通用方案
     */
    public final void loadScreenInfo(Activity activity) {
        // 获取屏幕分辨率（始终执行）
        try {
            // getMetrics reports the area available to the app, while isTallScreen uses
            // getRealMetrics for the full display, so the two sizes can differ on devices with a
            // navigation bar.
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Width and height are joined by a decoded separator, for example 1080, separator,
            // 2340 on a portrait screen.
            screenResolution = dm.widthPixels + StringDecoder.decrypt("", "") + dm.heightPixels;
        } catch (Exception e) {
            SdkLogger.log(LogLevel.ERROR, TAG, ExceptionTextBuilder.appendMessage(e, new StringBuilder().append(StringDecoder.decrypt("", ""))));
            screenResolution = "";
        }

        // 检测刘海屏和安全内边距（始终执行）
        try {
            // 使用分层策略检测刘海屏
            if (detectNotchByManufacturer(activity)) {
                // 特定厂商适配成功
                SdkLogger.log(LogLevel.INFO, TAG, StringDecoder.decrypt("", "") + notchSafeInsetTop + StringDecoder.decrypt("", "") + notchSafeInsetBottom);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && detectNotchByDisplayCutout(activity)) {
                // 使用 DisplayCutout API 检测成功
                SdkLogger.log(LogLevel.INFO, TAG, StringDecoder.decrypt("", "") + notchSafeInsetTop + StringDecoder.decrypt("", "") + notchSafeInsetBottom);
            } else if(hasNotch = isTallScreen(activity)) {
                // 其他设备：按屏幕高宽比检查
                notchSafeInsetTop = getStatusBarHeight(activity);
                // Reached when the real height-to-width ratio is above 2; hasNotch was set true by
                // the assignment in the condition, and the top inset is approximated by the
                // status-bar height.
                notchSafeInsetBottom = 0;
                SdkLogger.log(LogLevel.INFO, TAG, StringDecoder.decrypt("", "") + notchSafeInsetTop);
            } else {
                // 未检测到刘海屏
                notchSafeInsetTop = 0;
                // hasNotch was already set false by the same condition, so only the insets need
                // resetting here.
                notchSafeInsetBottom = 0;
            }
        } catch (Exception e) {
            SdkLogger.log(LogLevel.ERROR, TAG, ExceptionTextBuilder.appendMessage(e, new StringBuilder().append(StringDecoder.decrypt("", ""))));
            // Any exception during detection resets all three notch fields, so no partial state
            // from a strategy remains.
            hasNotch = false;
            notchSafeInsetTop = 0;
            notchSafeInsetBottom = 0;
        }

        // 构建 User Agent（应用名含非安全字符时进行 URL 编码）
        String USER_AGENT_FORMAT = StringDecoder.decrypt("", "");
        // Stays empty when appName is null, which leaves the name slot of the user agent empty.
        String safeName = "";
        // The scan starts only for a non-empty name and stops at the first character that needs
        // escaping.
        boolean asciiOnly = this.appName != null && !this.appName.isEmpty();
        if (asciiOnly) {
            for (char c : this.appName.toCharArray()) {
                // 控制符直接视为非ASCII
                if (c <= 0x001F || c == 0x007F || c == '\t') {
                    asciiOnly = false;
                    break;
                }
                // 字母、数字或允许的安全字符不转义
                boolean allowed = Character.isLetterOrDigit(c) || StringDecoder.decrypt("", "").indexOf(c) >= 0;
                // 非ASCII(>0x007F) 或 不在允许安全字符集合中的字符 => 需要转义
                if (!allowed || c > 0x007F) {
                    // A name made only of ASCII letters and digits is kept as is, but a name
                    // containing é is encoded because isLetterOrDigit accepts it while its code
                    // point is above 0x7F.
                    asciiOnly = false;
                    break;
                }
            }
        }
        if (asciiOnly) {
            safeName = this.appName;
        } else if (this.appName != null) {
            try {
                // URLEncoder is given a decoded charset name.
                safeName = URLEncoder.encode(this.appName, StringDecoder.decrypt("", ""));
            } catch (UnsupportedEncodingException e) {
                SdkLogger.log(LogLevel.ERROR, StringUtil.TAG, StringDecoder.decrypt("", "") + e.getMessage());
                // If that charset is unsupported, the raw name is used unchanged.
                safeName = this.appName;
            }
        }

        // The decoded format takes six arguments in this order; any field that failed to load
        // earlier is passed as an empty string or null.
        userAgent = String.format(USER_AGENT_FORMAT, this.packageName, this.appVersion, safeName,
                this.deviceModel, this.osVersion, this.screenResolution);
    }

    /**
     * Compares the real height-to-width ratio in the current orientation: 1080 by 2340 gives about
     * 2.17 and counts as tall, 1080 by 1920 gives about 1.78, and landscape gives a ratio below 1.
     */
    public static boolean isTallScreen(Activity activity) {
        try {
            // 直接获取真实屏幕尺寸
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

            int screenHeight = metrics.heightPixels;
            int screenWidth = metrics.widthPixels;

            return (float) screenHeight / screenWidth > 2.0f;
        } catch (Exception e) {
            SdkLogger.log(LogLevel.WARN, TAG, ExceptionTextBuilder.appendMessage(e, new StringBuilder().append(StringDecoder.decrypt("", ""))));
            return false;
        }
    }

    /**
     * 获取状态栏高度
     * @param activity 当前 Activity
     * @return 状态栏高度（像素）
     */
    public static int getStatusBarHeight(Activity activity) {
        // Looks up a dimension resource by decoded name, type and package; an id of 0 means it was
        // not found and falls through to the default.
        try {
            Resources resources = activity.getResources();
            int resourceId = resources.getIdentifier(StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            SdkLogger.log(LogLevel.WARN, TAG, ExceptionTextBuilder.appendMessage(e, new StringBuilder().append(StringDecoder.decrypt("", ""))));
        }

        // 默认值
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The default is 24 dp converted to pixels, for example 24 times a density of 2.75 gives
        // 66.
        return (int) (24 * dm.density);
    }

    /**
     * 通过 DisplayCutout API 检测刘海屏
     * @param activity 当前 Activity
     * @return true 如果检测到刘海屏
     */
    public final boolean detectNotchByDisplayCutout(Activity activity) {
        // Called only on API 28 and above, from loadScreenInfo; each failing path zeroes the notch
        // fields so values from an earlier strategy do not remain.
        try {
            Window window = activity.getWindow();
            if (window == null) {
                hasNotch = false;
                notchSafeInsetTop = 0;
                notchSafeInsetBottom = 0;
                return false;
            }

            View decorView = window.getDecorView();
            // getRootWindowInsets returns null while the view is not attached, in which case this
            // check reports no notch and the aspect-ratio check runs instead.
            WindowInsets rootInsets = decorView.getRootWindowInsets();

            if (rootInsets != null) {
                DisplayCutout cutout = rootInsets.getDisplayCutout();
                // A null cutout means the window has no cutout area, so the code falls through to
                // the reset below.
                if (cutout != null) {
                    // 检测刘海
                    hasNotch = true;

                    // 获取安全内边距
                    notchSafeInsetTop = cutout.getSafeInsetTop();
                    notchSafeInsetBottom = cutout.getSafeInsetBottom();

                    return true;
                }
            }

            // 如果无法通过 DisplayCutout 检测，标记为未检测到刘海
            hasNotch = false;
            notchSafeInsetTop = 0;
            notchSafeInsetBottom = 0;
        } catch (Exception e) {
            SdkLogger.log(LogLevel.ERROR, TAG, ExceptionTextBuilder.appendMessage(e, new StringBuilder().append(StringDecoder.decrypt("", ""))));
            hasNotch = false;
            notchSafeInsetTop = 0;
            notchSafeInsetBottom = 0;
        }
        return false;
    }

    /**
     * 根据厂商信息精确检测刘海屏
     * @param activity 当前 Activity
     * @return 是否检测到刘海屏
     */
    public final boolean detectNotchByManufacturer(Activity activity) {
        // Branches are checked in order and the first substring match decides: its result is
        // returned even when false, so later strategies are not tried, and an unmatched
        // manufacturer returns false.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        try {
            if (manufacturer.contains(StringDecoder.decrypt("", ""))) {
                return detectNotchByReflection(activity);
            }
            if (manufacturer.contains(StringDecoder.decrypt("", ""))) {
                return detectNotchByResource(activity);
            }
            if (manufacturer.contains(StringDecoder.decrypt("", ""))) {
                return detectNotchByModelList(activity);
            }
            if (manufacturer.contains(StringDecoder.decrypt("", ""))) {
                return detectNotchByModelFlags(activity);
            }
            if (manufacturer.contains(StringDecoder.decrypt("", ""))) {
                return detectNotchByModelRange(activity);
            }
            if (manufacturer.contains(StringDecoder.decrypt("", ""))) {
                return detectNotchByModelSet(activity);
            }
        } catch (Exception e) {
            SdkLogger.log(LogLevel.WARN, TAG, ExceptionTextBuilder.appendMessage(e, new StringBuilder().append(StringDecoder.decrypt("", ""))));
        }
        return false;
    }

    /**
     * 设备刘海屏检测（优先反射，失败降级到型号检测）
     */
    public final boolean detectNotchByReflection(Activity activity) {
        // Loads a decoded class through the activity's class loader and calls a no-argument
        // method; the Class object passed as receiver is ignored for a static method.
        try {
            ClassLoader loader = activity.getClassLoader();
            Class<?> notchUtilClass = loader.loadClass(StringDecoder.decrypt("", ""));
            Method checkMethod = notchUtilClass.getMethod(StringDecoder.decrypt("", ""));
            boolean hasNotch = (boolean) checkMethod.invoke(notchUtilClass);

            if (hasNotch) {
                this.hasNotch = true;
                try {
                    Method sizeMethod = notchUtilClass.getMethod(StringDecoder.decrypt("", ""));
                    // The second element of the returned array is used as the top inset; a null or
                    // shorter array falls back to the status-bar height below.
                    int[] notchSize = (int[]) sizeMethod.invoke(notchUtilClass);
                    if (notchSize != null && notchSize.length >= 2) {
                        notchSafeInsetTop = notchSize[1];
                        notchSafeInsetBottom = 0;
                        return true;
                    }
                } catch (Exception e) {
                    SdkLogger.log(LogLevel.WARN, TAG, StringDecoder.decrypt("", "") + e.getMessage());
                }

                notchSafeInsetTop = getStatusBarHeight(activity);
                notchSafeInsetBottom = 0;
                return true;
            }
        } catch (Exception e) {
            SdkLogger.log(LogLevel.WARN, TAG, ExceptionTextBuilder.appendMessage(e, new StringBuilder().append(StringDecoder.decrypt("", ""))));
            // The model-name check runs only when the reflective call throws; a call that succeeds
            // and returns false skips it and the method returns false.
            String model = Build.MODEL.toLowerCase();
            if (model.contains(StringDecoder.decrypt("", "")) || model.contains(StringDecoder.decrypt("", "")) || model.contains(StringDecoder.decrypt("", "")) ||
                    model.contains(StringDecoder.decrypt("", "")) || model.contains(StringDecoder.decrypt("", ""))) {
                this.hasNotch = true;
                notchSafeInsetTop = getStatusBarHeight(activity);
                notchSafeInsetBottom = 0;
                return true;
            }
        }
        return false;
    }

    /**
     * 设备刘海检测（优先系统特性与资源，失败降级到型号检测）
     */
    public final boolean detectNotchByResource(Activity activity) {
        try {
            // The constant is compared on the left, so a null from reflectStringCall counts as no
            // match and the model check below runs.
            String featureValue = reflectStringCall(StringDecoder.decrypt("", ""));
            if (StringDecoder.decrypt("", "").equals(featureValue)) {
                this.hasNotch = true;
                // A dedicated dimension resource is preferred when it exists; otherwise the
                // status-bar height is used.
                int identifier = activity.getResources().getIdentifier(StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
                if (identifier > 0) {
                    notchSafeInsetTop = activity.getResources().getDimensionPixelSize(identifier);
                } else {
                    notchSafeInsetTop = getStatusBarHeight(activity);
                }
                notchSafeInsetBottom = 0;
                return true;
            }

            String model = Build.MODEL.toLowerCase();
            if (model.contains(StringDecoder.decrypt("", "")) || model.contains(StringDecoder.decrypt("", "")) || model.contains(StringDecoder.decrypt("", "")) || model.contains(StringDecoder.decrypt("", "")) || model.contains(StringDecoder.decrypt("", "")) || model.contains(StringDecoder.decrypt("", ""))) {
                this.hasNotch = true;
                notchSafeInsetTop = getStatusBarHeight(activity);
                notchSafeInsetBottom = 0;
                return true;
            }
        } catch (Exception e) {
            SdkLogger.log(LogLevel.WARN, TAG, ExceptionTextBuilder.appendMessage(e, new StringBuilder().append(StringDecoder.decrypt("", ""))));
        }
        return false;
    }


    /**
     * 设备刘海检测（使用型号白名单）
     */
    public final boolean detectNotchByModelList(Activity activity) {
        try {
            // Matches substrings in the lowercased Build.MODEL; any match marks a notch with the
            // status-bar height as the top inset, and no match returns false without changing the
            // fields.
            String model = Build.MODEL.toLowerCase();
            if (model.contains(StringDecoder.decrypt("", "")) || model.contains(StringDecoder.decrypt("", "")) ||
                  model.contains(StringDecoder.decrypt("", "")) || model.contains(StringDecoder.decrypt("", "")) || model.contains(StringDecoder.decrypt("", "")) ||
                  model.contains(StringDecoder.decrypt("", ""))) {
                this.hasNotch = true;
                notchSafeInsetTop = getStatusBarHeight(activity);
                notchSafeInsetBottom = 0;
                return true;
            }
        } catch (Exception e) {
            SdkLogger.log(LogLevel.WARN, TAG, ExceptionTextBuilder.appendMessage(e, new StringBuilder().append(StringDecoder.decrypt("", ""))));
        }
        return false;
    }

    /**
     * 设备刘海检测（使用型号标识判断）
     */
    public final boolean detectNotchByModelFlags(Activity activity) {
        try {
            // Same substring approach as the other model checks, but with its own decoded list of
            // identifiers.
            String model = Build.MODEL.toLowerCase();
            if (model.contains(StringDecoder.decrypt("", "")) || model.contains(StringDecoder.decrypt("", "")) ||
                    model.contains(StringDecoder.decrypt("", "")) || model.contains(StringDecoder.decrypt("", "")) || model.contains(StringDecoder.decrypt("", ""))) {
                this.hasNotch = true;
                notchSafeInsetTop = getStatusBarHeight(activity);
                notchSafeInsetBottom = 0;
                return true;
            }
        } catch (Exception e) {
            SdkLogger.log(LogLevel.WARN, TAG, ExceptionTextBuilder.appendMessage(e, new StringBuilder().append(StringDecoder.decrypt("", ""))));
        }
        return false;
    }

    /**
     * 设备刘海检测（使用型号范围判断）
     */
    public final boolean detectNotchByModelRange(Activity activity) {
        try {
            // Only the decoded list differs from the neighbouring model checks; the insets are
            // derived in the same way.
            String model = Build.MODEL.toLowerCase();
            if (model.contains(StringDecoder.decrypt("", "")) || model.contains(StringDecoder.decrypt("", "")) || model.contains(StringDecoder.decrypt("", "")) ||
                    model.contains(StringDecoder.decrypt("", "")) || model.contains(StringDecoder.decrypt("", ""))) {
                this.hasNotch = true;
                notchSafeInsetTop = getStatusBarHeight(activity);
                notchSafeInsetBottom = 0;
                return true;
            }
        } catch (Exception e) {
            SdkLogger.log(LogLevel.WARN, TAG, ExceptionTextBuilder.appendMessage(e, new StringBuilder().append(StringDecoder.decrypt("", ""))));
        }
        return false;
    }

    /**
     * 设备刘海检测（使用型号白名单）
     */
    public final boolean detectNotchByModelSet(Activity activity) {
        try {
            // A match sets hasNotch and the insets exactly as the other model-list checks do.
            String model = Build.MODEL.toLowerCase();
            if (model.contains(StringDecoder.decrypt("", "")) || model.contains(StringDecoder.decrypt("", "")) || model.contains(StringDecoder.decrypt("", "")) ||
                    model.contains(StringDecoder.decrypt("", "")) || model.contains(StringDecoder.decrypt("", "")) || model.contains(StringDecoder.decrypt("", ""))) {
                this.hasNotch = true;
                notchSafeInsetTop = getStatusBarHeight(activity);
                notchSafeInsetBottom = 0;
                return true;
            }
        } catch (Exception e) {
            SdkLogger.log(LogLevel.WARN, TAG, ExceptionTextBuilder.appendMessage(e, new StringBuilder().append(StringDecoder.decrypt("", ""))));
        }
        return false;
    }


    /**
     * 反射调用静态方法并返回其字符串结果，失败时返回 null
     */
    public static String reflectStringCall(String methodName) {
        try {
            // Calls a static method that takes one String, named by decoded class and method
            // names; any failure, including a non-String result, is logged and gives null.
            Class<?> clazz = Class.forName(StringDecoder.decrypt("", ""));
            Method m = clazz.getMethod(StringDecoder.decrypt("", ""), String.class);
            Object r = m.invoke(null, methodName);
            return (String) r;
        } catch (Exception e) {
            SdkLogger.log(LogLevel.WARN, TAG, ExceptionTextBuilder.appendMessage(e, new StringBuilder().append(StringDecoder.decrypt("", ""))));
            return null;
        }
    }

    // ==================== Getters ====================
    // 刘海屏尺寸获取方法
    /** 获取刘海屏顶部安全内边距（像素） */
    public int getNotchSafeInsetTop() {
        // Returns the value from the last loadScreenInfo run, and 0 before init has run.
        return notchSafeInsetTop;
    }

    /** 获取刘海屏底部安全内边距（像素） */
    public int getNotchSafeInsetBottom() {
        return notchSafeInsetBottom;
    }

    public String getAppsflyerId() {
        // Set at the start of init, outside the try block, so it is read even when the later
        // device steps fail.
        return appsflyerId;
    }

    public String getDeviceId() {
        // Null before init, or when init returned early for a null activity.
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppName() {
        return appName;
    }

    public String getDeviceLanguage() {
        return deviceLanguage;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * 获取SHA1签名指纹
     *
     * @return SHA1指纹，未获取到时返回空字符串
     */
    public String getSha1Fingerprint() {
        // Hides the difference between "no signature found" (null) and "lookup failed" (empty
        // string).
        return sha1Fingerprint != null ? sha1Fingerprint : "";
    }

    public String getScreenResolution() {
        return screenResolution;
    }

    /**
     * 获取运营商名称
     */
    public String getNetworkOperator() {
        // May hold the decoded default when the telephony service was missing or threw.
        return networkOperator;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    /**
     * 检测到刘海屏
     *
     * @return true 如果设备有刘海屏
     */
    public boolean hasNotch() {
        // False before init and after any detection path that found no notch.
        return hasNotch;
    }
}
