// Stand-in for Minecraft's FriendlyByteBuf: writes and reads its values through netty's ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;

import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;

/**
 * Lengths and enum ordinals go out as four-byte ints and a position as three, whereas Minecraft
 * writes VarInts and one packed long.
 */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public FriendlyByteBuf m_130070_(String text) {
        source.writeInt(ByteBufUtil.utf8Bytes(text));
        source.writeCharSequence(text, StandardCharsets.UTF_8);
        return this;
    }

    public String m_130277_() {
        return source.readCharSequence(source.readInt(), StandardCharsets.UTF_8).toString();
    }

    public FriendlyByteBuf m_130068_(Enum<?> value) {
        source.writeInt(value.ordinal());
        return this;
    }

    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[source.readInt()];
    }

    public FriendlyByteBuf m_130064_(BlockPos pos) {
        source.writeInt(pos.x()).writeInt(pos.y()).writeInt(pos.z());
        return this;
    }

    public BlockPos m_130135_() {
        return new BlockPos(source.readInt(), source.readInt(), source.readInt());
    }

    public ByteBuf writeBoolean(boolean value) {
        return source.writeBoolean(value);
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public ByteBuf writeInt(int value) {
        return source.writeInt(value);
    }

    public int readInt() {
        return source.readInt();
    }
}
