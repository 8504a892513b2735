// Stand-in for the Stargate mod's iris: its progress moves one step at a time, from 0 (open) to
// CLOSED.
package net.povstalec.sgjourney.common.sgjourney;

public class IrisInfo {
    public static final short CLOSED = 10;

    private short progress;

    public short getIrisProgress() {
        return progress;
    }

    public void increaseIrisProgress() {
        if (progress < CLOSED) {
            progress++;
        }
    }

    public void decreaseIrisProgress() {
        if (progress > 0) {
            progress--;
        }
    }
}
