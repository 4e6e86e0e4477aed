package com.midero.aBkManager.X1Format;

import java.util.Arrays;

public class FastTickManager {
	/**
	 * Indexed by the top 4 bits of a field's type word, so all 16 entries are reachable. Each
	 * entry is a positive unit code, and its negative partner is one higher.
	 */
	private static byte[] typeCodes = { 
		0x15, 0x17, 0x19, 0x1b, 0x1d, 0x1f, 0x39, 
		0x36, 0x01, 0x03, 0x05, 0x07, 0x09, 0x0b, 0x0d, 0x13 };

	/**
	 * Writes one field at byteGoPos: a header byte, the low byte of baseUnit, the unit code, then
	 * the value bytes. Returns 3 plus the value length, plus one more byte for strings.
	 */
	private static int writeTickField(FastTickRef fastTickRef, int byteGoPos, int num, short baseUnit) {
		int len = 0;
		int byBaseUnit = 0;
		int pos = 0;
		byBaseUnit = typeCodes[(baseUnit >> 12) & 0x0f];
		if ((num < 0) && (byBaseUnit != BaseUnit.BU_STRING)) {
			byBaseUnit = (byte) (byBaseUnit + 1);
			num = -num;
		}

		// little-endian bytes of the number
		byte[] byRawNum = new byte[4];
		for (int i = 0; i < 4; i++) {
			// byRawNum[0] gets the lowest byte and byRawNum[3] the highest.
			byRawNum[3 - i] = (byte) (num >> (24 - i * 8));
		}

		// drop leading zero bytes, keeping at least one
		byte byEncodedLen;
		pos = 3;
		// Scans down from the highest byte. For example, 0x1234 gives length 2 with pos 1, and
		// zero still gives length 1.
		for (byEncodedLen = 4; byEncodedLen > 1; byEncodedLen--) {
			if (byRawNum[pos] != 0) {
				break;
			}
			pos--;
		}

		fastTickRef.m_arX1Buf[byteGoPos + 1] = (byte) (baseUnit);
		fastTickRef.m_arX1Buf[byteGoPos + 2] = (byte) (byBaseUnit);

		len += 3;

		// The header takes bit 11 of baseUnit as 0x40 and bits 8..10 as its low 3 bits. Strings
		// keep their length in a separate byte and copy bytes lowest first.
		if (byBaseUnit == BaseUnit.BU_STRING) {
			// String data
			fastTickRef.m_arX1Buf[byteGoPos + 0] = (byte) (((baseUnit >> 5) & 0x40) | ((baseUnit >> 8) & 0x07));

			fastTickRef.m_arX1Buf[byteGoPos + 3] = byEncodedLen;
			System.arraycopy(byRawNum, 0, fastTickRef.m_arX1Buf, byteGoPos + 4, byEncodedLen);
			len = len + 1 + byEncodedLen;
		} else {
			// The value length (1..4) goes in bits 3..5 of the header.
			byte byLengthInfo = (byte) (((baseUnit >> 5) & 0x40) | ((baseUnit >> 8) & 0x07) | (byEncodedLen << 3));
			fastTickRef.m_arX1Buf[byteGoPos + 0] = byLengthInfo;

			// number is written most significant byte first
			int written = 0;
			byteGoPos += 3;
			// Bytes are copied from pos downward, so 0x1234 is written as 0x12 then 0x34.
			while (written < byEncodedLen) {
				fastTickRef.m_arX1Buf[byteGoPos] = byRawNum[pos];
				written++;

				byteGoPos++;
				pos--;
			}
			len = len + byEncodedLen;

		}

		return len;

	}

	/**
	 * Encode records
	 * @param fastTickRef Output buffer
	 * @param us Encode status
	 * @param dwRecordPos Output buffer write position
	 * @param lOutLen Output buffer available bytes
	 * @param dwGoupRecordSize Bytes of one record
	 * @param wKindPerRecord Fields in a record
	 * @param arndNum Field number array
	 * @param nStartNum Field number start position 
	 * @param iRecordIdx Position of the record's values
	 * @param bytLastOperType Mark values equal to 0
	 * @param ArrayPriceMBBFlag Fillter the price
	 * @return Bytes written
	 */
	private static int
		encodeRecords(
			FastTickRef fastTickRef,
			UnpackState us,
			int dwRecordPos,
			int lOutLen,
			int dwGoupRecordSize,
			byte wKindPerRecord,
			short[] arndNum,
			int nStartNum,
			int iRecordIdx,
			boolean bytLastOperType,
			boolean ArrayPriceMBBFlag) 
	{
		int idx = 0;
		int num = 0;
		int refidx = 0;

		// Returns -1 when the output cannot hold one whole record.
		if (lOutLen < dwGoupRecordSize) {
			return -1;
		}

		int nDataType = 0;

		int dwOldRecordPos = dwRecordPos;
		// No field is started once fewer than 7 bytes of the record remain, since a numeric field
		// takes up to 3 + 4 bytes.
		int dwValidWritten = dwRecordPos + dwGoupRecordSize - 7;
		Arrays.fill(fastTickRef.m_arX1Buf, dwRecordPos, dwRecordPos + dwGoupRecordSize, (byte) 0);
		for (idx = 0; (idx < wKindPerRecord) && (dwRecordPos < dwValidWritten); idx++) {
			num = us.values[iRecordIdx];
			nDataType = arndNum[nStartNum];
			refidx = FastTickDefine.low12Bits(nDataType);
			iRecordIdx++;
			nStartNum++;
			int fieldLen = FastTickManager.writeTickField(fastTickRef, dwRecordPos, num, (short) nDataType);

			// Byte +2 is the unit code. Under the last-operation flag a zero value is marked 0xFF,
			// except for field 413.
			if ((num == 0) && bytLastOperType && (413 != refidx)) {
				fastTickRef.m_arX1Buf[dwRecordPos + 2] = (byte) 0xFF;
			}

			// For kind-1 fields, a value of ±999999999 under the price flag is marked floating
			// dot. Field 102 gets the negative code and the others get the positive one.
			if ((FastTickManager.fieldKind((short) refidx) == 1) && ArrayPriceMBBFlag && (999999999 == Math.abs(num))) {
				if (102 == refidx) {
					fastTickRef.m_arX1Buf[dwRecordPos + 2] = (byte) BaseUnit.BU_FLOATING_DOTN;
				} else {
					fastTickRef.m_arX1Buf[dwRecordPos + 2] = (byte) BaseUnit.BU_FLOATING_DOTP;
				}
			}

			// Advances by the field's actual length. The caller steps the output by the fixed
			// record size.
			dwRecordPos += fieldLen;
		}

		int nReturn = dwRecordPos - dwOldRecordPos;
		return nReturn;
	}

	/**
	 * Decode one records
	 * @param us Decode status
	 * @param fastTickRef Fetch from
	 * @param iRecordIdx Decode number array position
	 * @param lastRecordIdx Position of the previous record's values
	 * @param ptr Input read position
	 * @param dwRemainSize Bytes available
	 * @return Bytes consumed
	 */
	private static int decodeRecord(UnpackState us, FastTickRef fastTickRef, int iRecordIdx, int lastRecordIdx,
			int ptr, int dwRemainSize) 
	{
		byte bType = 0;
		int iLen = 0;
		us.bytLastOperType = false;
		us.ArrayPriceMBBFlag = false;
		boolean bPosFlag = false;

		if (dwRemainSize <= 0) {
			return 0;
		}

		// The first byte controls the record. Bit 0 and bit 1 set the flags, 0xc0 governs field
		// 143, 0x20 field 101, 0x10 field 102 and 0x0c field 125. All other fields are read as
		// varints.
		bType = fastTickRef.m_byFastTickRespData[ptr++];
		VarintReader v = new VarintReader();
		// The control byte is taken off the remaining count.
		v.remaining = dwRemainSize - 1;

		// field 125 may be taken from field 101 or 102 once the record is read
		boolean bDerived = false;
		int lastIdx = 0;
		for (int i = 0; i < us.layout.count; i++) {
			// encode latest operation type for each field 
			if ((bType & FastTickDefine.lowByte((1 << 1))) != 0) {
				us.bytLastOperType = true;
			}

			// Fillter value that has max price as new price
			if ((bType & FastTickDefine.lowByte((1 << 0))) != 0) {
				us.ArrayPriceMBBFlag = true;
			}

			// For field 143, 0x80 replaces the low 8 bits of the previous value with a varint.
			// 0x40 replaces the low 16 bits. 0xc0 copies the previous value and reads no bytes.
			if ((i == us.layout.pos143) && ((bType & FastTickDefine.lowByte(0xc0)) != 0)) {
				int bCtrl = bType & FastTickDefine.lowByte(0xc0);
				switch (bCtrl) {
				case 128:
				case 64:
					bPosFlag = (bCtrl == 128) ? true : false;
					iLen = readVarint(fastTickRef.m_byFastTickRespData, ptr, v);
					ptr += iLen;
					us.values[iRecordIdx + i] = bPosFlag ? FastTickDefine.replaceLow8(us.values[lastRecordIdx + i], v.value)
							: FastTickDefine.replaceLow16(us.values[lastRecordIdx + i], v.value);
					break;

				case 0xc0:
					us.values[iRecordIdx + i] = us.values[lastRecordIdx + i];
					break;

				default:
					break;

				}
			} else if ((i == us.layout.pos101) && ((bType & FastTickDefine.lowByte(0x20)) != 0)) {
				// When the flag is set the previous record's value is repeated and no input is
				// read.
				us.values[iRecordIdx + i] = us.values[lastRecordIdx + i];
			} else if ((i == us.layout.pos102) && ((bType & FastTickDefine.lowByte(0x10)) != 0)) {
				us.values[iRecordIdx + i] = us.values[lastRecordIdx + i]; // old
			} else if ((i == us.layout.pos125) && ((bType & FastTickDefine.lowByte(0x0c)) != 0)) { // unique
				// 8 takes field 125 from this record's field 101, 4 takes it from 102, and 12
				// repeats the previous 125. The copy waits until after the loop, because 101 or
				// 102 may come later in the record.
				int bSel = bType & FastTickDefine.lowByte(0x0c);
				switch (bSel) {
				case 8:
					if (us.layout.pos101 >= 0) {
						lastIdx = us.layout.pos101;
						bDerived = true;
					}
					break;

				case 4:
					if (us.layout.pos102 >= 0) {
						lastIdx = us.layout.pos102;
						bDerived = true;
					}
					break;

				case 12:
					us.values[iRecordIdx + i] = us.values[lastRecordIdx + i];
					break;
				}
			} else {
				v.value = (us.values[iRecordIdx + i]);
				iLen = readVarint(fastTickRef.m_byFastTickRespData, ptr, v);
				ptr += iLen;
				us.values[iRecordIdx + i] = v.value;
			}
		}

		if (bDerived) {
			us.values[iRecordIdx + us.layout.pos125] = us.values[iRecordIdx + lastIdx];
		}

		// The result covers the control byte plus every varint byte read.
		return (dwRemainSize - v.remaining);
	}

	/**
	 * To judge value kind
	 */
	private static int fieldKind(short ndFieldNum) {
		// Returns 1 for fields 101, 102, 125 and 505, 3 for 143, 4 for 721, and 0x10 for any other
		// field. Only kind 1 is tested here.
		int dwMask = 0x0FFF;
		int arnKindMask = 0x0010;

		int nRet = arnKindMask;

		switch (dwMask & FastTickDefine.low12Bits(ndFieldNum)) {
		case 101:
		case 102:
		case 125:
		case 505:
			nRet = 0x0001;
			break;

		case 143:
			nRet = 0x0003;
			break;

		case 721:
			nRet = 0x0004;
			break;

		default:
			break;
		}

		return nRet;
	}

	/**
	 * Read a 7-bit variable-length number; the byte with the high bit set ends it
	 * and its 0x40 bit gives the sign
	 */
	private static int readVarint(byte[] p, int in, VarintReader v)
	{
		int offset = 0;
		v.value = (0);

		if (v.remaining <= 0) {
			return 0;
		}

		// Reads at most 5 bytes and never past remaining. A byte with the high bit set ends the
		// number early. For example, 0x85 alone gives 5 and 0xC1 alone gives -63.
		int n = (v.remaining > FastTickDefine.maxVarintBytes) ? FastTickDefine.maxVarintBytes : v.remaining;
		byte c = 0;
		int shift = 0;
		for (;;) {
			c = p[offset + in];
			v.value |= (c & 0x7f) << shift;
			shift += 7;
			if ((c & 0x80) != 0) {
				break;
			}

			if (offset + 1 >= n) {
				break;
			}

			offset++;
		}

		
		if ((c & 0x40) != 0 ) {
			v.value |= 0xFFFFFFFF << shift ;
		}
		// With no input remaining the method returns 0, which the caller treats as end of input.
		v.remaining -= (offset + 1);

		return offset + 1;
	}

	/**
	 * initialize the layout of decode
	 * @param us Decode status
	 * @param wKindPerRecord Fields in a record
	 * @param wFieldIDArray Numbers of field
	 * @param nFieldIDStart Start position of fields
	 */
	private static void initLayout(UnpackState us, byte wKindPerRecord, short[] wFieldIDArray, int nFieldIDStart) {
		TickLayout layout = new TickLayout();
		layout.count = wKindPerRecord;
		layout.offset = nFieldIDStart;

		// Positions are relative to the record, or -1 when the field is absent, so an absent field
		// never matches an index in decodeRecord.
		layout.pos143 = findFieldIndex(143, wFieldIDArray, nFieldIDStart, wKindPerRecord);
		layout.pos101 = findFieldIndex(101, wFieldIDArray, nFieldIDStart, wKindPerRecord);
		layout.pos102 = findFieldIndex(102, wFieldIDArray, nFieldIDStart, wKindPerRecord);
		layout.pos125 = findFieldIndex(125, wFieldIDArray, nFieldIDStart, wKindPerRecord);

		us.layout = layout;
	}

	/**
	 * Decode Main Program
	 * @param fastTickRef Output buffer
	 * @param OutPtr Current position of output
	 * @param lOutLen Output buffer available bytes
	 * @param dwGoupRecordSize Bytes of one record
	 * @param dwGoupRecordCount Maximum number of records to decode
	 * @param wKindPerRecord Fields in a record
	 * @param wFieldIDArray Numbers of field
	 * @param nFieldIDStart Start position of fields
	 * @param InPtr Input byte position
	 * @param dwInLen Input buffer available bytes
	 * @return Number of records decoded
	 */
	public static int
		UnPackTickToX1(
			FastTickRef fastTickRef, 
			int OutPtr, 
			int lOutLen, 
			int dwGoupRecordSize,
			int dwGoupRecordCount,
			byte wKindPerRecord,
			short[] wFieldIDArray, 
			int nFieldIDStart,
			int InPtr, 
			int dwInLen)
	{
		// -1 means the output cannot hold even one record.
		if (lOutLen < dwGoupRecordSize) {
			return -1;
		}

		UnpackState us = new UnpackState();

		if (((wKindPerRecord & 0x80) != 0) && (wKindPerRecord <= 0)) {
			return 0;
		}

		int dwRecordIdx = 0;
		int n = 0;

		// current record's values followed by the previous record's values
		us.values = new int[wKindPerRecord * 2];

		// The previous record sits at offset wKindPerRecord, which is why that value is passed as
		// lastRecordIdx.
		initLayout(us, wKindPerRecord, wFieldIDArray, nFieldIDStart);

		fastTickRef.m_iUsedLen = 0;
		int dwInWritten = 0;
		int dwRecordRead = 0;
		Arrays.fill(us.values, 0);
		us.bytLastOperType = false;
		us.ArrayPriceMBBFlag = false;
		int dwRecordWrite = 0;
		// Stops at the record limit, at the end of input, on an empty read, or when encoding
		// fails.
		for (n = 0; (n < dwGoupRecordCount) && (dwInWritten < dwInLen); n++) {
			dwRecordRead = decodeRecord(us, fastTickRef, dwRecordIdx, wKindPerRecord, InPtr, dwInLen - dwInWritten);

			if (dwRecordRead <= 0) {
				break;
			}

			dwRecordWrite = encodeRecords(fastTickRef, us, OutPtr, lOutLen, dwGoupRecordSize, wKindPerRecord, wFieldIDArray,
					nFieldIDStart, dwRecordIdx, us.bytLastOperType, us.ArrayPriceMBBFlag);

			if (dwRecordWrite <= 0) {
				break;
			}

			OutPtr += dwGoupRecordSize;
			lOutLen -= dwGoupRecordSize;

			// keep this record as the reference for the next one
			System.arraycopy(us.values, 0, us.values, wKindPerRecord, wKindPerRecord);

			InPtr += dwRecordRead;
			dwInWritten += dwRecordRead;
		}
		us.values = null;

		// Reports input bytes consumed, not output bytes written.
		fastTickRef.m_iUsedLen = dwInWritten;

		// Counts only records that were both decoded and encoded.
		return n;
	}

	/**
	 * To find field index
	 */
	private static int findFieldIndex(int soughtValue, short[] numbersArray, int startIdx, byte dwNum) {
		int i = 0;
		int dwCnt = 0;

		// A count with the top bit set is negative as a byte, so no search is done.
		if ((numbersArray == null) || ((dwNum & 0x80) != 0)) {
			return -1;
		}

		dwCnt = dwNum;
		for (i = 0; i < dwCnt; i++) {
			// Only the low 12 bits are compared, because the top bits carry unit information.
			if (soughtValue == FastTickDefine.low12Bits(numbersArray[startIdx+i])) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * m_byFastTickRespData is the input, m_arX1Buf is the output, and m_iUsedLen receives the
	 * input bytes consumed.
	 */
	public static class FastTickRef
	{
		public byte[] m_arX1Buf; //数据指针
		public byte[] m_byFastTickRespData;
		public int m_iUsedLen;
	}

}
