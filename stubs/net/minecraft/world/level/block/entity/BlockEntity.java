// Stand-in for Minecraft's BlockEntity: the level and position it was placed at, and a server tick.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class BlockEntity {
    public ServerLevel level;
    public BlockPos pos;

    public void tick() {
    }
}
