/*
 * A fixed 16 KB circular byte buffer guarded by its own monitor: write appends at writePos and
 * read consumes from readPos, each wrapping to 0 at capacity. write refuses a block unless
 * strictly more space is free, so writePos never catches up with readPos, equal positions mean
 * empty, and at most capacity - 1 bytes are held.
 */
package com.midero.aF1NetApi.ShareLib;

import midero.LogManager.aLog;

public class Queue {
	byte items[];
	long capacity;
	int writePos;
	int readPos;

	private static int defaultCapacity = 16 * 1024;

	public Queue() {
		capacity = defaultCapacity;
		items = new byte[defaultCapacity];
		writePos = 0;
		readPos = 0;

	}

	// One byte
	private int readByte() {
		synchronized (this) {
			if (readPos == writePos) {
				return -1;
			}
		
			int ret = (int) (items[readPos] & 0x000000FF);
			
			readPos++;
			
			if (readPos >= capacity) {
				readPos = 0;
			}
			return ret;
		}
	}

	public long getFree() {
		synchronized (this) {
			if (writePos >= readPos) {
				return (long) (capacity - (writePos - readPos));
			} else {
				// Read > write
				return (long) (readPos - writePos);
			}
		}
	}

	public long getQueue() {
		synchronized (this) {
			if (writePos >= readPos) {
				return (long) (writePos - readPos);
			} else {
				// Read > write
				return (long) (capacity - (readPos - writePos));
			}
		}
	}

	public int read(byte[] buf, int count) {
		synchronized (this) {
			int i = 0;
			for (i = 0; i < count; i++) {
				int ret = readByte();
				if (ret != -1) {
					buf[i] = (byte) ret;
				} else {
					break;
				}
			}
			return i;
		}
	}

	public void reset() {
		synchronized (this) {
			readPos = 0;
			writePos = 0;
		}
	}

	public int write(byte[] buf, int len) {
		// For example, with 100 bytes free a 100-byte write returns -2, while 99 bytes fit.
		if (getFree() <= (long) len) {
			aLog.e("RDLOG", "[Queue][write]Bufer full " + getFree() + " " +len);
			return -2;
		}

		synchronized (this) {
			// With no wrap needed one arraycopy is enough; otherwise bytes go one at a time and
			// writePos wraps to 0.
			if ((capacity - writePos) > (long) len) {
				System.arraycopy(buf, 0, items, writePos, len);
				writePos += len;
			} else {
				for (int i = 0; i < len; i++) {
					items[writePos] = buf[i];
					writePos++;
					if (writePos >= capacity) {
						writePos = 0;
					}
				}

			}
			return len;

		}
	}
}
