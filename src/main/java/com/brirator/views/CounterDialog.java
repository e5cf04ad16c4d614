package com.brirator.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.brirator.R;

/**
 * A dialog with a number wheel from 1 to a maximum (the free minutes of a free-time reminder).
 * Closing it by its button, a tap outside or back cancels it; the cancel listener reads the
 * picked number with getPickedValue.
 */
public class CounterDialog extends Dialog implements View.OnClickListener {

	private final NumberPicker picker;

	public CounterDialog(Context context, int theme, int maxValue) {
		super(context, theme);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);

		picker = new NumberPicker(context);
		picker.setMinValue(1);
		picker.setMaxValue(maxValue);
		picker.setWrapSelectorWheel(false);
		picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		layout.addView(picker);

		Button doneButton = new Button(context);
		doneButton.setText(R.string.okay);
		doneButton.setOnClickListener(this);
		layout.addView(doneButton);

		setContentView(layout);
	}

	/**
	 * Values outside 1..maximum are shown as the nearest end.
	 */
	public void setInitialValue(int value) {
		picker.setValue(value);
	}

	public int getPickedValue() {
		return picker.getValue();
	}

	@Override
	public void onClick(View view) {
		cancel();
	}
}
