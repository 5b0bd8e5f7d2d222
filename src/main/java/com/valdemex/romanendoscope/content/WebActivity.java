/*
 * Shows one of two web pages inside a WebView, chosen by the "weburl" intent extra, with a loading
 * dialog shown while each page loads. initView sets up the clients, initData picks and loads the
 * address, and setTitleBar picks the title from the same webType value. The back key steps back
 * through the page history before leaving, and onDestroy tears the WebView down.
 */
package com.valdemex.romanendoscope.content;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.base.BaseActivity;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

public class WebActivity extends BaseActivity {

    @BindView(R.id.root_web)
    WebView webView;

    private LoadingDialog loadingDialog;

    private String webUrl;
    /**
     * A value of 1 or 2 selects the page and the title; any other value leaves webUrl unset and
     * the title empty.
     */
    private int webType;

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(context);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this WebView and returning true keeps navigation inside the
                // activity instead of handing the link to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Uses loadingDialog, so it must be created in initView before initData starts the
                // first load.
                loadingDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingDialog.close();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }
        });
    }

    @Override
    protected void initData() {
        // Defaults to 1 when the extra is missing.
        webType = getIntent().getIntExtra("weburl", 1);
        if (webType == 1) {
            webUrl = "http://docs.example/iframe/sucaishow.aspx?nds=16";
        } else if (webType == 2) {
            webUrl = "http://docs.example/iframe/sucaishow.aspx?nds=13";
        }
        webView.loadUrl(webUrl);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_web;
    }

    @Override
    public String setTitleBar() {
        String s = "";
        // Reads the webType set in initData; if this runs before that, webType is still 0 and the
        // title is empty.
        if (webType == 1) {
            s = "用户协议";
        } else if (webType == 2) {
            s = "隐私政策协议";
        }
        return s;
    }

    @Override
    public Drawable getBackGroundColro() {
        return ContextCompat.getDrawable(context, R.drawable.toolbar_grey);
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public int getBackId() {
        return R.mipmap.icon_white_back;
    }

    @Override
    public int getTColor() {
        return Color.WHITE;
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading empty content first stops the current page before the view is torn down.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8",
                    null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            // destroy is called only after the view has been removed from its parent, since a
            // WebView should be out of the view hierarchy before it is destroyed.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first walks the WebView's history; only when there is no earlier page does
        // it fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
