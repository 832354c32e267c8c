/*
 * Draws a view's text with a vertical linear-gradient fill and an optional solid outline under it,
 * using two Paint objects configured from XML attributes. The constructor reads the colors, stroke
 * width and gradient height, applyGradient turns them into a shader, and setupPaints configures
 * both paints. onDraw then paints the outline, when its color isn't transparent, and then the fill
 * at one shared position that is centered across the width.
 */
package com.lannoria.www.zgsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lannoria.www.sdkbase.R;
import com.melrevo.utils.DeviceUtils;

public class StrokeGradientTextView extends AppCompatTextView {

    /**
     * The stroke paint draws the outline pass and carries any shadow, while fillPaint draws the
     * gradient text above it.
     */
    private final Paint strokePaint = new Paint();
    private final Paint fillPaint = new Paint();
    private int mStrokeColor, mStartColor, mEndColor, mCenterColor;
    private float mStrokeWidth;
    private int mGradient;

    public StrokeGradientTextView(Context context, AttributeSet attrs) {
        // Passes the theme attribute R.attr.strokeGradientTextViewStyle as the default style, so a
        // theme can set these attributes for all instances.
        this(context, attrs, R.attr.strokeGradientTextViewStyle);
    }

    public StrokeGradientTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor, attribute reading and paint setup are both skipped, so the paints
        // keep their defaults.
        if (isInEditMode()) {
            return;
        }
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.StrokeGradientTextView, defStyle, 0);
        mStrokeColor = typedArray.getColor(R.styleable.StrokeGradientTextView_gtv_stroke_color, Color.TRANSPARENT);
        mStartColor = typedArray.getColor(R.styleable.StrokeGradientTextView_gtv_start_color, Color.TRANSPARENT);
        mCenterColor = typedArray.getColor(R.styleable.StrokeGradientTextView_gtv_center_color, Color.TRANSPARENT);
        mEndColor = typedArray.getColor(R.styleable.StrokeGradientTextView_gtv_end_color, Color.TRANSPARENT);
        // The width is a plain float in dp, with 0 as the default, and applyGradient converts it
        // to pixels.
        mStrokeWidth = typedArray.getFloat(R.styleable.StrokeGradientTextView_gtv_stroke_width, 0.0f);
        mGradient = typedArray.getInteger(R.styleable.StrokeGradientTextView_gtv_gradient, 0);
        applyGradient();
        typedArray.recycle();
    }

    public void applyShadow(float radius, float dx, float dy, String color) {
        // Only the stroke paint gets the shadow; Color.parseColor throws IllegalArgumentException
        // for a string it can't parse, such as "red1".
        strokePaint.setShadowLayer(radius, dx, dy, Color.parseColor(color));
    }

    public void setupPaints(final int strokeColor, final float strokeWidth, final Shader shader) {
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setFilterBitmap(true);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setFakeBoldText(true);

        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setFilterBitmap(true);
        fillPaint.setShader(shader);
        fillPaint.setFakeBoldText(true);
        fillPaint.setStyle(Paint.Style.FILL);

        // The text size is copied at this moment, so a later text size change reaches the paints
        // only if applyGradient runs again.
        float textSize = getTextSize();
        strokePaint.setTextSize(textSize);
        fillPaint.setTextSize(textSize);
    }

    public void applyGradient() {
        float strokeWidth = DeviceUtils.dip2px(getContext(), mStrokeWidth);
        float gradient = DeviceUtils.dip2px(getContext(), mGradient);
        // A center color of 0, which equals Color.TRANSPARENT and is also the unset default, gives
        // a two-stop gradient; any other value gives three stops spread evenly.
        int[] colorArray = mCenterColor == 0
                ? new int[]{mStartColor, mEndColor}
                : new int[]{mStartColor, mCenterColor, mEndColor};

        // The gradient runs from y=0 down to the converted gradient height, and CLAMP repeats the
        // end color below that point; with the default height of 0 the start and end points
        // coincide.
        Shader shader = new LinearGradient(0, 0, 0, gradient, colorArray, null,
                Shader.TileMode.CLAMP);
        setupPaints(mStrokeColor, strokeWidth, shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips super.onDraw, so the normal TextView text rendering is replaced by the two
        // drawText passes below.
        String text = getText().toString();
        // A zero width, from a view not yet laid out, triggers an unspecified measure, and the
        // width is then widened by twice the stroke width so the outline fits.
        if (getMeasuredWidth() == 0) {
            measure(0, 0);
            setWidth((int) (getMeasuredWidth() + strokePaint.getStrokeWidth() * 2));
        }
        // Centers the text horizontally: for a width of 200 px and text measuring 120 px, x = (200
        // - 120) / 2 = 40.
        float x = (getMeasuredWidth() - strokePaint.measureText(text)) / 2;
        float y = getBaseline();

        // The outline is drawn first so that the fill covers its inner half.
        if (mStrokeColor != Color.TRANSPARENT) {
            canvas.drawText(text, x, y, strokePaint);
        }
        canvas.drawText(text, x, y, fillPaint);
    }
}
