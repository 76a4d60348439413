/*
 * Bottom dialog of three NumberPickers for year, month and day, limited to the range given to the
 * constructor. setScrollUnit, if used, must come before show, because each picker's enabled state
 * is fixed when show builds it. After every scroll, updateBounds narrows the month and day ranges
 * to the chosen year and month. The confirm button formats the three values for the handler.
 */
package com.android.platform.xchuang.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.android.platform.xchuang.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日期选择：在start和end("yyyy-M-d")之间选年月日，确定后把"yyyy-MM-dd"交给ResultHandler
 */
public class TimeSelector {

    public enum SCROLLTYPE {
        YEAR, MONTH, DAY
    }

    public interface ResultHandler {
        void handle(String time);
    }

    private final Context context;
    private final ResultHandler handler;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    /**
     * Defaults to all three units, so every picker scrolls unless setScrollUnit narrows the list.
     */
    private List<SCROLLTYPE> scrollUnits = Arrays.asList(SCROLLTYPE.values());
    private NumberPicker yearPicker, monthPicker, dayPicker;

    public TimeSelector(Context context, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
        try {
            start.setTime(format.parse(startDate));
            end.setTime(format.parse(endDate));
        } catch (ParseException e) {
            // A parse failure surfaces as IllegalArgumentException, so a malformed bound fails the
            // constructor instead of leaving start or end at the current time.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * 只有列出的年、月、日可以滚动
     */
    public void setScrollUnit(SCROLLTYPE... types) {
        scrollUnits = Arrays.asList(types);
    }

    public void show() {
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(context.getResources().getColor(R.color.white));
        LinearLayout pickers = new LinearLayout(context);
        pickers.setGravity(Gravity.CENTER);
        // 初始为今天，超出范围时取最近的边界
        Calendar now = Calendar.getInstance();
        if (now.before(start)) {
            now = start;
        } else if (now.after(end)) {
            now = end;
        }
        yearPicker = picker(pickers, SCROLLTYPE.YEAR, start.get(Calendar.YEAR), end.get(Calendar.YEAR), now.get(Calendar.YEAR));
        // Calendar months run 0 to 11, so 1 is added for the 1 to 12 picker.
        monthPicker = picker(pickers, SCROLLTYPE.MONTH, 1, 12, now.get(Calendar.MONTH) + 1);
        // The day range starts at 1 to 31 only so the initial value fits; updateBounds right after
        // trims it to the real month.
        dayPicker = picker(pickers, SCROLLTYPE.DAY, 1, 31, now.get(Calendar.DAY_OF_MONTH));
        // Called once by hand: setValue does not fire the change listener, and all three pickers
        // must exist before bounds are computed.
        updateBounds();
        root.addView(pickers);

        LinearLayout buttons = new LinearLayout(context);
        TextView cancel = button(buttons, "取消");
        TextView confirm = button(buttons, "确定");
        root.addView(buttons);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Pads month and day to two digits, so month 3 and day 5 come out as 03 and 05.
                handler.handle(String.format(Locale.CHINA, "%d-%02d-%02d",
                        yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue()));
            }
        });
        dialog.setContentView(root, new ViewGroup.LayoutParams(
                context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.bottom_dialog);
        dialog.show();
    }

    private NumberPicker picker(LinearLayout parent, SCROLLTYPE type, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        // No wrap-around, so scrolling past the maximum stops there instead of jumping to the
        // minimum.
        picker.setWrapSelectorWheel(false);
        // Blocks focus on the picker's inner text field, so values are chosen by scrolling and not
        // typed.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Units not listed in scrollUnits are shown but disabled.
        picker.setEnabled(scrollUnits.contains(type));
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateBounds();
            }
        });
        parent.addView(picker);
        return picker;
    }

    private TextView button(LinearLayout parent, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(context.getResources().getColor(R.color.global_color));
        button.setTag("text_primary_color");
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /**
     * 按所选年月限定月、日的范围，不超出start和end
     */
    private void updateBounds() {
        int year = yearPicker.getValue();
        boolean firstYear = year == start.get(Calendar.YEAR);
        boolean lastYear = year == end.get(Calendar.YEAR);
        // The month range is clipped only in the first and last years. With start month 3 and end
        // month 6, the start year offers 3 to 12, a middle year 1 to 12 and the end year 1 to 6.
        monthPicker.setMinValue(firstYear ? start.get(Calendar.MONTH) + 1 : 1);
        monthPicker.setMaxValue(lastYear ? end.get(Calendar.MONTH) + 1 : 12);
        // Read after the month bounds change; NumberPicker moves its value into a new range, so
        // month is already valid here.
        int month = monthPicker.getValue();
        Calendar days = Calendar.getInstance();
        // Cleared so no leftover time fields affect the date; set takes a 0-based month, hence
        // month - 1.
        days.clear();
        days.set(year, month - 1, 1);
        // Days follow the same rule. A start day of 15 in the start month gives 15 up to that
        // month's length, and February of a non-leap year ends at 28 through getActualMaximum.
        dayPicker.setMinValue(firstYear && month == start.get(Calendar.MONTH) + 1 ? start.get(Calendar.DAY_OF_MONTH) : 1);
        dayPicker.setMaxValue(lastYear && month == end.get(Calendar.MONTH) + 1
                ? end.get(Calendar.DAY_OF_MONTH) : days.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
