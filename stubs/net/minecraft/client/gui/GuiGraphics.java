// Stand-in for Minecraft's GuiGraphics: fills draw nothing; text is recorded to be read back.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private record Text(int x, int y, String text) {
    }

    private final List<Text> drawn = new ArrayList<>();

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add(new Text(x, y, text));
        return x + text.length() * 6;
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    /** Host side: the text drawn, top to bottom, then left to right. */
    public List<String> lines() {
        return drawn.stream().sorted(Comparator.comparingInt(Text::y).thenComparingInt(Text::x)).map(Text::text).toList();
    }
}
