// Stand-in for Minecraft's ServerLevel: block entities by position, found once their chunk is
// loaded, and ticked with it.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    public final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Set<List<Integer>> loadedChunks = new HashSet<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Map<String, CompoundTag> savedData) {
        super(dimension);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(savedData);
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    public void m_6325_(int chunkX, int chunkZ) {
        loadedChunks.add(List.of(chunkX, chunkZ));
    }

    public BlockEntity m_7702_(BlockPos pos) {
        // An unloaded chunk gives null here, whereas Minecraft's level loads the chunk to find the
        // block entity.
        return isLoaded(pos) ? blockEntities.get(pos) : null;
    }

    public boolean isLoaded(BlockPos pos) {
        return loadedChunks.contains(List.of(pos.x() >> 4, pos.z() >> 4));
    }

    public void setBlockEntity(BlockPos pos, BlockEntity blockEntity) {
        blockEntity.level = this;
        blockEntity.pos = pos;
        blockEntities.put(pos, blockEntity);
    }

    public void tick() {
        blockEntities.values().forEach(blockEntity -> {
            if (isLoaded(blockEntity.pos)) {
                blockEntity.tick();
            }
        });
    }
}
