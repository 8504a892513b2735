/*
 * Drives StargateNetworkScreen the way a player would. Each test builds a new Host with four gates
 * and a connected player, then presses G so that the screen opens already filled. The test then
 * clicks rows and buttons, types into boxes and reads the text that was drawn. In clickRow the
 * second argument is the mouse button: 0 (left) selects the source and 1 (right) selects the
 * target. The chat lines the server sends the player are what show that an action reached it.
 */
package fr.pelveno.sgjremote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.pelveno.sgjremote.client.ClientState;
import fr.pelveno.sgjremote.client.KeyMappings;
import fr.pelveno.sgjremote.client.screen.StargateNetworkScreen;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.common.Mod;
import net.povstalec.sgjourney.common.block_entities.StargateEntity;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Rows, top to bottom: Milky Way, Pegasus (overworld), Universe, no known type (Abydos). */
class ScreenJobsTest {
    private Host host;
    private Screen screen;

    /**
     * This runs before every test, so each test starts with a new world, an empty chat and a fresh
     * screen; Host also resets the static ClientState (no entries, cinematic mode on), so neither
     * the mode nor the list carries over from one test to the next.
     */
    @BeforeEach
    void open() throws Exception {
        host = new Host();
        screen = host.openScreen();
    }

    private List<String> chat() {
        return host.player.chat;
    }

    @Test
    void gKeyOpensTheScreenFilledWithTheServersList() {
        assertInstanceOf(StargateNetworkScreen.class, screen);
        // Four entries means the G press opened the screen and got the server's reply within the
        // same client tick.
        assertEquals(4, ClientState.getEntries().size());
        List<String> text = screen.render();
        assertEquals("Stargate Network Control", text.get(0));
        // Default names are "Gate " followed by the first ten characters of the address; for the
        // Milky Way gate that gives "Gate 1,2,3,4,5,".
        assertTrue(text.containsAll(List.of("Gate 1,2,3,4,5,", "Gate 10,11,12,1", "Gate 19,20,21,2", "Gate 28,29,30,3")));
    }

    @Test
    void rowsShowNameDimensionAndCoordinatesAndTheSearchFiltersThem() {
        List<String> text = screen.render();
        assertTrue(text.containsAll(List.of("Gate 1,2,3,4,5,", "overworld", "0, 64, 0", "abydos", "32, 64, 0")));
        // Dimensions are shown by their path alone (overworld, abydos), so no namespace and no raw
        // gate id ever reaches the screen.
        assertFalse(text.stream().anyMatch(line -> line.contains("minecraft:") || line.contains("sgjourney:")));

        // The search ignores the surrounding spaces and letter case: " ABYDOS" keeps only the two
        // abydos rows.
        screen.type("Search...", " ABYDOS");
        assertEquals(List.of("Gate 19,20,21,2", "Gate 28,29,30,3"), rowNames());
        // The search also looks inside the full address: "13,14" occurs only in Pegasus's 10,…,18,
        // even though its row shows just "Gate 10,11,12,1".
        screen.type("Search...", "13,14");
        assertEquals(List.of("Gate 10,11,12,1"), rowNames());
        // Names match regardless of case; "gate 1,2" does not occur in "Gate 10,11,12,1", so only
        // the Milky Way row is left.
        screen.type("Search...", "gate 1,2");
        assertEquals(List.of("Gate 1,2,3,4,5,"), rowNames());
        // "minecraft" matches nothing, so the hidden namespace of the dimension id is not
        // searched.
        screen.type("Search...", "minecraft");
        assertEquals(List.of(), rowNames());
    }

    /**
     * This keeps every line starting with "Gate ", which would also include the info panel and the
     * rename box once a gate is selected; in the search test no gate is selected.
     */
    private List<String> rowNames() {
        return screen.render().stream().filter(line -> line.startsWith("Gate ")).toList();
    }

    @Test
    void leftClickSelectsTheSourceAndRightClickTheTarget() {
        // Left click on row 2 makes Universe the source; right click on row 1 makes Pegasus the
        // target.
        screen.clickRow(2, 0);
        screen.clickRow(1, 1);

        // The source's name: its row, the info panel and the rename box; its address: the panel.
        // The target's address: its panel and the address box.
        List<String> text = screen.render();
        assertEquals(3, Collections.frequency(text, "Gate 19,20,21,2"));
        // There are three "abydos" lines: the Universe row, the row of the gate of no known type,
        // and the source's info panel.
        assertEquals(3, Collections.frequency(text, "abydos"));
        assertEquals(1, Collections.frequency(text, "19,20,21,22,23,24,25,26,27"));
        assertEquals(2, Collections.frequency(text, "10,11,12,13,14,15,16,17,18"));
        // Lines are ordered top to bottom and then left to right, so the line just before "Save
        // Name" is the rename box, filled in with the source's name.
        assertEquals("Gate 19,20,21,2", text.get(text.indexOf("Save Name") - 1));
    }

    @Test
    void refreshAsksTheServerAtMostOnceIn40Ticks() {
        // A fifth gate placed after the screen opened only shows up once Refresh asks the server
        // again.
        host.gate(Level.OVERWORLD, 64, new StargateEntity(), 37, 1, 2, 3, 4, 5, 6, 7, 8);
        screen.clickButton("Refresh");
        assertEquals(5, ClientState.getEntries().size());

        host.gate(Level.OVERWORLD, 96, new StargateEntity(), 38, 1, 2, 3, 4, 5, 6, 7, 8);
        // The first Refresh started a 40-tick wait. The 39 clicks made during it leave the list at
        // five entries, and since they do not restart the count, the click after the 40th client
        // tick goes through and picks up the sixth gate.
        for (int i = 0; i < 39; i++) {
            host.client.tick();
            screen.clickButton("Refresh");
        }
        assertEquals(5, ClientState.getEntries().size());
        host.client.tick();
        screen.clickButton("Refresh");
        assertEquals(6, ClientState.getEntries().size());
    }

    @Test
    void modeButtonTogglesTheModeThatTheNextDialCarries() {
        // The mode starts as cinematic, set by Host, so this click switches to instant and the
        // label changes to "Mod: Inst".
        screen.clickButton("Mod: Ciné");
        assertTrue(screen.render().contains("Mod: Inst"));
        screen.clickRow(0, 0);
        screen.clickRow(1, 1);
        screen.clickButton("Dial");
        // In instant mode the gates connect at once, which gives a single result line.
        assertEquals(List.of("Dial result: CONNECTION_ESTABLISHED"), chat());

        screen.clickButton("Mod: Inst");
        screen.clickButton("Off");
        screen.clickButton("Dial");
        // Off first disconnects Milky Way from Pegasus and adds the second chat line, so the
        // cinematic start is the third line, at index 2.
        assertEquals("Cinematic dial started (MILKY_WAY)", chat().get(2));
        // Dialling does not reset the mode; the button still reads Ciné afterwards.
        assertTrue(screen.render().contains("Mod: Ciné"));
        host.tickUntil(() -> host.pegasus.gate.isConnected());
    }

    @Test
    void eachActionButtonReachesTheServer() {
        screen.clickRow(0, 0);
        // The surrounding spaces are trimmed, so " Earth " is saved as Earth and ClientState holds
        // the new name right away.
        screen.type("New name...", " Earth ");
        screen.clickButton("Save Name");
        assertEquals("Earth", host.entry(host.milkyWay).name());
        assertTrue(screen.render().contains("Earth"));

        screen.clickButton("Close");
        host.server.tick();
        // One tick after Close moves the iris one step; Stop then freezes it there, and the extra
        // tick shows that progress stays at 1.
        screen.clickButton("Stop");
        host.server.tick();
        assertEquals(1, host.milkyWay.gate.irisInfo().getIrisProgress());
        screen.clickButton("Open");
        host.tickUntil(() -> host.milkyWay.gate.irisInfo().getIrisProgress() == 0);

        // A right click on row 3 makes the gate of no known type the target, while Milky Way stays
        // the source; the mode is still cinematic, so the dial runs over several ticks.
        screen.clickRow(3, 1);
        screen.clickButton("Dial");
        host.tickUntil(() -> host.milkyWay.gate.isDialingOut());
        // Off stops a dial that is still running right away, without needing another tick.
        screen.clickButton("Off");
        assertFalse(host.milkyWay.gate.isDialingOut());

        assertEquals(List.of("Gate name updated", "Closing iris", "Iris motion stopped", "Opening iris",
                "Cinematic dial started (MILKY_WAY)", "Disconnect result: CONNECTION_ENDED_BY_DISCONNECT"), chat());
    }

    @Test
    void disabledButtonsSendNothing() {
        // With nothing selected, the disabled buttons ignore clicks and send nothing.
        for (String button : List.of("Dial", "Off", "Open", "Close", "Stop", "Save Name")) {
            screen.clickButton(button);
        }
        // A source alone, an address made only of spaces, or a name made only of spaces still
        // keeps Dial and Save Name from sending, because whitespace counts as empty.
        screen.clickRow(0, 0);
        screen.clickButton("Dial");
        screen.type("Address...", "  ");
        screen.clickButton("Dial");
        screen.type("New name...", "  ");
        screen.clickButton("Save Name");
        // Without this tick, an iris command that had been sent would not yet show as progress.
        host.server.tick();

        assertEquals(List.of(), chat());
        assertEquals(0, host.milkyWay.gate.irisInfo().getIrisProgress());
        assertFalse(host.milkyWay.gate.isDialingOut());
    }

    @Test
    void descriptorAndLangFileAgreeWithTheCode() throws Exception {
        // The mod id has to agree across mods.toml, the @Mod annotation and the MODID constant.
        assertTrue(resource("META-INF/mods.toml").contains("modId=\"" + SgjRemoteAddon.MODID + "\""));
        assertEquals(SgjRemoteAddon.MODID, SgjRemoteAddon.class.getAnnotation(Mod.class).value());
        String lang = resource("assets/sgjremote/lang/en_us.json");
        // The lang file must contain the key mapping's name and its category as keys, so that the
        // controls menu can translate them.
        assertTrue(lang.contains("\"" + KeyMappings.OPEN_NETWORK.name + "\""));
        assertTrue(lang.contains("\"" + KeyMappings.CATEGORY + "\""));
    }

    private static String resource(String name) throws Exception {
        try (InputStream in = ScreenJobsTest.class.getClassLoader().getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
