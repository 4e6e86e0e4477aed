/*
 * Serves record-type specific queries and reassembles their byte-packet responses. Each query
 * method fixes a numeric record type, turns its arguments into strings with a parallel key-index
 * array, and hands them to a ChannelObj that getChannel creates on first use from that type's
 * column-name list and then caches. Process_SQL_Response is fed incoming packets: it parses each
 * header, starts or extends one shared reassembly buffer, and when a packet carries the end flag
 * it builds a RecoverySQLInfo, lets the matching channel decode it through RecoverySQL, queues it
 * with aBkApi and clears its timeout entry. The buffer fields carry state between packets, so
 * packets of one response must arrive in order, and a new start packet discards any response still
 * in progress.
 */
package com.midero.aSQLBkManager;

import com.midero.aBkManager.aBkApi;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.RecoverySQLInfo;
import com.midero.aBkManager.request.TimeoutObj;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class aSQLBkManager {
    /** key: byte (type), value: ChannelObj */
    private Hashtable<Byte, ChannelObj> channels = new Hashtable<Byte, ChannelObj>();
    /**
     * Data bytes of the response being reassembled, without packet headers; null before the first
     * start packet and after a finished response has been handed off.
     */
    private byte[] buffer = null;
    /**
     * Number of valid bytes in buffer; every path that sets buffer also sets this to the new
     * array's length, and it is 0 whenever buffer is reset to null.
     */
    private int bufferLength = 0;
    /**
     * Type byte of the latest packet, sign-extended to int, or -1 before any packet arrives; only
     * its 0x80 bit is tested later.
     */
    private int responseType = -1;

    /**
     * Returns the cached channel for a record type, creating it on first request. A type with no
     * column list (anything other than 5 and 70 to 80) gives null and nothing is cached, so that
     * lookup is repeated on each call. Channels are never removed, so one channel object serves a
     * type for the life of this manager.
     */
    private ChannelObj getChannel( byte type )
    {
        ChannelObj channel = null;

        // 1. check if channel exist
        if( channels.containsKey(type) )
            channel = channels.get(type);

        // 2. if channel != null then return;
        if( channel != null )
            return channel;

        // 3. get data info array
        ArrayList<String> itemList = buildItemList(type);
        // An empty list means getFieldNames knows no such type, so no channel without columns is
        // ever created.
        if( itemList.size() == 0 ) return null;

        // 4. creat channel
        channel = new ChannelObj(type);
        channel.SetItemArray(itemList);

        // 5. put channel in hashtable
        channels.put(type, channel);

        return channel;
    }

    /**
     * Copies the type's column names into a list in their listed order; an unknown type gives an
     * empty list rather than null, which getChannel treats as its not-supported signal.
     */
    private ArrayList<String> buildItemList( byte type )
    {
        ArrayList<String> result = new ArrayList<String>();
        String[] names = getFieldNames(type);
        if( names != null )
        {
            for(int i=0;i<names.length;i++) result.add(names[i]);
        }
        return result;
    }

    /**
     * Maps a record type number to its column names in order, building a new array on each call.
     * Types outside the listed cases return null. Every public query method asks only for a type
     * listed here, so its getChannel call finds a column list.
     */
    private String[] getFieldNames( byte type )
    {
        String[] result = null;

        switch(type)
        {
            // Type 5 is the only case below 70; GetWACC uses it, and its first column is an id.
            case 5:
            {
                result = new String[]{  "id",
                                        "股東權益",
                                        "付息負債",
                                        "有效稅率",
                                        "平均借款利率",
                                        "權益資金成本",
                                        "無風險報酬率",
                                        "系統風險",
                                        "市場報酬率"
                                    };
            }
            break;

            // Type 70 has just two columns and is the type GetCalendar queries.
            case 70:
            {
                result = new String[]{  "日期",
                                        "資料型態"
                                    };
            }
            break;

            case 71:    // 查詢IPO
            {
                result = new String[]{  "日期",
                                        "盤別代碼",
                                        "股票代碼",
                                        "股票名稱"
                                    };
            }
            break;

            case 72:    // 查詢當日某產品之當月個股營收
            {
                result = new String[]{  "盤別代碼",
                                        "股票代碼",
                                        "年月",
                                        "更新日期",
                                        "單月營收(千)",
                                        "單月營收月增率",
                                        "單月營收年增率",
                                        "累計營收(千)",
                                        "累計年增率"
                                    };
            }
            break;

            case 73:    // 查詢股東會
            {
                result = new String[]{  "盤別代碼",
                                        "股票代碼",
                                        "開會日期",
                                        "時間",
                                        "地點",
                                        "紀念品",
                                        "兌換日-起",
                                        "兌換日-迄",
                                        "停止過戶-起",
                                        "停止過戶-迄",
                                        "停資-起",
                                        "停資-迄",
                                        "停券-起",
                                        "停券-迄",
                                        "最後過戶日",
                                        "最後回補日",
                                        "改選董事",
                                        "改選監察人",
                                        "現金股利",
                                        "股票股利",
                                        "盈餘",
                                        "公積",
                                        "現增金額(千)",
                                        "認購價",
                                        "減資金額(千)",
                                        "減資比率(%)"
                                    };
            }
            break;

            case 74:    // 查詢除權除息(公司配息表)
            {
                result = new String[]{  "盤別代碼",
                                        "股票代碼",
                                        "除權息日",
                                        "發放日",
                                        "現金股利",
                                        "盈餘",
                                        "公積"
                                    };
            }
            break;

            case 75:    // 查詢法人説明會
            {
                result = new String[]{  "盤別代碼",
                                        "股票代碼",
                                        "國內/外",
                                        "日期",
                                        "時間",
                                        "地點",
                                        "相關訊息"
                                    };
            }
            break;

            case 76:    // 查詢公司買回股票
            {
                result = new String[]{  "盤別代碼",
                                        "股票代碼",
                                        "決議日期",
                                        "買回目的",
                                        "總金額上限",
                                        "預定買回張數",
                                        "預定買回日-起",
                                        "預定買回日-迄",
                                        "買回最高價",
                                        "最低價",
                                        "已買回張數",
                                        "佔預定比",
                                        "已買回總金額",
                                        "每股均價",
                                        "佔發行股數比",
                                        "執行完畢"
                                    };
            }
            break;

            case 77:    // 查詢公司資本增減
            {
                result = new String[]{  "盤別代號",
                                        "股票代碼",
                                        "掛牌日期",
                                        "項目",
                                        "增減資張數",
                                        "承銷價"
                                    };
            }
            break;

            case 78:    // 查詢公開申購
            {
                result = new String[]{  "抽籤日期",
                                        "股票代碼",
                                        "股票名稱",
                                        "發行性質",
                                        "承銷價",
                                        "實際承銷價",
                                        "承銷張數",
                                        "實際承銷張數",
                                        "主辦券商",
                                        "申購張數",
                                        "申購日(起)",
                                        "申購日(迄)",
                                        "中籤率",
                                        "扣款日",
                                        "還款日",
                                        "匯入集保日"
                                    };
            }
            break;

            case 79:    // 個股設定設質資料
            {
                result = new String[]{  "盤別代號",
                                        "股票代碼",
                                        "設定日期",
                                        "身份",
                                        "姓名",
                                        "設質(張)",
                                        "解質(張)",
                                        "質押餘額(張)",
                                        "佔發行(%)",
                                        "佔持股(%)"
                                    };
            }
            break;

            // Type 80 has six columns and does not include the two leading columns that type 72
            // starts with.
            case 80:    // 查詢當日某產品之區間個股累積營收
            {
                result = new String[]{  "年月",
                                        "單月營收(千)",
                                        "單月月增率",
                                        "年增率",
                                        "累計營收(千)",
                                        "累計年增率"
                                    };
            }
            break;

            // Unlisted types leave result null.
            default:
                break;
        }

        return result;
    }

    /**
     * Column names for a type as a fresh array on each call, or null for an unlisted type;
     * changing the returned array does not affect the lists already held by channels.
     */
    public String[] GetRecordsetItem( byte type )
    {
        return getFieldNames( type );
    }

    /**
     * Queries type 78 for the range start to end and returns whatever the channel's GetData
     * returns for recordset. The first argument is the type number itself as text, and keyIndex
     * has one entry per argument, with start and end both at index 1.
     */
    public boolean GetPublicBuy( SRecordset recordset,
                                     long start,
                                     long end )
    {
        String[] args = new String[] {
                "78",
                "" + start,
                "" + end
        };
        int[] keyIndex = new int[]{0,1,1};

        ChannelObj channel = getChannel((byte)78);

        return channel.GetData(recordset, args, keyIndex);
    }

    /**
     * Type 75 query with four arguments, each at its own key index 0 to 3; numeric arguments
     * become decimal text, for example market 1 and start 1000 become "1" and "1000", while code
     * is passed as given.
     */
    public boolean GetInvestorConference( SRecordset recordset,
                                          byte market,
                                          String code,
                                          byte station,
                                          long start )
    {
        String[] args = new String[] {
                "" + market,
                code,
                "" + station,
                "" + start
        };
        int[] keyIndex = new int[]{0,1,2,3};

        ChannelObj channel = getChannel((byte)75);

        return channel.GetData(recordset, args, keyIndex);
    }

    /**
     * Type 76 query in the market, code, start shape at key indices 0, 1 and 2, the same shape the
     * queries for types 72, 73, 74, 77 and 79 use.
     */
    public boolean GetStockBuyBack( SRecordset recordset,
                                    byte market,
                                    String code,
                                    long start )
    {
        String[] args = new String[] {
                "" + market,
                code,
                "" + start
        };
        int[] keyIndex = new int[]{0,1,2};

        ChannelObj channel = getChannel((byte)76);

        return channel.GetData(recordset, args, keyIndex);
    }

    /**
     * Type 77 query in the market, code, start shape.
     */
    public boolean GetIncreaseStock( SRecordset recordset,
                                     byte market,
                                     String code,
                                     long start )
    {
        String[] args = new String[] {
                "" + market,
                code,
                "" + start
        };
        int[] keyIndex = new int[]{0,1,2};

        ChannelObj channel = getChannel((byte)77);

        return channel.GetData(recordset, args, keyIndex);
    }

    /**
     * Type 5 query whose only argument is the code, placed at key index 1 rather than 0.
     */
    public boolean GetWACC( SRecordset recordset,
                            String code )
    {
        String[] args = new String[] {
                code
        };
        int[] keyIndex = new int[]{1};

        ChannelObj channel = getChannel((byte)5);

        return channel.GetData(recordset, args, keyIndex);
    }

    /**
     * Type 73 query in the market, code, start shape.
     */
    public boolean GetCompanyMetting( SRecordset recordset,
                                      byte market,
                                      String code,
                                      long start )
    {
        String[] args = new String[] {
                            ""+market,
                            code,
                            ""+start
                        };
        int[] keyIndex = new int[]{0,1,2};

        ChannelObj channel = getChannel((byte)73);

        return channel.GetData(recordset, args, keyIndex);
    }

    /**
     * Type 74 query in the market, code, start shape.
     */
    public boolean GetDividend( SRecordset recordset,
                                 byte market,
                                 String code,
                                 long start )
    {
        String[] args = new String[] {
                            "" + market,
                            code,
                            "" + start
                        };
        int[] keyIndex = new int[]{0,1,2};

        ChannelObj channel = getChannel((byte)74);

        return channel.GetData(recordset, args, keyIndex);
    }

    /**
     * Type 72 query in the market, code, start shape.
     */
    public boolean GetSaleMonth( SRecordset recordset,
                                 byte market,
                                 String code,
                                 long start )
    {
        String[] args = new String[] {
                "" + market,
                code,
                "" + start
        };
        int[] keyIndex = new int[]{0,1,2};

        ChannelObj channel = getChannel((byte)72);

        return channel.GetData(recordset, args, keyIndex);
    }

    /**
     * Same shape as GetPublicBuy but for type 71: the type number as the first argument, then both
     * range bounds at key index 1.
     */
    public boolean GetIPO( SRecordset recordset,
                           long start,
                           long end )
    {
        String[] args = new String[] {
                "71",
                "" + start,
                "" + end
        };
        int[] keyIndex = new int[]{0,1,1};

        ChannelObj channel = getChannel((byte)71);

        return channel.GetData(recordset, args, keyIndex);
    }
    /**
     * Type 70 query with four arguments: market at key index 0, code at 1, and start and end
     * sharing index 2.
     */
    public boolean GetCalendar( SRecordset recordset,
                                byte markert,
                                String code,
                                long start,
                                long end
                               )
    {
        String[] args = new String[] {
                                "" + markert,
                                code,
                                "" + start,
                                "" + end
                            };
        int[] keyIndex = new int[]{0,1,2,2};

        ChannelObj channel = getChannel((byte)70);

        return channel.GetData(recordset, args, keyIndex);
    }

    /**
     * Type 79 query in the market, code, start shape.
     */
    public boolean GetDrtCmpSet( SRecordset recordset,
                                   byte market,
                                   String code,
                                   long start )
    {
        String[] args = new String[] {
                            "" + market,
                            code,
                            "" + start
                        };
        int[] keyIndex = new int[]{0,1,2};

        ChannelObj channel = getChannel((byte)79);

        return channel.GetData(recordset, args, keyIndex);
    }

    /**
     * Type 80 query over a start-to-end range; as in GetCalendar, both bounds share key index 2.
     */
    public boolean GetSaleMonthRange( SRecordset recordset,
                                      byte market,
                                      String code,
                                      long start,
                                      long end )
    {
        String[] args = new String[] {
                "" + market,
                code,
                "" + start,
                "" + end,
        };
        int[] keyIndex = new int[]{0,1,2,2};

        ChannelObj channel = getChannel((byte)80);

        return channel.GetData(recordset, args, keyIndex);
    }

    /**
     * Forwards ResetState to every channel created so far. The channel table, the reassembly
     * buffer and responseType are left unchanged, so a partly received response survives this
     * call.
     */
    public void ResetState()
    {
        Enumeration<ChannelObj> e = channels.elements();
        while(e.hasMoreElements())
        {
            ChannelObj channelObj = e.nextElement();
            channelObj.ResetState();
        }
    }

    /**
     * Consumes one packet, where bias is the count of valid bytes in buff. Byte 4 is the packet
     * type: low seven bits equal to 1 mark the first packet of a response, and bit 0x80 marks the
     * last. Byte 5 is the sub-type, which also selects the decoding channel. Multi-byte header
     * fields are little-endian. Returns false for a short header or when RecoverySQL fails, and
     * true otherwise, including for packets that are only buffered.
     */
    public boolean Process_SQL_Response( byte[] buff, int bias )	// callback接收資料
    {
        // Bytes 4 to 6 are read unconditionally, so at least seven bytes must be valid; bias is
        // also kept within the array because the copies below read up to index bias - 1.
        if( buff == null || bias < 7 || bias > buff.length )
            return false;

        // Sign extension keeps both flags readable: byte 0x81 gives responseType -127, whose 0x80
        // bit is set and whose low seven bits are 1, so a single packet both starts and ends a
        // response.
        byte type = (byte)(responseType = buff[4]);
        byte subType = buff[5];
        // Defaults for the layout without a config block, where the header fields start at byte 7;
        // configOffset 9 matters only when a config block is present.
        int configOffset = 9;
        int headerOffset = 7;
        int identifyID;
        int dataOffset;
        int configLength;
        int recordCount;

        // Sub-type 0xFF is a short form: a four-byte id in bytes 6 to 9, no config, a record count
        // of 0, and data from byte 10.
        if( 0xff == (subType & 0xFF) )
        {
            if( bias < 10 )
                return false;
            identifyID = (buff[6] & 0xFF) |
                         ((buff[7] & 0xFF) << 8) |
                         ((buff[8] & 0xFF) << 16) |
                         ((buff[9] & 0xFF) << 24);
            dataOffset = 10;
            configOffset = 0;
            configLength = 0;
            recordCount = 0;
        }
        else
        {
            // Byte 6 equal to 1 flags a config block; any other value means the id follows
            // directly at byte 7.
            if( buff[6] == 1 )
            {
                // optional config block: 2-byte length, config data starts at offset 9
                if( bias < 9 )
                    return false;
                configLength = (buff[7] & 0xFF) |
                               ((buff[8] & 0xFF) << 8);
                // The header follows the config block: with configLength 4, config fills bytes 9
                // to 12, the id bytes 13 to 16, the count bytes 17 to 20, and data starts at 21.
                headerOffset = configLength + 9;
            }
            else
            {
                configOffset = 0;
                configLength = 0;
            }

            // Both four-byte header fields must lie within bias; without a config block this needs
            // bias of at least 15.
            if( headerOffset + 8 > bias )
                return false;

            identifyID = (buff[headerOffset] & 0xFF) |
                         ((buff[headerOffset + 1] & 0xFF) << 8) |
                         ((buff[headerOffset + 2] & 0xFF) << 16) |
                         ((buff[headerOffset + 3] & 0xFF) << 24);

            recordCount = (buff[headerOffset + 4] & 0xFF) |
                          ((buff[headerOffset + 5] & 0xFF) << 8) |
                          ((buff[headerOffset + 6] & 0xFF) << 16) |
                          ((buff[headerOffset + 7] & 0xFF) << 24);

            dataOffset = headerOffset + 8;
        }

        // A start packet discards any earlier partial data and copies this packet's payload into a
        // new array.
        if( (type & 0x7F) == 1 )
        {
            if(buffer != null)
            {
                buffer = null;
                bufferLength = 0;
            }
            // Never negative, because both header paths check that dataOffset is at most bias; it
            // is 0 when the packet ends at its header.
            int dataLength = bias - dataOffset;
            buffer = new byte[ dataLength ];
            for( int i = 0; i < dataLength; i++ )
                buffer[i] = buff[ dataOffset+i ];
            bufferLength = dataLength;
        }
        else
        {
            // A continuation is appended only after a start packet has opened a buffer; otherwise
            // its payload is dropped, though the end-flag handling below still runs.
            if( buffer != null )
            {
                int dataLength = bias - dataOffset;
                // For example, 100 buffered bytes and a 40-byte payload give a 140-byte array with
                // the payload beginning at index 100.
                byte[] temp = new byte[bufferLength + dataLength];
                System.arraycopy( buffer, 0, temp, 0, bufferLength );
                System.arraycopy( buff, dataOffset, temp, bufferLength, dataLength );
                buffer = temp;
                bufferLength = temp.length;
            }
        }

        // The end flag hands the finished response on; sub-type, id and record count are taken
        // from this final packet's header, not from the first packet.
        if( (responseType & 0x80) != 0 )
        {
            RecoverySQLInfo info = new RecoverySQLInfo(25);
            info.m_byType = subType;
            info.m_iIdentify = identifyID;
            info.m_iItemCount = recordCount;

            // Config bytes come only from this final packet; configOffset is still 9 here, because
            // configLength can be non-zero only on the config path.
            if( configLength > 0 )
            {
                byte[] configByteBuffer = new byte[configLength];
                System.arraycopy(buff, configOffset, configByteBuffer, 0, configLength);
                info.SetConfigBuffer(configByteBuffer, configLength);
            }

            // With no reassembled data nothing is decoded or queued, but the timeout entry is
            // still erased below.
            if( bufferLength > 0)
            {
                info.SetBuffer(buffer, bufferLength);
                // On decode failure the method returns before queueing, leaves buffer in place and
                // skips the timeout erase.
                if( !RecoverySQL(info) )
                    return false;
                aBkApi.AddMessageQueue(info);
                // Clearing afterwards means the next response needs its own start packet before
                // continuations are kept.
                buffer = null;
                bufferLength = 0;
            }
            TimeoutObj.getInstance().EraseInfo(info);
        }
        return true;
    }

    /**
     * Decodes a finished response through the channel for its m_byType; info must be a
     * RecoverySQLInfo, otherwise the cast throws ClassCastException. A sub-type with no column
     * list has no channel and gives false.
     */
    public boolean RecoverySQL( BaseInfo info )
    {
        RecoverySQLInfo recovery = (RecoverySQLInfo)info;
        ChannelObj channel = getChannel(recovery.m_byType);
        if( channel == null ) return false;
        return channel.RecoverySQL(recovery);
    }
}
