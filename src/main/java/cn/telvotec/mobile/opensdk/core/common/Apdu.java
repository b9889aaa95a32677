/*
 * Holds one ISO 7816-4 command APDU in fields and serialises it with toBytes. Every setCommand
 * overload sets the header, Lc, data and Le together, giving empty or null for the parts it does
 * not take, so a reused instance carries nothing over from an earlier command. toBytes writes CLA
 * with the logical channel folded in, then INS, P1, P2, Lc, data and Le in that order.
 */
package cn.telvotec.mobile.opensdk.core.common;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 命令APDU：CLA INS P1 P2 [Lc Data] [Le]
 */
public class Apdu {

    public enum CardType {
        EID_SMART_CARD
    }

    private final long channelId;
    private final CardType cardType;
    private byte cla;
    private byte ins;
    private byte p1;
    private byte p2;
    /**
     * Empty rather than null, so toBytes can write them even before any setCommand.
     */
    private byte[] lc = new byte[0];
    private List<Byte> data;
    private byte[] le = new byte[0];

    public Apdu(long channelId) {
        this(channelId, CardType.EID_SMART_CARD);
    }

    public Apdu(long channelId, CardType cardType) {
        this.channelId = channelId;
        this.cardType = cardType;
    }

    public void setCommand(byte cla, byte ins, byte p1, byte p2, ArrayList<Byte> lc, List<Byte> data) {
        byte[] lcBytes = new byte[lc.size()];
        // Unboxing a null list element throws NullPointerException.
        for (int i = 0; i < lcBytes.length; ++i) {
            lcBytes[i] = lc.get(i);
        }
        setCommand(cla, ins, p1, p2, lcBytes, data);
    }

    public void setCommand(byte cla, byte ins, byte p1, byte p2, byte[] lc, List<Byte> data) {
        setHeader(cla, ins, p1, p2);
        this.lc = lc;
        this.data = data;
        this.le = new byte[0];
    }

    public void setCommand(byte cla, byte ins, byte p1, byte p2, byte[] lc, List<Byte> data, byte le) {
        setCommand(cla, ins, p1, p2, lc, data);
        this.le = new byte[] {le};
    }

    public void setCommand(byte cla, byte ins, byte p1, byte p2, byte[] le) {
        setHeader(cla, ins, p1, p2);
        this.lc = new byte[0];
        this.data = null;
        this.le = le;
    }

    private void setHeader(byte cla, byte ins, byte p1, byte p2) {
        this.cla = cla;
        this.ins = ins;
        this.p1 = p1;
        this.p2 = p2;
    }

    public byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 逻辑通道号编入CLA（ISO 7816-4）
        if (channelId < 4) {
            // Channels 0 to 3 replace the low two bits: CLA 0x80 on channel 2 gives 0x82.
            out.write((cla & 0xFC) | (int) channelId);
        } else {
            // From channel 4 on, the top bit is kept, bit 0x40 is set and the channel minus 4 goes
            // in the low bits: CLA 0x80 on channel 5 gives 0xC1.
            out.write((cla & 0x80) | 0x40 | (int) (channelId - 4));
        }
        out.write(ins);
        out.write(p1);
        out.write(p2);
        // Lc is copied as given; nothing here derives it from the data length.
        out.write(lc, 0, lc.length);
        if (data != null) {
            for (Byte b : data) {
                out.write(b);
            }
        }
        out.write(le, 0, le.length);
        return out.toByteArray();
    }
}
