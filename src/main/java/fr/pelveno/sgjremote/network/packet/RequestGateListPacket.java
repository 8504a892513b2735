/*
 * A client's request for the gate list that carries no data, so encode writes nothing and decode
 * builds a fresh instance; handle queues work onto the server thread that sends the sending player
 * the known gates through SGJourneyBridge, and marks the packet handled straight away.
 */
package fr.pelveno.sgjremote.network.packet;

import fr.pelveno.sgjremote.integration.SGJourneyBridge;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class RequestGateListPacket {

    public static void encode(RequestGateListPacket packet, FriendlyByteBuf buf) {
    }

    public static RequestGateListPacket decode(FriendlyByteBuf buf) {
        return new RequestGateListPacket();
    }

    public static void handle(RequestGateListPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // When there is no sending player, no reply is sent.
            if (player != null) {
                SGJourneyBridge.sendKnownGatesTo(player);
            }
        });
        ctx.setPacketHandled(true);
    }
}
