/*
 * Sets up the mod's single Forge network channel and registers its three packet types. Both sides
 * use isVersionAccepted to decide whether the other side's protocol string is compatible. register
 * must run before any packet is sent, because it gives each packet type its id in call order.
 */
package fr.pelveno.sgjremote.network;

import fr.pelveno.sgjremote.network.packet.GateActionPacket;
import fr.pelveno.sgjremote.network.packet.RequestGateListPacket;
import fr.pelveno.sgjremote.network.packet.SyncGateListPacket;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkHandler {

    private static final String PROTOCOL = "1";

    private static final String ABSENT_TOKEN = "ABSENT";
    private static final String VANILLA_TOKEN = "ACCEPTVANILLA";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("sgjremote", "main"),
        () -> PROTOCOL,
        NetworkHandler::isVersionAccepted,
        NetworkHandler::isVersionAccepted
    );

    /**
     * Next packet id. register hands out 0, 1 and 2 in the order below, so client and server must
     * register in the same order.
     */
    private static int index = 0;

    private NetworkHandler() {
    }

    /**
     * Null is rejected. Otherwise surrounding whitespace is ignored, and the string must equal "1"
     * or begin with one of the two tokens.
     */
    private static boolean isVersionAccepted(String version) {
        if (version == null) {
            return false;
        }

        String normalized = version.trim();

        // On accepte notre version du mod, et aussi les tokens internes utilisés par Forge.
        return PROTOCOL.equals(normalized)
                || normalized.equals(ABSENT_TOKEN)
                || normalized.equals(VANILLA_TOKEN)
                || normalized.startsWith(ABSENT_TOKEN)
                || normalized.startsWith(VANILLA_TOKEN);
    }

    public static void register() {
        CHANNEL.registerMessage(
            index++,
            RequestGateListPacket.class,
            RequestGateListPacket::encode,
            RequestGateListPacket::decode,
            RequestGateListPacket::handle
        );

        // Only this packet is limited to server-to-client delivery; the other two are registered
        // without a direction.
        CHANNEL.registerMessage(
            index++,
            SyncGateListPacket.class,
            SyncGateListPacket::encode,
            SyncGateListPacket::decode,
            SyncGateListPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );

        CHANNEL.registerMessage(
            index++,
            GateActionPacket.class,
            GateActionPacket::encode,
            GateActionPacket::decode,
            GateActionPacket::handle
        );
    }
}
