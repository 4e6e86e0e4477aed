/*
 * Decodes binary response packets from a market-data server into info objects and hands them to
 * the manager and to the Market registered for each service. TransferData switches on byte 0, a
 * group dispatcher usually switches on byte 2, and a process method reads little- or big-endian
 * fields and zero-terminated Big5 strings at offsets that shift with the symbol length. Most
 * process methods build an info object, pass it to the Market for the service id in byte 1, erase
 * its timeout and post it through manager.AddInfo when the market accepts it. Tick, history and
 * category replies can span several packets and collect in instance fields between calls, so one
 * batch must arrive in order through the same instance. Hot-rank and rank lists wait in
 * pendingInfos until a symbol-name reply with the same group key fills in names.
 */
package com.midero.aBkManager;

import android.annotation.SuppressLint;
import android.text.format.Time;

import com.midero.BigDataManager.BigDataSendManager;
import com.midero.aBkManager.X1Format.FastTickManager;
import com.midero.aBkManager.X1Format.X1Format;
import com.midero.aBkManager.X1Format.X1UsableFlag;
import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aBkManager.dataobj.ServiceSectionTime;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.market.JPriceGroup;
import com.midero.aBkManager.market.Market;
import com.midero.aBkManager.market.MarketManager;
import com.midero.aBkManager.market.MarketStatusObj;
import com.midero.aBkManager.request.AliveInfo;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.JPriceInfo;
import com.midero.aBkManager.request.LoginInfo;
import com.midero.aBkManager.request.MarketStatusInfo;
import com.midero.aBkManager.request.MemoryInfo;
import com.midero.aBkManager.request.MinInfo;
import com.midero.aBkManager.request.NotifyItem;
import com.midero.aBkManager.request.RecoveryBasicANInfo;
import com.midero.aBkManager.request.RecoveryDividendInfo;
import com.midero.aBkManager.request.RecoveryFullTickTradeDateInfo;
import com.midero.aBkManager.request.RecoveryHeadlineInfo;
import com.midero.aBkManager.request.RecoveryHeadlineTableInfo;
import com.midero.aBkManager.request.RecoveryHistoryInfo;
import com.midero.aBkManager.request.RecoveryMinInfo;
import com.midero.aBkManager.request.RecoveryNotifyListInfo;
import com.midero.aBkManager.request.RecoveryStoryInfo;
import com.midero.aBkManager.request.RecoverySymbolCateInfo;
import com.midero.aBkManager.request.RecoverySymbolKeywordInfo;
import com.midero.aBkManager.request.RecoveryTickInfo;
import com.midero.aBkManager.request.RequestHotRankSymbolNameRequest;
import com.midero.aBkManager.request.RequestQueue;
import com.midero.aBkManager.request.TickInfo;
import com.midero.aBkManager.request.TickPriceVolInfo;
import com.midero.aBkManager.request.TimeoutObj;
import com.midero.aBkManager.symbol.Headline;
import com.midero.aBkManager.symbol.HeadlineTable;
import com.midero.aBkManager.symbol.Symbol;
import com.midero.aF1NetApi.OnaF1NetApiListener;
import com.midero.aSQLBkManager.aSQLBkApi;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import midero.LogManager.aLog;

public class aBkManager_packet {

	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
	/**
	 * Receives every decoded info through AddInfo; it is set once in the constructor, and every
	 * process method uses it.
	 */
	IaBkManager manager = null;
	private OnaF1NetApiListener netApiListener = null;
	/**
	 * Byte 4 of the latest tick packet: 0x7F starts a fresh pendingData buffer and a set high bit
	 * marks the final packet; reset to -1 after a final packet is decoded.
	 */
	private int recordType = -1;
	/**
	 * Buffer for a multi-packet tick reply, sized iUseItemCount * 16 * iTotalSize when recordType
	 * is 0x7F; pendingWritten is the next write index and moves forward by the payload length of
	 * each packet.
	 */
	private byte[] pendingData = null;
	private int pendingWritten = 0;
	/**
	 * Byte 4 of the latest history packet; its low 7 bits must be 1 for a batch to be buffered,
	 * its high bit together with the high bit of byte 5 marks the last batch, and -1 means no
	 * history transfer is in progress.
	 */
	private int pendingFlags = -1;
	/**
	 * Holds the history payload across batches; historyExpected is its total size and
	 * historyWritten the next write index, and all three are cleared together on overflow, decode
	 * failure or completion.
	 */
	private byte[] historyBuffer = null;
	private int historyWritten = 0;
	private int historyExpected = 0;
	/**
	 * Group key for symbol-name requests; it is incremented before use and wraps from 100 back to
	 * 0, so keys run 1..99 and then 0, and a key is reused after 100 requests.
	 */
	private int requestGroupKey = 0;
	/**
	 * Maps a group key to the category info waiting for its symbol names;
	 * Process_MultiSymbol_Memory_Response_SymbolName removes the entry when the reply arrives, and
	 * a reused key overwrites an older entry that is still waiting.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, BaseInfo> pendingInfos = new HashMap<Integer, BaseInfo>();
	/**
	 * Passed to every Market.SetMarketStatus call in this class.
	 */
	public Market.SymbolClearListener m_symbolClearListener = new PacketClearListener(this);
	/**
	 * Partial category lists keyed by category id, merged packet by packet until the packet with
	 * the end bit set arrives.
	 */
	private HashMap<String, RecoverySymbolCateInfo> categoryInfos = new HashMap<String, RecoverySymbolCateInfo>();
	/**
	 * The sequence number expected in the next category-list packet; -1 means the next packet must
	 * carry sequence 1.
	 */
	private int categorySeqState = -1;

	/**
	 * The pending map is empty on construction, so clearing it here changes nothing observable;
	 * later packets fill it.
	 */
	public aBkManager_packet(IaBkManager mgr) {
		this.manager = mgr;
		this.pendingInfos.clear();
	}

	public void SetOnaF1NetApiListener(OnaF1NetApiListener listener) {
		this.netApiListener = listener;
	}

	/**
	 * Copies length bytes starting at offset into a new array; note that length comes before
	 * offset, the reverse of System.arraycopy's order.
	 */
	private byte[] copyBytes(byte[] src, int length, int offset) {
		byte[] dst = new byte[length];
		System.arraycopy(src, offset, dst, 0, length);
		return dst;
	}

	/**
	 * Reads a count byte followed by count 4-byte entries (two little-endian 16-bit values each)
	 * and returns the bytes consumed, so the caller can skip the block; for example count 2 gives
	 * 1 + 2 * 4 = 9.
	 */
	private int parseTimeSectionBlock(byte[] package_data, int pack_data_count, int iPos, byte serviceId) {
		int offset = iPos;
		int count = package_data[offset++] & 0xFF;
		int[] startArray = new int[count];
		int[] endArray = new int[count];
		for (int i = 0; i < count; i++) {
			startArray[i] = (package_data[offset] & 0xFF) | ((package_data[offset + 1] & 0xFF) << 8);
			endArray[i] = (package_data[offset + 2] & 0xFF) | ((package_data[offset + 3] & 0xFF) << 8);
			offset += 4;
		}
		return offset - iPos;
	}

	/**
	 * Skips a block of named section lists and returns its byte length: a count byte, then for
	 * each entry a zero-terminated string, a section-count byte and 4 bytes per section. One entry
	 * named "AB" with one section takes 1 + 3 + 1 + 4 = 9 bytes.
	 */
	private int parseSymbolBlock(byte[] package_data, int pack_data_count, int iPos, byte serviceId) {
		int offset = iPos;
		int count = package_data[offset++] & 0xFF;
		for (int i = 0; i < count; i++) {
			readBig5String(package_data, pack_data_count, offset);
			offset += stringLength(package_data, offset) + 1;
			int sectionCount = package_data[offset++] & 0xFF;
			int[] startArray = new int[sectionCount];
			int[] endArray = new int[sectionCount];
			for (int j = 0; j < sectionCount; j++) {
				startArray[j] = (package_data[offset] & 0xFF) | ((package_data[offset + 1] & 0xFF) << 8);
				endArray[j] = (package_data[offset + 2] & 0xFF) | ((package_data[offset + 3] & 0xFF) << 8);
				offset += 4;
			}
		}
		return offset - iPos;
	}

	/**
	 * Handles the reply to a name request sent by the hot-rank or rank-category handlers; reserved
	 * is that request's group key. An unknown key returns true without effect, and the entry is
	 * removed before parsing, so a second reply with the same key is ignored.
	 */
	public boolean Process_MultiSymbol_Memory_Response_SymbolName(byte[] package_data, int iPos, int pack_data_count,
			int reserved) {
		BaseInfo info = pendingInfos.get(reserved);

		if (info == null) {
			return true;
		}
		pendingInfos.remove(Integer.valueOf(reserved));

		RecoverySymbolCateInfo cateInfo = (RecoverySymbolCateInfo) info;
		cateInfo.m_iInfoType = 21;

		// Names are filled only when the first byte is 1 and the symbol count in the reply equals
		// the parked list's size; otherwise the list keeps its ids without names.
		if (package_data[iPos] == 0x01) {
			int SymbolCount = (package_data[iPos + 3] & 0xFF) | ((package_data[iPos + 4] & 0xFF) << 8);
			iPos = iPos + 5;
			ArrayList<SymbolObj> symbolList = cateInfo.getSymbolArrayList();
			if (symbolList.size() == SymbolCount) {
				X1UsableFlag X1UsableFlaq = new X1UsableFlag();
				for (int i = 0; i < SymbolCount; i++) {
					SymbolObj symobj = symbolList.get(i);
					int symbolStringLength = stringLength(package_data, iPos);
					// 略過商品代碼與其後一個保留位元組
					iPos = iPos + symbolStringLength + 1 + 1;
					ItemUnit item = new ItemUnit();
					item.m_iAttr = 0;
					int itemSize = X1Format.GetX1Format(item, package_data, iPos, pack_data_count, X1UsableFlaq);
					// If the item fails to decode the position does not move, so the following
					// symbols are read from the same offset.
					if (itemSize > 0) {
						iPos = iPos + itemSize;
						symobj.setSymbolName(item.m_strData);
					}
				}
			}
		}

		// The category info is posted whether or not names were filled, which completes the
		// request begun in the hot-rank or rank handler.
		TimeoutObj.getInstance().EraseInfo(cateInfo);
		this.manager.AddInfo(cateInfo);
		return true;
	}

	/**
	 * Handles group E2 with byte 2 equal to 0x81: service in byte 1, symbol from byte 5, item
	 * count right after the symbol terminator and X1 items after that. Decoding stops at the first
	 * item that fails; only usable items with a sequence below 173 are passed to
	 * Market.RecoveryMemory, which decides whether the info is posted.
	 */
	private boolean processMemoryErrorResponse(byte[] packet, int iLength) {
		MemoryInfo info = new MemoryInfo(6);

		info.m_byServiceID = packet[1];
		info.m_strSymbolID = readBig5String(packet, iLength, 5);
		int symbolLength = stringLength(packet, 5);
		aLog.w("RDTest", String.format("[aBkManager_packet][Process_Memory_Response E2_81][%02X/ %s]",
				info.m_byServiceID, info.m_strSymbolID));
		int iPos = symbolLength + 7;
		byte itemCount = packet[symbolLength + 6];
		ArrayList<ItemUnit> items = new ArrayList<ItemUnit>();
		X1UsableFlag X1UsableFlaq = new X1UsableFlag();
		int count = 0;
		for (int i = 0; i < itemCount; i++) {
			ItemUnit item = new ItemUnit();
			item.m_iAttr = 0;
			int itemSize = X1Format.GetX1Format(item, packet, iPos, iLength, X1UsableFlaq);

			if (itemSize > 0) {
				iPos = iPos + itemSize;

				if (X1UsableFlaq.m_bUsable == true && item.m_iSeq < 173) {
					count++;
					items.add(item);
				}
			} else {
				break;
			}
		}

		Market market = MarketManager.getInstance().GetMarket(info.m_byServiceID);
		if (market != null) {
			TimeoutObj.getInstance().EraseInfo(info);
			if (market.RecoveryMemory(info, items, count) == true) {
				manager.AddInfo(info);
			}
		}

		return true;
	}

	/**
	 * Group E7 packets are handled only when byte 2 is 0x0E; any other operation code returns
	 * false so TransferData reports the packet as not handled.
	 */
	private boolean processSingleMemoryResponse(byte[] packet, int iLength) {
		if (packet[2] != 0x0E) {
			return false;
		}
		return processMemoryNewResponse(packet, iLength);
	}

	/**
	 * Decodes minute bars for one symbol. A field map (16-bit index plus width kind per field) is
	 * stored per service and feed flag in MinMapManager and reused for later packets that carry no
	 * map. Each record is split into six items, and nothing is posted while no map is known for
	 * the service.
	 */
	private boolean processMinMapResponse(byte[] packet, int iLength) {
		byte serviceID = packet[1];
		String symbolID = readBig5String(packet, iLength, 5);
		int symbolLength = stringLength(packet, 5);
		// A symbol id starting with "#" selects the special-feed map and volume field, except for
		// services 22, 15, 28 and 31, which always use the normal ones.
		boolean isSpecialFeedType = symbolID.startsWith("#");

		if (22 == serviceID || 15 == serviceID || 28 == serviceID || 31 == serviceID) {
			isSpecialFeedType = false;
		}

		// Date bytes are year minus 1900, month and day, so 124, 5, 31 gives 20240531.
		int tradeDate = ((packet[symbolLength + 6] & 0xFF) + 1900) * 10000 + (packet[symbolLength + 7] & 0xFF) * 100
				+ (packet[symbolLength + 8] & 0xFF);
		int iPos = symbolLength + 10;

		// 帶有分鐘映射表時先更新映射表
		if ((packet[symbolLength + 9] & 0xFF) == 1) {
			// Each map entry is three bytes, a little-endian field index and a width kind, and the
			// data records that follow are laid out in this order.
			int iMinfoTypeCount = packet[symbolLength + 10] & 0xFF;
			iPos = symbolLength + 11;
			ArrayList<FieldEntry> fields = new ArrayList<FieldEntry>(iMinfoTypeCount);
			for (int i = 0; i < iMinfoTypeCount; i++) {
				int index = (packet[iPos] & 0xFF) | ((packet[iPos + 1] & 0xFF) << 8);
				int kind = packet[iPos + 2] & 0xFF;
				iPos += 3;
				fields.add(new FieldEntry(index, kind));
			}

			MinMapManager.getInstance().SetMapByService(serviceID, isSpecialFeedType, fields);
		}

		FieldLayout layout = MinMapManager.getInstance().GetMapByService(serviceID, isSpecialFeedType);
		if (null != layout) {
			// Integer division drops a trailing partial record; for example 125 remaining bytes
			// with a 20-byte layout give 6 records and 36 items.
			int recordCount = (iLength - iPos) / layout.size;
			int itemCount = recordCount * 6;
			ItemUnit[] items = new ItemUnit[itemCount];
			if (recordCount > 0) {
				// 每筆紀錄 6 個欄位：開、高、低、收、量、delta
				for (int i = 0; i < itemCount; i++) {
					ItemUnit temp = new ItemUnit();
					items[i] = temp;
					temp.m_bIsValid = false;
					// Slot 0 gets attribute 4, slots 1 to 4 get 8, and slot 5 gets 16, or 32 with
					// two decimals for the special feed.
					if (i % 6 == 0) {
						temp.m_iAttr = 4;
					} else if (i % 6 == 5) {
						temp.m_iAttr = isSpecialFeedType ? 32 : 16;
						temp.m_byDecimal = isSpecialFeedType ? (byte) 2 : (byte) 0;
					} else {
						temp.m_iAttr = 8;
					}
				}

				// Service 17 takes slot 5 from field 401 instead of 404.
				boolean isAltVolume = (serviceID == 17);

				for (int i = 0; i < recordCount; i++) {
					for (int j = 0; j < layout.count; j++) {
						int type = layout.fields.get(j).index;
						int slot;
						// Field indexes map to fixed slots; a field with no slot is still read
						// past by its width so the next field stays aligned.
						if (type == 143) {
							slot = 0;
						} else if (type == 126) {
							slot = 1;
						} else if (type == 127) {
							slot = 2;
						} else if (type == 130) {
							slot = 3;
						} else if (type == 131) {
							slot = 4;
						} else if (type == 404 ? (!isSpecialFeedType && !isAltVolume)
								: (type == 401 ? isAltVolume : (type == 423 && isSpecialFeedType))) {
							slot = 5;
						} else {
							slot = -1;
						}

						ItemUnit temp = (slot != -1) ? items[i * 6 + slot] : null;

						// Kinds give the width: 0 is one signed byte, 1 an unsigned 16-bit value,
						// 2 and 3 a 32-bit int, 4 a float and 5 a double, all little-endian; any
						// other kind consumes no bytes.
						switch (layout.fields.get(j).kind) {
						case 0:
							if (temp != null) {
								// Kind 0 keeps the sign, so a byte of 0xFF stores -1.
								temp.m_dValue = packet[iPos];
								temp.m_bIsValid = true;
							}
							iPos += 1;
							break;
						case 1:
							if (temp != null) {
								temp.m_dValue = (packet[iPos] & 0xFF) | ((packet[iPos + 1] & 0xFF) << 8);
								temp.m_bIsValid = true;
							}
							iPos += 2;
							break;
						case 2:
							if (temp != null) {
								temp.m_dValue = (packet[iPos] & 0xFF) | ((packet[iPos + 1] & 0xFF) << 8)
										| ((packet[iPos + 2] & 0xFF) << 16) | ((packet[iPos + 3] & 0xFF) << 24);
								temp.m_bIsValid = true;
							}
							iPos += 4;
							break;
						case 3:
							if (temp != null) {
								temp.m_dValue = (packet[iPos] & 0xFF) | ((packet[iPos + 1] & 0xFF) << 8)
										| ((packet[iPos + 2] & 0xFF) << 16) | ((packet[iPos + 3] & 0xFF) << 24);
								temp.m_bIsValid = true;
							}
							iPos += 4;
							break;
						case 4:
							if (temp != null) {
								int rawFloat = (packet[iPos] & 0xFF) | ((packet[iPos + 1] & 0xFF) << 8)
										| ((packet[iPos + 2] & 0xFF) << 16) | ((packet[iPos + 3] & 0xFF) << 24);
								temp.m_dValue = Float.intBitsToFloat(rawFloat);
								temp.m_bIsValid = true;
							}
							iPos += 4;
							break;
						case 5:
							if (temp != null) {
								long rawDouble = (packet[iPos] & 0xFFL) | ((long) (packet[iPos + 1] & 0xFF) << 8)
										| ((long) (packet[iPos + 2] & 0xFF) << 16) | ((long) (packet[iPos + 3] & 0xFF) << 24)
										| ((long) (packet[iPos + 4] & 0xFF) << 32) | ((long) (packet[iPos + 5] & 0xFF) << 40)
										| ((long) (packet[iPos + 6] & 0xFF) << 48) | ((long) (packet[iPos + 7] & 0xFF) << 56);
								temp.m_dValue = Double.longBitsToDouble(rawDouble);
								temp.m_bIsValid = true;
							}
							iPos += 8;
							break;
						}
					}
				}
			}

			RecoveryMinInfo info = new RecoveryMinInfo(13);
			info.m_byServiceID = serviceID;
			info.m_strSymbolID = symbolID;
			info.m_iTradeDate = tradeDate;
			info.m_ItemArray = items;
			// The record count field is given the item count, six per record, not the number of
			// records.
			info.m_iRecordCount = itemCount;

			Market market = MarketManager.getInstance().GetMarket(info.m_byServiceID);
			if (market != null) {
				TimeoutObj.getInstance().EraseInfo(info);
				if (market.RecoveryMin(info) == true) {
					manager.AddInfo(info);
				}
			}
		}

		return true;
	}

	/**
	 * Group 0x90 packets are accepted only with byte 2 equal to 0x9E, the server time reply.
	 */
	private boolean processDefaultResponse(byte[] packet, int iLength) {
		if (packet[2] != (byte) 0x9E) {
			return false;
		}
		return processServerTimeResponse(packet, iLength);
	}

	// 新的商品明細
	private boolean processNewMemoryResponse(byte[] packet, int iLength, boolean isDefaultTable) {

		// Shared by group E0 operations 0x8E and 0x00; the non-default table marks the info with
		// m_iBKUse 3. The symbol starts at byte 3, its item count follows the terminator, and
		// usable items with a sequence below 173 are collected.
		int count = 0;

		MemoryInfo info = new MemoryInfo(0);
		if (!isDefaultTable) {
			info.m_iBKUse = 3;
		}

		info.m_byServiceID = packet[1];
		info.m_strSymbolID = readBig5String(packet, iLength, 3);
		int symbolLength = stringLength(packet, 3);

		if (null == info.m_strSymbolID || info.m_strSymbolID.length() == 0) {
			return false;
		}

		// For services 1, 9, 6 and 107 one trailing F or S is dropped from the id, so "TXFF"
		// becomes "TXF".
		if ((info.m_byServiceID == 1 || info.m_byServiceID == 9 || info.m_byServiceID == 6 || info.m_byServiceID == 107)
				&& (info.m_strSymbolID.endsWith("F") || info.m_strSymbolID.endsWith("S"))) {
			int indx = info.m_strSymbolID.length();
			info.m_strSymbolID = info.m_strSymbolID.substring(0, indx - 1);
		}

		int itemCount = packet[symbolLength + 4] & 0xFF; //Item數量
		int iPos = symbolLength + 5;
		ArrayList<ItemUnit> items = new ArrayList<ItemUnit>();
		X1UsableFlag X1UsableFlaq = new X1UsableFlag();
		ItemUnit trend_item = null;
		for (int i = 0; i < itemCount; i++) {
			ItemUnit item = new ItemUnit();
			item.m_iAttr = 0;

			int itemSize = X1Format.GetX1Format(item, packet, iPos, iLength, X1UsableFlaq);
			if (itemSize > 0) {
				iPos = iPos + itemSize;
				if (item.m_iSeq == 201) {
					// A copy of item 201 is kept whether or not it is usable; since 201 is not
					// below 173 it never enters the list on its own.
					trend_item = new ItemUnit(item);
				}

				if (X1UsableFlaq.m_bUsable == true && item.m_iSeq < 173) {
					count++;
					items.add(item);
				}
			} else {
				break;
			}
		}

		if (count > 0) {
			// 以序號 201 的資料取代序號 32 的項目
			if (null != trend_item) {
				// Only the first item with sequence 32 is replaced, and the copy is renumbered to
				// 32 so the market files it under that sequence.
				for (int i = 0; i < count; ++i) {
					if (items.get(i).m_iSeq == 32) {
						trend_item.m_iSeq = 32;
						items.set(i, trend_item);
						break;
					}
				}
			}

			Market market = MarketManager.getInstance().GetMarket(info.m_byServiceID);
			if (market != null) {
				// When NearSymbolManager maps the symbol to a corresponding one, that symbol is
				// recorded first with the same item list and count, then the original.
				String corrSymbol = NearSymbolManager.getInstance().GetCorrSymbol(info.m_strSymbolID);
				if (null != corrSymbol) {
					MemoryInfo infoCorr = new MemoryInfo(0);
					infoCorr.m_byServiceID = info.m_byServiceID;
					infoCorr.m_strSymbolID = corrSymbol;
					if (!isDefaultTable) {
						infoCorr.m_iBKUse = 3;
					}
					if (market.NewMemory(infoCorr, items, count) == true) {
						dispatchMemoryInfo(infoCorr);
					}
				}
				if (market.NewMemory(info, items, count) == true) {
					dispatchMemoryInfo(info);
				}
			}
		}
		return true;
	}

	/**
	 * Group B3 packets are handled only when byte 2 is 0x81.
	 */
	private boolean processConnectStatus(byte[] packet, int iLength) {
		if (packet[2] != (byte) 0x81) {
			return false;
		}
		return processConnectionState(packet, iLength);
	}

	/**
	 * Byte 4 equal to 1 means connected; the state goes to BigDataSendManager and is posted as a
	 * BaseInfo of type 57 with m_bIsGot holding the result.
	 */
	private boolean processConnectionState(byte[] packet, int iLength) {
		BaseInfo info;
		boolean result = false;
		if (1 == packet[4]) {
			result = true;
		} else {
			result = false;
		}

		BigDataSendManager.getInstance().uiSetConnectStatus(result);
		info = new BaseInfo(57);
		info.m_bIsGot = result;
		manager.AddInfo(info);
		return true;
	}

	/**
	 * Reads a list of trade dates for one symbol. Each date is a big-endian 16-bit year, then
	 * month and day: 0x07E8, 5, 31 gives 2024 * 10000 + 500 + 31 = 20240531. The info is posted
	 * whenever the market exists, without checking RecoveryFullTickTradeDate's result.
	 */
	private boolean processFullTickTradeDate(byte[] packet, int iLength) {
		RecoveryFullTickTradeDateInfo info = new RecoveryFullTickTradeDateInfo(39);

		info.m_byServiceID = packet[1];
		info.m_strSymbolID = readBig5String(packet, iLength, 5);
		int symbolLength = stringLength(packet, 5);

		if (null == info.m_strSymbolID || info.m_strSymbolID.length() == 0) {
			return false;
		}

		int iOffsite = symbolLength + 6;
		int iTradeDateCount = packet[iOffsite++] & 0xFF;

		info.m_TradeDate = new int[iTradeDateCount];

		for (int i = 0; i < iTradeDateCount; i++) {
			info.m_TradeDate[i] = ((packet[iOffsite] & 0xFF) * 256) + (packet[iOffsite + 1] & 0xFF);
			info.m_TradeDate[i] = info.m_TradeDate[i] * 10000;
			info.m_TradeDate[i] = info.m_TradeDate[i] + ((packet[iOffsite + 2] & 0xFF) * 100);
			info.m_TradeDate[i] = info.m_TradeDate[i] + (packet[iOffsite + 3] & 0xFF);
			iOffsite += 4;
		}
		Market market = MarketManager.getInstance().GetMarket(info.m_byServiceID);
		if (market != null) {
			market.RecoveryFullTickTradeDate(info);
			manager.AddInfo(info);
		}
		return true;
	}

	/**
	 * Group F2 packets are handled only when byte 2 is 0x8E.
	 */
	private boolean dispatchLastTickResponse(byte[] packet, int iLength) {
		if (packet[2] != (byte) 0x8E) {
			return false;
		}
		return processLastTickResponse(packet, iLength);
	}

	/**
	 * Decodes the latest ticks of one symbol. Byte symbolLength + 11 selects the encoding: 0 means
	 * plain X1 items (or the flat layout when the flag is 0xFFFF) and 1 means fast-tick compressed
	 * data unpacked through FastTickManager. Either way the result goes to Market.RecoveryTick.
	 */
	private boolean processLastTickResponse(byte[] packet, int iLength) {

		aLog.i("RDLog", "AA Process_LastTick_Response_F2_8E");
		byte bykey = packet[1];
		String strSymbolID = readBig5String(packet, iLength, 5);
		int symbolLength = stringLength(packet, 5);

		aLog.i("RDLOg", "AA strSymbolID=" + strSymbolID);

		// The first two date bytes form the year: 7, 232, 5, 31 gives 7 * 2560000 + 232 * 10000 +
		// 531 = 20240531.
		int iTradeDate = (packet[symbolLength + 6] & 0xFF) * 2560000 + (packet[symbolLength + 7] & 0xFF) * 10000
				+ (packet[symbolLength + 8] & 0xFF) * 100 + (packet[symbolLength + 9] & 0xFF);

		int iTransType = packet[symbolLength + 11] & 0xFF;

		aLog.i("RDLog", "AA iDecryptType=" + iTransType);

		// If neither branch fills this info, the market lookup below uses whatever service id the
		// RecoveryTickInfo constructor leaves.
		RecoveryTickInfo info = new RecoveryTickInfo(9);

		if (iTransType == 0) {
			int iRecordSize = (packet[symbolLength + 12] & 0xFF) | ((packet[symbolLength + 13] & 0xFF) << 8);
			int lastTickrecord = (packet[symbolLength + 14] & 0xFF) | ((packet[symbolLength + 15] & 0xFF) << 8);
			int flatFlag = (packet[symbolLength + 16] & 0xFF) | ((packet[symbolLength + 17] & 0xFF) << 8);
			int iPos = symbolLength + 18;

			aLog.i("RDLog", "AA iRecordSize=" + iRecordSize);
			aLog.i("RDLog", "AA iTickCount=" + lastTickrecord);

			if (lastTickrecord > 0) {
				// Each tick item reserves 16 bytes in the record size, so tick_count is the number
				// of items per record; the loop reads at most 35 records' worth, and every
				// tick_count items it skips 2 bytes and counts one record.
				int tick_count = iRecordSize / 16;
				ArrayList<ItemUnit> lsItemArray = new ArrayList<ItemUnit>();
				int iRecordCount;
				// 0xFFFF 表示資料為平面格式
				if (0xFFFF != flatFlag) {
					X1UsableFlag X1UsableFlaq = new X1UsableFlag();
					int expected_length = tick_count * 35;
					int PackageCount = 0;
					iRecordCount = 0;

					while (PackageCount < expected_length) {
						ItemUnit item = new ItemUnit();
						item.m_iAttr = 0;

						int temp_size = X1Format.GetX1Format(item, packet, iPos, iLength - iPos, X1UsableFlaq);

						if (temp_size <= 0) {
							System.out.println("tick response break");
							break;
						}
						iPos += temp_size;
						if (X1UsableFlaq.m_bUsable == true) {
							lsItemArray.add(item);
						}

						PackageCount++;
						if (PackageCount % tick_count == 0) {
							iPos += 2;
							iRecordCount++;
						}
					}
				} else {
					// TickFlatRestore fills the list from the flat layout and returns the record
					// count itself.
					iRecordCount = X1Format.TickFlatRestore(lsItemArray, packet, iPos, iLength, tick_count);
				}

				aLog.i("RDLog", "AA strSymbolID=" + strSymbolID);
				info.m_byServiceID = bykey;
				info.m_strSymbolID = strSymbolID;
				info.m_iTradeDate = iTradeDate;
				info.m_iRecordSize = iRecordSize;
				info.m_iRecordCount = iRecordCount;
				info.m_alItemArray = lsItemArray;
				info.m_iItemCount = tick_count;
			}
		} else if (iTransType == 1) {
			// The first iUseItemCount 16-bit entries are skipped, and the second set of
			// little-endian entries becomes the item map; a big-endian tick count and 16 further
			// bytes follow before the compressed data.
			int iUseItemCount = packet[symbolLength + 12] & 0xFF;
			int iSeqPos = symbolLength + 13 + iUseItemCount * 2;
			short[] iTransMap = new short[iUseItemCount];
			Arrays.fill(iTransMap, (short) 0);

			for (int i = 0; i < iUseItemCount; i++) {
				iTransMap[i] = (short) (((packet[iSeqPos + 1] & 0xFF) << 8) | (packet[iSeqPos] & 0xFF));
				iSeqPos += 2;
			}

			int iTransTickCount = (packet[iSeqPos] & 0xFF) * 256 + (packet[iSeqPos + 1] & 0xFF);
			readBig5Block(packet, iLength, iSeqPos + 2, 16);
			iSeqPos += 18;

			// One page holds 16 bytes per used item: with 5 items and 100 ticks each page is 80
			// bytes and the output buffer 8000 bytes.
			int iMaxItemCount = iUseItemCount * 16;
			FastTickManager.FastTickRef tickBuf = new FastTickManager.FastTickRef();

			int iRespLength = iLength - iSeqPos;
			tickBuf.m_byFastTickRespData = new byte[iRespLength];
			Arrays.fill(tickBuf.m_byFastTickRespData, (byte) 0x00);
			System.arraycopy(packet, iSeqPos, tickBuf.m_byFastTickRespData, 0, iRespLength);

			int iX1BufLength = iTransTickCount * iMaxItemCount;
			tickBuf.m_arX1Buf = new byte[iX1BufLength];
			Arrays.fill(tickBuf.m_arX1Buf, (byte) 0x00);

			tickBuf.m_iUsedLen = 0;
			int recordCount = FastTickManager.UnPackTickToX1(tickBuf, // TICK
					0, // I_TICK
					iX1BufLength, // 目標BYTE大小
					iMaxItemCount, // 單一PAGE大小
					iTransTickCount, // 最大PAGE筆數
					(byte) iUseItemCount, // ITEM數量
					iTransMap, // Map
					0, // key
					0, // OUTPUT KEY Position
					iRespLength); // OUTPUT KEY Length
			// Pages are decoded back to back; after iTickItemCount items the offset jumps past the
			// unused rest of the page to the next page start.
			if (recordCount > 0) {
				int iTickItemCount = iMaxItemCount / 16;
				ArrayList<ItemUnit> lsItemArray = new ArrayList<ItemUnit>();
				X1UsableFlag X1UsableFlaq = new X1UsableFlag();
				int iItem_Count = iTickItemCount * 35;
				int iItem_Index = 0;
				int iX1UsedLength = 0;
				int iPageLength = 0;
				int iRecordCount = 0;
				while (iItem_Index < iItem_Count) {
					ItemUnit item_temp = new ItemUnit();
					item_temp.m_iAttr = 0;
					int iItem_Size = X1Format.GetX1Format(item_temp, // X1 ITEM
							tickBuf.m_arX1Buf, // BYTE
							iX1UsedLength, // 位移
							iX1BufLength - iX1UsedLength, // BYTE長度
							X1UsableFlaq // 是否能用
					);
					if (iItem_Size <= 0) {
						System.out.println("tick response break");
						break;
					}
					iX1UsedLength += iItem_Size;
					if (true == X1UsableFlaq.m_bUsable) {
						lsItemArray.add(item_temp);
						iPageLength += iItem_Size;
					}
					iItem_Index++;
					if ((iItem_Index % iTickItemCount) == 0) {
						// 跳到下一個 PAGE 的起點
						iX1UsedLength = iX1UsedLength + (iMaxItemCount - iPageLength);
						iPageLength = 0;
						iRecordCount++;
					}
				}
				// The record count is the smaller of the pages decoded here and the count
				// UnPackTickToX1 returned.
				iRecordCount = recordCount >= iRecordCount ? iRecordCount : recordCount;

				aLog.i("RDLog", "AA strSymbolID=" + strSymbolID);
				info.m_byServiceID = bykey;
				info.m_strSymbolID = strSymbolID;
				info.m_iTradeDate = iTradeDate;
				info.m_iRecordSize = iMaxItemCount;
				info.m_iRecordCount = iRecordCount;
				info.m_alItemArray = lsItemArray;
				info.m_iItemCount = iUseItemCount;
			}
		}

		Market market = MarketManager.getInstance().GetMarket(info.m_byServiceID);
		if (market != null) {
			TimeoutObj.getInstance().EraseInfo(info);
			if (market.RecoveryTick(info) == true) {
				manager.AddInfo(info);
			}
		}

		return true;
	}

	/**
	 * Handles group E2 with byte 2 equal to 0x85. After the symbol comes a count byte and 5-byte
	 * entries: status byte, big-endian year, month, day. Each entry becomes its own
	 * MarketStatusInfo with m_iBKUse 2, and its timeout is erased even when no market is found.
	 */
	private boolean processMarketStatusListResponse(byte[] packet, int iLength) {
		byte key = packet[1];
		String strSymbolID = readBig5String(packet, iLength, 5);
		int symbolLength = stringLength(packet, 5);
		int iPos = symbolLength + 7;
		int count = packet[symbolLength + 6] & 0xFF;
		for (int i = 0; i < count; i++) {
			MarketStatusInfo info = new MarketStatusInfo(4);
			info.m_byServiceID = key;
			info.m_strSymbolID = strSymbolID;
			info.m_StatusObj.m_byMarketStatus = packet[iPos];
			info.m_StatusObj.m_iTradeDate = ((packet[iPos + 1] & 0xFF) * 256 + (packet[iPos + 2] & 0xFF)) * 10000
					+ (packet[iPos + 3] & 0xFF) * 100 + (packet[iPos + 4] & 0xFF);
			iPos += 5;
			info.m_iBKUse = 2;
			Market market = MarketManager.getInstance().GetMarket(key);
			TimeoutObj.getInstance().EraseInfo(info);
			if (market != null && market.SetMarketStatus(info, m_symbolClearListener)) {
				manager.AddInfo(info);
			}
		}
		return true;
	}

	// 多商品最低資訊
	private boolean processMultiSymbolMemoryResponse(byte[] packet, int iLength) {
		// The symbol starts at byte 4 and the byte at symbolLength + 9 decides the path: 0xFF
		// carries per-symbol memory data, any other value is the group key of a pending
		// symbol-name request.
		byte key = packet[1];

		int symbolLength = stringLength(packet, 4);
		int iPos = symbolLength + 10;

		int reserved = packet[symbolLength + 9] & 0xFF;

		if (reserved == 0xFF) {
			return dispatchMultiMemoryPlaceholder(packet, iPos, iLength, key);
		}
		return Process_MultiSymbol_Memory_Response_SymbolName(packet, iPos, iLength, reserved);
	}

	/**
	 * Group E3 with byte 2 equal to 0x81 is consumed without effect and reported as not handled.
	 */
	private boolean ignoreResponse(byte[] packet, int iLength) {
		return false;
	}

	/**
	 * Data is present only when the high bit of byte 4 is set; otherwise the packet returns true
	 * without posting. Two 32-bit little-endian sums give the payload size, split into 12-byte
	 * records: a 32-bit date and a little-endian double, each stored as its own item. A payload of
	 * 36 bytes yields 3 records and 6 items.
	 */
	private boolean processBasicANResponse(byte[] packet, int iLength) {
		byte key = packet[1];
		byte flag = packet[3];
		byte reserved = packet[4];
		String commodity = readBig5String(packet, iLength, 5);
		int cmdLength = stringLength(packet, 5);

		int itemno = (packet[cmdLength + 6] & 0xFF) | (packet[cmdLength + 7] & 0xFF) << 8
				| (packet[cmdLength + 8] & 0xFF) << 16 | (packet[cmdLength + 9] & 0xFF) << 24;
		int historyType = packet[cmdLength + 10] & 0xFF;
		int iPos = cmdLength + 13;
		if ((reserved & 0x80) > 1) {
			int bytes = (packet[iPos] & 0xFF) | (packet[iPos + 1] & 0xFF) << 8 | (packet[iPos + 2] & 0xFF) << 16
					| (packet[iPos + 3] & 0xFF) << 24;
			int length = (packet[iPos + 4] & 0xFF) | (packet[iPos + 5] & 0xFF) << 8 | (packet[iPos + 6] & 0xFF) << 16
					| (packet[iPos + 7] & 0xFF) << 24;
			int count = bytes + length;
			iPos = iPos + 8;

			// 每筆 12 bytes：4 bytes 日期 + 8 bytes 報酬率
			int total = count / 12;
			ArrayList<ItemUnit> basicAn = new ArrayList<ItemUnit>();
			if (count >= 12) {
				for (int i = 0; i < total; i++) {
					ItemUnit c1 = new ItemUnit();
					ItemUnit r1 = new ItemUnit();
					c1.m_dValue = (packet[iPos] & 0xFF) | (packet[iPos + 1] & 0xFF) << 8 | (packet[iPos + 2] & 0xFF) << 16 | (packet[iPos + 3] & 0xFF) << 24;
					r1.m_dValue = Double.longBitsToDouble((packet[iPos + 4] & 0xFFL) | (long) (packet[iPos + 5] & 0xFF) << 8
							| (long) (packet[iPos + 6] & 0xFF) << 16 | (long) (packet[iPos + 7] & 0xFF) << 24
							| (long) (packet[iPos + 8] & 0xFF) << 32 | (long) (packet[iPos + 9] & 0xFF) << 40
							| (long) (packet[iPos + 10] & 0xFF) << 48 | (long) (packet[iPos + 11] & 0xFF) << 56);
					iPos += 12;
					c1.m_bIsValid = true;
					r1.m_bIsValid = true;
					r1.m_iAttr = 16;
					r1.m_byDecimal = 0x00; //報酬率不用轉為1/100
					basicAn.add(c1);
					basicAn.add(r1);
				}
			}

			RecoveryBasicANInfo info = new RecoveryBasicANInfo(37);
			info.m_byServiceID = key;
			info.m_strSymbolID = commodity;
			info.m_alItemArray = basicAn;
			info.m_itemNO = itemno;
			// Stores the position of the history type among the first three HISTORY_TRANS_TYPE
			// entries; with no match the constructor's value stays.
			for (int i = 0; i <= 2; i++) {
				if (historyType == aBkDefine.HISTORY_TRANS_TYPE[i]) {
					info.m_ihistoryType = i; //清除用index
					break;
				}
			}

			Market market = MarketManager.getInstance().GetMarket(info.m_byServiceID);
			if (null != market) {

				// The high bit of byte 3 chooses appending to existing data, which also erases the
				// timeout, over replacing it; if the market rejects the data, nothing is posted.
				if ((flag & 0x80) > 1) {
					TimeoutObj.getInstance().EraseInfo(info);
					if (false == market.AppendRecoveryBasicAN(info)) {
						return true;
					}

				} else {
					if (false == market.RecoveryBasicAN(info)) {
						return true;
					}
				}
				manager.AddInfo(info);
			}
			return true;
		}
		return true;
	}

	/**
	 * Byte 4 gives the symbol length directly instead of scanning for the terminator. After a
	 * little-endian pair count, each pair is two X1 items, price then amount; one ItemUnit is
	 * reused, so each value is copied out right after it is decoded.
	 */
	private boolean processTickPriceVol(byte[] packet, int iLength) {
		byte key = packet[1];
		int commodityLength = packet[4] & 0xFF;
		String commodityID = readBig5String(packet, iLength, 5);
		int count = (packet[commodityLength + 6] & 0xFF) | ((packet[commodityLength + 7] & 0xFF) << 8);

		int idx = commodityLength + 8;
		TickPriceVolInfo info = new TickPriceVolInfo(53);
		info.m_strSymbolID = commodityID;
		info.m_byServiceID = key;

		for (int i = 0; i < count; i++) {
			ItemUnit ival = new ItemUnit();
			idx += X1Format.GetX1Format(ival, packet, idx, iLength - idx);
			double price = ival.m_dValue;
			idx += X1Format.GetX1Format(ival, packet, idx, iLength - idx);
			double amount = ival.m_dValue;
			info.setRecoveryTickPriceData(price, amount);
		}

		Market market = MarketManager.getInstance().GetMarket(info.m_byServiceID);
		if (market != null) {
			TimeoutObj.getInstance().EraseInfo(info);
			if (true == market.RecoveryTickPriceVolume(info)) {
				manager.AddInfo(info);
			}
		}
		return true;
	}

	/**
	 * Collects a history reply across batches. A batch is stored only when the low 7 bits of byte
	 * 4 are 1; the low bits of byte 5 equal to 1 start a new buffer, and any other value grows it.
	 * When both high bits are set, the buffer is decoded page by page and passed to
	 * Market.RecoveryHistory.
	 */
	private boolean processHistoryResponse(byte[] packet, int iLength) {
		byte key = packet[1];
		pendingFlags = packet[4] & 0xFF;
		byte reserved = packet[5];
		String commodity = readBig5String(packet, iLength, 6);
		int cmdLength = stringLength(packet, 6);

		int itemno = ((packet[cmdLength + 8] & 0xFF) << 8) | (packet[cmdLength + 9] & 0xFF);
		int type = packet[cmdLength + 10] & 0xFF;
		int iPos = cmdLength + 11;
		int offset = iPos;
		if ((pendingFlags & 0x7F) == 0x01 && (reserved & 0x7F) == 1) {
			// 第一個批次：配置整段緩衝區
			if (null != historyBuffer) {
				historyBuffer = null;
			}

			// The size is the sum of two little-endian 32-bit fields; a total of zero or less
			// clears the state and rejects the packet.
			int count = (packet[iPos] & 0xFF) | ((packet[iPos + 1] & 0xFF) << 8) | ((packet[iPos + 2] & 0xFF) << 16) | ((packet[iPos + 3] & 0xFF) << 24);
			int length = (packet[iPos + 4] & 0xFF) | ((packet[iPos + 5] & 0xFF) << 8) | ((packet[iPos + 6] & 0xFF) << 16) | ((packet[iPos + 7] & 0xFF) << 24);

			historyExpected = count + length;
			if (historyExpected <= 0) {
				pendingFlags = -1;
				historyWritten = 0;
				historyExpected = 0;
				return false;
			}

			historyBuffer = new byte[historyExpected];
			historyWritten = 0;

			offset = iPos + 8;
		} else if ((pendingFlags & 0x7F) == 1 && (reserved & 0x7F) != 1) {
			// 後續批次：擴充緩衝區，舊資料移到尾端
			if (historyBuffer == null) {
				return false;
			}

			// A later batch grows the buffer and moves the old bytes to the tail, then writing
			// restarts at 0, so newer data sits in front. For example 100 old bytes plus 60 new
			// give a 160-byte buffer with the old data at 60..159.
			int previous = historyExpected;
			byte[] old = null;

			if (previous > 0) {
				old = Arrays.copyOf(historyBuffer, previous);
			}

			int bytes = (packet[iPos] & 0xFF) | (packet[iPos + 1] & 0xFF) << 8 | (packet[iPos + 2] & 0xFF) << 16 | (packet[iPos + 3] & 0xFF) << 24;
			int length = (packet[iPos + 4] & 0xFF) | (packet[iPos + 5] & 0xFF) << 8 | (packet[iPos + 6] & 0xFF) << 16 | (packet[iPos + 7] & 0xFF) << 24;
			int added = bytes + length;
			int count = added + previous;
			historyExpected = count;
			if (count > 0) {
				historyBuffer = new byte[count];
				if (null != old) {
					System.arraycopy(old, 0, historyBuffer, added, previous);
				}
				historyWritten = 0;
			}

			offset = iPos + 8;
		}

		if (historyWritten > 0) {
			System.out.println("recover history " + commodity + " sequence of batches!!");
		}

		// The bytes in this packet plus those already written must fit the expected size; on
		// overflow all history state is dropped and false is returned.
		if ((iLength - offset + historyWritten) > historyExpected) {
			System.out.println("History recovery UnSize!!");
			pendingFlags = -1;
			historyWritten = 0;
			historyExpected = 0;
			historyBuffer = null;
			return false;
		}

		for (int i = offset; i < iLength; i++) {
			historyBuffer[historyWritten++] = packet[i];
		}

		// itemno is the page size in bytes and itemno / 16 the items per page. With 960 bytes and
		// itemno 96 there are at most 60 items, 6 per page, and after every 6 items the offset
		// moves to the next 96-byte boundary.
		if ((pendingFlags & 0x80) > 1 && (reserved & 0x80) > 1) {
			int iTransTickCount = historyExpected / 16;
			int iRecordCount = itemno / 16;
			ArrayList<ItemUnit> lsItemArray = new ArrayList<ItemUnit>();
			X1UsableFlag X1UsableFlaq = new X1UsableFlag();
			int iItem_Index = 0;

			if (historyExpected >= 16) {
				int iX1UsedLength = 0;
				int iPageLength = 0;
				for (int i = 0; i < iTransTickCount; i++) {
					ItemUnit item_temp = new ItemUnit();
					int iItem_Size = X1Format.GetX1Format(item_temp, // X1 ITEM
							historyBuffer, // BYTE
							iX1UsedLength, // 位移
							historyExpected - 1, // BYTE長度
							X1UsableFlaq // 是否能用
					);
					if (iItem_Size <= 0) {
						System.out.println("History Break");
						pendingFlags = -1;
						historyWritten = 0;
						historyExpected = 0;
						historyBuffer = null;
						return false;
					}
					iX1UsedLength += iItem_Size;
					iPageLength += iItem_Size;
					if (true == X1UsableFlaq.m_bUsable) {
						iItem_Index += 1;
						lsItemArray.add(item_temp);
					}
					if ((i % iRecordCount) == (iRecordCount - 1)) {
						iX1UsedLength = iX1UsedLength + (itemno - iPageLength);
						iPageLength = 0;
					}
				}
			}
			// With every item usable, iRecordSize equals the items per page, so 60 items give 60 /
			// 6 = 10 records.
			int iRecordSize = iRecordCount * iItem_Index / iTransTickCount;
			RecoveryHistoryInfo info = new RecoveryHistoryInfo(15);
			info.m_byServiceID = key;
			info.m_strSymbolID = commodity;
			info.m_iRecordSize = iRecordSize;
			info.m_iRecordCount = iItem_Index / iRecordSize;
			info.m_alItemArray = lsItemArray;
			info.m_ihistoryType = type;

			Market market = MarketManager.getInstance().GetMarket(info.m_byServiceID);
			if (null != market) {
				TimeoutObj.getInstance().EraseInfo(info);
				if (market.RecoveryHistory(info) == true) {
					manager.AddInfo(info);
				}
			}

			// History state is cleared after the last batch whether or not the market accepted the
			// data.
			pendingFlags = -1;
			historyWritten = 0;
			historyExpected = 0;
			historyBuffer = null;
		}

		return true;
	}

	/**
	 * Handles group E3 with byte 2 equal to 0x85. After the symbol comes a little-endian pair
	 * count; items alternate date and value inside 32-byte groups and are stored in a map keyed by
	 * the integer date. Because a repeated date overwrites its entry, the loop runs until the map
	 * holds count dates or an item fails to decode.
	 */
	@SuppressLint({ "UseValueOf", "UseSparseArrays" })
	private boolean processDividendResponse(byte[] packet, int iLength) {
		byte key = packet[1];
		String commodity = readBig5String(packet, iLength, 5);
		int cmdLength = stringLength(packet, 5);

		int count = (packet[cmdLength + 6] & 0xFF) + (packet[cmdLength + 7] & 0xFF) * 256;

		int idx = cmdLength + 8;
		int tidx = 0;
		int usableCount = 0;
		HashMap<Integer, ItemUnit> ds = new HashMap<Integer, ItemUnit>();
		X1UsableFlag X1UsableFlaq = new X1UsableFlag();
		ItemUnit date = null;
		ItemUnit ival = null;
		// 每組 32 bytes：日期與數值交替出現
		do {
			int itemSize;
			if (usableCount % 2 == 0) {
				date = new ItemUnit();
				date.m_iAttr = 0;
				itemSize = X1Format.GetX1Format(date, packet, idx, iLength - idx, X1UsableFlaq);
			} else {
				ival = new ItemUnit();
				ival.m_iAttr = 0;
				itemSize = X1Format.GetX1Format(ival, packet, idx, iLength - idx, X1UsableFlaq);
			}

			if (itemSize <= 0) {
				break;
			}
			idx += itemSize;
			// tidx counts every byte read in the current group, usable or not, so after a pair the
			// skip lands on the next 32-byte group; two 9-byte items skip 14 bytes.
			tidx += itemSize;

			if (X1UsableFlaq.m_bUsable == true) {
				usableCount++;
				if (usableCount % 2 == 0) {
					new Integer(1);
					ds.put(new Integer((int) (date.m_dValue)), ival);
					idx += 32 - tidx;
					tidx = 0;
				}
			}
		} while (ds.size() < count);

		RecoveryDividendInfo info = new RecoveryDividendInfo(41);
		info.m_byServiceID = key;
		info.m_strSymbolID = commodity;
		info.m_mapDataMap = ds;

		Market market = MarketManager.getInstance().GetMarket(info.m_byServiceID);
		if (market != null) {
			TimeoutObj.getInstance().EraseInfo(info);
			if (market.RecoveryDividend(info) == true) {
				manager.AddInfo(info);
			}
		}

		return true;
	}

	/**
	 * Handles group E2 with byte 2 equal to 0x96, a little-endian count of per-symbol records.
	 * Each record has a status-bit byte, a sim-match byte, a market status, a 3-byte date, three
	 * bytes not read here, a section count and 4-byte sections. Market status and section times
	 * are stored per symbol.
	 */
	private boolean processMarketStatusWithSections(byte[] packet, int iLength) {
		byte key = packet[1];
		int count = (packet[5] & 0xFF) | ((packet[6] & 0xFF) << 8);
		int iPos = 7;

		for (int i = 0; i < count; i++) {
			MarketStatusInfo info = new MarketStatusInfo(51);
			String strSymbolID = readBig5String(packet, iLength, iPos);
			iPos += stringLength(packet, iPos) + 1;

			info.m_byServiceID = key;
			info.m_strSymbolID = strSymbolID;

			//市場狀態位元
			String ftdaStatus = binaryPadded(8, packet[iPos]);
			if (ftdaStatus.length() < 8) {
				iPos = iPos + 1;
				continue;
			}

			info.m_StatusObj.m_bySimMatchStatus = packet[iPos + 1];
			String fnexStatus = binaryPadded(8, info.m_StatusObj.m_bySimMatchStatus);
			if (fnexStatus.length() < 8) {
				iPos = iPos + 2;
				continue;
			}

			// The last character of the bit string is bit 0: bit 0 sets status 1 and the match
			// flag, bit 1 overrides with status 2, and otherwise bit 2 gives status 4. For example
			// 0x05 gives status 4 with the match flag set.
			if (fnexStatus.charAt(fnexStatus.length() - 1) == '1') {
				info.m_StatusObj.m_bySimMatchStatus = 0x01;
				info.m_StatusObj.m_bSimMatch = true;
			} else {
				info.m_StatusObj.m_bSimMatch = false;
			}

			if (fnexStatus.charAt(fnexStatus.length() - 2) == '1') {
				info.m_StatusObj.m_bSimMatch = true;
				info.m_StatusObj.m_bySimMatchStatus = 0x02;
			} else if (fnexStatus.charAt(fnexStatus.length() - 3) == '1') {
				info.m_StatusObj.m_bySimMatchStatus = 0x04;
			}

			info.m_StatusObj.m_byMarketStatus = packet[iPos + 2];
			info.m_StatusObj.m_iTradeDate = ((packet[iPos + 3] & 0xFF) + 1900) * 10000 + (packet[iPos + 4] & 0xFF) * 100
					+ (packet[iPos + 5] & 0xFF);

			info.m_iBKUse = 4;

			Market m = MarketManager.getInstance().GetMarket(key);
			TimeoutObj.getInstance().EraseInfo(info);
			if (null != m && m.SetMarketStatus(info, m_symbolClearListener)) {
				manager.AddInfo(info);
			}

			int sectionCount = packet[iPos + 9] & 0xFF;
			iPos += 10;
			int[] startTimeArray = new int[sectionCount];
			int[] endTimeArray = new int[sectionCount];

			for (int j = 0; j < sectionCount; j++) {
				// Section times are stored as minutes since midnight: hour 8, minute 45 gives 525.
				startTimeArray[j] = (packet[iPos] & 0xFF) * 60 + (packet[iPos + 1] & 0xFF);
				endTimeArray[j] = (packet[iPos + 2] & 0xFF) * 60 + (packet[iPos + 3] & 0xFF);
				iPos = iPos + 4;
			}

			ServiceSectionTime sectionTime = new ServiceSectionTime(sectionCount, startTimeArray, endTimeArray);
			// For services 1 and 109, times already stored for the symbol are kept; every other
			// service overwrites them.
			if (key != 1 && key != 109 || !SectionTimeManager.getInstance().bExistSectionTime(key, strSymbolID)) {
				SectionTimeManager.getInstance().SetSectionTime(key, strSymbolID, sectionTime);
			}
		}

		return false;
	}

	/**
	 * Handles group F1 with byte 2 equal to 0x8F, a ranked symbol list. At most 200 symbols are
	 * read, and the rest of the packet is ignored. A non-empty list is parked in pendingInfos
	 * under a fresh group key and a name request is queued; the list is posted only when the reply
	 * reaches Process_MultiSymbol_Memory_Response_SymbolName, while an empty list is posted at
	 * once.
	 */
	private boolean processHotRankResponse(byte[] packet, int iLength) {
		byte key = packet[1];
		RecoverySymbolCateInfo info = new RecoverySymbolCateInfo(19);
		info.setType(1);
		info.setCategoryId(readBig5String(packet, iLength, 5));

		int iLenPos = stringLength(packet, 5);
		int symbolCount = (packet[iLenPos + 6] & 0xFF) | ((packet[iLenPos + 7] & 0xFF) << 8);
		int iPos = iLenPos + 8;
		if (symbolCount > 0) {
			ArrayList<SymbolObj> symbols = new ArrayList<SymbolObj>();

			if (symbolCount >= 200) {
				symbolCount = 200;
			}

			for (int j = 0; j < symbolCount; j++) {
				SymbolObj symbol = new SymbolObj();
				symbol.setServiceId(ServiceIdDefine.TransServiceIdToCustom(key));
				symbol.setSymbolId(readBig5String(packet, iLength, iPos));
				iPos += stringLength(packet, iPos) + 1;
				symbols.add(symbol);
			}
			info.setSymbolArrayList(symbols);

			// 另外發出查詢商品名稱的 Request
			RequestHotRankSymbolNameRequest request = new RequestHotRankSymbolNameRequest(20);

			if (++requestGroupKey == 100) {
				requestGroupKey = 0;
			}

			request.m_byServiceID = key;
			request.m_iGroupKey = requestGroupKey;
			request.m_symbolArray = symbols;
			request.m_strSymbolID = "";
			request.m_strKeyword = info.getCategoryId();
			pendingInfos.put(requestGroupKey, info);
			RequestQueue.getInstance().AddInfo(request);
			TimeoutObj.getInstance().EraseInfo(info);
		} else {
			TimeoutObj.getInstance().EraseInfo(info);
			manager.AddInfo(info);
		}

		return true;
	}

	/**
	 * Handles group C5 with byte 2 equal to 0x8D. Bits of byte 3 choose how the status is applied:
	 * string index 5 (bit 2) applies it to every symbol in a list separated by character 1, and
	 * index 4 (bit 3) applies it to the single symbol field. The status is never posted to the
	 * manager here; with neither bit set the method returns false after storing section times.
	 */
	private boolean processMarketSessionStatus(byte[] packet, int iLength) {

		if (iLength < 7) {
			return false;
		}

		MarketStatusInfo marketStatus = new MarketStatusInfo(4);
		marketStatus.m_iBKUse = 3;
		marketStatus.m_byServiceID = packet[1];

		//市場狀態位元
		String ftdaStatus = binaryPadded(8, packet[3]);
		// A single byte always renders as exactly eight characters here, and index i of the string
		// is bit 7 - i.
		if (ftdaStatus.length() < 8) {
			return false;
		}

		marketStatus.m_StatusObj.m_bySimMatchStatus = packet[4];
		String fnexStatus = binaryPadded(8, marketStatus.m_StatusObj.m_bySimMatchStatus);
		if (fnexStatus.length() < 8) {
			return false;
		}

		if (fnexStatus.charAt(fnexStatus.length() - 1) == '1') {
			marketStatus.m_StatusObj.m_bySimMatchStatus = 0x01;
			marketStatus.m_StatusObj.m_bSimMatch = true;
		} else {
			marketStatus.m_StatusObj.m_bSimMatch = false;
		}

		if (fnexStatus.charAt(fnexStatus.length() - 2) == '1') {
			marketStatus.m_StatusObj.m_bSimMatch = true;
			marketStatus.m_StatusObj.m_bySimMatchStatus = 0x02;
		} else if (fnexStatus.charAt(fnexStatus.length() - 3) == '1') {
			marketStatus.m_StatusObj.m_bySimMatchStatus = 0x04;
		} else if (fnexStatus.charAt(fnexStatus.length() - 4) == '1') {
			marketStatus.m_StatusObj.m_bySimMatchStatus = 0x08;
		}

		marketStatus.m_StatusObj.m_byMarketStatus = packet[5];
		marketStatus.m_StatusObj.m_iTradeDate = ((packet[6] & 0xFF) + 1900) * 10000 + (packet[7] & 0xFF) * 100
				+ (packet[8] & 0xFF);

		String strSymbolID;
		int iPos = 9;
		// Only services 1, 6, 9, 30, 109, 99, 100, 106 and 107 carry a symbol field; for the
		// others the position moves to 10 as if an empty string and its terminator were there.
		byte serviceId = marketStatus.m_byServiceID;

		// 僅部分服務帶有商品代碼
		if (serviceId != 1 && serviceId != 6 && serviceId != 9 && serviceId != 30 && serviceId != 109
				&& serviceId != 99 && serviceId != 100 && serviceId != 106 && serviceId != 107) {
			strSymbolID = "";
		} else {
			strSymbolID = readBig5String(packet, iLength, 9);
			iPos = stringLength(packet, 9) + 10;
		}

		if (true == strSymbolID.equals("")) {
			iPos = iPos + 1;
		}

		// Three bytes after the symbol field are skipped before the section count.
		int sectionCount = packet[iPos + 3] & 0xFF;
		iPos = iPos + 4;
		int[] startTimeArray = new int[sectionCount];
		int[] endTimeArray = new int[sectionCount];

		// 各時段具體資訊：開始時間、結束時間
		for (int j = 0; j < sectionCount; j++) {
			startTimeArray[j] = (packet[iPos] & 0xFF) * 60 + (packet[iPos + 1] & 0xFF);
			endTimeArray[j] = (packet[iPos + 2] & 0xFF) * 60 + (packet[iPos + 3] & 0xFF);
			iPos = iPos + 4;
		}

		ServiceSectionTime sectionTime = new ServiceSectionTime(sectionCount, startTimeArray, endTimeArray);
		if (marketStatus.m_byServiceID != 1 && marketStatus.m_byServiceID != 109
				|| !SectionTimeManager.getInstance().bExistSectionTime(marketStatus.m_byServiceID, strSymbolID)) {
			SectionTimeManager.getInstance().SetSectionTime(marketStatus.m_byServiceID, strSymbolID, sectionTime);
		}

		if (ftdaStatus.charAt(5) == '1') {
			Market market = MarketManager.getInstance().GetMarket(marketStatus.m_byServiceID);
			if (market != null && !strSymbolID.equals("")) {
				// The limit -1 keeps trailing empty entries, and the same info object is reused
				// with its symbol id changed for each entry.
				String[] symbollist = strSymbolID.split(String.valueOf((char) 1), -1);
				if (symbollist.length > 0) {
					for (int k = 0; k < symbollist.length; k++) {
						marketStatus.m_strSymbolID = symbollist[k];
						market.SetMarketStatus(marketStatus, m_symbolClearListener);
					}
				}
			}
			return true;
		}

		if (ftdaStatus.charAt(4) == '1') {
			marketStatus.m_strSymbolID = strSymbolID;
			Market market = MarketManager.getInstance().GetMarket(marketStatus.m_byServiceID);
			if (market != null) {
				market.SetMarketStatus(marketStatus, m_symbolClearListener);
			}
			return true;
		}

		return false;
	}

	/**
	 * Handles group F1 with byte 2 equal to 0x95. The type byte, symbol count and first symbol sit
	 * at offsets relative to the value of byte 4, and each symbol id is followed by its terminator
	 * and one more byte. Like the hot-rank handler, the list waits in pendingInfos for a name
	 * reply unless it is empty.
	 */
	private boolean processRankCategoryResponse(byte[] packet, int iLength) {

		byte key = packet[1];
		int iReserved = packet[4] & 0xFF;

		RecoverySymbolCateInfo info = new RecoverySymbolCateInfo(49);
		info.setType(1);
		info.setCategoryId(readBig5String(packet, iLength, 5));

		byte type = packet[iReserved + 6];
		String categoryId = info.getCategoryId();

		// 排行類別後方加上排行種類
		if (true == categoryId.startsWith("RK_")) {
			// A ranking type is appended to "RK_" ids: "RK_A" on service 15 becomes "RK_A;5",
			// services 28 and 31 add ";6", and service 16 maps type bytes 1 to 4 to the same
			// number and 5 to ";7".
			if (15 == key) {
				info.setCategoryId(String.format("%s;%d", categoryId, Integer.valueOf(5)));
			} else if (28 == key || 31 == key) {
				info.setCategoryId(String.format("%s;%d", categoryId, Integer.valueOf(6)));
			} else if (16 == key && type == 0x01) {
				info.setCategoryId(String.format("%s;%d", categoryId, Integer.valueOf(1)));
			} else if (16 == key && type == 0x02) {
				info.setCategoryId(String.format("%s;%d", categoryId, Integer.valueOf(2)));
			} else if (16 == key && type == 0x03) {
				info.setCategoryId(String.format("%s;%d", categoryId, Integer.valueOf(3)));
			} else if (16 == key && type == 0x04) {
				info.setCategoryId(String.format("%s;%d", categoryId, Integer.valueOf(4)));
			} else if (16 == key && type == 0x05) {
				info.setCategoryId(String.format("%s;%d", categoryId, Integer.valueOf(7)));
			}
		}
		int symbolCount = packet[iReserved + 8] & 0xFF;
		int iPos = iReserved + 13;

		if (symbolCount > 0) {
			ArrayList<SymbolObj> symbols = new ArrayList<SymbolObj>();

			if (symbolCount >= 200) {
				symbolCount = 200;
			}

			for (int j = 0; j < symbolCount; j++) {
				SymbolObj symbol = new SymbolObj();
				symbol.setServiceId(ServiceIdDefine.TransServiceIdToCustom(key));
				symbol.setSymbolId(readBig5String(packet, iLength, iPos));
				iPos += stringLength(packet, iPos) + 2;
				symbols.add(symbol);
			}
			info.setSymbolArrayList(symbols);

			RequestHotRankSymbolNameRequest query = new RequestHotRankSymbolNameRequest(20);

			if (100 == ++requestGroupKey) {
				requestGroupKey = 0;
			}
			query.m_byServiceID = key;
			query.m_iGroupKey = requestGroupKey;
			query.m_symbolArray = symbols;
			query.m_strSymbolID = "";
			query.m_strKeyword = info.getCategoryId();

			pendingInfos.put(requestGroupKey, info);
			RequestQueue.getInstance().AddInfo(query);

			TimeoutObj.getInstance().EraseInfo(info);
		} else {
			TimeoutObj.getInstance().EraseInfo(info);
			manager.AddInfo(info);
		}
		return true;
	}

	/**
	 * Handles group F3 with byte 2 equal to 0x82, a category list that can span packets. Byte 3
	 * holds the sequence in its low 7 bits and the end mark in its high bit. The packet is parsed
	 * before the sequence is checked, so side effects such as SetBrokerInfo happen even for a
	 * packet that is later rejected.
	 */
	private boolean processSymbolCateListResponse(byte[] packet, int iLength) {
		byte bykey = packet[1];

		byte Flag = packet[3];

		RecoverySymbolCateInfo info = new RecoverySymbolCateInfo(17);

		info.setCategoryId(readBig5String(packet, iLength, 4));
		int categoryLength = stringLength(packet, 4);

		info.setType(packet[categoryLength + 5] & 0xFF);

		// Type 0 is plain id/name pairs; the category "7A_O0", compared without case, is also
		// passed to SetBrokerInfo.
		if (info.getType() == 0) {
			int iSymbolCount = (packet[categoryLength + 6] & 0xFF) | ((packet[categoryLength + 7] & 0xFF) << 8);
			int iPos = categoryLength + 8;

			for (int i = 0; i < iSymbolCount; i++) {
				SymbolObj symbol = new SymbolObj();
				symbol.setSymbolId(readBig5String(packet, iLength, iPos));
				iPos += stringLength(packet, iPos) + 1;
				symbol.setSymbolName(readBig5String(packet, iLength, iPos));
				iPos += stringLength(packet, iPos) + 1;
				symbol.setServiceId(ServiceIdDefine.TransServiceIdToCustom(bykey));
				info.addSymbolToList(symbol);
			}

			if (info.getCategoryId().compareToIgnoreCase("7A_O0") == 0) {
				manager.SetBrokerInfo(info.getSymbolArray());
			}
		} else {
			// Other types hold groups of symbols, each group with a service byte and a
			// little-endian count, and each symbol is followed by subCalcCount X1 items stored per
			// symbol id and sequence.
			int subCalcCount = packet[categoryLength + 6] & 0xFF;
			int subMethodCount = packet[categoryLength + 7] & 0xFF;
			int iPos = categoryLength + 8;
			ArrayList<SymbolObj> listRealCateSymbols = new ArrayList<SymbolObj>();

			String lastOBCode = "";
			String lastPCCode = "";

			for (int sub = 0; sub < subMethodCount; ++sub) {

				byte subCalcServiceID = packet[iPos];
				short symbolCount = (short) (((packet[iPos + 2] & 0xFF) << 8) | (packet[iPos + 1] & 0xFF));
				iPos = iPos + 3;

				for (int i = 0; i < symbolCount; ++i) {
					SymbolObj symbol = new SymbolObj();
					symbol.setServiceId(ServiceIdDefine.TransServiceIdToCustom(subCalcServiceID));

					int ol = stringLength(packet, iPos);
					symbol.setSymbolId(copyBytes(packet, ol, iPos));
					iPos = iPos + ol + 1;

					int nls = stringLength(packet, iPos);
					symbol.setSymbolName(copyBytes(packet, nls, iPos));
					iPos = iPos + nls + 1;

					/** 逐一計算出來商品的所有欄位 */
					for (int j = 0; j < subCalcCount; ++j) {
						// A failed item leaves the position unchanged, so the remaining fields of
						// that symbol are read from the same offset.
						ItemUnit item = new ItemUnit();

						int l = X1Format.GetX1Format(item, packet, iPos, iLength);
						if (l > 0) {
							info.setX1Data(symbol.getSymbolId(), item.m_iSeq, item);
							iPos = iPos + l;
						}
					}

					if (subCalcServiceID == 1) {
						//尋找末尾商品。
						if (true == isSuffixMatch(subCalcServiceID, symbol.getSymbolId(), "&")) {
							// For service 1 the codes ending in "&" and "@" are remembered, and
							// the other codes not ending in "00" are collected as actual contract
							// symbols.
							lastOBCode = symbol.getSymbolId();
						} else if (true == isSuffixMatch(subCalcServiceID, symbol.getSymbolId(), "@")) {
							lastPCCode = symbol.getSymbolId();
						} else if (true != isZeroSuffix(subCalcServiceID, symbol.getSymbolId())) {
							listRealCateSymbols.add(symbol);
						}
					}
					info.addSymbolToList(symbol);
				}
			}

			// Market 1 updates its contract months only when both end codes were found and at
			// least two actual symbols were collected.
			if (lastOBCode.length() > 0 && lastPCCode.length() > 0 && listRealCateSymbols.size() >= 2) {
				MarketManager.getInstance().GetMarket((byte) 1).UpdateRealContractMonthWithSymbolCate(lastOBCode,
						lastPCCode, listRealCateSymbols);
			}
		}

		// The first packet must carry sequence 1; each later packet must carry the next number,
		// and any mismatch drops the packet and restarts the expectation.
		if (-1 == categorySeqState) {
			if ((Flag & 0x7F) != 1) {
				//第一次封包不是期待的值
				categorySeqState = -1;
				return false;
			}
			categorySeqState = 0x01;
		}

		//各封包流水號
		if (categorySeqState != (Flag & 0x7F)) {
			//流水號與期待的不同
			categorySeqState = -1;
			return false;
		}

		// Parts are merged by category id, so parts of different categories must not interleave,
		// since they share one sequence counter.
		String keyID = info.getCategoryId();
		//結束符號
		if (128 == (Flag & 0x80)) {
			if (true == categoryInfos.containsKey(keyID)) {
				RecoverySymbolCateInfo pInfo = categoryInfos.get(keyID);
				pInfo.addAllSymbolToList(info.getSymbolArrayList());
				pInfo.putAllX1Items(info.getX1Items());
				categoryInfos.remove(keyID);
				info = pInfo;
			}

			info.transAllSymbolObj();

			TimeoutObj.getInstance().EraseInfo(info);
			this.manager.AddInfo(info);
			categorySeqState = -1;
		} else {
			//準備進入下一次子封包期望
			if (categorySeqState == 0x7F) {
				// Sequence numbers wrap from 0x7F to 0.
				categorySeqState = 0x00;
			} else {
				categorySeqState = categorySeqState + 1;
			}

			if (true == categoryInfos.containsKey(keyID)) {
				RecoverySymbolCateInfo pInfo = categoryInfos.get(keyID);
				pInfo.addAllSymbolToList(info.getSymbolArrayList());
				pInfo.putAllX1Items(info.getX1Items());
			} else {
				categoryInfos.put(keyID, info);
			}
		}

		return true;
	}

	/**
	 * Handles group CA with byte 2 equal to 0xDA, one news story. The date is a big-endian year at
	 * bytes 6-7, then a 1-based month and a day, and the big-endian sequence is at bytes 10-11.
	 * Each of the next 8 bytes is written as its decimal value, so bytes 0, 9, 3, 0, 0, 0, 0, 0
	 * give "09300000".
	 */
	private boolean processStoryResponse(byte[] packet, int iLength) {

		RecoveryStoryInfo info = new RecoveryStoryInfo(35);
		info.m_serviceID = packet[1];

		Time m_time = info.m_time;
		m_time.year = (packet[6] & 0xFF) << 8 | packet[7] & 0xFF;
		m_time.month = packet[8] - 1;
		m_time.monthDay = packet[9];
		info.m_seq = (packet[10] & 0xFF) << 8 | packet[11] & 0xFF;

		int iPos = 12;
		String timestr = "";
		for (int i = 0; i < 8; i++) {
			timestr = timestr + String.valueOf(packet[iPos]);
			iPos++;
		}
		info.m_strUpdateTime = timestr;

		info.m_Story = readBig5String(packet, iLength, iPos);
		stringLength(packet, iPos);

		TimeoutObj.getInstance().EraseInfo(info);
		this.manager.AddInfo(info);
		return true;
	}

	/**
	 * Handles group CA with byte 2 equal to 0xC5. After a big-endian count, each headline has 12
	 * fixed bytes (sequence, year, month, day, hour, minute, second, one unread byte, category),
	 * then its symbol and text. A zero year, month or day aborts the whole packet with false and
	 * nothing is posted.
	 */
	private boolean processHeadlineResponse(byte[] packet, int iLength) {
		RecoveryHeadlineInfo info = new RecoveryHeadlineInfo(33);
		byte bySevice = packet[1];

		int iCount = (packet[5] & 0xFF) << 8 | packet[6] & 0xFF;
		int iPos = 7;
		for (int i = 0; i < iCount; i++) {
			Headline news = new Headline();
			news.m_serviceID = bySevice;

			news.m_seq = (packet[iPos] & 0xFF) << 8 | packet[iPos + 1] & 0xFF;

			Time m_time = news.m_time;
			m_time.year = (packet[iPos + 2] & 0xFF) << 8 | packet[iPos + 3] & 0xFF;
			if (m_time.year == 0) {
				return false;
			}

			int month = packet[iPos + 4];
			if (month == 0) {
				return false;
			}

			byte monthDay = packet[iPos + 5];
			if (monthDay == 0) {
				return false;
			}

			m_time.month = month - 1;
			m_time.monthDay = monthDay;
			m_time.hour = packet[iPos + 6];
			m_time.minute = packet[iPos + 7];
			m_time.second = packet[iPos + 8];
			news.m_CategoryID = (packet[iPos + 10] & 0xFF) << 8 | packet[iPos + 11] & 0xFF;

			iPos += 12;
			news.m_SymbolID = readBig5String(packet, iLength, iPos);
			iPos = iPos + stringLength(packet, iPos) + 1;
			news.m_Headline = readBig5String(packet, iLength, iPos);
			iPos = iPos + stringLength(packet, iPos) + 1;

			info.AddHeadline(news);
		}

		this.manager.AddInfo(info);
		return true;
	}

	/**
	 * Handles group CA with byte 2 equal to 0xC7. After the search type, operation type and
	 * keywords comes a big-endian date count, capped at 50 so later dates are not read. Each date
	 * has 6 bytes with a count of 5-byte time entries, and each time entry becomes one
	 * HeadlineTable; a zero date aborts the packet with false.
	 */
	private boolean processHeadlineTableResponse(byte[] packet, int iLength) {
		RecoveryHeadlineTableInfo info = new RecoveryHeadlineTableInfo(31);

		byte key = packet[1];

		// 暫存查詢條件型態
		info.bySearchType = packet[5];
		// 暫存查詢回來資料操作類型
		info.byOpType = packet[6];

		// 暫存查詢條件關鍵字
		byte keywordcount = packet[7];
		info.keywordArray = new String[keywordcount];
		int iPos = 8;
		for (int i = 0; i < keywordcount; i++) {
			info.keywordArray[i] = readBig5String(packet, iLength, iPos);
			iPos += stringLength(packet, iPos) + 1;
		}

		// 暫存查詢條件日期資料量
		int iDateCount = (packet[iPos + 1] & 0xFF) | ((packet[iPos] & 0xFF) << 8);
		iPos = iPos + 2;

		if (iDateCount > 50) {
			iDateCount = 50;
		}

		for (int i = 0; i < iDateCount; i++) {
			int iYear = ((packet[iPos] & 0xFF) << 8) | (packet[iPos + 1] & 0xFF);
			int iMonth = packet[iPos + 2] & 0xFF;
			int iMDay = packet[iPos + 3] & 0xFF;
			int iTDCount = ((packet[iPos + 4] & 0xFF) << 8) | (packet[iPos + 5] & 0xFF);
			iPos = iPos + 6;

			if (iYear == 0 || iMonth == 0 || iMDay == 0) {
				return false;
			}

			for (int j = 0; j < iTDCount; j++) {
				Time time = new Time();
				time.year = iYear;
				time.month = iMonth - 1;
				time.monthDay = iMDay;
				time.hour = packet[iPos] & 0xFF;
				time.minute = packet[iPos + 1] & 0xFF;
				time.second = packet[iPos + 2] & 0xFF;
				int iHeadlineCount = ((packet[iPos + 3] & 0xFF) << 8) | (packet[iPos + 4] & 0xFF);
				iPos = iPos + 5;

				//建立個別 Item
				info.AddHeadlineTable(new HeadlineTable(key, time, iHeadlineCount));
			}
		}

		this.manager.AddInfo(info);
		return true;
	}

	/**
	 * Only replies with the high bit of byte 4 set are decoded; others return true without
	 * posting. The response code is a signed byte: values up to 1 (codes 0x80 and above included)
	 * and 21 give auth type 0, 2 to 7 give 1, and anything else gives 2.
	 */
	private boolean processLoginResponse(byte[] packet, int iLength) {
		System.out.println("Process_Login_Response " + iLength);
		if ((packet[4] & 0x80) == 0) {
			return true;
		}
		LoginInfo info = new LoginInfo(26);

		info.m_sSeqID = (short) ((packet[5] & 0xFF) | ((packet[6] & 0xFF) << 8));

		byte byResponseCode = packet[7];

		if (byResponseCode <= 1 || byResponseCode == 21) {
			info.m_iAuthType = 0;
		} else if (byResponseCode <= 7) {
			info.m_iAuthType = 1;
		} else {
			info.m_iAuthType = 2;
		}

		info.m_byResponseCode = byResponseCode;
		info.m_strResponse = readBig5String(packet, iLength, 8);
		stringLength(packet, 8);

		if (null != LoginManager.getInstance()) {
			LoginManager.getInstance().SetInfo(info);
		}

		this.manager.AddInfo(info);
		return true;
	}

	/**
	 * Bytes 7 and 8 carry the command type and code; the info goes to LoginManager and then to the
	 * manager.
	 */
	private boolean processAliveResponse(byte[] packet, int iLength) {
		AliveInfo info = new AliveInfo(28);

		info.m_byCommandType = packet[7];
		info.m_byCommandCode = packet[8];

		if (null != LoginManager.getInstance()) {
			LoginManager.getInstance().SetInfo(info);
		}
		this.manager.AddInfo(info);
		return true;
	}

	/**
	 * Group E1 packets are handled only when byte 2 is 0xA2.
	 */
	private boolean processTradeDateResponse(byte[] packet, int iLength) {
		if (packet[2] != (byte) 0xA2) {
			return false;
		}
		return processFullTickTradeDate(packet, iLength);
	}

	/**
	 * Handles group F3 with byte 2 equal to 0x81, keyword search results grouped by service. Each
	 * group has a service byte, a symbol-count byte and id/name pairs, with warrant symbols
	 * filtered out. A depth byte then chooses which trailing block the helper parsers skip.
	 */
	private boolean processSymbolKeywordResponse(byte[] packet, int iLength) {
		RecoverySymbolKeywordInfo info = new RecoverySymbolKeywordInfo(11);

		info.setKeyword(readBig5String(packet, iLength, 4));
		int keywordLength = stringLength(packet, 4);

		int count = packet[keywordLength + 5] & 0xFF; // count
		int iPos = keywordLength + 6;

		for (int scount = 0; scount < count; scount++) {
			byte servicID = packet[iPos];
			int symbolCount = packet[iPos + 1] & 0xFF;
			iPos += 2;

			for (int symbolcount = 0; symbolcount < symbolCount; symbolcount++) {
				SymbolObj symbol = new SymbolObj();
				symbol.setSymbolId(readBig5String(packet, iLength, iPos));
				iPos += stringLength(packet, iPos) + 1;

				symbol.setSymbolName(readBig5String(packet, iLength, iPos));
				iPos += stringLength(packet, iPos) + 1;
				symbol.setServiceId(ServiceIdDefine.TransServiceIdToCustom(servicID));

				if (!isWarrantSymbol(symbol)) {
					info.addSymbolToList(symbol);
				}
			}

			// Depth
			int depthCount = packet[iPos] & 0xFF;
			// The helpers return only a byte length, so this block moves the position and adds
			// nothing to the info.
			int blockPos = iPos + 1;
			if (depthCount == 0) {
				iPos = blockPos + parseTimeSectionBlock(packet, iLength, blockPos, servicID);
			} else {
				iPos = blockPos + parseSymbolBlock(packet, iLength, blockPos, servicID);
			}
		}

		TimeoutObj.getInstance().EraseInfo(info);
		this.manager.AddInfo(info);
		return true;
	}

	/**
	 * Handles group F3 with byte 2 equal to 0x85: a flat keyword result in which each symbol has
	 * its own service byte, id and name, with warrants left out.
	 */
	private boolean processSymbolKeywordAlt(byte[] packet, int iLength) {
		RecoverySymbolKeywordInfo info = new RecoverySymbolKeywordInfo(55);

		info.setKeyword(readBig5String(packet, iLength, 5));
		int keywordLength = stringLength(packet, 5);

		int symbolCount = packet[keywordLength + 6] & 0xFF; // count
		int iPos = keywordLength + 7;

		for (int scount = 0; scount < symbolCount; scount++) {
			SymbolObj symbol = new SymbolObj();
			byte servicID = packet[iPos++];
			symbol.setServiceId(ServiceIdDefine.TransServiceIdToCustom(servicID));

			symbol.setSymbolId(readBig5String(packet, iLength, iPos));
			iPos += stringLength(packet, iPos) + 1;

			symbol.setSymbolName(readBig5String(packet, iLength, iPos));
			iPos += stringLength(packet, iPos) + 1;

			if (!isWarrantSymbol(symbol)) {
				info.addSymbolToList(symbol);
			}
		}

		TimeoutObj.getInstance().EraseInfo(info);
		this.manager.AddInfo(info);
		return true;
	}

	/**
	 * Group F4 with byte 2 equal to 0x82 carries no payload that is read; it only posts a BaseInfo
	 * of type 45.
	 */
	private boolean processPlainAck(byte[] packet, int iLength) {
		BaseInfo info = new BaseInfo(45);
		manager.AddInfo(info);
		return true;
	}

	private boolean processJPriceResponse(byte[] packet, int iLength) {

		// count of price group
		int count = packet[4] & 0xFF;

		// Each group is an index byte, a price count and 24-byte entries holding three
		// little-endian doubles: minimum, maximum and flag. The info is posted even when no market
		// exists for the service.
		JPriceInfo info = new JPriceInfo(47);

		byte key = packet[1];
		info.m_byServiceID = key;
		info.m_strSymbolID = "";
		info.m_JPGroupSet.m_byServiceId = key;
		Market market = MarketManager.getInstance().GetMarket(info.m_byServiceID);
		int iPos = 5;
		for (int i = 0; i < count; i++) {
			byte index = packet[iPos];
			int pricecount = packet[iPos + 1] & 0xFF;
			iPos += 2;

			JPriceGroup jpgroup = new JPriceGroup(index, info.m_byServiceID);
			for (int j = 0; j < pricecount; j++) {
				double min = ByteBuffer.wrap(packet, iPos, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
				double max = ByteBuffer.wrap(packet, iPos + 8, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
				double flag = ByteBuffer.wrap(packet, iPos + 16, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
				iPos += 24;

				jpgroup.addJPrice(min, max, flag);
			}
			info.m_JPGroupSet.addJPriceGroup(jpgroup);
		}

		TimeoutObj.getInstance().EraseInfo(info);
		if (market != null) {
			market.RecoveryJPrice(info);
		}
		this.manager.AddInfo(info);
		return true;
	}

	/**
	 * Handles group F1 with byte 2 equal to 0x83, ticks for one symbol. A packet whose byte 4 is
	 * 0x7F allocates pendingData, and each packet's payload is appended to it. When the high bit
	 * of byte 4 is set, the items are decoded from the current packet and passed to
	 * Market.RecoveryTick, and the tick state is reset.
	 */
	private boolean processTickResponse(byte[] packet, int iLength) {
		byte key = packet[1];
		recordType = packet[4];

		String symbolID = readBig5String(packet, iLength, 6);
		int symbolLength = stringLength(packet, 6);

		// Same date layout as the last-tick reply: 7, 232, 5, 31 gives 20240531.
		int iTradeDate = (packet[symbolLength + 7] & 0xFF) * 2560000 + (packet[symbolLength + 8] & 0xFF) * 10000
				+ (packet[symbolLength + 9] & 0xFF) * 100 + (packet[symbolLength + 10] & 0xFF);

		int iUseItemCount = packet[symbolLength + 12] & 0xFF;
		int iPos = symbolLength + 13;
		// The item map entries, 2 bytes each, are skipped without being read.
		for (int i = 0; i < iUseItemCount; i++) {
			iPos += 2;
		}

		int iTotalSize = (packet[iPos] & 0xFF) | ((packet[iPos + 1] & 0xFF) << 8);
		iPos += 2;
		// A total size of zero ends handling early and leaves any pending tick state untouched.
		if (iTotalSize == 0) {
			return true;
		}

		int length = iLength - iPos;

		if (recordType == 0x7F) {
			if (null != pendingData) {
				pendingData = null;
			}

			pendingData = new byte[iUseItemCount * 16 * iTotalSize];
			pendingWritten = 0;
		}

		if (null != pendingData) {
			for (int offset = 0; offset < length; offset++) {
				pendingData[pendingWritten++] = packet[iPos + offset];
			}
		}

		if ((recordType & 0x80) != 0) {
			X1UsableFlag X1UsableFlaq = new X1UsableFlag();
			ArrayList<ItemUnit> items = new ArrayList<ItemUnit>();
			int totalmaxlength = iTotalSize * iUseItemCount;
			int validCount = 0;

			// Each record begins with 2 bytes that are skipped: with 4 items and 10 records, 40
			// items are read in 10 groups.
			for (int i = 0; i < totalmaxlength; i++) {
				if (i % iUseItemCount == 0) {
					iPos = iPos + 2;
				}

				ItemUnit item = new ItemUnit();
				item.m_iAttr = 0;
				int temOffset = X1Format.GetX1Format(item, packet, iPos, iLength, X1UsableFlaq);
				if (temOffset <= 0) //解壓縮失敗
				{
					System.out.println("process tick break");
					break;
				}

				iPos = iPos + temOffset;
				if (X1UsableFlaq.m_bUsable == true) {
					validCount++;
					items.add(item);
				}
			}

			// When every item is usable this equals iUseItemCount.
			int iRecordSize = validCount * iUseItemCount / totalmaxlength;
			RecoveryTickInfo info = new RecoveryTickInfo(9);
			info.m_byServiceID = key;
			info.m_strSymbolID = symbolID;
			info.m_iTradeDate = iTradeDate;
			info.m_iRecordSize = iRecordSize;
			info.m_iRecordCount = iTotalSize;
			info.m_alItemArray = items;

			Market market = MarketManager.getInstance().GetMarket(info.m_byServiceID);
			if (market != null) {
				TimeoutObj.getInstance().EraseInfo(info);
				if (market.RecoveryTick(info) == true) {
					manager.AddInfo(info);
				}
			}
			recordType = -1;
			pendingData = null;
			return true;
		}
		return true;
	}

	/**
	 * Group E0 operation 0x8E reads the non-default table and 0x00 the default one.
	 */
	private boolean processMemoryResponse(byte[] packet, int iLength) {
		switch (packet[2]) {
		case (byte) 0x8E:
			return processNewMemoryResponse(packet, iLength, false);
		case 0x00:
			return processNewMemoryResponse(packet, iLength, true);
		default:
			return false;
		}
	}

	/**
	 * Operation 0x89 (category packet) starts the status at byte 4 with m_iBKUse 1, and 0x88 at
	 * byte 3 with m_iBKUse 0. The date bytes are year minus 1900, month and day, and only the
	 * listed services carry a symbol id after them.
	 */
	private boolean processMarketStatus(byte[] packet, int iLength, boolean category_packet) {
		if (iLength < 7) {
			return false;
		}
		MarketStatusInfo info = new MarketStatusInfo(4);
		if (category_packet) {
			info.m_iBKUse = 1;
		} else {
			info.m_iBKUse = 0;
		}
		byte serviceId = packet[1];
		info.m_byServiceID = serviceId;

		int iPos;
		if (true == category_packet) {
			iPos = 4;
		} else {
			iPos = 3;
		}

		info.m_StatusObj.m_byMarketStatus = packet[iPos];
		info.m_StatusObj.m_iTradeDate = ((packet[iPos + 1] & 0xFF) + 1900) * 10000 + (packet[iPos + 2] & 0xFF) * 100
				+ (packet[iPos + 3] & 0xFF);
		int symbolPos = iPos + 4;

		if (serviceId != 1 && serviceId != 6 && serviceId != 9 && serviceId != 30 && serviceId != 109
				&& serviceId != 99 && serviceId != 100 && serviceId != 106 && serviceId != 107) {
			info.m_strSymbolID = "";
		} else {
			info.m_strSymbolID = readBig5String(packet, iLength, symbolPos);
			stringLength(packet, symbolPos);
		}

		// 市場狀態處理
		Market market = MarketManager.getInstance().GetMarket(info.m_byServiceID);
		// The status is posted only when the market accepts it.
		if (market != null && market.SetMarketStatus(info, m_symbolClearListener)) {
			manager.AddInfo(info);
		}
		return true;
	}

	/**
	 * Handles group E7 with byte 2 equal to 0x0E. The byte after the symbol must be 'E'; the block
	 * count is at symbolLength + 13. Each block has a little-endian length, one skipped byte and
	 * length - 1 bytes of X1 items, so with length 50 the items occupy 49 bytes and the next block
	 * starts 52 bytes after the block start.
	 */
	private boolean processMemoryNewResponse(byte[] packet, int iLength) {

		int count = 0;

		MemoryInfo info = new MemoryInfo(0);
		info.m_byServiceID = packet[1];
		info.m_strSymbolID = readBig5String(packet, iLength, 3);
		int symbolLength = stringLength(packet, 3);
		if (null == info.m_strSymbolID || info.m_strSymbolID.length() == 0) {
			return false;
		}

		if ((info.m_byServiceID == 1 || info.m_byServiceID == 9 || info.m_byServiceID == 6 || info.m_byServiceID == 107)
				&& (info.m_strSymbolID.endsWith("F") || info.m_strSymbolID.endsWith("S"))) {
			int indx = info.m_strSymbolID.length();
			info.m_strSymbolID = info.m_strSymbolID.substring(0, indx - 1);
		}

		if ((char) (packet[symbolLength + 4] & 0xFF) != 'E') {
			return false;
		}

		byte blockCount = packet[symbolLength + 13];
		int iPos = symbolLength + 14;
		ArrayList<ItemUnit> originalItem = new ArrayList<ItemUnit>();
		X1UsableFlag X1UsableFlaq = new X1UsableFlag();
		for (int i = 0; i < blockCount; i++) {
			int length = (packet[iPos] & 0xFF) | ((packet[iPos + 1] & 0xFF) << 8);
			int dataPos = iPos + 3;

			int j = 0;
			while (j < length - 1) {
				ItemUnit item = new ItemUnit();
				item.m_iAttr = 0;

				int itemSize = X1Format.GetX1Format(item, packet, dataPos + j, iLength, X1UsableFlaq);
				// A failed item ends only the current block; the next block still starts at its
				// computed position.
				if (itemSize <= 0) {
					break;
				}
				if (X1UsableFlaq.m_bUsable == true && item.m_iSeq < 173) {
					count++;
					originalItem.add(item);
				}
				j += itemSize;
			}
			iPos = dataPos + length - 1;
		}

		if (count > 0) {
			Market market = MarketManager.getInstance().GetMarket(info.m_byServiceID);
			if (market != null) {
				//判斷是否為近月商品
				String alias = NearSymbolManager.getInstance().GetCorrSymbol(info.m_strSymbolID);

				// As in the other memory reply, a corresponding symbol is recorded first with the
				// same items.
				if (null != alias) {
					MemoryInfo infoAlias = new MemoryInfo(0);
					infoAlias.m_byServiceID = info.m_byServiceID;
					infoAlias.m_strSymbolID = alias;
					if (market.NewMemory(infoAlias, originalItem, count) == true) {
						dispatchMemoryInfo(infoAlias);
					}
				}

				if (market.NewMemory(info, originalItem, count) == true) {
					dispatchMemoryInfo(info);
				}
			}
		}
		return true;
	}

	/**
	 * Handles group F3 with byte 2 equal to 0x86: the keyword starts at byte 6, and each symbol
	 * has its own service byte, id and name, with warrants filtered out.
	 */
	private boolean processKeywordSymbolList(byte[] packet, int iLength) {
		RecoverySymbolKeywordInfo info = new RecoverySymbolKeywordInfo(59);

		info.setKeyword(readBig5String(packet, iLength, 6));
		int keywordLength = stringLength(packet, 6);

		int symcount = packet[keywordLength + 7] & 0xFF;
		int iPos = keywordLength + 8;

		for (int i = 0; i < symcount; i++) {
			SymbolObj symbol = new SymbolObj();
			byte iServiceID = packet[iPos++];
			symbol.setServiceId(ServiceIdDefine.TransServiceIdToCustom(iServiceID));

			symbol.setSymbolId(readBig5String(packet, iLength, iPos));
			iPos += stringLength(packet, iPos) + 1;
			symbol.setSymbolName(readBig5String(packet, iLength, iPos));
			iPos += stringLength(packet, iPos) + 1;

			if (!isWarrantSymbol(symbol)) {
				info.addSymbolToList(symbol);
			}
		}

		TimeoutObj.getInstance().EraseInfo(info);
		this.manager.AddInfo(info);
		return true;
	}

	/**
	 * Handles group F4 with byte 2 equal to 0x81. A count byte is followed by entries of a
	 * little-endian notify id, a service byte, a symbol, a little-endian float and a comparison
	 * byte; the list is posted without a market lookup.
	 */
	private boolean processNotifyListResponse(byte[] packet, int iLength) {
		RecoveryNotifyListInfo info = new RecoveryNotifyListInfo(43);
		int ItemCount = packet[4] & 0xFF;

		int iPos = 5;

		info.m_listNotifyItems = new ArrayList<NotifyItem>();
		for (int i = 0; i < ItemCount; i++) {
			NotifyItem item = new NotifyItem();
			item.m_NotifyID = (short) ((packet[iPos] & 0xFF) | ((packet[iPos + 1] & 0xFF) << 8));
			item.m_ServiceID = packet[iPos + 2];

			iPos = iPos + 3;
			item.m_SymbolID = readBig5String(packet, iLength, iPos);
			iPos += stringLength(packet, iPos) + 1;

			item.m_CompareValue = Float.intBitsToFloat((packet[iPos] & 0xFF) | ((packet[iPos + 1] & 0xFF) << 8)
					| ((packet[iPos + 2] & 0xFF) << 16) | ((packet[iPos + 3] & 0xFF) << 24));
			item.m_Comparsion = packet[iPos + 4];
			iPos = iPos + 5;

			info.m_listNotifyItems.add(item);
		}

		this.manager.AddInfo(info);

		return true;
	}

	/**
	 * Reads the server clock and stores server time minus local time in MarketManager, so a
	 * positive difference means the server is ahead. Bytes 3 and 7 must be 0x1A and 0x19, and
	 * milliseconds are little-endian at bytes 11-12. The text is parsed in Asia/Taipei time; year
	 * byte 124 gives "2024-...". A parse failure is logged and still returns true.
	 */
	private boolean processServerTimeResponse(byte[] packet, int iLength) {
		short key = (short) (packet[1] & 0xFF);
		short operation = (short) (packet[2] & 0xFF);

		if (key == 0x00 && operation == 0x9E) {
			if ((short) (packet[3] & 0xFF) != 0x1A) {
				return false;
			}

			int clientYear = (short) (packet[4] & 0xFF);
			short clientMonth = (short) (packet[5] & 0xFF);
			short clientDay = (short) (packet[6] & 0xFF);

			if ((short) (packet[7] & 0xFF) != 0x19) {
				return false;
			}

			short clientHour = (short) (packet[8] & 0xFF);
			short clientMinute = (short) (packet[9] & 0xFF);
			short clientSecond = (short) (packet[10] & 0xFF);
			int clientMs = (((short) (packet[12] & 0xFF) << 8) | (short) (packet[11] & 0xFF)) & 0xFFFF;

			Locale locale = Locale.TAIWAN;
			String temp = String.format(locale, "%04d-%02d-%02d %02d:%02d:%02d.%03d", 1900 + clientYear,
					clientMonth, clientDay, clientHour, clientMinute, clientSecond, clientMs);

			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", locale);
			df.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
			try {
				long diffTime = df.parse(temp).getTime() - System.currentTimeMillis();

				// 23 點與 0 點的時間差可能過大，故捨棄
				if (clientHour != 23 && clientHour != 0) {
					MarketManager.getInstance().setTimeDiffer(diffTime);
				}
				return true;
			} catch (final ParseException e) {
				aLog.printException("RDLog:", e);
			} catch (final Exception e) {
				aLog.printException("RDLog:", e);
			}

			return true;
		}

		return false;
	}

	/**
	 * Group E4 with byte 2 equal to 0x83 is passed unchanged to the SQL module, and its result
	 * becomes this method's result.
	 */
	private boolean processSqlResponse(byte[] packet, int iLength) {
		if (packet[2] != (byte) 0x83) {
			return false;
		}
		return aSQLBkApi.Process_SQL_Response(packet, iLength);
	}

	/**
	 * Routes group E2 by operation byte; every unknown operation returns false.
	 */
	private boolean dispatchPrimaryResponse(byte[] packet, int iLength) {
		switch (packet[2]) {
		case (byte) 0x81:
			return processMemoryErrorResponse(packet, iLength);
		case (byte) 0x85:
			return processMarketStatusListResponse(packet, iLength);
		case (byte) 0x8B:
			return processMultiSymbolMemoryResponse(packet, iLength);
		case (byte) 0x96:
			return processMarketStatusWithSections(packet, iLength);
		default:
			return false;
		}
	}

	/**
	 * Routes group E3 by operation byte.
	 */
	private boolean dispatchSecondaryResponse(byte[] packet, int iLength) {
		switch (packet[2]) {
		case (byte) 0x81:
			return ignoreResponse(packet, iLength);
		case (byte) 0x85:
			return processDividendResponse(packet, iLength);
		default:
			return false;
		}
	}

	/**
	 * Routes group F4 by operation byte.
	 */
	private boolean dispatchTimeResponse(byte[] packet, int iLength) {
		switch (packet[2]) {
		case (byte) 0x81:
			return processNotifyListResponse(packet, iLength);
		case (byte) 0x82:
			return processPlainAck(packet, iLength);
		default:
			return false;
		}
	}

	/**
	 * Routes group EB by operation byte to the login and alive handlers.
	 */
	private boolean dispatchLoginResponse(byte[] packet, int iLength) {
		switch (packet[2]) {
		case (byte) 0x8B:
			return processLoginResponse(packet, iLength);
		case (byte) 0x8C:
			return processAliveResponse(packet, iLength);
		default:
			return false;
		}
	}

	/**
	 * Routes group C5 by operation byte to the market status handlers.
	 */
	private boolean dispatchStatusResponse(byte[] packet, int iLength) {
		switch (packet[2]) {
		case (byte) 0x88:
			return processMarketStatus(packet, iLength, false);
		case (byte) 0x89:
			return processMarketStatus(packet, iLength, true);
		case (byte) 0x8D:
			return processMarketSessionStatus(packet, iLength);
		default:
			return false;
		}
	}

	/**
	 * Routes group CA by operation byte to the news handlers.
	 */
	private boolean dispatchRecoveryResponse(byte[] packet, int iLength) {
		switch (packet[2]) {
		case (byte) 0xC5:
			return processHeadlineResponse(packet, iLength);
		case (byte) 0xC7:
			return processHeadlineTableResponse(packet, iLength);
		case (byte) 0xDA:
			return processStoryResponse(packet, iLength);
		default:
			return false;
		}
	}

	/**
	 * Routes group F3 by operation byte to the symbol, category and price-group handlers.
	 */
	private boolean dispatchSymbolCateResponse(byte[] packet, int iLength) {
		switch (packet[2]) {
		case (byte) 0x81:
			return processSymbolKeywordResponse(packet, iLength);
		case (byte) 0x82:
			return processSymbolCateListResponse(packet, iLength);
		case (byte) 0x83:
			return processJPriceResponse(packet, iLength);
		case (byte) 0x85:
			return processSymbolKeywordAlt(packet, iLength);
		case (byte) 0x86:
			return processKeywordSymbolList(packet, iLength);
		default:
			return false;
		}
	}

	/**
	 * Routes group F1 by operation byte to the symbol data handlers.
	 */
	private boolean dispatchSymbolResponse(byte[] packet, int iLength) {
		switch (packet[2]) {
		case (byte) 0x83:
			return processTickResponse(packet, iLength);
		case (byte) 0x88:
			return processBasicANResponse(packet, iLength);
		case (byte) 0x8E:
			return processMinMapResponse(packet, iLength);
		case (byte) 0x8F:
			return processHotRankResponse(packet, iLength);
		case (byte) 0x95:
			return processRankCategoryResponse(packet, iLength);
		case (byte) 0x96:
			return processTickPriceVol(packet, iLength);
		case (byte) 0x97:
			return processHistoryResponse(packet, iLength);
		default:
			return false;
		}
	}

	private void dispatchMemoryInfo(MemoryInfo info) {
		//通知分時與Tick同時回Request
		if (info.m_iBKUse == 1 || info.m_iBKUse == 2) {
			// For m_iBKUse 1 or 2, tick and minute infos for the same symbol are posted before the
			// memory info itself.
			BaseInfo info1 = new TickInfo(1);
			info1.m_byServiceID = info.m_byServiceID;
			info1.m_strSymbolID = info.m_strSymbolID;
			manager.AddInfo(info1);

			BaseInfo info2 = new MinInfo(2);
			info2.m_byServiceID = info.m_byServiceID;
			info2.m_strSymbolID = info.m_strSymbolID;
			manager.AddInfo(info2);
		}
		manager.AddInfo(info);
	}

	/**
	 * Decodes per-symbol memory records from a multi-symbol reply. A signed count byte (zero or
	 * negative returns true) precedes that many 2-byte entries, then a little-endian symbol count.
	 * Each symbol has an id, an item-count byte and X1 items; the same list object is cleared and
	 * refilled for each symbol before Market.RecoveryMemory is called.
	 */
	private boolean dispatchMultiMemoryPlaceholder(byte[] packet, int iPos, int length, byte key) {

		//取得個數
		byte seqCount = packet[iPos];

		// seqCount is a signed byte, so values of 0x80 and above also end here.
		if (seqCount <= 0) {
			return true;
		}

		int symbolSize = iPos + 1 + seqCount * 2;

		int symbolCount = (packet[symbolSize] & 0xFF) | ((packet[symbolSize + 1] & 0xFF) << 8);

		int symbolBufferOffset = symbolSize + 2;
		if (symbolCount > 0) {
			ArrayList<ItemUnit> items = new ArrayList<ItemUnit>();
			Market market = MarketManager.getInstance().GetMarket(key);
			X1UsableFlag X1UsableFlaq = new X1UsableFlag();
			for (int i = 0; i < symbolCount; i++) {
				MemoryInfo info = new MemoryInfo(6);
				info.m_byServiceID = key;
				info.m_strSymbolID = readBig5String(packet, length, symbolBufferOffset);
				String symbolID = info.m_strSymbolID;
				symbolBufferOffset += (stringLength(packet, symbolBufferOffset) + 1);

				int itemCount = packet[symbolBufferOffset++] & 0xFF;
				items.clear();
				int count = 0;
				for (int j = 0; j < itemCount; j++) {

					ItemUnit item = new ItemUnit();
					item.m_iAttr = 0;
					int itemSize = X1Format.GetX1Format(item, packet, symbolBufferOffset,
							length - (symbolBufferOffset - iPos), X1UsableFlaq);
					if (itemSize <= 0) {
						break;
					}
					symbolBufferOffset = symbolBufferOffset + itemSize;
					if (X1UsableFlaq.m_bUsable == true) {

						// 序號 102 為以逗號分隔的 HHMM 交易時段
						if ((key == 1 || key == 109) && item.m_iSeq == 102) {
							// For services 1 and 109, item 102 lists HHMM times separated by
							// commas; "0845,1345" gives 525 and 825, one section. A time of "0000"
							// is dropped because it is zero, which shifts the pairing, and an odd
							// leftover time is dropped.
							String[] time = item.m_strData.split(",");

							ArrayList<Integer> startTimeList = new ArrayList<Integer>();
							for (String startText : time) {

								if (startText != null && 4 == startText.length()) {
									String hour = startText.substring(0, 2);
									String min = startText.substring(2, 4);
									int startTime = Integer.parseInt(hour) * 60 + Integer.parseInt(min);

									if (startTime > 0) {
										startTimeList.add(Integer.valueOf(startTime));
									}
								}
							}

							int count2 = startTimeList.size() / 2;
							int[] startTimeArray = new int[count2];
							int[] endTimeArray = new int[count2];

							for (int k = 0; k < count2; k++) {
								startTimeArray[k] = startTimeList.get(k * 2);
								endTimeArray[k] = startTimeList.get((k * 2) + 1);
							}

							if (count2 > 0) {
								String commodityID = Symbol.CommodityID(key, symbolID);
								ServiceSectionTime sectionTime = new ServiceSectionTime(count2, startTimeArray,
										endTimeArray);
								// Section times are stored under the commodity id from
								// Symbol.CommodityID, not the raw symbol id.
								SectionTimeManager.getInstance().SetSectionTime(key, commodityID, sectionTime);
							}
						}

						if (key == 1 && item.m_iSeq == 103 && true == item.m_bIsValid) {
							item.m_strData.split(",");
						}

						// Unusable items and items numbered 173 or higher do not count toward the
						// items passed to the market.
						if (item.m_iSeq < 173) {
							count++;
							items.add(item);
						}
					}
				}

				if (null != market) {

					TimeoutObj.getInstance().EraseInfo(info);

					if (market.RecoveryMemory(info, items, count) == true) {
						manager.AddInfo(info);
					}

				}
			}
		}

		return true;
	}

	/**
	 * Public entry point for one received packet: byte 0 selects the group, and most groups then
	 * switch on byte 2. False means the group or operation is not recognised or the handler
	 * rejected the packet; true usually means it was consumed, even when nothing was posted.
	 */
	public boolean TransferData(byte[] packet, int iLength) {
		switch (packet[0]) {
		case (byte) 0x90:
			return processDefaultResponse(packet, iLength);
		case (byte) 0xB3:
			return processConnectStatus(packet, iLength);
		case (byte) 0xC5:
			return dispatchStatusResponse(packet, iLength);
		case (byte) 0xCA:
			return dispatchRecoveryResponse(packet, iLength);
		case (byte) 0xE7:
			return processSingleMemoryResponse(packet, iLength);
		case (byte) 0xEB:
			return dispatchLoginResponse(packet, iLength);
		case (byte) 0xE0:
			return processMemoryResponse(packet, iLength);
		case (byte) 0xE1:
			return processTradeDateResponse(packet, iLength);
		case (byte) 0xE2:
			return dispatchPrimaryResponse(packet, iLength);
		case (byte) 0xE3:
			return dispatchSecondaryResponse(packet, iLength);
		case (byte) 0xE4:
			return processSqlResponse(packet, iLength);
		case (byte) 0xF1:
			return dispatchSymbolResponse(packet, iLength);
		case (byte) 0xF2:
			return dispatchLastTickResponse(packet, iLength);
		case (byte) 0xF3:
			return dispatchSymbolCateResponse(packet, iLength);
		case (byte) 0xF4:
			return dispatchTimeResponse(packet, iLength);
		default:
			return false;
		}
	}

	/**
	 * Decodes from iPos up to the first zero byte or iLength as Big5; a string without a
	 * terminator runs to iLength.
	 */
	private String readBig5String(byte[] packet, int iLength, int iPos) {
		int length = 0;
		for (int i = iPos; i < iLength && packet[i] != 0; i++) {
			length++;
		}
		try {
			return new String(packet, iPos, length, "BIG5");
		} catch (UnsupportedEncodingException e) {
			aLog.printException("RDLog:", e);
			return "";
		}
	}

	/**
	 * Returns "" unless iPos + length is strictly less than iLength, so a block ending exactly at
	 * the packet end is not decoded.
	 */
	private String readBig5Block(byte[] packet, int iLength, int iPos, int length) {
		if (iPos + length < iLength) {
			try {
				return new String(packet, iPos, length, "BIG5");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return "";
			}
		}
		return "";
	}

	/**
	 * Counts bytes up to the terminator, which is not included, so callers add 1 to step past it;
	 * the bound is the array length, not the logical packet length used by readBig5String.
	 */
	private int stringLength(byte[] packet, int ioffset) {
		int result = 0;

		int i = ioffset;
		while (i < packet.length && packet[i] != 0) {
			result++;
			i++;
		}

		return result;
	}

	//檢查該商品是否為權證
	private boolean isWarrantSymbol(SymbolObj symbol) {
		// Relies on the service id after TransServiceIdToCustom: 0x80 excludes ids starting "WT2"
		// or "WTXS", 0x82 excludes "WT2", and 0x91 excludes ids starting with "#".
		byte servicID = symbol.getServiceId();
		String strSymbolID = symbol.getSymbolId();

		if ((byte) 0x80 == servicID) {
			if ((strSymbolID.startsWith("WT2")) || (strSymbolID.startsWith("WTXS"))) {
				return true;
			}
		} else if ((byte) 0x82 == servicID) {
			if (strSymbolID.startsWith("WT2")) {
				return true;
			}
		} else if ((byte) 0x91 == servicID && strSymbolID.startsWith("#")) {
			return true;
		}

		return false;
	}

	//檢查商品代碼最後一字是否為傳入的strSuffix
	private boolean isSuffixMatch(byte serviceID, String strSymbolID, String strSuffix) {
		// Only service 1 can match; for example "TXF&" with suffix "&" returns true, while an
		// empty or null id returns false.
		if ((byte) 0x01 != serviceID) {
			return false;
		}

		return (null != strSymbolID) && (strSymbolID.length() > 0)
				&& strSymbolID.substring(strSymbolID.length() - 1, strSymbolID.length()).equals(strSuffix);
	}

	//判斷商品代碼是否以"00"結尾
	private boolean isZeroSuffix(byte serviceID, String strSymbolID) {
		// Only service 1 ids at least two characters long can match; for example "TX00" returns
		// true and "0" returns false.
		if ((byte) 0x01 != serviceID) {
			return false;
		}

		return (null != strSymbolID) && (strSymbolID.length() > 1)
				&& strSymbolID.substring(strSymbolID.length() - 2, strSymbolID.length()).equals("00");
	}

	// 將 byte 轉為左補 0 的 2 進制字串
	private String binaryPadded(int byteCount, byte targetValue) {
		// The first argument is the number of digits to pad to, not bytes: 0x05 gives "00000101",
		// with index 0 as bit 7 and the last character as bit 0.
		String targetText = Integer.toBinaryString(targetValue & 0xFF);
		int n = byteCount - targetText.length();
		for (int i = 0; i < n; i++) {
			targetText = "0" + targetText;
		}
		return targetText;
	}

}
