/*
 * Opens the gate network screen from a key: the mod-bus listener registers the OPEN_NETWORK
 * mapping, and at the end of each client tick the Forge-bus listener drains that mapping's queued
 * presses, opening the screen and asking the server for the gate list once per press.
 */
package fr.pelveno.sgjremote.client;

import fr.pelveno.sgjremote.client.screen.StargateNetworkScreen;
import fr.pelveno.sgjremote.network.NetworkHandler;
import fr.pelveno.sgjremote.network.packet.RequestGateListPacket;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sgjremote", value = Dist.CLIENT)
public final class ClientEvents {
    private ClientEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        // Each m_90859_ call consumes one queued press, so two presses within one tick run this
        // body twice.
        while (KeyMappings.OPEN_NETWORK.m_90859_()) {
            Minecraft.m_91087_().m_91152_(new StargateNetworkScreen());
            NetworkHandler.CHANNEL.sendToServer(new RequestGateListPacket());
        }
    }

    @Mod.EventBusSubscriber(modid = "sgjremote", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModBusEvents {
        private ModBusEvents() {
        }

        @SubscribeEvent
        public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
            event.register(KeyMappings.OPEN_NETWORK);
        }
    }
}
