// Example, not part of the mod and left out of its jar: it plays the host's part only (a world
// with stand-in gates in two dimensions, Forge loading the mod, a connected player pressing G and
// clicking the screen) to show the screen's text and a cinematic dial.
// Run: mvn -B -q compile exec:java
package example;

import fr.pelveno.sgjremote.client.ClientState;
import fr.pelveno.sgjremote.network.NetworkHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModLoader;
import net.povstalec.sgjourney.common.block_entities.MilkyWayStargateEntity;
import net.povstalec.sgjourney.common.block_entities.PegasusStargateEntity;
import net.povstalec.sgjourney.common.block_entities.StargateEntity;
import net.povstalec.sgjourney.common.block_entities.UniverseStargateEntity;
import net.povstalec.sgjourney.common.data.BlockEntityList;

public final class RemoteExample {
    private RemoteExample() {
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer();
        ServerLevel overworld = server.m_129783_();
        ServerLevel abydos = server.level(Level.dimension("sgjourney", "abydos"));
        overworld.m_6325_(0, 0);
        abydos.m_6325_(0, 0);
        StargateEntity earth = new MilkyWayStargateEntity().withIris();
        StargateEntity target = new UniverseStargateEntity();
        BlockEntityList gates = BlockEntityList.get(server);
        gates.place(overworld, new BlockPos(10, 64, 10), earth, 27, 7, 15, 32, 12, 30, 1, 5, 38);
        gates.place(overworld, new BlockPos(-20, 70, 4), new PegasusStargateEntity(), 18, 2, 16, 8, 3, 24, 36, 11, 21);
        gates.place(abydos, new BlockPos(4, 80, 12), target, 26, 6, 14, 31, 11, 29, 4, 35, 20);

        Minecraft client = new Minecraft();
        ModLoader.load(client);
        ServerPlayer player = new ServerPlayer(server);
        NetworkHandler.CHANNEL.connect(player, "1");

        client.pressKey(71);
        client.tick();
        Screen screen = client.f_91080_;
        System.out.println("== G pressed; the open screen draws:");
        screen.render().forEach(line -> System.out.println("  " + line));

        screen.clickRow(1, 0);
        screen.clickRow(2, 1);
        screen.clickButton("Dial");
        int ticks = 0;
        while (!target.isConnected() && ticks < 2000) {
            server.tick();
            ticks++;
        }
        screen.clickButton("Refresh");

        System.out.println("== Source row 1, target row 2, Dial; after " + ticks + " server ticks the chat reads:");
        player.chat.forEach(line -> System.out.println("  " + line));
        System.out.println("== The refreshed list:");
        ClientState.getEntries().forEach(entry -> System.out.println("  " + entry.name() + " | " + entry.dimension()
                + " | " + entry.address() + " | " + entry.statusLabel()));
    }
}
