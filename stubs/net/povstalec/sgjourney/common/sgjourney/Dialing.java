// Stand-in for the Stargate mod's Dialing: connects a gate at once to the gate with the address.
package net.povstalec.sgjourney.common.sgjourney;

import net.minecraft.server.MinecraftServer;
import net.povstalec.sgjourney.common.data.BlockEntityList;
import net.povstalec.sgjourney.common.data.StargateRecord;

public class Dialing {
    public static StargateInfo.Feedback dialStargate(MinecraftServer server, StargateRecord from,
            Address.Mutable address, boolean doKawoosh, boolean consumeEnergy) {
        StargateRecord to = BlockEntityList.get(server).find(address);
        if (to == null) {
            return StargateInfo.Feedback.INVALID_ADDRESS;
        }
        if (to == from) {
            return StargateInfo.Feedback.SELF_CONNECT;
        }
        if (from.gate.isConnected() || to.gate.isConnected()) {
            return StargateInfo.Feedback.ALREADY_CONNECTED;
        }
        from.gate.connect(to.gate);
        return StargateInfo.Feedback.CONNECTION_ESTABLISHED;
    }
}
