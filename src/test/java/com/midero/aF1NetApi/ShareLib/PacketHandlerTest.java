/*
 * Builds frames by hand with MsgBuilder and feeds them to PacketHandler through parseBytes.
 * Messages then come out of receivePacket and retrievePacket. A frame is a protocol byte, a mode
 * byte, a short checksum, a dword body length and the body. The broadcast body carries the message
 * type, two single bytes, a symbol string, the payload length and the payload.
 */
package com.midero.aF1NetApi.ShareLib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

/**
 * The quote socket's framing: a pushed quote message is taken from its frame, split frames are
 * joined in order, and a frame whose checksum does not match its body is refused.
 */
public class PacketHandlerTest {

    private static byte[] broadcastMessage(byte[] payload) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        MsgBuilder.PutShort(body, aF1Define.eBroadcastDataMsg);
        body.write(1);                  // entitlement
        body.write(0x10);               // service
        MsgBuilder.PutStr(body, "2330");
        MsgBuilder.PutDWord(body, payload.length);
        body.write(payload, 0, payload.length);
        return body.toByteArray();
    }

    /**
     * checksumOffset leaves that many leading body bytes out of the checksum.
     */
    private static byte[] frame(int protocol, int mode, byte[] body, int checksumOffset) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(protocol);
        out.write(mode);
        MsgBuilder.PutShort(out, (int) MsgBuilder.CheckSum(body, checksumOffset, body.length - checksumOffset));
        MsgBuilder.PutDWord(out, body.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    private static MsgData receive(PacketHandler handler) {
        PacketData packet = new PacketData();
        // A positive result means a packet was waiting, and only then is it unpacked into MsgData.
        assertEquals(true, handler.receivePacket(packet, 0) > 0);
        MsgData msg = new MsgData();
        handler.retrievePacket(packet, msg);
        return msg;
    }

    @Test
    public void wholeFrameGivesTheQuoteMessage() {
        byte[] payload = { 0x51, 0x52, 0x53 };
        byte[] bytes = frame(0x99, 0, broadcastMessage(payload), 0);
        PacketHandler handler = new PacketHandler();

        // The whole frame is consumed in one call, so the result equals its length.
        assertEquals(bytes.length, handler.parseBytes(bytes, bytes.length));
        MsgData msg = receive(handler);
        assertEquals(0x10, msg.m_nServiceID);
        assertEquals("2330", msg.m_szSymbolID);
        // Only the first m_nMsgSize bytes of the buffer belong to the message.
        assertArrayEquals(payload, Arrays.copyOf(msg.m_byMsgData, msg.m_nMsgSize));
    }

    @Test
    public void splitFramesAreJoinedInOrder() {
        byte[] message = broadcastMessage(new byte[] { 7, 8, 9, 10 });
        int half = message.length / 2;
        ByteArrayOutputStream first = new ByteArrayOutputStream();
        // Each half starts with a short, 0 or then 1. The checksum offset of 2 leaves that short
        // out.
        MsgBuilder.PutShort(first, 0);
        first.write(message, 0, half);
        ByteArrayOutputStream second = new ByteArrayOutputStream();
        MsgBuilder.PutShort(second, 1);
        second.write(message, half, message.length - half);
        byte[] part1 = frame(0x11, 0, first.toByteArray(), 2);
        byte[] part2 = frame(0x11, aF1InternalDefine.NP_FL_PACKET_END, second.toByteArray(), 2);
        PacketHandler handler = new PacketHandler();

        handler.parseBytes(part1, part1.length);
        // After the first half, nothing can be received. The message appears only after the frame
        // whose mode is NP_FL_PACKET_END.
        assertEquals(0, handler.receivePacket(new PacketData(), 0));
        handler.parseBytes(part2, part2.length);
        MsgData msg = receive(handler);
        assertEquals("2330", msg.m_szSymbolID);
        assertArrayEquals(new byte[] { 7, 8, 9, 10 }, Arrays.copyOf(msg.m_byMsgData, msg.m_nMsgSize));
    }

    @Test
    public void burstBeyondTheQueueKeepsTheQueuedMessages() {
        PacketHandler handler = new PacketHandler();
        for (int i = 0; i < 200; i++) {                 // the queue holds 200 slots
            byte[] bytes = frame(0x99, 0, broadcastMessage(new byte[] { (byte) i }), 0);
            assertEquals(bytes.length, handler.parseBytes(bytes, bytes.length));
        }
        // After 200 frames, the first received message still carries payload {0}, so the earliest
        // message is still queued and comes out first.
        MsgData first = receive(handler);
        assertArrayEquals(new byte[] { 0 }, Arrays.copyOf(first.m_byMsgData, first.m_nMsgSize));
    }

    @Test
    public void frameWithWrongChecksumIsRefused() {
        byte[] bytes = frame(0x99, 0, broadcastMessage(new byte[] { 1, 2 }), 0);
        // Flipping a payload bit makes the body disagree with its checksum.
        bytes[bytes.length - 1] ^= 0x01;
        PacketHandler handler = new PacketHandler();

        assertEquals(-1, handler.parseBytes(bytes, bytes.length));
        // The refused frame queues nothing.
        assertEquals(0, handler.receivePacket(new PacketData(), 0));
    }
}
