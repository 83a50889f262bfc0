/*
 * Hosts the main screen: it shows the welcome view, then on each resume checks that AppConfig
 * holds a token and app id and runs a permission step on Android 10 and later. It then branches on
 * the stored protocol flag, either fetching a URL path through PermissionRequester or going
 * straight to loading the web page. Every load goes through loadWebPage, which the webLoaded flag
 * lets run only once until onRestartResult clears it. Events from EventRegistry, registered in
 * initX5AndLaunch, feed the X5 result, a rerun of the protocol step, a restart and a requester
 * reset back into this same path. Back presses lead either to an exit dialog or to the web page,
 * and onExit and onDestroy stop the foreground service.
 */
package com.syrenex.app.ui;

import lib.base.core.event.ActivityEventListener;
import lib.base.core.event.EventRegistry;
import lib.base.core.log.AppLog;
import lib.base.core.prefs.PreferenceStore;
import base.sdk.core.util.ScreenUtil;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.tencent.smtt.sdk.CookieManager;
import com.umeng.analytics.MobclickAgent;
import com.syrenex.app.config.AppConfig;
import com.syrenex.app.ui.base.ActivityStack;
import com.syrenex.app.ui.base.BaseActivity;
import com.syrenex.app.ui.view.ViewWelcome;
import com.syrenex.app.ui.view.dialog.BaseCallback;
import com.syrenex.app.ui.view.dialog.DialogController;
import com.syrenex.app.ui.view.web.ViewWeb;
import com.syrenex.app.util.ActivityAnimator;
import com.syrenex.app.util.DelayUtil;
import com.syrenex.app.util.PermissionHelper;
import com.syrenex.app.util.PermissionRequester;
import com.syrenex.app.util.SdkInitializer;
import com.xyouxi.xyfx.R;

import java.util.Locale;

public class MainActivity extends BaseActivity implements Handler.Callback, ActivityEventListener {
    private ViewWeb webView;
    private ViewWelcome welcomeView;
    private RelativeLayout webParentLayout;
    private Handler handler;
    private RelativeLayout permissionLayout;
    private PermissionHelper permissionHelper;
    /**
     * Set as soon as loadWebPage starts a load, and it blocks further loads until onRestartResult
     * resets it, so the event 14 call, the delayed post and the direct call cannot load twice.
     */
    private boolean webLoaded;
    /**
     * Lets handleProtocolState act only once per cycle: each of its branches clears it, and event
     * 30 sets it back to true to allow one more pass.
     */
    private boolean firstLaunch = true;

    /**
     * Set by event 30 and used up by showAgreement, which then sends wapPermissionAgree to the
     * page instead of starting a new PermissionRequester.
     */
    private boolean permissionAgreed;
    /**
     * Path appended to AppConfig.baseUrl on every load; it stays empty until a PermissionRequester
     * result replaces it.
     */
    private String url = "";

    @Override
    public boolean initParams() {
        return true;
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }
    @Override
    public void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        webParentLayout = findViewById(R.id.webParent);
        welcomeView = findViewById(R.id.viewWel);
        // Bound to this activity's looper and used only to post delayed runnables; handleMessage
        // returns false, so plain messages get no handling here.
        handler = new Handler(this);

        permissionLayout = findViewById(R.id.permissionRL);
        permissionLayout.setVisibility(View.GONE);

        SdkInitializer.startFrontService(getApplicationContext());
    }

    @Override
    public void loadData() {
        AppLog.log("tag mainAty loadData time:" + System.currentTimeMillis());
        welcomeView.show();
    }


    /**
     * Two-button dialog (type 2) in which only the right button exits; cancel and the left button
     * just dismiss it.
     */
    public void showExitDialog() {
        final DialogController controller = new DialogController(this);
        controller.create(2, new BaseCallback() {
            @Override
            public void onCancel() {
                controller.dismiss();
            }

            @Override
            public void onLeftClick() {
                controller.dismiss();
            }

            @Override
            public void onRightClick() {
                controller.dismiss();
                onExit();
            }
        });
        controller.showExitPrompt("确定要退出吗?");
        controller.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // webView is created lazily in loadWebPage, so a result can arrive before it exists.
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onBackPressed() {
        // The welcome view being up, a missing web view or no network each lead to the exit
        // prompt; otherwise the base class gets the first chance, and the page is told
        // wapClickBack only if the base class declines.
        if (welcomeView.getVisibility() == View.VISIBLE) {
            showExitDialog();
            return;
        }
        if (webView == null || !webView.isNetworkOk()) {
            showExitDialog();
            return;
        }
        if (!handleBackPressed()) {
            sendWebEvent("wapClickBack", null);
        }
    }

    @Override
    public void onExit() {
        SdkInitializer.stopFrontService(getApplicationContext());
        EventRegistry.getInstance().unregister(this);
        MobclickAgent.onKillProcess(getApplicationContext());
        ActivityAnimator.finishWithAnimation(this, 0);
        BaseActivity.currentActivity = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.e("tag", "main onDestroy");

        SdkInitializer.stopFrontService(getApplicationContext());
        if (webView != null) {
            webView.destroyWebView();
        }

        // Ends the whole process after cleanup, so static state such as the AppConfig fields does
        // not outlive this activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the screen size is refreshed and the config and permission
        // checks repeat whenever the activity returns to the front; firstLaunch keeps the later
        // steps from repeating.
        super.onResume();
        int[] wh = ScreenUtil.getScreenSize(this);
        AppConfig.screenWidth = wh[0];
        AppConfig.screenHeight = wh[1];

        if (!isConfigReady()) {
            showDataErrorDialog();
            return;
        }

        checkPermissionAndProceed();
    }

    private boolean isConfigReady() {
        // The token and the app id must both be non-empty; a null or empty value in either one
        // fails the check.
        return !TextUtils.isEmpty(AppConfig.appToken) && !TextUtils.isEmpty(AppConfig.appId);
    }

    /**
     * A single-button, non-cancelable dialog whose only action exits, so the user cannot continue
     * without the config data.
     */
    private void showDataErrorDialog() {
        final DialogController controller = new DialogController(this);
        controller.create(1, new BaseCallback() {
            @Override
            public void onMainClick() {
                controller.dismiss();
                onExit();
            }
        });
        controller.setTitle("获取游戏相关数据错误，请求联系开发者");
        controller.setContent("");
        controller.setCancelable(false);
        controller.setMainButtonText("退出");
        controller.show();
    }

    private void checkPermissionAndProceed() {
        // On Android 10 (API 29) and above, the helper is created once and asked again on every
        // call; below that, the protocol step runs directly. A denial does nothing, so the flow
        // waits for the next resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (permissionHelper == null) {
                permissionHelper = new PermissionHelper(this, new PermissionHelper.Listener() {
                    @Override
                    public void onGranted() {
                        handleProtocolState();
                    }

                    @Override
                    public void onDenied(int requestCode, String permission) {
                    }
                });
            }
            permissionHelper.request();
        } else {
            handleProtocolState();
        }
    }

    /**
     * Reads userHasAgreeProtocol, which defaults to false. If it is true, the first pass shows the
     * agreement step; if it is false, the first pass goes straight to initX5AndLaunch. Either
     * branch clears firstLaunch, so later resumes do nothing here.
     */
    private void handleProtocolState() {
        boolean hasAgreed = PreferenceStore.getInstance().getBoolean("userHasAgreeProtocol", false);
        if (hasAgreed) {
            if (firstLaunch) {
                firstLaunch = false;
                showAgreement();
            }
        } else if (firstLaunch) {
            firstLaunch = false;
            initX5AndLaunch();
        }
    }

    private void initX5AndLaunch() {
        // Registers on every call; this method is reached both from handleProtocolState and from
        // the requester callback.
        EventRegistry.getInstance().register(this);
        // On the app's first run the flag is still at its default of true, so the page loads at
        // once; only a successful onLoadResult clears the flag.
        boolean isFirstLaunch = PreferenceStore.getInstance().getBoolean("firstlauncherapp", true);
        if (isFirstLaunch) {
            loadWebPage();
            return;
        }
        // Give the X5 kernel time to report its init result before loading
        if (AppConfig.x5Result == -1) {
            // If no result has arrived after 2000 ms, the page loads anyway; if event 14 comes
            // first, webLoaded turns this delayed call into a no-op.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadWebPage();
                }
            }, 2000);
        } else {
            loadWebPage();
        }
    }


    @Override
    public void onEvent(int type, int arg1, int arg2, Object arg3) {
        // Event types not listed here are ignored.
        switch (type) {
            case 14:
                // X5 kernel init result
                AppConfig.x5Result = arg1;
                PreferenceStore.getInstance().putInt("x5init", arg1);
                loadWebPage();
                break;
            case 30:
                // Arms permissionAgreed and reopens firstLaunch so that handleProtocolState runs
                // once more; with the stored flag true this reaches showAgreement, which then only
                // notifies the page.
                permissionAgreed = true;
                firstLaunch = true;
                handleProtocolState();
                break;
            case 15:
                // arg1 and arg2 become the cookie and token clear flags, where 1 means clear.
                onRestartResult(arg1, arg2);
                break;
            case 40:
                PermissionRequester.reset();
                break;
        }
    }


    @Override
    public void onLoadResult(boolean status, String url) {
        // On success, a non-empty url string goes to loadWebIfWifi and the first-launch flag is
        // stored as false. On failure while the welcome view is still up, that view is hidden
        // after DelayUtil's delay.
        super.onLoadResult(status, url);
        if (status) {
            if (!TextUtils.isEmpty(url)) {
                loadWebIfWifi(url);
            }
            PreferenceStore.getInstance().putBoolean("firstlauncherapp", false);
        }
        if (!status && welcomeView.getVisibility() == View.VISIBLE) {
            long delayMillis = DelayUtil.getDelay();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    welcomeView.hide();
                }
            }, delayMillis);
        }
    }

    /**
     * After 500 ms, reloads baseUrl plus the url field, but only if the given string lowercased
     * with Locale.ROOT contains wifi; for example, WIFI matches and 4g does not. The string itself
     * is only tested, never loaded.
     */
    private void loadWebIfWifi(final String networkType) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (networkType.toLowerCase(Locale.ROOT).contains("wifi")) {
                    webView.loadUrl(MainActivity.this, AppConfig.baseUrl + url);
                }
            }
        }, 500);
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        return false;
    }

    private void loadWebPage() {
        if (webLoaded) {
            return;
        }
        webLoaded = true;
        // Creates the web view once and inserts it at index 0 of the parent, so it sits behind any
        // other children of that layout.
        if (webView == null) {
            webView = new ViewWeb(this);
            webParentLayout.addView(webView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        webView.loadUrl(this, AppConfig.baseUrl + url);
    }

    private void showAgreement() {
        // A pending permissionAgreed is used up once: the page gets wapPermissionAgree with an
        // empty payload and no requester is started.
        if (permissionAgreed) {
            permissionAgreed = false;
            sendWebEvent("wapPermissionAgree", "");
            return;
        }
        // Uses request code 1; the result code is not checked, so any result goes on to
        // initX5AndLaunch.
        new PermissionRequester(this, new PermissionRequester.ResultCallback() {

            @Override
            public void onResult(int code, String data) {
                // The requester's data becomes the path appended to AppConfig.baseUrl.
                url = data;
                initX5AndLaunch();
            }
        }).request(1);
    }


    /**
     * Resets the activity stack and webLoaded so that loadWebPage can run again. A value of 1
     * clears the stored token, or the cookies and the web data; any other value leaves them as
     * they are. The welcome view is then shown again and the page reloads with the same url path.
     */
    public void onRestartResult(int clearCookie, int clearToken) {
        ActivityStack.reset();
        webLoaded = false;
        if (clearToken == 1) {
            PreferenceStore.getInstance().putString("token", "");
        }
        if (clearCookie == 1) {
            CookieManager.getInstance().removeAllCookie();
            if (webView != null) {
                webView.clearWebData();
            }
        }
        loadData();
        loadWebPage();
    }

}
