/*
 * Carries one remote gate command from client to server: an action, the target gate id, a text
 * payload and a cinematic flag. The server handler runs on the main thread and drops packets that
 * have no sending player. It passes each action, together with that player, to the matching
 * SGJourneyBridge call.
 */
package fr.pelveno.sgjremote.network.packet;

import fr.pelveno.sgjremote.integration.SGJourneyBridge;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class GateActionPacket {

    public enum Action {
        DIAL,
        DISCONNECT,
        REFRESH,
        OPEN_IRIS,
        CLOSE_IRIS,
        STOP_IRIS,
        RENAME
    }

    private final Action action;
    private final String gateId;
    private final String payload;
    private final boolean cinematic;

    /**
     * Callers that leave out the flag get cinematic set to true.
     */
    public GateActionPacket(Action action, String gateId, String payload) {
        this(action, gateId, payload, true);
    }

    public GateActionPacket(Action action, String gateId, String payload, boolean cinematic) {
        this.action = action;
        this.gateId = gateId;
        this.payload = payload;
        this.cinematic = cinematic;
    }

    /**
     * The enum is written first, then gateId, payload and the flag. decode reads them in the same
     * order, so the two methods must change together.
     */
    public static void encode(GateActionPacket packet, FriendlyByteBuf buf) {
        buf.m_130068_(packet.action);
        buf.m_130070_(packet.gateId);
        buf.m_130070_(packet.payload);
        buf.writeBoolean(packet.cinematic);
    }

    public static GateActionPacket decode(FriendlyByteBuf buf) {
        return new GateActionPacket(buf.m_130066_(Action.class), buf.m_130277_(), buf.m_130277_(), buf.readBoolean());
    }

    public static void handle(GateActionPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) {
                return;
            }

            // Only DIAL and RENAME use payload, and only DIAL uses cinematic. The other actions
            // need just the gate id, except REFRESH, which uses neither and sends the known gates
            // back to the player.
            switch (packet.action) {
                case REFRESH -> SGJourneyBridge.sendKnownGatesTo(player);
                case DISCONNECT -> SGJourneyBridge.disconnectGate(player, packet.gateId);
                case DIAL -> SGJourneyBridge.dialGate(player, packet.gateId, packet.payload, packet.cinematic);
                case OPEN_IRIS -> SGJourneyBridge.openIris(player, packet.gateId);
                case CLOSE_IRIS -> SGJourneyBridge.closeIris(player, packet.gateId);
                case STOP_IRIS -> SGJourneyBridge.stopIris(player, packet.gateId);
                case RENAME -> SGJourneyBridge.renameGate(player, packet.gateId, packet.payload);
                default -> {
                }
            }
        });
        // The packet is marked handled as soon as the work is queued, before that work has run.
        ctx.setPacketHandled(true);
    }
}
