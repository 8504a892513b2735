// Stand-in for Minecraft's CompoundTag: named strings and tags, kept in memory.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new HashMap<>();

    /** The list under the key, or an empty one; only compound lists (type 10) are kept here. */
    public ListTag m_128437_(String key, int type) {
        return values.get(key) instanceof ListTag list ? list : new ListTag();
    }

    public String m_128461_(String key) {
        return values.get(key) instanceof String text ? text : "";
    }

    public void m_128359_(String key, String value) {
        values.put(key, value);
    }

    public Tag m_128365_(String key, Tag tag) {
        return (Tag) values.put(key, tag);
    }
}
