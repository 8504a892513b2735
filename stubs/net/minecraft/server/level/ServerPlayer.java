// Stand-in for Minecraft's ServerPlayer: its server, its id and the chat lines it received.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class ServerPlayer {
    public final MinecraftServer f_8924_;
    public final List<String> chat = new ArrayList<>();
    private final UUID uuid = UUID.randomUUID();

    public ServerPlayer(MinecraftServer server) {
        this.f_8924_ = server;
    }

    public void m_5661_(Component message, boolean overlay) {
        chat.add(message.getString());
    }

    public UUID m_20148_() {
        return uuid;
    }
}
