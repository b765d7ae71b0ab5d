/*
 * Runs a Cocos2d-x game screen and bridges it to the HFSdk singleton. On start it holds the splash
 * screen until the renderer reports ready, sets up the window, and clears stale Cocos caches when
 * the installed version code is higher than the stored one. After the first window focus,
 * saveVersionCode stores the installed code, so that cleanup does not repeat on later launches.
 * Game requests such as login, pay and report arrive as delimited strings, are split and passed to
 * HFSdk. Results come back through callback objects built once in initSdkCallback, and each is
 * sent to Lua on the GL thread through sdkCallLuaFunc.
 */
package com.tormevik.android;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.core.content.pm.PackageInfoCompat;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.splashscreen.SplashScreenViewProvider;
import androidx.core.view.WindowCompat;

import com.game.core.GameActivity;
import com.game.core.GameHelper;
import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.data.DeepLinkData;
import com.norvovex.sdk.data.OrderInfo;
import com.norvovex.sdk.data.RoleInfo;
import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.utils.SPUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxRenderer;

public class MainActivity extends GameActivity {

    /**
     * Log tag for this class; logWithSdk also writes game-side log lines under it.
     */
    public static final String TAG = StringFog.decrypt("", "");

    /**
     * Counts failed SDK initialisations. Because it is static, the count survives activity
     * recreation within the process, and the init error callback retries only while it is below 3.
     */
    private static int initTimes = 0;
    /**
     * Main-thread handler used to defer saveVersionCode; onDestroy removes every pending callback
     * and message on it.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set in onCreate and cleared on the first focus gain, so saveVersionCode is posted once per
     * onCreate.
     */
    private boolean onCreateFlag;
    /**
     * Makes sure initSdkCallback runs only once; retries from the init error callback re-register
     * the same callback objects.
     */
    private boolean firstSdkInit = true;

    /**
     * resetGameReady runs before the splash screen is installed, so the keep-on-screen condition
     * waits for this launch's renderer. installSplashScreen must also precede super.onCreate for
     * the androidx splash library to take effect.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 重置游戏就绪状态
        Cocos2dxRenderer.resetGameReady();

        // 启用开屏功能
        SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
        // 游戏就绪前保持开屏页面
        splashScreen.setKeepOnScreenCondition(() -> !Cocos2dxRenderer.isGameReady());
        // 启动页面退出时直接移除
        splashScreen.setOnExitAnimationListener(SplashScreenViewProvider::remove);
        // 如果不是根Activity且Intent匹配指定的类别和动作，直接结束当前页面
        if (!isTaskRoot()) {
            // An intent counts only when its category and action both match the two constants. Any
            // other launch that is not the task root carries on with normal setup.
            Intent intent = getIntent();
            String action = intent.getAction();
            boolean isMainAction = intent.hasCategory(StringFog.decrypt("", ""))
                    && StringFog.decrypt("", "").equals(action);
            if (isMainAction) {
                Log.d(TAG, StringFog.decrypt("", ""));
                // Activity requires super.onCreate to be called even when the activity finishes at
                // once, or it throws; returning here skips cache cleanup, window setup and SDK
                // work for the duplicate instance.
                super.onCreate(savedInstanceState);
                finish();
                return;
            }
        }

        // 销毁buildnumber不一致时Cocos缓存
        this.cleanCocosCache();

        super.onCreate(savedInstanceState);

        Window window = this.getWindow();

        // Android 11 取消 Window顶部的系统窗口留空
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // With decor fitting off, content is laid out behind the status and navigation bars on
            // API 30 and above.
            WindowCompat.setDecorFitsSystemWindows(window, false);
        }

        // Android 9开始的摄像头区域显示适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // SHORT_EDGES lets the window extend into a display cutout on the short screen edges,
            // in both orientations.
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
        }

        // app 运行保持屏幕不能休眠
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 隐藏底部虚拟按键
        this.hideVirtualButton();

        // 注册低内存回调
        regLowMemCallback();

        // 标记首次获得焦点时保存版本号
        onCreateFlag = true;

        // 初始化SDK用户同意
        HFSdk.getInstance().initConsent(new com.norvovex.sdk.HFSdkCallbacks.ConsentCallback() {
            @Override
            public void onSuccess(Integer status) {
                // Consent success and consent error both use code 0; Lua tells them apart only by
                // the payload, which is the status number for success and a fixed string for
                // error.
                sdkCallLuaFunc(StringFog.decrypt("", ""), 0, status.toString());
            }

            @Override
            public void onError(com.norvovex.sdk.exception.SdkException error) {
                sdkCallLuaFunc(StringFog.decrypt("", ""), 0, StringFog.decrypt("", ""));
            }
        });

        // 针对SDK 33以上系统使用OnBackInvokedCallback
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and above, back gestures arrive here and are forwarded to Lua instead of
            // closing the activity; dispatchKeyEvent covers older versions with the same message.
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    sdkCallLuaFunc(StringFog.decrypt("", ""), 0, StringFog.decrypt("", ""));
                }
            });
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newest intent before
        // the SDK inspects it.
        setIntent(intent);
        HFSdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HFSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Locks on the same object as regLowMemCallback, so registration and unregistration cannot
        // interleave.
        synchronized (mTrimMemoryCallback) {
            this.unregisterComponentCallbacks(mTrimMemoryCallback);
        }
        // 移除所有待执行的消息
        mHandler.removeCallbacksAndMessages(null);

        // 清空回调
        initCallback = null;
        // Dropping the callbacks releases anonymous inner objects that hold a reference to this
        // activity.
        loginCallBack = null;
        payCallback = null;
        payitemsCallback = null;
        deepLinkListener = null;
        user = null;

        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 针对SDK 33以下的拦截手机虚拟返回按键执行
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            // Only the first key-down without repeats is forwarded and consumed, so holding the
            // key sends one message; other back events fall through to super.
            sdkCallLuaFunc(StringFog.decrypt("", ""), 0, StringFog.decrypt("", ""));
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void cleanCocosCache() {

        // Example: stored code 120 and installed 125 give 125 > 120, so the flag key for 125 is
        // checked. A fresh install has stored code 0, so cleanup also runs on its first launch. If
        // the installed code cannot be read it is 0, and no cleanup runs.
        int currCode = getCurrentVersionCode();
        int versionCode = getVersionCode();

        // 获取到的BuildNum大于当前标记的buildNum，需要判断是否当次buildNum的缓存销毁时间戳已标记
        if (currCode > versionCode) {

            // The marker key includes the version code, so each version gets its own marker. It is
            // written in the finally block even if deletion throws, so a version is never cleaned
            // twice, even when an earlier cleanup failed.
            final String spFlagKey = (StringFog.decrypt("", "") + currCode);

            String spExt = SPUtil.getString(this, spFlagKey, "");

            if (TextUtils.isEmpty(spExt)) {

                // 删除Cocos缓存的键值
                deleteCocosCacheKeys(new String[]{
                        StringFog.decrypt("", ""),
                        StringFog.decrypt("", ""),
                        StringFog.decrypt("", ""),
                        StringFog.decrypt("", ""),
                        StringFog.decrypt("", ""),
                        StringFog.decrypt("", ""),
                        StringFog.decrypt("", ""),
                        StringFog.decrypt("", ""),
                        StringFog.decrypt("", ""),
                        StringFog.decrypt("", ""),
                        StringFog.decrypt("", ""),
                        StringFog.decrypt("", ""),
                        StringFog.decrypt("", ""),
                        StringFog.decrypt("", ""),
                        StringFog.decrypt("", ""),
                        StringFog.decrypt("", ""),
                        StringFog.decrypt("", ""),
                        StringFog.decrypt("", ""),
                        StringFog.decrypt("", ""),
                        StringFog.decrypt("", ""),
                        StringFog.decrypt("", ""),
                        StringFog.decrypt("", ""),
                        StringFog.decrypt("", ""),
                        StringFog.decrypt("", ""),
                        StringFog.decrypt("", ""),
                        StringFog.decrypt("", ""),
                        StringFog.decrypt("", "")
                });

                // 在子线程中删除Cocos缓存目录
                String fileDir = this.getFilesDir().getAbsolutePath();
                // Directory deletion runs on a named background thread so onCreate is not blocked.
                // The preference keys above are removed in memory right away by apply.
                new Thread(() -> {
                    // 删除应用文件目录下的缓存目录以及其子目录和文件
                    try {
                        String [] deleteDirs = {
                                StringFog.decrypt("", ""),
                                StringFog.decrypt("", ""),
                                StringFog.decrypt("", ""),
                                StringFog.decrypt("", ""),
                                StringFog.decrypt("", ""),
                                StringFog.decrypt("", ""),
                                StringFog.decrypt("", ""),
                                StringFog.decrypt("", ""),
                                StringFog.decrypt("", ""),
                                StringFog.decrypt("", ""),
                                StringFog.decrypt("", ""),
                                StringFog.decrypt("", ""),
                                StringFog.decrypt("", ""),
                                StringFog.decrypt("", ""),
                                StringFog.decrypt("", ""),
                                StringFog.decrypt("", "")
                        };
                        for (String deleteDir : deleteDirs) {
                            // Each name is resolved under getFilesDir(); a missing path simply
                            // fails its delete() and is ignored.
                            deleteDir(new File(fileDir + File.separator + deleteDir));
                        }
                    } catch (Exception e) {
                        Log.e(MainActivity.TAG, StringFog.decrypt("", "") + e.getMessage());
                    } finally {
                        // 设置当前游戏versionCode的缓存清理时间戳
                        SPUtil.putString(MainActivity.this, spFlagKey, "" + System.currentTimeMillis());
                    }
                }, StringFog.decrypt("", "")).start();
            }
        }
    }

    /**
     * Depth-first: children are removed before their parent because File.delete() fails on a
     * non-empty directory. The result reflects only the top-level delete; child results are
     * ignored, and a null argument returns true.
     */
    private boolean deleteDir(File dir) {
        if (dir == null) {
            return true;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // 递归删除目录中的子目录和文件
            if (children != null) {
                for (String child : children) {
                    deleteDir(new File(dir, child));
                }
            }
        }
        // 删除当前目录
        return dir.delete();
    }

    private void deleteCocosCacheKeys(String[] deleteKeys) {
        // All keys are removed through one editor from a private preferences file; apply() updates
        // memory at once and writes to disk asynchronously.
        SharedPreferences prefs = this.getSharedPreferences(StringFog.decrypt("", ""), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (String deleteKey : deleteKeys) {
            editor.remove(deleteKey);
        }
        editor.apply();
    }

    private void saveVersionCode() {
        // 获取当前版本号
        String key = StringFog.decrypt("", "");
        // Writes only when the stored and installed codes differ, so most launches skip the write.
        // It runs after first focus, so cleanCocosCache has already compared the old value.
        int spBuildNum = getVersionCode();
        int appBuildNum = getCurrentVersionCode();

        if (spBuildNum != appBuildNum) {
            SPUtil.putInt(this, key, appBuildNum);
        }
    }

    private int getVersionCode() {
        // The int entry is preferred. A value of 0 or less falls back to a string entry parsed as
        // an int, where empty means 0; for example, a missing int with a string "118" gives 118. A
        // non-numeric string makes parseInt throw.
        int currBuildNum = SPUtil.getInt(this, StringFog.decrypt("", ""), 0);

        if (currBuildNum > 0) {
            return currBuildNum;
        }

        String savedCode = SPUtil.getString(this, StringFog.decrypt("", ""), StringFog.decrypt("", ""));
        return TextUtils.isEmpty(savedCode) ? 0 : Integer.parseInt(savedCode);
    }

    private int getCurrentVersionCode() {
        int appBuildNum = 0;

        try {
            // The long version code is cast to int, keeping its low 32 bits. On failure the error
            // is logged and 0 is returned.
            appBuildNum = (int) PackageInfoCompat.getLongVersionCode(this.getPackageManager().getPackageInfo(getPackageName(), 0));
        } catch (Exception e) {
            Log.e(MainActivity.TAG, StringFog.decrypt("", "") + e.getMessage());
        }

        return appBuildNum;
    }

    /**
     * Serves as both the memory callback and the lock used when registering and unregistering it.
     */
    public final ComponentCallbacks2 mTrimMemoryCallback = new ComponentCallbacks2() {

        @Override
        public void onTrimMemory(int level) {
            Log.w(StringFog.decrypt("", ""), StringFog.decrypt("", "") + level);

            // 仅在应用运行中内存紧张时通知游戏
            if (level < TRIM_MEMORY_UI_HIDDEN) {
                // Only levels below TRIM_MEMORY_UI_HIDDEN reach the game, which are the
                // RUNNING_MODERATE, RUNNING_LOW and RUNNING_CRITICAL levels while the app is in
                // the foreground; background levels are only logged.
                MainActivity.this.trimMemoryRunningLow(level);
            }
        }

        @Override
        public void onConfigurationChanged(Configuration configuration) {
        }

        @Override
        public void onLowMemory() {
            Log.w(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
        }
    };

    private void regLowMemCallback() {
        // 注册与反注册成对出现
        synchronized (mTrimMemoryCallback) {
            this.registerComponentCallbacks(mTrimMemoryCallback);
        }
    }

    @Override
    protected void hideVirtualButton() {
        // mFrameLayout 未创建时跳过
        if (mFrameLayout == null) {
            return;
        }
        super.hideVirtualButton();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && onCreateFlag) {
            onCreateFlag = false;
            // Posting defers the version save until the current focus dispatch has finished.
            mHandler.post(this::saveVersionCode);
        }
    }

    /**
     * SDK callbacks may arrive on any thread, so each message is queued onto the GL thread.
     * Exceptions thrown by the Lua call are logged there instead of escaping the runnable. msgCode
     * meaning differs per message type.
     */
    private void sdkCallLuaFunc(String sdkMsgType, int msgCode, String msgData) {
        runOnGLThread(() -> {
            try {
                GameHelper.callLuaFunction(sdkMsgType, msgCode, msgData);
            } catch (Exception e) {
                Log.e(MainActivity.TAG, StringFog.decrypt("", "") + sdkMsgType, e);
            }
        });
    }


    // -----------sdk related ----------------------------
    // 保存用户信息

    private UserInfo user;
    // 商品信息
    private String payItemsStr;

    // 初始化回调
    private HFSdkCallbacks.InitCallback initCallback;
    // 登录回调
    private HFSdkCallbacks.LoginCallback loginCallBack;
    // 查询所有商品回调
    private HFSdkCallbacks.SkusPriceCallback payitemsCallback;
    // 支付回调
    private HFSdkCallbacks.PayCallback payCallback;
    // dplink回调
    private HFSdkCallbacks.DeepLinkListener deepLinkListener;

    private void initSdkCallback() {
        /// 初始化回调
        initCallback = new HFSdkCallbacks.InitCallback() {
            @Override
            public void onSuccess(String token) {
                // The token is not forwarded; Lua receives only a fixed success payload.
                sdkCallLuaFunc(StringFog.decrypt("", ""), 0, StringFog.decrypt("", ""));
            }

            @Override
            public void onError(com.norvovex.sdk.exception.SdkException error) {
                // Example: the first failure makes the count 1 and the second makes it 2, and both
                // call initWithSdk again. The third makes it 3 and reports code 1 with the error
                // message.
                MainActivity.initTimes++;
                if (MainActivity.initTimes < 3) {
                    initWithSdk();
                } else {
                    sdkCallLuaFunc(StringFog.decrypt("", ""), 1, error.getMessage());
                }
            }
        };

        // 登录回调
        loginCallBack = new HFSdkCallbacks.LoginCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                String userId = userInfo.getUserId();
                String token = userInfo.getToken();
                String tokenExpire = userInfo.getTokenExpire();

                // The result joins userId, token, expiry, channel and app id with separator
                // constants, in that order.
                String loginResult = userId + StringFog.decrypt("", "") + token + StringFog.decrypt("", "") + tokenExpire + StringFog.decrypt("", "") + getChannel() + StringFog.decrypt("", "") + HFSdk.getInstance().getSdkConfig().getAppId() + StringFog.decrypt("", "");

                // After loginWithSdk clears user, success is reported with code 1. A different
                // user id is reported with code 2, and the same user again sends no login message.
                if (user == null) {
                    user = userInfo;
                    sdkCallLuaFunc(StringFog.decrypt("", ""), 1, loginResult);
                } else if (!user.getUserId().equals(userInfo.getUserId())) {
                    user = userInfo;
                    sdkCallLuaFunc(StringFog.decrypt("", ""), 2, loginResult);
                }

                // Prices that arrived before login are sent again so Lua gets them once the user
                // is known.
                if (payItemsStr != null && !payItemsStr.isEmpty()) {
                    sdkCallLuaFunc(StringFog.decrypt("", ""), 0, payItemsStr);
                }
            }

            @Override
            public void onError(com.norvovex.sdk.exception.SdkException error) {
                sdkCallLuaFunc(StringFog.decrypt("", ""), 0, StringFog.decrypt("", ""));
            }
        };

        // 查询所有商品回调
        payitemsCallback = new HFSdkCallbacks.SkusPriceCallback() {
            @Override
            public void onSuccess(Map<String, String> localizedPrices) {
                // 检查 localizedPrices 是否为 null 或空
                if (localizedPrices == null || localizedPrices.isEmpty()) {
                    // 处理返回空或 null 的情况
                    sdkCallLuaFunc(StringFog.decrypt("", ""), 0, "");
                    // Null or empty prices send an empty payload and leave the cached payItemsStr
                    // unchanged.
                    return;
                }

                StringBuilder formattedPayments = new StringBuilder();

                // 遍历 Map 并格式化
                for (Map.Entry<String, String> entry : localizedPrices.entrySet()) {
                    if (formattedPayments.length() > 0) {
                        formattedPayments.append(StringFog.decrypt("", ""));
                    }
                    // Each entry becomes key, separator, price, with regex matches removed from
                    // the price and the result trimmed. Entries are joined by another separator in
                    // the map's own iteration order.
                    formattedPayments.append(entry.getKey()).append(StringFog.decrypt("", "")).append(entry.getValue().replaceAll(StringFog.decrypt("", ""), "").trim());
                }

                // Cached so a later login success can resend the list.
                payItemsStr = formattedPayments.toString();

                sdkCallLuaFunc(StringFog.decrypt("", ""), 0, payItemsStr);
            }

            @Override
            public void onError(com.norvovex.sdk.exception.SdkException error) {
                // 处理错误
                sdkCallLuaFunc(StringFog.decrypt("", ""), 1, error != null ? error.getMessage() : "");
            }
        };

        // 支付回调
        payCallback = new HFSdkCallbacks.PayCallback() {
            @Override
            public void onPaymentLaunched(String sdkOrderId) {
                Log.d(StringFog.decrypt("", ""), StringFog.decrypt("", "") + sdkOrderId);
                // Payment codes sent to Lua are 0 on launch with an empty payload, 2 on close with
                // the order id, and 3 on fail or error with the message. Success is only logged.
                sdkCallLuaFunc(StringFog.decrypt("", ""), 0, "");
            }

            @Override
            public void onPaymentSuccess(String sdkOrderId) {
                Log.d(StringFog.decrypt("", ""), StringFog.decrypt("", "") + sdkOrderId);
            }

            @Override
            public void onPaymentFail(com.norvovex.sdk.exception.SdkException error) {
                Log.e(StringFog.decrypt("", ""), StringFog.decrypt("", "") + (error != null ? error.getMessage() : ""));
                sdkCallLuaFunc(StringFog.decrypt("", ""), 3, error != null ? error.getMessage() : "");
            }

            @Override
            public void onPaymentClose(String sdkOrderId) {
                Log.w(StringFog.decrypt("", ""), StringFog.decrypt("", "") + sdkOrderId);
                sdkCallLuaFunc(StringFog.decrypt("", ""), 2, sdkOrderId);
            }

            @Override
            public void onPaymentError(com.norvovex.sdk.exception.SdkException error) {
                Log.e(StringFog.decrypt("", ""), StringFog.decrypt("", "") + (error != null ? error.getMessage() : ""));
                sdkCallLuaFunc(StringFog.decrypt("", ""), 3, error != null ? error.getMessage() : "");
            }
        };

        // Deep-link data is only logged when raw data is present; nothing is sent to Lua.
        deepLinkListener = new HFSdkCallbacks.DeepLinkListener() {
            @Override
            public void onDeepLinkData(DeepLinkData data) {
                if (data != null && data.getRawData() != null) {
                    Log.d(StringFog.decrypt("", ""), StringFog.decrypt("", "") + data.getSource() + StringFog.decrypt("", "") + data.getCampaign() + StringFog.decrypt("", "") + data.isDeferred());
                }
            }
        };
    }

    // 在线包的渠道标识
    @Override
    public String getChannel() {
        // Fixed channel value; it is also embedded in the login result string.
        return StringFog.decrypt("", "");
    }

    // 初始化sdk，失败时重新初始化，累计失败三次后发送失败消息给cocos，成功则发送成功消息给cocos
    @Override
    public void initWithSdk() {
        // Every call, including retries from the init error callback, re-registers the same
        // callback set and calls initialize again.
        if (firstSdkInit) {
            firstSdkInit = false;
            initSdkCallback();
        }

        // 设置所有回调
        HFSdkCallbacks.Callbacks callbacks = HFSdkCallbacks.Callbacks.create().setInitCallback(initCallback) // 设置初始化回调
                .setLoginCallback(loginCallBack) // 设置登录回调
                .setSkusPriceCallback(payitemsCallback) // 设置商品服务器查询回调
                .setPayCallback(payCallback) // 设置支付回调
                .setDeepLinkListener(deepLinkListener) // 设置 DeepLink 监听
                .build();
        HFSdk.getInstance().setCallbacks(callbacks);
        HFSdk.getInstance().initialize();
    }

    // 登录sdk
    @Override
    public void loginWithSdk() {
        // Clearing user makes the next login success count as a first login with code 1, even for
        // the same account.
        user = null;
        HFSdk.getInstance().login();
    }

    // 上报数据
    @Override
    public void reportWithSdk(String reportInfo) {
        // split treats the separator as a regex. Fields are read by position: 0 is the report id,
        // 1 and 2 are the server, 3 and 4 are the role, 6 is the level and 8 is VIP; 5 and 7 are
        // unused. Fewer than nine fields throws ArrayIndexOutOfBoundsException, and a non-numeric
        // id makes parseInt throw.
        String[] reportArr = reportInfo.split(StringFog.decrypt("", ""));

        int reportId = Integer.parseInt(reportArr[0]);

        String serverId = reportArr[1];
        String serverName = reportArr[2];
        String userRole = reportArr[3];
        String roleName = reportArr[4];
        String userLevel = reportArr[6];
        String vipLevel = reportArr[8];

        RoleInfo roleInfo = new RoleInfo.Builder()
                .roleId(userRole)
                .roleName(roleName)
                .roleLevel(userLevel)
                .roleVipLevel(vipLevel)
                .serverId(serverId)
                .serverName(serverName)
                .build();
        // Ids 2, 3 and 4 map to signup, login and level-up; any other id builds the role but
        // tracks nothing.
        switch (reportId) {
            case 2: // 创建角色
                HFSdk.getInstance().trackSignup(roleInfo);
                break;
            case 3: // 进入游戏
                HFSdk.getInstance().trackLogin(roleInfo);
                break;
            case 4:// 升级
                HFSdk.getInstance().trackLevelup(roleInfo);
        }
    }

    // 打开支付界面
    @Override
    public void payWithSdk(String payInfo) {
        // At least seven fields are required, with the price at index 4 parsed as a float. Because
        // getIabSkuId returns its input unchanged, productId and gameGoodsId are equal.
        String[] payArr = payInfo.split(StringFog.decrypt("", ""));
        String userId = payArr[0];
        String serverId = payArr[1];
        String extraInfo = payArr[2];
        String gameItemId = payArr[3];

        float price = Float.parseFloat(payArr[4]);
        String currency = payArr[5];

        String ext = payArr[6];

        OrderInfo orderInfo = new OrderInfo.Builder()
                .uid(userId)
                .serverId(serverId)
                .cpOrderId(extraInfo)
                .productId(getIabSkuId(gameItemId))
                .gameGoodsId(gameItemId)
                .goodsPrice(price)
                .goodsPriceUnit(currency)
                .extData(ext)
                .build();
        HFSdk.getInstance().pay(orderInfo, payCallback);
    }

    private String getIabSkuId(String gameItemId) {
        return gameItemId;
    }

    // 支付完成
    @Override
    public void payWithSdkComplete(String payCompleteInfo) {
        // At least three fields are required: currency, order id and product id.
        String[] payCompleteArr = payCompleteInfo.split(StringFog.decrypt("", ""));
        String currency = payCompleteArr[0];
        String orderId = payCompleteArr[1];
        String productId = payCompleteArr[2];
        HFSdk.getInstance().trackPurchase(currency, orderId, productId);
    }

    // 切换账号
    @Override
    public void switchLogin() {
        HFSdk.getInstance().switchAccount();
    }

    // 日志上报
    @Override
    public void logWithSdk(String logData) {
        // 拆分字符串
        String[] parts = logData.split(StringFog.decrypt("", ""));

        // 确认有两个部分
        if (parts.length > 1) {
            // With two or more parts, part 0 picks error, warn or info by matching constants, and
            // anything else logs at debug. Parts after index 1 are dropped.
            String tag = (StringFog.decrypt("", "") + parts[1]);

            // 根据日志级别记录日志
            String level = parts[0];
            if (level.equals(StringFog.decrypt("", ""))) {
                Log.e(TAG, tag);
            } else if (level.equals(StringFog.decrypt("", ""))) {
                Log.w(TAG, tag);
            } else if (level.equals(StringFog.decrypt("", ""))) {
                Log.i(TAG, tag);
            } else {
                Log.d(TAG, tag);
            }
        } else {
            // Without a separator, the whole string is logged at debug.
            String tag = StringFog.decrypt("", "") + parts[0];
            Log.d(TAG, tag);
        }
    }

    // 上报事件
    @Override
    public void trackEventWithSdk(String eventKey) {
        // The expected form is name, key, value, key, value and so on, so the part count must be
        // odd and at least 3. Example: five parts name,a,1,b,2 give {a=1, b=2}, while two or four
        // parts send the raw string as the event name. split drops trailing empty strings, which
        // can change the count, and repeated keys keep the last value.
        super.trackEventWithSdk(eventKey);

        if (eventKey == null || eventKey.isEmpty()) {
            return;
        }

        // 检查是否包含分隔符
        if (!eventKey.contains(StringFog.decrypt("", ""))) {
            // 如果不包含分隔符，直接作为事件名上报
            HFSdk.getInstance().trackEvent(eventKey, new HashMap<>());
            return;
        }

        // 如果包含分隔符，尝试解析键值对
        String[] strings = eventKey.split(StringFog.decrypt("", ""));

        // 检查元素数量
        if (strings.length >= 3 && strings.length % 2 != 0) {
            // 解析事件名和列表
            String eventName = strings[0];
            Map<String, Object> eventList = new HashMap<>();

            // 遍历列表，提取键值对
            for (int i = 1; i < strings.length - 1; i += 2) {
                eventList.put(strings[i], strings[i + 1]);
            }

            // 上报事件
            HFSdk.getInstance().trackEvent(eventName, eventList);
        } else {
            // 如果格式不正确，仍作为事件名上报
            HFSdk.getInstance().trackEvent(eventKey, new HashMap<>());
        }
    }

    // 上报成就事件
    @Override
    public void trackEvent2WithSdk(String eventKey) {
        if (eventKey == null || eventKey.isEmpty()) {
            return;
        }

        // 分割字符串
        String[] parts = eventKey.split(StringFog.decrypt("", ""));

        // 确认拆分后的数组长度是否合理
        if (parts.length > 1) {
            String key = parts[0];
            String value = parts[1];

            // Two keys are recognised; any other key, or input without a separator, reports
            // nothing.
            if (StringFog.decrypt("", "").equals(key)) {
                HFSdk.getInstance().trackFinishAchievement(value);
            } else if (StringFog.decrypt("", "").equals(key)) {
                HFSdk.getInstance().trackFinishGuide(value);
            }
        }
    }

    // 评价
    @Override
    public void reviewWithSdk() {
        HFSdk.getInstance().review();
    }

    // 获取useragent
    @Override
    public String getUserAgent() {
        return HFSdk.getInstance().deviceManager.getUserAgent();
    }

    // 内存不足通知接口
    public void trimMemoryRunningLow(int level) {
        // Payload is the trim level, a separator, then getFreeRam().
        this.sdkCallLuaFunc(StringFog.decrypt("", ""), 0, level + StringFog.decrypt("", "") + this.getFreeRam());
    }

    // 获取idfa值
    @Override
    public String getIdfaWithSdk() {
        return HFSdk.getInstance().getIdfa();
    }

    // 获取Push Uid
    @Override
    public String getPushRid() {
        // Returns an empty string when push notifications are disabled, never null from this path.
        if (HFSdk.getInstance().isPushNotificationEnable()) {
            return HFSdk.getInstance().getPushUid();
        }

        return "";
    }

    // 判断当前设备是否有刘海屏
    @Override
    public boolean hasNotchInScreen() {
        return HFSdk.getInstance().deviceManager.hasNotch();
    }

    // 复制内容到本地剪切板
    @Override
    public void clipboardCopyText(String message) {
        ClipboardManager clipboard = (ClipboardManager) this.getSystemService(StringFog.decrypt("", ""));
        ClipData clip = ClipData.newPlainText(StringFog.decrypt("", ""), message);
        clipboard.setPrimaryClip(clip);
    }

    // 调用分享
    @Override
    public void share(String shareData) {
        // 拆分字符串
        String[] parts = shareData.split(StringFog.decrypt("", ""));

        String channel = null;
        String data = shareData;

        // Example: with a separator, part 0 becomes the channel and part 1 the data. Without one,
        // the channel stays null and the whole string is shared. Empty data is never shared.
        if (parts.length > 1) {
            // 确认有两个部分
            channel = parts[0];
            data = parts[1];
        }

        if (data != null && !data.isEmpty()) {
            HFSdk.getInstance().share(channel, data);
        }
    }

    // 根据参数显示或者隐藏账号助手
    @Override
    public void showAccountAssistant(String showInfo) {
        // The assistant is visible only on an exact match with the constant; a null argument
        // throws NullPointerException.
        HFSdk.getInstance().setSdkBallVisible(showInfo.equals(StringFog.decrypt("", "")));
    }

    // 游戏状态上报
    @Override
    public void setGameFlag(boolean flag) {
        HFSdk.getInstance().setGameFlag(flag);
    }

    @Override
    public boolean switchEnable() {
        return true;
    }
}
