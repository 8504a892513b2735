// Stand-in for the Stargate mod's BlockEntityList: the gates known on a server. The host places
// gates through it.
package net.povstalec.sgjourney.common.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.povstalec.sgjourney.common.block_entities.StargateEntity;
import net.povstalec.sgjourney.common.sgjourney.Address;

public class BlockEntityList {
    private static final Map<MinecraftServer, BlockEntityList> LISTS = new WeakHashMap<>();

    private final Map<Address, StargateRecord> stargates = new LinkedHashMap<>();

    public static BlockEntityList get(MinecraftServer server) {
        return LISTS.computeIfAbsent(server, key -> new BlockEntityList());
    }

    public Map<Address, StargateRecord> getStargates() {
        return stargates;
    }

    /** The gate whose 9-chevron address is the given one, or null. */
    public StargateRecord find(Address address) {
        return stargates.get(address);
    }

    /** Host side: places a gate block entity in a level and lists it under its address. */
    public StargateRecord place(ServerLevel level, BlockPos pos, StargateEntity gate, int... address) {
        level.setBlockEntity(pos, gate);
        StargateRecord record = new StargateRecord(level.m_46472_(), pos, gate, new Address(address));
        stargates.put(record.get9ChevronAddress(), record);
        return record;
    }
}
