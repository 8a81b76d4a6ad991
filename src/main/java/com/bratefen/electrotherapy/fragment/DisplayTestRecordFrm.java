/*
 * Plots daily test scores over the last one, three or six months as a line chart, driven by three
 * segmented controls for mode, time span and pain measure type. Each segment change updates
 * `mode`, `time` or `type` and calls `setData` (modes 1 and 2, from `mApp.records`) or
 * `setPainData` (mode 3, from `mApp.painRecords`). Both methods build one entry per day, copy in
 * scores whose date string matches, and trim leading empty days. They then call `initData`, which
 * fills the axis label and point lists, and `initLineChart`, which hands those lists to
 * hellocharts. All these lists are fields that are cleared and refilled on every redraw.
 */
package com.bratefen.electrotherapy.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.carbs.android.segmentcontrolview.library.SegmentControlView;

import com.bratefen.electrotherapy.BaseFragment;
import com.bratefen.electrotherapy.Models;
import com.bratefen.electrotherapy.R;
import com.bratefen.electrotherapy.util.PublicMethodTool;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class DisplayTestRecordFrm extends BaseFragment {
	private ImageView backBtn;
	private LineChartView lineChart;
	private TextView tipTv, noDataTv;
	private SegmentControlView modeSeg, timeSeg, typeSeg;
	/**
	 * `mode` is the mode segment index plus one (1 to 3), `time` is 0, 1 or 2 for 31, 91 or 181
	 * days, and `type` picks the pain field (0 `priTotal`, 1 `vasRes`, 2 `ppiRes`).
	 */
	private int mode, time, type;
	/**
	 * `list` and `painResList` hold every day in the span; `list1` and `painResList2` hold the
	 * trimmed tail that is actually plotted.
	 */
	private ArrayList<Models.TestRes> list = new ArrayList<Models.TestRes>();// 总的
	private ArrayList<Models.TestRes> list1 = new ArrayList<Models.TestRes>();// 截取从非0值开始的
	private ArrayList<Models.TestPainRes> painResList = new ArrayList<Models.TestPainRes>();// 总的
	private ArrayList<Models.TestPainRes> painResList2 = new ArrayList<Models.TestPainRes>();// 截取非0值开始的
	private List<PointValue> mPointValues = new ArrayList<PointValue>();
	private List<PointValue> mPointValues2 = new ArrayList<PointValue>();
	private List<AxisValue> mAxisValues = new ArrayList<AxisValue>();
	private List<AxisValue> mYAxisValues = new ArrayList<AxisValue>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		createView(R.layout.display_test_record_layout, inflater, container, savedInstanceState);
		backBtn = (ImageView) mView.findViewById(R.id.backBtn);
		lineChart = (LineChartView) mView.findViewById(R.id.lineChart);
		modeSeg = (SegmentControlView) mView.findViewById(R.id.mode);
		timeSeg = (SegmentControlView) mView.findViewById(R.id.time);
		typeSeg = (SegmentControlView) mView.findViewById(R.id.type);
		tipTv = (TextView) mView.findViewById(R.id.tipTv);
		noDataTv = (TextView) mView.findViewById(R.id.noDataTv);
		modeSeg.setOnSegmentChangedListener(new SegmentControlView.OnSegmentChangedListener() {
			@Override
			public void onSegmentChanged(int newSegmentIndex) {
				// Only mode 3 has a measure type, so the type selector is hidden for modes 1 and
				// 2.
				mode = newSegmentIndex + 1;
				if (mode == 1 || mode == 2) {
					typeSeg.setVisibility(View.GONE);
					setData();
				} else {
					typeSeg.setVisibility(View.VISIBLE);
					setPainData();
				}
			}
		});
		timeSeg.setOnSegmentChangedListener(new SegmentControlView.OnSegmentChangedListener() {
			@Override
			public void onSegmentChanged(int newSegmentIndex) {
				// A span change keeps the current mode and redraws through the matching builder.
				time = newSegmentIndex;
				if (mode == 1 || mode == 2) {
					typeSeg.setVisibility(View.GONE);
					setData();
				} else {
					typeSeg.setVisibility(View.VISIBLE);
					setPainData();
				}
			}
		});
		typeSeg.setOnSegmentChangedListener(new SegmentControlView.OnSegmentChangedListener() {
			@Override
			public void onSegmentChanged(int newSegmentIndex) {
				// The type only affects pain data, so the redraw always uses `setPainData`.
				type = newSegmentIndex;
				setPainData();
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnToParent();
			}
		});
		// No segment event fires at startup, so the default state (mode 1, one month, type
		// selector hidden) is set here and drawn directly.
		mode = 1;
		time = 0;
		typeSeg.setVisibility(View.GONE);
		setData();
		return mView;
	}

	/**
	 * For `time` 0 this builds 31 entries whose times run from `getOldDate(30)` down to
	 * `getOldDate(0)`; 91 and 181 entries follow the same pattern.
	 */
	private void setPainData() {
		painResList.clear();
		// Outside mode 3, `painResList` stays empty, so `pos` remains -1 and the no-data text is
		// shown.
		if (mode == 3) {
			if (time == 0) {// 一个月
				for (int i = 0; i < 31; i++) {
					Models.TestPainRes rs = new Models.TestPainRes();
					rs.time = PublicMethodTool.getOldDate(30 - i);
					painResList.add(rs);
				}
			} else if (time == 1) { // 三个月
				for (int i = 0; i < 91; i++) {
					Models.TestPainRes rs = new Models.TestPainRes();
					rs.time = PublicMethodTool.getOldDate(90 - i);
					painResList.add(rs);
				}
			} else if (time == 2) { // 半年
				for (int i = 0; i < 181; i++) {
					Models.TestPainRes rs = new Models.TestPainRes();
					rs.time = PublicMethodTool.getOldDate(180 - i);
					painResList.add(rs);
				}
			}
			// Every day is compared with every record by time string, and when several records
			// share a date the last one in `mApp.painRecords` wins.
			for (int i = 0; i < painResList.size(); i++) {
				for (int j = 0; j < mApp.painRecords.size(); j++) {
					if (painResList.get(i).time.equals(mApp.painRecords.get(j).time)) {
						painResList.get(i).priTotal = mApp.painRecords.get(j).priTotal;
						painResList.get(i).vasRes = mApp.painRecords.get(j).vasRes;
						painResList.get(i).ppiRes = mApp.painRecords.get(j).ppiRes;
					}
				}
			}
		}
		painResList2.clear();
		// The first scored day is found by `priTotal > 0` alone, whatever `type` is selected.
		int pos = -1;
		for (int i = 0; i < painResList.size(); i++) {
			if (painResList.get(i).priTotal > 0) {
				pos = i;
				break;
			}
		}
		// Trimming example: with 31 days and `pos` 10, the copy starts at index 8 and holds 23
		// entries, keeping two days before the first score. When `pos` is 0 to 3, the whole list
		// is kept.
		if (pos > 3) {// 截断数据，保留pos前面两个元素
			for (int i = pos - 2; i < painResList.size(); i++)
				painResList2.add(painResList.get(i));
		} else {
			painResList2.addAll(painResList);
		}
		if (pos >= 0) {
			// The title spans the full untrimmed range, not just the plotted part.
			tipTv.setText(painResList.get(0).time + "至" + painResList.get(painResList.size() - 1).time + "疼痛评估表");
			lineChart.setVisibility(View.VISIBLE);
			tipTv.setVisibility(View.VISIBLE);
			noDataTv.setVisibility(View.GONE);
			initData();
		} else {
			lineChart.setVisibility(View.GONE);
			tipTv.setVisibility(View.GONE);
			noDataTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same day-slot scheme as `setPainData`, but records must match on both mode and time string;
	 * days without a match keep `result` 0.
	 */
	private void setData() {
		list.clear();
		if (mode == 1 || mode == 2) {// 显示失眠或者焦虑
			if (time == 0) {// 一个月
				for (int i = 0; i < 31; i++) {
					Models.TestRes rs = new Models.TestRes();
					rs.mode = mode;
					rs.result = 0;
					rs.time = PublicMethodTool.getOldDate(30 - i);
					list.add(rs);
				}
			} else if (time == 1) { // 三个月
				for (int i = 0; i < 91; i++) {
					Models.TestRes rs = new Models.TestRes();
					rs.mode = mode;
					rs.result = 0;
					rs.time = PublicMethodTool.getOldDate(90 - i);
					list.add(rs);
				}
			} else if (time == 2) { // 半年
				for (int i = 0; i < 181; i++) {
					Models.TestRes rs = new Models.TestRes();
					rs.mode = mode;
					rs.result = 0;
					rs.time = PublicMethodTool.getOldDate(180 - i);
					list.add(rs);
				}
			}
			for (int i = 0; i < list.size(); i++) {
				for (int j = 0; j < mApp.records.size(); j++) {
					if (list.get(i).mode == mApp.records.get(j).mode && list.get(i).time.equals(mApp.records.get(j).time)) {
						list.get(i).result = mApp.records.get(j).result;
					}
				}
			}
		}
		list1.clear();
		// `pos` is the first day whose `result` is positive; -1 means the whole span is empty and
		// the chart is hidden.
		int pos = -1;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).result > 0) {
				pos = i;
				break;
			}
		}
		if (pos > 3) {// 截断数据，保留pos前面两个元素
			for (int i = pos - 2; i < list.size(); i++) {
				list1.add(list.get(i));
			}
		} else {
			list1.addAll(list);
		}
		if (pos >= 0) {
			if (mode == 1)
				tipTv.setText(list.get(0).time + "至" + list.get(list.size() - 1).time + "失眠评估表");
			else if (mode == 2)
				tipTv.setText(list.get(0).time + "至" + list.get(list.size() - 1).time + "焦虑评估表");
			lineChart.setVisibility(View.VISIBLE);
			tipTv.setVisibility(View.VISIBLE);
			noDataTv.setVisibility(View.GONE);
			initData();
		} else {
			lineChart.setVisibility(View.GONE);
			tipTv.setVisibility(View.GONE);
			noDataTv.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		// The point and axis lists are fields that persist across redraws, so they are emptied
		// before the three builders append to them.
		mPointValues.clear();
		mAxisValues.clear();
		mYAxisValues.clear();
		getAxisXLabel();// 获取x轴的标注
		getAxisYLabel();// 获取Y轴的标注
		getAxisPoints();// 获取坐标点
		initLineChart();// 初始化
	}

	@Override
	public void onBackPressed() {
		returnToParent();
	}

	// X轴标签，显示日期（去掉年份）
	private void getAxisXLabel() {
		if (mode == 1 || mode == 2) {
			// `substring(5)` drops the first five characters, so every `time` string must have at
			// least five characters.
			for (int i = 0; i < list1.size(); i++) {
				mAxisValues.add(new AxisValue(i).setLabel(list1.get(i).time.substring(5)));
			}
		} else if (mode == 3) {
			for (int i = 0; i < painResList2.size(); i++) {
				mAxisValues.add(new AxisValue(i).setLabel(painResList2.get(i).time.substring(5)));
			}
		}
	}

	private void getAxisYLabel() {
		if (mode == 1 || mode == 2) {
			// These are label lists only. Modes 1 and 2 get labels 0 to 27, while pain types get 0
			// to 44, 0 to 99 or 0 to 5.
			for (int i = 0; i < 28; i++) {
				mYAxisValues.add(new AxisValue(i).setLabel(i + ""));
			}
		} else if (mode == 3) {
			if (type == 0) {
				for (int i = 0; i < 45; i++) {
					mYAxisValues.add(new AxisValue(i).setLabel(i + ""));
				}
			} else if (type == 1) {
				for (int i = 0; i < 100; i++) {
					mYAxisValues.add(new AxisValue(i).setLabel(i + ""));
				}
			} else if (type == 2) {
				for (int i = 0; i < 6; i++) {
					mYAxisValues.add(new AxisValue(i).setLabel(i + ""));
				}
			}
		}
	}

	private void getAxisPoints() {
		if (mode == 1 || mode == 2) {
			for (int i = 0; i < list1.size(); i++) {
				// x is the index into the trimmed list, the same index used for its label in
				// getAxisXLabel.
				mPointValues.add(new PointValue(i, list1.get(i).result));
			}
		} else if (mode == 3) {
			// The x index is shared by all three measures; only the field read for the y value
			// changes with `type`.
			if (type == 0) {
				for (int i = 0; i < painResList2.size(); i++) {
					mPointValues.add(new PointValue(i, painResList2.get(i).priTotal));
				}
			} else if (type == 1) {
				for (int i = 0; i < painResList2.size(); i++) {
					mPointValues.add(new PointValue(i, painResList2.get(i).vasRes));
				}
			} else if (type == 2) {
				for (int i = 0; i < painResList2.size(); i++) {
					mPointValues.add(new PointValue(i, painResList2.get(i).ppiRes));
				}
			}
		}
	}

	private void initLineChart() {
		List<Line> lines = new ArrayList<Line>();
		// A single line holds all points, and each point shows its value as a label.
		Line line = new Line(mPointValues).setColor(Color.parseColor("#639174")); // 折线的颜色
		line.setShape(ValueShape.CIRCLE);// 折点为圆形
		line.setCubic(false);
		line.setFilled(false);// 不填充折线下方区域
		line.setHasLabels(true);// 是否显示折点的具体数值
		line.setHasLines(true);// 是否用折线显示数据，false则以点形式显示
		line.setHasPoints(true);// 是否显示折点
		lines.add(line);
		LineChartData data = new LineChartData();
		data.setLines(lines);
		Axis axisX = new Axis(); // X轴
		axisX.setHasTiltedLabels(false);  //X坐标轴字体是斜的显示还是直的，true是斜的显示
		axisX.setTextColor(Color.BLACK);  //设置字体颜色
		axisX.setTextSize(10);//设置字体大小
		axisX.setValues(mAxisValues);  //填充X轴的坐标名称，这里的axisValues应该是由x轴坐标点名字组成的集合，List<AxisValue>
		data.setAxisXBottom(axisX); //x 轴在底部
		axisX.setHasLines(true); //x 轴分割线
		Axis axisY = new Axis(); // Y轴
		axisY.setName("");// y轴标注
		axisY.setTextSize(10);// 设置字体大小
		axisY.setTextColor(Color.BLACK);// 设置字体颜色
		axisY.setValues(mYAxisValues);// 填充Y轴的坐标名称
		data.setAxisYLeft(axisY);// Y轴设置在左边
		// 设置是否能用放大功能,true为能
		lineChart.setInteractive(true);
		// Zoom is horizontal only and capped at twice the base scale; horizontal scrolling reaches
		// the dates outside the window.
		lineChart.setZoomType(ZoomType.HORIZONTAL); // 缩放类型，水平
		lineChart.setMaxZoom(2);// 最大放大比例
		lineChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);// 支持水平方向滑动
		lineChart.setLineChartData(data);
		lineChart.setVisibility(View.VISIBLE);
		// The viewport copies the full data bounds, so the vertical range stays intact, then
		// narrows x to 0 through 7. That shows about eight day points at a time, starting from the
		// earliest plotted day.
		Viewport v = new Viewport(lineChart.getMaximumViewport()); // 设置x轴显示的数量
		v.left = 0; // 左边为第几个
		v.right = 7; // 共显示多少个
		lineChart.setCurrentViewport(v);// 设置的显示范围 以内容充满界面
	}
}
