package fr.pelveno.sgjremote.client;

import fr.pelveno.sgjremote.data.StargateEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Données affichées par l'interface.
 *
 * Cette classe garde seulement :
 * - la liste renvoyée par le serveur ;
 * - l'état local du mode de dial, affiché sur le bouton.
 */
public final class ClientState {
    /**
     * This is static, so the list outlives any screen and is reused whenever one is opened.
     */
    private static List<StargateEntry> entries = new ArrayList<>();
    /**
     * Defaults to cinematic. The value is local only and is sent to the server just with a DIAL
     * action.
     */
    private static boolean cinematicMode = true;

    private ClientState() {
    }

    public static void setEntries(List<StargateEntry> newEntries) {
        // Copied so later changes to the caller's list do not reach the stored entries.
        entries = new ArrayList<>(newEntries);
    }

    public static List<StargateEntry> getEntries() {
        // A read-only view of the current list. A view taken before the next setEntries keeps
        // showing the old list.
        return Collections.unmodifiableList(entries);
    }

    public static boolean isCinematicMode() {
        return cinematicMode;
    }

    public static void setCinematicMode(boolean cinematicMode) {
        ClientState.cinematicMode = cinematicMode;
    }
}
