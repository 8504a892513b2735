/*
 * Checks that Forge loading yields exactly one mod object, an SgjRemoteAddon, and that the channel
 * accepts the versions 1, ABSENT and ACCEPTVANILLA but refuses 2. It also checks that a gate-list
 * request round-trips, so that ClientState ends equal to the server's known gates.
 */
package fr.pelveno.sgjremote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.pelveno.sgjremote.client.ClientState;
import fr.pelveno.sgjremote.data.StargateEntry;
import fr.pelveno.sgjremote.integration.SGJourneyBridge;
import fr.pelveno.sgjremote.network.NetworkHandler;
import fr.pelveno.sgjremote.network.packet.RequestGateListPacket;

import java.util.List;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

class LoadModTest {
    @Test
    void loadsTheModAndItsChannel() throws Exception {
        Host host = new Host();
        assertEquals(1, host.mods.size());
        assertInstanceOf(SgjRemoteAddon.class, host.mods.get(0));

        for (String version : List.of("1", "ABSENT", "ACCEPTVANILLA")) {
            assertTrue(NetworkHandler.CHANNEL.connect(host.player, version), version);
        }
        assertFalse(NetworkHandler.CHANNEL.connect(host.player, "2"));

        NetworkHandler.CHANNEL.connect(host.player, "1");
        // A placeholder entry lets the final equality prove that the reply replaced the list,
        // instead of it matching what Host left there.
        ClientState.setEntries(List.of(new StargateEntry("x", "x", "x", BlockPos.f_121853_, "", false, false, "", "")));
        NetworkHandler.CHANNEL.sendToServer(new RequestGateListPacket());
        // This is checked right after sending, so it relies on the request and its reply both
        // being delivered before sendToServer returns.
        assertEquals(SGJourneyBridge.getKnownGates(host.server), ClientState.getEntries());
    }
}
