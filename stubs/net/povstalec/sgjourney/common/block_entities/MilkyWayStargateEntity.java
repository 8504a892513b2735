// Stand-in for the Stargate mod's Milky Way gate: a ring of 39 symbols that turns one symbol a
// tick; closing an opened chevron engages the symbol under the ring.
package net.povstalec.sgjourney.common.block_entities;

public class MilkyWayStargateEntity extends StargateEntity {
    private static final int SYMBOLS = 39;

    private int currentSymbol;
    private int targetSymbol;
    private boolean clockwise;
    private boolean rotating;
    private boolean chevronOpen;

    public void startRotation(int symbol, boolean clockwise) {
        this.targetSymbol = symbol;
        this.clockwise = clockwise;
        this.rotating = symbol != currentSymbol;
    }

    public boolean isRotating() {
        return rotating;
    }

    public int getCurrentSymbol() {
        return currentSymbol;
    }

    /** True when turning clockwise reaches the symbol in fewer steps. */
    public Boolean bestSymbolDirection(int symbol) {
        return Math.floorMod(symbol - currentSymbol, SYMBOLS) <= SYMBOLS / 2;
    }

    public void openChevron() {
        chevronOpen = true;
    }

    public void closeChevron() {
        if (chevronOpen) {
            chevronOpen = false;
            engageSymbol(currentSymbol);
        }
    }

    @Override
    public void tick() {
        if (rotating) {
            currentSymbol = Math.floorMod(currentSymbol + (clockwise ? 1 : -1), SYMBOLS);
            rotating = currentSymbol != targetSymbol;
        }
    }
}
