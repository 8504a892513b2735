/*
 * Sends packets straight onto the channel from a fresh Host world each time, then checks the gate
 * states, the player's chat replies and the list that comes back into ClientState. The tests cover
 * listing with each gate's state, renaming kept across a save, instant and cinematic dialling for
 * each gate type, disconnecting, iris motion, and the errors a dial can report. Gates are
 * addressed by ids of the form dimension@address, as Host.id builds them.
 */
package fr.pelveno.sgjremote;

import static fr.pelveno.sgjremote.network.packet.GateActionPacket.Action.CLOSE_IRIS;
import static fr.pelveno.sgjremote.network.packet.GateActionPacket.Action.DIAL;
import static fr.pelveno.sgjremote.network.packet.GateActionPacket.Action.DISCONNECT;
import static fr.pelveno.sgjremote.network.packet.GateActionPacket.Action.OPEN_IRIS;
import static fr.pelveno.sgjremote.network.packet.GateActionPacket.Action.RENAME;
import static fr.pelveno.sgjremote.network.packet.GateActionPacket.Action.STOP_IRIS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.pelveno.sgjremote.client.ClientState;
import fr.pelveno.sgjremote.network.NetworkHandler;
import fr.pelveno.sgjremote.network.packet.GateActionPacket;
import fr.pelveno.sgjremote.network.packet.RequestGateListPacket;
import fr.pelveno.sgjremote.network.packet.SyncGateListPacket;

import java.util.HashMap;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.povstalec.sgjourney.common.block_entities.StargateEntity;
import net.povstalec.sgjourney.common.block_entities.UniverseStargateEntity;
import net.povstalec.sgjourney.common.data.BlockEntityList;
import net.povstalec.sgjourney.common.data.StargateRecord;
import net.povstalec.sgjourney.common.sgjourney.IrisInfo;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ServerJobsTest {
    private Host host;

    @BeforeEach
    void world() throws Exception {
        host = new Host();
    }

    private List<String> chat() {
        return host.player.chat;
    }

    @Test
    void listsEveryKnownGateWithItsState() {
        // A fifth gate placed at chunk (-3, 18), which Host never loads, so it is listed with
        // loaded false and state Unloaded.
        BlockEntityList.get(host.server).place(host.server.m_129783_(), new BlockPos(-40, 70, 300), new StargateEntity(),
                37, 38, 1, 2, 3, 4, 5, 6, 7);
        // Linking Milky Way to Pegasus marks both as connected, with Milky Way as Connected and
        // Pegasus as Incoming.
        host.milkyWay.gate.connect(host.pegasus.gate);
        ((UniverseStargateEntity) host.universe.gate).dhdEngageSymbol(5);

        NetworkHandler.CHANNEL.sendToServer(new RequestGateListPacket());

        // The expected order matches the string order of the ids: "@1," comes before "@10,"
        // because a comma sorts before a digit, and "minecraft:" comes before "sgjourney:".
        assertEquals(List.of(
                "minecraft:overworld@1,2,3,4,5,6,7,8,9|Gate 1,2,3,4,5,|0, 64, 0|true|true|Connected",
                "minecraft:overworld@10,11,12,13,14,15,16,17,18|Gate 10,11,12,1|32, 64, 0|true|true|Incoming",
                "minecraft:overworld@37,38,1,2,3,4,5,6,7|Gate 37,38,1,2,|-40, 70, 300|false|false|Unloaded",
                "sgjourney:abydos@19,20,21,22,23,24,25,26,27|Gate 19,20,21,2|0, 64, 0|false|true|Dialing",
                "sgjourney:abydos@28,29,30,31,32,33,34,35,36|Gate 28,29,30,3|32, 64, 0|false|true|Idle"),
                ClientState.getEntries().stream().map(entry -> String.join("|", entry.id(), entry.name(),
                        entry.coordinatesLabel(), "" + entry.connected(), "" + entry.loaded(), entry.state())).toList());
        // The entry keeps the full address and the full dimension id, which the screen only shows
        // in short form.
        assertEquals("1,2,3,4,5,6,7,8,9", host.entry(host.milkyWay).address());
        assertEquals("minecraft:overworld", host.entry(host.milkyWay).dimension());

        NetworkHandler.CHANNEL.sendToServer(new SyncGateListPacket(List.of()));
        // If the server-bound copy of this packet were handled like the client-bound one,
        // ClientState would end up empty.
        assertEquals(5, ClientState.getEntries().size(), "the server takes no gate list from a client");
    }

    @Test
    void renameIsKeptThroughSaveAndRestart() throws Exception {
        // The name is trimmed, so "  Abydos  " is stored as Abydos.
        host.send(RENAME, host.universe, "  Abydos  ", true);

        assertEquals(List.of("Gate name updated"), chat());
        assertEquals("Abydos", host.entry(host.universe).name());

        host.server.stop();
        // The new Host places new gate entities at the same addresses and starts with an empty
        // ClientState, so after the request the name can only come from the saved data.
        Host restarted = new Host(host.server.save());
        NetworkHandler.CHANNEL.sendToServer(new RequestGateListPacket());
        assertEquals("Abydos", restarted.entry(restarted.universe).name());
    }

    @Test
    void dialsAtOnceInInstantModeOrForAGateOfNoKnownType() {
        // Milky Way dials in instant mode; the gate of no known type connects at once even though
        // cinematic is requested.
        host.send(DIAL, host.milkyWay, Host.address(host.pegasus), false);
        host.send(DIAL, host.plain, Host.address(host.universe), true);

        assertEquals(List.of("Dial result: CONNECTION_ESTABLISHED", "Dial result: CONNECTION_ESTABLISHED"), chat());
        // The gate that dialled out reads Connected, and the gate that received the call reads
        // Incoming.
        assertEquals("Connected", host.entry(host.plain).state());
        assertEquals("Incoming", host.entry(host.universe).state());
        assertTrue(host.milkyWay.gate.isConnected() && host.pegasus.gate.isConnected());
    }

    @Test
    void dialsWithTheCinematicSequenceOfEachGateType() {
        host.send(DIAL, host.milkyWay, Host.address(host.plain), true);
        host.send(DIAL, host.pegasus, Host.address(host.universe), true);
        // Both cinematic dials run side by side during these ticks.
        host.tickUntil(() -> host.milkyWay.gate.isConnected() && host.pegasus.gate.isConnected());
        assertTrue(host.plain.gate.isConnected() && host.universe.gate.isConnected());

        // Disconnecting Pegasus also frees Universe, which was its target, so Universe can then
        // dial Pegasus.
        host.send(DISCONNECT, host.pegasus, "", true);
        host.send(DIAL, host.universe, Host.address(host.pegasus), true);
        int universeTicks = host.tickUntil(() -> host.universe.gate.isConnected());

        assertEquals(List.of("Cinematic dial started (MILKY_WAY)", "Cinematic dial started (PEGASUS)",
                "Disconnect result: CONNECTION_ENDED_BY_DISCONNECT", "Cinematic dial started (UNIVERSE)"), chat());
        assertTrue(host.pegasus.gate.isConnected());
        // The Universe sequence takes exactly 153 ticks (1 + 8 * 19), counted before the condition
        // first held, so any change to its timing shows up here.
        assertEquals(1 + 8 * 19, universeTicks);
    }

    @Test
    void disconnectEndsTheConnectionAtBothEnds() {
        host.send(DIAL, host.milkyWay, Host.address(host.pegasus), false);
        // A disconnect sent from the receiving end also closes the link; its reply is at index 1,
        // after the dial result.
        host.send(DISCONNECT, host.pegasus, "", true);

        assertEquals("Disconnect result: CONNECTION_ENDED_BY_DISCONNECT", chat().get(1));
        assertFalse(host.milkyWay.gate.isConnected() || host.pegasus.gate.isConnected());
        assertEquals("Idle", host.entry(host.milkyWay).state());
    }

    @Test
    void disconnectStopsARunningCinematicDial() {
        // After 60 ticks the cinematic dial is still running, so the disconnect below lands in the
        // middle of it.
        host.send(DIAL, host.milkyWay, Host.address(host.plain), true);
        for (int i = 0; i < 60; i++) {
            host.server.tick();
        }
        assertTrue(host.milkyWay.gate.isDialingOut());

        host.send(DISCONNECT, host.milkyWay, "", true);
        // 1000 more ticks show that the dial neither resumes nor connects.
        for (int i = 0; i < 1000; i++) {
            host.server.tick();
        }
        assertFalse(host.milkyWay.gate.isDialingOut() || host.milkyWay.gate.isConnected() || host.plain.gate.isConnected());
    }

    @Test
    void irisClosesOpensAndStopsAStepATick() {
        IrisInfo iris = host.milkyWay.gate.irisInfo();
        host.send(CLOSE_IRIS, host.milkyWay, "", true);
        host.tickUntil(() -> iris.getIrisProgress() == IrisInfo.CLOSED);
        host.send(OPEN_IRIS, host.milkyWay, "", true);
        host.tickUntil(() -> iris.getIrisProgress() == 0);

        // Each tick moves the iris one step, so two ticks after Close give progress 2, and Stop
        // holds it there through 20 more ticks.
        host.send(CLOSE_IRIS, host.milkyWay, "", true);
        host.server.tick();
        host.server.tick();
        host.send(STOP_IRIS, host.milkyWay, "", true);
        for (int i = 0; i < 20; i++) {
            host.server.tick();
        }
        assertEquals(2, iris.getIrisProgress());

        // The Pegasus gate was built without withIris, which gives the last chat reply.
        host.send(CLOSE_IRIS, host.pegasus, "", true);
        assertEquals(List.of("Closing iris", "Opening iris", "Closing iris", "Iris motion stopped", "This Stargate has no iris"), chat());
    }

    @Test
    void dialRefusesWhatCannotBeDialled() {
        // This level is built directly rather than fetched through server.level, so the gate
        // placed in it has no loaded entity.
        ServerLevel lost = new ServerLevel(host.server, Level.dimension("sgjourney", "lost"), new HashMap<>());
        StargateRecord unloaded = BlockEntityList.get(host.server).place(lost, BlockPos.f_121853_, new StargateEntity(),
                37, 38, 1, 2, 3, 4, 5, 6, 7);
        NetworkHandler.CHANNEL.sendToServer(new GateActionPacket(DIAL, "minecraft:overworld@9,9,9", "1,2,3", true));
        // Each send below produces one chat line, in order; text with no numbers fails the format
        // check.
        host.send(DIAL, host.milkyWay, "no symbols", true);
        // Dashes are accepted as separators, and this is Milky Way's own address, so the refusal
        // is for dialling itself.
        host.send(DIAL, host.milkyWay, "1-2-3-4-5-6-7-8-9", true);
        // This address parses correctly but matches no gate.
        host.send(DIAL, host.milkyWay, "1,2,3", true);
        // The source is checked for being loaded before the target is.
        host.send(DIAL, unloaded, Host.address(host.pegasus), true);
        host.send(DIAL, host.milkyWay, Host.address(unloaded), true);

        assertEquals(List.of("Unknown source Stargate: minecraft:overworld@9,9,9", "Invalid address format",
                "Cannot dial the same Stargate", "Target gate not found in Stargate network",
                "Source gate block entity is not loaded", "Target gate block entity is not loaded"), chat());
    }
}
