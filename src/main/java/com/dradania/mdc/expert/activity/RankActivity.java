/*
 * Shows the user's statistics for the current week, month or year as three bar charts: record
 * count, distance and duration. Picking a period in the radio group calls a load method, which
 * asks LocationService for that date range with a mode number: 0 for week, 1 for month, 2 for
 * year. Answers arrive as StatisticsEvent on onStatisticsDataDownload, which posts them through
 * RankDispatchTask on the UI thread. The show methods build per-day or per-month bar entries,
 * refill the shared labels list read by every chart's x-axis formatter, and pass each series to
 * fillChart.
 */
package com.dradania.mdc.expert.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.dradania.mdc.expert.util.DateUtil;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.event.StatisticsEvent;
import com.dradania.mdc.expert.model.GeoPoint;
import com.dradania.mdc.expert.network.LocationService;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class RankActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{
    private static final String[] weekNames=new String[]{"周日","周一","周二","周三","周四","周五","周六"};
    private RadioGroup periodGroup;
    private RadioButton weekRadio;
    private RadioButton monthRadio;
    private RadioButton yearRadio;
    private BarChart firstChart;
    private BarChart secondChart;
    private BarChart thirdChart;

    NumberFormat integerFormat;
    NumberFormat decimalFormat;

    /**
     * X-axis labels shared by all three charts' formatters. Each build method clears and refills
     * this list, so every chart labels itself from the most recent build.
     */
    private List<String> labels=new ArrayList<String>();

    // Shows the month view of the given activity.
    static void showMonthDataOn(RankActivity activity, List<GeoPoint> data) {
        activity.showMonthData(data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_rank);
        periodGroup=(RadioGroup)findViewById(R.id.period_group);
        weekRadio=(RadioButton)findViewById(R.id.month_btn);
        monthRadio=(RadioButton)findViewById(R.id.week_btn);
        yearRadio=(RadioButton)findViewById(R.id.year_btn);
        periodGroup.setOnCheckedChangeListener(this);
        ((TextView)this.findViewById(R.id.heading_id)).setText("我的统计");
        // Charts are found and styled before the first request is sent, so they exist before any
        // answer arrives.
        initCharts();
        integerFormat = NumberFormat.getNumberInstance();
        integerFormat.setMaximumFractionDigits(0);
        decimalFormat=NumberFormat.getNumberInstance();
        decimalFormat.setMaximumFractionDigits(2);
        // Requests the current week's statistics at start-up, whatever button the layout checks.
        loadWeek();
        findViewById(R.id.back_btn).setOnClickListener(this);
    }

    private void initCharts(){
        secondChart=(BarChart)findViewById(R.id.second_chart);
        firstChart=(BarChart)findViewById(R.id.first_chart);
        thirdChart=(BarChart)findViewById(R.id.third_chart);

        styleChart(secondChart);
        styleChart(firstChart);
        styleChart(thirdChart);

        resetWeekView();
    }

    private void styleChart(BarChart chart){
        chart.setDescription(null);
        chart.getLegend().setEnabled(false);

        XAxis xAxis=chart.getXAxis();

        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Values past the last label render blank. For example, with 30 labels an axis
                // value of 30 gives "". The int cast truncates, so 2.7 reads label 2.
                if(value>labels.size()-1){
                    return "";
                }
                return labels.get((int)value);
            }
        });
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(getColorCompat(R.color.white));
        xAxis.setTextSize(12);

        // rightAxis holds the chart's left axis and leftAxis its right axis. The left axis is
        // hidden completely, while the right one keeps white value labels.
        YAxis rightAxis=chart.getAxisLeft();
        YAxis leftAxis=chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawLabels(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setTextColor(getColorCompat(R.color.white));
        chart.setNoDataText("没有获取到数据");
    }

    private void resetYearView(){

    }

    private void resetWeekView(){

    }

    private void loadYear(){
        long now=System.currentTimeMillis();
        Date date=new Date(now);
        // requestStatistics always sends mode 2 for this year range.
        requestStatistics(DateUtil.getYearStart(date),DateUtil.getYearEnd(date),2);
    }

    private void loadMonth(){
        long now=System.currentTimeMillis();
        Date date=new Date(now);
        Date start=DateUtil.getMonthStart(date);
        Date end=DateUtil.getMonthEnd(date);
        LocationService.requestStatistics(MDCApplication.getUserId(),
                start,
                end,1);
    }

    private void loadWeek(){
        long now=System.currentTimeMillis();
        Date date=new Date(now);
        Date start= DateUtil.getWeekStart(date);
        Date end=DateUtil.getWeekEnd(date);
        LocationService.requestStatistics(MDCApplication.getUserId(),
                start,
                end,0);
    }

    final void showYearData(List<GeoPoint> data){
        resetYearView();
        long nowMin=System.currentTimeMillis();
        Date now=new Date(nowMin);
        Date start=DateUtil.getYearStart(now);
        Date end=DateUtil.getYearEnd(now);
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(end);
        // Uses the day-of-year of the year's end date as the number of days to walk from start,
        // for example 365 when the end falls on the last day of a common year.
        List<List<BarEntry>> entities=buildYearEntries(data, start,calendar.get(Calendar.DAY_OF_YEAR));
        // The count series uses mode 0 in its value formatter, while distance and duration both
        // use mode 1.
        fillChart(entities.get(0),firstChart,0);
        fillChart(entities.get(1),secondChart,1);
        fillChart(entities.get(2),thirdChart,1);
    }

    private void requestStatistics(Date start, Date end, int mode){
        LocationService.requestStatistics(MDCApplication.getUserId(),
                start,end,2);
    }

    private List<List<BarEntry>> buildYearEntries(List<GeoPoint> geoPoints, Date start, int length){
        // Labels are cleared before the null check, so a null list leaves every axis unlabelled
        // and returns null.
        labels.clear();
        HashMap<String,GeoPoint> geoPointHashMap=new HashMap<>();
        if(geoPoints==null){
            return null;
        }
        for (GeoPoint geoPoint : geoPoints) {
            // Points are keyed by their date string. A later point with the same date replaces an
            // earlier one.
            geoPointHashMap.put(geoPoint.date,geoPoint);
        }
        List<List<BarEntry>> entries=new ArrayList<>();
        List<BarEntry> recEntries=new ArrayList<BarEntry>();
        List<BarEntry> distanceEntries=new ArrayList<>();
        List<BarEntry> durationEntries=new ArrayList<>();
        // Starts twelve zero bars at x 0 to 11, labelled "1" to "12".
        for(int i=0;i<12;i++){
            recEntries.add(new BarEntry(i,0));
            distanceEntries.add(new BarEntry(i,0));
            durationEntries.add(new BarEntry(i,0));
            labels.add(String.valueOf(i+1));
        }
        // Walks every day of the range and adds each day's values into its month's bar. For
        // example, day offset 31 from January 1 is February 1; getMonth returns 1, so the values
        // add to bar 1.
        for(int i=0;i<length;i++){
            Date date= DateUtil.addDays(start,i);
            int month=date.getMonth();
            // The lookup key comes from DateUtil.formatDate, so a GeoPoint whose date string uses
            // any other format counts as zero.
            GeoPoint currentPoint=geoPointHashMap.get(com.dradania.mdc.expert.util.DateUtil.formatDate(date));
            // The running count is read back from the bar's float Y value and truncated to int
            // before adding.
            int count=(int)recEntries.get(month).getY();
            float distance=distanceEntries.get(month).getY();
            float duration=durationEntries.get(month).getY();
            if(currentPoint==null){
                count+=0;
                distance+=0;
                duration+=0;
            }
            else{
                count+=currentPoint.recordCount;
                distance+=currentPoint.distance;
                duration+=currentPoint.duration;
            }
            recEntries.get(month).setY(count);
            distanceEntries.get(month).setY(distance);
            durationEntries.get(month).setY(duration);
        }
        // The order count, distance, duration is what the show methods rely on when they read
        // indexes 0, 1 and 2.
        entries.add(recEntries);
        entries.add(distanceEntries);
        entries.add(durationEntries);
        return entries;
    }

    final void showWeekData(List<GeoPoint> data){
        resetWeekView();
        long nowMin=System.currentTimeMillis();
        Date now=new Date(nowMin);
        Date start=DateUtil.getWeekStart(now);
        // Seven daily bars starting at the week start, labelled "1" to "7" by day offset.
        List<List<BarEntry>> entities=buildDailyEntries(data, start, 7);

        fillChart(entities.get(0),firstChart,0);
        fillChart(entities.get(1),secondChart,1);
        fillChart(entities.get(2),thirdChart,1);
    }

    void showMonthData(List<GeoPoint> data) {
        resetMonthView();
        long nowMin = System.currentTimeMillis();
        Date now = new Date(nowMin);
        Date start = DateUtil.getMonthStart(now);
        Date end = DateUtil.getMonthEnd(now);
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(end);
        // The day of month of the month's end date gives the bar count, for example 30 when the
        // month ends on the 30th.
        List<List<BarEntry>> entities = buildDailyEntries(data, start, calendar.get(Calendar.DATE));
        fillChart(entities.get(0), firstChart, 0);
        fillChart(entities.get(1), secondChart, 1);
        fillChart(entities.get(2), thirdChart, 1);
    }

    private void resetMonthView(){

    }

    private List<List<BarEntry>> buildDailyEntries(List<GeoPoint> geoPoints,Date start,int length){
        labels.clear();
        HashMap<String,GeoPoint> geoPointHashMap=new HashMap<>();
        if(geoPoints==null){
            return null;
        }
        for (GeoPoint geoPoint : geoPoints) {
            geoPointHashMap.put(geoPoint.date,geoPoint);
        }
        List<List<BarEntry>> entries=new ArrayList<>();
        List<BarEntry> recEntries=new ArrayList<BarEntry>();
        List<BarEntry> distanceEntries=new ArrayList<>();
        List<BarEntry> durationEntries=new ArrayList<>();
        // One bar per day at x equal to its offset from start. Days with no point get zeros in all
        // three series.
        for(int i=0;i<length;i++){
            Date date= DateUtil.addDays(start,i);
            GeoPoint currentPoint=geoPointHashMap.get(com.dradania.mdc.expert.util.DateUtil.formatDate(date));
            if(currentPoint==null){
                recEntries.add(new BarEntry(i,0));
                distanceEntries.add(new BarEntry(i,0));
                durationEntries.add(new BarEntry(i,0));
            }
            else {
                recEntries.add(new BarEntry(i,currentPoint.recordCount));
                distanceEntries.add(new BarEntry(i,(float)currentPoint.distance));
                durationEntries.add(new BarEntry(i,(float) currentPoint.duration));
            }
            // Labels are 1-based day offsets. Index i gets "i+1", which matches the formatter's
            // lookup at x = i.
            labels.add(String.valueOf(i+1));
        }
        entries.add(recEntries);
        entries.add(distanceEntries);
        entries.add(durationEntries);
        return entries;
    }

    private void fillChart(List<BarEntry> entries,BarChart chart,int mode){
        // A new data set replaces whatever data the chart showed before.
        BarDataSet dataSet=new BarDataSet(entries,"");
        dataSet.setHighLightColor(Color.YELLOW);
        dataSet.setColor(getColorCompat(R.color.white));
        dataSet.setLabel("");
        dataSet.setDrawIcons(false);
        dataSet.setValueFormatter(new RankValueFormatter(this,mode));
        BarData data=new BarData();
        data.addDataSet(dataSet);
        // Bars take a tenth of each x unit, leaving wide gaps between days or months.
        data.setBarWidth(0.1f);
        data.setValueTextColor(getColorCompat(R.color.blue));
        data.setValueTextSize(12);
        chart.setData(data);
        chart.setFitBars(true);
        // Forces a redraw so the new data shows at once.
        chart.invalidate();
    }

    @Subscribe
    public void onStatisticsDataDownload(StatisticsEvent event) {
        int status = event.status;
        // Events with status -1 are dropped. Every other status goes on to the UI-thread task.
        if (status == -1) {
            return;
        }
        // EventBus calls default subscribers on the posting thread, so chart updates are
        // marshalled onto the UI thread.
        runOnUiThread(new RankDispatchTask(this, event));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Reads the checked id from the group rather than from checkedId.
        int id=group.getCheckedRadioButtonId();
        int childCount= group.getChildCount();
        // Resets every radio button's text colour first, so only the checked one ends up
        // highlighted.
        for (int i = 0; i < childCount; i++) {
            View child=group.getChildAt(i);
            if(child instanceof RadioButton){
                ((RadioButton)child).setTextColor(getColorCompat(R.color.purple200));
            }
        }
        RadioButton button=(RadioButton)group.findViewById(id);
        if(button.isChecked()){
            button.setTextColor(getColorCompat(R.color.checked_text));
        }
        // Dispatches by field. onCreate bound weekRadio to month_btn and monthRadio to week_btn.
        // Any other checked state loads the year.
        if(weekRadio.isChecked()){
            loadWeek();
        }
        else if(monthRadio.isChecked()){
            loadMonth();
        }
        else {
            loadYear();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
