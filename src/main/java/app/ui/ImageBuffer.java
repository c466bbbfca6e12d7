package app.ui;

import android.graphics.Bitmap;

/**
 * An image that Graphics draws. width and height keep the image's size even when drawRegion
 * replaces the bitmap.
 */
public final class ImageBuffer {
    Bitmap bitmap;
    final int width;
    final int height;

    public ImageBuffer(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final boolean isMutable() {
        return this.bitmap.isMutable();
    }
}
