/*
 * Shows one day's figures as four label/value pairs, either activity (steps, active time,
 * distance, calories) or sleep (total, deep, light, awake), chosen by mSleepMode. Callers set the
 * mode with setStaticData and the numbers with setDynamicData. The numbers are cached in fields,
 * and refreshStaticData and refreshDynamicData draw them into the views on every onResume, and
 * also from setDynamicData while the fragment is resumed. Value texts are SpannableStrings whose
 * unit suffixes are drawn at half size. Each formatting helper writes its result into the shared
 * mSpanStr, which the caller reads at once.
 */
package com.sytero.gfit;

import android.app.Fragment;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytero.gfit.utility.CommonDataArea;

public class DayTextFragment extends Fragment {

	/**
	 * Label views paired with the value views below; their text depends only on mSleepMode.
	 */
	TextView stepsLableTv, activeLabelTv, distLabelTv, burnedLabelTv;
	TextView steps1Tv, active1Tv, dist1Tv, burned1Tv;

	/**
	 * Durations here and on the next line are minutes, since they are drawn through
	 * setHrMinString.
	 */
	private float mCount, mCal, mDist, mWalkTime;
	private float mTotSleep, mDeepSleep, mLightSleep, mWakeSleep;
	/**
	 * True only between onResume and onPause; setDynamicData redraws only while this is set,
	 * otherwise it just caches.
	 */
	private boolean mVisible;
	boolean mSleepMode;
	/**
	 * Scratch output of the set*String helpers; it is overwritten by each call, so it must be read
	 * before the next helper runs.
	 */
	private SpannableString mSpanStr;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_day_text, container, false);
		stepsLableTv		= (TextView) v.findViewById(R.id.steps_label);
		activeLabelTv      = (TextView) v.findViewById(R.id.active_time_label);
		distLabelTv        = (TextView) v.findViewById(R.id.dist_label);
		burnedLabelTv      = (TextView) v.findViewById(R.id.burned_label);


		steps1Tv    = (TextView) v.findViewById(R.id.steps_1);
		active1Tv  = (TextView) v.findViewById(R.id.active_1);
		dist1Tv    = (TextView) v.findViewById(R.id.dist_1);
		burned1Tv  = (TextView) v.findViewById(R.id.burned_1);

		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Labels first, then values, so both follow the current mSleepMode.
		refreshStaticData();
		refreshDynamicData();
		mVisible = true;

	}
	
	@Override
	public void onPause() {
		super.onPause();
		mVisible = false;

	}

	public DayTextFragment() {
		// Required empty public constructor
	}

	public void refreshStaticData() {
		if(mSleepMode){
			stepsLableTv.setText("Sleep Time");
			activeLabelTv.setText("Deep Sleep");
			distLabelTv.setText("Light Sleep");
			burnedLabelTv.setText("Awake Time");
		} else {
			stepsLableTv.setText("Steps");
			activeLabelTv.setText("Active Time");
			distLabelTv.setText("Distance");
			burnedLabelTv.setText("Burned");
		}
	}
	
	public void refreshDynamicData() {
		if(mSleepMode){
			setHrMinString((int)mTotSleep); steps1Tv.setText(mSpanStr);
			setHrMinString((int)mDeepSleep); active1Tv.setText(mSpanStr);
			setHrMinString((int)mLightSleep); dist1Tv.setText(mSpanStr);
			setHrMinString((int)mWakeSleep); burned1Tv.setText(mSpanStr);
		} else {
 
			steps1Tv.setText(String.format("%d", (int)mCount)); 
			setHrMinString((int)mWalkTime); active1Tv.setText(mSpanStr);
			setDistString(mDist); dist1Tv.setText(mSpanStr);
			setCalString((int)mCal); burned1Tv.setText(mSpanStr);
		}
	}
	
	/**
	 * Only records the mode; labels and value formats change at the next refresh, which is the
	 * next onResume or the next setDynamicData while visible.
	 */
	public void setStaticData(boolean sleepStatic) {
	   mSleepMode = sleepStatic;
	}
	
	/**
	 * sleepMode chooses which four fields f1..f4 fill, in the order listed; the display still
	 * follows mSleepMode, so the other group stays cached unchanged.
	 */
	public void setDynamicData(boolean sleepMode, float f1, float f2, float f3, float f4 ) {
		if(sleepMode) {
			mTotSleep = f1;
			mDeepSleep = f2;
			mLightSleep = f3;
			mWakeSleep = f4;
			// Before onCreateView there is no view yet; the views are drawn from these fields
			// once the fragment resumes.
			if (steps1Tv != null) steps1Tv.setText(mSpanStr);
		} else {
			mCount = f1;
			mCal = f2;
			mDist = f3;
			mWalkTime = f4;
		}

		// Both refreshes run because the mode may have changed through setStaticData since the
		// last draw.
		if(mVisible) {
			refreshStaticData();
			refreshDynamicData();
		}
	}
	
	/**
	 * Example: 125 becomes hr 2, min 5, giving "2hr05min" with "hr" at 1..3 and "min" at 5..8
	 * shrunk.
	 */
	private void setHrMinString(int min) {
		int hr = min/60;
		min = min % 60;
		
		// hrWidth is the width of the hour digits, where the "hr" label begins. It only allows one or
		// two digits, so 100 hours or more puts the spans over the wrong characters.
		int hrWidth = 1;
		if(hr > 9)
			hrWidth = 2;
		
		// With no hours only minutes are shown, e.g. 45 gives "45min" and 0 gives "00min", both
		// with the span at 2..5.
		if (min > 0 && hr > 0) {
			mSpanStr    = new SpannableString(String.format("%dhr%02dmin", hr, min)); 
			mSpanStr.setSpan(new RelativeSizeSpan((float) 0.5), hrWidth, hrWidth + 2, 0);
			mSpanStr.setSpan(new RelativeSizeSpan((float) 0.5), hrWidth + 4, hrWidth + 7, 0);
		}
		else if(hr > 0){
			mSpanStr = new SpannableString(String.format("%dhr", hr));
			mSpanStr.setSpan(new RelativeSizeSpan((float) 0.5), hrWidth, hrWidth + 2, 0);
		}
		else {
			mSpanStr = new SpannableString(String.format("%02dmin", min));
			mSpanStr.setSpan(new RelativeSizeSpan((float) 0.5),2, 5, 0);
		}
	}

	private void setDistString(float dist) {
		// Clamping keeps at most two integer digits, so the fixed span offsets below land on the
		// unit.
		if (dist > 99)
			dist = (float) 99.0;
		// Example: 12.34 gives "12.3km" with the span at 4..6, and 5.0 gives "5.0km" with the span
		// at 3..5. Any setting other than "KM" only swaps the suffix to "mi"; the number is not
		// converted.
		if (dist >= 10) {
			if(CommonDataArea.distanceFormate.equalsIgnoreCase("KM"))
				mSpanStr = new SpannableString(String.format("%4.1fkm", dist));
			else
				mSpanStr = new SpannableString(String.format("%4.1fmi", dist));

			
			mSpanStr.setSpan(new RelativeSizeSpan((float) 0.5), 4, 6, 0);
		} else {
			if(CommonDataArea.distanceFormate.equalsIgnoreCase("KM"))
				mSpanStr = new SpannableString(String.format("%3.1fkm", dist));
			else
				mSpanStr = new SpannableString(String.format("%3.1fmi", dist));

			mSpanStr.setSpan(new RelativeSizeSpan((float) 0.5), 3, 5, 0);
		}
	}
	
	/**
	 * Example: 250 gives "250cal"; the length is 6, so the span covers 3..6, the "cal" suffix.
	 */
	private void setCalString(int calories) {
		mSpanStr = new SpannableString(String.format("%dcal", calories));
		int start = mSpanStr.length();
		 mSpanStr.setSpan(new RelativeSizeSpan((float) 0.5), start - 3, start, 0);
	}
}
