// Stand-in for the Stargate mod's StargateInfo: the feedbacks that dialling and resetting return.
package net.povstalec.sgjourney.common.sgjourney;

public class StargateInfo {
    public enum Feedback {
        CONNECTION_ESTABLISHED,
        INVALID_ADDRESS,
        SELF_CONNECT,
        ALREADY_CONNECTED,
        CONNECTION_ENDED_BY_DISCONNECT
    }
}
