// Stand-in for Minecraft's PacketByteBuf: a netty buffer with VarInt and UTF-8 string encoding.
package net.minecraft;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public class class_2540 {
    private final ByteBuf buf;

    public class_2540(ByteBuf buf) { this.buf = buf; }

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /**
     * No length limit is checked in this stub; Minecraft refuses to write a string longer than
     * 32767 characters.
     */
    public class_2540 method_10814(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        buf.writeBytes(bytes);
        return this;
    }

    /**
     * Only the byte count against the readable bytes is checked here; Minecraft's reader also
     * throws past 32767 characters.
     */
    public String method_19772() {
        int n = method_10816();
        if (n < 0 || n > buf.readableBytes()) throw new IllegalStateException("String length " + n + " out of bounds");
        byte[] bytes = new byte[n];
        buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public class_2540 method_52964(boolean value) { buf.writeBoolean(value); return this; }
    public class_2540 method_52940(double value) { buf.writeDouble(value); return this; }
    public class_2540 writeFloat(float value) { buf.writeFloat(value); return this; }
    public boolean readBoolean() { return buf.readBoolean(); }
    public double readDouble() { return buf.readDouble(); }
    public float readFloat() { return buf.readFloat(); }
    public int readableBytes() { return buf.readableBytes(); }
    public boolean release() { return buf.release(); }
}
