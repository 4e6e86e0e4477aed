/*
 * Fixed ring buffer of PacketData items, with every index change made under the instance lock.
 * writeBytes and enqueue store a new item at writePos and advance it, and dequeue copies the item
 * at readPos out and advances that; both wrap at capacity. writePos equal to readPos means empty,
 * so one slot is always left free and at most 199 of the 200 slots hold data.
 */
package com.midero.aF1NetApi.ShareLib;

import java.io.ByteArrayOutputStream;

import midero.LogManager.aLog;

class PacketQueue {
	private static int defaultCapacity = 200;
	long capacity;// 容量
	PacketData[] items;// 保存數據
	int writePos; //禎頭指標
	int readPos; //禎尾指標
	
	public PacketQueue()
	{
		this.capacity = defaultCapacity;
		this.items = new PacketData[(int)this.capacity];
		this.writePos = 0;
		this.readPos = 0;
	}
	
	// 回傳寫入長度，-2表示已滿
	int writeBytes(byte[] src, int src_off, int len, int flag)
	{
		synchronized (this)
		{
			// Rejects when free size is 1 or less: with 199 items stored getFreeSize returns 1,
			// and writing one more would move writePos onto readPos, making a full queue read as
			// empty.
			if (getFreeSize() <= 1)
			{   
				aLog.e("RDLOG", "[PacketQueue][write]PacketBufer full "+ getFreeSize()+" " + len);
				return -2;
			}

			PacketData item = new PacketData(src,src_off,len, flag);
			synchronized(this)  // this lock keep "synchronize" between dequeue & enqueue for readPos, writePos
			{	
				items[writePos] = null;
		    	items[writePos] = item;
			    if ( ++writePos >= capacity)
			    	writePos = 0;
			}
		}
	    // Returns the caller's len, not the size of the stored item.
	    return len;
	} 
	
	// ByteArrayOutputStream src, int len 表示輸入其他封包數據
	public int enqueue(ByteArrayOutputStream src,int len)
	{
		PacketData item = new PacketData(src,len);
		synchronized(this)  // this lock keep "synchronize" between dequeue & enqueue for readPos, writePos
		{	
			if (getFreeSize() <= 1)
			{
				aLog.e("RDLOG", "[PacketQueue][enqueue]PacketBufer full "+ getFreeSize()+" " + len);
				return -2;
			}
			items[writePos] = null;
		    items[writePos] = item;
		    if ( ++writePos >= capacity)
		    	writePos = 0;
		}
		   
		// Unlike writeBytes, the result is the length of the stored item's own data array.
		return item.m_byData.length;
	}
	
	public int dequeue(PacketData dst)
	{
		int ret=0;
		PacketData tmp;
		synchronized(this)
		{
			if(writePos == readPos) // queue is empty
				return 0;
			else
			{
				// Remove value from queue
				tmp = items[readPos];
				items[readPos] = null;
				readPos++;
				if (readPos >= capacity) 
					readPos = 0;
				// The slot was nulled above, so the queue keeps no reference to the item; the
				// caller gets a copy in dst and the length of dst's data.
				dst.copy(tmp);
				ret = dst.m_byData.length;
			}
		}
		return ret;
	}
	
	public long getFreeSize()
	{
		long nLen = 0;
		synchronized(this)
		{
			int nFront=writePos;
			int nRear=readPos;
			// Example: writePos 5 and readPos 2 give 200-3 = 197 free; wrapped writePos 2 and
			// readPos 5 give 3 free; an empty queue gives 200.
			if (nFront >= nRear) 
				nLen = capacity -(nFront - nRear);
			else
				nLen = nRear - nFront; 
		}
		return nLen;
	}
	
	public long getUsedSize()
	{
		long nLen = 0;
		synchronized(this)
		{
			int nFront=writePos;
			int nRear=readPos;
			if (nFront >= nRear) 
				nLen = (nFront - nRear);
			else
				nLen = capacity -(nRear - nFront); 
		}
		return nLen;
	}
	
	public void clear()
	{
		synchronized(this)
		{
			// Resetting both indices alone makes the queue read as empty.
			readPos = 0;
			writePos = 0;
		}
	}
}
