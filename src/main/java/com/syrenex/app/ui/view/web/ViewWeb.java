/*
 * Wraps a bridge-enabled WebView together with an error overlay, and routes page events between
 * the web content, the activity and the JS bridge. initWebView inflates the layout and applies
 * settings. It installs a view client that sends non-web links and payment URLs away from the
 * page, and a chrome client that handles file choosing, progress and titles. loadUrl or
 * loadUrlWithReferer must come before pages run, because they set the activity that the callbacks
 * use and attach the bridge to it. Load errors, the first 100% progress and each page finish feed
 * ViewNetWorkDisable, which decides whether the page or the error view shows.
 */
package com.syrenex.app.ui.view.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.syrenex.app.AppConstants;
import com.syrenex.app.config.AppConfig;
import com.syrenex.app.jsbridge.BridgeChromeClient;
import com.syrenex.app.jsbridge.BridgeDefault;
import com.syrenex.app.jsbridge.BridgeHandler;
import com.syrenex.app.jsbridge.BridgeViewClient;
import com.syrenex.app.jsbridge.TbsBridgeWebView;
import com.syrenex.app.ui.base.BaseActivity;
import com.xyouxi.xyfx.R;
import lib.base.core.log.AppLog;
import base.common.core.net.UrlUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 带网络错误页的WebView容器
 */
public class ViewWeb extends RelativeLayout
{
    /**
     * Null after destroyWebView, and only setWebVisibility checks for that.
     */
    private TbsBridgeWebView webView;
    /**
     * Created on the first handler registration and shared by both register methods. getJsDialogs
     * returns null before that.
     */
    private JsDialogHandler jsDialogs;
    private JsBridgeHandler jsBridge;
    /**
     * Set by loadUrl and loadUrlWithReferer. The view and chrome callbacks read it, so pages must
     * be started through those methods.
     */
    private BaseActivity activity;
    /**
     * Lets the 100% progress callback run updateStatus once per load. It is reset by each load and
     * each reload.
     */
    private boolean pageLoaded;
    private ViewNetWorkDisable networkView;
    private FileChooser fileChooser;

    public ViewWeb(Context context)
    {
        super(context);
        initWebView(context);
    }

    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    private void initWebView(final Context context)
    {
        View.inflate( context, R.layout.view_web, this );
        webView = findViewById( R.id.webView );
        jsBridge = new JsBridgeHandler( webView );
        networkView = findViewById( R.id.noNetwork );
        // Hands this container to the error view so its refresh button can call reload and it can
        // toggle the web view's visibility.
        networkView.attachWebView(this);
        webView.requestFocus();// 获取焦点

        webView.getSettings().setJavaScriptEnabled(true);// 启用js
        // File-scheme access is turned off, and uploads go through FileChooser instead.
        webView.getSettings().setAllowFileAccess(false);// 禁止访问文件
        webView.getSettings().setCacheMode( WebSettings.LOAD_DEFAULT );// 设置缓存
        webView.getSettings().setDomStorageEnabled(true);// 启用 DOM storage API 功能
        webView.getSettings().setUseWideViewPort(true);// 设置此属性，可任意比例缩放。大视图模式
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);// 和setUseWideViewPort(true)一起解决网页自适应问题
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Appends AppConstants.userAgentSuffix to the engine's default agent string rather than
        // replacing it.
        webView.getSettings().setUserAgentString(
                webView.getSettings().getUserAgentString()
                        + AppConstants.userAgentSuffix);
        AppLog.info("UA:"+webView.getSettings().getUserAgentString());

        // 以兼容模式允许混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setBridgeViewClient( new BridgeViewClient() {
            @Override
            public boolean shouldInterceptUrl(WebView webView, String url)
            {
                AppLog.debug("tag", "web url:" +url);
                Intent intent = null;
                // Any URL not starting with "http", which also covers https, is handled outside
                // the page. The method then returns true, so the page never navigates to it, even
                // when the launch fails.
                if (!url.startsWith("http"))
                {
                    try
                    {
                        // The lower-cased copy is used only for the scheme checks; parsing still
                        // uses the original URL.
                        String lowerCaseUrl = url.toLowerCase(Locale.ROOT);
                        if (lowerCaseUrl.startsWith("android-app://"))
                        {
                            // URI_ANDROID_APP_SCHEME exists from API 22, so older devices parse
                            // with the intent scheme instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                            {
                                intent = Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME);
                            }
                            else
                            {
                                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            }
                            // Adding BROWSABLE and clearing the component and selector removes any
                            // explicit target from the parsed URI. Only activities that accept
                            // browsable links can then receive it.
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setComponent(null);
                            intent.setSelector(null);
                        }
                        else if (lowerCaseUrl.startsWith("intent"))
                        {
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setComponent(null);
                            intent.setSelector(null);
                        }
                        else
                        {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        }
                        // A parsed intent without a scheme is dropped. The launch goes through the
                        // application context, which is why FLAG_ACTIVITY_NEW_TASK is added. Parse
                        // errors and missing handlers end in the catch and are only logged.
                        if (!TextUtils.isEmpty(intent.getScheme()))
                        {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.getApplication().startActivity(intent);
                        }
                    }
                    catch (Exception e)
                    {
                        AppLog.info("shouldOverrideUrlLoading()-->" + e.getMessage());
                    }
                    return true;
                }
                else
                {
                    // 带此标记的链接交给外部浏览器打开
                    if (url.contains("xyxopenbrowser"))
                    {
                        // Every occurrence of the marker is removed before opening, so a link
                        // ending in the marker opens as the same link without it. The result is
                        // true even if no browser could be started.
                        url = url.replace("xyxopenbrowser", "");
                        try
                        {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            activity.startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }
                // Remaining http and https URLs go to the Alipay PayTask. If it claims the URL,
                // the page does not load it; otherwise false lets the WebView load it normally.
                PayTask task = new PayTask(activity);
                boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final H5PayResultModel result) {
                        AppLog.debug("tag", "alipay result==" + result.getResultCode() + "ReturnUrl():" + result.getReturnUrl());
                        // The pay result is posted to the UI thread, where WebView calls must run.
                        // An empty return URL leaves the page as it is.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                if (!TextUtils.isEmpty(result.getReturnUrl()))
                                {
                                    ViewWeb.this.webView.loadUrl(result.getReturnUrl());
                                }
                            }
                        });
                    }
                });
                if (isIntercepted) {
                    AppLog.debug("tag", "alipay url==" + url);
                    return true;
                }
                return false;
            }

            @Override
            public void onHttpError(WebView webview, WebResourceRequest request, WebResourceResponse errorResponse)
            {
                super.onHttpError(webview, request, errorResponse);
                AppLog.debug("tag", "onReceivedHttpError：" + errorResponse.getStatusCode());
            }

            @Override
            public void onPageStart(WebView webview, String url, Bitmap loadedIcon)
            {
                super.onPageStart(webview, url, loadedIcon);
                AppLog.info("web onPageStarted url==" + url);
            }

            @Override
            public void onError(WebView webview, int errorCode, String description, String failingUrl)
            {
                super.onError(webview, errorCode, description, failingUrl);
                AppLog.info("web errorCode："+errorCode+",onReceivedError："+description);
                // Only sets the flag. The error view is switched later, when the page finish or
                // full progress triggers updateStatus.
                networkView.markNetworkDown();
            }

            @Override
            public void onPageFinish(WebView view, String url)
            {
                super.onPageFinish(view, url);
                AppLog.info("web onPageFinished url==" + url);
                // Every page finish reports a result, using whatever flags were set earlier in the
                // same load.
                networkView.updateStatus(activity, url);
            }
        });

        webView.setDefaultHandler( new BridgeDefault() );

        webView.setBridgeChromeClient(new BridgeChromeClient() {
            @Override
            public boolean onFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    int length = fileChooserParams.getAcceptTypes().length;
                    String acceptType = "";
                    for (int i = 0; i < length; i++)
                    {
                        acceptType += fileChooserParams.getAcceptTypes()[i] + ",";
                    }
                    AppLog.debug("tag", "acceptType:" + acceptType + ",title:" + fileChooserParams.getTitle() + ",mode:" + fileChooserParams.getMode());
                    if (fileChooser == null)
                    {
                        // The chooser is created once and reused for later requests and for
                        // onActivityResult.
                        fileChooser = new FileChooser(getActivity());
                    }
                    fileChooser.openChooser(filePathCallback, null, acceptType);
                }
                return true;
            }

            @Override
            public void onProgress(WebView webView, int newProgress)
            {
                super.onProgress(webView, newProgress);
                AppLog.info("web progress==" + newProgress);
                // Progress can reach 100 more than once per page. pageLoaded lets only the first
                // of these call updateStatus, which is passed an empty URL.
                if (newProgress >= 100 && !pageLoaded)
                {
                    pageLoaded = true;
                    networkView.updateStatus(activity, "");
                }
            }

            @Override
            public void onTitle(WebView webView, String title)
            {
                super.onTitle(webView, title);
                AppLog.info("web onReceivedTitle==" + title);
                // Only below Android M is a title containing "404" treated as a failed load.
                if (Build.VERSION.SDK_INT<Build.VERSION_CODES.M && title.contains( "404" ))
                {
                    networkView.markLoadFailed();
                }
            }

            @Override
            public void onOpenFile(ValueCallback<Uri> uploadFile, String acceptType, String capture)
            {
                super.onOpenFile(uploadFile, acceptType, capture);
                if (fileChooser == null)
                {
                    fileChooser = new FileChooser(activity);
                }
                // The legacy single-file path passes the Uri callback and a null array callback,
                // the reverse of onFileChooser.
                fileChooser.openChooser(null, uploadFile, acceptType);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage)
            {
                AppLog.debug( "tag", "web msg:" + consoleMessage.message() );
                return super.onConsoleMessage( consoleMessage );
            }
        } );
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
            {
                // Downloads are handed to whichever app handles ACTION_VIEW for the URL, rather
                // than being saved in place.
                final Uri uri = Uri.parse(url);
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        });

        // 长按
        webView.getView().setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick( View v )
            {
                // Pending bridge tasks are cleared before the hit test is read. HitTestHandler's
                // result decides whether the long press is consumed.
                jsBridge.clearPendingTasks();
                WebView.HitTestResult result = webView.getHitTestResult();
                return new HitTestHandler(activity, jsBridge).handleHitTest(result);
            }
        });
    }

    /**
     * Registers the callback on the lazily created JsDialogHandler. registerNamedHandler does the
     * same under a layer name.
     */
    public void registerHandler( String handlerName, BridgeHandler callback )
    {
        if( jsDialogs == null )
        {
            jsDialogs = new JsDialogHandler( this );
        }
        jsDialogs.registerHandler( handlerName, callback );
    }

    public void clearWebData()
    {
        webView.clearFormData();// 清除自动完成填充的表单数据
        webView.clearHistory();// 清除当前WebView的访问历史记录
        webView.clearCache(true);// 清除WebView的缓存
    }

    /**
     * Removes the web view from this layout, destroys it and drops the reference. Any exception is
     * only printed.
     */
    public void destroyWebView()
    {
        try
        {
            if( webView != null )
            {
                removeView(webView);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    public Activity getActivity()
    {
        return activity;
    }

    public JsDialogHandler getJsDialogs()
    {
        return jsDialogs;
    }

    public boolean isNetworkOk()
    {
        return !networkView.isDisabled();
    }

    /**
     * Builds the URL from AppConfig.baseUrl the same way loadUrl does, but leaves the activity,
     * the bridge and pageLoaded as they are.
     */
    public void loadPayCallbackUrl( String resultInfo )
    {
        AppLog.info("loadPayCallbackUrl=="+resultInfo);
        String url = UrlUtils.buildUrl( AppConfig.baseUrl, resultInfo );
        webView.loadUrl( url );
    }

    /**
     * Differs from loadUrl only in the Referer header and the missing log. pageLoaded and activity
     * are set and the bridge attached before loading, so callbacks from the new page see them.
     */
    public void loadUrlWithReferer( BaseActivity baseActivity, String url, String referer )
    {
        pageLoaded = false;
        activity = baseActivity;
        jsBridge.attach( baseActivity, this );// 绑定Activity及WebContainer
        jsBridge.registerJsMethods();
        url = UrlUtils.buildUrl( AppConfig.baseUrl, url );
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", referer);
        webView.loadUrl(url, extraHeaders);
    }

    /**
     * Resets pageLoaded, rebinds the activity and bridge, and re-registers the JS methods. It then
     * loads the URL built by UrlUtils.buildUrl from AppConfig.baseUrl.
     */
    public void loadUrl( BaseActivity baseActivity, String url )
    {
        pageLoaded = false;
        url = UrlUtils.buildUrl( AppConfig.baseUrl, url );
        AppLog.info("loadUrl=="+url);
        activity = baseActivity;
        jsBridge.attach( baseActivity, this );// 绑定Activity及WebContainer
        jsBridge.registerJsMethods();
        webView.loadUrl( url );
    }

    /**
     * Results reach the chooser only if an earlier file request created it; otherwise they are
     * ignored.
     */
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        if( fileChooser != null )
        {
            fileChooser.onActivityResult( requestCode, resultCode, data );
        }
    }

    /**
     * Invalidates the web view 500 ms later on the looper of the calling thread, because the
     * Handler is created here with no looper given.
     */
    public void redraw()
    {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.invalidate();
            }
        }, 500);
    }

    /**
     * Null-checked, so it still works after destroyWebView. It skips the call when the visibility
     * already matches.
     */
    public void setWebVisibility(int visibility)
    {
        if (webView!=null && webView.getVisibility()!=visibility)
        {
            webView.setVisibility(visibility);
        }
    }

    public void showNetworkError()
    {
        networkView.showError();
    }

    /**
     * Clears pageLoaded so the next 100% progress is reported again. The JS methods are registered
     * after the reload starts.
     */
    public void reload()
    {
        pageLoaded = false;
        webView.reload();
        jsBridge.registerJsMethods();
    }

    public void registerNamedHandler( String layerName, String handlerName, BridgeHandler callback )
    {
        if( jsDialogs == null )
        {
            jsDialogs = new JsDialogHandler( this );
        }
        jsDialogs.registerLayerHandler( layerName, handlerName, callback );
    }

    public ViewWeb(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initWebView(context);
    }

    public ViewWeb(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initWebView(context);
    }
}
