// Stand-in for the Stargate mod's record of a known gate: where it is and what its gate does.
package net.povstalec.sgjourney.common.data;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.povstalec.sgjourney.common.block_entities.StargateEntity;
import net.povstalec.sgjourney.common.sgjourney.Address;
import net.povstalec.sgjourney.common.sgjourney.StargateInfo;

public class StargateRecord {
    private final ResourceKey<Level> dimension;
    private final BlockPos pos;
    private final Address address;
    public final StargateEntity gate;

    public StargateRecord(ResourceKey<Level> dimension, BlockPos pos, StargateEntity gate, Address address) {
        this.dimension = dimension;
        this.pos = pos;
        this.gate = gate;
        this.address = address;
    }

    public Address get9ChevronAddress() {
        return address;
    }

    public ResourceKey<Level> getDimension() {
        return dimension;
    }

    public BlockPos getPosition(MinecraftServer server) {
        return pos;
    }

    public boolean isConnected(MinecraftServer server) {
        return gate.isConnected();
    }

    /** True once the gate's chunk is loaded. */
    public boolean isLoaded(MinecraftServer server) {
        ServerLevel level = server.m_129880_(dimension);
        return level != null && level.isLoaded(pos);
    }

    public Address getAddress(MinecraftServer server) {
        return address;
    }

    public StargateInfo.Feedback resetStargate(MinecraftServer server, StargateInfo.Feedback feedback, boolean updateInterfaces) {
        gate.reset();
        return feedback;
    }
}
