/*
 * Client screen for browsing the Stargate entries held in ClientState, renaming a chosen source
 * gate and sending dial, disconnect, iris and refresh requests. Entries are filtered through the
 * search box into an inner selection list. Left-clicking a row makes it the source and fills the
 * rename box, and right-clicking makes it the destination and fills the address box. Each action
 * goes to the server as a GateActionPacket over NetworkHandler.CHANNEL. updateButtons recomputes
 * each action button's f_93623_ flag after selections, address edits and list rebuilds, and a
 * countdown field throttles refresh requests.
 */
package fr.pelveno.sgjremote.client.screen;

import fr.pelveno.sgjremote.client.ClientState;
import fr.pelveno.sgjremote.data.StargateEntry;
import fr.pelveno.sgjremote.network.NetworkHandler;
import fr.pelveno.sgjremote.network.packet.GateActionPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class StargateNetworkScreen extends Screen {
    /**
     * Size of the panel drawn behind the widgets and used to centre leftPos and topPos; the
     * right-hand column at leftPos + 365 with width 200 ends at 565, leaving 15 pixels inside the
     * 580-wide panel.
     */
    private static final int GUI_WIDTH = 580;
    private static final int GUI_HEIGHT = 300;

    /**
     * Top-left corner of the panel, recomputed during layout; every widget and drawn element is
     * offset from it.
     */
    private int leftPos;
    private int topPos;

    private GateListWidget gateList;
    private EditBox searchBox;
    private EditBox renameBox;
    private EditBox addressBox;
    private Button refreshButton;
    private Button modeButton;
    private Button renameButton;
    private Button dialButton;
    private Button disconnectButton;
    private Button openIrisButton;
    private Button closeIrisButton;
    private Button stopIrisButton;

    /**
     * Source and destination are separate selections: only the source id goes into action packets,
     * while the destination is used for row highlighting, the TARGET panel and filling addressBox.
     */
    private StargateEntry selectedSource;
    private StargateEntry selectedDestination;
    /**
     * Counted down in the tick override; requestRefresh sends nothing while it is above zero.
     */
    private int refreshCooldown = 0;

    public StargateNetworkScreen() {
        super(Component.m_237113_("Stargate Network Control"));
    }

    /**
     * Lays everything out relative to the centred panel. The list starts 50 pixels below topPos
     * and is 235 tall, so it ends at topPos + 285, 15 pixels above the panel's bottom edge, with
     * 30-pixel rows.
     */
    @Override
    protected void m_7856_() {
        // Example: with f_96543_ = 800 and f_96544_ = 400, leftPos = (800 - 580) / 2 = 110 and
        // topPos = (400 - 300) / 2 = 50; integer division drops an odd leftover pixel.
        this.leftPos = (this.f_96543_ - GUI_WIDTH) / 2;
        this.topPos = (this.f_96544_ - GUI_HEIGHT) / 2;

        int listW = 340;
        int listH = 235;

        this.gateList = new GateListWidget(this.f_96541_, listW, f_96544_,
                topPos + 50,
                topPos + 50 + listH,
                30
        );
        this.gateList.m_93507_(this.leftPos + 10);
        this.gateList.m_93488_(false);
        this.gateList.m_93496_(false);
        this.m_142416_(this.gateList);

        this.searchBox = new EditBox(this.f_96547_, this.leftPos + 12, this.topPos + 25, 130, 16, Component.m_237113_("Search..."));
        // Every edit of the search text re-filters the cached ClientState entries locally; nothing
        // is sent to the server.
        this.searchBox.m_94151_(filter -> this.rebuildList());
        this.m_142416_(this.searchBox);

        // The toggle flips only the static flag in ClientState, so the mode persists while the
        // client runs, and the label must be rebuilt because modeText reads that flag.
        this.modeButton = this.m_142416_(Button.m_253074_(this.modeText(), b -> {
            ClientState.setCinematicMode(!ClientState.isCinematicMode());
            b.m_93666_(this.modeText());
        }).m_252794_(this.leftPos + 150, this.topPos + 23).m_253046_(85, 20).m_253136_());

        this.refreshButton = this.m_142416_(Button.m_253074_(Component.m_237113_("Refresh"), b -> this.requestRefresh())
                .m_252794_(this.leftPos + 245, this.topPos + 23).m_253046_(65, 20).m_253136_());

        int rx = this.leftPos + 365;
        int rw = 200;
        this.renameBox = new EditBox(this.f_96547_, rx, this.topPos + 165, rw, 18, Component.m_237113_("New name..."));
        this.m_142416_(this.renameBox);

        // RENAME is sent only with a selected source and a non-blank trimmed name; whitespace-only
        // input sends nothing.
        this.renameButton = this.m_142416_(Button.m_253074_(Component.m_237113_("Save Name"), b -> {
            if (this.selectedSource != null) {
                String name = this.renameBox.m_94155_().trim();
                if (!name.isEmpty()) {
                    NetworkHandler.CHANNEL.sendToServer(new GateActionPacket(GateActionPacket.Action.RENAME, this.selectedSource.id(), name));
                }
            }
        }).m_252794_(rx, this.topPos + 188).m_253046_(rw, 20).m_253136_());

        this.addressBox = new EditBox(this.f_96547_, rx, this.topPos + 225, rw, 18, Component.m_237113_("Address..."));
        // Re-evaluates canDial on every address edit so the Dial button's flag follows the typed
        // text.
        this.addressBox.m_94151_(address -> this.updateButtons());
        this.m_142416_(this.addressBox);

        this.dialButton = this.m_142416_(Button.m_253074_(Component.m_237113_("Dial"), b -> this.dialAction())
                .m_252794_(rx, this.topPos + 248).m_253046_(65, 20).m_253136_());

        this.disconnectButton = this.m_142416_(Button.m_253074_(Component.m_237113_("Off"), b -> this.disconnectAction())
                .m_252794_(rx + 70, this.topPos + 248).m_253046_(65, 20).m_253136_());

        // The three iris buttons share irisAction and differ only in the Action constant they
        // pass.
        this.openIrisButton = this.m_142416_(Button.m_253074_(Component.m_237113_("Open"), b -> this.irisAction(GateActionPacket.Action.OPEN_IRIS))
                .m_252794_(rx, this.topPos + 272).m_253046_(42, 20).m_253136_());

        this.closeIrisButton = this.m_142416_(Button.m_253074_(Component.m_237113_("Close"), b -> this.irisAction(GateActionPacket.Action.CLOSE_IRIS))
                .m_252794_(rx + 46, this.topPos + 272).m_253046_(42, 20).m_253136_());

        this.stopIrisButton = this.m_142416_(Button.m_253074_(Component.m_237113_("Stop"), b -> this.irisAction(GateActionPacket.Action.STOP_IRIS))
                .m_252794_(rx + 92, this.topPos + 272).m_253046_(43, 20).m_253136_());

        // Must come after searchBox is created, because filtering reads its text; it fills the
        // list from whatever entries ClientState already holds.
        this.applyServerEntries(ClientState.getEntries());
    }

    @Override
    public void m_280273_(GuiGraphics graphics) {
        graphics.m_280024_(0, 0, this.f_96543_, this.f_96544_, 0x88000000, 0x88000000);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Backdrop, panel, outline, title bar and info panels are drawn first, and super comes
        // last so the widgets are painted on top.
        this.m_280273_(graphics);

        graphics.m_280509_(this.leftPos, this.topPos, this.leftPos + GUI_WIDTH, this.topPos + GUI_HEIGHT, 0xEE08121C);
        this.renderOutline(graphics, this.leftPos, this.topPos, GUI_WIDTH, GUI_HEIGHT, 0xFF1B3A57);

        graphics.m_280509_(this.leftPos + 1, this.topPos + 1, this.leftPos + GUI_WIDTH - 1, this.topPos + 18, 0xFF142E44);
        graphics.m_280614_(this.f_96547_, this.f_96539_, this.leftPos + 8, this.topPos + 5, 0xFF50C2E4, false);

        int rx = this.leftPos + 365;
        this.drawInfoPanel(graphics, rx, this.topPos + 45, 200, 75, "SELECTED SOURCE", this.selectedSource, 0xFF50C2E4);
        // The TARGET panel is only 20 tall, below drawInfoPanel's 75-pixel threshold, so it shows
        // just the address.
        this.drawInfoPanel(graphics, rx, this.topPos + 130, 200, 20, "TARGET", this.selectedDestination, 0xFF50E488);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Draws a tinted box with a 1-pixel outline and its title 10 pixels above. A panel at least 75
     * tall lists name, cleaned dimension, coordinates and address on rows 12 pixels apart; a
     * shorter one shows only the address in the given colour. A null entry leaves the box empty.
     */
    private void drawInfoPanel(GuiGraphics graphics, int x, int y, int w, int h, String title, StargateEntry entry, int color) {
        graphics.m_280509_(x, y, x + w, y + h, 0x331B3A57);
        this.renderOutline(graphics, x, y, w, h, 0x881B3A57);
        graphics.m_280056_(this.f_96547_, title, x, y - 10, 0xFFAAAAAA, false);

        if (entry != null) {
            if (h >= 75) {
                graphics.m_280056_(this.f_96547_, entry.name(), x + 6, y + 8, 0xFFFFFFFF, false);
                graphics.m_280056_(this.f_96547_, this.cleanDimension(entry.dimension()), x + 6, y + 20, 0xFFAAAAAA, false);
                graphics.m_280056_(this.f_96547_, entry.coordinatesLabel(), x + 6, y + 32, 0xFF999999, false);
                graphics.m_280056_(this.f_96547_, entry.address(), x + 6, y + 44, color, false);
            } else {
                graphics.m_280056_(this.f_96547_, entry.address(), x + 6, y + 8, color, false);
            }
        }
    }

    /**
     * Four 1-pixel strips along the top, bottom, left and right edges, all inside the w by h
     * rectangle.
     */
    private void renderOutline(GuiGraphics graphics, int x, int y, int w, int h, int color) {
        graphics.m_280509_(x, y, x + w, y + 1, color);
        graphics.m_280509_(x, y + h - 1, x + w, y + h, color);
        graphics.m_280509_(x, y, x + 1, y + h, color);
        graphics.m_280509_(x + w - 1, y, x + w, y + h, color);
    }

    private void dialAction() {
        // The canDial guard also ensures selectedSource is non-null before its id is read below.
        if (!this.canDial()) return;
        NetworkHandler.CHANNEL.sendToServer(new GateActionPacket(GateActionPacket.Action.DIAL, this.selectedSource.id(), this.addressBox.m_94155_().trim(), ClientState.isCinematicMode()));
    }

    private void disconnectAction() {
        if (this.selectedSource == null) return;
        // DISCONNECT and iris packets carry an empty string as their text argument.
        NetworkHandler.CHANNEL.sendToServer(new GateActionPacket(GateActionPacket.Action.DISCONNECT, this.selectedSource.id(), ""));
    }

    private void irisAction(GateActionPacket.Action action) {
        if (this.selectedSource == null) return;
        NetworkHandler.CHANNEL.sendToServer(new GateActionPacket(action, this.selectedSource.id(), ""));
    }

    private Component modeText() {
        return Component.m_237113_("Mod: " + (ClientState.isCinematicMode() ? "Ciné" : "Inst"));
    }

    /**
     * Requests are dropped, not queued, during the cooldown; after a send, 40 countdown steps must
     * pass before another REFRESH, which carries an empty id and text.
     */
    private void requestRefresh() {
        if (this.refreshCooldown > 0) return;
        NetworkHandler.CHANNEL.sendToServer(new GateActionPacket(GateActionPacket.Action.REFRESH, "", ""));
        this.refreshCooldown = 40;
    }

    private void rebuildList() {
        this.applyServerEntries(ClientState.getEntries());
    }

    /**
     * Only a source and a non-blank address are required; a typed address can be dialled with no
     * destination row selected.
     */
    private boolean canDial() {
        if (this.selectedSource == null) return false;
        return !this.addressBox.m_94155_().trim().isEmpty();
    }

    /**
     * The gateList null check lets this run before layout, in which case only updateButtons runs
     * and its own null checks skip the missing buttons.
     */
    public void applyServerEntries(List<StargateEntry> entries) {
        if (this.gateList != null) {
            this.gateList.setEntries(this.filterEntries(entries));
        }
        this.updateButtons();
    }

    private List<StargateEntry> filterEntries(List<StargateEntry> entries) {
        // The query is lowercased with Locale.ROOT and trimmed; an empty query returns the input
        // list unfiltered. Otherwise an entry is kept when its name, address or cleaned dimension
        // contains the query, so "nether" matches "minecraft:the_nether" but "minecraft" does not,
        // since that prefix is stripped first.
        String query = this.searchBox.m_94155_().toLowerCase(Locale.ROOT).trim();
        if (query.isEmpty()) return entries;

        List<StargateEntry> filtered = new ArrayList<>();
        for (StargateEntry entry : entries) {
            if (entry.name().toLowerCase(Locale.ROOT).contains(query)
                    || entry.address().toLowerCase(Locale.ROOT).contains(query)
                    || cleanDimension(entry.dimension()).toLowerCase(Locale.ROOT).contains(query)) {
                filtered.add(entry);
            }
        }
        return filtered;
    }

    /**
     * Removes every occurrence of the two namespace strings, so "minecraft:the_nether" becomes
     * "the_nether"; any other namespace stays as it is.
     */
    private String cleanDimension(String dimension) {
        return dimension.replace("minecraft:", "").replace("sgjourney:", "");
    }

    /**
     * Every button is null-checked because this can run before layout has created them. Dial
     * follows canDial, rename needs a source and non-blank rename text, and the disconnect and
     * iris buttons need only a source.
     */
    private void updateButtons() {
        boolean hasSource = this.selectedSource != null;
        if (this.dialButton != null) this.dialButton.f_93623_ = canDial();
        if (this.disconnectButton != null) this.disconnectButton.f_93623_ = hasSource;
        if (this.openIrisButton != null) this.openIrisButton.f_93623_ = hasSource;
        if (this.closeIrisButton != null) this.closeIrisButton.f_93623_ = hasSource;
        if (this.stopIrisButton != null) this.stopIrisButton.f_93623_ = hasSource;
        if (this.renameButton != null) this.renameButton.f_93623_ = hasSource && !this.renameBox.m_94155_().trim().isEmpty();
    }

    @Override
    public void m_86600_() {
        // Decrements once per call and stops at zero.
        if (this.refreshCooldown > 0) {
            this.refreshCooldown--;
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Selection list of GateRow items whose three drawing hooks are overridden with empty bodies;
     * its render first fills a translucent dark rectangle from four of the list's fields, then
     * defers to super.
     */
    private class GateListWidget extends ObjectSelectionList<GateRow> {
        public GateListWidget(Minecraft mc, int width, int screenHeight, int top, int bottom, int itemHeight) {
            super(mc, width, screenHeight, top, bottom, itemHeight);
        }

        @Override
        protected void m_7733_(GuiGraphics graphics) {
            // Pas de fond vanilla.
        }

        @Override
        public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            graphics.m_280509_(this.f_93393_, this.f_93390_, this.f_93392_, this.f_93391_, 0x44000000);
            super.m_88315_(graphics, mouseX, mouseY, partialTick);
        }

        @Override
        protected void m_7415_(GuiGraphics graphics, int x, int y) {
            // Pas d'en-tête.
        }

        @Override
        protected void m_7154_(GuiGraphics graphics, int mouseX, int mouseY) {
            // Pas de décorations vanilla.
        }

        /**
         * Rebuilds the rows with one new GateRow per entry in list order; selection lives on the
         * screen and is matched by id, so highlights survive a rebuild.
         */
        public void setEntries(List<StargateEntry> entries) {
            this.m_93516_();
            for (StargateEntry entry : entries) {
                this.m_7085_(new GateRow(entry));
            }
        }

        @Override
        protected int m_5756_() {
            return this.f_93392_ - 6;
        }

        @Override
        public int m_5759_() {
            return this.f_93388_ - 20;
        }
    }

    private class GateRow extends ObjectSelectionList.Entry<GateRow> {
        private final StargateEntry entry;

        private GateRow(StargateEntry entry) {
            this.entry = entry;
        }

        @Override
        public void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float partialTick) {
            // Precedence is hover tint, then source, then destination, so a row that is both
            // source and destination shows the destination colour.
            int bg = hovered ? 0x22FFFFFF : 0x00000000;
            if (selectedSource != null && selectedSource.id().equals(this.entry.id())) bg = 0x6650C2E4;
            if (selectedDestination != null && selectedDestination.id().equals(this.entry.id())) bg = 0x6650E488;

            // Zero means neither hovered nor selected, so no fill is drawn; the fill stops 2
            // pixels short of the row height.
            if (bg != 0) {
                graphics.m_280509_(left, top, left + width, top + height - 2, bg);
            }

            graphics.m_280056_(f_96547_, this.entry.name(), left + 5, top + 2, 0xFFFFFF, false);
            String dim = cleanDimension(this.entry.dimension());
            graphics.m_280056_(f_96547_, dim, left + 5, top + 13, 0xFFAAAAAA, false);

            String coords = this.entry.coordinatesLabel();
            // Right-aligns the coordinates: subtracting the measured width w makes the text end 5
            // pixels before the row's right edge.
            int w = f_96547_.m_92895_(coords);
            graphics.m_280056_(f_96547_, coords, left + width - w - 5, top + 8, 0xFF999999, false);
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            // Button 0 sets the source and copies its name into renameBox; button 1 sets the
            // destination and copies its address into addressBox. Any other button returns false
            // and changes nothing.
            if (button == 0) {
                selectedSource = this.entry;
                renameBox.m_94144_(this.entry.name());
            } else if (button == 1) {
                selectedDestination = this.entry;
                addressBox.m_94144_(this.entry.address());
            } else {
                return false;
            }
            // Recomputes the button flags because the source or the address text has just changed.
            updateButtons();
            return true;
        }

        @Override
        public Component m_142172_() {
            return Component.m_237113_(this.entry.name());
        }
    }
}
