// Stand-in for Minecraft's AbstractWidget: a box on the screen with a label and an active flag.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener {
    public final int x;
    public final int y;
    public final int width;
    public final int height;
    public boolean f_93623_ = true;
    protected Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public String label() {
        return message.getString();
    }

    public boolean contains(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws only the label, at x + 4, and never checks visibility, unlike Minecraft, which
        // skips hidden widgets.
        graphics.m_280614_(null, message, x + 4, y + (height - 8) / 2, 0xFFFFFFFF, false);
    }
}
