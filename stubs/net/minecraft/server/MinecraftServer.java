// Stand-in for Minecraft's server: levels by dimension key, a tick, and world data that a new
// server can start from (a restart).
package net.minecraft.server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();

    public MinecraftServer() {
        this(new HashMap<>());
    }

    /** Starts from the overworld's saved data of an earlier run. */
    public MinecraftServer(Map<String, CompoundTag> savedData) {
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, savedData));
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    /** The level of a dimension, created on first use. */
    public ServerLevel level(ResourceKey<Level> dimension) {
        return levels.computeIfAbsent(dimension, key -> new ServerLevel(this, key, new HashMap<>()));
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        levels.values().forEach(ServerLevel::tick);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    /** Stops the server, as leaving a world or shutting down does. */
    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
    }

    /** Saves the dirty data of the overworld; a new server can start from the result. */
    public Map<String, CompoundTag> save() {
        return m_129783_().m_8895_().save();
    }
}
