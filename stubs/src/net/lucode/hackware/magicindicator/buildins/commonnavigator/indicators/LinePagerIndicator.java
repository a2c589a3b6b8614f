// Stand-in for MagicIndicator's LinePagerIndicator (not served by any registry): a rounded line at the bottom
// under the selected title; while the pager scrolls it moves toward the next title, its two ends paced by the
// start and end interpolators. Mode: 0 the title's width, 1 the title's text width, 2 lineWidth.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private float lineLeft, lineRight;
    private int mode;
    private float lineHeight, lineWidth, roundRadius;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private List<Integer> colors = new ArrayList<>();
    private List<Rect> positions = new ArrayList<>(), contents = new ArrayList<>();

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
        lineWidth = UIUtil.dip2px(context, 10);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setStartInterpolator(Interpolator interpolator) {
        startInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    public void setEndInterpolator(Interpolator interpolator) {
        endInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds, List<Rect> contentBounds) {
        positions = titleBounds;
        contents = contentBounds;
    }

    private float left(int i) {
        Rect r = mode == MODE_WRAP_CONTENT ? contents.get(i) : positions.get(i);
        return mode == MODE_EXACTLY ? r.centerX() - lineWidth / 2 : r.left;
    }

    private float width(int i) {
        return mode == MODE_EXACTLY ? lineWidth : (mode == MODE_WRAP_CONTENT ? contents : positions).get(i).width();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions.isEmpty() || position < 0 || position >= positions.size()) {
            return;
        }
        int next = Math.min(position + 1, positions.size() - 1);
        float startLeft = left(position), startRight = startLeft + width(position);
        float endLeft = left(next), endRight = endLeft + width(next);
        float l = startLeft + (endLeft - startLeft) * startInterpolator.getInterpolation(positionOffset);
        float r = startRight + (endRight - startRight) * endInterpolator.getInterpolation(positionOffset);
        lineLeft = l;
        lineRight = r;
        // Unlike MagicIndicator, which blends this position's and the next colour by
        // positionOffset, the colour switches whole here: colours [red, blue] stay red while
        // scrolling from 0 to 1.
        if (!colors.isEmpty()) {
            paint.setColor(colors.get(position % colors.size()));
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        onPageScrolled(position, 0, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        line.set(lineLeft, getHeight() - lineHeight, lineRight, getHeight());
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }
}
