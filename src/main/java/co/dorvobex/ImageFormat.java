/*
 * Pairs each output image format with a file extension, a Bitmap compression setting and a
 * quality. WEBP is resolved once at class load: lossy WebP at quality 100 on API 30 and above, or
 * legacy WEBP at 80 below that.
 */
package co.dorvobex;

import android.graphics.Bitmap;
import android.os.Build;

public enum ImageFormat {
    JPEG("jpg", Bitmap.CompressFormat.JPEG, 85),
    WEBP("webp",
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Bitmap.CompressFormat.WEBP_LOSSY : Bitmap.CompressFormat.WEBP,
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? 100 : 80);

    public final String extension;
    public final Bitmap.CompressFormat compressFormat;
    public final int quality;

    ImageFormat(final String extension, final Bitmap.CompressFormat compressFormat, final int quality) {
        this.extension = extension;
        this.compressFormat = compressFormat;
        this.quality = quality;
    }
}
