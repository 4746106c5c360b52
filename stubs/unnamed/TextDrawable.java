/*
 * Stand-in for the TextDrawable library (not served), used by GameActivity (the timer number) and
 * AppUtils (the avatar letter): a rectangle or circle in one colour with the text centred on it,
 * in black or white, whichever reads better on that colour.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class TextDrawable extends Drawable {
    private final String text;
    private final boolean round;
    private final int width;
    private final int height;
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(String text, int color, boolean round, int width, int height) {
        this.text = text;
        this.round = round;
        this.width = width;
        this.height = height;
        shapePaint.setColor(color);
        int luminance = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        // The text colour is chosen from the fill's luminance. For example, yellow 0xFFFF00 gives
        // (255·299 + 255·587 + 0·114) / 1000 = 225, which is above 150, so the text is black. The
        // TextDrawable library draws white text unless Builder.textColor sets another colour.
        textPaint.setColor(luminance > 150 ? Color.BLACK : Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (round) {
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.min(bounds.width(), bounds.height()) / 2f, shapePaint);
        } else {
            canvas.drawRect(bounds, shapePaint);
        }
        textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        shapePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        shapePaint.setColorFilter(filter);
        textPaint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** Size in pixels (-1, the default, leaves the drawable sized by its bounds). */
    public static final class Builder {
        private int width = -1;
        private int height = -1;

        public Builder beginConfig() {
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public TextDrawable build(String text, int color) {
            return new TextDrawable(text, color, false, width, height);
        }

        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(text, color, true, width, height);
        }
    }
}
