package fr.pelveno.sgjremote;

import fr.pelveno.sgjremote.client.ClientState;
import fr.pelveno.sgjremote.data.StargateEntry;
import fr.pelveno.sgjremote.network.NetworkHandler;
import fr.pelveno.sgjremote.network.packet.GateActionPacket;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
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
import net.povstalec.sgjourney.common.data.StargateRecord;

/**
 * The host's part in the tests: the mod loaded as Forge loads it, a server with four loaded gates
 * (a Milky Way gate with an iris and a Pegasus gate in the overworld, a Universe gate and one of no
 * known type in Abydos), a player connected.
 */
class Host {
    static final ResourceKey<Level> ABYDOS = Level.dimension("sgjourney", "abydos");

    final Minecraft client = new Minecraft();
    final MinecraftServer server;
    final ServerPlayer player;
    final List<Object> mods;
    final StargateRecord milkyWay;
    final StargateRecord pegasus;
    final StargateRecord universe;
    final StargateRecord plain;

    Host() throws Exception {
        this(Map.of());
    }

    /** A world started from the saved data of an earlier one. */
    Host(Map<String, CompoundTag> savedData) throws Exception {
        server = new MinecraftServer(new HashMap<>(savedData));
        player = new ServerPlayer(server);
        ClientState.setEntries(List.of());
        ClientState.setCinematicMode(true);
        mods = ModLoader.load(client);
        NetworkHandler.CHANNEL.connect(player, "1");
        milkyWay = gate(Level.OVERWORLD, 0, new MilkyWayStargateEntity().withIris(), 1, 2, 3, 4, 5, 6, 7, 8, 9);
        pegasus = gate(Level.OVERWORLD, 32, new PegasusStargateEntity(), 10, 11, 12, 13, 14, 15, 16, 17, 18);
        universe = gate(ABYDOS, 0, new UniverseStargateEntity(), 19, 20, 21, 22, 23, 24, 25, 26, 27);
        plain = gate(ABYDOS, 32, new StargateEntity(), 28, 29, 30, 31, 32, 33, 34, 35, 36);
    }

    /** Places a gate at (x, 64, 0) in a loaded chunk. */
    StargateRecord gate(ResourceKey<Level> dimension, int x, StargateEntity gate, int... address) {
        ServerLevel level = server.level(dimension);
        level.m_6325_(x >> 4, 0);
        return BlockEntityList.get(server).place(level, new BlockPos(x, 64, 0), gate, address);
    }

    static String id(StargateRecord gate) {
        return gate.getDimension().m_135782_() + "@" + address(gate);
    }

    static String address(StargateRecord gate) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < gate.get9ChevronAddress().size(); i++) {
            text.append(i == 0 ? "" : ",").append(gate.get9ChevronAddress().get(i));
        }
        return text.toString();
    }

    void send(GateActionPacket.Action action, StargateRecord gate, String payload, boolean cinematic) {
        NetworkHandler.CHANNEL.sendToServer(new GateActionPacket(action, id(gate), payload, cinematic));
    }

    /** Runs server ticks until the condition holds; returns how many it took. */
    int tickUntil(BooleanSupplier condition) {
        for (int ticks = 0; ticks < 2000; ticks++) {
            if (condition.getAsBoolean()) {
                return ticks;
            }
            server.tick();
        }
        throw new AssertionError("condition never held");
    }

    /** Presses G and runs one client tick; returns the screen that opened. */
    Screen openScreen() {
        client.pressKey(71);
        client.tick();
        return client.f_91080_;
    }

    StargateEntry entry(StargateRecord gate) {
        return ClientState.getEntries().stream().filter(entry -> entry.id().equals(id(gate))).findFirst().orElseThrow();
    }
}
