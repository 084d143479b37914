/*
 * Renders a string into a TextView, replacing each face tag with its image. matchOnce feeds
 * characters through a DFA sized to the accessor's face count, so the accessor must be loaded
 * before this adapter is built.
 */
package calbelia.mafamily.facesystem;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.TextView;

public class FaceAdapter {
	private DFA dfa;
	private SpannableStringBuilder spannableBuffer;
	private FaceAccessor aFaceIO;

	public FaceAdapter(FaceAccessor accessor) {
		aFaceIO = accessor;
		dfa = new DFA(aFaceIO.getFaceNum());
	}

	public SpannableStringBuilder beginMatch(String str) {
		return spannableBuffer;
	}

	public SpannableStringBuilder continueMatch(String str) {
		return spannableBuffer;
	}

	public SpannableStringBuilder endMatch(String str) {
		return spannableBuffer;
	}

	/**
	 * Appends str to tv piece by piece: "a/mx" appends "a", buffers "/m", then on 'x' flushes "/m"
	 * and appends "x"; "/ma`fg_0003" becomes one space carrying face 3's image.
	 */
	public void matchOnce(TextView tv, String str) {
		SpannableStringBuilder bStr = new SpannableStringBuilder(" ");
		int s = 0;
		StringBuffer buffer = new StringBuffer();
		boolean started = false;
		for (int i = 0; i < str.length(); ++i) {
			s = dfa.step(s, str.charAt(i));
			if (s == 0) {
				if (started) {
					tv.append(buffer);
					buffer.delete(0, buffer.length());
					started = false;
				}
				tv.append(str.charAt(i) + "");
			} else if (!dfa.isFaceId(s)) {
				// possibly part of a face tag; hold it back until the match is decided
				started = true;
				buffer.append(str.charAt(i));
			} else {
				Drawable d = aFaceIO.getFaceDrawable(dfa.tagForState(s));
				// ImageSpan draws within the drawable's bounds, so they are set to its natural
				// size; the span's alignment argument 1 is baseline alignment.
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				bStr = new SpannableStringBuilder(" ");
				bStr.setSpan(new ImageSpan(d, 1), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.append(bStr);
				// A face state has no onward transition, so the scan restarts from 0 for the next
				// character.
				s = 0;
				buffer.delete(0, buffer.length());
			}

		}
		// A partial tag left at the end of the string is flushed as plain text.
		if (started && buffer.length() > 0) {
			tv.append(buffer);
		}

	}
}
