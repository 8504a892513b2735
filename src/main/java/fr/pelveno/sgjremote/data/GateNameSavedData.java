/*
 * Keeps a per-world map from gate id to a player-chosen name and saves it with the world. get
 * fetches the instance stored under DATA_NAME, building it with load from the saved tag or with
 * the constructor when nothing is stored. The save override writes the map as an "entries" list of
 * id/name compounds, the same shape load reads back.
 */
package fr.pelveno.sgjremote.data;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public class GateNameSavedData extends SavedData {

    private static final String DATA_NAME = "sgjremote_gate_names";
    private final Map<String, String> names = new HashMap<>();

    public static GateNameSavedData get(MinecraftServer server) {
        return server.m_129783_()
                .m_8895_()
                .m_164861_(GateNameSavedData::load, GateNameSavedData::new, DATA_NAME);
    }

    public static GateNameSavedData load(CompoundTag tag) {
        GateNameSavedData data = new GateNameSavedData();
        // Type 10 is the NBT compound tag type, so only compound elements are read; if an id
        // repeats, the later entry wins.
        ListTag list = tag.m_128437_("entries", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            String id = entry.m_128461_("id");
            String name = entry.m_128461_("name");
            // Blank ids or names are skipped, the same rule setName uses to drop entries.
            if (!id.isBlank() && !name.isBlank()) {
                data.names.put(id, name);
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<String, String> entry : names.entrySet()) {
            CompoundTag element = new CompoundTag();
            element.m_128359_("id", entry.getKey());
            element.m_128359_("name", entry.getValue());
            list.add(element);
        }
        tag.m_128365_("entries", list);
        return tag;
    }

    public String getName(String gateId) {
        // Unknown ids give an empty string rather than null.
        return names.getOrDefault(gateId, "");
    }

    public void setName(String gateId, String name) {
        // A null or blank name clears the entry, so stored names are never blank; other names are
        // stored trimmed.
        if (name == null || name.isBlank()) {
            names.remove(gateId);
        } else {
            names.put(gateId, name.trim());
        }
        // Marks the data as changed so the new map is written on the next save.
        m_77762_();
    }
}
