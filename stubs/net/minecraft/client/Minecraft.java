// Stand-in for Minecraft's client: the open screen, the listed key mappings, the client tick.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static Minecraft instance;

    public Screen f_91080_;
    public final Font font = new Font();
    /** The mappings listed in the controls; only these receive presses. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    /** Opens a screen, initialised at the window's size. */
    public void m_91152_(Screen screen) {
        if (screen != null) {
            screen.init(this, 854, 480);
        }
        f_91080_ = screen;
    }

    public void pressKey(int keyCode) {
        for (KeyMapping mapping : keyMappings) {
            if (mapping.keyCode == keyCode) {
                mapping.press();
            }
        }
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) {
            f_91080_.m_86600_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
