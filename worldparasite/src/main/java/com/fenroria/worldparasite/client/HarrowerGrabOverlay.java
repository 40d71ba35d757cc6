package com.fenroria.worldparasite.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * HUD overlay shown while the player is SNARED by the Harrower and
 * must spam {@code SPACE} to break free.
 *
 * <p>Filling the bar shows progress toward the mash goal. No-ops unless
 * {@link ClientHarrowerGrab#active}.</p>
 */
public final class HarrowerGrabOverlay implements IGuiOverlay {

    /** Singleton instance. */
    public static final HarrowerGrabOverlay INSTANCE = new HarrowerGrabOverlay();

    /** WP purple — #9B30D0. */
    private static final int WP_PURPLE = 0x9B30D0;

    private HarrowerGrabOverlay() {}

    @Override
    public void render(ForgeGui gui, GuiGraphics graphics, float partialTick,
                       int width, int height) {
        if (!ClientHarrowerGrab.active) return;
        final Minecraft mc = Minecraft.m_91087_();
        // Nothing is drawn while f_91066_.f_92062_ is set or f_91074_ is null.
        if (mc.f_91066_.f_92062_ || mc.f_91074_ == null) return;

        final Font font = mc.f_91062_;
        final int cx = width / 2;
        final int cy = height / 2 + 40;

        // Pulsing crimson vignette so the escape reads as urgent.
        final float pulse = (float) (0.5 + 0.5 * Math.sin(System.currentTimeMillis() / 120.0));
        // pulse stays in [0, 1] with a period of about 754 ms (2π × 120). vAlpha therefore runs
        // from 40 to 80.
        final int vAlpha = 40 + (int) (40 * pulse);
        // Shifted into the top byte as ARGB alpha. The plain 0xC01020 end has alpha 0, so each
        // band fades to transparent.
        graphics.m_280024_(0, 0, width, height / 5, vAlpha << 24 | 0xC01020, 0xC01020);
        graphics.m_280024_(0, height - height / 5, width, height, 0xC01020, vAlpha << 24 | 0xC01020);

        graphics.m_280137_(font, "SNARED!", cx, cy - 30, 0xFFFF5050);

        // Pulsing red-to-pink SPACE cue — the immediate, unmistakable action.
        final int g = 128 + (int) (96 * pulse);
        // Red is fixed at 255 while green and blue run from 128 to 224. For example, pulse 0.5
        // gives 0xFFFFB0B0.
        final int color = 0xFF000000 | (255 << 16) | (g << 8) | g;
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85837_(cx, cy, 0);
        graphics.m_280168_().m_85841_(2.2f, 2.2f, 1f);
        graphics.m_280137_(font, "MASH  SPACE", 0, -4, color);
        graphics.m_280168_().m_85849_();

        // Mash count + progress bar.
        final int done = Math.min(ClientHarrowerGrab.mashes, ClientHarrowerGrab.goal);
        final int total = Math.max(1, ClientHarrowerGrab.goal);
        graphics.m_280137_(font, "BREAK FREE   " + done + " / " + total,
                cx, cy + 18, 0xFFFFFFFF);
        final float frac = Math.min(1f, (float) done / total);
        final int barW = 160;
        final int bx = cx - barW / 2, by = cy + 30;
        graphics.m_280509_(bx - 1, by - 1, bx + barW + 1, by + 8, 0xFF000000);
        graphics.m_280509_(bx, by, bx + barW, by + 7, 0xFF301020);
        // Fill width example: 5 of 20 gives frac 0.25, which is 40 of the 160 px.
        graphics.m_280509_(bx, by, bx + Math.round(frac * barW), by + 7, 0xFF9B30D0);
    }
}
