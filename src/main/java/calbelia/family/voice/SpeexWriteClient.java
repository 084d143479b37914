package calbelia.family.voice;

import com.melvador.android.base.L;

import org.xiph.speex.OggSpeexWriter;
import org.xiph.speex.SpeexEncoder;

import java.io.IOException;

/**
 * Writes Speex packets into an Ogg Speex file: one mono stream, one frame per packet, in the
 * Speex mode that matches the sample rate (8000 Hz narrowband, 16000 wideband, 32000
 * ultra-wideband).
 */
public class SpeexWriteClient {
	private int sampleRate = 8000;
	private int mode = 0;
	private OggSpeexWriter speexWriter;

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
		if (sampleRate >= 32000) {
			mode = 2;
		} else if (sampleRate >= 16000) {
			mode = 1;
		} else {
			mode = 0;
		}
	}

	/**
	 * 打开文件并写入 Speex 头和注释
	 */
	public void start(String fileName) {
		speexWriter = new OggSpeexWriter(mode, sampleRate, 1, 1, false);
		try {
			speexWriter.open(fileName);
			speexWriter.writeHeader("Encoded with: " + SpeexEncoder.VERSION);
		} catch (IOException e) {
			L.e("maf", "error--", e);
			speexWriter = null;
		}
	}

	/**
	 * 写入一个编码后的包
	 */
	public void writeTag(byte[] buf, int size) {
		if (speexWriter == null) {
			return;
		}
		try {
			speexWriter.writePacket(buf, 0, size);
		} catch (IOException e) {
			L.e("maf", "error--", e);
		}
	}

	/**
	 * 写完最后一页并关闭文件
	 */
	public void stop() {
		if (speexWriter == null) {
			return;
		}
		try {
			speexWriter.close();
		} catch (IOException e) {
			L.e("maf", "error--", e);
		}
	}
}
