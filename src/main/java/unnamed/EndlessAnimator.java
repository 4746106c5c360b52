/*
 * Draws an endless progress animation into the given bounds of a parent view, timed by the
 * animation clock. start records the start time and invalidates the parent. Each draw works out
 * the current phase from the elapsed time and posts another invalidation of the bounds, so the bar
 * keeps redrawing for as long as the parent calls draw.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * The endless bar of ActionProcessButton: its four colours take turns, each one growing from the
 * middle of the bar over the one before, a quarter of the cycle each.
 */
public class EndlessAnimator {

    private static final int CYCLE_MS = 2000;

    private final View parent;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    private int[] colors = new int[4];
    private long startTime;

    public EndlessAnimator(View parent) {
        this.parent = parent;
    }

    public void setColorScheme(int color1, int color2, int color3, int color4) {
        colors = new int[]{color1, color2, color3, color4};
    }

    public void start() {
        startTime = AnimationUtils.currentAnimationTimeMillis();
        parent.postInvalidate();
    }

    public void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
    }

    public void draw(Canvas canvas) {
        // Worked example with 4 colours: each turn lasts 500 ms. At an elapsed time of 1250 ms,
        // index is 2 and half is width/2 * 250/500, a quarter of the width, so colour 2 covers the
        // middle half of the bar over colour 1.
        int turn = CYCLE_MS / colors.length;
        long elapsed = (AnimationUtils.currentAnimationTimeMillis() - startTime) % CYCLE_MS;
        int index = (int) (elapsed / turn);
        float half = bounds.width() / 2f * (elapsed % turn) / turn;

        // The previous colour fills the whole bar. Adding length before the modulo turns index 0
        // into the last colour instead of a negative index.
        paint.setColor(colors[(index + colors.length - 1) % colors.length]);
        canvas.drawRect(bounds, paint);
        paint.setColor(colors[index]);
        canvas.drawRect(bounds.exactCenterX() - half, bounds.top, bounds.exactCenterX() + half, bounds.bottom, paint);

        // keep the animation going while the bar is drawn
        ViewCompat.postInvalidateOnAnimation(parent, bounds.left, bounds.top, bounds.right, bounds.bottom);
    }
}
