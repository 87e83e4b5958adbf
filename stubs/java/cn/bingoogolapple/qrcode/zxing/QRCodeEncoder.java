/* Stand-in for BGAQRCode's zxing QRCodeEncoder (not served by any registry): draws a QR code
 * bitmap with zxing core (QRCodeWriter), optionally with a logo in the middle. Returns null when
 * the content cannot be encoded. */
package cn.bingoogolapple.qrcode.zxing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public final class QRCodeEncoder {

    private static final String TAG = "QRCodeEncoder";

    /** Quiet zone around the code, in modules. */
    private static final int MARGIN_MODULES = 1;

    /** The logo fits in a square of this fraction of the code's side. */
    private static final float LOGO_FRACTION = 0.2f;

    private QRCodeEncoder() {
    }

    /** A black-on-white QR code of size x size pixels, or null if it cannot be encoded. */
    public static Bitmap syncEncodeQRCode(String content, int size) {
        return syncEncodeQRCode(content, size, Color.BLACK, Color.WHITE, null);
    }

    /**
     * A QR code of size x size pixels in the given colours, with the logo (if not null) drawn in
     * the centre; null if the content is empty or cannot be encoded. Call off the main thread.
     */
    public static Bitmap syncEncodeQRCode(String content, int size, int foregroundColor,
            int backgroundColor, Bitmap logo) {
        if (content == null || content.isEmpty() || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, MARGIN_MODULES);
        // The highest level leaves room for the logo to cover modules in the middle.
        hints.put(EncodeHintType.ERROR_CORRECTION,
                logo != null ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException | IllegalArgumentException e) {
            Log.w(TAG, "cannot encode QR code", e);
            return null;
        }

        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int row = y * width;
            for (int x = 0; x < width; x++) {
                pixels[row + x] = matrix.get(x, y) ? foregroundColor : backgroundColor;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        // The writer never draws smaller than the code needs, so a too small size is scaled down.
        if (width != size || height != size) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size, size, false);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        if (logo != null) {
            bitmap = addLogo(bitmap, logo);
        }
        return bitmap;
    }

    private static Bitmap addLogo(Bitmap code, Bitmap logo) {
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        if (logoWidth <= 0 || logoHeight <= 0) {
            return code;
        }
        Bitmap result = code.isMutable() ? code : code.copy(Bitmap.Config.ARGB_8888, true);
        int side = Math.min(result.getWidth(), result.getHeight());
        float box = side * LOGO_FRACTION;
        float scale = Math.min(box / logoWidth, box / logoHeight);
        int w = Math.max(1, Math.round(logoWidth * scale));
        int h = Math.max(1, Math.round(logoHeight * scale));
        Bitmap scaledLogo = Bitmap.createScaledBitmap(logo, w, h, true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(scaledLogo, (result.getWidth() - w) / 2f, (result.getHeight() - h) / 2f,
                new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        if (scaledLogo != logo) {
            scaledLogo.recycle();
        }
        return result;
    }
}
