package calbelia.family.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.melvador.android.base.L;

import org.xiph.speex.SpeexEncoder;

/**
 * Records 8000 Hz mono from the microphone, encodes each 20 ms frame with Speex and hands the
 * packets to a SpeexWriter, which writes the file on its own thread. run() waits until
 * setRecording(true), records until setRecording(false), and returns only after the file is
 * complete. About five times a second the volume in dB is sent to the handler as msg.what.
 */
public class SpeexRecorder implements Runnable {
	private static final int SAMPLE_RATE = 8000;
	/** Speex 窄带模式 */
	private static final int MODE = 0;
	private static final int QUALITY = 8;
	/** Frames between volume messages: 10 frames of 20 ms. */
	private static final int VOLUME_FRAMES = 10;

	private final Object mutex = new Object();
	private volatile boolean isRecording;
	private String fileName;
	private Handler volumeHandler;

	public SpeexRecorder(String fileName, Handler volumeHandler) {
		this.fileName = fileName;
		this.volumeHandler = volumeHandler;
	}

	public void run() {
		synchronized (mutex) {
			while (!isRecording) {
				try {
					mutex.wait();
				} catch (InterruptedException e) {
					L.e("maf", "error--", e);
					return;
				}
			}
		}

		SpeexWriter writer = new SpeexWriter(fileName);
		Thread writerThread = new Thread(writer);
		writer.setRecording(true);
		writerThread.start();

		SpeexEncoder encoder = new SpeexEncoder();
		encoder.init(MODE, QUALITY, SAMPLE_RATE, 1);
		int frameSize = encoder.getFrameSize();
		short[] frame = new short[frameSize];
		byte[] processed = new byte[SpeexWriter.write_packageSize];

		int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), frameSize * 2 * VOLUME_FRAMES);
		AudioRecord recordInstance = null;
		try {
			recordInstance = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			recordInstance.startRecording();
			int frames = 0;
			double sum = 0;
			while (isRecording()) {
				int read = 0;
				while (read < frameSize) {
					int n = recordInstance.read(frame, read, frameSize - read);
					if (n <= 0) {
						throw new IllegalStateException("AudioRecord read error " + n);
					}
					read += n;
				}
				for (short s : frame) {
					sum += s * s;
				}
				if (++frames == VOLUME_FRAMES) {
					double mean = sum / (frameSize * VOLUME_FRAMES);
					volumeHandler.sendEmptyMessage(mean > 1 ? (int) (10 * Math.log10(mean)) : 0);
					frames = 0;
					sum = 0;
				}
				encoder.processData(frame, 0, frameSize);
				int size = encoder.getProcessedData(processed, 0);
				writer.putData(processed, size);
			}
		} catch (RuntimeException e) {
			L.e("maf", "error--", e);
		} finally {
			if (recordInstance != null) {
				if (recordInstance.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
					recordInstance.stop();
				}
				recordInstance.release();
			}
			// The writer drains what is queued, closes the file and ends.
			writer.setRecording(false);
			try {
				writerThread.join();
			} catch (InterruptedException e) {
				L.e("maf", "error--", e);
			}
		}
	}

	public boolean isRecording() {
		synchronized (mutex) {
			return isRecording;
		}
	}

	public void setRecording(boolean isRecording) {
		synchronized (mutex) {
			this.isRecording = isRecording;
			if (this.isRecording) {
				mutex.notify();
			}
		}
	}
}
