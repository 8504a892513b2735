/*
 * Holds a fixed snapshot of one stargate, which the server sends to the client in the gate list.
 * Its fields are written to and read from a network buffer in one fixed order. It also builds
 * display strings for status and coordinates. Two entries count as equal when their ids match,
 * whatever their other fields hold.
 */
package fr.pelveno.sgjremote.data;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

public class StargateEntry {

    private final String id;
    private final String name;
    private final String dimension;
    private final BlockPos pos;
    private final String address;
    private final boolean connected;
    private final boolean loaded;
    private final String state;
    private final String source;

    public StargateEntry(String id, String name, String dimension, BlockPos pos, String address, boolean connected, boolean loaded, String state, String source) {
        this.id = id;
        this.name = name;
        this.dimension = dimension;
        this.pos = pos;
        this.address = address;
        this.connected = connected;
        this.loaded = loaded;
        this.state = state;
        this.source = source;
    }

    public String id() {
        return id;
    }

    public String name() {
        return name;
    }

    public String dimension() {
        return dimension;
    }

    public BlockPos pos() {
        return pos;
    }

    public String address() {
        return address;
    }

    public boolean connected() {
        return connected;
    }

    public boolean loaded() {
        return loaded;
    }

    public String state() {
        return state;
    }

    public String source() {
        return source;
    }

    /**
     * Unloaded comes first, then any non-blank state text, then the connection flag. For example,
     * loaded with state "" and connected true gives "Connected", while not loaded gives "Unloaded"
     * whatever the state.
     */
    public String statusLabel() {
        if (!loaded) {
            return "Unloaded";
        }
        if (state != null && !state.isBlank()) {
            return state;
        }
        return connected ? "Connected" : "Idle";
    }

    public String coordinatesLabel() {
        return pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_();
    }

    /**
     * The write order here must match the read order in decode field by field, or every later
     * value is misread. Null state and source are sent as empty strings, so after decode they come
     * back as "" rather than null, which statusLabel treats the same as null.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(id);
        buf.m_130070_(name);
        buf.m_130070_(dimension);
        buf.m_130064_(pos);
        buf.m_130070_(address);
        buf.writeBoolean(connected);
        buf.writeBoolean(loaded);
        buf.m_130070_(state == null ? "" : state);
        buf.m_130070_(source == null ? "" : source);
    }

    public static StargateEntry decode(FriendlyByteBuf buf) {
        return new StargateEntry(
            buf.m_130277_(),
            buf.m_130277_(),
            buf.m_130277_(),
            buf.m_130135_(),
            buf.m_130277_(),
            buf.readBoolean(),
            buf.readBoolean(),
            buf.m_130277_(),
            buf.m_130277_()
        );
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Only id is compared, so sets and lists treat a gate whose name or state changed as the
        // same element; hashCode uses id alone to stay consistent with this.
        if (!(o instanceof StargateEntry that)) {
            return false;
        }
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
