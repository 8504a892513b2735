package fr.pelveno.sgjremote;

import fr.pelveno.sgjremote.client.ClientState;
import fr.pelveno.sgjremote.network.NetworkHandler;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModLoader;

/** The host's part in the tests: the mod loaded as Forge loads it, a server, a player connected. */
class Host {
    final Minecraft client = new Minecraft();
    final MinecraftServer server = new MinecraftServer();
    final ServerPlayer player = new ServerPlayer(server);
    final List<Object> mods;

    Host() throws Exception {
        ClientState.setEntries(List.of());
        ClientState.setCinematicMode(true);
        mods = ModLoader.load(client);
        NetworkHandler.CHANNEL.connect(player, "1");
    }
}
