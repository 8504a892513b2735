/*
 * Sends the server's gate list to the client as a count followed by each encoded entry. On
 * arrival, the list is stored in ClientState on the client's main thread. If the gate network
 * screen is open, it gets the same list straight away, so it shows the update without being
 * reopened.
 */
package fr.pelveno.sgjremote.network.packet;

import fr.pelveno.sgjremote.client.ClientState;
import fr.pelveno.sgjremote.client.screen.StargateNetworkScreen;
import fr.pelveno.sgjremote.data.StargateEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncGateListPacket {

    public final List<StargateEntry> entries;

    public SyncGateListPacket(List<StargateEntry> entries) {
        this.entries = entries;
    }

    public static void encode(SyncGateListPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entries.size());
        for (StargateEntry entry : packet.entries) {
            entry.encode(buf);
        }
    }

    public static SyncGateListPacket decode(FriendlyByteBuf buf) {
        // The count comes from the sender's writeInt. A count of 0 gives an empty entries list,
        // and each entry is read in sequence with StargateEntry.decode.
        int size = buf.readInt();
        List<StargateEntry> entries = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            entries.add(StargateEntry.decode(buf));
        }
        return new SyncGateListPacket(entries);
    }

    public static void handle(SyncGateListPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // ClientState is updated even when no gate screen is open; the screen check only decides
        // whether an open view is refreshed as well.
        ctx.enqueueWork(() -> {
            ClientState.setEntries(packet.entries);
            Minecraft mc = Minecraft.m_91087_();
            Screen currentScreen = mc.f_91080_;
            if (currentScreen instanceof StargateNetworkScreen screen) {
                screen.applyServerEntries(packet.entries);
            }
        });
        ctx.setPacketHandled(true);
    }
}
