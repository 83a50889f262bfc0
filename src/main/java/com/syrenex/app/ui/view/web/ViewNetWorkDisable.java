/*
 * Error overlay that sits beside a ViewWeb and decides, after each load, whether the page or this
 * view is shown. Two flags record a load error and a 404 title. updateStatus reads them, reports
 * to the activity and swaps visibility, while the refresh button clears them and reloads.
 * attachWebView must be called before updateStatus or showError.
 */
package com.syrenex.app.ui.view.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.syrenex.app.ui.base.BaseActivity;
import com.xyouxi.xyfx.R;

public class ViewNetWorkDisable extends RelativeLayout
{
    private Button refreshButton;
    private ViewWeb webView;
    /**
     * 页面加载出错
     */
    private boolean networkDown;
    /**
     * 页面标题包含404
     */
    private boolean loadFailed;

    public ViewNetWorkDisable(Context context) {
        super(context);
        initView(context);
    }

    public ViewNetWorkDisable(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewNetWorkDisable(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context)
    {
        View.inflate(context, R.layout.view_network_disable, this);
        refreshButton = findViewById(R.id.refresh);
    }

    public void attachWebView(final ViewWeb web)
    {
        webView = web;
        // ViewWeb.reload also resets its loaded flag and re-registers the JS methods, so a refresh
        // is reported again once it completes.
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                networkDown = false;
                loadFailed = false;
                setVisibilityIfChanged(GONE);
                web.reload();
            }
        });
        // Starts hidden until a load reports an error.
        setVisibility(View.GONE);
    }

    public boolean isDisabled()
    {
        return networkDown || loadFailed;
    }

    /**
     * The flags are not cleared here; only the refresh button clears them. Once one is set, every
     * later call reports failure.
     */
    public void updateStatus(BaseActivity activity, String url)
    {
        if (networkDown || loadFailed)
        {
            activity.onLoadResult(false, url);
            setVisibilityIfChanged(View.VISIBLE);
            webView.setWebVisibility(View.GONE);
        }
        else
        {
            activity.onLoadResult(true, url);
            setVisibilityIfChanged(View.GONE);
            webView.setWebVisibility(View.VISIBLE);
        }
    }

    /**
     * Skips setVisibility when nothing would change.
     */
    public void setVisibilityIfChanged(int visibility)
    {
        if (getVisibility()!=visibility)
            setVisibility(visibility);
    }

    public void markLoadFailed()
    {
        loadFailed = true;
    }

    public void markNetworkDown()
    {
        networkDown = true;
    }

    /**
     * Shows the overlay without setting either flag, so a following updateStatus with clear flags
     * hides it again.
     */
    public void showError()
    {
        setVisibilityIfChanged(View.VISIBLE);
        webView.setWebVisibility(View.GONE);
    }
}
