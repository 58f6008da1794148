/*
 * Reassembles device frames from USB reads split at any point, queuing bytes and passing each
 * complete frame to the registered Transport. receive appends a read and, per the transport's
 * usesLongFrames, runs the short parser (0xA0 header, one-byte length) or the long parser (0xC0
 * header, two-byte length); partial frames stay queued for later reads.
 */
package com.ellelor.communication.base.usb;

import com.ellelor.communication.base.protocol.Transport;
import com.ellelor.communication.utils.Log;

import java.util.LinkedList;
import java.util.Queue;

public class UsbDataUnpacker {
	private Queue<Byte> queue = new LinkedList<Byte>();
	private byte[] buffer = new byte[64];
	private byte[] frame;
	private Transport listener;
	/**
	 * Set once a 0xA0 header is taken, so a frame that is still incomplete resumes at its length
	 * byte on the next call.
	 */
	private boolean headerSeen = false;

	UsbDataUnpacker() {
	}

	/**
	 * A short frame is 0xA0, a length byte n, then n+1 more bytes; e.g. n=4 gives a 7-byte frame.
	 */
	private void unpackFrames() {
		int length = 0;
		int pos = 0;

		if (!(queue.size() >= 6))
			return;

		int header = queue.peek() & 0xFF;
		if (0xA0 == header) {
			headerSeen = true;
			queue.poll();
		}

		// Bytes before any header are dropped one per call.
		if (!headerSeen) {
			queue.poll();
			return;
		}

		length = queue.peek() & 0xFF;
		byte[] packetData = new byte[length + 3];
		packetData[pos++] = -96;
		if (queue.size() >= length + 2) {
			for (; pos < packetData.length; pos++) {
				Byte tmp = queue.poll();
				if (tmp != null)
					packetData[pos] = tmp;
			}

			if (packetData.length <= 3)
				return;
			this.frame = new byte[packetData.length];
			for (int i = 0; i < packetData.length; i++) {
				this.frame[i] = packetData[i];
			}

			headerSeen = false;
			if (listener != null)
				listener.receive(this.frame);
		}
	}
	
	int dataLength = 0; 
	/**
	 * Takes 0xC0, a big-endian length n, then n+1 bytes; e.g. C0 00 05 waits until 9 bytes are
	 * queued. At most one frame is delivered per call, and a queue not starting with 0xC0 is
	 * cleared.
	 */
	private synchronized void unpackLongFrame(byte[] buf) {
		byte[] head = new byte[3];
		byte[] data = null;
		int length = 0;
		int position = 0;
		byte high = 0;
		byte low = 0;
		if (queue.size() < 7)
			return;
		if ((head[0] = queue.peek()) == -64) {
			if (dataLength == 0) {
				Byte[] queued = queue.toArray(new Byte[0]);
				dataLength = (queued[1] & 0xFF) << 8 | queued[2] & 0xFF;
			}
			if (dataLength + 4 > queue.size())
				return;

			queue.poll();
			high = queue.poll();
			head[1] = high;
			low = queue.poll();
			head[2] = low;
			length = (high & 0xFF) << 8 | low & 0xFF;
			dataLength = length;
			if (length + 4 >= 7 && length + 1 <= queue.size()) {
			data = new byte[length + 3 + 1];

				data[(position++)] = head[0];
				data[(position++)] = head[1];
				data[(position++)] = head[2];
				while (position < data.length)
					data[(position++)] = queue.poll();
				dataLength = 0;

				if (this.listener != null)
					this.listener.notifyMessage(null, data);
			} else {
			data = new byte[3 + queue.size()];

				data[(position++)] = head[0];
				data[(position++)] = head[1];
				data[(position++)] = head[2];
				while (queue.size() > 0)
					data[(position++)] = queue.poll();
				queue.clear();
				for (byte s : data) {
					queue.offer(Byte.valueOf(s));
				}

				Log.e("UsbUnpackageData", "length error");
			}
		} else
			queue.clear();
	}

	public void setListener(Transport listener) {
		this.listener = listener;
	}

	/**
	 * Without a listener the usesLongFrames call throws and the read is dropped with only a
	 * warning.
	 */
	public void receive(byte[] buf, int len) {
		int index = 0;

		int length = 0;
		try {
			boolean isLongFrame = listener.usesLongFrames();

			if (isLongFrame) {
				for (int i = 0; i < len; i++) {
					this.queue.offer(Byte.valueOf(buf[i]));
				}
				unpackLongFrame(buf);
			} else {
				length = 2;
				for (int i = 0; i < len; i++) {
					if (buf[i] == -96)
						length++;
					this.queue.offer(Byte.valueOf(buf[i]));
				}

				// Runs once per 0xA0 byte in this read plus three more times, so one read can
				// yield several frames.
				for (int i = index; i <= length; i++)
					unpackFrames();
			}
		} catch (Exception e) {
			Log.w("UsbUnpackageData",
					"uncaughtException:" + e.toString());
		}
	}
}
