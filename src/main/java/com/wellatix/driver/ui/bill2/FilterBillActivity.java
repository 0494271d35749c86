/*
 * Shows a bill filter form where the user picks a begin date and an end date and types a card
 * number, then hands the filled-in values back to the calling screen. Tapping either date field
 * builds a fresh year-month-day picker, and the picked time is formatted by getDateToString into
 * the tapped field. The OK button copies each non-empty field into a result Intent and finishes.
 * The back arrow finishes without setting a result.
 */
package com.wellatix.driver.ui.bill2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.wellatix.driver.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FilterBillActivity extends AppCompatActivity {

    private final String TAG = FilterBillActivity.class.getSimpleName();

    private QMUITopBarLayout mTopBar;
    private QMUIRoundButton mButtonOk;
    private EditText mEditBegin;
    private EditText mEditEnd;

    private EditText mEditCard;

    /**
     * Shared by both date fields, so each tap replaces the dialog built by the previous tap.
     */
    private TimePickerDialog mDialogYearMonthDay;
    /**
     * Ten years in milliseconds, 3650 days times 86,400,000 ms, with leap days ignored; it sets
     * the earliest date the pickers offer.
     */
    private long tenYears = 315360000000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_bill);

        mTopBar = findViewById(R.id.topbar);
        mButtonOk = findViewById(R.id.btn_ok);
        mEditBegin = findViewById(R.id.edit_Add_Date_Begin);
        mEditEnd = findViewById(R.id.edit_Add_Date_End);
        mEditCard = findViewById(R.id.edit_Card_Num);

        initTopBar();


        mEditBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The bounds are read when the field is tapped, so the range always runs from ten
                // years before that moment up to that moment.
                mDialogYearMonthDay = new TimePickerDialog.Builder()
                        .setCallBack(new OnDateSetListener() {
                            // The picked time is written into the view that was clicked, which is
                            // the begin field here, as text in the yyyy-MM-dd pattern.
                            @Override
                            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                                ((EditText) view).setText(getDateToString(millseconds));
                            }
                        })
                        .setCancelStringId("取消")
                        .setSureStringId("确定")
                        .setTitleStringId("选择开始日期")
                        .setYearText("年")
                        .setMonthText("月")
                        .setDayText("日")
                        .setCyclic(false)
                        .setMinMillseconds(System.currentTimeMillis() - tenYears)
                        .setMaxMillseconds(System.currentTimeMillis())
                        .setThemeColor(getResources().getColor(R.color.main_color_blue))
                        .setType(Type.YEAR_MONTH_DAY)
                        .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                        .setWheelItemTextSize(12)
                        .build();

                // The tag "begin" names this dialog inside the support fragment manager.
                mDialogYearMonthDay.show(getSupportFragmentManager(), "begin");
            }
        });

        // Same picker as for the begin field, with its own title and the same ten-year range.
        mEditEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                mDialogYearMonthDay = new TimePickerDialog.Builder()
                        .setCallBack(new OnDateSetListener() {
                            @Override
                            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                                ((EditText) view).setText(getDateToString(millseconds));
                            }
                        })
                        .setCancelStringId("取消")
                        .setSureStringId("确定")
                        .setTitleStringId("选择结束日期")
                        .setYearText("年")
                        .setMonthText("月")
                        .setDayText("日")
                        .setCyclic(false)
                        .setMinMillseconds(System.currentTimeMillis() - tenYears)
                        .setMaxMillseconds(System.currentTimeMillis())
                        .setThemeColor(getResources().getColor(R.color.main_color_blue))
                        .setType(Type.YEAR_MONTH_DAY)
                        .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                        .setWheelItemTextSize(12)
                        .build();

                // Tagged "end" so it is told apart from the begin picker in the fragment manager.
                mDialogYearMonthDay.show(getSupportFragmentManager(), "end");
            }
        });

        // An extra is added only when its field is non-empty, so the caller sees an empty field as
        // an absent key. RESULT_OK is sent even when all three fields are empty.
        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                if(mEditBegin.getText().toString()!=null && !mEditBegin.getText().toString().isEmpty()) {
                    data.putExtra("Begin", mEditBegin.getText().toString());
                }
                if(mEditEnd.getText().toString()!=null && !mEditEnd.getText().toString().isEmpty()) {
                    data.putExtra("End", mEditEnd.getText().toString());
                }
                if(mEditCard.getText().toString()!=null && !mEditCard.getText().toString().isEmpty()) {
                    data.putExtra("Card", mEditCard.getText().toString());
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });

    }

    /**
     * Colors the top bar, wires the back arrow and sets the title from resources.
     */
    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        // finish() here is called without setResult, so the caller receives Android's default
        // RESULT_CANCELED and no data.
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle(getResources().getString(R.string.title_billlist_filter));
    }

    /**
     * Formats an epoch-millisecond time as year-month-day, using the device's default time zone
     * and locale. A new SimpleDateFormat is built on each call.
     */
    public String getDateToString(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(d);
    }


}
