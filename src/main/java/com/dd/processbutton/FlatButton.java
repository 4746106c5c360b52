/*
 * Builds a flat button whose background is a StateListDrawable: the pressed, focused and selected
 * states each show one rounded rectangle in the pressed color. The default state shows a two-layer
 * rectangle, with the pressed color below and the normal color on top. Every constructor calls
 * init, which creates the empty state list, fills it from XML attributes only when an AttributeSet
 * is given, records the text and installs the background. The corner radius is read in
 * parseAttributes before any drawable is built, because both drawable builders read it through
 * getCornerRadius. The resource helpers are protected or public, so subclasses can override where
 * typed arrays, drawables, dimensions and colors come from.
 */
package com.dd.processbutton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;


public class FlatButton extends Button {

    /**
     * Radius in pixels from pb_cornerRadius, falling back to R.dimen.corner_radius; it stays 0
     * when the button is built without attributes.
     */
    private float cornerRadius;

    private CharSequence normalText;

    /**
     * Installed as the background by init; built without an AttributeSet it has no states at all,
     * so it draws nothing.
     */
    private StateListDrawable normalDrawable;

    public FlatButton(Context context) {
        super(context);
        init(context, null);
    }

    public FlatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FlatButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * mutate() is called on the layer list and on each layer, so the radius and color changes
     * apply to this button's own copy instead of the state shared with every other user of
     * rect_normal. Layer 0 is drawn first, so the pressed color sits under the normal-colored
     * layer 1.
     */
    private LayerDrawable createNormalDrawable(final TypedArray attr) {
        final LayerDrawable normalButtonDrawable = (LayerDrawable) getDrawable(R.drawable.rect_normal).mutate();

        final GradientDrawable bottomLayer = ((GradientDrawable) normalButtonDrawable.getDrawable(0).mutate());
        bottomLayer.setCornerRadius(getCornerRadius());
        int bottomLayerColor = getColor(R.color.blue_pressed);
        bottomLayer.setColor(attr.getColor(R.styleable.FlatButton_pb_colorPressed, bottomLayerColor));

        final GradientDrawable topLayer = ((GradientDrawable) normalButtonDrawable.getDrawable(1).mutate());
        topLayer.setCornerRadius(getCornerRadius());
        int topLayerColor = getColor(R.color.blue_normal);
        topLayer.setColor(attr.getColor(R.styleable.FlatButton_pb_colorNormal, topLayerColor));

        return normalButtonDrawable;
    }

    /**
     * The state list must exist before parseAttributes adds states to it, and the text is read
     * after the super constructor has applied any XML text.
     */
    private void init(Context context, AttributeSet attrs) {
        normalDrawable = new StateListDrawable();

        if (attrs != null) {
            parseAttributes(context, attrs);
        }

        // toString keeps only the characters, so any styling spans in the original text are not
        // kept in normalText.
        normalText = getText().toString();
        setBackgroundCompat(normalDrawable);
    }

    /**
     * Each call inflates and mutates a new drawable, so each of the three state entries in
     * parseAttributes gets its own instance.
     */
    private Drawable createPressedDrawable(final TypedArray attr) {
        GradientDrawable pressedDrawable = (GradientDrawable) getDrawable(R.drawable.rect_pressed).mutate();
        pressedDrawable.setCornerRadius(getCornerRadius());
        int defaultColor = getColor(R.color.blue_pressed);
        pressedDrawable.setColor(attr.getColor(R.styleable.FlatButton_pb_colorPressed, defaultColor));
        return pressedDrawable;
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray attr = getTypedArray(context, attrs, R.styleable.FlatButton);

        if (attr != null) {
            try {
                // get default corner radius from res
                float defaultCornerRadius = getDimension(R.dimen.corner_radius);
                cornerRadius = attr.getDimension(R.styleable.FlatButton_pb_cornerRadius, defaultCornerRadius);
                // A StateListDrawable uses the first entry that matches, and the empty state set
                // matches every state, so the default entry must be added last; added first, it
                // would hide the pressed, focused and selected looks.
                normalDrawable.addState(new int[]{android.R.attr.state_pressed}, createPressedDrawable(attr));
                normalDrawable.addState(new int[]{android.R.attr.state_focused}, createPressedDrawable(attr));
                normalDrawable.addState(new int[]{android.R.attr.state_selected}, createPressedDrawable(attr));
                normalDrawable.addState(new int[]{}, createNormalDrawable(attr));
            } finally {
                // Recycling in finally releases the TypedArray even if a resource lookup above
                // throws.
                attr.recycle();
            }
        }
    }


    protected TypedArray getTypedArray(Context context, AttributeSet attrs, int[] res) {
        return context.obtainStyledAttributes(attrs, res, 0, 0);
    }

    protected Drawable getDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    public float getDimension(int resId) {
        return getResources().getDimension(resId);
    }

    protected int getColor(int resId) {
        return getResources().getColor(resId);
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public StateListDrawable getNormalDrawable() {
        return normalDrawable;
    }

    public CharSequence getNormalText() {
        return normalText;
    }

    /**
     * Setting a background can replace the view's padding with the drawable's own padding, so the
     * four current values are saved first and put back afterwards. setBackground exists from Jelly
     * Bean on, so older versions use setBackgroundDrawable instead.
     */
    @SuppressLint("NewApi")
    public void setBackgroundCompat(Drawable drawable) {
        // store padding
        int paddingStart = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingEnd = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }

        // apply padding
        setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
    }
}
