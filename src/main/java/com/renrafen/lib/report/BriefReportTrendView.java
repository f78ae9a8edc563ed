/*
 * Draws an animated one-week forecast chart: each day gets a column with two label rows, a weather
 * icon, high and low temperatures joined by two lines, an umbrella and a precipitation percentage.
 * bindWeather copies up to seven days into parallel arrays and finds the overall high and low.
 * startAnimation then moves animProgress and dashPhase up from 0, so temperature labels and points
 * fade in column by column while the lines grow left to right. Every onDraw first calls
 * measureLayout, which sizes columns and pixels per degree from the current view and rebuilds both
 * paths.
 */
package com.renrafen.lib.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.renrafen.lib.tools.ToolUtils;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;
import com.renrafen.lib.weatherdata.icon.realism.RealismWeatherIconAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BriefReportTrendView extends View {

    public Context context;
    public Paint pointPaint;
    public Paint linePaint;
    public Paint bitmapPaint;
    public Paint percentTextPaint;
    public Paint temperatureTextPaint;
    public Paint dateTextPaint;
    public Paint weekdayTextPaint;

    /**
     * Width of one day column in pixels, viewWidth divided by dayCount and truncated;
     * measureLayout recomputes it on every draw.
     */
    public int columnWidth;

    public RealismWeatherIconAdapter iconAdapter;
    public String[] dateLabels;
    public String[] weekdayLabels;

    /**
     * Starts below any real reading so the first bound day replaces it. bindWeather resets both
     * before each bind, then only ever raises it and only ever lowers the min counterpart.
     */
    public int maxHighTemperature = -999;
    /**
     * The per-day arrays all have length dayCount and are indexed from the first forecast day;
     * each bind reallocates them.
     */
    public int[] highTemperatures;
    public int minLowTemperature = 999;
    public int[] lowTemperatures;
    public int[] precipitationChances;
    public int[] iconResIds;
    /**
     * Number of days shown, which is the forecast size capped at 7; it is also the animator's end
     * value.
     */
    public int dayCount;
    /**
     * Set once a non-empty forecast is bound; onDraw draws nothing while it is false.
     */
    public boolean hasData = false;

    public Path highPath;
    public Path lowPath;
    public int pointRadius;
    public Rect iconRect;
    public Rect umbrellaRect;

    public int viewWidth;
    public int viewHeight;
    public float lowLinePathLength;
    public float highLinePathLength;
    /**
     * Fraction of each temperature line revealed, from 0 to 1; it equals animProgress divided by
     * dayCount.
     */
    public float dashPhase = 0f;
    /**
     * Animation position from 0 to dayCount; column i fades in and rises while this value passes
     * from i to i + 1.
     */
    public float animProgress = 0f;

    public int dateTextTop;
    public int dateTextSize;
    public int headerHeight;
    public int weekdayTextTop;
    public int iconGap;
    public int iconSize;
    public int temperatureGap;
    public int temperatureTextSize;
    public int umbrellaSize;
    public int percentGap;
    public int percentTextSize;
    public int percentTextGap;
    /**
     * Y of the warmest reading; every point sits (maxHighTemperature - temperature) * yScale
     * pixels below it.
     */
    public int chartBaseY;
    /**
     * Pixels per degree, recomputed by measureLayout from the height left over for the chart.
     */
    public int yScale;
    public android.animation.ValueAnimator animator;

    public BriefReportTrendView(Context context) {
        this(context, null);
    }

    public BriefReportTrendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initPaints must run before initSizes, because initSizes reads the context field and sets
     * sizes and typefaces on the text paints created there.
     */
    public BriefReportTrendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
        initSizes();
    }

    public final void initPaints(Context context) {
        this.context = context;
        iconAdapter = new RealismWeatherIconAdapter();
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(Color.WHITE);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(ToolUtils.dpToPx(context, 1));
        linePaint.setStyle(Paint.Style.STROKE);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        percentTextPaint = createTextPaint();
        temperatureTextPaint = createTextPaint();
        dateTextPaint = createTextPaint();
        weekdayTextPaint = createTextPaint();
        highPath = new Path();
        lowPath = new Path();
        iconRect = new Rect();
        umbrellaRect = new Rect();
        pointRadius = ToolUtils.dpToPx(context, 3);
    }

    public final Paint createTextPaint() {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        return paint;
    }

    /**
     * Cancels and drops the animator only while it is running; a finished animator stays
     * referenced until startAnimation replaces it.
     */
    public final void cancelAnimator() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
    }

    public final void initSizes() {
        dateTextTop = ToolUtils.dpToPx(context, 13);
        dateTextSize = ToolUtils.dpToPx(context, 10);
        // The header is 13 + 10 + 7 = 30 dp: the top margin, the first text row and a gap before
        // the second row.
        headerHeight = dateTextTop + dateTextSize + ToolUtils.dpToPx(context, 7);
        weekdayTextTop = ToolUtils.dpToPx(context, 10);
        iconGap = ToolUtils.dpToPx(context, 10);
        int iconBaseSizeDp = getResources()
                .getInteger(com.renrafen.lib.report.impl.R.integer.report_one_week_icon_size);
        iconSize = ToolUtils.dpToPx(context, iconBaseSizeDp);
        temperatureGap = ToolUtils.dpToPx(context, 10);
        temperatureTextSize = ToolUtils.dpToPx(context, 10);
        umbrellaSize = ToolUtils.dpToPx(context, 12);
        percentGap = ToolUtils.dpToPx(context, 6);
        percentTextSize = ToolUtils.dpToPx(context, 12);
        percentTextGap = ToolUtils.dpToPx(context, 8);

        // Stacks the header, the second label row, the icon gap, the icon, half the temperature
        // gap and the high-temperature text, so the warmest point lands just under its label.
        chartBaseY = headerHeight + weekdayTextTop
                + iconGap + iconSize + temperatureGap / 2 + temperatureTextSize;

        percentTextPaint.setTypeface(ReportUtil.loadTypeface(context,
                "lib_report_roboto_light.ttf"));
        percentTextPaint.setTextSize(percentTextSize);

        dateTextPaint.setTextSize(dateTextSize);
        dateTextPaint.setTypeface(ReportUtil.loadTypeface(context,
                "lib_report_roboto_medium.ttf"));
        weekdayTextPaint.setTypeface(ReportUtil.loadTypeface(context,
                "lib_report_roboto_light.ttf"));
        weekdayTextPaint.setTextSize(weekdayTextTop);
        temperatureTextPaint.setTypeface(ReportUtil.loadTypeface(context,
                "lib_report_roboto_regular.ttf"));
        temperatureTextPaint.setTextSize(temperatureTextSize);
    }

    public void bindWeather(WeatherData weatherData) {
        List<WeatherData.Day> days = weatherData.dayForecast;
        // A null or empty forecast returns without touching any fields, so data from an earlier
        // bind stays displayed.
        if (days == null || days.size() <= 0) {
            return;
        }

        dayCount = days.size();
        // Caps the chart at a week; later days are ignored.
        if (dayCount > 7) {
            dayCount = 7;
        }

        highTemperatures = new int[dayCount];
        lowTemperatures = new int[dayCount];
        weekdayLabels = new String[dayCount];
        dateLabels = new String[dayCount];
        iconResIds = new int[dayCount];
        precipitationChances = new int[dayCount];
        // E.g. highs 25, 28, 22 leave maxHighTemperature at 28 and lows 15, 12, 18 leave
        // minLowTemperature at 12, whatever an earlier bind found.
        maxHighTemperature = -999;
        minLowTemperature = 999;

        // The observation time is parsed as yyyy-MM-dd, then shown as a date in the pattern from
        // ToolUtils and as a short weekday name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfDate = new SimpleDateFormat(ToolUtils.getDateFormatPattern(context), Locale.getDefault());
        SimpleDateFormat sdfWeek = new SimpleDateFormat("EEE");

        for (int i = 0; i < dayCount; i++) {
            WeatherData.Day day = days.get(i);
            WeatherData.DayOrNightTime dayTime = day.dayTime;
            int highTemp = dayTime.showHighTemperature(context);
            if (highTemp > maxHighTemperature) {
                maxHighTemperature = highTemp;
            }
            int lowTemp = dayTime.showLowTemperature(context);
            if (lowTemp < minLowTemperature) {
                minLowTemperature = lowTemp;
            }
            highTemperatures[i] = highTemp;
            lowTemperatures[i] = lowTemp;

            precipitationChances[i] = day.showProbabilityOfPrecipitation(context);
            iconResIds[i] = dayTime.showWeatherIconRes(context, iconAdapter);

            // A day whose time fails to parse gets "--" for both labels, and the rest of the bind
            // continues.
            try {
                Date date = sdf.parse(day.showObservationTime(context));
                dateLabels[i] = sdfDate.format(date);
                weekdayLabels[i] = sdfWeek.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
                dateLabels[i] = "--";
                weekdayLabels[i] = "--";
            }
        }

        // Enables onDraw only after every array slot has been filled for this bind.
        hasData = true;
    }

    public void startAnimation() {
        cancelAnimator();
        // Runs linearly from 0 to dayCount over 1500 ms, so each column gets an equal slice; with
        // 7 days, that is about 214 ms each.
        animator = android.animation.ValueAnimator.ofFloat(0, dayCount);
        animator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Scales progress to 0..1 for the dash effect; with 7 days, a value of 3.5 gives
                // 0.5, which reveals half of each line.
                dashPhase = value / dayCount;
                animProgress = value;
                postInvalidate();
            }
        });
        animator.setInterpolator(new android.view.animation.LinearInterpolator());
        animator.setDuration(1500);
        animator.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the update listener from invalidating a view that has left the window.
        cancelAnimator();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Without this check the draw loop would read arrays that have not been allocated yet.
        if (!hasData) {
            return;
        }
        // Layout depends on the current view size and the bound temperatures, so it and both paths
        // are rebuilt on every frame.
        measureLayout();

        for (int i = 0; i < dayCount; i++) {

            // 1 日期
            float weekdayX = (float) (columnWidth * i +
                    (columnWidth - dateTextPaint.measureText(weekdayLabels[i])) * 1.0 / 2);
            float weekdayY = dateTextTop + dateTextSize;
            canvas.drawText(weekdayLabels[i], weekdayX, weekdayY, dateTextPaint);

            float dateX = columnWidth * i + (columnWidth
                    - weekdayTextPaint.measureText(dateLabels[i])) / 2;
            float dateY = headerHeight + weekdayTextTop;
            canvas.drawText(dateLabels[i], dateX, dateY, weekdayTextPaint);

            // 2 天气图标
            float iconTop = dateY + iconGap;
            // Centres the icon horizontally in its column, below the second label row.
            float iconLeft = (float) (columnWidth * i + (columnWidth - iconSize) / 2.0);
            // The icon box height is 83% of its width in integer math; e.g. a 48 px icon gets 48 *
            // 83 / 100 = 39 px.
            iconRect.set(
                    (int) iconLeft,
                    (int) iconTop,
                    (int) (iconLeft + iconSize),
                    (int) (iconTop + iconSize * 83 / 100)
            );
            // The cast needs each icon resource to be a bitmap drawable; the bitmap is stretched
            // to fill iconRect.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) context
                    .getResources().getDrawable(iconResIds[i]);
            Bitmap bitmap = null;
            if (bitmapDrawable != null) {
                bitmap = bitmapDrawable.getBitmap();
            }
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, iconRect, bitmapPaint);
            }

            // 3 最高气温
            temperatureTextPaint.setAlpha(getAlphaForIndex(i));
            float highTempX = (float) (columnWidth * i
                    + (columnWidth - temperatureTextPaint.measureText(highTemperatures[i] + "°"))
                    * 1.0 / 2);
            // High labels sit one temperature gap above chartBaseY, which puts them above the
            // warmest point of any day, and they rise into place through getAnimatedY.
            float highTempY = chartBaseY - temperatureGap;
            canvas.drawText(highTemperatures[i] + "°", highTempX,
                    getAnimatedY(highTempY, i), temperatureTextPaint);

            // 4 最低气温
            temperatureTextPaint.setTextSize(temperatureTextSize);
            float lowTempX = (float) (columnWidth * i
                    + (columnWidth - temperatureTextPaint.measureText(lowTemperatures[i] + "°"))
                    * 1.0 / 2);
            // All low labels share one row below the full temperature range: chartBaseY plus (max
            // high - min low) * yScale reaches the coldest point, then a gap and the text height
            // follow. E.g. a range of 12 with yScale 10 puts the row 120 px plus gap and text
            // below chartBaseY.
            float lowTempY = chartBaseY + (maxHighTemperature - minLowTemperature) * yScale
                    + temperatureGap + temperatureTextSize;
            canvas.drawText(lowTemperatures[i] + "°", lowTempX,
                    getAnimatedY(lowTempY, i), temperatureTextPaint);

            // 5 雨伞图标
            float umbrellaX = (float) (columnWidth * i + (columnWidth - umbrellaSize) / 2.0);
            // The umbrella and percentage stack below the unanimated low-label row, so they
            // neither fade nor move.
            float umbrellaY = lowTempY + temperatureGap;
            umbrellaRect.set((int) umbrellaX, (int) umbrellaY,
                    (int) (umbrellaX + umbrellaSize), (int) (umbrellaY + umbrellaSize));
            BitmapDrawable umbrellaDrawable = (BitmapDrawable) context
                    .getResources().getDrawable(com.renrafen.lib.report.impl.R.drawable.lib_report_ic_umbrella);
            Bitmap umbrellaBitmap = null;
            if (umbrellaDrawable != null) {
                umbrellaBitmap = umbrellaDrawable.getBitmap();
            }
            if (umbrellaBitmap != null) {
                canvas.drawBitmap(umbrellaBitmap, null, umbrellaRect, bitmapPaint);
            }

            // 6 降水百分比
            float precipitationX = (float) (columnWidth * i + (columnWidth
                    - percentTextPaint.measureText(precipitationChances[i] + "%")) / 2.0);
            // The baseline sits below the umbrella by both percentGap and percentTextGap.
            float precipitationY = umbrellaY + umbrellaSize + percentGap + percentTextGap;
            canvas.drawText(precipitationChances[i] + "%", precipitationX, precipitationY,
                    percentTextPaint);
        }

        // draw line, each with a dash effect of its own measured length
        linePaint.setColor(0xFFFF4949);
        // The red high line is drawn first, then the blue low line; both reveal the same fraction
        // because they share dashPhase.
        linePaint.setPathEffect(createDashEffect(highLinePathLength, dashPhase));
        canvas.drawPath(highPath, linePaint);
        linePaint.setColor(0xFF3CB4DC);
        linePaint.setPathEffect(createDashEffect(lowLinePathLength, dashPhase));
        canvas.drawPath(lowPath, linePaint);

        // draw low and high value circles
        for (int i = dayCount - 1; i >= 0; i--) {
            float pointX = (float) (columnWidth * i + columnWidth / 2.0);
            // Uses the same y formula as buildPaths, so the circles land on the line vertices.
            float pointY = chartBaseY + (maxHighTemperature - lowTemperatures[i]) * yScale;
            int alpha = getAlphaForIndex(i);
            pointPaint.setAlpha(alpha);
            canvas.drawCircle(pointX, pointY, pointRadius, pointPaint);

            float starPointY = chartBaseY + (maxHighTemperature - highTemperatures[i]) * yScale;
            canvas.drawCircle(pointX, starPointY, pointRadius, pointPaint);
        }
    }

    /**
     * Gives 255 once the column has passed, 0 before it starts, and a linear value between. E.g.
     * animProgress 2.5 gives column 1 an alpha of 255, column 2 (0.5 * 255) = 127, and column 3 an
     * alpha of 0.
     */
    public final int getAlphaForIndex(int index) {
        if (animProgress >= (index + 1)) {
            return 255;
        } else if (animProgress > index) {
            return (int) ((animProgress - index) * 255);
        }
        return 0;
    }

    // Text starts 30px lower and rises to baseY as the column's animation progresses
    public final float getAnimatedY(float baseY, int index) {
        // E.g. with baseY 100, a column 0.4 of the way through its slice gets 130 - 12 = 118;
        // before its slice starts it stays at 130.
        float offsetUp = 30;
        float offset = baseY + offsetUp;
        if (animProgress >= (index + 1)) {
            offset -= offsetUp;
        } else if (animProgress > index) {
            float progress = animProgress - index;
            offset -= offsetUp * progress;
        }
        return offset;
    }

    /**
     * Builds a dash as long as the whole path followed by an equal gap, then offsets it so only
     * the first dashPhase fraction of the path is drawn.
     */
    public final PathEffect createDashEffect(float pathLength, float dashPhase) {
        float dashLength = pathLength;
        float gapLength = pathLength;
        int intervals = 2;
        float[] intervalValues = new float[intervals];
        intervalValues[0] = dashLength;
        intervalValues[1] = gapLength;
        // The phase is L - dashPhase * L. At 0 the pattern starts on the gap and nothing shows; at
        // 1 the full dash covers the path. E.g. L = 300 and dashPhase 0.5 give phase 150, so the
        // first 150 px are drawn.
        float phase = pathLength - dashPhase * pathLength;
        return new DashPathEffect(intervalValues, phase);
    }

    public final void measureLayout() {
        viewWidth = getWidth();
        viewHeight = getHeight();
        // Truncated; e.g. 1080 px over 7 days gives 154 px columns.
        columnWidth = (int) (viewWidth * 1.0 / dayCount);
        // Takes the height left under chartBaseY after reserving rows for the low labels, umbrella
        // and percentage, divides it by the temperature range, subtracts a resource integer, then
        // truncates. E.g. 350 px over a 10-degree range gives 35 before the subtraction.
        yScale = (int) ((viewHeight - (chartBaseY
                + iconGap + temperatureTextSize + percentGap * 2 + umbrellaSize
                + percentTextSize + percentTextGap)) * 1.0
                / (maxHighTemperature - minLowTemperature)
                - getResources().getInteger(com.renrafen.lib.report.impl.R.integer.report_one_week_temp_one_high_fit));
        buildPaths();
    }

    public final void buildPaths() {
        highPath.reset();
        lowPath.reset();
        // Both paths start at the first column centre; the loop below adds a segment to each later
        // column.
        highPath.moveTo(columnWidth / 2, chartBaseY + (maxHighTemperature - highTemperatures[0]) * yScale);
        lowPath.moveTo(columnWidth / 2, chartBaseY + (maxHighTemperature - lowTemperatures[0]) * yScale);
        for (int i = 0; i < dayCount; i++) {
            float currentX = (float) (columnWidth * i + columnWidth / 2.0);
            float highY = chartBaseY + (maxHighTemperature - highTemperatures[i]) * yScale;
            if (i != 0) {
                highPath.lineTo(currentX, highY);
                linePaint.setColor(0xFFFF4949);
            }
            float lowX = (float) (columnWidth * i + columnWidth / 2.0);
            float lowY = chartBaseY + (maxHighTemperature - lowTemperatures[i]) * yScale;
            if (i != 0) {
                lowPath.lineTo(lowX, lowY);
                linePaint.setColor(0xFF3CB4DC);
            }
        }
        // Lengths are measured after both paths are complete, because createDashEffect needs them
        // to size the dash.
        PathMeasure pathMeasureLowTemp = new PathMeasure(lowPath, false);
        PathMeasure pathMeasureHighTemp = new PathMeasure(highPath, false);
        lowLinePathLength = pathMeasureLowTemp.getLength();
        highLinePathLength = pathMeasureHighTemp.getLength();
    }
}
