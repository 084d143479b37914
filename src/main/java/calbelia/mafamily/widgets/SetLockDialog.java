/*
 * Shows a bottom-anchored dialog with two radio groups of durations, lockRg and deyRg, each ending
 * in a custom button that opens a 24-hour TimePickerDialog. The picker writes its result onto that
 * button as a total in minutes. Clicking a button in one group clears the other, so normally only
 * one choice exists across both groups, and a shared listener recolors every button whenever
 * either group changes. On OK the checked label is read as minutes, converted to seconds,
 * zero-padded to at least four digits and passed to the Dialogcallback as type 1 for lockRg or
 * type 3 for deyRg.
 */
package calbelia.mafamily.widgets;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TimePicker;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.melvador.android.utils.ActivityUtils;

import calbelia.mafamily.utils.SPUtils;

public class SetLockDialog implements View.OnClickListener
{
	private Dialog dialog;
	private Context context;

	private RadioGroup lockRg, deyRg;
	private Button okBtn, cancelBtn;

	/**
	 * Set to 2 or 4 when a custom button is clicked, so showPicker knows which label to update,
	 * and to 1 or 3 while OK reports a choice; OK then resets it to 0.
	 */
	private int currentType = 0;
	private int currentValue = 0;

	public SetLockDialog(Context context)
	{
		this.context = context;
		this.dialog = new Dialog(this.context, R.style.lockDialog);

		Window window = dialog.getWindow();
		// Stretches the dialog to the screen width held by ActivityUtils, so with bottom gravity
		// it appears as a full-width sheet.
		dialog.getWindow().getAttributes().width = ActivityUtils.mScreenWidth;
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.setlockstyle);
		dialog.setContentView(R.layout.dlg_setlock);

		lockRg = (RadioGroup) dialog.findViewById(R.id.lockRg);
		deyRg = (RadioGroup) dialog.findViewById(R.id.deyRg);
		okBtn = (Button) dialog.findViewById(R.id.okBtn);
		cancelBtn = (Button) dialog.findViewById(R.id.cancelBtn);
		
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		RadioButton lockRdo1 = (RadioButton) dialog
				.findViewById(R.id.lockRdo1);
		lockRdo1.setOnClickListener(onLockRadioListener);

		RadioButton lockRdo2 = (RadioButton) dialog
				.findViewById(R.id.lockRdo2);
		lockRdo2.setOnClickListener(onLockRadioListener);

		RadioButton lockRdo3 = (RadioButton) dialog
				.findViewById(R.id.lockRdo3);
		lockRdo3.setOnClickListener(onLockRadioListener);

		RadioButton lockRdo4 = (RadioButton) dialog
				.findViewById(R.id.lockRdo4);
		lockRdo4.setOnClickListener(onLockRadioListener);

		RadioButton lockRdo5 = (RadioButton) dialog
				.findViewById(R.id.lockRdo5);
		lockRdo5.setOnClickListener(onLockRadioListener);

		RadioButton deyRdo1 = (RadioButton) dialog.findViewById(R.id.deyRdo1);
		deyRdo1.setOnClickListener(onDeyRadioListener);

		RadioButton deyRdo2 = (RadioButton) dialog.findViewById(R.id.deyRdo2);
		deyRdo2.setOnClickListener(onDeyRadioListener);

		RadioButton deyRdo3 = (RadioButton) dialog.findViewById(R.id.deyRdo3);
		deyRdo3.setOnClickListener(onDeyRadioListener);

		RadioButton deyRdo4 = (RadioButton) dialog.findViewById(R.id.deyRdo4);
		deyRdo4.setOnClickListener(onDeyRadioListener);

		RadioButton deyRdo5 = (RadioButton) dialog.findViewById(R.id.deyRdo5);
		deyRdo5.setOnClickListener(onDeyRadioListener);

		// The listeners are attached before the preselection below, so the setChecked call there
		// already recolors the chosen button.
		lockRg.setOnCheckedChangeListener(checkedChangeListener);
		deyRg.setOnCheckedChangeListener(checkedChangeListener);
		
		// The stored lock time is a count of seconds, and Integer.parseInt throws
		// NumberFormatException if it is not a plain integer. Integer division gives whole
		// minutes: "1800" gives 30 and checks lockRdo2, while "600" gives 10, which matches no
		// preset, so lockRdo5 is relabelled "10" and checked.
		String lockTime = SPUtils.getLockTime(SPUtils.getMySelf("myuid"));
		int temp = Integer.parseInt(lockTime);
		int minute = temp / 60;
		switch (minute)
		{
		case 15:
			lockRdo1.setChecked(true);
			break;
		case 30:
			lockRdo2.setChecked(true);
			break;
		case 45:
			lockRdo3.setChecked(true);
			break;
		case 60:
			lockRdo4.setChecked(true);
			break;
		default:
			lockRdo5.setText(minute + "");
			lockRdo5.setChecked(true);
			break;
		}
	}

	/**
	 * Only deyRdo5 does more than clear lockRg: it opens the picker with type 4, so the result
	 * lands on its own label.
	 */
	final View.OnClickListener onDeyRadioListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// 清除其他分组中的选项
			clearRadioGroup(lockRg);
			switch (v.getId())
			{
			case R.id.deyRdo1:
				break;
			case R.id.deyRdo2:
				break;
			case R.id.deyRdo3:
				break;
			case R.id.deyRdo4:
				break;
			case R.id.deyRdo5:
				currentType = 4;
				showPicker(currentType);
				break;
			}
		}
	};

	View.OnClickListener onLockRadioListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Clearing deyRg keeps a single choice across both groups, which OK relies on when it
			// scans lockRg first and deyRg second.
			clearRadioGroup(deyRg);
			switch (v.getId())
			{
			case R.id.lockRdo1:
				break;
			case R.id.lockRdo2:
				break;
			case R.id.lockRdo3:
				break;
			case R.id.lockRdo4:
				break;
			case R.id.lockRdo5:
				// Type 2 makes showPicker write onto lockRdo5; any other type writes onto deyRdo5.
				currentType = 2;
				showPicker(currentType);
				break;
			}
		}
	};

	/**
	 * Walks every child of both groups, not just the changed one, and gives checked and unchecked
	 * buttons different colors. Each child is cast to RadioButton.
	 */
	final RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			for (int j = 0; j < lockRg.getChildCount(); j++)
			{
				RadioButton radioButton = (RadioButton) lockRg.getChildAt(j);
				if (radioButton.isChecked() == false)
				{
					radioButton.setTextColor(0xff333333);
				}
				else
				{
					radioButton.setTextColor(0xff00bdff);
				}
			}
			for (int k = 0; k < deyRg.getChildCount(); k++)
			{
				RadioButton radioButton = (RadioButton) deyRg.getChildAt(k);
				if (radioButton.isChecked() == false)
				{
					radioButton.setTextColor(0xff333333);
				}
				else
				{
					radioButton.setTextColor(0xff00bdff);
				}
			}
		}
	};

	/**
	 * Calls clearCheck only when the group has a checked child, stopping at the first one found.
	 */
	private void clearRadioGroup(RadioGroup rg)
	{
		for (int j = 0; j < rg.getChildCount(); j++)
		{
			RadioButton radioButton = (RadioButton) rg.getChildAt(j);
			if (radioButton.isChecked())
			{
				rg.clearCheck();
				return;
			}
		}
	}

	private void showPicker(final int type)
	{
		TimePickerDialog timeDialog = new TimePickerDialog(context,
				new TimePickerDialog.OnTimeSetListener()
				{
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute)
					{
						// Hours and minutes become one minute count, e.g. 1:30 gives "90", which
						// OK later parses as minutes. The picker opens at 0:00, and cancelling it
						// leaves the label unchanged.
						int temp = minute + hourOfDay * 60;
						if (type != 2)
						{
							RadioButton radioButton = (RadioButton) dialog
									.findViewById(R.id.deyRdo5);
							radioButton.setText(temp + "");
						}
						else
						{
							RadioButton radioButton = (RadioButton) dialog
									.findViewById(R.id.lockRdo5);
							radioButton.setText(temp + "");
						}
					}
				}, 0, 0, true);
		timeDialog.setTitle("自定义");
		timeDialog.setCancelable(true);
		timeDialog.show();
	}

	public void show()
	{
		dialog.show();
	}

	public void hide()
	{
		dialog.hide();
	}

	public void dismiss()
	{
		dialog.dismiss();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.cancelBtn:
			dismiss();
			break;

		// Each group is scanned for its first checked button. A numeric label is reported, while
		// "+" counts as an unset custom entry and only shows a toast; any other text throws
		// NumberFormatException. OK does not dismiss the dialog.
		case R.id.okBtn:
			for (int j = 0; j < lockRg.getChildCount(); j++)
			{
				RadioButton radioButton = (RadioButton) lockRg.getChildAt(j);
				if (radioButton.isChecked() == false)
				{
					continue;
				}
				else
				{
					currentType = 1;
					if (radioButton.getText().toString().equals("+") == false)
					{
						currentValue = Integer.parseInt(radioButton.getText()
								.toString());
						if (dialogcallback != null)
						{
							// Minutes become seconds, e.g. label "5" gives 300, reported as
							// "0300".
							int unit = 60;
							String str = valueToString(currentValue* unit);
							dialogcallback.dialogdo(currentType, str);
						}
					}
					else if (radioButton.getText().toString().equals("+"))
					{
						currentType = 2;
						Toast.makeText(context, "参数错误", 1000).show();
					}
					break;
				}
			}

			for (int k = 0; k < deyRg.getChildCount(); k++)
			{
				RadioButton radioButton = (RadioButton) deyRg.getChildAt(k);
				if (radioButton.isChecked() == false)
				{
					continue;
				}
				else
				{
					currentType = 3;
					if (radioButton.getText().toString().equals("+") == false)
					{
						currentValue = Integer.parseInt(radioButton.getText()
								.toString());
						if (dialogcallback != null)
						{
							int unit = 60;
							String str = valueToString(currentValue* unit);
							dialogcallback.dialogdo(currentType, str);
						}
					}
					else if (radioButton.getText().toString().equals("+"))
					{
						currentType = 4;
						Toast.makeText(context, "参数错误", 1000).show();
					}
					break;
				}
			}
			currentValue = 0;
			currentType = 0;
			break;

		default:
			break;
		}
	}

	
	/**
	 * Upper bounds for 1 to 10 decimal digits; the last entry is Integer.MAX_VALUE, so sizeOfInt
	 * finds a match for every int.
	 */
	static final int[] sizeTable = { 9, 99, 999, 9999, 99999, 999999, 9999999,
			99999999, 999999999, Integer.MAX_VALUE };

	/**
	 * Returns the digit count of a non-negative value, e.g. 300 is above 99 but at most 999, so
	 * the result is 3.
	 */
	static int sizeOfInt(int x)
	{
		for (int i = 0;; i++)
			if (x <= sizeTable[i])
				return i + 1;
	}

	/**
	 * Left-pads to four digits, e.g. 60 gives "0060" and 900 gives "0900"; values with four or
	 * more digits, such as 3600, stay as they are.
	 */
	private String valueToString(int val)
	{
		String val2 = val + "";
		switch (sizeOfInt(val))
		{
		case 1:
			val2 = "000" + val;
			break;
		case 2:
			val2 = "00" + val;
			break;
		case 3:
			val2 = 0 + "" + val;
			break;
		default:
			val2 = val + "";
			break;
		}
		return val2;
	}

	private Dialogcallback dialogcallback;

	public interface Dialogcallback
	{
		/**
		 * @param type
		 *            锁屏=1, 防沉迷=3
		 * @param value
		 *            以秒为单位、至少四位的时长
		 */
		public void dialogdo(int type, String value);
	}

	public void setDialogCallback(Dialogcallback dialogcallback)
	{
		this.dialogcallback = dialogcallback;
	}
}
