package app.ui;

import android.graphics.Paint;
import android.graphics.Typeface;

public final class FontStyle {
    private byte face;
    private byte styleBits;
    private byte size;
    private byte height;
    private static float[] textSizes = new float[]{14.0F, 11.0F, 18.0F};
    private static Paint paint;
    private static FontStyle defaultStyle = null;
    /**
     * Eight typefaces indexed by style bits: bits 0-1 are the Typeface style, and bit 2 selects
     * monospace.
     */
    private static Typeface[] typefaces = new Typeface[8];
    private static byte[] styleFlags = new byte[8];

    static {
        for (int index = 0; index < 8; ++index) {
            String family = null;
            if ((index & 4) != 0) {
                family = "monospace";
            }

            typefaces[index] = Typeface.create(family, index & 3);
            // style bits the typeface lacks, to be faked when drawing
            styleFlags[index] = (byte) (index & 3 & ~typefaces[index].getStyle());
        }

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    private FontStyle(int face, int styleBits, int size) {
        this.face = (byte) face;
        this.styleBits = (byte) styleBits;
        this.size = (byte) size;
        // apply changes the shared static paint, so measuring holds its lock.
        synchronized (paint) {
            Paint measured = this.apply(paint);
            int ascent = Math.round(measured.ascent());
            // Height is descent minus ascent, where ascent is negative: ascent -13 and descent 4
            // give 17. It is stored in a byte, so values above 127 wrap.
            this.height = (byte) (Math.round(measured.descent()) - ascent);
        }

    }

    public static FontStyle create(int face, int style, int size) {
        return new FontStyle(face, style, size);
    }

    public static FontStyle getDefault() {
        if (defaultStyle == null) {
            defaultStyle = new FontStyle(0, 0, 0);
        }

        return defaultStyle;
    }

    public final int getHeight() {
        return this.height;
    }

    public final Paint apply(Paint target) {
        // Face bit 32 shifted right by 3 becomes index bit 4, which selects monospace. For
        // example, styleBits 1 with face 32 gives index 5.
        int typefaceIndex = this.styleBits & 3 | (this.face & 32) >> 3;
        byte fakeStyle = styleFlags[typefaceIndex];
        target.setTypeface(typefaces[typefaceIndex]);
        // size >> 3 picks the text size: 0 gives 14, 8 gives 11 and 16 gives 18. A size of
        // 24 or more is past the end of the table.
        target.setTextSize(textSizes[this.size >> 3]);
        // Bold or italic that the typeface cannot supply is simulated with fake bold and a text
        // skew; a negative skew slants the glyphs forward.
        target.setFakeBoldText((fakeStyle & Typeface.BOLD) != 0);
        target.setTextSkewX((fakeStyle & Typeface.ITALIC) == 0 ? 0.0F : -0.25F);
        return target;
    }
}
