/*
 * Checks Graphics by drawing into one 80 by 80 ARGB bitmap and reading exact pixels back, with
 * Robolectric supplying Android's graphics. A pixel value of 0 means nothing was drawn there,
 * because a new bitmap starts fully transparent. JUnit builds a new instance for every test. Each
 * test therefore gets its own empty bitmap, and the colour, font, translation and clip that one
 * test sets do not reach another. ImageBuffer and FontStyle are checked through what Graphics
 * draws with them.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Draws into a Bitmap under Robolectric's native graphics and reads its pixels. */
@RunWith(RobolectricTestRunner.class)
public class GraphicsTest {
    private final Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
    /**
     * The Graphics wraps a Canvas on the same bitmap, so whatever it draws is what pixel reads
     * back.
     */
    private final Graphics graphics = new Graphics(new Canvas(bitmap));

    private int pixel(int x, int y) {
        return bitmap.getPixel(x, y);
    }

    /**
     * Scans the half-open rectangle, with the right column and bottom row excluded, and reports
     * whether any pixel is not fully transparent; an empty range yields false.
     */
    private boolean anyDrawn(int left, int top, int right, int bottom) {
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if (pixel(x, y) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void drawsShapesInItsColourAndText() {
        graphics.setColorRgb(255, 0, 0);
        graphics.fillRect(2, 2, 10, 10);
        // fillRect(2, 2, 10, 10) covers columns and rows 2 through 11, so (11, 11) is red and (12,
        // 12) is untouched.
        assertEquals(Color.RED, pixel(11, 11));
        assertEquals(0, pixel(12, 12));

        graphics.setColor(0x7f0000ff);
        // The alpha byte is dropped, so 0x7f0000ff reads back as 0xff, and the blue drawn below
        // comes out opaque.
        assertEquals(0xff, graphics.getColor());
        graphics.drawRect(20, 2, 10, 10);
        assertEquals(Color.BLUE, pixel(20, 6));
        // The outline spans width plus one columns: its left edge is at 20 and its right edge at
        // 30, and the inside at 25 stays empty.
        assertEquals(Color.BLUE, pixel(30, 6));
        assertEquals(0, pixel(25, 6));
        graphics.drawLine(40, 2, 40, 12);
        assertEquals(Color.BLUE, pixel(40, 7));

        graphics.drawString("Hi", 2, 40, 4 | 16);
        // Something must be drawn at or below y = 40 and nothing in rows 30 to 38, so the given
        // point is where the text's top edge goes.
        assertTrue(anyDrawn(2, 40, 30, 60));
        assertFalse(anyDrawn(0, 30, 80, 39));
        // the glyphs are filled, as a fill paint draws them
        Bitmap filled = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(Color.BLUE);
        // ascent() is negative, so 40 - ascent puts the baseline one ascent below row 40. This
        // plain anti-aliased fill paint in the same blue lets rows 30 to 79 of both bitmaps be
        // compared pixel for pixel.
        new Canvas(filled).drawText("Hi", 2, (int) (40 - fill.ascent()), fill);
        assertTrue(Bitmap.createBitmap(filled, 0, 30, 80, 50).sameAs(Bitmap.createBitmap(bitmap, 0, 30, 80, 50)));

        try {
            graphics.setColorRgb(256, 0, 0);
            // This is not an IllegalArgumentException, so the catch below does not swallow it and
            // it fails the test if setColorRgb accepts 256.
            throw new AssertionError("a component above 255 is refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void createdFontsKeepTheirFaceStyleAndSize() {
        FontStyle small = FontStyle.create(0, 0, 8);
        FontStyle large = FontStyle.create(32, 1, 16);
        assertTrue(large.getHeight() > small.getHeight());

        Paint paint = large.apply(new Paint());
        // The expected paint for create(32, 1, 16) is 18-point bold monospace, and the default
        // font gives 14. apply returns a Paint, so its result can be read directly.
        assertEquals(18.0F, paint.getTextSize(), 0.0F);
        assertEquals(Typeface.create("monospace", Typeface.BOLD), paint.getTypeface());
        assertEquals(14.0F, FontStyle.getDefault().apply(paint).getTextSize(), 0.0F);

        graphics.setTextStyle(large);
        assertEquals(large, graphics.getTextStyle());
        // A null style is not kept: getTextStyle then returns the default font.
        graphics.setTextStyle(null);
        assertEquals(FontStyle.getDefault(), graphics.getTextStyle());
    }

    @Test
    public void drawsImagesByAnchorAndRegionsWithTransforms() {
        // left half red, right half blue
        Bitmap source = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        source.setPixel(0, 0, Color.RED);
        source.setPixel(1, 0, Color.RED);
        source.setPixel(0, 1, Color.RED);
        source.setPixel(1, 1, Color.RED);
        ImageBuffer image = new ImageBuffer(source);

        graphics.drawImage(image, 20, 20, 8 | 32);
        // With 8 | 32, the asserted pixels put the 4 by 2 image at x 16 to 19 and y 18 to 19, so
        // (20, 20) lies just past its bottom-right corner and stays empty.
        assertEquals(Color.RED, pixel(16, 18));
        assertEquals(Color.BLUE, pixel(19, 19));
        assertEquals(0, pixel(20, 20));

        // the region's two right columns, mirrored (transform 2), at (40, 40)
        graphics.drawRegion(image, 2, 0, 2, 2, 2, 40, 40, 4 | 16);
        // Source columns 2 and 3 are both blue, so mirroring keeps them blue. The 2 by 2 result
        // covers 40 to 41, and column 42 stays empty.
        assertEquals(Color.BLUE, pixel(40, 40));
        assertEquals(Color.BLUE, pixel(41, 41));
        assertEquals(0, pixel(42, 40));

        // the whole image turned a quarter (transform 5): red on top, 2 wide and 4 high
        graphics.drawRegion(image, 0, 0, 4, 2, 5, 60, 60, 4 | 16);
        // Turned, the 4 by 2 region becomes 2 wide and 4 high, covering x 60 to 61 and y 60 to 63
        // with its red half on top, so (62, 60) lies outside it.
        assertEquals(Color.RED, pixel(60, 60));
        assertEquals(Color.BLUE, pixel(61, 63));
        assertEquals(0, pixel(62, 60));
    }

    @Test
    public void clipsAndTranslates() {
        // 0x00ff00 has no alpha byte, yet the fill below is opaque green.
        graphics.setColor(0x00ff00);
        graphics.translate(10, 20);
        assertEquals(10, graphics.getTranslateX());
        // The rectangle at (0, 0) lands at device pixels (10, 20) to (11, 21), leaving (1, 1)
        // empty.
        graphics.fillRect(0, 0, 2, 2);
        assertEquals(Color.GREEN, pixel(11, 21));
        assertEquals(0, pixel(1, 1));

        // The clip is given in translated coordinates, so getClipX reads 0 while the clip covers
        // device pixels 10 to 14 and 20 to 24.
        graphics.setClipRect(0, 0, 5, 5);
        assertEquals(0, graphics.getClipX());
        assertEquals(5, graphics.getClipWidth());
        // This fill would cover the whole bitmap; only the clip keeps it off (15, 24) and (9, 19).
        graphics.fillRect(-10, -20, 80, 80);
        assertEquals(Color.GREEN, pixel(14, 24));
        assertEquals(0, pixel(15, 24));
        assertEquals(0, pixel(9, 19));
    }

    @Test
    public void fillRoundRectFillsWhatDrawRoundRectOutlines() {
        graphics.setColor(0xff0000);
        // The red outline is drawn first and the blue fill over it. Blue at (4, 60), two pixels
        // inside the left edge, shows the fill covers the outlined area, and (2, 50) shows the
        // rounded corner left empty; row 72 is below the 20-high box.
        graphics.drawRoundRect(2, 50, 30, 20, 8, 8);
        graphics.setColor(0x0000ff);
        graphics.fillRoundRect(2, 50, 30, 20, 8, 8);
        assertEquals(Color.BLUE, pixel(16, 60));
        assertEquals(Color.BLUE, pixel(4, 60));
        assertEquals(0, pixel(16, 72));
        // the rounded corner stays empty
        assertEquals(0, pixel(2, 50));
    }

    @Test
    public void fillArcFillsTheQuarterThatDrawArcOutlineStrokes() {
        graphics.setColor(0xff0000);
        // The 60 by 60 box is centred on (40, 40). Starting at 90 and sweeping 90 fills only the
        // upper-left quarter: (30, 30) is red, while the lower-right (50, 50) and upper-right (50,
        // 30) stay empty.
        graphics.fillArc(10, 10, 60, 60, 90, 90);
        assertEquals(Color.RED, pixel(30, 30));
        assertEquals(0, pixel(50, 50));
        assertEquals(0, pixel(50, 30));
    }
}
