// Stand-in for Minecraft's ObjectSelectionList: rows of one height from y0 down, without scrolling.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> implements Renderable, GuiEventListener {
    public int f_93388_;
    public int f_93390_;
    public int f_93391_;
    public int f_93392_;
    public int f_93393_;
    public final int itemHeight;
    private final List<E> rows = new ArrayList<>();

    public ObjectSelectionList(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
        this.f_93388_ = width;
        this.f_93390_ = y0;
        this.f_93391_ = y1;
        this.f_93392_ = width;
        this.itemHeight = itemHeight;
    }

    public void m_93507_(int left) {
        this.f_93393_ = left;
        this.f_93392_ = left + f_93388_;
    }

    /**
     * The flag is ignored in this stub, while Minecraft's list uses it to decide whether to draw
     * its background.
     */
    public void m_93488_(boolean renderBackground) {
    }

    /**
     * Also ignored; Minecraft's list uses this flag to decide whether to draw the strips above and
     * below its rows.
     */
    public void m_93496_(boolean renderTopAndBottom) {
    }

    protected void m_93516_() {
        rows.clear();
    }

    protected int m_7085_(E row) {
        rows.add(row);
        return rows.size() - 1;
    }

    /** Draws the background, each row that fits between y0 and y1, then the decorations. */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7733_(graphics);
        int left = f_93393_ + (f_93388_ - m_5759_()) / 2;
        for (int i = 0; i < rows.size() && f_93390_ + (i + 1) * itemHeight <= f_93391_; i++) {
            int top = f_93390_ + i * itemHeight;
            boolean hovered = mouseX >= left && mouseX < left + m_5759_() && mouseY >= top && mouseY < top + itemHeight;
            rows.get(i).m_6311_(graphics, i, top, left, m_5759_(), itemHeight - 4, mouseX, mouseY, hovered, partialTick);
        }
        m_7154_(graphics, mouseX, mouseY);
    }

    protected void m_7733_(GuiGraphics graphics) {
    }

    protected void m_7415_(GuiGraphics graphics, int x, int y) {
    }

    protected void m_7154_(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    protected int m_5756_() {
        return f_93392_ - 6;
    }

    public int m_5759_() {
        return 220;
    }

    /** The row under the point, found from y0 and the row height, takes the click. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (mouseX < f_93393_ || mouseX >= f_93392_ || mouseY < f_93390_ || mouseY >= f_93391_) {
            return false;
        }
        int index = (int) (mouseY - f_93390_) / itemHeight;
        return index < rows.size() && rows.get(index).m_6375_(mouseX, mouseY, button);
    }

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        public abstract void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                int mouseX, int mouseY, boolean hovered, float partialTick);

        public abstract Component m_142172_();
    }
}
