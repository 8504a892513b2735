// Stand-in for the Stargate mod's Pegasus gate: the DHD engages a symbol at once.
package net.povstalec.sgjourney.common.block_entities;

public class PegasusStargateEntity extends StargateEntity {
    public void dhdEngageSymbol(int symbol) {
        engageSymbol(symbol);
    }
}
