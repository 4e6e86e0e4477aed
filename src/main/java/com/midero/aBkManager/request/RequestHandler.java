/*
 * Builds binary request packets for a quote, news, notification and login server, and hands each
 * one to aF1NetApi.SendPacket. Every public method resets the one static ByteArrayOutputStream and
 * writes fixed header bytes. It then writes the fields from its info object, keeps the finished
 * bytes in lastPacket and sends them; nothing is returned. RequestSymbolHotRankByService first
 * runs parseSymbolCate to rewrite a "symbol;category" input, and SendBigDataLogin uses
 * parseApVersion and padLeft to turn a version string into a number. Because all builders write
 * into the same buffer, each packet must be fully built and sent before the next builder starts.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.MinMapManager;
import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aF1NetApi.ShareLib.MsgBuilder;
import com.midero.aF1NetApi.aF1NetApi;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import midero.LogManager.aLog;

/**
 * Holds only static members, and its three static fields carry state from one call to the next, so
 * callers use the class directly without creating an instance.
 */
public class RequestHandler
{

    /**
     * Scratch stream reused by every builder. Each builder calls reset() first so the new packet
     * does not begin with the previous packet's bytes. write(int) keeps only the low 8 bits, so
     * (byte) 0xF3 and 0xF3 produce the same byte.
     */
    private static ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /**
     * Advanced only by RequestTick. It is written post-increment and cast to byte, so successive
     * calls send 0, 1, … 255 and then 0 again, since (byte) 256 is 0.
     */
    private static int sequence = 0;
    /**
     * Assigned the finished packet right before each send. toByteArray returns a fresh array, so
     * later resets of buffer do not change what this field holds.
     */
    private static byte[] lastPacket = null;

    /**
     * Overload taking a BaseInfo. Layout: four header bytes, authorization at width 16, version
     * byte 1, the symbol and a 0, a service count, then one block per service ID. m_byServiceArray
     * must be non-null, and a length above 255 wraps when cast to byte.
     */
    public static void RequestSortSymbolKeyword(BaseInfo aRequestSortedKeywordSearchInfo, String authorization)
    {
        buffer.reset();
        buffer.write((byte) 0XF3);
        buffer.write((byte) 0x10);
        buffer.write((byte) 0x05);
        buffer.write((byte) 0x01);
        MsgBuilder.PutStrWithoutLen(buffer, authorization, 16);
        buffer.write((byte) 1);
        MsgBuilder.PutStrWithoutLen(buffer, aRequestSortedKeywordSearchInfo.m_strSymbolID);
        buffer.write((byte) 0);
        buffer.write((byte) aRequestSortedKeywordSearchInfo.m_byServiceArray.length);
        for (int i = 0; i < aRequestSortedKeywordSearchInfo.m_byServiceArray.length; i++)
        {
            // Masking with 0xFF and casting back to byte leaves the value unchanged, so an ID of 1
            // still equals 0x01 in the test below.
            byte shServiceID = (byte) (aRequestSortedKeywordSearchInfo.m_byServiceArray[i] & 0xFF);
            buffer.write(shServiceID);

            // Only service 1 gets the extra symbol-type block (type 3, count 1, string "0"). Every
            // other service goes straight to its zero sub-category count.
            if (0x01 == shServiceID)
            {
                buffer.write(3);//Symbol Type
                buffer.write(1);//Count
                MsgBuilder.PutStrWithoutLen(buffer, "0");
            }

            buffer.write(0); //Sub Category Count
        }

        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket((byte) 0x10, "", data, data.length, true, false);
    }
    /**
     * Splits "symbol;category" in place. The text before ';' becomes m_strSymbolID, and the
     * category number selects a one-element m_byServiceArray. It returns the same object it
     * received. Example: "ABC;7" becomes symbol "ABC" with service {5}, and "ABC;4" becomes "ABC"
     * with {4}.
     */
    private static RequestSymbolCateInfo parseSymbolCate(RequestSymbolCateInfo info)
    {
        String str = info.m_strSymbolID;

        // indexOf finds the first ';' only. "A;2;3" gives symbol "A" and value "2;3", which fails
        // to parse and so falls back to category 1.
        int iPos = str.indexOf(";");
        if(-1 != iPos && iPos < str.length())
        {
            String iValue = str.substring(iPos+1, str.length());
            info.m_strSymbolID = str.substring(0, iPos);

            // Fallback when parsing fails. For "ABC;" the value is the empty string, parseInt
            // throws, the exception is logged and the category stays 1, giving service {1}.
            int iServiceCate = 1; //1=一般股票
            try
            {
                iServiceCate = Integer.parseInt(iValue);
            }
            catch(Exception ex)
            {
                aLog.printException("RDLog:", ex);
            }

            // Categories 1, 5 and 6 all map to service 1. Categories 2, 3 and 4 map to the same
            // number, and 7 maps to 5.
            switch(iServiceCate)
            {
                case 1: //一般股票
                {
                    info.m_byServiceArray = new byte[1];
                    info.m_byServiceArray[0] = 1;
                    break;
                }
                case 2: //臺指期
                {
                    info.m_byServiceArray = new byte[1];
                    info.m_byServiceArray[0] = 2;
                    break;
                }
                case 3: //報價期
                {
                    info.m_byServiceArray = new byte[1];
                    info.m_byServiceArray[0] = 3;
                    break;
                }
                case 4: //櫃買
                {
                    info.m_byServiceArray = new byte[1];
                    info.m_byServiceArray[0] = 4;
                    break;
                }
                case 5: //一般股票-上榜股
                {
                    info.m_byServiceArray = new byte[1];
                    info.m_byServiceArray[0] = 1;
                    break;
                }
                case 6:
                {
                    info.m_byServiceArray = new byte[1];
                    info.m_byServiceArray[0] = 1;
                    break;
                }
                case 7: //指數
                {
                    info.m_byServiceArray = new byte[1];
                    info.m_byServiceArray[0] = 5;
                    break;
                }
                // Any other number, such as 0 or 9, also picks service 1, and in addition
                // overwrites m_byServiceID with 16 (0x10). RequestSymbolHotRankByService then
                // writes that value as its header service byte.
                default:
                {
                    //一般股票
                    info.m_byServiceID = (byte)16;
                    info.m_byServiceArray = new byte[1];
                    info.m_byServiceArray[0] = 1;
                    break;
                }
            }//switch


        }//parse
        else if(-1 == iPos)
        {
            //一般股票
            info.m_byServiceArray = new byte[1];
            // Without a ';' the symbol is left as it was and m_byServiceID is not touched; only
            // the service array is set.
            info.m_byServiceArray[0] = 1;
        }

        // Both the ';' path and the no-';' path leave a one-element m_byServiceArray, which
        // RequestSymbolHotRankByService reads at index 0.
        return info;
    }
    /**
     * Right-aligns str in a field of the given width with String.format, then turns every space
     * into '0'. Example: padLeft(3, "5") gives "  5" and then "005". A longer string is not cut,
     * so padLeft(2, "123") stays "123". Spaces inside str also become '0'.
     */
    private static String padLeft(int length, String str){
       return String.format("%1$" + length + "s", str).replace(' ', '0');
    }

    /**
     * Keyword-search overload. It writes filter code 0x06, filter type 0 and item count 1 before
     * the authorization, and takes the packet version from the info object. After the service
     * blocks it appends the search terms, each as a length byte, the text and a zero flag byte.
     */
    public static void RequestSortSymbolKeyword(RequestSortedKeywordSearchInfo aRequestSortedKeywordSearchInfo, String authorization)
    {
        buffer.reset();
        buffer.write((byte) 0XF3);
        buffer.write((byte) 0x10);
        buffer.write((byte) 0x06);//HQMASK_SYMBOL_EX_REQ_FILTER.REQ_FILTER_SUBSCRIPT_SORT    = 0x06   //分類+模糊查詢
        buffer.write((byte) 0x00);//Filter Type
        buffer.write((byte) 0x01); //Item Count

        MsgBuilder.PutStrWithoutLen(buffer, authorization, 16); //Authorization;
        buffer.write(aRequestSortedKeywordSearchInfo.m_iPacketVersion);//Packet Version
        MsgBuilder.PutStrWithoutLen(buffer, aRequestSortedKeywordSearchInfo.m_strSymbolID);
        buffer.write((byte) 0);
        buffer.write((byte) aRequestSortedKeywordSearchInfo.m_byServiceArray.length); //ServiceCount
        for (int i = 0; i < aRequestSortedKeywordSearchInfo.m_byServiceArray.length; i++)
        {
            byte shServiceID = (byte) (aRequestSortedKeywordSearchInfo.m_byServiceArray[i] & 0xFF);
            buffer.write(shServiceID);
            if (0x01 == shServiceID)
            {
                buffer.write(3);//Symbol Type
                buffer.write(1);//Count
                MsgBuilder.PutStrWithoutLen(buffer, "0");
            }

            buffer.write(0); //Sub Category Count
        }//for


        // The term count is cast to a byte, so more than 255 terms wraps, for example 256 becomes
        // 0.
        buffer.write((byte)aRequestSortedKeywordSearchInfo.m_Terms.size()); //搜尋次數
        for(int ii =0; ii < aRequestSortedKeywordSearchInfo.m_Terms.size(); ii++)
        {
            // The length written is String.length(), the char count, cast to one byte.
            buffer.write((byte)aRequestSortedKeywordSearchInfo.m_Terms.get(ii).length()); //個別關鍵詞長度
            MsgBuilder.PutStrWithoutLen(buffer, aRequestSortedKeywordSearchInfo.m_Terms.get(ii));
            buffer.write(0); //個別欄位旗標
        }


        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket((byte) 0x10, "", data, data.length, true, false);
    }

    /**
     * Login packet with no authorization. Order: id, 0, byte 2, phone, 0, the fixed string "0000",
     * 0, sessionID, 0, another 0, and a short 0. It is sent under service 0xE0 with an empty
     * symbol.
     */
    public static void LoginProcess(String id, String phone, String sessionID)
    {
        buffer.reset();
        buffer.write((byte) 0XEB);
        buffer.write((byte) 0XE0);
        buffer.write((byte) 11);
        buffer.write((byte) 0X00);

        MsgBuilder.PutStrWithoutLen(buffer, id);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x02);
        MsgBuilder.PutStrWithoutLen(buffer, phone);
        buffer.write((byte) 0x00);
        MsgBuilder.PutStrWithoutLen(buffer, "0000");
        buffer.write((byte) 0x00);
        MsgBuilder.PutStrWithoutLen(buffer, sessionID);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x00);
        MsgBuilder.PutShort(buffer, 0);

        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket((byte) 0XE0, "", data, data.length, true, false);
    }

    /**
     * Writes the symbol, m_itemNo as a DWord and the mapped history type. It then appends a fixed
     * filter block: short 0x10, marker 0x52, DWord 500 and eight zero bytes. Only the symbol, item
     * number and history type change from call to call.
     */
    public static void RequestBasicAN(RequestBasicANInfo aRequestBasicANInfo, String authorization)
    {
        buffer.reset();
        buffer.write((byte) 0XF1);
        buffer.write(aRequestBasicANInfo.m_byServiceID);
        buffer.write((byte) 0x08);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x01);

        MsgBuilder.PutStrWithoutLen(buffer, authorization, 16);
        MsgBuilder.PutStrWithoutLen(buffer, aRequestBasicANInfo.m_strSymbolID);
        buffer.write((byte)0x00);
        MsgBuilder.PutDWord(buffer, aRequestBasicANInfo.m_itemNo); //Item No

        // m_iHistoryType indexes aBkDefine.HISTORY_TRANS_TYPE, so it must lie within that table.
        // Otherwise ArrayIndexOutOfBoundsException is thrown before anything is sent.
        byte historyType = (byte)aBkDefine.HISTORY_TRANS_TYPE[aRequestBasicANInfo.m_iHistoryType]; //0=Default,1=年,2=季,3=月,4=日,5=一分鐘.
        buffer.write(historyType);

        //----------Filter()-----------
        MsgBuilder.PutShort(buffer, 0x10);
        buffer.write(0x52);
        MsgBuilder.PutDWord(buffer, 500); //棒數
        for (int i = 0; i < 8; i++)
        {
            buffer.write(0x00);
        }

        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket(aRequestBasicANInfo.m_byServiceID, aRequestBasicANInfo.m_strSymbolID, data, data.length, true, false);
    }

    /**
     * Same body as RequestMemory (authorization, symbol, 0) but with leading byte 0xE3 instead of
     * 0xE2.
     */
    public static void RequestDelayMemory(MemoryInfo memoryInfo, String authorization)
    {
        buffer.reset();
        buffer.write((byte) 0XE3);
        buffer.write(memoryInfo.m_byServiceID);
        buffer.write((byte) 0X01);
        buffer.write((byte) 0X00);
        buffer.write((byte) 0X01);

        MsgBuilder.PutStrWithoutLen(buffer, authorization, 16);
        MsgBuilder.PutStrWithoutLen(buffer, memoryInfo.m_strSymbolID);
        buffer.write((byte) 0X00);

        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket(memoryInfo.m_byServiceID, memoryInfo.m_strSymbolID, data, data.length, true, false);
    }

    /**
     * Sends authorization, symbol and m_Tradedate, which is read as a yyyymmdd integer and split
     * into year, month and day.
     */
    public static void RequestDividend(RequestDividendInfo aRequestDividendInfo, String authorization)
    {
        buffer.reset();
        buffer.write((byte) 0XE3);
        buffer.write(aRequestDividendInfo.m_byServiceID);
        buffer.write((byte) 0X05);
        buffer.write((byte) 0X00);
        buffer.write((byte) 0X01);

        MsgBuilder.PutStrWithoutLen(buffer, authorization, 16);
        MsgBuilder.PutStrWithoutLen(buffer, aRequestDividendInfo.m_strSymbolID);
        buffer.write((byte) 0X00);
        int tradeDate = aRequestDividendInfo.m_Tradedate;
        // Division by 10000 keeps the year, (/100) % 100 keeps the two middle digits as the month,
        // and % 100 keeps the last two digits as the day.
        int y = tradeDate / 10000;
        int m = (tradeDate / 100) % 100;
        int d = tradeDate % 100;


        // The year goes out as two bytes, high byte first. For a year of 2000 the bytes are 7 and
        // 208, since 7 * 256 = 1792 and 2000 - 1792 = 208.
        buffer.write((byte) (y / 256));
        buffer.write((byte) (y % 256));
        buffer.write((byte) m);
        buffer.write((byte) d);

        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket(aRequestDividendInfo.m_byServiceID, aRequestDividendInfo.m_strSymbolID, data, data.length, true, false);
    }

    /**
     * Writes header 0xE1, the service ID and 0x22, then authorization, symbol and a 0. No date
     * field is sent.
     */
    public static void RequestFullTickTradeDate(BaseInfo baseInfo, String authorization)
    {
        buffer.reset();
        buffer.write((byte) 0XE1);
        buffer.write(baseInfo.m_byServiceID);
        buffer.write((byte) 0X22);
        buffer.write((byte) 0X00);
        buffer.write((byte) 0X01);

        MsgBuilder.PutStrWithoutLen(buffer, authorization, 16);
        MsgBuilder.PutStrWithoutLen(buffer, baseInfo.m_strSymbolID);
        buffer.write((byte) 0X00);

        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket(baseInfo.m_byServiceID, baseInfo.m_strSymbolID, data, data.length, true, false);
    }

    /**
     * Writes the search type and operation type bytes, then a keyword count byte, then each
     * keyword followed by a 0. It is sent with an empty symbol, and keywordArray must be non-null.
     */
    public static void RequestHeadTable_Search(RequestHeadlineTableInfo requestHeadlineTableInfo, String authorization)
    {
        buffer.reset();
        buffer.write((byte) 0XCA);
        buffer.write(requestHeadlineTableInfo.m_byServiceID);
        buffer.write((byte) 0X47);
        buffer.write((byte) 0X01);
        buffer.write((byte) 0X01);
        MsgBuilder.PutStrWithoutLen(buffer, authorization, 16);
        buffer.write(requestHeadlineTableInfo.bySearchType);
        buffer.write(requestHeadlineTableInfo.byOpType);
        byte size = (byte) requestHeadlineTableInfo.keywordArray.length;
        buffer.write(size);
        for (int idx = 0; idx< requestHeadlineTableInfo.keywordArray.length; idx++)
        {
            MsgBuilder.PutStrWithoutLen(buffer,requestHeadlineTableInfo.keywordArray[idx] );
            buffer.write(0);
        }

        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket(requestHeadlineTableInfo.m_byServiceID, "", data, data.length, true, false);
    }

    /**
     * The headline count is written as two bytes, high byte first, followed by one 8-byte entry
     * per item in htArrayList.
     */
    public static void RequestHeadline(RequestHeadlineInfo requestHeadlineInfo, String authorization)
    {
        buffer.reset();
        buffer.write((byte) 0XCA);
        buffer.write(requestHeadlineInfo.m_byServiceID);
        buffer.write((byte) 0X45);
        buffer.write((byte) 0X01);

        buffer.write((byte) (0X01));

        MsgBuilder.PutStrWithoutLen(buffer, authorization, 16);

        buffer.write((byte) (requestHeadlineInfo.htArrayList.size()/256));
        buffer.write((byte) (requestHeadlineInfo.htArrayList.size() % 256));

        for (int idx = 0; idx <requestHeadlineInfo.htArrayList.size(); idx++)
        {
            // Each entry holds the year high and low bytes, month + 1 (so 0 goes out as 1), the
            // day, fixed bytes 0 and 1, then m_seq high and low. A seq of 300 gives 1 and 44.
            buffer.write((byte) (requestHeadlineInfo.htArrayList.get(idx).m_time.year/256));
            buffer.write((byte) (requestHeadlineInfo.htArrayList.get(idx).m_time.year % 256));
            buffer.write((byte) (requestHeadlineInfo.htArrayList.get(idx).m_time.month + 1));
            buffer.write((byte) (requestHeadlineInfo.htArrayList.get(idx).m_time.monthDay));
            buffer.write((byte) 0X00);
            buffer.write((byte) 0X01);
            buffer.write((byte) (requestHeadlineInfo.htArrayList.get(idx).m_seq/256));
            buffer.write((byte) (requestHeadlineInfo.htArrayList.get(idx).m_seq%256));
        }
        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket(requestHeadlineInfo.m_byServiceID, "", data, data.length, true, false);
    }

    /**
     * Same start as RequestBasicAN, but the filter size comes from the item count, and the
     * requested item list is appended at the end.
     */
    public static void RequestHistory(RequestHistoryInfo requestHisInfo, String authorization)
    {
        buffer.reset();
        buffer.write((byte) 0XF1);
        buffer.write(requestHisInfo.m_byServiceID);
        buffer.write((byte) 0X17);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0X01);

        MsgBuilder.PutStrWithoutLen(buffer, authorization, 16);
        MsgBuilder.PutStrWithoutLen(buffer, requestHisInfo.m_strSymbolID);
        buffer.write((byte)0x00);

        byte historyType = (byte)aBkDefine.HISTORY_TRANS_TYPE[requestHisInfo.m_iHistoryType];
        buffer.write(historyType);
        //----------Filter()-----------
        MsgBuilder.PutShort(buffer, requestHisInfo.m_itemArray.size() * 16);
        //NFilter 01
        buffer.write(0x52);
        // Marker 0x52 followed by DWord 500 and eight zero bytes, identical to the fixed block in
        // RequestBasicAN.
        MsgBuilder.PutDWord(buffer, 500);
        for (int i = 0; i < 8; i++)
        {
            buffer.write(0x00);
        }//for
        //ItemArray
        for (int i = 0; i < 7; i++)
        {
            buffer.write(0x00);
        }//for
        // This byte is the raw m_iHistoryType, while the earlier history byte was the value looked
        // up in HISTORY_TRANS_TYPE; both come from the same field.
        buffer.write((byte)requestHisInfo.m_iHistoryType); //0=Default,1=年,2=季,3=月,4=日,5=一分鐘
        // Item count as one byte, then each item as a short through PutShort. The filter size
        // written earlier is count * 16, so three items give 48.
        buffer.write((byte)requestHisInfo.m_itemArray.size()); //Item Count
        for(int i=0; i<requestHisInfo.m_itemArray.size(); i++)
        {
            MsgBuilder.PutShort(buffer, requestHisInfo.m_itemArray.get(i));
        }

        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket(requestHisInfo.m_byServiceID, requestHisInfo.m_strSymbolID, data, data.length, true, false);
    }

    /**
     * Only three header bytes and the authorization. Here the authorization uses the
     * PutStrWithoutLen overload without width 16, and no symbol is written.
     */
    public static void RequestJPrice(BaseInfo baseInfo, String authorization)
    {
        buffer.reset();
        buffer.write((byte) 0XF3);
        buffer.write(baseInfo.m_byServiceID);
        buffer.write((byte) 0X03);

        MsgBuilder.PutStrWithoutLen(buffer, authorization);

        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket(baseInfo.m_byServiceID, "", data, data.length, true, false);
    }

    /**
     * Writes the date as in RequestDividend, three zero bytes, then a short equal to
     * m_alItemArray.size() * 16. Only the list's size is used here, not its values.
     */
    public static void RequestLastTick(TickInfo tickInfo, String authorization)
    {
        buffer.reset();
        buffer.write((byte) 0XF1);
        buffer.write(tickInfo.m_byServiceID);
        buffer.write((byte) 0X05);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0X01);

        MsgBuilder.PutStrWithoutLen(buffer, authorization, 16);
        MsgBuilder.PutStrWithoutLen(buffer, tickInfo.m_strSymbolID);
        buffer.write((byte) 0x00);

        int tradeDate = tickInfo.m_iTradeDate;
        int y = tradeDate / 10000;
        int m = (tradeDate / 100) % 100;
        int d = tradeDate % 100;

        int hi = y / 256;
        int lo = y % 256;

        buffer.write((byte) hi);
        buffer.write((byte) lo);
        buffer.write((byte) m);
        buffer.write((byte) d);

        buffer.write((byte) 0x00);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x00);
        MsgBuilder.PutShort(buffer, tickInfo.m_alItemArray.size() * 16);

        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket(tickInfo.m_byServiceID, tickInfo.m_strSymbolID, data, data.length, true, false);
    }

    /**
     * Builds a single request entry (count byte 1) with symbol and date, then three 0x63 bytes.
     * After those come the item count and each item as two bytes, high byte first.
     */
    public static void RequestLastTick_F2(TickInfo tickInfo, String authorization)
    {
        buffer.reset();
        buffer.write((byte) 0XF2);
        buffer.write(tickInfo.m_byServiceID);
        buffer.write((byte) 0X0E);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0X01);

        MsgBuilder.PutStrWithoutLen(buffer, authorization, 16);
        buffer.write((byte)0x01); //request count
        MsgBuilder.PutStrWithoutLen(buffer, tickInfo.m_strSymbolID);
        buffer.write((byte) 0x00);

        int tradeDate = tickInfo.m_iTradeDate;
        int y = tradeDate / 10000;
        int m = (tradeDate / 100) % 100;
        int d = tradeDate % 100;

        int hi = y / 256;
        int lo = y % 256;

        buffer.write((byte) hi);
        buffer.write((byte) lo);
        buffer.write((byte) m);
        buffer.write((byte) d);

        buffer.write((byte) 0x63); //63:不裁剪
        buffer.write((byte) 0x63); //63:不裁剪
        buffer.write((byte) 0x63); //63:不裁剪

        buffer.write((byte)tickInfo.m_alItemArray.size()); //item count
        for(int ii=0; ii<tickInfo.m_alItemArray.size(); ii++)
        {
            // For example, 1080 is written as 4 and 56, since 4 * 256 = 1024. Values above 65535
            // lose their upper bits in the byte casts.
            buffer.write((byte)(tickInfo.m_alItemArray.get(ii)/256));
            buffer.write((byte)(tickInfo.m_alItemArray.get(ii)%256));
        }

        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket(tickInfo.m_byServiceID, tickInfo.m_strSymbolID, data, data.length, true, false);
    }

    /**
     * Writes header 0xE2, the service ID and sub-code 0x05, then authorization, symbol and a 0.
     */
    public static void RequestMarketStatus(MarketStatusInfo mktStatusInfo, String authorization)
    {
        buffer.reset();
        buffer.write((byte) 0XE2);
        buffer.write(mktStatusInfo.m_byServiceID);
        buffer.write((byte) 0X05);
        buffer.write((byte) 0X00);
        buffer.write((byte) 0X01);

        MsgBuilder.PutStrWithoutLen(buffer, authorization, 16);
        MsgBuilder.PutStrWithoutLen(buffer, mktStatusInfo.m_strSymbolID);
        buffer.write((byte) 0x00);

        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket(mktStatusInfo.m_byServiceID, mktStatusInfo.m_strSymbolID, data, data.length, true, false);
    }

    /**
     * Logs the service ID in hex and the symbol, then builds the same shape as RequestMarketStatus
     * with sub-code 0x01.
     */
    public static void RequestMemory(MemoryInfo memoryInfo, String authorization)
    {
        aLog.w("RDTest", "[ResquestHandler][RequestMemory E2_01]" + String.format(Locale.TAIWAN, "[%02X/%s]", memoryInfo.m_byServiceID, memoryInfo.m_strSymbolID));
        buffer.reset();
        buffer.write((byte) 0XE2);
        buffer.write(memoryInfo.m_byServiceID);
        buffer.write((byte) 0X01);
        buffer.write((byte) 0X00);
        buffer.write((byte) 0X01);

        MsgBuilder.PutStrWithoutLen(buffer, authorization, 16);
        MsgBuilder.PutStrWithoutLen(buffer, memoryInfo.m_strSymbolID);
        buffer.write((byte) 0X00);

        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket(memoryInfo.m_byServiceID, memoryInfo.m_strSymbolID, data, data.length, true, false);
    }

    /**
     * Writes the trade date as three bytes, with the year as an offset from 1900. The last byte
     * depends on local state held by MinMapManager.
     */
    public static void RequestMin(MinInfo aRequestMinInfo, String authorization)
    {
        buffer.reset();
        buffer.write((byte) 0XF1);
        buffer.write(aRequestMinInfo.m_byServiceID);
        buffer.write((byte) 0X0E);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0X01);

        MsgBuilder.PutStrWithoutLen(buffer, authorization, 16);
        MsgBuilder.PutStrWithoutLen(buffer, aRequestMinInfo.m_strSymbolID);
        buffer.write((byte) 0X00);


        int tradeDate = aRequestMinInfo.m_iTradeDate;
        int y = tradeDate / 10000;
        int m = (tradeDate / 100) % 100;
        int d = tradeDate % 100;

        // Year 2000 gives 100, which fits in one byte.
        buffer.write((byte) (y - 1900));
        buffer.write((byte) m);
        buffer.write((byte) d);

        buffer.write((byte) 0x00);//ResponseMinUpToLastDay
        buffer.write((byte) 0x00);//ResponsePriceVolUpToLastDay
        buffer.write((byte) 0x00);//ResponseCondition

        // Writes 0 when MinMapManager already reports a map for this service ID and index flag,
        // and 1 otherwise. The same symbol can therefore produce different packets as that state
        // changes.
        if (MinMapManager.getInstance().IsMinMapExist(aRequestMinInfo.m_byServiceID, aRequestMinInfo.m_bIsIndex))
        {
            buffer.write((byte) 0x00); //FIdx
        }
        else
        {
            buffer.write((byte) 0x01); //FIdx
        }

        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket(aRequestMinInfo.m_byServiceID, aRequestMinInfo.m_strSymbolID, data, data.length, true, false);
    }

    /**
     * Puts the literal "MULTI" in the symbol field, then a zero filter size and five zero bytes.
     * m_strSymbolID is used only as the SendPacket argument.
     */
    public static void RequestMultiMarketStatus(MarketStatusInfo mktStatusInfo, String authorization)
    {
        buffer.reset();
        buffer.write((byte) 0XE2);
        buffer.write(mktStatusInfo.m_byServiceID);
        buffer.write((byte) 0X16);
        buffer.write((byte) 0X00);
        buffer.write((byte) 0X01);

        MsgBuilder.PutStrWithoutLen(buffer, authorization, 16);
        MsgBuilder.PutStrWithoutLen(buffer, "MULTI");
        buffer.write((byte) 0X00);
        buffer.write((byte) 0X00); //Filter Size
        for (int i = 0; i < 5; i++)
        {
            buffer.write(0x00);
        }

        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket(mktStatusInfo.m_byServiceID, mktStatusInfo.m_strSymbolID, data, data.length, true, false);
    }

    /**
     * Writes authorization and m_ClientID as a DWord. It is sent under service 0x10 even though
     * the header's service byte is 0xEE.
     */
    public static void RequestNotifyList(RequestNotifyListInfo requestNotifyListInfo, String authorization)
    {
        buffer.reset();
        buffer.write((byte) 0XF4);
        buffer.write((byte) 0XEE);
        buffer.write((byte) 0X01);
        buffer.write((byte) 0X00);
        buffer.write((byte) 0X01);

        MsgBuilder.PutStrWithoutLen(buffer, authorization, 16);
        MsgBuilder.PutDWord(buffer, requestNotifyListInfo.m_ClientID);

        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket((byte) 0x10, "", data, data.length, true, false);
    }

    /**
     * Picks one of two layouts by m_byType. Both begin with the header, authorization and type
     * byte, and both end with the trailing 0 written after the branch.
     */
    public static void RequestSQL(RequestSQLInfo sqlInfo, String authorization)
    {
        buffer.reset();
        buffer.write((byte) 0XE4);
        buffer.write((byte) 0X10);
        buffer.write((byte) 0X03);
        buffer.write((byte) 0X00);
        buffer.write((byte) 0X01);

        MsgBuilder.PutStrWithoutLen(buffer, authorization, 16);
        buffer.write(sqlInfo.m_byType);

        // In this branch the packet carries the version, a reserved 0, the identify int, an
        // optional exclusion table name and its 0, the lookup count, and a column index, keyword
        // and 0 for each key.
        if (sqlInfo.m_byType != 0XFF)
        {
            buffer.write(sqlInfo.m_byVersion);
            buffer.write((byte) 0x00); //Reserved

            //Identify
            MsgBuilder.PutInt(buffer, sqlInfo.m_iIdentify);

            //Exclude Table       
            if (sqlInfo.m_strExTableName != null && sqlInfo.m_strExTableName.length() > 0)
            {
                MsgBuilder.PutStrWithoutLen(buffer, sqlInfo.m_strExTableName);
            }
            // This 0 is written even when the table name is null or empty, so the field then
            // shrinks to that single byte.
            buffer.write((byte) 0x00);

            //Look UP Count
            MsgBuilder.PutInt(buffer, sqlInfo.m_KeyArray.length);
            // m_PosArray is read at the same index as m_KeyArray, so it needs at least as many
            // entries, or ArrayIndexOutOfBoundsException is thrown.
            for (int i = 0; i < sqlInfo.m_KeyArray.length; i++)
            {
                //Column Index
                MsgBuilder.PutInt(buffer, sqlInfo.m_PosArray[i]);
                //Keyword
                MsgBuilder.PutStrWithoutLen(buffer, sqlInfo.m_KeyArray[i]);
                buffer.write((byte) 0x00);
            }
        }
        else
        {
            // Only the identify value and the first key are written, so m_KeyArray must hold at
            // least one element.
            MsgBuilder.PutInt(buffer, sqlInfo.m_iIdentify);
            MsgBuilder.PutStrWithoutLen(buffer, sqlInfo.m_KeyArray[0]); //Service Category
            buffer.write((byte) 0x00);
        }
        buffer.write((byte) 0x00);

        // The identify number is turned into text for SendPacket's symbol argument, so 42 becomes
        // "42".
        String strIdentify = "" + sqlInfo.m_iIdentify;
        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket((byte) 0x10, strIdentify, data, data.length, true, false);
    }

    /**
     * Writes version byte 1, the symbol, and one block per service. When m_alSectionId is
     * non-empty, each block carries key 2, the list size and every section ID followed by a 0. The
     * same list is repeated under every service; a null or empty list gives each service a zero
     * count.
     */
    public static void RequestSectionSymbols(RequestAuthKeywordSearchInfo aRequestSortedKeywordSearchInfo, String authorization)
    {
        buffer.reset();
        buffer.write((byte) 0XF3);
        buffer.write((byte) 0x10);
        buffer.write((byte) 0x05);//HQMASK_SYMBOL_EX_REQ_FILTER.REQ_FILTER_SECTION_SYMBOLS   = 0x05  
        buffer.write((byte) 0x01);//Filter Type

        MsgBuilder.PutStrWithoutLen(buffer, authorization, 16); //Authorization;
        buffer.write((byte) 0x01);//Packet Version
        MsgBuilder.PutStrWithoutLen(buffer, aRequestSortedKeywordSearchInfo.m_strSymbolID);
        buffer.write((byte) 0x00);//Padding zero
        buffer.write((byte) aRequestSortedKeywordSearchInfo.m_byServiceArray.length); //ServiceCount
        for (int i = 0; i < aRequestSortedKeywordSearchInfo.m_byServiceArray.length; i++)
        {
            byte shServiceID = (byte) (aRequestSortedKeywordSearchInfo.m_byServiceArray[i] & 0xFF);
            buffer.write(shServiceID);
            ArrayList<String> alSectionIds = aRequestSortedKeywordSearchInfo.m_alSectionId;
            if (alSectionIds != null && !alSectionIds.isEmpty())
            {
                buffer.write((byte) 0x02);// SubCategoryKey
                buffer.write((byte) alSectionIds.size());// SubCategoryCount

                for (String sSectionId : alSectionIds)
                {
                    MsgBuilder.PutStrWithoutLen(buffer, sSectionId);
                    buffer.write((byte) 0x00);//Padding zero
                }
            }
            else
            {
                buffer.write((byte) 0x00);//Sub Category Count
            }
        }

        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket((byte) 0x10, "", data, data.length, true, false);
    }

    /**
     * Requests a fixed set of twelve item codes for one symbol. The constants are local to this
     * method.
     */
    public static void RequestSectionTime(BaseInfo baseInfo, String authorization)
    {
        final int DEF_ITEM_SYMBOL = 1080;
        final int DEF_ITEM_OPEN = 1071;
        final int DEF_ITEM_OPEN_REFERENCE = 1072;
        final int DEF_ITEM_HIGH = 1073;
        final int DEF_ITEM_LOW = 1074;
        final int DEF_ITEM_CLOSE = 1075;
        final int DEF_ITEM_TOTAL_VOLUME = 1076;
        final int DEF_ITEM_TOTAL_AMOUNT = 1077;
        final int DEF_ITEM_TIME = 1078;
        final int DEF_ITEM_M_SYMBOL_SECTION_INFO = 1079;
        final int DEF_ITEM_UP_DOWN_1 = 1081;
        final int DEF_ITEM_UP_DOWN = 1082;


        buffer.reset();
        buffer.write((byte) 0XE2);
        buffer.write(baseInfo.m_byServiceID);
        buffer.write((byte) 0X0B);
        buffer.write((byte) 0X00);
        buffer.write((byte) 0X01);

        buffer.write((byte) 0X01); //Total Count

        MsgBuilder.PutStrWithoutLen(buffer, authorization, 16);
        MsgBuilder.PutStrWithoutLen(buffer, "MULTI");

        buffer.write((byte) 0X00);
        buffer.write((byte) 0X00);
        buffer.write((byte) 0X00);
        buffer.write((byte) 0X00); //Limit = 0
        buffer.write((byte) 0X00); //Filter Count = 0

        //-----Basic Filter-----
        buffer.write((byte) 0XFE); //Filter Type
        // 0x0C must match the number of PutShort calls below, so adding or removing an item means
        // changing this byte too. DEF_ITEM_SYMBOL is written tenth, not first.
        buffer.write((byte) 0X0C); //Item Count 12

        MsgBuilder.PutShort(buffer, DEF_ITEM_OPEN);
        MsgBuilder.PutShort(buffer, DEF_ITEM_OPEN_REFERENCE);
        MsgBuilder.PutShort(buffer, DEF_ITEM_HIGH);
        MsgBuilder.PutShort(buffer, DEF_ITEM_LOW);
        MsgBuilder.PutShort(buffer, DEF_ITEM_CLOSE);
        MsgBuilder.PutShort(buffer, DEF_ITEM_TOTAL_VOLUME);
        MsgBuilder.PutShort(buffer, DEF_ITEM_TOTAL_AMOUNT);
        MsgBuilder.PutShort(buffer, DEF_ITEM_TIME);
        MsgBuilder.PutShort(buffer, DEF_ITEM_M_SYMBOL_SECTION_INFO);
        MsgBuilder.PutShort(buffer, DEF_ITEM_SYMBOL);
        MsgBuilder.PutShort(buffer, DEF_ITEM_UP_DOWN_1);
        MsgBuilder.PutShort(buffer, DEF_ITEM_UP_DOWN);


        //-----Index Filter-----
        MsgBuilder.PutShort(buffer, 1);
        // The index filter carries a count of 1, so exactly one symbol follows, terminated by a 0.
        MsgBuilder.PutStrWithoutLen(buffer, baseInfo.m_strSymbolID);
        buffer.write((byte) 0x00);

        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket(baseInfo.m_byServiceID, baseInfo.m_strSymbolID, data, data.length, true, false);
    }

    /**
     * Sends one story entry: m_seq high and low come before the date here, which is the reverse of
     * RequestHeadline's order, and month is again written plus one.
     */
    public static void RequestStory(RequestStoryInfo requestStoryInfo, String authorization)
    {
        buffer.reset();
        buffer.write((byte) 0XCA);
        buffer.write(requestStoryInfo.m_byServiceID);
        buffer.write((byte) 0X5A);
        buffer.write((byte) 0X01);
        buffer.write((byte) 0X01);

        MsgBuilder.PutStrWithoutLen(buffer, authorization, 16);

        buffer.write((byte) (0X01));

        buffer.write((byte) (requestStoryInfo.m_hadline.m_seq / 256));
        buffer.write((byte) (requestStoryInfo.m_hadline.m_seq % 256));
        buffer.write((byte) (requestStoryInfo.m_hadline.m_time.year / 256));
        buffer.write((byte) (requestStoryInfo.m_hadline.m_time.year % 256));
        buffer.write((byte) (requestStoryInfo.m_hadline.m_time.month + 1));
        buffer.write((byte) (requestStoryInfo.m_hadline.m_time.monthDay));

        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket(requestStoryInfo.m_byServiceID, "", data, data.length, true, false);
    }

    /**
     * Writes three header bytes, authorization, symbol and a 0, followed by the item list from
     * getMemX1Items. A null list is sent as count 0 with no items.
     */
    public static void RequestSymbolCate(RequestSymbolCateInfo aRequestSortedKeywordSearchInfo, String authorization)
    {
        buffer.reset();
        buffer.write((byte) 0XF3);
        buffer.write(aRequestSortedKeywordSearchInfo.m_byServiceID);
        buffer.write((byte) 0X02);
        MsgBuilder.PutStrWithoutLen(buffer, authorization, 16);
        MsgBuilder.PutStrWithoutLen(buffer, aRequestSortedKeywordSearchInfo.m_strSymbolID);
        buffer.write((byte) 0x00);

        ArrayList<Integer> alList = aRequestSortedKeywordSearchInfo.getMemX1Items();
        if (alList == null)
        {
            buffer.write((byte) 0X00);
        }
        else
        {
            // The list size is cast to a byte, and each item is then written as a short.
            buffer.write((byte) alList.size());

            for (int iIndex = 0; iIndex < alList.size(); iIndex++)
            {
                MsgBuilder.PutShort(buffer, alList.get(iIndex));
            }
        }

        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket(aRequestSortedKeywordSearchInfo.m_byServiceID, "", data, data.length, true, false);
    }

    /**
     * The service byte is fixed at 0x10 and the packet is sent under 0x10, whatever
     * baseInfo.m_byServiceID holds; only the symbol comes from baseInfo.
     */
    public static void RequestSymbolHotRank(BaseInfo baseInfo, String authorization)
    {
        buffer.reset();
        buffer.write((byte) 0XF1);
        buffer.write((byte) 0X10);
        buffer.write((byte) 0X0F);
        buffer.write((byte) 0X00);
        buffer.write((byte) 0X01);

        MsgBuilder.PutStrWithoutLen(buffer, authorization, 16);
        MsgBuilder.PutStrWithoutLen(buffer, baseInfo.m_strSymbolID);
        buffer.write((byte) 0);

        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket((byte) 0x10, "", data, data.length, true, false);
    }

    /**
     * parseSymbolCate first rewrites tickInfo in place, so the header service byte, the symbol and
     * the service byte all come from the parsed values. The symbol is written with PutStr instead
     * of PutStrWithoutLen.
     */
    public static void RequestSymbolHotRankByService(RequestSymbolCateInfo tickInfo, String authorization)
    {
        buffer.reset();
        //強迫轉換股票種類
        RequestSymbolCateInfo info = parseSymbolCate(tickInfo);


        buffer.write((byte) 0XF1);
        buffer.write(info.m_byServiceID);
        buffer.write((byte) 0X15);
        buffer.write((byte) 0X00);
        buffer.write((byte) 0X01);

        MsgBuilder.PutStrWithoutLen(buffer, authorization, 16);
        MsgBuilder.PutStr(buffer, info.m_strSymbolID);
        buffer.write((byte) 0);

        // Index 0 is always present, because parseSymbolCate sets a one-element array on every
        // path.
        buffer.write((byte) (info.m_byServiceArray[0]));

        // The limit is iGetMaxCount() when positive. Otherwise it is 30 when the service is 0x10
        // and 20 for anything else, so an unknown category, which parseSymbolCate maps to 0x10,
        // gets 30.
        int iMaxCount = info.iGetMaxCount();
        if (iMaxCount > 0)
        {
            MsgBuilder.PutInt(buffer, iMaxCount);
        }
        else//預設值
        {
            if (0x10 == info.m_byServiceID) //一般股票
            {
                MsgBuilder.PutInt(buffer, 30);
            }
            else //重要指數
            {
                MsgBuilder.PutInt(buffer, 20);
            }
        }


        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket(info.m_byServiceID, "", data, data.length, true, false);
    }

    /**
     * Writes m_iGroupKey as one byte and a single item code, 2020. Then it writes the symbol count
     * as a short and each symbol ID from m_symbolArray followed by a 0.
     */
    public static void RequestSymbolHotRankSymbolName(RequestHotRankSymbolNameRequest requestHotRankSymbolNameRequest, String authorization)
    {
        buffer.reset();
        buffer.write((byte) 0XE2);
        buffer.write(requestHotRankSymbolNameRequest.m_byServiceID);
        buffer.write((byte) 0X0B);
        buffer.write((byte) 0X00);
        buffer.write((byte) 0X01);

        buffer.write((byte) 0X01); //Total Count

        MsgBuilder.PutStrWithoutLen(buffer, authorization, 16);
        MsgBuilder.PutStrWithoutLen(buffer, "MULTI");

        buffer.write((byte) 0X00);
        buffer.write((byte) 0X00);
        buffer.write((byte) 0X00);
        buffer.write((byte) 0X00); //Limit = 0
        buffer.write((byte) 0X00); //Filter Count = 0

        buffer.write((byte) requestHotRankSymbolNameRequest.m_iGroupKey); //Group Key
        buffer.write((byte) 0X01); //Item Count

        //DEF_ITEM_S_SPECIFIC_SYMBOL = 2020  
        MsgBuilder.PutShort(buffer, 2020);

        MsgBuilder.PutShort(buffer, requestHotRankSymbolNameRequest.m_symbolArray.size());
        for (int iTempGroupKey = 0; iTempGroupKey < requestHotRankSymbolNameRequest.m_symbolArray.size(); iTempGroupKey++)
        {
            SymbolObj symbolObj = requestHotRankSymbolNameRequest.m_symbolArray.get(iTempGroupKey);
            MsgBuilder.PutStrWithoutLen(buffer, symbolObj.getSymbolId());
            buffer.write((byte) 0x00);
        }

        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket(requestHotRankSymbolNameRequest.m_byServiceID, requestHotRankSymbolNameRequest.m_strSymbolID, data, data.length, true, false);
    }

    /**
     * Writes header, authorization, symbol and a 0. The header's service byte is 0x10, but the
     * packet is sent under baseInfo.m_byServiceID.
     */
    public static void RequestSymbolKeyword(BaseInfo baseInfo, String authorization)
    {
        buffer.reset();
        buffer.write((byte) 0XF3);
        buffer.write((byte) 0x10);
        buffer.write((byte) 0x01);

        MsgBuilder.PutStrWithoutLen(buffer, authorization, 16);
        MsgBuilder.PutStrWithoutLen(buffer, baseInfo.m_strSymbolID);

        buffer.write((byte) 0);

        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket(baseInfo.m_byServiceID, "", data, data.length, true, false);
    }

    /**
     * Like RequestSymbolKeyword, but appends a service list from bypservice_type. Each entry holds
     * the service ID, a byte 1, for service 1 a symbol-type block with "1" instead of "0", and a
     * zero sub-category count.
     */
    public static void RequestSymbolKeywordByAuth(BaseInfo baseInfo, byte[] bypservice_type, String authorization)
    {
        buffer.reset();
        buffer.write((byte) 0XF3);
        buffer.write((byte) 0x10);
        buffer.write((byte) 0x01);

        MsgBuilder.PutStrWithoutLen(buffer, authorization, 16);
        MsgBuilder.PutStrWithoutLen(buffer, baseInfo.m_strSymbolID);

        buffer.write((byte) 0);

        buffer.write((byte) (bypservice_type.length));

        for (int i = 0; i < bypservice_type.length; i++)
        {
            byte shServiceID = (byte) (bypservice_type[i] & 0xFF);
            buffer.write(shServiceID);

            // This byte 1 is written for every service before the optional block, which
            // RequestSortSymbolKeyword does not write.
            buffer.write(1);

            if (shServiceID == 1) //證券
            {
                buffer.write(3);//Symbol Type
                buffer.write(1);//Count
                MsgBuilder.PutStrWithoutLen(buffer, "1");//價格上下檔商品
            }

            buffer.write(0); //Sub Category Count
        }

        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket((byte) 0x10, "", data, data.length, true, false);
    }

    /**
     * Writes the trade date as four bytes, zeroed begin and end times, version 1, the rolling
     * sequence byte, then the item count and each item as a short.
     */
    public static void RequestTick(TickInfo tickInfo, String authorization)
    {
        buffer.reset();
        buffer.write((byte) 0XF1);
        buffer.write(tickInfo.m_byServiceID);
        buffer.write((byte) 0X03);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0X01);

        MsgBuilder.PutStrWithoutLen(buffer, authorization, 16);
        MsgBuilder.PutStrWithoutLen(buffer, tickInfo.m_strSymbolID);
        buffer.write((byte) 0x00);

        // Same year, month and day split as RequestDividend, computed inline. The year's high byte
        // comes first.
        buffer.write((byte) (tickInfo.m_iTradeDate / 10000 / 256));
        buffer.write((byte) (tickInfo.m_iTradeDate / 10000 % 256));
        buffer.write((byte) (tickInfo.m_iTradeDate / 100 % 100));
        buffer.write((byte) (tickInfo.m_iTradeDate % 100)); //Tradedate

        buffer.write((byte) 0x00); // BEGIN TIME
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x00); // END TIME
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x00);

        buffer.write((byte) 0x01); //Packet Version

        // The shared counter is read and then advanced, so each RequestTick call carries the next
        // value modulo 256.
        buffer.write((byte) sequence++);

        buffer.write((byte) tickInfo.m_alItemArray.size());
        for (int iIndex = 0; iIndex < tickInfo.m_alItemArray.size(); iIndex++)
        {
            MsgBuilder.PutShort(buffer, tickInfo.m_alItemArray.get(iIndex));
        }

        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket(tickInfo.m_byServiceID, tickInfo.m_strSymbolID, data, data.length, true, false);
    }

    /**
     * Writes authorization and the symbol through PutStr, then an extra 0.
     */
    public static void RequestTickPriceVolume(BaseInfo bauTickTimePriceVolumeInfo, String authorization)
    {

        buffer.reset();
        buffer.write((byte) 0XF1);
        buffer.write(bauTickTimePriceVolumeInfo.m_byServiceID);
        buffer.write((byte) 0X16);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0X01);

        MsgBuilder.PutStrWithoutLen(buffer, authorization, 16);
        MsgBuilder.PutStr(buffer, bauTickTimePriceVolumeInfo.m_strSymbolID);
        buffer.write((byte) 0x00);

        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket(bauTickTimePriceVolumeInfo.m_byServiceID, bauTickTimePriceVolumeInfo.m_strSymbolID, data, data.length, true, false);
    }

    /**
     * Keep-alive using the LoginProcess header bytes with sub-code 0x0C. It writes 0, m_sSeqID as
     * a short, then id, 0, 2, phone, 0 and a short 0, with no authorization.
     */
    public static void SendAlive(AliveInfo aliveInfo, String strID, String strPhone)
    {
        buffer.reset();
        buffer.write((byte) 0XEB);
        buffer.write((byte) 0XE0);
        buffer.write((byte) 0X0C);

        buffer.write((byte) 0X00);
        MsgBuilder.PutShort(buffer, aliveInfo.m_sSeqID);

        MsgBuilder.PutStrWithoutLen(buffer, strID);
        buffer.write((byte) 0X00);
        buffer.write((byte) 0X02);
        MsgBuilder.PutStrWithoutLen(buffer, strPhone);
        buffer.write((byte) 0X00);
        MsgBuilder.PutShort(buffer, 0);

        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket((byte) 0XE0, "", data, data.length, true, false);
    }

    /**
     * Logs the IDs, writes four header bytes, the product and company IDs as shorts, and the
     * number from parseApVersion as a DWord. Unlike most requests, the fifth SendPacket argument
     * is false here.
     */
    public static void SendBigDataLogin(RequestBigDataLoginInfo aRequestBigDataLoginInfo)
    {
        aLog.i("RDTest", String.format("shProductID=%04X / shCompanyID=%04X / sApVersion=%s", aRequestBigDataLoginInfo.iProductID, aRequestBigDataLoginInfo.iCompanyID, aRequestBigDataLoginInfo.sApVersion));
        buffer.reset();
        buffer.write((byte) 0XB3);
        buffer.write((byte) 0X39);
        buffer.write((byte) 0X01);
        buffer.write((byte) 0X11);


        MsgBuilder.PutShort(buffer, aRequestBigDataLoginInfo.iProductID);
        MsgBuilder.PutShort(buffer, aRequestBigDataLoginInfo.iCompanyID);
        MsgBuilder.PutDWord(buffer, parseApVersion(aRequestBigDataLoginInfo.sApVersion));

        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket((byte) 0X39, "", data, data.length, false, false);
    }

    /**
     * Sends a single 0 byte under service 0xA0, also with the fifth SendPacket argument false.
     */
    public static void SendPSAlive()
    {
        buffer.reset();
        buffer.write((byte) 0X00);
        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket((byte) 0XA0, "", data, data.length, false, false);
    }

    public static void UpdateNotifyList(RequestNotifyUpdateInfo requestNotifyUpdateInfo, String authorization)
    {
        // With a null list nothing is built or sent, and buffer and lastPacket keep their previous
        // contents.
        if (requestNotifyUpdateInfo.m_listNotifyItems == null)
        {
            return;
        }

        buffer.reset();
        buffer.write((byte) 0XF4);
        buffer.write((byte) 0XEE);
        buffer.write((byte) 0X02);
        buffer.write((byte) 0X00);
        buffer.write((byte) 0X01);

        MsgBuilder.PutStrWithoutLen(buffer, authorization, 16);
        MsgBuilder.PutDWord(buffer, requestNotifyUpdateInfo.m_ClientID);

        // The count is masked to 8 bits and the loop uses the masked value, so the header and the
        // entries agree. With 300 items, 44 are written and the remaining 256 are not sent.
        int count = requestNotifyUpdateInfo.m_listNotifyItems.size() & 0xFF;
        buffer.write((byte) count);

        for (int iIndex = 0; iIndex < count; iIndex++)
        {
            // Each entry holds the notify ID as a short, the service byte, the symbol and a 0, the
            // compare value as a float, and the comparison byte.
            NotifyItem ntemp = requestNotifyUpdateInfo.m_listNotifyItems.get(iIndex);
            MsgBuilder.PutShort(buffer, ntemp.m_NotifyID);
            buffer.write(ntemp.m_ServiceID);
            MsgBuilder.PutStrWithoutLen(buffer, ntemp.m_SymbolID);
            buffer.write((byte) 0X00);
            MsgBuilder.PutFloat(buffer, ntemp.m_CompareValue);
            buffer.write(ntemp.m_Comparsion);
        }

        byte[] data = buffer.toByteArray();
        lastPacket = data;
        aF1NetApi.SendPacket((byte) 0x10, "", data, data.length, true, false);
    }

    /**
     * Turns a version string into one number by splitting it into four parts and zero-padding them
     * to widths 1, 2, 2 and 3. Any failure gives 0.
     */
    private static long parseApVersion(String sApVersion)
    {
        aLog.i("RDTest", "sApVersion=" + sApVersion);
        long lRet = 0;
        if (sApVersion == null || sApVersion.isEmpty())
        {
            aLog.e("RDLOG", "sApVersion NULL");
            return 0;
        }
        // Only uppercase "T" is removed before upper-casing. A lowercase "t" survives and later
        // breaks the number parse, while "r" becomes "R" so the split below still works.
        String sAP = sApVersion.replace("T", "").trim().toUpperCase();

        // Splits on '.' or 'R'. "1.2.3R45" becomes ["1", "2", "3", "45"], which has the four parts
        // required.
        String saVer[] = sAP.split("\\.|R");
        aLog.i("RDTest", "saVer.length=" + saVer.length);
        if (4 == saVer.length)
        {
            aLog.i("RDTest", "sAP=" + saVer[0] + "." + saVer[1] + "." + saVer[2] + "R" + saVer[3]);
            // The parts are joined with padding: "1" + "02" + "03" + "045" gives "10203045".
            String sTempValue = String.format("%s%s%s%s", saVer[0], padLeft(2, saVer[1]), padLeft(2, saVer[2]), padLeft(3, saVer[3]));
            aLog.d("RDLog", "" + sTempValue);
            try
            {
                // Integer.parseInt rejects non-digit text and values above 2147483647; in both
                // cases the exception is logged and lRet stays 0.
                lRet = Integer.parseInt(sTempValue);
            }
            catch (NumberFormatException e)
            {
                aLog.e("RDLOG", "e=" + e.toString());
            }
            aLog.i("RDTest", String.format("lRet=%X", lRet));
        }
        else
        {
            aLog.e("RDLOG", "saVer FAIL");
        }

        // 0 stands for every failure: a null or empty input, a part count other than four, or a
        // number that does not parse.
        return lRet;

    }
}
