// Stand-in for Minecraft's EditBox: a text value whose every change calls the responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component hint) {
        super(x, y, width, height, hint);
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public String m_94155_() {
        return value;
    }

    public void m_94144_(String value) {
        this.value = value;
        if (responder != null) {
            responder.accept(value);
        }
    }

    /** Draws the value, or the hint while the box is empty. */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280056_(null, value.isEmpty() ? label() : value, x + 4, y + (height - 8) / 2, 0xFFE0E0E0, false);
    }
}
