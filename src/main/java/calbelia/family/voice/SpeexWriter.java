/*
 * Buffers audio packets handed in by a producer and writes them, in arrival order, through a
 * SpeexWriteClient on whatever thread calls run. putData copies each packet into a synchronized
 * queue; run takes packets from the front, sleeping 20 ms whenever the queue is empty. Once
 * recording is off and the queue is drained, run stops the client. setRecording(true) must come
 * before run starts, or an empty queue makes run stop the client at once.
 */
package calbelia.family.voice;

import com.melvador.android.base.L;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SpeexWriter implements Runnable {
	/**
	 * Size of each packet buffer; a putData size above it makes System.arraycopy throw
	 * IndexOutOfBoundsException.
	 */
	public static int write_packageSize = 1024;
	/** 同步锁 */
	private final Object mutex = new Object();
	/** 状态标志 */
	private volatile boolean isRecording;
	private SpeexWriteClient client;
	private List<processedData> list;
	private processedData pData;

	class processedData {
		// 一个音频片段
		private int size;
		private byte[] processed = new byte[write_packageSize];
	}

	public SpeexWriter(String filePath) {
		this.client = new SpeexWriteClient();
		this.list = Collections
				.synchronizedList(new LinkedList<processedData>());
		client.setSampleRate(8000);
		client.start(filePath);
	}

	public boolean isRecording() {
		synchronized (mutex) {
			return isRecording;
		}
	}

	public void putData(byte[] data, int size) {
		processedData oD = new processedData();
		oD.size = size;
		System.arraycopy(data, 0, oD.processed, 0, size);
		this.list.add(oD);
	}

	public void run() {
		// Packets still queued after setRecording(false) are written before the client is stopped.
		while (isRecording() || list.size() > 0) {
			if (list.size() > 0) {
				pData = list.remove(0);
				client.writeTag(pData.processed, pData.size);
			} else {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					L.e("maf", "error--", e);
				}
			}
		}
		stop();
	}

	public void setRecording(boolean isRecording) {
		synchronized (mutex) {
			this.isRecording = isRecording;
			if (this.isRecording) {
				mutex.notify();
			}
		}
	}

	public void stop() {
		client.stop();
	}
}
