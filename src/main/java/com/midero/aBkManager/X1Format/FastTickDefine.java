package com.midero.aBkManager.X1Format;

public class FastTickDefine
{
	// maximum number of bytes read for one variable-length number
	static int maxVarintBytes = 5;

	/**
	 * replace lowest 8 bits
	 */
	static int replaceLow8(int number, int low8)
	{
		// Bits of low8 above the lowest 8 are dropped. For example, replaceLow8(0x12345678, 0x1AB)
		// gives 0x123456AB.
		return (number & 0xffffff00) | lowByte(low8);
	}

	/**
	 * replace lowest 16 bits
	 */
	static int replaceLow16(int number, int low16)
	{
		return (number & 0xffff0000) | lowShort(low16);
	}

	/**
	 * extract lower byte of a number
	 */
	static int lowByte(int number)
	{
		return number & 0xFF;
	}

	/**
	 * extract lower short of a number
	 */
	static int lowShort(int number)
	{
		return number & 0xFFFF;
	}

	/**
	 * extract lower 12 bits of a number
	 */
	static int low12Bits(int number)
	{
		return number & 0x0FFF;
	}

}
