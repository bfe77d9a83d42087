// Stand-in for com.webtopdf's PdfView (not served by any registry here):
// draws the WebView as it stands into a bitmap and writes it as the one page of a PDF file, then calls back.
// The file is written here rather than through android.graphics.pdf.PdfDocument, whose native part Robolectric lacks.
package com.webtopdf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

public class PdfView {

    public interface Callback {
        void success(String path);

        void failure();
    }

    public static void printToPdf(Activity activity, WebView webView, String filePath, Callback callback) {
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            int width = Math.max(webView.getWidth(), 1), height = Math.max(webView.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            webView.draw(new Canvas(bitmap));
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            ByteArrayOutputStream rgb = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflate = new DeflaterOutputStream(rgb)) {
                for (int pixel : pixels) {
                    deflate.write(new byte[]{(byte) (pixel >> 16), (byte) (pixel >> 8), (byte) pixel});
                }
            }
            out.write(pdf(width, height, rgb.toByteArray()));
        } catch (IOException | RuntimeException e) {
            callback.failure();
            return;
        }
        callback.success(filePath);
    }

    /** A PDF of one page width x height points showing the deflated RGB image. */
    private static byte[] pdf(int width, int height, byte[] image) throws IOException {
        String draw = "q " + width + " 0 0 " + height + " 0 0 cm /Im0 Do Q";
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        file.write("%PDF-1.4\n".getBytes(StandardCharsets.US_ASCII));
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " " + height + "] /Resources << /XObject << /Im0 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /XObject /Subtype /Image /Width " + width + " /Height " + height
                        + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length " + image.length + " >>\nstream\n",
                "<< /Length " + draw.length() + " >>\nstream\n" + draw + "\nendstream"};
        for (int i = 0; i < objects.length; i++) {
            offsets.add(file.size());
            file.write(((i + 1) + " 0 obj\n" + objects[i]).getBytes(StandardCharsets.US_ASCII));
            if (i == 3) {
                file.write(image);
                file.write("\nendstream".getBytes(StandardCharsets.US_ASCII));
            }
            file.write("\nendobj\n".getBytes(StandardCharsets.US_ASCII));
        }
        int xref = file.size();
        StringBuilder tail = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            tail.append(String.format("%010d 00000 n \n", offset));
        }
        tail.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        file.write(tail.toString().getBytes(StandardCharsets.US_ASCII));
        return file.toByteArray();
    }
}
