/*
 * Runs a small game end to end under Robolectric. GameActivity starts, a PointerCanvas subclass
 * becomes the current screen, and its drawing is rendered into a 320 by 240 bitmap and saved as a
 * PNG. Two-finger touches and an options menu choice are then sent to it. The hooks only print
 * what they receive, so nothing is asserted, and the test passes unless something throws. touch is
 * public and static, so PointerCanvasTest builds its multi-pointer events the same way.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import app.ui.FontStyle;
import app.ui.Graphics;
import app.ui.ImageBuffer;
import app.ui.MenuItem;
import app.ui.PointerCanvas;
import app.ui.ScreenManager;
import compat.platform.app.GameActivity;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays a game's part: starts GameActivity on Robolectric's stand-in device, shows a canvas that
 * draws with Graphics, touches it with two fingers and chooses an options menu entry. Run it with
 * mvn -B test -Dtest=Example; the drawing is written to target/example.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * A canvas whose pointer hooks print each call with the pointer id set just before it.
     */
    static class GameCanvas extends PointerCanvas {
        /**
         * Built once in the constructor and drawn again on every onDraw.
         */
        private final ImageBuffer sprite;

        GameCanvas() {
            // a 16 by 8 sprite: a yellow half and a red half
            Bitmap bitmap = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888);
            // Drawing through a Graphics on the bitmap's own Canvas writes the sprite's pixels
            // into that bitmap.
            Graphics painter = new Graphics(new Canvas(bitmap));
            painter.setColor(0xffff00);
            painter.fillRect(0, 0, 8, 8);
            painter.setColor(0xff0000);
            painter.fillRect(8, 0, 8, 8);
            sprite = new ImageBuffer(bitmap);
        }

        protected void onDraw(Canvas canvas) {
            // A new Graphics wraps the Canvas given to this draw, so nothing carries over between
            // draws.
            Graphics g = new Graphics(canvas);
            g.setColor(0x202040);
            // getWidth and getHeight give the view's size, so the background covers the whole
            // view.
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0x40c040);
            g.fillRoundRect(20, 20, 120, 60, 20, 20);
            g.setColor(0xffffff);
            g.drawArcOutline(160, 20, 60, 60, 0, 270);
            g.setTextStyle(FontStyle.create(32, 1, 16));
            g.drawString("Score 100", 20, 100, 4 | 16);
            // the sprite turned a quarter (transform 5) and drawn four times larger
            canvas.scale(4, 4);
            g.drawRegion(sprite, 0, 0, 16, 8, 5, 5, 35, 4 | 16);
        }

        public void pointerPressed(int x, int y) {
            System.out.println("pointer " + pointerId + " pressed at " + x + "," + y);
        }

        public void pointerDragged(int x, int y) {
            System.out.println("pointer " + pointerId + " dragged to " + x + "," + y);
        }

        public void pointerReleased(int x, int y) {
            System.out.println("pointer " + pointerId + " released at " + x + "," + y);
        }
    }

    /** Sends the view an event with pointer ids 0, 1, ... at the given x, y pairs, as the device would. */
    public static void touch(View view, int action, float... xy) {
        // The integer division drops an odd trailing value; pointer i takes values 2i and 2i + 1.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids follow indexes, so the pointer at index 0 always has id 0.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event times are 0 and x and y precision are 1; every other field is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void run() throws IOException {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        GameCanvas game = new GameCanvas();
        ScreenManager.forActivity(activity).setScreen(game);
        shadowOf(Looper.getMainLooper()).idle();

        View view = game.getView();
        // The view is measured and laid out at exactly 320 by 240, so the picture's size does not
        // depend on the default display.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 240);
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        // The path is relative to the working directory, so target must already exist;
        // try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/example.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("drew " + view.getWidth() + "x" + view.getHeight() + " into target/example.png");

        // 1 << 8 puts pointer index 1 in the action's index bits.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // This is the same sequence as PointerCanvasTest's two-finger test: press, second press,
        // move, second lift and final lift. The printed calls therefore follow that test's
        // expected log.
        touch(view, MotionEvent.ACTION_DOWN, 100, 120);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | second, 100, 120, 200, 60);
        touch(view, MotionEvent.ACTION_MOVE, 110, 130, 190, 70);
        touch(view, MotionEvent.ACTION_POINTER_UP | second, 110, 130, 190, 70);
        touch(view, MotionEvent.ACTION_UP, 110, 130);

        MenuItem resume = new MenuItem();
        resume.label = "Resume";
        resume.position = 1;
        MenuItem quit = new MenuItem();
        quit.label = "Quit";
        quit.position = 2;
        game.items.add(resume);
        game.items.add(quit);
        game.listener = item -> System.out.println("menu chose " + item.label + " at position " + item.position);
        activity.openOptionsMenu();
        // Item id 2 is Quit's position, so the listener prints that choice.
        shadowOf(activity).clickMenuItem(2);
    }
}
