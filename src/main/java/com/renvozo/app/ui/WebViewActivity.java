/*
 * Shows a document from the contract-note download address in a WebView and lets the user save the
 * rendered page as a PDF. The file name and folder arrive as intent extras. The activity combines
 * them with the stored UserId and ObjSec into a query URL and loads it. The WebViewClient keeps
 * isWebPageLoaded in step with page events, and the download button uses that flag. A finished
 * page goes through the storage permission check to savePDF, while an unfinished or failed one is
 * reloaded. savePDF prints the WebView into a timestamped file under an MSFL folder on external
 * storage and offers to open it through a FileProvider URI.
 */
package com.renvozo.app.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;

import com.renvozo.app.ConstantData;
import com.renvozo.app.R;
import com.renvozo.app.databinding.ActivityWebViewBinding;
import com.webtopdf.PdfView;

import java.io.File;

public class WebViewActivity extends AppCompatActivity implements View.OnClickListener {

    ActivityWebViewBinding binding;
    /**
     * Both stay empty if the activity starts without extras. In that case nothing loads until the
     * download button calls loadURL with the empty values.
     */
    private String fileName = "", folder = "";
    /**
     * True only from onPageFinished until the next page start or load error; the download button
     * reads it to choose between saving and reloading.
     */
    private boolean isWebPageLoaded = false;
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the storage permission
     * request.
     */
    public static final int REQUEST_PERMISSION_READ_WRITE_STORAGE = 201;
    private static String[] PERMISSIONS_READ_WRITE_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private Dialog progressbarfull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_web_view);
        initViews();
        setListeners();
    }

    private void initViews() {
        // Only a launch that carries extras starts the first page load.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fileName = bundle.getString(ConstantData.FILE_NAME);
            folder = bundle.getString(ConstantData.FOLDER);
            loadURL();
        }
    }

    private void setListeners() {
        binding.webView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                isWebPageLoaded = false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Keeps every followed link inside this WebView instead of handing it to another
                // app; returning true tells WebView the navigation was handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                isWebPageLoaded = true;
                hideProgressDialog();
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(final WebView webView, int errorCode, final String description, final String failingUrl)
            {
                // Clearing the flag makes the next download tap retry loadURL instead of printing
                // the error page to PDF.
                isWebPageLoaded = false;
                hideProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_download:
                // Permissions are checked on every tap. If they are missing, the system prompt is
                // shown and savePDF runs later from onRequestPermissionsResult.
                if (isWebPageLoaded) {
                    if (checkReadWriteStoragePermission())
                        savePDF();
                    else
                        requestReadWriteStoragePermission(PERMISSIONS_READ_WRITE_STORAGE, REQUEST_PERMISSION_READ_WRITE_STORAGE);
                }else{
                    loadURL();
                }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing zero for both animations removes the exit transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Appends fileName, folder, UserId and ObjSec as query parameters. Uri.Builder percent-encodes
     * each value, so a file name such as "a b.pdf" is sent as a%20b.pdf.
     */
    private String buildURL()
    {
        Uri.Builder builder = Uri.parse(UserFunctions.API_CONTRACT_NOTES_DOWNLOAD).buildUpon()
                .appendQueryParameter("fileName", fileName)
                .appendQueryParameter("folder", folder)
                .appendQueryParameter("UserId", ConstantData.MSFLUserData.getValueForKey("UserId"))
                .appendQueryParameter("ObjSec", ConstantData.MSFLUserData.getValueForKey("ObjSec"));
        return builder.build().toString();
    }

    /**
     * Dismisses a dialog that is already showing before showing it again, and does nothing while
     * progressbarfull is null. Exceptions from the window are printed, not thrown.
     */
    public  void showProgressDialog() {
        try {
            if (progressbarfull != null && progressbarfull.isShowing()) {
                progressbarfull.dismiss();
            }
            if (progressbarfull != null) {
                progressbarfull.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideProgressDialog() {
        if (progressbarfull != null && progressbarfull.isShowing()) {
            try {
                progressbarfull.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadURL()
    {
        // The settings are reapplied before every load, so a retry from the download button gets
        // the same configuration. Wide viewport with overview mode fits the page to the screen
        // width, and zoom gestures stay enabled while the on-screen zoom buttons are hidden.
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setUseWideViewPort(true);
        binding.webView.getSettings().setAllowFileAccess(true);
        binding.webView.getSettings().setLoadWithOverviewMode(true);
        binding.webView.getSettings().setLoadsImagesAutomatically(true);
        binding.webView.getSettings().setDomStorageEnabled(true);
        binding.webView.getSettings().setBuiltInZoomControls(true);
        binding.webView.getSettings().setDisplayZoomControls(false);
        showProgressDialog();
        binding.webView.loadUrl(buildURL());
    }

    private void savePDF()
    {
        // The current millisecond time in the name makes each save a new file of the form
        // PDF_<millis>.pdf rather than overwriting an earlier one.
        File file = new File(getOutputMediaFile(), "PDF_" + System.currentTimeMillis() + ".pdf");
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        // Renders the page currently shown in the WebView, so it must be fully loaded; the click
        // handler guarantees this through isWebPageLoaded.
        PdfView.printToPdf(this, binding.webView, file.getAbsolutePath(), new PdfView.Callback()
        {
            @Override
            public void success(String path)
            {
                progressDialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
                builder.setMessage("Do you want to open the pdf file?")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                // The authority string must match the FileProvider declared for
                                // the app. The read-grant flag lets the viewer app open the
                                // content URI without storage permission of its own.
                                Uri uri = FileProvider.getUriForFile(WebViewActivity.this, "com.renvozo.app.provider", file);
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(uri, "application/pdf");
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        })

                        .setNegativeButton("", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }

            @Override
            public void failure() {
                // Dismissing here as well as on success ensures the wait dialog never stays on
                // screen after printing ends.
                progressDialog.dismiss();
            }
        });
    }

    public boolean checkReadWriteStoragePermission()
    {
        int result1 = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Saving proceeds only when both the write and the read permission are granted.
        return result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
    }

    public void requestReadWriteStoragePermission(String[] permission, int requestCode)
    {
        ActivityCompat.requestPermissions(this, permission, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_READ_WRITE_STORAGE: {
                boolean permissionGranted = false;
                // The result stays true only if every entry is granted; the first denial sets it
                // false and stops the loop. An empty grantResults array, which Android delivers
                // when the request is interrupted, leaves it false.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        permissionGranted = true;
                    } else {
                        permissionGranted = false;
                        break;
                    }
                }
                if (permissionGranted){
                    savePDF();
                }else
                    showToastMsg("Please grant permissions.");
            }
            break;
        }
    }

    private void showToastMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the MSFL directory at the root of primary external storage and creates it if needed.
     * It returns null when storage is not mounted or the directory cannot be created. If an
     * exception occurs, it is printed and whatever path had been built so far is returned.
     */
    private File getOutputMediaFile()
    {
        File mediaStorageDir = null;
        try
        {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                mediaStorageDir = new File(Environment.getExternalStorageDirectory().getPath());
                mediaStorageDir = new File(mediaStorageDir.getAbsolutePath(), "MSFL");
                if (!mediaStorageDir.exists()) {
                    // Creates the storage root first when it is missing, since mkdirs on the MSFL
                    // folder alone would fail without it.
                    if (!Environment.getExternalStorageDirectory().exists())
                        Environment.getExternalStorageDirectory().mkdirs();
                    if (!Environment.getExternalStorageDirectory().exists() || !mediaStorageDir.mkdirs())
                        return null;
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return mediaStorageDir;
    }
}
