/*
 * A ProcessButton subclass that draws progress in one of two ways: a thin bar along the bottom
 * edge whose width follows the progress, or an endless animated bar in four colors. drawProgress
 * overrides ProcessButton, puts the normal background back, then picks the drawing by mode, which
 * starts as ENDLESS. The EndlessAnimator is created on the first endless draw with the current
 * colors and bounds, and onSizeChanged keeps its bounds in line with the view's size from then on.
 */
package com.dd.processbutton.iml;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.dd.processbutton.ProcessButton;
import com.dd.processbutton.R;

import unnamed.EndlessAnimator;
import unnamed.ProgressMode;

public class ActionProcessButton extends ProcessButton {

    private int color1;
    private int color2;
    private int color3;
    private int color4;
    private ProgressMode mode;
    private EndlessAnimator endlessAnimator;

    public ActionProcessButton(Context context) {
        super(context);
        initColors(context);
    }

    public ActionProcessButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors(context);
    }

    public ActionProcessButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initColors(context);
    }

    private void initColors(Context context) {
        // we need a context to access the resources.
        Resources res = context.getResources();

        // Only setMode changes this, for example to PROGRESS for the line bar.
        mode = ProgressMode.ENDLESS;

        color1 = res.getColor(R.color.holo_blue_bright);
        color2 = res.getColor(R.color.holo_green_light);
        color3 = res.getColor(R.color.holo_orange_light);
        color4 = res.getColor(R.color.holo_red_light);
    }

    /**
     * Example: progress 50 of 100 on a 400x100 view gives mult 0.5, endProgress 200 and
     * progressTop (int)(100 - 5) = 95, so the bar covers (0,95) to (200,100), the bottom 5% of the
     * height.
     */
    private void drawLineProgress(Canvas canvas) {
        float mult = ((float) getProgress() / (float) getMaxProgress());

        float endProgress = mult * getMeasuredWidth();
        int progressTop = (int) (getMeasuredHeight() - getMeasuredHeight() * 0.05);
        getProgressDrawable().setBounds(0, progressTop, (int) endProgress, getMeasuredHeight());
        getProgressDrawable().draw(canvas);
    }

    /**
     * The animator is built once, on the first draw, so colors from setColorScheme reach it only
     * if they are set before that draw.
     */
    private void drawEndless(Canvas canvas) {
        if (endlessAnimator == null) {

            endlessAnimator = new EndlessAnimator(this);
            updateEndlessBounds();
            endlessAnimator.setColorScheme(color1, color2, color3, color4);
            endlessAnimator.start();
        }

        // just don't draw the endless bar if progress is 0
        if (getProgress() > 0) {
            endlessAnimator.draw(canvas);
        }
    }

    /**
     * The bar spans the full measured width and the bottom layer_padding pixels; before
     * measurement both sizes are 0, which is why onSizeChanged calls this again.
     */
    private void updateEndlessBounds() {
        double top = getDimension(R.dimen.layer_padding);
        int progressTop = (int) (getMeasuredHeight() - top);

        endlessAnimator.setBounds(0, progressTop, getMeasuredWidth(),
                getMeasuredHeight());
    }

    @Override
    public void drawProgress(Canvas canvas) {

        // The background is compared by reference, so it is only replaced when some other drawable
        // is installed. It is set directly, without the padding restore that setBackgroundCompat
        // does.
        if (getBackground() != getNormalDrawable()) {
            setBackgroundDrawable(getNormalDrawable());
        }

        // A null mode, which setMode accepts, makes this switch throw a NullPointerException.
        switch (mode) {
            case ENDLESS:
                drawEndless(canvas);
                break;
            case PROGRESS:
                drawLineProgress(canvas);
                break;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (endlessAnimator != null) {
            updateEndlessBounds();
        }
    }

    /**
     * Only the fields change; an animator that already exists keeps the colors it was given when
     * it was created.
     */
    public void setColorScheme(int color1, int color2, int color3, int color4) {
        this.color1 = color1;
        this.color2 = color2;
        this.color3 = color3;
        this.color4 = color4;
    }

    public void setMode(ProgressMode mode) {
        this.mode = mode;
    }
}
