package com.fenroria.worldparasite.client;

import com.fenroria.worldparasite.world.ParasitePhase;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Small always-on HUD: a centered title, an infection progress bar and a block-loss
 * counter. Hidden when inactive, when the GUI is hidden, or while the debug screen is open.
 */
public final class InfectionOverlay implements IGuiOverlay {
    public static final InfectionOverlay INSTANCE = new InfectionOverlay();

    private static final int BAR_W = 130;
    private static final int BAR_H = 5;

    private static final int LABEL = 0xFFCBA6FF;
    private static final int BAR_BG = 0xC0140420;
    private static final int BAR_FILL = 0xFFB0288C;
    private static final int BAR_DOOM = 0xFFE03A3A;   // used once doom reaches 75%
    private static final int SUB = 0x99B89AD8;

    private InfectionOverlay() { }

    @Override
    public void render(ForgeGui gui, GuiGraphics g, float partialTick, int width, int height) {
        if (!ClientWorldState.active) return;

        Minecraft mc = Minecraft.m_91087_();
        // Hide when the GUI is hidden, there is no player, or the debug screen (F3) is open.
        if (mc.f_91066_.f_92062_ || mc.f_91074_ == null || mc.f_91066_.f_92063_) return;

        Font font = mc.f_91062_;
        int cx = width / 2;
        int y = 4;

        g.m_280137_(font, "World Parasite \u2014 " + phaseName(ClientWorldState.phaseId), cx, y, LABEL);
        y += 11;

        // Infection progress bar
        int barX = cx - BAR_W / 2;
        // The background rectangle extends one pixel past the bar on every side, drawing a border
        // around it.
        g.m_280509_(barX - 1, y - 1, barX + BAR_W + 1, y + BAR_H + 1, BAR_BG);
        // Multiplying before dividing keeps integer precision, and the clamp keeps the fill within
        // 0..BAR_W. For example, 50% gives 130*50/100 = 65 pixels, and 120% caps at 130.
        int fill = Math.max(0, Math.min(BAR_W, BAR_W * ClientWorldState.doomPct / 100));
        // Fills as the world dies — switches color once doom reaches 75%.
        int fillColor = ClientWorldState.doomPct >= 75 ? BAR_DOOM : BAR_FILL;
        // At 0% nothing is drawn, leaving only the background.
        if (fill > 0) g.m_280509_(barX, y, barX + fill, y + BAR_H, fillColor);
        y += BAR_H + 2;

        g.m_280137_(font, ClientWorldState.blocks + " blocks consumed", cx, y, SUB);
    }

    /**
     * Any phase not listed here shows as "Dormant".
     */
    private static String phaseName(int id) {
        return switch (ParasitePhase.byId(id)) {
            case EMERGENCE -> "Emergence";
            case EXPANSION -> "Expansion";
            case TENDRILS -> "Tendrils";
            case ASSIMILATION -> "Assimilation";
            case CHAT -> "The Calling";
            case CONFRONTATION -> "Exposed";
            case WORLD_END -> "World's End";
            default -> "Dormant";
        };
    }
}
