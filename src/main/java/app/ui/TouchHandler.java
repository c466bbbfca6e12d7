/*
 * Turns Android multi-touch events into press, drag and release calls on a PointerCanvas, one call
 * per pointer. Before each call, the reflected method is invoked on the target with the pointer
 * id. Arrays indexed by pointer id keep each pointer's last canvas position and a state: 0
 * pressed, 2 dragged, 1 released. The arrays are sized from PointerCanvas.maxPointers on the first
 * event, so that value must be set before touches arrive.
 */
package app.ui;

import android.view.MotionEvent;

import java.lang.reflect.Method;

final class TouchHandler implements TouchListener {
    private float[] touchX;
    private float[] touchY;
    /**
     * The release loops use the state to find pointers still down; 1 also covers pointers not yet
     * seen.
     */
    private int[] touchStates;
    private PointerCanvas target;
    /**
     * Invoked on the target with one pointer id argument; its result is ignored.
     */
    private Method invokeMethod;

    public TouchHandler(PointerCanvas target, Method invokeMethod) {
        this.target = target;
        this.invokeMethod = invokeMethod;
    }

    /**
     * Exceptions from the reflective call are swallowed, so the press, drag or release that
     * follows still goes through.
     */
    private void invokeWithPointer(int pointerId) {
        try {
            this.invokeMethod.invoke(this.target, pointerId);
        } catch (Exception e) {
        }

    }

    public final boolean onTouchEvent(MotionEvent event) {
        // Allocated on the first event: every position starts at -1 and every state at released.
        if (this.touchX == null) {
            this.touchX = new float[PointerCanvas.maxPointers];
            this.touchY = new float[PointerCanvas.maxPointers];
            this.touchStates = new int[PointerCanvas.maxPointers];

            for (int index = 0; index < PointerCanvas.maxPointers; ++index) {
                this.touchX[index] = -1.0F;
                this.touchY[index] = -1.0F;
                this.touchStates[index] = 1;
            }
        }

        int action = event.getActionMasked();
        int actionIndex = event.getActionIndex();
        // Pointer ids, not positions within the event, index the tracking arrays.
        int pointerId = event.getPointerId(actionIndex);
        int pointerCount = event.getPointerCount();
        // screen coordinates scaled and shifted into canvas coordinates
        float x = event.getX(actionIndex) / PointerCanvas.scaleX - PointerCanvas.offsetX;
        // As with x, a raw y of 300 with scaleY 1.5 and offsetY 20 gives 180; the int casts below
        // truncate toward zero, so -0.5 becomes 0.
        float y = event.getY(actionIndex) / PointerCanvas.scaleY - PointerCanvas.offsetY;
        int index;
        int otherId;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A pointer with an id at or above maxPointers is not tracked, here or in the loops.
                if (pointerId < PointerCanvas.maxPointers) {
                    this.invokeWithPointer(pointerId);
                    this.target.pointerPressed((int) x, (int) y);
                    this.touchX[pointerId] = x;
                    this.touchY[pointerId] = y;
                    this.touchStates[pointerId] = 0;
                }

                // Any other pointers already in this event are also pressed, each at its own
                // position.
                if (pointerCount > 1) {
                    for (index = 0; index < pointerCount; ++index) {
                        if (index != actionIndex && event.getPointerId(index) < PointerCanvas.maxPointers) {
                            int downId = event.getPointerId(index);
                            float downX = event.getX(index) / PointerCanvas.scaleX - PointerCanvas.offsetX;
                            float downY = event.getY(index) / PointerCanvas.scaleY - PointerCanvas.offsetY;
                            this.invokeWithPointer(downId);
                            this.target.pointerPressed((int) downX, (int) downY);
                            this.touchX[downId] = downX;
                            this.touchY[downId] = downY;
                            this.touchStates[downId] = 0;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointerId < PointerCanvas.maxPointers) {
                    this.invokeWithPointer(pointerId);
                    this.target.pointerDragged((int) x, (int) y);
                    this.touchX[pointerId] = x;
                    this.touchY[pointerId] = y;
                    this.touchStates[pointerId] = 2;
                }

                // Every other tracked pointer in the event is dragged to its own position, so one
                // move event updates all of them.
                if (pointerCount > 1) {
                    for (index = 0; index < pointerCount; ++index) {
                        if (index != actionIndex && event.getPointerId(index) < PointerCanvas.maxPointers) {
                            otherId = event.getPointerId(index);
                            float moveX = event.getX(index) / PointerCanvas.scaleX - PointerCanvas.offsetX;
                            float moveY = event.getY(index) / PointerCanvas.scaleY - PointerCanvas.offsetY;
                            this.invokeWithPointer(otherId);
                            this.target.pointerDragged((int) moveX, (int) moveY);
                            this.touchX[otherId] = moveX;
                            this.touchY[otherId] = moveY;
                            this.touchStates[otherId] = 2;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The release is reported at the last stored position, not at the event's
                // coordinates. A cancelled gesture is released the same way.
                if (pointerId < PointerCanvas.maxPointers) {
                    this.invokeWithPointer(pointerId);
                    this.target.pointerReleased((int) this.touchX[pointerId], (int) this.touchY[pointerId]);
                    this.touchStates[pointerId] = 1;
                }

                // Every other pointer whose state is not released is released at its stored
                // position, so none stays down once the gesture ends. This loop runs over ids up
                // to maxPointers, not over the event's indices.
                if (pointerCount > 1) {
                    for (index = 0; index < PointerCanvas.maxPointers; ++index) {
                        if (index != pointerId && this.touchStates[index] != 1) {
                            this.invokeWithPointer(index);
                            this.target.pointerReleased((int) this.touchX[index], (int) this.touchY[index]);
                            this.touchStates[index] = 1;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (pointerId < PointerCanvas.maxPointers) {
                    this.invokeWithPointer(pointerId);
                    this.target.pointerPressed((int) x, (int) y);
                    this.touchX[pointerId] = x;
                    this.touchY[pointerId] = y;
                    this.touchStates[pointerId] = 0;
                }

                // A new pointer going down also reports every other pointer as dragged to its
                // current position and marks it as state 2.
                for (index = 0; index < pointerCount; ++index) {
                    if (index != actionIndex && event.getPointerId(index) < PointerCanvas.maxPointers) {
                        otherId = event.getPointerId(index);
                        float otherX = event.getX(index) / PointerCanvas.scaleX - PointerCanvas.offsetX;
                        float otherY = event.getY(index) / PointerCanvas.scaleY - PointerCanvas.offsetY;
                        this.invokeWithPointer(otherId);
                        this.target.pointerDragged((int) otherX, (int) otherY);
                        this.touchX[otherId] = otherX;
                        this.touchY[otherId] = otherY;
                        this.touchStates[otherId] = 2;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (pointerId < PointerCanvas.maxPointers) {
                    this.invokeWithPointer(pointerId);
                    this.target.pointerReleased((int) this.touchX[pointerId], (int) this.touchY[pointerId]);
                    this.touchStates[pointerId] = 1;
                }

                // The remaining pointers are reported as dragged at their current positions; the
                // lifted pointer is still in this event and is skipped by its index.
                for (index = 0; index < pointerCount; ++index) {
                    if (index != actionIndex && event.getPointerId(index) < PointerCanvas.maxPointers) {
                        otherId = event.getPointerId(index);
                        float remainingX = event.getX(index) / PointerCanvas.scaleX - PointerCanvas.offsetX;
                        float remainingY = event.getY(index) / PointerCanvas.scaleY - PointerCanvas.offsetY;
                        this.invokeWithPointer(otherId);
                        this.target.pointerDragged((int) remainingX, (int) remainingY);
                        this.touchX[otherId] = remainingX;
                        this.touchY[otherId] = remainingY;
                        this.touchStates[otherId] = 2;
                    }
                }
        }

        // Every event counts as handled, including action types that no case above covers.
        return true;
    }
}
