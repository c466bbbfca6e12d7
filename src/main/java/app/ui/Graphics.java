/*
 * Wraps an Android Canvas and one shared Paint to draw with integer coordinates: colour, font,
 * anchored images, transformed image regions, text, lines, rectangles, arcs, clipping and
 * translation. Every draw call goes through preparePaint, which only switches the shared paint
 * between fill and stroke, so colour and font set earlier carry into later draws. Translation and
 * clip are kept in fields alongside the matching canvas calls, so the getters can report them. The
 * no-argument constructor leaves canvas null, so the public field must be assigned before any draw
 * call.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

public final class Graphics {
    /**
     * Running sums of every translate offset; the canvas holds the same shift, so these report it
     * without reading the canvas matrix.
     */
    private int translateX = 0;
    private int translateY = 0;
    /**
     * Colour as 24-bit RGB with no alpha; the paint always gets it with the alpha byte forced to
     * opaque.
     */
    private int color;
    /**
     * Clip rectangle as last set through setClip or setClipRect; the Canvas constructor starts the
     * size at the full canvas, the other constructor at zero.
     */
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;
    public Canvas canvas;
    private Paint paint;
    private FontStyle style;
    /**
     * Selects which drawRegion path runs: canvas scaling and rotation when true, pixel mirroring
     * when false.
     */
    private static boolean useNativeFlip = true;
    /**
     * Save count from the last setClip, shared by every instance; -1 until the first call, so that
     * call restores nothing.
     */
    private static int savedClipLevel = -1;
    /**
     * Reused by fillTriangle so each call avoids allocating a new path.
     */
    private Path path;
    /**
     * Reused by the round-rectangle methods for the same reason.
     */
    private RectF rectF;

    public Graphics() {
        this.initPaint();
    }

    public Graphics(Canvas canvas) {
        this.canvas = canvas;
        this.clipWidth = canvas.getWidth();
        this.clipHeight = canvas.getHeight();
        this.initPaint();
    }

    /**
     * A one-pixel stroke with square caps extends half a pixel past each end, so lines cover their
     * end pixels.
     */
    private void initPaint() {
        this.paint = new Paint();
        this.paint.setDither(false);
        this.paint.setStrokeWidth(1.0F);
        this.paint.setStrokeCap(Paint.Cap.SQUARE);
        this.style = FontStyle.getDefault();
        this.rectF = new RectF();
        this.path = new Path();
    }

    /**
     * Style 1 gives stroke and any other value gives fill. Anti-aliasing is switched on at every
     * call, and the same shared Paint is returned each time.
     */
    private Paint preparePaint(int style) {
        Paint prepared = this.paint;
        prepared.setAntiAlias(true);
        prepared.setStyle(style != 1 ? Paint.Style.FILL : Paint.Style.STROKE);
        return prepared;
    }

    public final void setColorRgb(int red, int green, int blue) {
        // OR-ing the three parts and shifting right by 8 is nonzero when any part is outside
        // 0..255: red 256 gives 1, and a negative value fails because its high bits are set.
        if ((red | green | blue) >> 8 != 0) {
            throw new IllegalArgumentException();
        } else {
            // Packs the parts as 0xRRGGBB; red 0x12, green 0x34 and blue 0x56 give 0x123456.
            this.color = red << 16 | green << 8 | blue;
            this.paint.setColor(0xFF000000 | this.color);
        }
    }

    public final void setTextStyle(FontStyle style) {
        if (style == null) {
            style = FontStyle.getDefault();
        }

        this.style = style;
        // The font goes onto the shared paint at once, so later drawString calls and ascent
        // readings use it.
        style.apply(this.paint);
    }

    /**
     * Anchor bit 8 moves the image left by its full width and 32 up by its full height, 2 and 1 by
     * half; with none set, x,y is the top-left. Example: width 10, anchor 1 and x 20 draw from 15.
     * Every set bit applies, so 8 with 1 shifts by one and a half widths.
     */
    public final void drawImage(ImageBuffer image, int x, int y, int anchor) {
        Paint imagePaint = this.preparePaint(0);
        int width = image.getWidth();
        int height = image.getHeight();
        if ((anchor & 8) != 0) {
            x -= width;
        }

        if ((anchor & 32) != 0) {
            y -= height;
        }

        if ((anchor & 2) != 0) {
            y -= height >> 1;
        }

        if ((anchor & 1) != 0) {
            x -= width >> 1;
        }

        this.canvas.drawBitmap(image.bitmap, x, y, imagePaint);
    }

    /**
     * Nothing is drawn unless both width and height are positive.
     */
    public final void drawRegion(ImageBuffer image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
        if (width > 0 && height > 0) {
            Rect src;
            Rect dst;
            // Canvas path: the canvas is transformed about the anchored box and the whole bitmap
            // is drawn, clipped to the region when the region is smaller than the image.
            if (useNativeFlip) {
                // This save pairs with the restore at the end; transform 0 saves nothing and
                // returns before that restore.
                if (transform != 0) {
                    this.canvas.save();
                }

                // Here centring wins over right and bottom alignment because of the else branches,
                // unlike drawImage, which applies every set bit.
                if (transform <= 3) {
                    if ((anchor & 1) != 0) {
                        x -= width >> 1;
                    } else if ((anchor & 8) != 0) {
                        x -= width;
                    }

                    if ((anchor & 2) != 0) {
                        y -= height >> 1;
                    } else if ((anchor & 32) != 0) {
                        y -= height;
                    }
                } else {
                    // quarter turns swap the region's width and height
                    if ((anchor & 1) != 0) {
                        x -= height >> 1;
                    } else if ((anchor & 8) != 0) {
                        x -= height;
                    }

                    if ((anchor & 2) != 0) {
                        y -= width >> 1;
                    } else if ((anchor & 32) != 0) {
                        y -= width;
                    }
                }

                // Each case moves the canvas so the region ends up in the anchored box and moves
                // x,y to the pivot the draw starts from. Example: transform 2 with x 10 and width
                // 20 mirrors about x 30, and drawing from 30 to 50 lands back on 10 to 30.
                switch (transform) {
                    case 1:
                        this.canvas.scale(1.0F, -1.0F, x, y + height);
                        y += height;
                        break;
                    case 2:
                        this.canvas.scale(-1.0F, 1.0F, x + width, y);
                        x += width;
                        break;
                    case 3:
                        this.canvas.rotate(180.0F, x + width, y + height);
                        x += width;
                        y += height;
                        break;
                    case 4:
                        this.canvas.rotate(-90.0F, x, y);
                        this.canvas.scale(-1.0F, 1.0F, x, y);
                        break;
                    case 5:
                        this.canvas.rotate(90.0F, x + height, y);
                        x += height;
                        break;
                    case 6:
                        this.canvas.rotate(-90.0F, x, y + width);
                        y += width;
                        break;
                    case 7:
                        this.canvas.rotate(90.0F, x + height, y + width);
                        this.canvas.scale(-1.0F, 1.0F, x + height, y + width);
                        x += height;
                        y += width;
                }

                // A sub-region is drawn by clipping to its box and shifting the whole bitmap back
                // by srcX,srcY, so only that part shows; the clip is set before the shift.
                if (width != image.width || height != image.height) {
                    this.canvas.save(Canvas.CLIP_SAVE_FLAG);
                    this.canvas.clipRect(x, y, x + width, y + height, Region.Op.INTERSECT);
                    x -= srcX;
                    y -= srcY;
                    this.canvas.drawBitmap(image.bitmap, x, y, null);
                    this.canvas.restore();
                } else {
                    this.canvas.drawBitmap(image.bitmap, x, y, null);
                }

                if (transform == 0) {
                    return;
                }
            } else {
                // This path applies every set anchor bit, as drawImage does.
                if ((anchor & 8) != 0) {
                    x -= width;
                }

                if ((anchor & 32) != 0) {
                    y -= height;
                }

                if ((anchor & 2) != 0) {
                    y -= height >> 1;
                }

                if ((anchor & 1) != 0) {
                    x -= width >> 1;
                }

                if (transform != 0) {
                    this.canvas.save();
                }

                Paint regionPaint = this.preparePaint(0);
                int[] originalPixels = null;
                this.canvas.save();
                boolean mirrored;
                // Transforms 1, 2, 4 and 7 need a horizontal mirror, made by rewriting pixels;
                // originalPixels keeps the top-left width by height block so it can be put back
                // after the draw.
                if (transform != 2 && transform != 1 && transform != 4 && transform != 7) {
                    mirrored = false;
                } else {
                    originalPixels = new int[width * height];
                    image.bitmap.getPixels(originalPixels, 0, width, 0, 0, width, height);
                    // setPixels needs a mutable bitmap, so an immutable one is replaced by a new
                    // bitmap the size of the region.
                    if (!image.isMutable()) {
                        image.bitmap = Bitmap.createBitmap(width, height, image.bitmap.getConfig());
                    }

                    // mirror every row horizontally
                    int[] mirroredPixels = new int[originalPixels.length];

                    for (int row = 0; row < height; ++row) {
                        for (int column = 0; column < width; ++column) {
                            int rowStart = row * width;
                            mirroredPixels[rowStart + column] = originalPixels[rowStart + width - column - 1];
                        }
                    }

                    image.bitmap.setPixels(mirroredPixels, 0, width, 0, 0, width, height);
                    mirrored = true;
                }

                // Each case pairs a source rectangle in the bitmap with a destination box, and the
                // turning cases rotate the canvas about a corner of that box before the single
                // draw below.
                switch (transform) {
                    case 0:
                        src = new Rect(srcX, srcY, srcX + width, srcY + height);
                        dst = new Rect(x, y, x + width, y + height);
                        break;
                    case 1:
                        src = new Rect(0 - srcX, srcY, 0 - srcX + width, srcY + height);
                        dst = new Rect(x - width, y + height, x + width - width, y + height + height);
                        this.canvas.rotate(180.0F, x, y + height);
                        break;
                    case 2:
                        src = new Rect(0 - srcX, srcY, 0 - srcX + width, srcY + height);
                        dst = new Rect(x, y, x + width, y + height);
                        break;
                    case 3:
                        src = new Rect(srcX, srcY, srcX + width, srcY + height);
                        dst = new Rect(x - width, y + height, x, y + height + height);
                        this.canvas.rotate(180.0F, x, y + height);
                        break;
                    case 4:
                        src = new Rect(0 - srcX, srcY, 0 - srcX + width, srcY + height);
                        dst = new Rect(x - width, y, x + width - width, y + height);
                        this.canvas.rotate(-90.0F, x, y);
                        break;
                    case 5:
                        src = new Rect(srcX, srcY, srcX + width, srcY + height);
                        dst = new Rect(x - height, y, x + width - height, y + height);
                        this.canvas.rotate(90.0F, x, y + height);
                        break;
                    case 6:
                        src = new Rect(srcX, srcY, srcX + width, srcY + height);
                        dst = new Rect(x - width, y, x + width - width, y + height);
                        this.canvas.rotate(-90.0F, x, y);
                        break;
                    case 7:
                        src = new Rect(0 - srcX, srcY, 0 - srcX + width, srcY + height);
                        dst = new Rect(x - height, y, x + width - height, y + height);
                        this.canvas.rotate(90.0F, x, y + height);
                        break;
                    default:
                        src = new Rect(srcX, srcY, srcX + width, srcY + height);
                        dst = new Rect(x, y, x + width, y + height);
                }

                this.canvas.drawBitmap(image.bitmap, src, dst, regionPaint);
                // Writes the saved pixels back, so the mirror lasts only for this draw.
                if (mirrored) {
                    image.bitmap.setPixels(originalPixels, 0, width, 0, 0, width, height);
                }
            }

            this.canvas.restore();
        }
    }

    /**
     * Draws only when the row stride is at least the width in size; otherwise the call does
     * nothing. A negative stride is passed on as it is.
     */
    public final void drawRgb(int[] colors, int offset, int stride, int x, int y, int width, int height, boolean hasAlpha) {
        Paint rgbPaint = this.preparePaint(0);
        if (Math.abs(stride) >= width) {
            this.canvas.drawBitmap(colors, offset, stride, x, y, width, height, hasAlpha, rgbPaint);
        }
    }

    /**
     * With no vertical anchor bit the text is anchored at its top (16), and with no horizontal bit
     * at its left (4).
     */
    public final void drawString(String text, int x, int y, int anchor) {
        int length = text.length();
        if ((anchor & 16) == 0 && (anchor & 32) == 0 && (anchor & 2) == 0) {
            anchor |= 16;
        }

        if ((anchor & 4) == 0 && (anchor & 1) == 0 && (anchor & 8) == 0) {
            anchor |= 4;
        }

        if ((anchor & 4) != 0) {
            this.paint.setTextAlign(Paint.Align.LEFT);
        } else if ((anchor & 8) != 0) {
            this.paint.setTextAlign(Paint.Align.RIGHT);
        } else if ((anchor & 1) != 0) {
            this.paint.setTextAlign(Paint.Align.CENTER);
        }

        // Ascent is negative, so subtracting it moves the baseline down: ascent -12 with y 5 puts
        // the baseline at 17. Bit 2 moves it by half that, and with bit 32 alone y is used as the
        // baseline unchanged.
        if ((anchor & 16) != 0) {
            y = (int) (y - this.paint.ascent());
        } else if ((anchor & 2) != 0) {
            y = (int) (y - this.paint.ascent() / 2.0F);
        }

        this.canvas.drawText(text, 0, length, x, y, this.preparePaint(0));
    }

    /**
     * The start angle becomes 360 minus itself and the sweep is negated, so positive angles turn
     * counter-clockwise on screen. Start 0 with arc 90 sweeps from 360 back to 270, the upper
     * right quarter.
     */
    public final void drawArcOutline(int x, int y, int width, int height, int startAngle, int arcAngle) {
        Paint arcPaint = this.preparePaint(1);
        RectF bounds = new RectF(x, y, x + width, y + height);
        this.canvas.drawArc(bounds, 360 - startAngle, -arcAngle, false, arcPaint);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        // A line of zero length is drawn as one filled pixel.
        if (x1 == x2 && y1 == y2) {
            this.fillRect(x1, y1, 1, 1);
        } else {
            Paint linePaint = this.preparePaint(1);
            // Either way the line is drawn from the endpoint with the smaller y, and on a tie from
            // the first point given.
            if (y1 <= y2) {
                int swap = y2;
                y2 = y1;
                y1 = swap;
                swap = x2;
                x2 = x1;
                x1 = swap;
            }

            // Adding 0.5 puts the one-pixel stroke on pixel centres, so it covers whole pixels
            // instead of straddling two.
            this.canvas.drawLine(x2 + 0.5F, y2 + 0.5F, x1 + 0.5F, y1 + 0.5F, linePaint);
        }
    }

    public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        Paint arcPaint = this.preparePaint(0);
        RectF bounds = new RectF(x, y, x + width, y + height);
        // mirrored as in drawArcOutline
        this.canvas.drawArc(bounds, 360 - startAngle, -arcAngle, true, arcPaint);
    }

    public final int getColor() {
        return this.color;
    }

    /**
     * (width | height) >= 0 holds only when both are non-negative, so a negative size draws
     * nothing. Both zero gives one pixel, one zero gives a line, and otherwise the outline covers
     * width + 1 by height + 1 pixels.
     */
    public final void drawRect(int x, int y, int width, int height) {
        if ((width | height) >= 0) {
            if ((width | height) == 0) {
                this.fillRect(x, y, 1, 1);
                return;
            }

            if (width == 0) {
                this.drawLine(x, y, x, y + height);
            } else if (height == 0) {
                this.drawLine(x, y, x + width, y);
            } else {
                this.canvas.drawRect(x + 0.5F, y + 0.5F, x + width + 0.5F, y + height + 0.5F, this.preparePaint(1));
            }
        }

    }

    /**
     * The fill closes the path back to the first corner, so only two edges are added.
     */
    public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        Path triangle = this.path;
        triangle.reset();
        triangle.moveTo(x1, y1);
        triangle.lineTo(x2, y2);
        triangle.lineTo(x3, y3);
        this.canvas.drawPath(triangle, this.preparePaint(0));
    }

    /**
     * Covers exactly width by height pixels, one fewer in each direction than drawRect's outline.
     */
    public final void fillRect(int x, int y, int width, int height) {
        this.canvas.drawRect(x, y, x + width, y + height, this.preparePaint(0));
    }

    /**
     * Arc width and height are diameters, so halving gives the corner radii; arcWidth 10 gives
     * radius 5.
     */
    public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        RectF bounds = this.rectF;
        bounds.set(x + 0.5F, y + 0.5F, x + width + 0.5F, y + height + 0.5F);
        this.canvas.drawRoundRect(bounds, arcWidth * 0.5F, arcHeight * 0.5F, this.preparePaint(1));
    }

    /**
     * A negative origin is clamped to 0 and the size shrinks by the overshoot: x -3 with width 10
     * gives x 0 and width 7.
     */
    public final void setClip(int x, int y, int width, int height) {
        if (x < 0) {
            width += x;
            x = 0;
        }

        try {
            if (y < 0) {
                height += y;
                y = 0;
            }

            this.clipX = x;
            this.clipY = y;
            this.clipWidth = width;
            this.clipHeight = height;

            try {
                // The previous setClip's save is restored first, so clips replace each other
                // instead of stacking.
                if (savedClipLevel > 0) {
                    this.canvas.restoreToCount(savedClipLevel);
                }
            } catch (Exception ignored) {
            }

            savedClipLevel = this.canvas.save();
            // Replace discards any clip set through setClipRect. An exception anywhere is
            // swallowed, and the fields may already hold the new rectangle.
            this.canvas.clipRect(this.clipX, this.clipY, this.clipX + this.clipWidth, this.clipY + this.clipHeight, Region.Op.REPLACE);
        } catch (Exception ignored) {
        }

    }

    public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        RectF bounds = this.rectF;
        bounds.set(x + 0.5F, y + 0.5F, x + width + 0.5F, y + height + 0.5F);
        this.canvas.drawRoundRect(bounds, arcWidth * 0.5F, arcHeight * 0.5F, this.preparePaint(0));
    }

    public final FontStyle getTextStyle() {
        return this.style;
    }

    public final int getTranslateX() {
        return this.translateX;
    }

    public final int getTranslateY() {
        return this.translateY;
    }

    public final int getClipHeight() {
        return this.clipHeight;
    }

    public final int getClipWidth() {
        return this.clipWidth;
    }

    public final int getClipX() {
        return this.clipX;
    }

    public final int getClipY() {
        return this.clipY;
    }

    /**
     * Either size negative collapses both to zero, which leaves an empty clip.
     */
    public final void setClipRect(int x, int y, int width, int height) {
        if ((width | height) < 0) {
            width = 0;
            height = 0;
        }

        // Unlike setClip this intersects with the current clip; the resulting bounds are read
        // back, so the fields match what the canvas holds.
        this.canvas.clipRect((float) x, (float) y, (float) (x + width), (float) (y + height));
        this.clipX = this.canvas.getClipBounds().left;
        this.clipY = this.canvas.getClipBounds().top;
        this.clipWidth = this.canvas.getClipBounds().right - this.clipX;
        this.clipHeight = this.canvas.getClipBounds().bottom - this.clipY;
    }

    public final void setColor(int rgb) {
        // The top byte is dropped: 0x80FF0000 is stored as 0xFF0000 and drawn fully opaque.
        this.color = 0xFFFFFF & rgb;
        this.paint.setColor(0xFF000000 | this.color);
    }

    public final void translate(int dx, int dy) {
        // A zero offset skips the canvas call; otherwise the fields and the canvas shift together.
        if ((dx | dy) != 0) {
            this.translateX += dx;
            this.translateY += dy;
            this.canvas.translate(dx, dy);
        }
    }
}
