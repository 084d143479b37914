// Stand-in for net.simonvt.numberpicker.NumberPicker (a backport of the platform NumberPicker): the platform widget
// plus setUnFocus(), which ends editing so a typed value is taken.
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class NumberPicker extends android.widget.NumberPicker {
	public NumberPicker(Context context) {
		super(context);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Takes focus off the text field, which makes the picker take the typed number as its value. */
	public void setUnFocus() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof EditText) {
				child.clearFocus();
			}
		}
		clearFocus();
	}
}
