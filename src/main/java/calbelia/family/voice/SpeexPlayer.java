package calbelia.family.voice;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import com.melvador.android.base.L;

import org.xiph.speex.SpeexDecoder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays an Ogg Speex voice file (as SpeexWriteClient writes it) through an AudioTrack on its own
 * thread. The animation runs while it plays and is stopped on the main thread when playback ends
 * or fails.
 */
public class SpeexPlayer {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 播放语音; call on the main thread, which starts the animation.
	 */
	public void startPlay(final String fileName, final AnimationDrawable anim) {
		anim.start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					play(fileName);
				} catch (Exception e) {
					L.e("maf", "error--", e);
				} finally {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// Rests on the last frame, the full icon the row shows before playing.
							anim.stop();
							anim.selectDrawable(anim.getNumberOfFrames() - 1);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Reads the Ogg pages and joins their segments into packets: the first is the Speex header,
	 * the second the comment, and every later one holds frames_per_packet encoded frames.
	 */
	private void play(String fileName) throws IOException {
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(fileName)));
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		byte[] pageHeader = new byte[27];
		int packetNo = 0;
		SpeexDecoder decoder = null;
		AudioTrack track = null;
		int framesPerPacket = 1;
		int bufferMs = 0;
		byte[] pcm = new byte[4096];
		try {
			while (true) {
				try {
					in.readFully(pageHeader);
				} catch (EOFException e) {
					break;
				}
				if (pageHeader[0] != 'O' || pageHeader[1] != 'g' || pageHeader[2] != 'g' || pageHeader[3] != 'S') {
					throw new IOException("not an Ogg page in " + fileName);
				}
				byte[] segments = new byte[pageHeader[26] & 0xff];
				in.readFully(segments);
				for (byte b : segments) {
					int len = b & 0xff;
					byte[] seg = new byte[len];
					in.readFully(seg);
					packet.write(seg, 0, len);
					// A segment shorter than 255 bytes ends the packet.
					if (len == 255) {
						continue;
					}
					byte[] data = packet.toByteArray();
					packet.reset();
					if (packetNo == 0) {
						int rate = readInt(data, 36);
						int mode = readInt(data, 40);
						int channels = readInt(data, 48);
						framesPerPacket = Math.max(1, readInt(data, 64));
						decoder = new SpeexDecoder();
						decoder.init(mode, rate, channels, true);
						int channelConfig = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
						int bufferSize = AudioTrack.getMinBufferSize(rate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
						bufferSize = Math.max(bufferSize, pcm.length);
						bufferMs = bufferSize * 1000 / (rate * 2 * channels);
						track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, channelConfig,
								AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
						track.play();
					} else if (packetNo > 1 && data.length > 0) {
						decoder.processData(data, 0, data.length);
						track.write(pcm, 0, decoder.getProcessedData(pcm, 0));
						for (int i = 1; i < framesPerPacket; i++) {
							decoder.processData(false);
							track.write(pcm, 0, decoder.getProcessedData(pcm, 0));
						}
					}
					packetNo++;
				}
			}
			if (track != null) {
				// stop() lets the written data finish; it is given the buffer's length to play out.
				track.stop();
				try {
					Thread.sleep(bufferMs);
				} catch (InterruptedException e) {
					L.e("maf", "error--", e);
				}
			}
		} finally {
			in.close();
			if (track != null) {
				track.release();
			}
		}
	}

	private static int readInt(byte[] data, int offset) {
		return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8
				| (data[offset + 2] & 0xff) << 16 | (data[offset + 3] & 0xff) << 24;
	}
}
