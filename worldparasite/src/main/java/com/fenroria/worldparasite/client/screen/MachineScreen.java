package com.fenroria.worldparasite.client.screen;

import com.fenroria.worldparasite.menu.MachineMenu;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * Shared GUI skeleton for the mod's interactive machines: draws the
 * {@link MachineMenu} slots, progress conduit, energy gauge and a status line,
 * and delegates all the visual chrome to {@link MachineGuiRenderer}.
 */
public class MachineScreen extends AbstractContainerScreen<MachineMenu> {
    // --- Layout constants (relative to the panel origin) ---
    private static final int ENERGY_X = 8, ENERGY_Y = 22, ENERGY_W = 14, ENERGY_H = 46;
    private static final int ARROW_X = 86, ARROW_Y = 34, ARROW_W = 24, ARROW_H = 16;

    /** Per-machine accent color from the menu's machine type. */
    private final int accent;

    public MachineScreen(MachineMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // m_7286_ passes these as the panel's width and height, and m_7856_ derives label
        // positions from them.
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        // Read once at construction, so the accent stays fixed for this screen.
        this.accent = menu.getMachineType().accentColor();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Center the title horizontally over the panel.
        this.f_97728_ = (this.f_97726_ - this.f_96547_.m_92852_(this.f_96539_)) / 2;
        // These assignments come after super.m_7856_(), so they take precedence. 166 - 94 puts the
        // inventory label at y 72.
        this.f_97729_ = 5;
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // --- Frame, header, and the sheen sweeping through it ---
        MachineGuiRenderer.panel(graphics, f_97735_, f_97736_, f_97726_, f_97727_, accent);

        // --- Item sockets (slot positions come straight from the menu) ---
        int machineSlots = f_97732_.getMachineType().slotCount();
        // Only the first slotCount() entries get a rim, so the menu must list its machine slots
        // before the player inventory.
        for (int i = 0; i < f_97732_.f_38839_.size(); i++) {
            Slot s = f_97732_.f_38839_.get(i);
            // The machine's own slots get the accent rim; the player inventory
            // grid stays neutral so the eye follows the machine.
            int rim = i < machineSlots ? accent : 0;
            // Minus one, so the 18 px socket starts one pixel above and left of the slot's
            // f_40220_/f_40221_ position.
            MachineGuiRenderer.slot(graphics, f_97735_ + s.f_40220_ - 1, f_97736_ + s.f_40221_ - 1, rim);
        }

        MachineGuiRenderer.energyGauge(graphics, f_97735_ + ENERGY_X, f_97736_ + ENERGY_Y,
                ENERGY_W, ENERGY_H, f_97732_.getEnergyFraction());

        MachineGuiRenderer.progressConduit(graphics, f_97735_ + ARROW_X, f_97736_ + ARROW_Y,
                ARROW_W, ARROW_H, f_97732_.getProgressFraction(), f_97732_.isProcessing(), accent);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_,
                MachineGuiRenderer.TEXT_TITLE, false);
        graphics.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_,
                this.f_97731_, MachineGuiRenderer.TEXT_DIM, false);

        // Status line under the conduit: percentage while working, energy state otherwise.
        Component status;
        if (f_97732_.isProcessing()) {
            // Example: 0.456 rounds to 46 and shows as "46%".
            status = Component.m_237113_(Math.round(f_97732_.getProgressFraction() * 100) + "%")
                    .m_130940_(ChatFormatting.AQUA);
        } else if (f_97732_.getEnergyStored() <= 0) {
            status = Component.m_237113_("NO PWR").m_130940_(ChatFormatting.RED);
        } else {
            status = Component.m_237113_("IDLE").m_130940_(ChatFormatting.GRAY);
        }
        // Text coordinates here are panel-relative, like the layout constants. Example: centre x
        // 98 and text y 54.
        int conduitCenter = ARROW_X + ARROW_W / 2;
        graphics.m_280614_(this.f_96547_, status, conduitCenter - this.f_96547_.m_92852_(status) / 2,
                ARROW_Y + ARROW_H + 4, 0xFFFFFF, false);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        // Tooltip for the energy tank, then the usual slot tooltips.
        if (m_6774_(ENERGY_X, ENERGY_Y, ENERGY_W, ENERGY_H, mouseX, mouseY)) {
            // The 100000 capacity is a literal in this text, not read from the menu.
            graphics.m_280666_(this.f_96547_, List.of(
                    Component.m_237113_(f_97732_.getEnergyStored() + " / 100000 FE")
                            .m_130940_(ChatFormatting.AQUA)), mouseX, mouseY);
        }
        this.m_280072_(graphics, mouseX, mouseY);
    }
}
