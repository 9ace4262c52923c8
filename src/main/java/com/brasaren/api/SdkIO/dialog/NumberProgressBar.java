/*
 * Draws a thin horizontal progress bar with its percentage inline: the reached segment on the
 * left, the text right after it, and the unreached segment filling the rest. The constructor fixes
 * sizes from dp and sp. onMeasure fits the height to the taller of the text and the bars.
 * setProgress and the colour setters trigger a redraw through invalidate.
 */
package com.brasaren.api.SdkIO.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 带百分比文字的进度条：已完成部分 + 百分比 + 未完成部分
 */
public class NumberProgressBar extends View {
    /**
     * Progress is a fraction of maxProgress, which must stay above zero for the divisions in
     * onDraw.
     */
    public int maxProgress = 100;
    public int currentProgress = 0;
    public int reachedBarColor = Color.rgb(66, 145, 241);
    public int unreachedBarColor = Color.rgb(204, 204, 204);
    public int textColor = Color.rgb(66, 145, 241);
    public float textSize;
    public float reachedBarHeight;
    public float unreachedBarHeight;
    public float textOffset;

    public Paint reachedBarPaint;
    public Paint unreachedBarPaint;
    public Paint textPaint;
    public RectF reachedRect = new RectF();
    public RectF unreachedRect = new RectF();

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = sp2px(10);
        reachedBarHeight = dp2px(1.5f);
        unreachedBarHeight = dp2px(1.0f);
        textOffset = dp2px(3);
        reachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        reachedBarPaint.setColor(reachedBarColor);
        unreachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unreachedBarPaint.setColor(unreachedBarColor);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

    public float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is whichever is larger, the text's ascent-to-descent span or the thicker bar; the
        // width is taken from the spec as given.
        int content = (int) Math.max(textPaint.descent() - textPaint.ascent(), Math.max(reachedBarHeight, unreachedBarHeight));
        int height = resolveSize(content + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer arithmetic truncates: progress 37 of 200 draws 3700 / 200 = 18%.
        String text = currentProgress * 100 / maxProgress + "%";
        float textWidth = textPaint.measureText(text);
        float centerY = getHeight() / 2.0f;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        // The bars share the width left after the text and a gap on each side of it.
        float barWidth = right - left - textWidth - textOffset * 2;
        // With left 0, barWidth 300 and progress 40 of 100, the reached bar ends at 120.
        float reachedEnd = left + barWidth * currentProgress / maxProgress;

        // 已完成部分
        if (currentProgress > 0) {
            reachedRect.set(left, centerY - reachedBarHeight / 2.0f, reachedEnd, centerY + reachedBarHeight / 2.0f);
            canvas.drawRect(reachedRect, reachedBarPaint);
        }
        // 百分比文字
        float textStart = currentProgress > 0 ? reachedEnd + textOffset : left;
        // Shifts the baseline so the text's visual middle sits on centerY, since ascent is
        // negative.
        float textY = centerY - (textPaint.descent() + textPaint.ascent()) / 2.0f;
        // At zero progress no reached bar is drawn, and the text starts at the left edge.
        canvas.drawText(text, textStart, textY, textPaint);
        // 未完成部分
        float unreachedStart = textStart + textWidth + textOffset;
        // At full progress unreachedStart works out exactly to right, so no unreached bar is
        // drawn.
        if (unreachedStart < right) {
            unreachedRect.set(unreachedStart, centerY - unreachedBarHeight / 2.0f, right, centerY + unreachedBarHeight / 2.0f);
            canvas.drawRect(unreachedRect, unreachedBarPaint);
        }
    }

    public void setProgress(int progress) {
        // Out-of-range values are ignored rather than clamped, so 150 leaves the bar unchanged.
        if (progress > maxProgress || progress < 0) {
            return;
        }
        currentProgress = progress;
        invalidate();
    }

    public void setReachedBarColor(int color) {
        reachedBarColor = color;
        reachedBarPaint.setColor(color);
        invalidate();
    }

    public void setProgressTextColor(int color) {
        textColor = color;
        textPaint.setColor(color);
        invalidate();
    }
}
