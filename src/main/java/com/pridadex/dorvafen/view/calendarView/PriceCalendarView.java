/*
 * Draws a grid of seven-column rows, at most three, starting at the Sunday on or before a pickup
 * date and running to a return date. Days strictly between the two dates are tinted, the two end
 * dates are highlighted and labelled, and each cell can show a price and a day number taken from a
 * list of order dates. setSelection stores the dates and the list and requests layout. onMeasure
 * turns the dates into a cell count (sumDay) that sets the height to one, two or three rows, and
 * onSizeChanged splits the width into seven columns. onDraw then walks the cells and moves to the
 * next month once the day number passes the month's length. Style values are parsed from XML
 * attributes into a static map that each constructor writes and reads back at once, and one
 * Calendar is reused as scratch by every date helper.
 */
package com.pridadex.dorvafen.view.calendarView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.bean.ShortRentPriceBean;
import com.pridadex.dorvafen.utils.DateUtils2;
import com.pridadex.dorvafen.view.calendarView.utils.DimenUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PriceCalendarView extends View {

    /**
     * Keys read by setSelection from its map; months are zero-based as in Calendar, since drawing
     * compares them with Calendar.JANUARY and adds one for display.
     */
    public static final String VIEW_FIRST_SELECT_YEAR = "VIEW_FIRST_SELECT_YEAR";
    public static final String VIEW_FIRST_SELECT_MONTH = "VIEW_FIRST_SELECT_MONTH";
    public static final String VIEW_FIRST_SELECT_DAY = "VIEW_FIRST_SELECT_DAY";
    public static final String VIEW_LAST_SELECT_YEAR = "VIEW_LAST_SELECT_YEAR";
    public static final String VIEW_LAST_SELECT_MONTH = "VIEW_LAST_SELECT_MONTH";
    public static final String VIEW_LAST_SELECT_DAY = "VIEW_LAST_SELECT_DAY";
    /**
     * Value of the selectStyle attribute that makes drawCellBackground round the cell corners; 0,
     * the default, draws square cells and any other value draws no background.
     */
    public static final int SELECT_STYLE_ROUND = 1;
    /**
     * Keys into styleValues; loadAttributes writes every one of these for each constructed view.
     */
    public static final String TOP_TEXT_COLOR = "TOP_TEXT_COLOR";
    public static final String TEXT_COLOR = "TEXT_COLOR";
    public static final String SELECT_TEXT_COLOR = "SELECT_TEXT_COLOR";
    public static final String SELECT_BG_COLOR = "SELECT_BG_COLOR";
    public static final String SELECT_RANGE_BG_COLOR = "SELECT_RANGE_BG_COLOR";
    public static final String WEEKEND_TEXT_COLOR = "WEEKEND_TEXT_COLOR";
    public static final String DIS_TEXT_COLOR = "DIS_TEXT_COLOR";
    public static final String SAME_TEXT_COLOR = "SAME_TEXT_COLOR";
    public static final String SELECT_MAX_RANGE = "SELECT_MAX_RANGE";
    public static final String DIVIDER_HEIGHT = "DIVIDER_HEIGHT";
    public static final String DIVIDER_COLOR = "DIVIDER_COLOR";
    public static final String TOP_SIZE = "TOP_SIZE";
    public static final String TEXT_SIZE = "TEXT_SIZE";
    public static final String BOTTOM_TEXT_SIZE = "BOTTOM_TEXT_SIZE";
    public static final String FIRST_TOP_MARGIN = "FIRST_TOP_MARGIN";
    public static final String SECOND_TOP_MARGIN = "SECOND_TOP_MARGIN";
    public static final String THIRD_TOP_MARGIN = "THIRD_TOP_MARGIN";
    public static final String ROW_HEIGHT = "ROW_HEIGHT";
    public static final String MONTH_PADDING_LEFT = "MONTH_PADDING_LEFT";
    public static final String MONTH_PADDING_TOP = "MONTH_PADDING_TOP";
    public static final String MONTH_PADDING_RIGHT = "MONTH_PADDING_RIGHT";
    public static final String MONTH_PADDING_BOTTOM = "MONTH_PADDING_BOTTOM";
    public static final String SELECT_STYLE = "SELECT_STYLE";
    public static final String CORNER_RADIUS = "CORNER_RADIUS";
    public static final String FIRST_SELECT_DAY_TEXT = "FIRST_SELECT_DAY_TEXT";
    public static final String LAST_SELECT_DAY_TEXT = "LAST_SELECT_DAY_TEXT";
    /**
     * Also a setSelection key; its value lands in priceText.
     */
    public static final String PRICE_TEXT = "PRICE_TEXT";
    /**
     * Static, so all instances share it: each constructor overwrites the entries and immediately
     * copies them into fields, which leaves each view with its own attribute values while the map
     * holds those of the last view built.
     */
    public static final Map<String, Object> styleValues = new HashMap<>();
    public static final int DEFAULT_TOP_TEXT_COLOR = Color.parseColor("#FF6E00");
    public static final int DEFAULT_TEXT_COLOR = Color.parseColor("#333333");
    public static final int DEFAULT_SELECT_TEXT_COLOR = Color.parseColor("#ffffff");
    public static final int DEFAULT_SELECT_BG_COLOR = Color.parseColor("#6582B8");
    public static final int DEFAULT_SELECT_RANGE_BG_COLOR = Color.parseColor("#E0EBFF");
    public static final int DEFAULT_WEEKEND_TEXT_COLOR = Color.parseColor("#FF6E00");
    public static final int DEFAULT_DIS_TEXT_COLOR = Color.parseColor("#C1C1C1");
    public static final int DEFAULT_SAME_TEXT_COLOR = Color.parseColor("#FF6E00");
    public static final int DEFAULT_DIVIDER_COLOR = Color.parseColor("#E5E5E5");
    private Paint bgPaint;
    private Paint topPaint;
    private Paint dividerPaint;
    private int priceText;
    /**
     * Year and zero-based month of the cells being drawn; drawCalendar may start them one month
     * before the pickup month and drawNextMonthDays advances them, so they only mean something
     * during a draw.
     */
    private int drawMonth;
    private int drawYear;
    /**
     * Price entries read by position during drawing; when null or empty, cells still get
     * backgrounds and labels but no price or day number.
     */
    private List<ShortRentPriceBean.ShortOrderDateVo> orderDates;
    /**
     * Column width in pixels, set in onSizeChanged; zero until the first size change.
     */
    private int cellWidth;
    private Paint textPaint;
    private Paint bottomTextPaint;
    /**
     * Pickup date as year, zero-based month and day, set by setSelection; 0 until set.
     */
    private int firstSelectYear;
    private int firstSelectMonth;
    private int firstSelectDay;
    /**
     * Return date, in the same form as the pickup date.
     */
    private int lastSelectYear;
    private int lastSelectMonth;
    private int lastSelectDay;
    public int columnCount = 7;
    /**
     * Cells from the Sunday that opens the pickup week through the return day, computed in
     * onMeasure; it stays 0 until the first measure, and drawCalendar throws while it is 0.
     */
    int sumDay = 0;
    private int textColor;
    private int selectTextColor;
    private int selectBgColor;
    private int disTextColor;
    private int topTextColor;
    private int selectRangeBgColor;
    private int topTextSize;
    private int textSize;
    private int bottomTextSize;
    private int firstTopMargin;
    private int secondTopMargin;
    private int thirdTopMargin;
    private int dividerHeight;
    private int dividerColor;
    /**
     * Always 75dp from loadAttributes; no attribute changes it.
     */
    public int rowHeight;
    private int selectStyle;
    private int cornerRadius;
    /**
     * Shared scratch calendar: getDaysInMonth and getWeekIndex call set on it, so any value
     * setSelection stores here is replaced by the next of those calls.
     */
    private Calendar calendar;
    /**
     * Today's date, fixed at construction from device time plus the server offset; isBeforeToday
     * compares against it.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;
    /**
     * Bounds of the cell being drawn, reused for every cell; the text helpers position inside it
     * and drawDivider reads its bottom edge.
     */
    private Rect cellRect;
    /**
     * Scratch metrics filled by whichever paint measured last, so each reader re-fetches from the
     * paint it needs.
     */
    private Paint.FontMetrics fontMetrics;

    public PriceCalendarView(Context context) {
        this(context, null);
    }

    public PriceCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PriceCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fills the static map from this view's attributes; the field reads below must come after
        // it so they get these values and not another instance's.
        loadAttributes(context, context.obtainStyledAttributes(attrs, R.styleable.CalendarView));
        textColor = (int) styleValues.get(TEXT_COLOR);
        selectTextColor = (int) styleValues.get(SELECT_TEXT_COLOR);
        selectBgColor = (int) styleValues.get(SELECT_BG_COLOR);
        disTextColor = (int) styleValues.get(DIS_TEXT_COLOR);
        topTextColor = (int) styleValues.get(TOP_TEXT_COLOR);
        selectRangeBgColor = (int) styleValues.get(SELECT_RANGE_BG_COLOR);
        topTextSize = (int) styleValues.get(TOP_SIZE);
        textSize = (int) styleValues.get(TEXT_SIZE);
        bottomTextSize = (int) styleValues.get(BOTTOM_TEXT_SIZE);
        firstTopMargin = (int) styleValues.get(FIRST_TOP_MARGIN);
        secondTopMargin = (int) styleValues.get(SECOND_TOP_MARGIN);
        thirdTopMargin = (int) styleValues.get(THIRD_TOP_MARGIN);
        dividerHeight = (int) styleValues.get(DIVIDER_HEIGHT);
        dividerColor = (int) styleValues.get(DIVIDER_COLOR);
        rowHeight = (int) styleValues.get(ROW_HEIGHT);
        selectStyle = (int) styleValues.get(SELECT_STYLE);
        cornerRadius = (int) styleValues.get(CORNER_RADIUS);
        // The month padding attributes become the view's padding, which onMeasure, onSizeChanged
        // and the cell offsets all use.
        setPadding((int) styleValues.get(MONTH_PADDING_LEFT),(int) styleValues.get(MONTH_PADDING_TOP),
        		  (int) styleValues.get(MONTH_PADDING_RIGHT),(int) styleValues.get(MONTH_PADDING_BOTTOM));
        calendar = Calendar.getInstance();
        // Adds the configured server offset to device time so that "today", and with it the
        // greyed-out past days, follows server time.
        calendar.setTimeInMillis(System.currentTimeMillis() + AppConfig.getInstance().getServerTimeOffset());
        todayYear = calendar.get(Calendar.YEAR);
        todayMonth = calendar.get(Calendar.MONTH);
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        cellRect = new Rect();
        fontMetrics = new Paint.FontMetrics();
        // Paints are built last because they read the colour and size fields set above.
        initPaints();
    }

    private void loadAttributes(Context context, TypedArray ta) {
        // Each colour falls back to the class default when its attribute is missing.
        int textColor = ta.getColor(R.styleable.CalendarView_defaultTextColor, DEFAULT_TEXT_COLOR);
        int selectTextColor = ta.getColor(R.styleable.CalendarView_selectTextColor, DEFAULT_SELECT_TEXT_COLOR);
        int selectBgColor = ta.getColor(R.styleable.CalendarView_selectBgColor, DEFAULT_SELECT_BG_COLOR);
        int weekendTextColor = ta.getColor(R.styleable.CalendarView_weekendTextColor, DEFAULT_WEEKEND_TEXT_COLOR);
        int disTextColor = ta.getColor(R.styleable.CalendarView_disTextColor, DEFAULT_DIS_TEXT_COLOR);
        int topTextColor = ta.getColor(R.styleable.CalendarView_topTextColor, DEFAULT_TOP_TEXT_COLOR);
        int sameTextColor = ta.getColor(R.styleable.CalendarView_sameTextColor, DEFAULT_SAME_TEXT_COLOR);
        int selectRangeBgColor = ta.getColor(R.styleable.CalendarView_selectRangebgColor, DEFAULT_SELECT_RANGE_BG_COLOR);

        // Defaults are converted from dp and sp to pixels first, then replaced by the attribute's
        // pixel dimension when present; getDimension returns a float that is truncated to int.
        int rowH = DimenUtils.dpToPx(context, 75F);
        int topSize = DimenUtils.spToPx(context, 10F);
        int textSize = DimenUtils.spToPx(context, 13F);
        int bottomTextSize = DimenUtils.spToPx(context, 10F);
        int topMargin = DimenUtils.dpToPx(context, 5F);
        int secondTopMargin = DimenUtils.dpToPx(context, 5F);
        int thirdTopMargin = DimenUtils.dpToPx(context, 5F);
        int cornerRadius = DimenUtils.dpToPx(context, 3F);

        topSize = (int) ta.getDimension(R.styleable.CalendarView_topTextSize, topSize);
        textSize = (int) ta.getDimension(R.styleable.CalendarView_defaultTextSize, textSize);
        bottomTextSize = (int) ta.getDimension(R.styleable.CalendarView_bottomTextSize, bottomTextSize);
        topMargin = (int) ta.getDimension(R.styleable.CalendarView_firstTopMargin, topMargin);
        secondTopMargin = (int) ta.getDimension(R.styleable.CalendarView_secondTopMargin, secondTopMargin);
        thirdTopMargin = (int) ta.getDimension(R.styleable.CalendarView_thirdTopMargin, thirdTopMargin);
        int selectMaxRange = ta.getInteger(R.styleable.CalendarView_selectMaxRange, -1);
        // The default divider height is 1 pixel, not 1dp, because the default goes to getDimension
        // unconverted.
        int dividerHeight = (int) ta.getDimension(R.styleable.CalendarView_dividerHeight, 1);
        int dividerColor = ta.getColor(R.styleable.CalendarView_dividerColor, MonthView.DEFAULT_DIVIDER_COLOR);

        int selectStyle = ta.getInt(R.styleable.CalendarView_selectStyle, 0);
        cornerRadius = (int) ta.getDimension(R.styleable.CalendarView_cornerRadius, cornerRadius);
        String firstSelectDayText = ta.getString(R.styleable.CalendarView_firstSelectDayText);
        String lastSelectDayText = ta.getString(R.styleable.CalendarView_lastSelectDayText);

        int monthPaddingLeft = (int) ta.getDimension(R.styleable.CalendarView_monthPaddingLeft, 0);
        int monthPaddingTop = (int) ta.getDimension(R.styleable.CalendarView_monthPaddingTop, 0);
        int monthPaddingRight = (int) ta.getDimension(R.styleable.CalendarView_monthPaddingRight, 0);
        int monthPaddingBottom = (int) ta.getDimension(R.styleable.CalendarView_monthPaddingBottom, 0);

        // Every key is written on each call, so no value lingers from a previously built view.
        styleValues.put(SELECT_STYLE, selectStyle);
        styleValues.put(CORNER_RADIUS, cornerRadius);
        styleValues.put(MONTH_PADDING_LEFT, monthPaddingLeft);
        styleValues.put(MONTH_PADDING_TOP, monthPaddingTop);
        styleValues.put(MONTH_PADDING_RIGHT, monthPaddingRight);
        styleValues.put(MONTH_PADDING_BOTTOM, monthPaddingBottom);

        styleValues.put(TOP_TEXT_COLOR, topTextColor);
        styleValues.put(TEXT_COLOR, textColor);
        styleValues.put(SELECT_TEXT_COLOR, selectTextColor);
        styleValues.put(SELECT_BG_COLOR, selectBgColor);
        styleValues.put(SELECT_RANGE_BG_COLOR, selectRangeBgColor);

        styleValues.put(WEEKEND_TEXT_COLOR, weekendTextColor);
        styleValues.put(DIS_TEXT_COLOR, disTextColor);
        styleValues.put(SAME_TEXT_COLOR, sameTextColor);

        styleValues.put(SELECT_MAX_RANGE, selectMaxRange);
        styleValues.put(DIVIDER_HEIGHT, dividerHeight);
        styleValues.put(DIVIDER_COLOR, dividerColor);
        styleValues.put(TOP_SIZE, topSize);
        styleValues.put(TEXT_SIZE, textSize);
        styleValues.put(BOTTOM_TEXT_SIZE, bottomTextSize);
        styleValues.put(FIRST_TOP_MARGIN, topMargin);
        styleValues.put(SECOND_TOP_MARGIN, secondTopMargin);
        styleValues.put(THIRD_TOP_MARGIN, thirdTopMargin);
        styleValues.put(ROW_HEIGHT, rowH);

        styleValues.put(FIRST_SELECT_DAY_TEXT, firstSelectDayText);
        styleValues.put(LAST_SELECT_DAY_TEXT, lastSelectDayText);

    }

    private void initPaints() {
        // Day number paint: bold sans serif and centre-aligned, so the x passed to drawText is the
        // cell's centre.
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Typeface font = Typeface.create(Typeface.SANS_SERIF , Typeface.BOLD);
        textPaint.setTypeface(font);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);

        dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);

        // Background paint gets its colour per cell just before each fill.
        bgPaint = new Paint();

        // Corner label paint; drawDayNumber also measures it to reserve the label line above the
        // number.
        topPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        topPaint.setTextSize(topTextSize);
        topPaint.setColor(topTextColor);
        topPaint.setTextAlign(Paint.Align.CENTER);

        // The price paint has no fixed colour; drawing sets it per cell to grey, blue, the select
        // text colour or the disabled colour.
        bottomTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bottomTextPaint.setTextSize(bottomTextSize);
        bottomTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawCalendar(canvas);
    }

    @SuppressLint("DefaultLocale")
    private void drawCalendar(Canvas canvas) {
        // sumDay is set by onMeasure, so this throws if drawing happens before any measure; the
        // message says pickup and return times must not be equal.
        if (sumDay == 0) {
            throw new IllegalStateException("取车时间不能等于还车时间");
        }

        // Drawing starts at the Sunday of the pickup week; firstWeek runs from 0 for Sunday to 6
        // for Saturday, so subtracting it from the pickup day gives that Sunday's day number.
        drawMonth = firstSelectMonth;
        drawYear = firstSelectYear;
        int offsetX = getPaddingLeft();
        int offsetY = getPaddingTop();
        getDaysInMonth(firstSelectYear, firstSelectMonth);
        int firstWeek = getWeekIndex(firstSelectYear, firstSelectMonth, firstSelectDay);
        Logger.log("tracer --222---" + firstWeek + " " + firstSelectYear + " " + firstSelectMonth + " " + firstSelectDay);
        int fistDay = firstSelectDay - firstWeek;
        // A Sunday in the previous month gives zero or less, so step back one month (January wraps
        // to the prior year's December) and count from that month's end. Example: pickup on the
        // 2nd, a Thursday (firstWeek 4), with a 31-day previous month: 2 - 4 = -2, so fistDay = 31
        // - 4 + 2 = 29 and the row reads 29, 30, 31, 1, 2.
        if (fistDay <= 0) {
            if (firstSelectMonth == Calendar.JANUARY) {
                drawYear = firstSelectYear - 1;
                drawMonth = Calendar.DECEMBER;
            } else {
                drawMonth = firstSelectMonth - 1;
            }
            fistDay = getDaysInMonth(drawYear, drawMonth) - firstWeek + firstSelectDay;
        }

        // Upper bound on the number of next-month cells; the call below passes the smaller of this
        // and the cells left in the grid.
        int fistDay2 = 0;
        if (sumDay <= 21) {
            int lastWeek = getWeekIndex(lastSelectYear, lastSelectMonth, lastSelectDay);
            // A Saturday return (lastWeek 6) gives count2 = 2; a Sunday return (0) gives 8.
            int count2 = (7 - lastWeek) + 1;
            fistDay2 = lastSelectDay + count2;
        } else {
            fistDay2 = (21 - firstWeek);
        }

        // Finds the entry whose date equals the first drawn cell. From there entries are taken by
        // position, one per cell, so the list is read as consecutive days; with no match, reading
        // starts at entry 0.
        int orderIndex = findOrderIndex(drawYear, drawMonth, fistDay);

        // Grid size in cells: sumDay rounded up to whole weeks and capped at three rows. Example:
        // sumDay 9 gives 14 (two rows), and sumDay 30 gives 21, so days past the third row are not
        // drawn; these row counts match the heights chosen in onMeasure.
        int sumDayX = 0;
        if (sumDay <= 21) {
            if (sumDay <= 14) {
                if (sumDay <= 7) {
                    sumDayX = 7;
                } else {
                    sumDayX = 14;
                }
            } else {
                sumDayX = 21;
            }
        } else {
            sumDayX = 21;
        }



        // Length of the first drawn month, which may be the month before pickup; passing it hands
        // over to drawNextMonthDays.
        int daysInMonth2 = getDaysInMonth(drawYear, drawMonth);
        this.textPaint.setColor(textColor);
        // 日
        int p = 0;
        // p is the column, 0 to 6; offsetY moves down one row plus a divider each time p wraps.
        for (int i = 0; i < sumDayX; i++) {
            int left = offsetX + p * cellWidth;
            int top = offsetY;
            cellRect.set(left, top, left + cellWidth, top + rowHeight);
            // Price text is grey unless a case below recolours it.
            bottomTextPaint.setColor(Color.parseColor("#666666"));

            // day
            int day = fistDay + i;
            //下一个月开始
            if (day > daysInMonth2) {
                // The remaining cells are drawn as days 1, 2, ... of the next month from the
                // current column and row; returning ends this loop so no cell is drawn twice.
                drawNextMonthDays(canvas, offsetX, offsetY, Math.min(fistDay2, sumDayX - i), p, orderIndex);
                return;
            }

            // Range tint is drawn first and the end-date highlight after it; isInRange excludes
            // both end dates, so no cell gets both.
            if (isInRange(drawYear, drawMonth, day)) {
                //指定中间两个色块的颜色
                bgPaint.setColor(selectRangeBgColor);
                drawCellBackground(canvas, cellRect, bgPaint);
                bottomTextPaint.setColor(Color.parseColor("#1981F2"));
            }

            // Pickup day: select colours plus the pickup label ("取") in the corner.
            if (isFirstSelectDay(drawYear, drawMonth, day)) {
                textPaint.setColor(selectTextColor);
                bgPaint.setColor(selectBgColor);
                drawCellBackground(canvas, cellRect, bgPaint);
                bottomTextPaint.setColor(selectTextColor);
                String firstSelectDayText = "取";
                drawCornerLabel(canvas, firstSelectDayText);
            }

            // Return day: same styling, with the return label ("还").
            if (isLastSelectDay(drawYear, drawMonth, day)) {
                textPaint.setColor(selectTextColor);
                bgPaint.setColor(selectBgColor);
                drawCellBackground(canvas, cellRect, bgPaint);
                String lastSelectDayText = "还";
                drawCornerLabel(canvas, lastSelectDayText);
                bottomTextPaint.setColor(selectTextColor);
            }


            // Price and number come from the entry at orderIndex, not from the loop's day: the
            // number shown is the day of month of that entry's date, and the past-date check pairs
            // it with the drawn year and month. Only a NumberFormatException from parsing that day
            // is caught here.
            try {
                if (orderDates != null && orderDates.size() > 0) {
                    drawPrice(canvas, "￥" + orderDates.get(orderIndex).getMoney(), drawYear, drawMonth, day);
                    String date = DateUtils2.formatDate(orderDates.get(orderIndex).getDate(), "MM-dd");
                    String[] split = date.split("-");
                    drawDayNumber(canvas, drawYear, drawMonth, Integer.valueOf(split[1]));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Resets the per-cell colours so a highlight does not carry into the next cell.
            this.textPaint.setColor(textColor);
            bottomTextPaint.setColor(Color.parseColor("#666666"));
            p++;
            orderIndex++;
            // After the seventh column, move to the next row and draw a divider under the row just
            // finished, whose bottom is still in cellRect.
            if (p % 7 == 0) {
                p = 0;
                offsetY += rowHeight + dividerHeight;
                if (dividerHeight != 0) {
                    drawDivider(canvas);
                }
            }
        }
    }

    private void drawNextMonthDays(Canvas canvas, int offsetX, int offsetY, int fistDay2, int p, int orderIndex) {
        // Advances the drawYear and drawMonth fields, so the range, end-date and past checks below
        // see the new month; December wraps to January of the next year.
        if (drawMonth == Calendar.DECEMBER) {
            drawYear++;
            drawMonth = Calendar.JANUARY;
        } else {
            drawMonth++;
        }
        //下个月
        for (int j = 0; j < fistDay2; j++) {
            // The day is j + 1 because the next month starts at the 1st; column p and offsetY
            // continue from where drawCalendar stopped, so the new month stays on the same row.
            int left = offsetX + p * cellWidth;
            int top = offsetY;
            cellRect.set(left, top, left + cellWidth, top + rowHeight);
            bottomTextPaint.setColor(Color.parseColor("#666666"));
            // day
            if (isInRange(drawYear, drawMonth, j + 1)) {
                //指定中间两个色块的颜色
                bgPaint.setColor(selectRangeBgColor);
                drawCellBackground(canvas, cellRect, bgPaint);
                bottomTextPaint.setColor(Color.parseColor("#1981F2"));
            }

            if (isFirstSelectDay(drawYear, drawMonth, j + 1)) {
                textPaint.setColor(selectTextColor);
                bgPaint.setColor(selectBgColor);
                drawCellBackground(canvas, cellRect, bgPaint);
                bottomTextPaint.setColor(selectTextColor);
                drawCornerLabel(canvas, "取");
            }

            if (isLastSelectDay(drawYear, drawMonth, j + 1)) {
                textPaint.setColor(selectTextColor);
                bgPaint.setColor(selectBgColor);
                drawCellBackground(canvas, cellRect, bgPaint);
                drawCornerLabel(canvas, "还");
                bottomTextPaint.setColor(selectTextColor);
            }

            try {
                if (orderDates != null && orderDates.size() > 0) {
                    // Same per-cell sequence as drawCalendar, including reading entries by
                    // position from orderIndex onward.
                    drawPrice(canvas, "￥" + orderDates.get(orderIndex).getMoney(), drawYear, drawMonth, j + 1);
                    String date = DateUtils2.formatDate(orderDates.get(orderIndex).getDate(), "MM-dd");
                    String[] split = date.split("-");
                    drawDayNumber(canvas, drawYear, drawMonth, Integer.valueOf(split[1]));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            this.textPaint.setColor(textColor);
            bottomTextPaint.setColor(Color.parseColor("#666666"));
            p++;
            orderIndex++;
            if (p % 7 == 0) {
                p = 0;
                offsetY += rowHeight + dividerHeight;
                if (dividerHeight != 0) {
                    drawDivider(canvas);
                }
            }
        }
    }

    // Index of the order date matching the given day, or 0 if none matches
    private int findOrderIndex(int year, int month, int day) {
        Logger.log("tracer ---111---" + year + " " + month + " " + day);
        if (orderDates == null) {
            return 0;
        }
        // Each entry's date is formatted as yyyy-MM-dd and its parts compared numerically; the
        // month argument is zero-based, hence month + 1. The first match wins, so duplicate dates
        // resolve to the earliest entry.
        for (int i = 0; i < orderDates.size(); i++) {
            String[] split = DateUtils2.formatDate(orderDates.get(i).getDate(), "yyyy-MM-dd").split("-");
            if (year == Integer.valueOf(split[0]) && month + 1 == Integer.valueOf(split[1])
                    && day == Integer.valueOf(split[2])) {
                return i;
            }
        }
        return 0;
    }

    private void drawDivider(Canvas canvas) {
        // Spans the padded width just below the current cell and is dividerHeight pixels tall.
        canvas.drawRect(getPaddingLeft(), cellRect.bottom, getWidth() - getPaddingRight(), cellRect.bottom + dividerHeight,
                dividerPaint);
    }

    private void drawDayNumber(Canvas canvas, int drawYear, int drawMonth, int day) {
        // 判断是否是今天之前
        if (isBeforeToday(drawYear, drawMonth, day)) {
            // Past dates are greyed; textPaint keeps this colour until the caller's per-cell
            // reset.
            topPaint.setColor(disTextColor);
            textPaint.setColor(disTextColor);
        }
        // The 1st shows the month instead of the day; for example, drawMonth 2 gives "3月".
        String dayStr = day == 1 ? (drawMonth+1) + "月" : String.valueOf(day);
        topPaint.getFontMetrics(fontMetrics);
        // Height of the corner label line, reserved above the number even when no label is drawn.
        float topTextH = fontMetrics.descent - fontMetrics.ascent;

        textPaint.getFontMetrics(fontMetrics);
        // Baseline is cell top + firstTopMargin + label height + secondTopMargin + the number
        // font's ascent, so the number's top sits just under the label line.
        canvas.drawText(dayStr,
                cellRect.centerX(),
                cellRect.top + firstTopMargin + topTextH + secondTopMargin + Math.abs(fontMetrics.ascent),
                textPaint);
    }

    private void drawPrice(Canvas canvas, String priceStr, int drawYear, int drawMonth, int day) {
        // 判断是否是今天之前
        if (isBeforeToday(drawYear, drawMonth, day)) {
            bottomTextPaint.setColor(disTextColor);
        }
        topPaint.getFontMetrics(fontMetrics);

        // The price paint's height is used for the label line that drawDayNumber measures with
        // topPaint; both sizes default to 10sp.
        bottomTextPaint.getFontMetrics(fontMetrics);
        float bottomTextH2 = fontMetrics.descent - fontMetrics.ascent;

        textPaint.getFontMetrics(fontMetrics);
        float textH = fontMetrics.descent - fontMetrics.ascent;
        // Re-fetched because the textPaint call above overwrote the shared metrics, and the
        // baseline needs the price font's ascent.
        bottomTextPaint.getFontMetrics(fontMetrics);
        // The baseline stacks the label line, the number line and all three margins, so the price
        // sits below the day number.
        canvas.drawText(priceStr,
                cellRect.centerX(),
                cellRect.top + firstTopMargin + bottomTextH2 + secondTopMargin + textH + thirdTopMargin + Math.abs(fontMetrics.ascent),
                bottomTextPaint);
    }

    private void drawCornerLabel(Canvas canvas, String text) {
        topPaint.getFontMetrics(fontMetrics);
        // ascent is negative, so its absolute value puts the label's top at cellRect.top +
        // firstTopMargin.
        float _drawY = fontMetrics.ascent;
        Rect textBounds = new Rect();
        topPaint.getTextBounds(text, 0, text.length(), textBounds);
        topPaint.setColor(selectTextColor);
        // topPaint is centre-aligned, so x is the label's centre; subtracting the measured right
        // bound places it near the cell's right edge.
        canvas.drawText(text, cellRect.right - textBounds.right+9, cellRect.top + firstTopMargin + Math.abs(_drawY), topPaint);
    }

    private void drawCellBackground(Canvas canvas, Rect cellRect2, Paint cellPaint) {
        // selectStyle values other than 0 and 1 draw no background at all.
        if (selectStyle == 0) {
            canvas.drawRect(cellRect2, cellPaint);
        } else if (selectStyle == 1) {
            RectF rect = new RectF(cellRect2);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, cellPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // firstSelectDay - firstWeek is the day number of the Sunday opening the pickup week and
        // may be zero or negative.
        int firstWeek = getWeekIndex(firstSelectYear, firstSelectMonth, firstSelectDay);
        if (lastSelectMonth == firstSelectMonth && lastSelectYear == firstSelectYear) {
            // Example: pickup on the 2nd, a Thursday (firstWeek 4), return on the 5th: 5 - (2 - 4)
            // + 1 = 8 cells, three from the previous month plus the 1st to the 5th.
            sumDay = lastSelectDay - (firstSelectDay - firstWeek) + 1;
        } else {
            int sum = 0;
            // Across a year boundary, this adds the days of the months after the pickup month
            // through December, plus the return year's months before the return month.
            if (lastSelectYear != firstSelectYear) {
                for (int i = firstSelectMonth + 1; i < 12; i++) {
                    sum += getDaysInMonth(firstSelectYear, i);
                }
                for (int i = 0; i < lastSelectMonth; i++) {
                    sum += getDaysInMonth(lastSelectYear, i);
                }
            } else {
                for (int i = 0; i < lastSelectMonth - firstSelectMonth - 1; i++) {
                    sum += getDaysInMonth(firstSelectYear, firstSelectMonth + i);
                }
            }
            // Cells from the opening Sunday to the end of the pickup month, minus one, which the +
            // 1 below restores. Example: pickup Jan 30 as a Tuesday (firstWeek 2) starts at the
            // 28th, so i = 31 - 28 = 3; returning Feb 2 gives sumDay = 0 + 2 + 3 + 1 = 6, the
            // cells 28 to 31 and 1 to 2.
            int i = getDaysInMonth(firstSelectYear, firstSelectMonth) - (firstSelectDay - firstWeek);
            sumDay = sum + lastSelectDay + i + 1;
        }

        // 布局的时候会调用,requestLayout()-->onMeasure();
        if (sumDay > 14) {
            // Height is whole rows, plus the dividers between them, plus vertical padding; the
            // thresholds match the 7, 14 and 21 cells drawCalendar draws.
            setMeasuredDimension(widthMeasureSpec,
                    rowHeight * 3 + dividerHeight * 2 + getPaddingTop() + getPaddingBottom());
        } else if (sumDay > 7) {
            setMeasuredDimension(widthMeasureSpec,
                    rowHeight * 2 + dividerHeight + getPaddingTop() + getPaddingBottom());
        } else {
            setMeasuredDimension(widthMeasureSpec,
                    rowHeight + getPaddingTop() + getPaddingBottom());
        }
        Logger.log("sumDay " + sumDay);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division leaves the remainder empty at the right; a content width of 1080 gives
        // 154 per column and 2 spare pixels.
        cellWidth = (w - (getPaddingLeft() + getPaddingRight())) / columnCount;
    }

    public int getDaysInMonth(int year, int month) {
        // Day 0 of the following month resolves, in the lenient Calendar, to the last day of this
        // month, so February of a leap year gives 29; month 11 rolls over to next January and back
        // to December 31.
        calendar.set(year, month + 1, 0);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getWeekIndex(int year, int month, int day) {
        calendar.set(year, month, day);
        // DAY_OF_WEEK is 1 for Sunday, so this returns 0 for Sunday up to 6 for Saturday, matching
        // the Sunday-first columns.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    //判断日期是否在中间范围
    public boolean isInRange(int year, int month, int day) {
        boolean b = false;
        try {
            DateFormat formatter;
            formatter = new SimpleDateFormat("yyyy-MM-dd");
            // Dates are built as unpadded year-month-day strings, which the lenient parser
            // accepts; all three parse to midnight in the default time zone.
            Date endDate = formatter.parse(year + "-" + (month + 1) + "-" + day);
            Date ds = formatter.parse(firstSelectYear + "-" + (firstSelectMonth + 1) + "-" + firstSelectDay);
            Date de = formatter.parse(lastSelectYear + "-" + (lastSelectMonth + 1) + "-" + lastSelectDay);
            // Strictly between pickup and return, so both end dates are excluded and get their own
            // highlight.
            b = endDate.after(ds) && endDate.before(de);
        } catch (ParseException e) {
            // A parse failure leaves the cell untinted.
            e.printStackTrace();
            Logger.log(e.toString());
            return false;
        }
        return b;
    }

    //判断日期是否在取车日期
    private boolean isFirstSelectDay(int drawYear, int drawMonth, int drawDay) {
        // All three parts must match, with zero-based months on both sides.
        return drawYear == firstSelectYear && drawMonth == firstSelectMonth
                && drawDay == firstSelectDay;
    }

    //判断日期是否在还车日期
    private boolean isLastSelectDay(int drawYear, int drawMonth, int drawDay) {
        return drawYear == lastSelectYear && drawMonth == lastSelectMonth
                && drawDay == lastSelectDay;
    }

    //判断日期是否在今天之前
    private boolean isBeforeToday(int drawYear, int drawMonth, int drawDay) {
        try {
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            // Both dates parse to midnight, so today itself is not before today and keeps its
            // normal colours.
            Date endDate = formatter.parse(drawYear + "-" + (drawMonth + 1) + "-" + drawDay);
            Date todDate = formatter.parse(todayYear + "-" + (todayMonth + 1) + "-" + todayDay);
            return endDate.before(todDate);
        } catch (ParseException e) {
            e.printStackTrace();
            Logger.log(e.toString());
        }
        // A parse failure counts as not past.
        return false;
    }


    private int getFirstRangeTop() {
        return (rowHeight + dividerHeight) * ((getWeekIndex(firstSelectYear, firstSelectMonth, firstSelectDay) + firstSelectDay) / columnCount);
    }

    public void setSelection(Map<String, Integer> datas,List<ShortRentPriceBean.ShortOrderDateVo> orderDate) {
        // Only keys present in the map overwrite a value; absent keys keep the previous one, or 0
        // on a fresh view.
        if (datas.containsKey(VIEW_FIRST_SELECT_YEAR)) {
            firstSelectYear = datas.get(VIEW_FIRST_SELECT_YEAR);
        }
        if (datas.containsKey(VIEW_FIRST_SELECT_MONTH)) {
            firstSelectMonth = datas.get(VIEW_FIRST_SELECT_MONTH);
        }
        if (datas.containsKey(VIEW_FIRST_SELECT_DAY)) {
            firstSelectDay = datas.get(VIEW_FIRST_SELECT_DAY);
        }
        if (datas.containsKey(VIEW_LAST_SELECT_YEAR)) {
            lastSelectYear = datas.get(VIEW_LAST_SELECT_YEAR);
        }
        if (datas.containsKey(VIEW_LAST_SELECT_MONTH)) {
            lastSelectMonth = datas.get(VIEW_LAST_SELECT_MONTH);
        }
        if (datas.containsKey(VIEW_LAST_SELECT_DAY)) {
            lastSelectDay = datas.get(VIEW_LAST_SELECT_DAY);
        }
        if (datas.containsKey(PRICE_TEXT)) {
            priceText = datas.get(PRICE_TEXT);
        }
        // Moves the scratch calendar to the pickup date unless the pickup day is -1.
        if (firstSelectDay != -1) {
            calendar.set(Calendar.YEAR, firstSelectYear);
            calendar.set(Calendar.MONTH, firstSelectMonth);
            calendar.set(Calendar.DAY_OF_MONTH, firstSelectDay);
        }
        // The list is stored as given and read again on every draw.
        this.orderDates = orderDate;

        // requestLayout makes onMeasure recompute sumDay and the height before the next draw;
        // postInvalidate schedules that draw and may be called off the UI thread.
        requestLayout();
        postInvalidate();

    }


}
