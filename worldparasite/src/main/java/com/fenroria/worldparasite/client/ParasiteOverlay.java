package com.fenroria.worldparasite.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Parasite HUD overlay:
 *  - a blue pulse over the screen edges plus a full-screen tint, lit harder
 *    in core form;
 *  - in core form, a compact front-vs-core progress strip near the top and a
 *    big QTE prompt near the crosshair, drawn through the PoseStack so the
 *    text is large;
 *  - a lockout notice while the artificial parasite recovers.
 * Sourced entirely from {@link ClientParasiteState}.
 */
public final class ParasiteOverlay implements IGuiOverlay {

    public static final ParasiteOverlay INSTANCE = new ParasiteOverlay();
    private ParasiteOverlay() { }

    private static final int AP_BLUE = 0x1E6BC8;
    private static final int WP_PURPLE = 0x9B30D0;

    @Override
    public void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int width, int height) {
        if (!ClientParasiteState.hasParasite) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_.f_92062_ || mc.f_91074_ == null) return;

        boolean core = ClientParasiteState.coreForm;
        // pulse swings between 0 and 1 with a period of 2π × 600 ms, about 3.8 seconds, and is
        // shared by the edge glow and the QTE prompt.
        float pulse = (float) (0.5 + 0.5 * Math.sin(System.currentTimeMillis() / 600.0));
        // Core form gives alpha 0.55 to 0.75, otherwise 0.28 to 0.38. For example, core form at
        // the peak gives 0.75 × 255 = 191.
        float base = core ? 0.55f + 0.20f * pulse : 0.28f + 0.10f * pulse;
        // The cap keeps the alpha within one byte before it is shifted into the top eight bits.
        int edgeAlpha = Math.min(255, (int) (base * 255));

        int edge = (edgeAlpha << 24) | AP_BLUE;
        // This is the same blue with zero alpha, so each gradient fades to fully transparent.
        int edgeFade = AP_BLUE;
        // Each edge band is a quarter of the height. The bottom band swaps the colours so both
        // fade toward the middle.
        int band = height / 4;
        graphics.m_280024_(0, 0, width, band, edge, edgeFade);
        graphics.m_280024_(0, height - band, width, height, edgeFade, edge);

        // The tint is 0x3C (60/255, about 24%) in core form and 0x14 (20/255, about 8%) otherwise.
        int tint = core ? 0x3C : 0x14;
        graphics.m_280509_(0, 0, width, height, (tint << 24) | AP_BLUE);

        if (core) {
            drawBattleBar(graphics, mc.f_91062_, width);
            if (ClientParasiteState.qteType != 0) {
                drawQtePrompt(graphics, mc.f_91062_, width, height, pulse);
            }
        }

        if (ClientParasiteState.apLockout > 0) {
            drawLockout(graphics, mc.f_91062_, width);
        }
    }

    /** Compact front-vs-core progress strip near the top. */
    private void drawBattleBar(GuiGraphics graphics, net.minecraft.client.gui.Font font, int width) {
        int barW = 180, barH = 10;
        int x0 = (width - barW) / 2, y0 = 20;
        graphics.m_280137_(font, "COUNTER-CORE ASSAULT", width / 2, y0 - 11, 0xFF8FD0FF);
        // This maps coreBattle from -10..10 onto 0..1, so 0 gives 0.5 and the split lands on the
        // white midpoint. Out-of-range values are clamped so the split never leaves the bar.
        float frac = (ClientParasiteState.coreBattle + 10) / 20f;
        frac = Math.max(0f, Math.min(1f, frac));
        int split = x0 + Math.round(frac * barW);
        graphics.m_280509_(x0 - 1, y0 - 1, x0 + barW + 1, y0 + barH + 1, 0xFF000000);
        graphics.m_280509_(x0, y0, split, y0 + barH, 0xFF1E6BC8);          // parasite front
        graphics.m_280509_(split, y0, x0 + barW, y0 + barH, 0xFF9B30D0);   // counter-core
        graphics.m_280509_(width / 2, y0 - 2, width / 2 + 1, y0 + barH + 2, 0xFFFFFFFF); // midpoint
        if (ClientParasiteState.coreBattle >= 10) {
            float p = (float) (0.5 + 0.5 * Math.sin(System.currentTimeMillis() / 250.0));
            // The red channel pulses from 96 to 255 about 2.4 times faster than the edge pulse.
            // Green and blue stay fixed.
            int red = 0xFF000000 | ((96 + (int) (159 * p)) << 16) | (0x00D0 << 8) | 0xFF;
            graphics.m_280137_(font, "FRONT BROKEN — THE SPEAR DRIVES AT THE HEART", width / 2, y0 + barH + 4, red);
        }
    }

    /**
     * The big QTE prompt — near the crosshair, scaled up so the key to press
     * is instantly readable. Mash prompts also get a completion bar, and every
     * prompt gets a shared countdown bar.
     */
    private void drawQtePrompt(GuiGraphics graphics, net.minecraft.client.gui.Font font, int width, int height, float pulse) {
        int type = ClientParasiteState.qteType;
        int[] seq = ClientParasiteState.qteSeq;
        // An empty sequence draws nothing, which also protects the seq[0] reads below.
        if (seq.length == 0) return;

        int cx = width / 2;
        int cy = height / 2 + 36;
        int red = 64 + (int) (128 * pulse);
        int prompt = 0xFF000000 | (red << 16) | (0x80 << 8) | 0xFF;

        if (type == 3) {
            // MASH — show the key to hammer + a big completion bar.
            drawBig(graphics, font, label(seq[0]), cx, cy, prompt);
            int done = ClientParasiteState.qteProgress;
            // The floor of 1 avoids dividing by zero when qteCount is 0.
            int total = Math.max(1, ClientParasiteState.qteCount);
            graphics.m_280137_(font, "MASH  " + label(seq[0]) + "   " + done + " / " + total, cx, cy + 24, 0xFFFFFFFF);
            // Capped so extra presses past the count never draw beyond the bar.
            float mf = Math.min(1f, (float) done / total);
            int mw = 120, mx = cx - mw / 2, my = cy + 36;
            graphics.m_280509_(mx - 1, my - 1, mx + mw + 1, my + 6, 0xFF000000);
            graphics.m_280509_(mx, my, mx + Math.round(mf * mw), my + 5, 0xFF54D6C0);
        } else if (type == 2) {
            int progress = ClientParasiteState.qteProgress;
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < seq.length; i++) { row.append(label(seq[i])); if (i < seq.length - 1) row.append(' '); }
            drawBig(graphics, font, row.toString(), cx, cy, prompt);
            graphics.m_280137_(font, "INPUT THE SEQUENCE  (" + progress + " / " + seq.length + ")", cx, cy + 24, 0xFFFFFFFF);
        } else {
            drawBig(graphics, font, label(seq[0]), cx, cy, prompt);
            graphics.m_280137_(font, "PRESS  " + label(seq[0]), cx, cy + 24, 0xFFFFFFFF);
        }

        // Shared countdown bar: green -> red as it depletes.
        int max = Math.max(1, ClientParasiteState.qteTimerMax);
        // Colour steps: green above half the time, amber above a quarter, red below that.
        float t = Math.max(0f, Math.min(1f, (float) ClientParasiteState.qteTimer / max));
        int bw = 120, bx = cx - bw / 2, by = cy + 48;
        int tc = t > 0.5f ? 0xFF54D654 : (t > 0.25f ? 0xFFE0C040 : 0xFFE04040);
        graphics.m_280509_(bx - 1, by - 1, bx + bw + 1, by + 6, 0xFF000000);
        graphics.m_280509_(bx, by, bx + Math.round(t * bw), by + 5, tc);
    }

    /** Draws a string scaled 3x, centered horizontally at (cx, cy). */
    private void drawBig(GuiGraphics graphics, net.minecraft.client.gui.Font font, String text, int cx, int cy, int color) {
        // Push/pop brackets the 3x scale so it does not carry into later draws. The -4 y offset
        // becomes 12 pixels at 3x, lifting the text roughly half a line above cy.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85837_(cx, cy, 0);
        graphics.m_280168_().m_85841_(3f, 3f, 1f);
        graphics.m_280137_(font, text, 0, -4, color);
        graphics.m_280168_().m_85849_();
    }

    /** Short label for a GLFW key code (space / arrows / letters). */
    private static String label(int key) {
        return switch (key) {
            // These are the GLFW codes for the up, down, left and right arrows.
            case 265 -> "\u2191"; case 264 -> "\u2193"; case 263 -> "\u2190"; case 262 -> "\u2192";
            case 32 -> "SPACE";
            // GLFW letter codes 65 to 90 equal ASCII 'A' to 'Z', so the cast yields the letter.
            // Any other key shows "?".
            default -> (key >= 65 && key <= 90) ? String.valueOf((char) key) : "?";
        };
    }

    private void drawLockout(GuiGraphics graphics, net.minecraft.client.gui.Font font, int width) {
        // apLockout is counted as ticks at 20 per second and rounded up. For example, 21 ticks
        // shows 2s and 20 ticks shows 1s, so "0s" never appears while the lockout is above zero.
        int seconds = (ClientParasiteState.apLockout + 19) / 20;
        graphics.m_280137_(font,
                "Artificial parasite recovering — abilities sealed (" + seconds + "s)",
                width / 2, 6, 0xFFE05050);
    }
}
