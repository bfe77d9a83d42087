// Stand-in for com.webtopdf's PdfView (not served by any registry here):
// draws the WebView as it stands into a one-page PDF file (android.graphics.pdf.PdfDocument) and calls back.
package com.webtopdf;

import android.app.Activity;
import android.graphics.pdf.PdfDocument;
import android.webkit.WebView;

import java.io.FileOutputStream;
import java.io.IOException;

public class PdfView {

    public interface Callback {
        void success(String path);

        void failure();
    }

    public static void printToPdf(Activity activity, WebView webView, String filePath, Callback callback) {
        PdfDocument document = new PdfDocument();
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(
                    Math.max(webView.getWidth(), 1), Math.max(webView.getHeight(), 1), 1).create());
            webView.draw(page.getCanvas());
            document.finishPage(page);
            document.writeTo(out);
        } catch (IOException | RuntimeException e) {
            callback.failure();
            return;
        } finally {
            document.close();
        }
        callback.success(filePath);
    }
}
