/*
 * Text view that, given String text, blanks itself and passes the text to FaceAdapter.matchOnce
 * through a new adapter over the shared FaceAccessor.
 */
package calbelia.mafamily.facesystem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FaceTextView extends TextView {
	private FaceAccessor accessor;
	private FaceAdapter adapter;

	public FaceTextView(Context context) {
		super(context);
	}

	public FaceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FaceTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only String arguments reach this overload; a call typed as CharSequence goes to TextView and
	 * skips matching.
	 */
	public void setText(String text) {
		super.setText(" ");// 先置为" "，再由适配器匹配表情填入内容
		accessor = FaceAccessor.getInstance();
		adapter = new FaceAdapter(accessor);
		adapter.matchOnce(FaceTextView.this, text);
	}

}
