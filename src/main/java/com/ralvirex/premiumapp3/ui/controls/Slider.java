/*
 * Draws a horizontal bar with one nub and one text label per item, and lets the user drag a thumb
 * view along it to pick an item. onMeasure works out the bar's start, length and nub spacing. It
 * recomputes the thumb's position from the selected index before the first touch or after
 * setItems. onLayout places the thumb container at thumbPosition, and onDraw paints the bar, nubs
 * and labels, lifting each label as the thumb nears it. Touches move the thumb through moveThumb;
 * on release the nearest nub is chosen, the listener is told, and a ValueAnimator slides the thumb
 * onto it.
 */
package com.ralvirex.premiumapp3.ui.controls;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Slider extends ViewGroup {

    private static final String ITEMS = "ITEMS";
    private static final String SELECTED_INDEX = "SELECTED_INDEX";
    private static final String SUPER_STATE = "SUPER_STATE";
    /**
     * Colour lists for the bar, nubs and labels. Drawing reads only their default colours, so the
     * enabled and disabled entries built below carry the same colour.
     */
    private ColorStateList sliderBar;
    private ColorStateList sliderNub;
    private ColorStateList labelColour;
    private ColorStateList selectedLabelColour;
    private float sliderNubRadius;
    private float sliderBarWidth;
    private float thumbWidth;
    private float thumbHeight;
    private float textHeight;
    private float textSize;
    /**
     * Largest allowed gap between nubs in pixels. SLIDER_BAR_NO_MAX_SPACING (-1) turns the cap
     * off.
     */
    private float sliderBarMaxSpacing;

    private int sliderBarLength;

    private int textScale = 2;
    private float thumbPaddingTop;
    private float thumbPaddingRight;
    private float thumbPaddingBottom;
    private float thumbPaddingLeft;
    private float current_width = 0f;
    /**
     * Left edge of the thumb in view pixels. Values at or below -2 * thumbWidth mark it as unset,
     * so onMeasure recomputes it from selectedIndex.
     */
    private float thumbPosition = 0;
    /**
     * sliderBarStartX is the x of the first nub. sliderBarTop is the y of the bar, which is also
     * the thumb's vertical centre.
     */
    private int sliderBarStartX;
    private int sliderBarTop;
    private Paint textPaint = new Paint();
    private Paint linePaint = new Paint();
    private Paint nubPaint = new Paint();
    private Rect bounds = new Rect();
    private RectF nubRect = new RectF();
    private boolean dragging = false;
    /**
     * Set by the first touch. From then on, onMeasure keeps the thumb where the user left it
     * unless thumbPosition is unset.
     */
    private boolean interaction = false;
    /**
     * Limits measureChildren to the first measure pass.
     */
    private boolean measured = false;

    private View thumbView;

    public interface ItemSelectedListener {
        void onItemSelected(View view, int position);
    }

    private static final float DEFAULT_THUMB_WIDTH = 48f;
    private static final float DEFAULT_THUMB_HEIGHT = 48f;
    private static final float SLIDER_BAR_DEFAULT_NUB_RADIUS = 25f;
    private static final float SLIDER_BAR_DEFAULT_WIDTH = 2f;
    private static final float SLIDER_BAR_DEFAULT_TEXT_SIZE = 12f;
    private static final float SLIDER_BAR_NO_MAX_SPACING = -1f;
    private static final int ANIMATION_DURATION_MS = 250;

    ViewGroup thumbContainer;
    /**
     * Pixel gap between neighbouring nubs. It is also the distance over which a label's lift fades
     * to zero.
     */
    private int nubSpacing;
    private List<String> items;
    private int selectedIndex;
    private ItemSelectedListener itemSelectedListener;

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All other constructors chain here. It reads the SliderStyle attributes, fills in defaults,
     * adds the thumb container and recycles the TypedArray in the finally block.
     */
    public Slider(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray styleable = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SliderStyle, 0, 0);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // Default parameters
        try {
            thumbWidth = styleable.getDimension(R.styleable.SliderStyle_thumbWidth, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_THUMB_WIDTH, metrics));
            thumbHeight = styleable.getDimension(R.styleable.SliderStyle_thumbHeight, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_THUMB_HEIGHT, metrics));

            // Each side's padding falls back to the common thumbPadding attribute, and then to 0.
            thumbPaddingTop = styleable.getDimension(R.styleable.SliderStyle_thumbPaddingTop, styleable.getDimension(R.styleable.SliderStyle_thumbPadding, 0));
            thumbPaddingRight = styleable.getDimension(R.styleable.SliderStyle_thumbPaddingRight, styleable.getDimension(R.styleable.SliderStyle_thumbPadding, 0));
            thumbPaddingBottom = styleable.getDimension(R.styleable.SliderStyle_thumbPaddingBottom, styleable.getDimension(R.styleable.SliderStyle_thumbPadding, 0));
            thumbPaddingLeft = styleable.getDimension(R.styleable.SliderStyle_thumbPaddingLeft, styleable.getDimension(R.styleable.SliderStyle_thumbPadding, 0));

            sliderBar = styleable.getColorStateList(R.styleable.SliderStyle_sliderBar);
            sliderNub = styleable.getColorStateList(R.styleable.SliderStyle_sliderNub);

            // Without a style value, the bar and then the nub default to grey in both states.
            if (sliderBar == null) {
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_enabled},
                        new int[]{-android.R.attr.state_enabled},
                };
                int[] colors = new int[]{
                        Color.GRAY,
                        Color.GRAY,
                };
                sliderBar = new ColorStateList(states, colors);
            }

            if (sliderNub == null) {
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_enabled},
                        new int[]{-android.R.attr.state_enabled},
                };
                int[] colors = new int[]{
                        Color.GRAY,
                        Color.GRAY,
                };
                sliderNub = new ColorStateList(states, colors);
            }

            sliderNubRadius = styleable.getDimension(R.styleable.SliderStyle_sliderNubRadius, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SLIDER_BAR_DEFAULT_NUB_RADIUS, metrics));
            sliderBarWidth = styleable.getDimension(R.styleable.SliderStyle_sliderBarWidth, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SLIDER_BAR_DEFAULT_WIDTH, metrics));
            sliderBarMaxSpacing = styleable.getDimension(R.styleable.SliderStyle_sliderBarMaxSpacing, SLIDER_BAR_NO_MAX_SPACING);

            // The thumb container is a fixed-size FrameLayout, thumbWidth by thumbHeight. The
            // thumb's content is added to it later through setThumbView or setThumbLayout.
            thumbContainer = new FrameLayout(context);
            thumbContainer.setBackground(styleable.getDrawable(R.styleable.SliderStyle_thumbBackground));
            FrameLayout.LayoutParams thumbLayoutParams =
                    new FrameLayout.LayoutParams(Math.round(thumbWidth), Math.round(thumbHeight));
            thumbContainer.setLayoutParams(thumbLayoutParams);

            addView(thumbContainer);
            // Without a background a ViewGroup skips onDraw, which draws the bar, nubs and labels.
            setWillNotDraw(false);

            labelColour = styleable.getColorStateList(R.styleable.SliderStyle_labelColour);
            if (labelColour == null) {
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_enabled},
                        new int[]{-android.R.attr.state_enabled},
                };
                int[] colors = new int[]{
                        Color.BLACK,
                        Color.BLACK,
                };
                labelColour = new ColorStateList(states, colors);
            }
            selectedLabelColour = styleable.getColorStateList(R.styleable.SliderStyle_selectedLabelColour);
            if (selectedLabelColour == null) {
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_enabled},
                        new int[]{-android.R.attr.state_enabled},
                };
                int[] colors = new int[]{
                        Color.BLACK,
                        Color.BLACK,
                };
                // With no selected colour given, the selected label shares the label colour list.
                selectedLabelColour = labelColour;
            }

            // The text size defaults to 12sp, so it follows the user's font scale.
            textSize = styleable.getDimension(R.styleable.SliderStyle_slider_text_size, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, SLIDER_BAR_DEFAULT_TEXT_SIZE, metrics));

            // Layout editors get three sample items, so the control has something to draw.
            if (isInEditMode()) {
                List<String> items = new ArrayList<>();
                items.add("Item 1");
                items.add("Item 2");
                items.add("Item 3");
                setItems(items);
            }

            // Starts below the -2 * thumbWidth mark, so the first measure pass places the thumb
            // from selectedIndex.
            thumbPosition = -5f * thumbWidth;

        } finally {
            styleable.recycle();
        }
    }

    /**
     * Reads the styled attributes and creates the thumb container as the other constructors do.
     * Like them, it reads no default style, so defStyleRes is not used.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Slider(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The widest and tallest label bounds set the desired size. With no items, both stay 0.
        float textWidth = 0;
        textHeight = 0;

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        if (items != null && items.size() > 0) {

            float measuredTextSize = textSize;
            textPaint.setTextSize(measuredTextSize);

            for (String label : items) {
                textPaint.getTextBounds(label, 0, label.length(), bounds);
                textWidth = Math.max(bounds.width(), textWidth);
                textHeight = Math.max(bounds.height(), textHeight);
            }
        }

        float measuredThumbWidth = thumbWidth + thumbPaddingRight + thumbPaddingLeft;
        float measuredThumbHeight = thumbHeight + thumbPaddingBottom + thumbPaddingTop;

        // Each item gets a slot as wide as the padded thumb or the widest label, whichever is
        // larger. For example, 3 items with a 48 px thumb and 60 px labels want 180 px.
        int desiredWidth = items == null ? 0 : Math.round(Math.max(measuredThumbWidth, textWidth) * items.size());
        // The height leaves room above the thumb for a label lifted by half the thumb height.
        int desiredHeight = items == null ? 0 : Math.round(2 * textHeight + measuredThumbHeight);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        // EXACTLY takes the given size, AT_MOST caps the desired size at the given one, and
        // anything else uses the desired size.
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(desiredWidth, widthSize);
        } else {
            //Unspecified
            width = desiredWidth;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(desiredHeight, heightSize);
        } else {
            //Unspecified
            height = desiredHeight;
        }

        // The bar is shorter than the view by one padded thumb width, so a thumb centred on either
        // end nub stays inside the view.
        sliderBarLength = width - Math.round(thumbWidth + thumbPaddingLeft + thumbPaddingRight);

        // Integer half of the height plus the label height. For a height of 200 and labels 20 px
        // tall, the bar sits at y 120.
        sliderBarTop = Math.round(height / 2 + textHeight);

        if (items != null && items.size() > 1) {
            // Centres the bar. With a width of 600, a 48 px thumb, no padding and 3 items, the
            // length is 552, the start is 24 and the spacing is 276.
            sliderBarStartX = (width / 2) - (sliderBarLength / 2);
            nubSpacing = sliderBarLength / (items.size() - 1);
            // When a cap is set and exceeded, the spacing shrinks to the cap and the shorter bar
            // is re-centred. A 200 px cap in the example gives spacing 200, start 100 and length
            // 400.
            if (sliderBarMaxSpacing != SLIDER_BAR_NO_MAX_SPACING && nubSpacing > sliderBarMaxSpacing) {
                nubSpacing = Math.round(sliderBarMaxSpacing);
                sliderBarStartX = (width / 2) - ((nubSpacing * (items.size() - 1)) / 2);
                sliderBarLength = nubSpacing * (items.size() - 1);
            }
            // The thumb's left edge sits half a thumb left of the selected nub. Index 1 in the
            // example gives 24 - 24 + 276 = 276, so the thumb's centre lands on the nub at x 300.
            if (!interaction || thumbPosition <= -2 * thumbWidth) {
                Log.i("THUMB_POSITION_BEFORE", String.valueOf(thumbPosition));

                thumbPosition = sliderBarStartX - thumbWidth / 2f + nubSpacing * selectedIndex;

                Log.i("THUMB_POSITION_AFTER", String.valueOf(thumbPosition));

            }
        } else {
            // With fewer than two items the bar has no length, the single nub sits at the centre,
            // the thumb is centred over it, and nubSpacing ends as the full width.
            nubSpacing = 0;
            sliderBarStartX = width/2;
            sliderBarLength = 0;
            nubSpacing = width ;
            thumbPosition = width/2 - thumbWidth/2f;

        }

        // Children are measured only on the first pass. The thumb container's size comes from the
        // fixed layout params set in the constructor.
        if(!measured) {
            measureChildren(MeasureSpec.EXACTLY, MeasureSpec.EXACTLY);
            measured = true;
        }

        setMeasuredDimension(width, height);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Debug.info(String.format("SLIDER_THUMB_LAYOUT: %f; %f", thumbPosition, thumbContainer.getX()));

        // The thumb is thumbHeight tall, centred vertically on the bar, and placed horizontally at
        // thumbPosition.
        int midPoint = sliderBarTop;
        int midHeight = Math.round(thumbHeight / 2f);
        int topPoint = midPoint - midHeight;
        int bottomPoint = midPoint + midHeight;
        // The left edge now holds thumbPosition, so the offset that moveThumb set goes.
        thumbContainer.setTranslationX(0);
        thumbContainer.layout(Math.round(thumbPosition), topPoint, Math.round(thumbPosition + thumbWidth), bottomPoint);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        if (items != null && items.size() > 0) {
            if (items != null && items.size() > 0) {
                linePaint.setStrokeWidth(sliderBarWidth);
                linePaint.setColor(sliderBar.getDefaultColor());
                linePaint.setStyle(Paint.Style.STROKE);
                // The bar runs from the first nub to the last along sliderBarTop.
                canvas.drawLine(sliderBarStartX, sliderBarTop, sliderBarStartX + sliderBarLength, sliderBarTop, linePaint);

                nubPaint.setColor(sliderNub.getDefaultColor());
                nubPaint.setStyle(Paint.Style.FILL);

                // The oval is sliderNubRadius wide and tall and starts half of that to the left of
                // and above the bar point, so it is centred on that point. x then steps by
                // nubSpacing for each item.
                int x = sliderBarStartX - Math.round(sliderNubRadius / 2f);
                int y1 = sliderBarTop - Math.round(sliderNubRadius / 2f);
                int y2 = sliderBarTop + Math.round(sliderNubRadius / 2f);

                for (int i = 0; i < items.size(); i++) {
                    nubRect.set(x, y1, x + sliderNubRadius, y2);
                    canvas.drawOval(nubRect, nubPaint);
                    String text = items.get(i);
                    textPaint.getTextBounds(text, 0, text.length(), bounds);
                   textPaint.setColor(i == selectedIndex ? selectedLabelColour.getDefaultColor() : labelColour.getDefaultColor());
                    textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    // centrePoint is compared with the thumb's left edge. With a 48 px thumb, a 20
                    // px oval and a start of 24, nub 0 has x 14 and centrePoint -6. The thumb for
                    // index 0 sits at 0, so the distance is 6. The scale then falls linearly from
                    // 1 at distance 0 to 0 at nubSpacing or more: 6 with spacing 276 gives about
                    // 0.98.
                    float centrePoint = x - sliderNubRadius;
                    float relativePosition = Math.abs(centrePoint - thumbPosition);

                    // linear
                    float scale = (relativePosition < nubSpacing) ? 1f - (relativePosition)/nubSpacing : 0f;

                    // The label is centred over its nub and raised above the bar by its own height
                    // plus up to half the thumb height, times the scale. At scale 0.98 with a 48
                    // px thumb, that adds about 23.5 px.
                    float textLeft = x + sliderNubRadius / 2f - bounds.width() / 2;
                    canvas.drawText(text, 0, text.length(), textLeft, sliderBarTop - bounds.height() - (thumbHeight / 2f * scale), textPaint);
                    x += nubSpacing;
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first pointer's x is used; the touch's vertical position is never checked.
        float x = event.getX(0);

        // After any touch, onMeasure no longer resets the thumb from selectedIndex unless
        // thumbPosition is unset.
        interaction = true;

        if (event.getActionIndex() == 0 && event.getAction() == MotionEvent.ACTION_DOWN) {
            // A drag starts only when the press lands within the thumb's horizontal span. The
            // thumb then jumps so that its centre is under the finger.
            if (x < thumbPosition + thumbWidth && x > thumbPosition) {
                moveThumb(x - thumbWidth / 2f);
                dragging = true;
            }
        } else if (event.getActionIndex() == 0 && event.getAction() == MotionEvent.ACTION_UP) {
            // A release anywhere, after a drag or not, selects the nub nearest the finger and
            // slides the thumb to it.
            int index = findIndexAtPosition(x);
            setSelectedIndexWithAnimation(index);
            dragging = false;
        } else if (event.getActionIndex() == 0 && event.getAction() == MotionEvent.ACTION_MOVE) {
            // Moves keep the thumb centred under the finger only while a drag that started on the
            // thumb is in progress.
            if (dragging)
                moveThumb(x - thumbWidth / 2f);
        }

        super.onTouchEvent(event);
        // The slider takes the gesture from its down event on, so the moves and the up reach it.
        return true;
    }

    private int findIndexAtPosition(float point) {
        // Rounds to the nearest nub and clamps the result into the item range. With a start of 24
        // and spacing 276, x 200 gives 176 / 276 ≈ 0.64, so index 1. For 3 items, x 1000 gives
        // about 3.54, which rounds to 4 and clamps to 2.
        int index = Math.round((point - sliderBarStartX) / nubSpacing);
        if (index < 0) {
            index = 0;
        } else if (index > items.size() - 1) {
            index = items.size() - 1;
        }
        return index;
    }

    public void setItems(List<String> items) {
        this.items = items;
        // A new list resets the selection to the first item and marks the thumb unset, so the
        // requested layout places it on nub 0.
        selectedIndex = 0;
        thumbPosition = -2 * thumbWidth;
        requestLayout();
    }

    public List<String> getItems() {
        return items;
    }

    /**
     * Returns the container the constructor added as a child. A new FrameLayout is created only
     * when the field is null.
     */
    public ViewGroup getThumbContainer() {
        if (thumbContainer == null) {
            thumbContainer = new FrameLayout(getContext());
            FrameLayout.LayoutParams thumbLayoutParams =
                    new FrameLayout.LayoutParams(Math.round(thumbWidth), Math.round(thumbHeight));
        }
        return thumbContainer;
    }

    public void setThumbView(View view) {
        // Replaces whatever the container holds with the given view.
        getThumbContainer().removeAllViews();
        thumbContainer.addView(view);
        thumbView = view;
        requestLayout();
    }

    public void setThumbLayout(@LayoutRes int ref) {
        // Inflated without a parent, then added centred and filling the container. Views added
        // before it stay in the container.
        thumbView = View.inflate(getContext(), ref, null);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        getThumbContainer().addView(thumbView, layoutParams);
        requestLayout();
    }

    /**
     * Stores the index and notifies the listener. It does not move the thumb; the public setters
     * do that.
     */
    protected void selectItem(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(this, selectedIndex);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        selectItem(selectedIndex);
        // Jumps the thumb to the nub with no animation, using the start and spacing from the last
        // measure pass.
        moveThumb(sliderBarStartX - thumbWidth / 2f + nubSpacing * selectedIndex);
    }

    public void setSelectedIndexWithAnimation(int selectedIndex) {
        selectItem(selectedIndex);
        animateThumb(selectedIndex);
    }

    private void animateThumb(int toIndex) {
        // The target uses the same left-edge formula as onMeasure. The animator starts from the
        // current thumbPosition, so a release mid-drag slides on from where the finger left the
        // thumb.
        float endPosition = sliderBarStartX - thumbWidth / 2f + nubSpacing * toIndex;
        ValueAnimator animator = ValueAnimator.ofFloat(thumbPosition, endPosition);
        // Runs for 250 ms with deceleration. Each frame goes through moveThumb, which updates
        // thumbPosition and redraws the label lift.
        animator.setDuration(ANIMATION_DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveThumb((float) animation.getAnimatedValue());
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    private void moveThumb(float x) {
        float dX = Math.abs(x - thumbPosition);
        // Jumps of more than 10 px are logged through Debug.
        if (dX > 10f) {
            Debug.info(String.format("SLIDER_THUMB: {%f}", dX));
        }
        thumbPosition = x;

        // setX moves the thumb without a layout pass. The next onLayout places it at the same
        // thumbPosition and clears the offset. invalidate redraws the label lift.
        thumbContainer.setX(x);
        invalidate();
    }

    public void setItemSelectedListener(ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Saves the labels as a String array and the selected index alongside the parent's state,
        // under the ITEMS, SELECTED_INDEX and SUPER_STATE keys.
        Bundle bundle = new Bundle();
        bundle.putParcelable(SUPER_STATE, super.onSaveInstanceState());
        String[] itemArray = new String[items.size()];
        itemArray = items.toArray(itemArray);
        bundle.putStringArray(ITEMS, itemArray);
        bundle.putInt(SELECTED_INDEX, selectedIndex);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            // Any Bundle is read as one this view saved. The items are rebuilt as a new ArrayList,
            // and the parent gets back its own nested state.
            items = new ArrayList<>();
            String[] itemArray = ((Bundle) state).getStringArray(ITEMS);
            items.addAll(Arrays.asList(itemArray));
            selectedIndex = ((Bundle) state).getInt(SELECTED_INDEX);
            super.onRestoreInstanceState(((Bundle) state).getParcelable(SUPER_STATE));
        }
        else {
            super.onRestoreInstanceState(state);
        }
    }

    public int getSelectedLabelColour() {
        return selectedLabelColour.getDefaultColor();
    }

    public void setSelectedLabelColour(int colour) {
            // Both states get the same colour, since drawing reads only the default colour.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_enabled},
                    new int[]{-android.R.attr.state_enabled},
            };
            int[] colours = new int[]{
                    colour,
                    colour,
            };
        selectedLabelColour = new ColorStateList(states, colours);
    }

    public int getLabelColour() {
        return labelColour.getDefaultColor();
    }

    public void setLabelColour(int colour) {
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_enabled},
                    new int[]{-android.R.attr.state_enabled},
            };
            int[] colours = new int[]{
                    colour,
                    colour,
            };
            labelColour = new ColorStateList(states, colours);
    }

}
