/*
 * Shows a web page passed in by intent inside a WebView with JavaScript enabled. onCreate inflates
 * and wires the toolbar views through initView, normalises the link, then loads it through
 * SslCheckingWebViewClient. That client keeps every navigation inside the WebView and hides the
 * progress bar once a page finishes. On a certificate error it shows a dialog whose buttons only
 * cancel the load.
 */
package com.pelrilix.uk.Activities;

import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pelrilix.uk.R;
import com.pelrilix.uk.Utils.ConstantUtils;

public class WebViewActivity extends AppCompatActivity implements View.OnClickListener {

    String link;
    private ImageView mTitleImgToolbar, mImgHome, mRefreshImage;
    private ImageView mBackImg;
    private WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initView();

        link = getIntent().getStringExtra(ConstantUtils.WEB_LINK);

        if (!link.startsWith("http://") && !link.startsWith("https://"))
            link = "http://" + link;

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new SslCheckingWebViewClient());
        mWebView.loadUrl(link);

    }

    /**
     * This must run before the WebView is configured, and it sets mProgressBar, which
     * onPageFinished later uses.
     */
    private void initView() {
        mBackImg = (ImageView) findViewById(R.id.backImg);
        mBackImg.setOnClickListener(this);
        mTitleImgToolbar = (ImageView) findViewById(R.id.toolbar_title_img);
        mImgHome = (ImageView) findViewById(R.id.home_img);
        mRefreshImage = (ImageView) findViewById(R.id.refreshImage);
        mWebView = (WebView) findViewById(R.id.webView);

        mBackImg.setImageResource(R.mipmap.icn_back);
        mBackImg.setVisibility(View.VISIBLE);
        mRefreshImage.setVisibility(View.GONE);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.backImg)
            finish();

    }

    private class SslCheckingWebViewClient extends WebViewClient {

        /**
         * Every navigation is loaded in this same WebView, and returning true stops the system
         * from handling the URL elsewhere.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Nothing in this class shows the bar again, so it stays hidden for every later
            // navigation.
            mProgressBar.setVisibility(View.GONE);
        }

        // A certificate error stops the page; the dialog tells the user why
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

            // This is the text for any primary error the switch does not list. For example,
            // SSL_EXPIRED yields "SSL Certificate has expired, the page can't be opened."
            String message = "SSL Certificate is not trusted, ";

            switch (error.getPrimaryError()) {
                case SslError.SSL_NOTYETVALID:
                    message = "SSL Certificate is invalid, ";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "SSL Certificate has expired, ";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "SSL Certificate has invalid hostname, ";
                    break;
            }
            message = message + "the page can't be opened.";

            AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
            builder.setMessage(message);
            // Both buttons call cancel, so neither one ever proceeds past the certificate error.
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });

            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });

            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}
