/*
 * Scans text one character at a time for face tags, driving a state number that the caller keeps
 * and passes back into step. States 0 to 19 are partial matches, and a finished tag lands in a
 * face state, mDefNum plus the face index. isFaceId tells face states from partial ones, and
 * tagForState turns a face state back into its tag string. A mismatch returns to state 0 through
 * reset, and a face state has no onward transitions, so the caller restarts from 0 after each
 * match.
 */
package calbelia.mafamily.facesystem;

/*
 * Recognises face tags of the form "/ma`fg_00NN" one character at a time.
 * States below mDefNum are partial matches; a completed tag yields
 * mDefNum + face index.
 */
public class DFA {
	/**
	 * Face states by face number: faceIds[i] is mDefNum + i, e.g. 20 for face 0 and 33 for face
	 * 13.
	 */
	private int[] faceIds;

	// Number of Faces
	public DFA(int num) {
		// step reads faceIds[10 * t + u] for the last two tag digits t and u, so a tag can only be
		// mapped when that index is below num.
		faceIds = new int[num];

		for (int i = 0; i < num; ++i) {
			faceIds[i] = mDefNum + i;
		}
	}

	/**
	 * Always yields mStart; the argument is ignored.
	 */
	public static int reset(int n) {
		return 0;
	}

	/**
	 * Advances state s by character c and returns the next state. Trace for "/ma`fg_0012": '/'
	 * gives 1, 'm' 2, 'a' 3, '`' 4, 'f' 5, 'g' 6, '_' 7, '0' 8, '0' 9, '1' 11, and '2' gives
	 * faceIds[12], which is 32.
	 */
	public int step(int s, char c) {
		switch (s) {
		case mStart:
			if (c == mDEF_Char) {
				s = mSATISFIED_DEF;
			} else {
				// The character that caused the mismatch is not fed again from the start state, so
				// in "//ma`fg_0001" the second '/' only resets and that tag is not found.
				s = reset(s);
			}
			break;
		case mSATISFIED_DEF:
			if (c == mLAG) {
				s = mSATISFIED_DEF_L;
			} else {
				s = reset(s);
			}
			break;
		case mSATISFIED_DEF_L:
			if (c == mAlpha) {
				s = mSATISFIED_DEF_L_A;
			} else {
				s = reset(s);
			}
			break;
		case mSATISFIED_DEF_L_A:
			if (c == mDAG) {
				s = mSATISFIED_DEF_L_A_G;
			} else {
				s = reset(s);
			}
			break;
		case mSATISFIED_DEF_L_A_G:
			if (c == mF_CHAR) {
				s = mSATISFIED_DEF_L_A_G_F;
			} else {
				s = reset(s);
			}
			break;
		case mSATISFIED_DEF_L_A_G_F:
			if (c == mG_CHAR) {
				s = mSATISFIED_DEF_L_A_G_FG;
			} else {
				s = reset(s);
			}
			break;
		case mSATISFIED_DEF_L_A_G_FG:
			if (c == mDASH) {
				s = mSATISFIED_DEF_L_A_G__;
			} else {
				s = reset(s);
			}
			break;
		case mSATISFIED_DEF_L_A_G__:
			if (c == '0') {
				s = mSATISFIED_DEF_L_A_G__0;
			} else {
				s = reset(s);
			}
			break;
		case mSATISFIED_DEF_L_A_G__0:
			if (c == '0') {
				s = mSATISFIED_DEF_L_A_G__00;
			} else {
				s = reset(s);
			}
			break;
		// The third digit picks a decade state, 10 plus the digit; states 15 to 19 have no case of
		// their own and fall to the default reset on the next character.
		case mSATISFIED_DEF_L_A_G__00:
			switch (c) {
			case '0':
				s = mSATISFIED_DEF_L_A_G__000;
				break;
			case '1':
				s = mSATISFIED_DEF_L_A_G__001;
				break;
			case '2':
				s = mSATISFIED_DEF_L_A_G__002;
				break;
			case '3':
				s = mSATISFIED_DEF_L_A_G__003;
				break;
			case '4':
				s = mSATISFIED_DEF_L_A_G__004;
				break;
			case '5':
				s = mSATISFIED_DEF_L_A_G__005;
				break;
			case '6':
				s = mSATISFIED_DEF_L_A_G__006;
				break;
			case '7':
				s = mSATISFIED_DEF_L_A_G__007;
				break;
			case '8':
				s = mSATISFIED_DEF_L_A_G__008;
				break;
			case '9':
				s = mSATISFIED_DEF_L_A_G__009;
				break;
			default:
				s = reset(s);
				break;
			}
			break;
		// The final digit d selects faceIds[d], covering tags 0000 to 0009.
		case mSATISFIED_DEF_L_A_G__000:
			switch (c) {
			case '0':
				s = faceIds[0];
				break;
			case '1':
				s = faceIds[1];
				break;
			case '2':
				s = faceIds[2];
				break;
			case '3':
				s = faceIds[3];
				break;
			case '4':
				s = faceIds[4];
				break;
			case '5':
				s = faceIds[5];
				break;
			case '6':
				s = faceIds[6];
				break;
			case '7':
				s = faceIds[7];
				break;
			case '8':
				s = faceIds[8];
				break;
			case '9':
				s = faceIds[9];
				break;
			default:
				s = reset(s);
				break;
			}
			break;
		case mSATISFIED_DEF_L_A_G__001:
			switch (c) {
			case '0':
				s = faceIds[10];
				break;
			case '1':
				s = faceIds[11];
				break;
			case '2':
				s = faceIds[12];
				break;
			case '3':
				s = faceIds[13];
				break;
			case '4':
				s = faceIds[14];
				break;
			case '5':
				s = faceIds[15];
				break;
			case '6':
				s = faceIds[16];
				break;
			case '7':
				s = faceIds[17];
				break;
			case '8':
				s = faceIds[18];
				break;
			case '9':
				s = faceIds[19];
				break;
			default:
				s = reset(s);
				break;
			}
			break;
		case mSATISFIED_DEF_L_A_G__002:
			switch (c) {
			case '0':
				s = faceIds[20];
				break;
			case '1':
				s = faceIds[21];
				break;
			case '2':
				s = faceIds[22];
				break;
			case '3':
				s = faceIds[23];
				break;
			case '4':
				s = faceIds[24];
				break;
			case '5':
				s = faceIds[25];
				break;
			case '6':
				s = faceIds[26];
				break;
			case '7':
				s = faceIds[27];
				break;
			case '8':
				s = faceIds[28];
				break;
			case '9':
				s = faceIds[29];
				break;
			default:
				s = reset(s);
				break;
			}
			break;
		case mSATISFIED_DEF_L_A_G__003:
			switch (c) {
			case '0':
				s = faceIds[30];
				break;
			case '1':
				s = faceIds[31];
				break;
			case '2':
				s = faceIds[32];
				break;
			case '3':
				s = faceIds[33];
				break;
			case '4':
				s = faceIds[34];
				break;
			case '5':
				s = faceIds[35];
				break;
			case '6':
				s = faceIds[36];
				break;
			case '7':
				s = faceIds[37];
				break;
			case '8':
				s = faceIds[38];
				break;
			case '9':
				s = faceIds[39];
				break;
			default:
				s = reset(s);
				break;
			}
			break;
		// Only '0' continues here, so 0040 is the highest tag this recognises.
		case mSATISFIED_DEF_L_A_G__004:
			switch (c) {
			case '0':
				s = faceIds[40];
				break;
			default:
				s = reset(s);
				break;
			}
			break;
		default:
			// no further transitions from here, so the match fails
			s = reset(s);
			break;
		}
		return s;
	}

	/**
	 * Maps a face state back to its tag, e.g. 33 (mDefNum + 13) to "/ma`fg_0013"; partial states
	 * and anything above mDefNum + 40 give the empty string.
	 */
	public String tagForState(int s) {
		String tag = "";

		switch (s) {
		case mDefNum + 0:
			tag = "/ma`fg_0000";
			break;
		case mDefNum + 1:
			tag = "/ma`fg_0001";
			break;
		case mDefNum + 2:
			tag = "/ma`fg_0002";
			break;
		case mDefNum + 3:
			tag = "/ma`fg_0003";
			break;
		case mDefNum + 4:
			tag = "/ma`fg_0004";
			break;
		case mDefNum + 5:
			tag = "/ma`fg_0005";
			break;
		case mDefNum + 6:
			tag = "/ma`fg_0006";
			break;
		case mDefNum + 7:
			tag = "/ma`fg_0007";
			break;
		case mDefNum + 8:
			tag = "/ma`fg_0008";
			break;
		case mDefNum + 9:
			tag = "/ma`fg_0009";
			break;

		case mDefNum + 10:
			tag = "/ma`fg_0010";
			break;
		case mDefNum + 11:
			tag = "/ma`fg_0011";
			break;
		case mDefNum + 12:
			tag = "/ma`fg_0012";
			break;
		case mDefNum + 13:
			tag = "/ma`fg_0013";
			break;
		case mDefNum + 14:
			tag = "/ma`fg_0014";
			break;
		case mDefNum + 15:
			tag = "/ma`fg_0015";
			break;
		case mDefNum + 16:
			tag = "/ma`fg_0016";
			break;
		case mDefNum + 17:
			tag = "/ma`fg_0017";
			break;
		case mDefNum + 18:
			tag = "/ma`fg_0018";
			break;
		case mDefNum + 19:
			tag = "/ma`fg_0019";
			break;

		case mDefNum + 20:
			tag = "/ma`fg_0020";
			break;
		case mDefNum + 21:
			tag = "/ma`fg_0021";
			break;
		case mDefNum + 22:
			tag = "/ma`fg_0022";
			break;
		case mDefNum + 23:
			tag = "/ma`fg_0023";
			break;
		case mDefNum + 24:
			tag = "/ma`fg_0024";
			break;
		case mDefNum + 25:
			tag = "/ma`fg_0025";
			break;
		case mDefNum + 26:
			tag = "/ma`fg_0026";
			break;
		case mDefNum + 27:
			tag = "/ma`fg_0027";
			break;
		case mDefNum + 28:
			tag = "/ma`fg_0028";
			break;
		case mDefNum + 29:
			tag = "/ma`fg_0029";
			break;

		case mDefNum + 30:
			tag = "/ma`fg_0030";
			break;
		case mDefNum + 31:
			tag = "/ma`fg_0031";
			break;
		case mDefNum + 32:
			tag = "/ma`fg_0032";
			break;
		case mDefNum + 33:
			tag = "/ma`fg_0033";
			break;
		case mDefNum + 34:
			tag = "/ma`fg_0034";
			break;
		case mDefNum + 35:
			tag = "/ma`fg_0035";
			break;
		case mDefNum + 36:
			tag = "/ma`fg_0036";
			break;
		case mDefNum + 37:
			tag = "/ma`fg_0037";
			break;
		case mDefNum + 38:
			tag = "/ma`fg_0038";
			break;
		case mDefNum + 39:
			tag = "/ma`fg_0039";
			break;

		case mDefNum + 40:
			tag = "/ma`fg_0040";
			break;
		}

		return tag;
	}

	/**
	 * Linear scan over faceIds; since the values run consecutively from mDefNum, this is true
	 * exactly for mDefNum through mDefNum + num - 1.
	 */
	public boolean isFaceId(int s) {
		for (int i = 0; i < faceIds.length; ++i) {
			if (s == faceIds[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * First face state; it sits just above the last partial-match state, 19, so the two ranges
	 * never overlap.
	 */
	private static final int mDefNum = 20;
	private static final int mStart = 0;
	private static final int mSATISFIED_DEF = 1;
	private static final int mSATISFIED_DEF_L = 2;
	private static final int mSATISFIED_DEF_L_A = 3;
	private static final int mSATISFIED_DEF_L_A_G = 4;
	private static final int mSATISFIED_DEF_L_A_G_F = 5;
	private static final int mSATISFIED_DEF_L_A_G_FG = 6;
	private static final int mSATISFIED_DEF_L_A_G__ = 7;
	private static final int mSATISFIED_DEF_L_A_G__0 = 8;
	private static final int mSATISFIED_DEF_L_A_G__00 = 9;
	/**
	 * Decade states: the value minus 10 is the tag's third digit.
	 */
	private static final int mSATISFIED_DEF_L_A_G__000 = 10;
	private static final int mSATISFIED_DEF_L_A_G__001 = 11;
	private static final int mSATISFIED_DEF_L_A_G__002 = 12;
	private static final int mSATISFIED_DEF_L_A_G__003 = 13;
	private static final int mSATISFIED_DEF_L_A_G__004 = 14;
	private static final int mSATISFIED_DEF_L_A_G__005 = 15;
	private static final int mSATISFIED_DEF_L_A_G__006 = 16;
	private static final int mSATISFIED_DEF_L_A_G__007 = 17;
	private static final int mSATISFIED_DEF_L_A_G__008 = 18;
	private static final int mSATISFIED_DEF_L_A_G__009 = 19;

	/**
	 * Prefix characters in the order step requires them, spelling "/ma`fg_".
	 */
	private static final char mDEF_Char = '/';
	private static final char mLAG = 'm';
	private static final char mAlpha = 'a';
	private static final char mDAG = '`';
	private static final char mF_CHAR = 'f';
	private static final char mG_CHAR = 'g';
	private static final char mDASH = '_';
}
