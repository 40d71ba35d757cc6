/*
 * Draws the GeneratorMenu container screen. The background uses MachineGuiRenderer for the panel,
 * a frame around every slot with the first slot accented, a flame filled by the menu's burn
 * fraction, and a gauge filled by its energy fraction. The foreground adds the title, the
 * inventory label and a status line. Hovering the gauge shows the stored energy against a fixed
 * capacity.
 */
package com.fenroria.worldparasite.client.screen;

import com.fenroria.worldparasite.menu.GeneratorMenu;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public class GeneratorScreen extends AbstractContainerScreen<GeneratorMenu> {

    private static final int ACCENT = 0xFFFF8A1E;

    private static final int ENERGY_X = 150;
    private static final int ENERGY_Y = 22;
    private static final int ENERGY_W = 14;
    private static final int ENERGY_H = 46;

    private static final int FLAME_X = 81;
    private static final int FLAME_Y = 35;
    private static final int FLAME_SIZE = 14;

    public GeneratorScreen(GeneratorMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Sets the panel size to 176 by 166; the label positions in m_7856_ are derived from these
        // values.
        this.f_97726_ = 176;
        this.f_97727_ = 166;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Centres the title using the font's width of the title text; the inventory label sits 94
        // px above the panel's bottom edge.
        this.f_97728_ = (this.f_97726_ - this.f_96547_.m_92852_(this.f_96539_)) / 2;
        this.f_97729_ = 5;
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        MachineGuiRenderer.panel(g, this.f_97735_, this.f_97736_, this.f_97726_, this.f_97727_, ACCENT);
        for (int i = 0; i < this.f_97732_.f_38839_.size(); i++) {
            Slot slot = this.f_97732_.f_38839_.get(i);
            // Each frame is drawn 1 px up and left of the slot position so it surrounds the item
            // area. Only slot index 0 gets the accent colour; the others pass 0.
            MachineGuiRenderer.slot(g, this.f_97735_ + slot.f_40220_ - 1, this.f_97736_ + slot.f_40221_ - 1,
                    i == 0 ? ACCENT : 0);
        }
        MachineGuiRenderer.flame(g, this.f_97735_ + FLAME_X, this.f_97736_ + FLAME_Y, FLAME_SIZE,
                this.f_97732_.getBurnFraction());
        MachineGuiRenderer.energyGauge(g, this.f_97735_ + ENERGY_X, this.f_97736_ + ENERGY_Y, ENERGY_W, ENERGY_H,
                this.f_97732_.getEnergyFraction());
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, MachineGuiRenderer.TEXT_TITLE, false);
        g.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, MachineGuiRenderer.TEXT_DIM, false);
        // The status shows the fixed text "+40 FE/t" whenever the menu reports burning; no rate is
        // read from the menu.
        Component energy = this.f_97732_.isBurning()
                ? Component.m_237113_("+40 FE/t").m_130940_(ChatFormatting.GOLD)
                : Component.m_237113_("IDLE").m_130940_(ChatFormatting.GRAY);
        g.m_280614_(this.f_96547_, energy, (this.f_97726_ - this.f_96547_.m_92852_(energy)) / 2, 24, 0xFFFFFF, false);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        // The hover test uses the same panel-relative gauge constants as the drawing, so the
        // tooltip area matches the gauge.
        if (this.m_6774_(ENERGY_X, ENERGY_Y, ENERGY_W, ENERGY_H, mouseX, mouseY)) {
            // The capacity shown is the fixed number 100000, next to the menu's stored energy.
            g.m_280666_(this.f_96547_, List.of(Component
                    .m_237113_(this.f_97732_.getEnergyStored() + " / 100000 FE")
                    .m_130940_(ChatFormatting.GOLD)), mouseX, mouseY);
        }
        this.m_280072_(g, mouseX, mouseY);
    }
}
