/*
 * Shows one driving record as a speed line chart with summary labels. initWidget fills the text
 * labels from UserInfoRecord's current DrivingRecordInfo. initOther then sets up the LineChart and
 * builds its data from UserInfoRecord's GPS sample list, which it sorts in place. Each sample
 * becomes one chart point whose x index is its position in the list, and whose label is the minute
 * since the first sample. With no record or no samples, initData shows a toast and finishes the
 * activity.
 */
package com.renvevel.aiproforremote.activity;

import android.graphics.Color;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.TextView;

import com.renvevel.aiproforcloud.jsonobject.DeviceGPSData;
import com.renvevel.aiproforcloud.jsonobject.DrivingRecordInfo;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.function.TimeTag;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

import java.util.ArrayList;
import java.util.Collections;

public class ChartDisplayAct extends BaseActivity implements
        OnChartGestureListener, OnChartValueSelectedListener,TopFunctionBarInterface {

	
	TopFunctionBar topFunctionBar;
    private LineChart mChart;
    TextView tv_Name;
    TextView tv_DrivingTime;
    TextView tv_Distance;
    TextView tv_MaxSpeed;
    TextView tv_AverageSpeed;
    
    
    @Override
    protected int getContentViewId() {
    	return R.layout.act_chart_display;
    }
    
    @Override
    public void findWidget() {
    	topFunctionBar=(TopFunctionBar) findViewById(R.id.act_codescan_topfunctionbar);
    	
    	mChart=(LineChart) findViewById(R.id.act_chart_display_linechart);
    	tv_Name=(TextView) findViewById(R.id.act_chart_display_name);
    	tv_DrivingTime=(TextView) findViewById(R.id.act_chart_display_drivingtime);
    	tv_Distance=(TextView) findViewById(R.id.act_chart_display_distance);
    	tv_MaxSpeed=(TextView) findViewById(R.id.act_chart_display_maxspeed);
    	tv_AverageSpeed=(TextView) findViewById(R.id.act_chart_display_averagespeed);
    }
    
    @Override
    public void initWidget() {
    	
        DrivingRecordInfo drivingRecordInfo=UserInfoRecord.getInstance().getCurrentDrivingRecordInfo();
		
		if(null!=drivingRecordInfo){
			// Each label keeps its layout text as a prefix and appends the value, so running this
			// twice would append twice.
			tv_Name.setText(tv_Name.getText()+TimeTag.dateFomart(drivingRecordInfo.getDeviceDrivingRecord().getStartTime(), "yyyy-MM-dd HH:mm:ss"));
			// The duration is end time minus start time, passed straight to TimeTag.timeFormat.
			tv_DrivingTime.setText(tv_DrivingTime.getText()+TimeTag.timeFormat((drivingRecordInfo.getDeviceDrivingRecord().getEndTime() - drivingRecordInfo.getDeviceDrivingRecord().getStartTime())));
			// Mileage is divided by 1000.0 before formatting; for example, 12345 becomes 12.345
			// before DoubleFormat and the unit string are added.
			tv_Distance.setText(tv_Distance.getText()+UtilAssist.DoubleFormat(drivingRecordInfo.getDeviceDrivingRecord().getMileage()/1000.0)+Application.getInstance().getAppString(R.string.distance_unit));
			tv_MaxSpeed.setText(tv_MaxSpeed.getText()+UtilAssist.DoubleFormat(drivingRecordInfo.getDeviceDrivingRecord().getMaxSpeed())+Application.getInstance().getAppString(R.string.speed_unit));
			tv_AverageSpeed.setText(tv_AverageSpeed.getText()+UtilAssist.DoubleFormat(drivingRecordInfo.getDeviceDrivingRecord().getAverageSpeed())+Application.getInstance().getAppString(R.string.speed_unit));
	        Logd("150326 -- time = "+(drivingRecordInfo.getDeviceDrivingRecord().getEndTime() - drivingRecordInfo.getDeviceDrivingRecord().getStartTime()));
		}
        topFunctionBar.setResponse(this);
    }
    
    @Override
    protected void initOther() {
        // initChart must come first: initData calls mChart.setData, and it may finish the activity
        // when there is no data.
        initChart();
        initData();
		super.initOther();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        
    }

	@Override
	public void onNothingSelected() { }

    @Override
    public void onChartLongPressed(MotionEvent me) { }

    @Override
    public void onChartDoubleTapped(MotionEvent me) { }

    @Override
    public void onChartSingleTapped(MotionEvent me) { }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) { }

    public void initChart() {
    	// Looks up the chart again here, so this method does not rely on findWidget having set
    	// mChart.
    	mChart = (LineChart) findViewById(R.id.act_chart_display_linechart);
        mChart.setOnChartGestureListener(this);
        mChart.setOnChartValueSelectedListener(this);
        mChart.setNoDataTextDescription("You need to provide data for the chart.");
        mChart.setHighlightEnabled(true);
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setScaleXEnabled(true);
        mChart.setScaleYEnabled(true);
        mChart.setPinchZoom(true);
        mChart.setHighlightIndicatorEnabled(false);
        // Animates the x axis over 1000 ms when the data is drawn.
        mChart.animateX(1000);

        XAxis xl = mChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Moves the first and last x labels inward so they are not cut off at the chart edges.
        xl.setAvoidFirstLastClipping(true);
    }


    public void initData() {
    	DrivingRecordInfo drivingRecordInfo=UserInfoRecord.getInstance().getCurrentDrivingRecordInfo();
    	ArrayList<DeviceGPSData> deviceGPSDataList=UserInfoRecord.getInstance().getDeviceGPSDataList();
    	
        // getDeviceGPSDataList must not return null, since size() is called here before the empty
        // check below.
        Logd("150325 -- initData -- deviceGPSDataList.size() = "+deviceGPSDataList.size());
        
    	if(null == drivingRecordInfo||deviceGPSDataList.size()==0){
    		Application.showToast(R.string.speed_not_data);
    		finish();
    		return;
    	}
        // Sorts the shared list in place using DeviceGPSData's natural order. The first and last
        // samples and the loop below depend on this order.
        Collections.sort(deviceGPSDataList);
        int SECONDTOMILLISECOND = 1000;
        // The cast applies to the long difference before the division. Times are treated as
        // milliseconds, so 90000 ms gives 90.
        int count = (int) (drivingRecordInfo.getDeviceDrivingRecord().getEndTime() - drivingRecordInfo.getDeviceDrivingRecord().getStartTime()) / SECONDTOMILLISECOND;
        int maxSpeed = (int) drivingRecordInfo.getDeviceDrivingRecord().getMaxSpeed();
        int range;
        // Rounds the top speed up to the next multiple of 10 and adds 10. For example, 63 gives 10
        // - 3 + 63 + 10 = 80, and 60 gives 70.
        if (maxSpeed % 10 == 0) {
			range = maxSpeed + 10;
		}
		else {
			range = 10 - (maxSpeed % 10) + maxSpeed +10;
		}
        Log.d("Chart", "150325 -- count = "+count+" maxSpeed = "+maxSpeed+" range = "+range);
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        
        int size = deviceGPSDataList.size();
        long starttime = deviceGPSDataList.get(0).getTime();
        long lasttime = deviceGPSDataList.get((size-1)).getTime();
        int minute = 0;
        for (int i = 0; i < size; i++) {
        	DeviceGPSData deviceGPSDataLast = deviceGPSDataList.get(i);
        	DeviceGPSData deviceGPSDataNext = null;
        	if (i!=size-1) {
				deviceGPSDataNext = deviceGPSDataList.get(i+1);
			}
        	float val = deviceGPSDataLast.getSpeed();
        	int x = (int) (deviceGPSDataLast.getTime() - drivingRecordInfo.getDeviceDrivingRecord().getStartTime()) / SECONDTOMILLISECOND;
            Log.d("Chart", "150325 -- yVals val = "+deviceGPSDataLast.getSpeed()+" val = "+val+" index = "+x);
            // The x index is the sample's position, not its time, so points are evenly spaced even
            // when samples are not.
            yVals.add(new Entry(val, i));
            // x轴标签为相对起点的分钟数，最后一个点沿用前一个值
            if (deviceGPSDataNext!=null) {
            	// Integer division truncates before floor. For example, a sample 90 s after the
            	// first gives 90000/1000/60 = 1, plus 1, so "2". With samples at 0 s, 90 s and 200
            	// s, the labels are "1", "2", "2".
            	minute = (int) Math.floor((deviceGPSDataLast.getTime() - starttime) / 1000 / 60) + 1;
			}
            // One label is added per entry, so xVals and yVals always stay the same length, as
            // LineData expects.
            xVals.add(String.valueOf(minute));
            if (i==size-1) {
            	Logd("lasttime :"+deviceGPSDataList.get(i).getTime());
			}
        }
        

        LineDataSet lineDataSet = new LineDataSet(yVals, "行驶曲线图");
        // Draws a smoothed curve through the points, with curvature 0.2, instead of straight
        // segments.
        lineDataSet.setDrawCubic(true);
        lineDataSet.setCubicIntensity(0.2f);
        lineDataSet.setColor(Color.BLUE);
        lineDataSet.setCircleColor(Color.BLUE);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setCircleSize(1f);
        lineDataSet.setValueTextSize(9f);
        lineDataSet.setFillAlpha(65);
        lineDataSet.setFillColor(Color.BLUE);

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(lineDataSet);
        // Setting the data replaces anything the chart held before.
        LineData data = new LineData(xVals, dataSets);
        mChart.setData(data);
    }

    @Override
	public Object getClassInstance() {
		return this;
	}
	@Override
	public void onClickBack() {
		finish();		
	}
	@Override
	public void onClickFunctionBtn() {
		
	}
	@Override
	public void onClickTextBtn() {
		
	}
	@Override
	public void onClickMore(boolean bState) {
		
	}
	
}
