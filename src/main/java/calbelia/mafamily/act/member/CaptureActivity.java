package calbelia.mafamily.act.member;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

import calbelia.mafamily.utils.code.CodeUtils;
import calbelia.mafamily.widgets.BaseActivity;

/**
 * 扫一扫: reads a member QR code, as drawn by CodeUtils ("URL/uid/role/nickname"), and opens
 * QRAddMemberActivity for that uid ("adduid"). The text also goes back as the result extra
 * "result". The picture comes from the album, or from a file named by the extra "path".
 */
public class CaptureActivity extends BaseActivity {
	private static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_capture);
		findViewById(R.id.albumBtn).setOnClickListener(this);
		String path = getIntent().getStringExtra("path");
		if (path != null) {
			decode(BitmapFactory.decodeFile(path));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.albumBtn) {
			startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				decode(bitmap);
			} catch (Exception e) {
				Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** Decodes one frame; a member code finishes this screen, anything else only shows a toast. */
	public void decode(Bitmap frame) {
		String text = frame == null ? null : readQRCode(frame);
		if (text == null) {
			Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!text.startsWith(CodeUtils.URL + "/")) {
			Toast.makeText(this, "不是跟屁虫的二维码", Toast.LENGTH_SHORT).show();
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra("result", text));
		// URL/uid/role/nickname: the uid is the first field after the URL.
		String uid = text.substring(CodeUtils.URL.length() + 1).split("/")[0];
		Intent intent = new Intent(this, QRAddMemberActivity.class);
		intent.putExtra("adduid", uid);
		startActivity(intent);
		finish();
	}

	/** The QR text in the picture, or null. */
	public static String readQRCode(Bitmap frame) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		// CodeUtils leaves the background transparent (0), which would read as black.
		for (int i = 0; i < pixels.length; i++) {
			if ((pixels[i] >>> 24) == 0) {
				pixels[i] = 0xFFFFFFFF;
			}
		}
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new QRCodeReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints).getText();
		} catch (Exception e) {
			return null;
		}
	}

	public void backOnClick(View v) {
		finish();
	}
}
