/*
 * Stand-in for the legacy quote socket server (name server and publish server in one), which cannot
 * be had. It speaks the protocol that the client in com/midero implements: HTTP-wrapped init frames,
 * 0x99 frames with the 16-bit checksum, zlib-compressed and masked (cipher) payloads, the name server
 * reply that hands out the publish server address, login, market status and trading day,
 * multi-symbol memory (quote) replies (the day's volumes traded at the bid and at the ask among them), last ticks, the day's volume by price, keyword search, category lists and subscription pushes (a
 * client's subscriptions outlive its connection). Answers are computed from the small market it holds:
 * Taiwan symbols with a previous close (the back-end stand-in's data price where its data holds the
 * symbol) whose trades it advances on a timer; the back-end stand-in reads their last price as its
 * latest close (lastPrice) and their traded volume as the day's (totalVolume), so both give one
 * price and one volume.
 * Written from the client code's callers and parsers; start() gives "127.0.0.1:port" for the
 * twstock.quote setting.
 */
package quoteserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.Deflater;

public final class QuoteServer {

    private static final Charset BIG5 = Charset.forName("BIG5");
    private static final byte[] CIPHER_KEY = { 0x4d, 0x42, 0x6b, 0x46, 0x31, 0x4e, 0x65, 0x74 };
    private static final int SERVICE_STOCK = 16;  // the service of the app's listed symbols (ServiceType.Twse)
    private static final int SERVICE_OPTION = 109;
    private static final int SERVICE_FUTURES = 1;
    private static final int SERVICE_EMERGING = 122;  // the emerging market's symbols (ServiceType.Emerging, 0x91)

    private static ServerSocket serverSocket;
    private static Thread acceptThread;
    private static Thread marketThread;
    private static final List<Session> sessions = new CopyOnWriteArrayList<>();
    private static final Map<String, Stock> market = new LinkedHashMap<>();
    /**
     * The symbols each data client subscribed to, under the node name it gives at the publish
     * server init. The client's own retry connects to the publish server again without
     * subscribing again, so a new session of the same client keeps them.
     */
    private static final Map<String, Set<String>> clientSubscriptions = new ConcurrentHashMap<>();

    /** One listed symbol and the trades of its day. */
    static final class Stock {
        final String id;
        final String name;
        final double previousClose;
        final List<double[]> trades = new ArrayList<>(); // {time HHMMSS, price, volume, best bid it met}
        long totalVolume;
        /** The day's trade amount in millions (volumes are lots of 1,000 shares). */
        double amount;
        /** The lots a trade deals on average: a listed symbol's a thousandth of its millions of shares, so bigger companies trade more. */
        double lotsPerTrade = 25;
        /** Listed on the OTC market (its index is #026), else on the exchange (#001). */
        boolean otc;
        double open, high, low;
        final Random random;
        int service = SERVICE_STOCK;
        /** The industry category (the quote service's category ids); 0 for an index, an ETF or an option. */
        int category;

        Stock(String id, String name, double previousClose) {
            this.id = id;
            this.name = name;
            this.previousClose = previousClose;
            this.random = new Random(id.hashCode());
        }

        static double tick(double price) {
            if (price < 10) return 0.01;
            if (price < 50) return 0.05;
            if (price < 100) return 0.1;
            if (price < 500) return 0.5;
            if (price < 1000) return 1;
            return 5;
        }

        double limitUp() {
            return roundToTick(previousClose * 1.1, true);
        }

        double limitDown() {
            return roundToTick(previousClose * 0.9, false);
        }

        static double roundToTick(double price, boolean down) {
            double step = tick(price);
            double steps = down ? Math.floor(price / step + 1e-9) : Math.ceil(price / step - 1e-9);
            return Math.round(steps * step * 100) / 100.0;
        }

        double last() {
            return trades.isEmpty() ? previousClose : trades.get(trades.size() - 1)[1];
        }

        /**
         * The day's lots traded at the bid, at the ask and between them: each trade against the
         * best bid and ask that the last ticks send with it (the ask a tick over the bid), as the
         * client sorts the last ticks into sells and buys (nearer the bid a sell, nearer the ask a buy).
         */
        synchronized long[] volumesBySide() {
            long[] volumes = new long[3];
            for (double[] trade : trades) {
                double toBid = Math.abs(trade[1] - trade[3]), toAsk = Math.abs(trade[3] + tick(trade[1]) - trade[1]);
                volumes[toBid < toAsk ? 0 : toBid > toAsk ? 1 : 2] += (long) trade[2];
            }
            return volumes;
        }

        /**
         * One new trade: the price moves up to two ticks within the day's limits. A fall is a sell
         * that meets the bid at its price, else a buy takes the ask at its price (the bid a tick under).
         */
        synchronized void trade() {
            double before = last();
            double price = before;
            int move = random.nextInt(5) - 2;
            price = Math.round((price + move * tick(price)) * 100) / 100.0;
            price = Math.max(limitDown(), Math.min(limitUp(), price));
            long volume = Math.max(1, Math.round(lotsPerTrade * (0.9 + 0.2 * random.nextDouble())));
            int seconds = 9 * 3600 + trades.size() * 15;
            double time = (seconds / 3600) * 10000 + (seconds / 60 % 60) * 100 + seconds % 60;
            trades.add(new double[] { time, price, volume, price < before ? price : price - tick(price) });
            totalVolume += volume;
            amount += price * volume / 1000;
            if (trades.size() == 1) {
                open = high = low = price;
            }
            high = Math.max(high, price);
            low = Math.min(low, price);
        }
    }

    /** One client connection: the name server step or the publish server session. */
    static final class Session implements Runnable {
        final Socket socket;
        final OutputStream out;
        Set<String> subscriptions = ConcurrentHashMap.newKeySet();

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try (Socket s = socket) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                boolean httpHeader = true;
                while (true) {
                    if (httpHeader) {
                        skipHttpHeader(in);
                        httpHeader = false;
                    }
                    byte[] header = new byte[8];
                    in.readFully(header);
                    int protocol = header[0] & 0xFF;
                    int mode = header[1] & 0xFF;
                    int checksum = (header[2] & 0xFF) | (header[3] & 0xFF) << 8;
                    int size = (int) readLittle(header, 4, 4);
                    byte[] body = new byte[size];
                    in.readFully(body);
                    if (protocol != 0x99 || checksum(body, 0, size) != checksum) {
                        continue; // a frame that does not check out is dropped
                    }
                    if (!handle(body, mode)) {
                        return;
                    }
                }
            } catch (IOException closed) {
                // the client went away
            } finally {
                sessions.remove(this);
            }
        }

        private boolean handle(byte[] body, int mode) throws IOException {
            int type = (int) readLittle(body, 0, 2);
            switch (type) {
                case 6: { // name server: the data client key, answered with the publish server address
                    ByteArrayOutputStream reply = new ByteArrayOutputStream();
                    putShort(reply, 1011);
                    reply.write(1);
                    putInt(reply, ipToInt(socket.getLocalAddress()));
                    putInt(reply, 0);
                    putInt(reply, 0);
                    reply.write(0);
                    sendHttp(reply.toByteArray());
                    return false;
                }
                case 10008: { // publish server init with the client's node name, answered with the client's address
                    subscriptions = clientSubscriptions.computeIfAbsent(new String(body, 3, body[2] & 0xFF, BIG5),
                            node -> ConcurrentHashMap.newKeySet());
                    ByteArrayOutputStream reply = new ByteArrayOutputStream();
                    putShort(reply, 10009);
                    reply.write(0x0E);
                    reply.write(socket.getInetAddress().getHostAddress().getBytes(BIG5));
                    reply.write(0x10);
                    sendHttp(reply.toByteArray());
                    sessions.add(this);
                    return true;
                }
                case 10004:
                case 10006: {
                    int length = body[3] & 0xFF;
                    String symbol = new String(body, 4, length, BIG5);
                    if (type == 10004) {
                        subscriptions.add(symbol);
                    } else {
                        subscriptions.remove(symbol);
                    }
                    return true;
                }
                case 10001:
                case 10044: {
                    int pos = 6;
                    pos += 1 + (body[pos] & 0xFF) + 1; // key string and its trailing byte
                    int size = (int) readLittle(body, pos, 4);
                    byte[] request = new byte[size];
                    System.arraycopy(body, pos + 4, request, 0, size);
                    if ((mode & 2) != 0) {
                        mask(request);
                    }
                    // A volume by price is made and sent under its symbol's lock, which the symbol's
                    // trade and push also hold: each trade reaches the client in it or pushed after it.
                    Stock priced = request.length > 22 && (request[0] & 0xFF) == 0xF1 && request[2] == 0x16
                            ? stock(cString(request, 5 + 16 + 1)) : null;
                    synchronized (priced != null ? priced : this) {
                        byte[] answer = answer(request);
                        if (answer != null) {
                            sendResponse(request[1], answer);
                        }
                    }
                    return true;
                }
                default:
                    return true; // alive beats and requests this server does not serve
            }
        }

        private void sendHttp(byte[] message) throws IOException {
            byte[] frame = frame(0x99, 0, message);
            String head = "HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + frame.length + "\r\n\r\n";
            synchronized (out) {
                out.write(head.getBytes(BIG5));
                out.write(frame);
                out.flush();
            }
        }

        /** A response message: the payload compressed (four size bytes first) and masked. */
        void sendResponse(byte service, byte[] payload) throws IOException {
            byte[] data = compress(payload);
            mask(data);
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            putShort(message, 10002);
            putShort(message, 0);
            message.write(1);
            message.write(service);
            putString(message, "");
            putString(message, "");
            putInt(message, data.length);
            message.write(data, 0, data.length);
            send(frame(0x99, 1 | 2, message.toByteArray()));
        }

        /** A pushed message for a subscribed symbol, compressed. */
        void sendBroadcast(String symbol, int service, byte[] payload) throws IOException {
            byte[] data = compress(payload);
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            putShort(message, 10000);
            message.write(1);
            message.write(service);
            putString(message, symbol);
            putInt(message, data.length);
            message.write(data, 0, data.length);
            send(frame(0x99, 1, message.toByteArray()));
        }

        private void send(byte[] frame) throws IOException {
            synchronized (out) {
                out.write(frame);
                out.flush();
            }
        }
    }

    // ---- answers ----

    static byte[] answer(byte[] request) {
        if (request.length < 5) {
            return null; // alive beats
        }
        int command = request[0] & 0xFF;
        int sub = request[2] & 0xFF;
        if (command == 0xEB && sub == 11) {
            return loginReply();
        }
        if (command == 0xE2 && sub == 11) {
            return memoryReply(request);
        }
        if (command == 0xE2 && sub == 0x16) {
            return allMarketStatusReply(request);
        }
        if (command == 0xE2 && sub == 0x05) {
            return marketStatusReply(request);
        }
        if (command == 0xF2 && sub == 0x0E) {
            return lastTickReply(request);
        }
        if (command == 0xF3 && sub == 0x01) {
            return keywordReply(request);
        }
        if (command == 0xF3 && sub == 0x02) {
            return categoryReply(request);
        }
        if (command == 0xF1 && sub == 0x17) {
            return historyReply(request);
        }
        if (command == 0xF1 && sub == 0x0E) {
            return minuteMapReply(request);
        }
        if (command == 0xF1 && sub == 0x16) {
            return priceVolumeReply(request);
        }
        return null;
    }

    private static byte[] loginReply() {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(0xEB);
        reply.write(0xE0);
        reply.write(0x8B);
        reply.write(0);
        reply.write(0x80);
        putShort(reply, 1); // session sequence
        reply.write(1);     // accepted
        putCString(reply, "OK");
        return reply.toByteArray();
    }

    /**
     * The head of a reply about one symbol: the group, the service the request named (echoed),
     * the reply code, two bytes the client skips, then the symbol.
     */
    private static ByteArrayOutputStream symbolReply(int group, byte service, int code, String symbol) {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(group);
        reply.write(service);
        reply.write(code);
        reply.write(0);
        reply.write(0);
        putCString(reply, symbol);
        return reply;
    }

    /** The trading day: today in Taipei. */
    private static int tradeDate() {
        java.time.LocalDate today = java.time.LocalDate.now(java.time.ZoneId.of("Asia/Taipei"));
        return today.getYear() * 10000 + today.getMonthValue() * 100 + today.getDayOfMonth();
    }

    /** E2 05: the market status and trading day of a commodity, answered E2 85. */
    private static byte[] marketStatusReply(byte[] request) {
        String commodity = cString(request, 5 + 16);
        int day = tradeDate();
        ByteArrayOutputStream reply = symbolReply(0xE2, request[1], 0x85, commodity);
        reply.write(1);
        reply.write(0); // open
        reply.write(day / 10000 / 256);
        reply.write(day / 10000 % 256);
        reply.write(day / 100 % 100);
        reply.write(day % 100);
        return reply.toByteArray();
    }

    /**
     * E2 16: the status, trading day and session (09:00-13:30) of every commodity of the asked
     * service, answered E2 96. Listed symbols share one commodity, the market (an empty id); an
     * option's commodity is its id before the ';' without the last two characters.
     */
    private static byte[] allMarketStatusReply(byte[] request) {
        java.util.Set<String> commodities = new java.util.LinkedHashSet<>();
        synchronized (market) {
            for (Stock stock : market.values()) {
                if (stock.service == (request[1] & 0xFF)) {
                    commodities.add(stock.service == SERVICE_OPTION ? stock.id.substring(0, stock.id.indexOf(';') - 2)
                            : stock.service == SERVICE_FUTURES ? stock.id.substring(0, stock.id.length() - 2) : "");
                }
            }
        }
        int day = tradeDate();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(0xE2);
        reply.write(request[1]);
        reply.write(0x96);
        reply.write(0);
        reply.write(0);
        putShort(reply, commodities.size());
        for (String commodity : commodities) {
            putCString(reply, commodity);
            reply.write(0);
            reply.write(0);
            reply.write(0); // open
            reply.write(day / 10000 - 1900);
            reply.write(day / 100 % 100);
            reply.write(day % 100);
            reply.write(0);
            reply.write(0);
            reply.write(0);
            reply.write(1);
            reply.write(9);
            reply.write(0);
            reply.write(13);
            reply.write(30);
        }
        return reply.toByteArray();
    }

    /** E2 0B: item codes, then the symbols; answered E2 8B with each symbol's items. */
    private static byte[] memoryReply(byte[] request) {
        int pos = 6 + 16;
        pos += cStringLength(request, pos) + 1;
        pos += 5;
        int codeCount = request[pos] & 0xFF;
        pos += 1 + codeCount * 2;
        int symbolCount = (int) readLittle(request, pos, 2);
        pos += 2;
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(0xE2);
        reply.write(request[1]);
        reply.write(0x8B);
        reply.write(0);
        putCString(reply, "MULTI");
        putInt(reply, 0);
        reply.write(0xFF);
        reply.write(1);     // one code echoed, the reply carries its own item numbers
        putShort(reply, 0x7D);
        ByteArrayOutputStream symbols = new ByteArrayOutputStream();
        int known = 0;
        for (int i = 0; i < symbolCount; i++) {
            String id = cString(request, pos);
            pos += cStringLength(request, pos) + 1;
            Stock stock = stock(id);
            if (stock == null) {
                continue;
            }
            known++;
            putCString(symbols, id);
            byte[] items = quoteItems(stock, true);
            symbols.write(items, 0, items.length);
        }
        putShort(reply, known);
        byte[] rest = symbols.toByteArray();
        reply.write(rest, 0, rest.length);
        return reply.toByteArray();
    }

    /** The item count, then the quote items of a symbol in X1 format. */
    static byte[] quoteItems(Stock stock, boolean full) {
        ByteArrayOutputStream items = new ByteArrayOutputStream();
        int count = marketIndexItems(stock, items);
        synchronized (stock) {
            double last = stock.last();
            double[] lastTrade = stock.trades.isEmpty() ? null : stock.trades.get(stock.trades.size() - 1);
            count += price(items, 0x7D, last);
            count += volume(items, 0x194, stock.totalVolume);
            count += change(items, 0xB8, last - stock.previousClose, 100);
            count += change(items, 0xB9, (last - stock.previousClose) * 100 / stock.previousClose, 100);
            if (!stock.id.equals("#001") && !stock.id.equals("#026")) {
                count += price(items, 0x1A7, stock.amount);
            }
            count += price(items, 0x82, stock.high);
            count += price(items, 0x83, stock.low);
            if (lastTrade != null) {
                count += time(items, 0x8F, (int) lastTrade[0]);
                count += volume(items, 0x19D, (long) lastTrade[2]);
            }
            long[] sides = stock.volumesBySide();
            count += volume(items, 0x285, sides[0]); // the day's lots traded at the bid (sells)
            count += volume(items, 0x286, sides[1]); // at the ask (buys)
            count += volume(items, 0x287, sides[2]); // between the two
            double step = Stock.tick(last);
            double bid = lastTrade == null ? last - step : lastTrade[3];
            for (int level = 0; level < 5; level++) {
                count += price(items, 0x65 + level * 2, bid - step * level);
                count += volume(items, 0x71 + level * 2, 10L * (level + 1) + (long) (stock.totalVolume % 7));
                count += price(items, 0x66 + level * 2, bid + step * (level + 1));
                count += volume(items, 0x72 + level * 2, 12L * (level + 1) + (long) (stock.totalVolume % 5));
            }
            if (full) {
                count += price(items, 0x81, stock.previousClose);
                count += price(items, 0x7E, stock.open);
                count += price(items, 0x84, stock.limitUp());
                count += price(items, 0x85, stock.limitDown());
                count += text(items, 0x7E4, stock.name);
                count += volume(items, 0x3FD, stock.category);
            }
        }
        byte[] bytes = items.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(count);
        out.write(bytes, 0, bytes.length);
        return out.toByteArray();
    }

    /**
     * A market index's items (#001 the exchange's, #026 the OTC market's): the trade amount of its
     * market's stocks and the counts of those up, down, unchanged, at the limits and untraded.
     */
    private static int marketIndexItems(Stock index, ByteArrayOutputStream items) {
        if (!index.id.equals("#001") && !index.id.equals("#026")) {
            return 0;
        }
        List<Stock> stocks = new ArrayList<>();
        synchronized (market) {
            for (Stock stock : market.values()) {
                if (stock.service == SERVICE_STOCK && stock.category != 0 && stock.otc == index.id.equals("#026")) {
                    stocks.add(stock);
                }
            }
        }
        double amount = 0;
        int[] counts = new int[6]; // up, down, even, up limit, down limit, untraded
        for (Stock stock : stocks) {
            synchronized (stock) {
                double last = stock.last();
                amount += stock.amount;
                counts[last > stock.previousClose ? 0 : last < stock.previousClose ? 1 : 2]++;
                counts[3] += last >= stock.limitUp() ? 1 : 0;
                counts[4] += last <= stock.limitDown() ? 1 : 0;
                counts[5] += stock.trades.isEmpty() ? 1 : 0;
            }
        }
        int count = price(items, 0x1A7, amount);
        for (int i = 0; i < counts.length; i++) {
            count += volume(items, 0x212 + i, counts[i]);
        }
        return count;
    }

    /** F2 0E: the day's last trades (at most 35) with the requested items, answered F2 8E. */
    private static byte[] lastTickReply(byte[] request) {
        int pos = 5 + 16 + 1;
        String id = cString(request, pos);
        Stock stock = stock(id);
        if (stock == null) {
            return null;
        }
        pos += cStringLength(request, pos) + 1 + 4 + 3;
        int codeCount = request[pos++] & 0xFF;
        int[] codes = new int[codeCount];
        for (int i = 0; i < codeCount; i++, pos += 2) {
            codes[i] = (request[pos] & 0xFF) << 8 | (request[pos + 1] & 0xFF);
        }
        ByteArrayOutputStream reply = symbolReply(0xF2, request[1], 0x8E, id);
        int day = tradeDate();
        int year = day / 10000;
        reply.write(year / 256);
        reply.write(year % 256);
        reply.write(day / 100 % 100);
        reply.write(day % 100);
        reply.write(0);
        reply.write(0); // records as X1 items
        putShort(reply, codeCount * 16);
        synchronized (stock) {
            List<double[]> trades = stock.trades;
            int from = Math.max(0, trades.size() - 35);
            putShort(reply, trades.size() - from);
            putShort(reply, 0);
            for (int i = from; i < trades.size(); i++) {
                double[] trade = trades.get(i);
                double step = Stock.tick(trade[1]);
                for (int code : codes) {
                    switch (code) {
                        case 0x8F: time(reply, code, (int) trade[0]); break;
                        case 0x7D: price(reply, code, trade[1]); break;
                        case 0x65: price(reply, code, trade[3]); break;
                        case 0x66: price(reply, code, trade[3] + step); break;
                        default: volume(reply, code, (long) trade[2]); break; // single and best-level volumes
                    }
                }
                reply.write(0);
                reply.write(0);
            }
        }
        return reply.toByteArray();
    }

    /** F3 01: symbols whose id or name holds the keyword, answered F3 81. */
    private static byte[] keywordReply(byte[] request) {
        int pos = 3 + 16;
        String keyword = cString(request, pos);
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(0xF3);
        reply.write(request[1]);
        reply.write(0x81);
        reply.write(0);
        putCString(reply, keyword);
        reply.write(1); // one service
        reply.write(SERVICE_STOCK);
        List<Stock> found = new ArrayList<>();
        synchronized (market) {
            for (Stock stock : market.values()) {
                if (stock.service == SERVICE_STOCK && (stock.id.contains(keyword) || stock.name.contains(keyword))) {
                    found.add(stock);
                }
            }
        }
        reply.write(found.size());
        for (Stock stock : found) {
            putCString(reply, stock.id);
            putCString(reply, stock.name);
        }
        reply.write(0); // no depth
        reply.write(0); // no time sections
        return reply.toByteArray();
    }

    /**
     * The category lists this server holds: the option products of the futures tree, each
     * product's contract months (a month's name ends in "年M月"), and each month's series, a call
     * and a put ("<month>;<strike>C", "<month>;<strike>P") for five strikes around the underlying;
     * and the futures products of each futures category (FUTURES: "01_S1_3_TXF"), each with its next
     * three contracts (the commodity, the month's letter and the year's last digit: "TXFA7").
     */
    private static final Map<String, String[][]> categories = new LinkedHashMap<>();
    private static final Map<String, String[][]> optionSeries = new LinkedHashMap<>();
    /** Option id: {underlying level, strike step, time value}. */
    private static final Map<String, double[]> optionProducts = new LinkedHashMap<>();
    /** Futures contract lists by product, and each contract's base and its month's index (0 the nearest). */
    private static final Map<String, String[][]> futuresContracts = new LinkedHashMap<>();
    private static final Map<String, String[]> futuresBases = new LinkedHashMap<>();
    /**
     * The futures products of each category of the futures tree (index, stock, metal, rate, energy):
     * category, commodity, name, and the base of its settlement: a price, or the listed symbol (a stock,
     * or the index #001) whose previous close the future follows.
     */
    private static final String[][] FUTURES = {
            { "01_S1_3", "TXF", "臺股期貨", "#001" }, { "01_S1_3", "MXF", "小型臺指", "#001" },
            { "01_S1_7", "CDF", "台積電期貨", "2330" }, { "01_S1_7", "DHF", "鴻海期貨", "2317" },
            { "01_S1_7", "DVF", "聯發科期貨", "2454" }, { "01_S1_7", "CEF", "富邦金期貨", "2881" },
            { "01_S1_4", "GDF", "黃金期貨", "2650" }, { "01_S1_4", "TGF", "臺幣黃金", "2780" },
            { "01_S1_2", "GBF", "十年公債", "100.5" }, { "01_S1_2", "CPF", "商業本票", "98.2" },
            { "01_S1_5", "BRF", "布蘭特原油", "75.3" },
    };

    static {
        categories.put("6D_C1", new String[][] { { "TXO", "臺指選擇權" }, { "TEO", "電子選擇權" } });
        double index = backend.BackendMarket.listedSymbols().stream().filter(it -> it.getSystexId().equals("#001")).findFirst().orElseThrow().getBasePrice();
        optionProducts.put("TXO", new double[] { Math.round(index / 100) * 100, 100, 60 });   // strikes about the index's close
        optionProducts.put("TEO", new double[] { 900, 10, 6 });
        for (String[] product : categories.get("6D_C1")) {
            double[] terms = optionProducts.get(product[0]);
            java.time.LocalDate month = java.time.LocalDate.now(java.time.ZoneId.of("Asia/Taipei")).withDayOfMonth(1);
            String[][] months = new String[3][];
            for (int i = 0; i < months.length; i++, month = month.plusMonths(1)) {
                months[i] = new String[] { String.format("%s%d%02d", product[0], month.getYear(), month.getMonthValue()),
                        product[1] + month.getYear() + "年" + month.getMonthValue() + "月" };
                String[][] series = new String[10][];
                for (int strike = 0; strike < 5; strike++) {
                    String price = String.valueOf((int) (terms[0] + (strike - 2) * terms[1]));
                    series[strike * 2] = new String[] { months[i][0] + ";" + price + "C", months[i][1] + price + "買權" };
                    series[strike * 2 + 1] = new String[] { months[i][0] + ";" + price + "P", months[i][1] + price + "賣權" };
                }
                optionSeries.put(months[i][0], series);
            }
            categories.put(product[0], months);
        }
        for (String[] product : FUTURES) {
            String id = product[0] + "_" + product[1];
            String[][] products = categories.getOrDefault(product[0], new String[0][]);
            products = java.util.Arrays.copyOf(products, products.length + 1);
            products[products.length - 1] = new String[] { id, product[2] };
            categories.put(product[0], products);
            java.time.LocalDate month = java.time.LocalDate.now(java.time.ZoneId.of("Asia/Taipei")).withDayOfMonth(1);
            String[][] contracts = new String[3][];
            for (int i = 0; i < contracts.length; i++, month = month.plusMonths(1)) {
                contracts[i] = new String[] { product[1] + "FGHJKMNQUVXZ".charAt(month.getMonthValue() - 1) + month.getYear() % 10,
                        product[2] + month.getMonthValue() + "月" };
                futuresBases.put(contracts[i][0], new String[] { product[3], String.valueOf(i) });
            }
            futuresContracts.put(id, contracts);
        }
    }

    /** F3 02: the symbols of a category (none for a category this server does not hold), answered F3 82. */
    private static byte[] categoryReply(byte[] request) {
        String categoryId = cString(request, 3 + 16);
        String[][] series = optionSeries.containsKey(categoryId) ? optionSeries.get(categoryId) : futuresContracts.get(categoryId);
        String[][] entries = series != null ? series : categories.getOrDefault(categoryId, new String[0][]);
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(0xF3);
        reply.write(request[1]);
        reply.write(0x82);
        reply.write(0x81); // the first packet is also the last
        putCString(reply, categoryId);
        if (series != null) {
            reply.write(1);    // symbols by service, with no items of their own
            reply.write(0);
            reply.write(1);
            reply.write(optionSeries.containsKey(categoryId) ? SERVICE_OPTION : SERVICE_FUTURES);
        } else {
            reply.write(0);    // a plain list of ids and names
        }
        putShort(reply, entries.length);
        for (String[] entry : entries) {
            putCString(reply, entry[0]);
            putCString(reply, entry[1]);
        }
        return reply.toByteArray();
    }

    // ---- history: past trading days, their weeks and months, and the day's minute bars ----

    private static final int HISTORY_DAYS = 600;
    private static final int MESSAGE_LIMIT = 60 * 1024; // a reply stays below the client's message buffer
    private static final Map<String, List<double[]>> dailyHistories = new ConcurrentHashMap<>();

    /**
     * The weekdays before today, oldest first, each {date YYYYMMDD, open, close, high, low, volume}:
     * a walk of daily moves within 3% that ends at the symbol's previous close.
     */
    static List<double[]> dailyHistory(Stock stock) {
        return dailyHistories.computeIfAbsent(stock.id, id -> {
            Random random = new Random(id.hashCode() * 31L + 17);
            java.time.LocalDate day = java.time.LocalDate.now(java.time.ZoneId.of("Asia/Taipei"));
            List<double[]> bars = new ArrayList<>();
            double close = stock.previousClose;
            while (bars.size() < HISTORY_DAYS) {
                day = day.minusDays(1);
                if (day.getDayOfWeek().getValue() > 5) {
                    continue;
                }
                double before = Stock.roundToTick(close * (1 + (random.nextInt(61) - 30) / 1000.0), random.nextBoolean());
                double open = Stock.roundToTick(before * (1 + (random.nextInt(21) - 10) / 1000.0), true);
                double step = Stock.tick(close);
                double high = Math.round((Math.max(open, close) + step * random.nextInt(4)) * 100) / 100.0;
                double low = Math.round((Math.min(open, close) - step * random.nextInt(4)) * 100) / 100.0;
                int date = day.getYear() * 10000 + day.getMonthValue() * 100 + day.getDayOfMonth();
                bars.add(0, new double[] { date, open, close, high, low, 1000 + random.nextInt(40000) });
                close = before;
            }
            return bars;
        });
    }

    /**
     * F1 0E: the day's minute bars of a symbol, answered F1 8E with its field map: the minute
     * (minutes after midnight), open, close, high, low and the day's volume up to that minute (for
     * an index under the trade amount's item, where the client reads an index's volume).
     */
    private static byte[] minuteMapReply(byte[] request) {
        String id = cString(request, 5 + 16);
        Stock stock = stock(id);
        int day = tradeDate();
        ByteArrayOutputStream reply = symbolReply(0xF1, request[1], 0x8E, id);
        reply.write(day / 10000 - 1900);
        reply.write(day / 100 % 100);
        reply.write(day % 100);
        reply.write(1);    // the field map follows
        int[][] fields = { { 0x8F, 2 }, { 0x7E, 5 }, { 0x7F, 5 }, { 0x82, 5 }, { 0x83, 5 }, { id.startsWith("#") ? 0x1A7 : 0x194, 2 } };
        reply.write(fields.length);
        for (int[] field : fields) {
            putShort(reply, field[0]);
            reply.write(field[1]);
        }
        long volume = 0;
        for (double[] bar : stock == null ? new ArrayList<double[]>() : minuteHistory(stock)) {
            volume += (long) bar[6];
            putInt(reply, (int) bar[1] / 10000 * 60 + (int) bar[1] / 100 % 100);
            for (int field = 2; field <= 5; field++) {
                long bits = Double.doubleToLongBits(bar[field]);
                for (int i = 0; i < 8; i++) {
                    reply.write((int) (bits >>> (8 * i)) & 0xFF);
                }
            }
            putInt(reply, volume);
        }
        return reply.toByteArray();
    }

    /**
     * F1 16: the day's lots traded at each price of a symbol, answered F1 96: the symbol after its
     * length, the count of prices, then each price and its lots as X1 items.
     */
    private static byte[] priceVolumeReply(byte[] request) {
        String id = cString(request, 5 + 16 + 1);
        Stock stock = stock(id);
        if (stock == null) {
            return null;
        }
        Map<Double, Long> lots = new java.util.TreeMap<>();
        for (double[] trade : stock.trades) {   // under the symbol's lock, which the request's handler holds
            lots.merge(trade[1], (long) trade[2], Long::sum);
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(0xF1);
        reply.write(request[1]);
        reply.write(0x96);
        reply.write(0);
        reply.write(id.getBytes(BIG5).length);
        putCString(reply, id);
        putShort(reply, lots.size());
        for (Map.Entry<Double, Long> price : lots.entrySet()) {
            price(reply, 0x7D, price.getKey());
            volume(reply, 0x194, price.getValue());
        }
        return reply.toByteArray();
    }

    /** Daily bars joined into weeks (Monday first) or months, each dated by its last day. */
    private static List<double[]> joinedHistory(List<double[]> days, boolean weeks) {
        List<double[]> joined = new ArrayList<>();
        long lastKey = -1;
        for (double[] day : days) {
            int date = (int) day[0];
            // epoch day 0 is a Thursday: three days on, weeks start on Monday
            long key = weeks
                    ? Math.floorDiv(java.time.LocalDate.of(date / 10000, date / 100 % 100, date % 100).toEpochDay() + 3, 7)
                    : date / 100;
            double[] bar = joined.isEmpty() ? null : joined.get(joined.size() - 1);
            if (bar == null || key != lastKey) {
                joined.add(day.clone());
            } else {
                bar[0] = day[0];
                bar[2] = day[2];
                bar[3] = Math.max(bar[3], day[3]);
                bar[4] = Math.min(bar[4], day[4]);
                bar[5] += day[5];
            }
            lastKey = key;
        }
        return joined;
    }

    /** The day's trades joined into one-minute bars: {date, time HHMM00, open, close, high, low, volume}. */
    private static List<double[]> minuteHistory(Stock stock) {
        List<double[]> bars = new ArrayList<>();
        int date = tradeDate();
        synchronized (stock) {
            for (double[] trade : stock.trades) {
                int minute = (int) trade[0] / 100 * 100;
                double[] bar = bars.isEmpty() ? null : bars.get(bars.size() - 1);
                if (bar == null || bar[1] != minute) {
                    bars.add(new double[] { date, minute, trade[1], trade[1], trade[1], trade[1], trade[2] });
                } else {
                    bar[3] = trade[1];
                    bar[4] = Math.max(bar[4], trade[1]);
                    bar[5] = Math.min(bar[5], trade[1]);
                    bar[6] += trade[2];
                }
            }
        }
        return bars;
    }

    /**
     * F1 17: the history of a symbol for a period (0 day, 1 week, 2 month, 3..7 minutes) with the
     * requested items, newest last, at most the requested count; answered F1 97 in one batch whose
     * records each take item count * 16 bytes.
     */
    private static byte[] historyReply(byte[] request) {
        int pos = 5 + 16;
        String id = cString(request, pos);
        Stock stock = stock(id);
        if (stock == null) {
            return null;
        }
        pos += cStringLength(request, pos) + 1;
        int transType = request[pos] & 0xFF;
        pos += 1 + 2 + 1;
        int limit = (int) readLittle(request, pos, 4);
        pos += 4 + 8 + 7;
        int type = request[pos++] & 0xFF;
        int codeCount = request[pos++] & 0xFF;
        int[] codes = new int[codeCount];
        for (int i = 0; i < codeCount; i++, pos += 2) {
            codes[i] = (int) readLittle(request, pos, 2);
        }
        boolean minutes = type >= 3;
        List<double[]> bars = minutes ? minuteHistory(stock)
                : type == 0 ? dailyHistory(stock) : joinedHistory(dailyHistory(stock), type == 1);
        int recordBytes = codeCount * 16;
        int count = Math.min(bars.size(), Math.min(limit, MESSAGE_LIMIT / Math.max(recordBytes, 1)));
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        for (double[] bar : bars.subList(bars.size() - count, bars.size())) {
            ByteArrayOutputStream record = new ByteArrayOutputStream();
            int field = minutes ? 2 : 1; // open, close, high, low, volume follow the date (and time)
            for (int code : codes) {
                switch (code) {
                    case 0x90: date(record, code, (int) bar[0]); break;
                    case 0x8F: time(record, code, (int) bar[1]); break;
                    case 0x7E: price(record, code, bar[field]); break;
                    case 0x7F: price(record, code, bar[field + 1]); break;
                    case 0x82: price(record, code, bar[field + 2]); break;
                    case 0x83: price(record, code, bar[field + 3]); break;
                    case 0x194: volume(record, code, (long) bar[field + 4]); break;
                    case 0x1A7: price(record, code, bar[field + 1] * bar[field + 4] / 1000); break; // amount in millions
                    default: volume(record, code, 0); break; // open interest and index counts: none for a stock
                }
            }
            byte[] bytes = record.toByteArray();
            records.write(bytes, 0, bytes.length);
            for (int i = bytes.length; i < recordBytes; i++) {
                records.write(0);
            }
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(0xF1);
        reply.write(request[1]);
        reply.write(0x97);
        reply.write(0);
        reply.write(0x81); // the first batch is also the last
        reply.write(0x81);
        putCString(reply, id);
        reply.write(transType);
        reply.write(recordBytes >> 8);
        reply.write(recordBytes & 0xFF);
        reply.write(type);
        putInt(reply, records.size());
        putInt(reply, 0);
        byte[] data = records.toByteArray();
        reply.write(data, 0, data.length);
        return reply.toByteArray();
    }

    private static int date(ByteArrayOutputStream out, int itemNo, int yyyymmdd) {
        out.write(4 << 3 | (itemNo >> 8 & 0x07));
        out.write(itemNo & 0xFF);
        out.write(56);
        out.write(yyyymmdd / 10000 >> 8);
        out.write(yyyymmdd / 10000 & 0xFF);
        out.write(yyyymmdd / 100 % 100);
        out.write(yyyymmdd % 100);
        return 1;
    }

    // ---- X1 items: head byte (length << 3 | high bits of the item number), item number, format ----

    private static int item(ByteArrayOutputStream out, int itemNo, int format, long value, int length) {
        out.write((itemNo >> 11) << 6 | length << 3 | (itemNo >> 8 & 0x07));
        out.write(itemNo & 0xFF);
        out.write(format);
        for (int i = length - 1; i >= 0; i--) {
            out.write((int) (value >> (8 * i)) & 0xFF);
        }
        return 1;
    }

    private static int price(ByteArrayOutputStream out, int itemNo, double price) {
        return item(out, itemNo, 25, Math.round(price * 100), 4);
    }

    private static int change(ByteArrayOutputStream out, int itemNo, double value, int scale) {
        long scaled = Math.round(value * scale);
        return item(out, itemNo, scaled < 0 ? 26 : 25, Math.abs(scaled), 4);
    }

    private static int volume(ByteArrayOutputStream out, int itemNo, long volume) {
        return item(out, itemNo, 21, volume, 4);
    }

    private static int time(ByteArrayOutputStream out, int itemNo, int hhmmss) {
        out.write(3 << 3 | (itemNo >> 8 & 0x07));
        out.write(itemNo & 0xFF);
        out.write(57);
        out.write(hhmmss / 10000);
        out.write(hhmmss / 100 % 100);
        out.write(hhmmss % 100);
        return 1;
    }

    private static int text(ByteArrayOutputStream out, int itemNo, String value) {
        byte[] bytes = value.getBytes(BIG5);
        out.write((itemNo >> 11) << 6 | (itemNo >> 8 & 0x07));
        out.write(itemNo & 0xFF);
        out.write(54);
        out.write(bytes.length);
        out.write(bytes, 0, bytes.length);
        return 1;
    }

    // ---- wire helpers ----

    static byte[] frame(int protocol, int mode, byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(protocol);
        out.write(mode);
        putShort(out, checksum(body, 0, body.length));
        putInt(out, body.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    static int checksum(byte[] data, int offset, int length) {
        long sum = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            sum += (data[offset + i] & 0xFF) + (data[offset + i + 1] & 0xFF) * 256;
        }
        if (length % 2 == 1) {
            sum += data[offset + length - 1] & 0xFF;
        }
        sum = (sum >> 16) + (sum & 0xFFFF);
        sum += sum >> 16;
        return (int) (~sum & 0xFFFF);
    }

    static void mask(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] ^= CIPHER_KEY[i % CIPHER_KEY.length];
        }
    }

    static byte[] compress(byte[] payload) {
        Deflater deflater = new Deflater();
        deflater.setInput(payload);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        putInt(out, payload.length);
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            int n = deflater.deflate(buffer);
            out.write(buffer, 0, n);
        }
        deflater.end();
        return out.toByteArray();
    }

    private static void skipHttpHeader(InputStream in) throws IOException {
        int matched = 0;
        byte[] end = { '\r', '\n', '\r', '\n' };
        while (matched < 4) {
            int b = in.read();
            if (b < 0) {
                throw new IOException("closed");
            }
            matched = b == end[matched] ? matched + 1 : (b == '\r' ? 1 : 0);
        }
    }

    private static long readLittle(byte[] data, int offset, int length) {
        long value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = value << 8 | (data[offset + i] & 0xFF);
        }
        return value;
    }

    private static void putShort(ByteArrayOutputStream out, int value) {
        out.write(value & 0xFF);
        out.write(value >> 8 & 0xFF);
    }

    private static void putInt(ByteArrayOutputStream out, long value) {
        for (int i = 0; i < 4; i++) {
            out.write((int) (value >> (8 * i)) & 0xFF);
        }
    }

    private static void putString(ByteArrayOutputStream out, String value) {
        byte[] bytes = value.getBytes(BIG5);
        out.write(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    private static void putCString(ByteArrayOutputStream out, String value) {
        byte[] bytes = value.getBytes(BIG5);
        out.write(bytes, 0, bytes.length);
        out.write(0);
    }

    private static int cStringLength(byte[] data, int offset) {
        int length = 0;
        while (offset + length < data.length && data[offset + length] != 0) {
            length++;
        }
        return length;
    }

    private static String cString(byte[] data, int offset) {
        return new String(data, offset, cStringLength(data, offset), BIG5);
    }

    private static int ipToInt(InetAddress address) {
        byte[] bytes = address.getAddress();
        return (bytes[0] & 0xFF) | (bytes[1] & 0xFF) << 8 | (bytes[2] & 0xFF) << 16 | (bytes[3] & 0xFF) << 24;
    }

    private static Stock stock(String id) {
        synchronized (market) {
            return market.get(id);
        }
    }

    // ---- the market ----

    private static void openMarket() {
        synchronized (market) {
            market.clear();
            // The back end's data names the previous close, the shares and the market of the symbols it holds.
            Map<String, Double> closes = new java.util.HashMap<>();
            Map<String, Double> shares = new java.util.HashMap<>();
            java.util.Set<String> otc = new java.util.HashSet<>();
            for (backend.BackendMarket.Symbol symbol : backend.BackendMarket.listedSymbols()) {
                closes.put(symbol.getSystexId(), symbol.getBasePrice());
                if (symbol.getSharesMillions() != null) {
                    shares.put(symbol.getSystexId(), symbol.getSharesMillions());
                }
                if (symbol.getExchange().equals("TWO")) {
                    otc.add(symbol.getSystexId());
                }
            }
            String[][] listed = {
                    { "2330", "台積電", "1000", "24" }, { "2317", "鴻海", "180.5", "31" }, { "2454", "聯發科", "1200", "24" },
                    { "2412", "中華電", "125", "27" }, { "2603", "長榮", "200", "15" }, { "0050", "元大台灣50", "190" },
                    { "2303", "聯電", "48.5", "24" }, { "3711", "日月光投控", "158", "24" }, { "2308", "台達電", "395", "28" },
                    { "2327", "國巨", "560", "28" }, { "2881", "富邦金", "88.3", "17" }, { "2882", "國泰金", "62.1", "17" },
                    { "2891", "中信金", "37.2", "17" }, { "0056", "元大高股息", "36.8" }, { "00878", "國泰永續高股息", "22.4" },
                    { "5347", "世界", "98.7", "64" }, { "3105", "穩懋", "121", "64" }, { "6446", "藥華藥", "480", "62" },
                    { "#001", "加權指數", "22800" }, { "#026", "櫃買指數", "255" }, { "#020", "電子類指數", "1300" },
                    { "#010", "金融保險類指數", "2100" },
            };
            for (String[] row : listed) {
                Stock stock = new Stock(row[0], row[1], closes.getOrDefault(row[0], Double.parseDouble(row[2])));
                stock.category = row.length > 3 ? Integer.parseInt(row[3]) : 0;
                stock.otc = otc.contains(row[0]);
                if (shares.containsKey(row[0])) {
                    stock.lotsPerTrade = Math.max(1, shares.get(row[0]) / 1000);
                }
                for (int i = 0; i < 20; i++) {
                    stock.trade();
                }
                market.put(stock.id, stock);
            }
            for (backend.BackendMarket.Symbol symbol : backend.BackendMarket.listedSymbols()) {
                if (symbol.getExchange().equals("OES")) {
                    Stock stock = new Stock(symbol.getSystexId(), symbol.getName(), symbol.getBasePrice());
                    stock.service = SERVICE_EMERGING;
                    for (int i = 0; i < 20; i++) {
                        stock.trade();
                    }
                    market.put(stock.id, stock);
                }
            }
            for (String[][] series : optionSeries.values()) {
                for (String[] option : series) {
                    double[] terms = optionProducts.get(option[0].substring(0, 3));
                    double strike = Double.parseDouble(option[0].substring(option[0].indexOf(';') + 1, option[0].length() - 1));
                    double intrinsic = option[0].endsWith("C") ? terms[0] - strike : strike - terms[0];
                    Stock stock = new Stock(option[0], option[1], Math.max(0, intrinsic) + terms[2]);
                    stock.service = SERVICE_OPTION;
                    for (int i = 0; i < 20; i++) {
                        stock.trade();
                    }
                    market.put(stock.id, stock);
                }
            }
            for (String[][] contracts : futuresContracts.values()) {
                for (String[] contract : contracts) {
                    // a later month settles a little above the nearest, which follows its base
                    String[] base = futuresBases.get(contract[0]);
                    double price = market.containsKey(base[0]) ? market.get(base[0]).previousClose : Double.parseDouble(base[0]);
                    Stock stock = new Stock(contract[0], contract[1], Stock.roundToTick(price * (1 + Integer.parseInt(base[1]) / 1000.0), false));
                    stock.service = SERVICE_FUTURES;
                    for (int i = 0; i < 20; i++) {
                        stock.trade();
                    }
                    market.put(stock.id, stock);
                }
            }
        }
    }

    /** Every interval each symbol trades once and its subscribers get the new quote. */
    private static void runMarket(long intervalMillis) {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                Thread.sleep(intervalMillis);
            } catch (InterruptedException e) {
                return;
            }
            List<Stock> stocks;
            synchronized (market) {
                stocks = new ArrayList<>(market.values());
            }
            for (Stock stock : stocks) {
                synchronized (stock) { // the trade and its push, between two volume by price answers
                    stock.trade();
                    ByteArrayOutputStream push = new ByteArrayOutputStream();
                    push.write(0xE0);
                    push.write(stock.service);
                    push.write(0);
                    putCString(push, stock.id);
                    byte[] items = quoteItems(stock, false);
                    push.write(items, 0, items.length);
                    for (Session session : sessions) {
                        if (session.subscriptions.contains(stock.id)) {
                            try {
                                session.sendBroadcast(stock.id, stock.service, push.toByteArray());
                            } catch (IOException e) {
                                sessions.remove(session);
                            }
                        }
                    }
                }
            }
        }
    }

    /** The last trade price of a symbol this server quotes, or null when it is not running or does not quote it. */
    public static synchronized Double lastPrice(String id) {
        Stock stock = serverSocket == null ? null : stock(id);
        if (stock == null) {
            return null;
        }
        synchronized (stock) {
            return stock.last();
        }
    }

    /** The day's traded volume (lots) of a symbol this server quotes, or null when it is not running or does not quote it. */
    public static synchronized Long totalVolume(String id) {
        Stock stock = serverSocket == null ? null : stock(id);
        if (stock == null) {
            return null;
        }
        synchronized (stock) {
            return stock.totalVolume;
        }
    }

    /** Starts the server on a free local port; returns "127.0.0.1:port". */
    public static synchronized String start() {
        if (serverSocket == null) {
            try {
                serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            openMarket();
            ServerSocket listening = serverSocket;
            acceptThread = new Thread(() -> {
                while (!listening.isClosed()) {
                    try {
                        Socket socket = listening.accept();
                        new Thread(new Session(socket), "quoteserver-session").start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "quoteserver-accept");
            acceptThread.setDaemon(true);
            acceptThread.start();
            marketThread = new Thread(() -> runMarket(1000), "quoteserver-market");
            marketThread.setDaemon(true);
            marketThread.start();
        }
        return "127.0.0.1:" + serverSocket.getLocalPort();
    }

    public static synchronized void stop() {
        if (serverSocket == null) {
            return;
        }
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // already closed
        }
        marketThread.interrupt();
        for (Session session : sessions) {
            try {
                session.socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
        sessions.clear();
        clientSubscriptions.clear();
        serverSocket = null;
    }

    /** Drops every open connection, as a server restart would; the client reconnects. */
    public static void dropConnections() {
        for (Session session : sessions) {
            try {
                session.socket.setSoLinger(true, 0); // reset, as a dropped line does
                session.socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private QuoteServer() {
    }
}
