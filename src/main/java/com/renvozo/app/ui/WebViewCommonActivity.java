package com.renvozo.app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.renvozo.app.ConstantData;
import com.renvozo.app.R;
import com.renvozo.app.databinding.ActivityWebviewCommonBinding;

/**
 * Shows a depository web site (NSDL or CDSL): extra "api" is the URL and extra "title" the name
 * shown in the title bar.
 */
public class WebViewCommonActivity extends AppCompatActivity implements View.OnClickListener {

    ActivityWebviewCommonBinding binding;
    private Dialog progressBarFull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_webview_common);
        progressBarFull = ConstantData.progressDialog(this);
        setListener();
        initViews();
    }

    private void initViews() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            binding.tvTitle.setText(extras.getCharSequence("title"));
            loadURL(extras.getString("api"));
        }
    }

    private void setListener() {
        binding.ivBack.setOnClickListener(this);
        binding.webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBarFull.hide();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                progressBarFull.hide();
            }
        });
        binding.webView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    private void loadURL(String url) {
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setUseWideViewPort(true);
        binding.webView.getSettings().setLoadWithOverviewMode(true);
        binding.webView.getSettings().setLoadsImagesAutomatically(true);
        binding.webView.getSettings().setDomStorageEnabled(true);
        binding.webView.getSettings().setBuiltInZoomControls(true);
        binding.webView.getSettings().setDisplayZoomControls(false);
        progressBarFull.show();
        binding.webView.loadUrl(url);
    }
}
