// Stand-in for Minecraft's Screen: widgets added in init, drawn by render, reached by clicks.
// The host side clicks buttons, list rows and text boxes at their positions.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/**
 * Keeps one list of children that is both drawn and clicked, whereas Minecraft's screen keeps
 * separate lists for drawn widgets, listeners and narration and also tracks which child has focus.
 */
public class Screen {
    public final Component f_96539_;
    public Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    public Font f_96547_;
    private final List<GuiEventListener> children = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.font;
        this.f_96543_ = width;
        this.f_96544_ = height;
        children.clear();
        m_7856_();
    }

    protected void m_7856_() {
    }

    /**
     * Draws nothing in this stub, while Minecraft's screen fills its background here.
     */
    public void m_280273_(GuiGraphics graphics) {
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (GuiEventListener child : children) {
            ((Renderable) child).m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    public void m_86600_() {
    }

    public boolean m_7043_() {
        return true;
    }

    public <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        children.add(widget);
        return widget;
    }

    /** Host side: a click at a point reaches the first child under it. */
    public boolean click(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : children) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    /** Host side: the text this screen draws, top to bottom. */
    public List<String> render() {
        GuiGraphics graphics = new GuiGraphics();
        m_88315_(graphics, 0, 0, 0);
        return graphics.lines();
    }

    public boolean clickButton(String label) {
        AbstractWidget button = widget(Button.class, label);
        return click(button.x + 1, button.y + 1, 0);
    }

    public boolean clickRow(int index, int button) {
        for (GuiEventListener child : children) {
            if (child instanceof ObjectSelectionList<?> list) {
                return click(list.f_93393_ + 5, list.f_93390_ + index * list.itemHeight + 2, button);
            }
        }
        return false;
    }

    /** Sets the text of the box whose hint is given. */
    public void type(String hint, String text) {
        ((EditBox) widget(EditBox.class, hint)).m_94144_(text);
    }

    private AbstractWidget widget(Class<? extends AbstractWidget> type, String label) {
        for (GuiEventListener child : children) {
            if (type.isInstance(child) && ((AbstractWidget) child).label().equals(label)) {
                return (AbstractWidget) child;
            }
        }
        throw new IllegalArgumentException("No widget " + label);
    }
}
