// Stand-in for the Stargate mod's gate block entity, here of no known type: a gate engaging
// symbols is dialing out; once they spell another gate's 9-chevron address, both are connected.
package net.povstalec.sgjourney.common.block_entities;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.povstalec.sgjourney.common.data.BlockEntityList;
import net.povstalec.sgjourney.common.data.StargateRecord;
import net.povstalec.sgjourney.common.sgjourney.Address;
import net.povstalec.sgjourney.common.sgjourney.IrisInfo;

public class StargateEntity extends BlockEntity {
    private Address.Mutable engaged = new Address.Mutable();
    private StargateEntity connectedTo;
    private int openTime;
    private IrisInfo iris;

    /** Host side: gives the gate an iris. */
    public StargateEntity withIris() {
        iris = new IrisInfo();
        return this;
    }

    public boolean isConnected() {
        return connectedTo != null;
    }

    public boolean isDialingOut() {
        return connectedTo == null && engaged.size() > 0;
    }

    /** Above 0 on the dialling side of a connection. */
    public int getOpenTime() {
        return openTime;
    }

    public IrisInfo irisInfo() {
        return iris;
    }

    protected void engageSymbol(int symbol) {
        if (isConnected()) {
            return;
        }
        engaged.addSymbol(symbol);
        StargateRecord target = BlockEntityList.get(level.server).find(engaged);
        if (target != null && target.gate != this && !target.gate.isConnected()) {
            connect(target.gate);
        }
    }

    public void connect(StargateEntity target) {
        connectedTo = target;
        target.connectedTo = this;
        openTime = 1;
    }

    /** Ends the connection at both ends and clears the engaged symbols. */
    public void reset() {
        if (connectedTo != null) {
            connectedTo.clear();
        }
        clear();
    }

    private void clear() {
        connectedTo = null;
        openTime = 0;
        engaged = new Address.Mutable();
    }
}
