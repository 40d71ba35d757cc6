package com.fenroria.worldparasite.client.screen;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/**
 * Shared "high-tech / arcane" GUI painter for every machine screen. All timing
 * uses wall-clock ({@code Util.getMillis}) so animations loop independently of
 * game ticks.
 *
 * <p>Building blocks (all stretch cleanly): {@link #panel} (framed panel + a
 * polished header bar + drifting shine), {@link #slot} (inset socket, optional
 * accent rim), {@link #energyGauge} (vertical charge tank with live surface),
 * {@link #progressConduit} (animated process bar), {@link #flame} (flickering
 * fill gauge). Per-machine color comes from a single {@code accent} int threaded
 * in by the screen.
 */
final class MachineGuiRenderer {
    private MachineGuiRenderer() {}

    // Palette (ARGB)
    static final int PANEL_TOP = 0xFF141A21;
    static final int PANEL_BOTTOM = 0xFF0A0E12;
    static final int HEADER_TOP = 0xFF1B232C;
    static final int HEADER_BOTTOM = 0xFF10161C;
    static final int BORDER_DARK = 0xFF04070A;
    static final int BEVEL = 0xFF2C3A45;
    static final int SLOT_BG = 0xFF05080B;
    static final int SLOT_LIGHT = 0xFF35454F;
    static final int TEXT_TITLE = 0xFFCFEFFF;
    static final int TEXT_DIM = 0xFF8294A2;

    // ---------- animation clocks (0..1 loops) ----------
    static float clock(long periodMs) {
        // Result is in [0, 1) and never reaches 1. periodMs must be positive, because a zero
        // period throws on the long remainder. Example: period 2600, 1300 ms into a cycle, gives
        // 0.5.
        return (float) (Util.m_137550_() % periodMs) / periodMs;
    }

    static int withAlpha(int rgb, int a) {
        // Only the low 24 bits of rgb survive; its own alpha byte is replaced. Example: 0xFF123456
        // with a 0x33 gives 0x33123456.
        return (Mth.m_14045_(a, 0, 255) << 24) | (rgb & 0xFFFFFF);
    }

    static int brighten(int argb, float amt) {
        // The >>> keeps the alpha byte positive, and alpha is put back unchanged. An accent with a
        // zero alpha byte therefore stays at zero alpha unless wrapped by withAlpha.
        int a = argb >>> 24, r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
        r = (int) Mth.m_14179_(amt, r, 255.0F);
        g = (int) Mth.m_14179_(amt, g, 255.0F);
        b = (int) Mth.m_14179_(amt, b, 255.0F);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    // ---------- primitives ----------
    static void frame(GuiGraphics g, int x, int y, int w, int h, int c) {
        g.m_280509_(x, y, x + w, y + 1, c);
        g.m_280509_(x, y + h - 1, x + w, y + h, c);
        g.m_280509_(x, y, x + 1, y + h, c);
        g.m_280509_(x + w - 1, y, x + w, y + h, c);
    }

    /** Framed panel with a polished header and a slow accent-tinted shine. */
    static void panel(GuiGraphics g, int x, int y, int w, int h, int accent) {
        // The dark border reaches 2 px past the panel on every side. It is drawn first so the
        // gradients cover its interior.
        g.m_280509_(x - 2, y - 2, x + w + 2, y + h + 2, BORDER_DARK);
        g.m_280024_(x, y, x + w, y + h, PANEL_TOP, PANEL_BOTTOM);
        // Header band: a brighter slab with its own sheen, separated by an accent line.
        g.m_280024_(x, y, x + w, y + 18, HEADER_TOP, HEADER_BOTTOM);
        g.m_280509_(x, y + 17, x + w, y + 18, withAlpha(accent, 0xFF));
        g.m_280509_(x, y + 18, x + w, y + 19, withAlpha(accent, 0x33));
        // Drifting shine across the header.
        float t = clock(2600);
        // The shine centre moves from x to x + w over 2600 ms and spans 36 px, cut to the panel
        // edges. Example: w 176 at t 0.5 covers x+70 to x+106. Its first colour, 0xFFFFFF, has a
        // zero alpha byte.
        int gx = x + (int) (t * w);
        g.m_280024_(Math.max(x, gx - 18), y + 16, Math.min(x + w, gx + 18), y + 18,
                0xFFFFFF, withAlpha(brighten(accent, 0.6f), 0x66));
        frame(g, x, y, w, h, BEVEL);
        // Starts at row 19, right under the faint accent line, and stays 1 px in from each side so
        // the bevel stays visible.
        g.m_280509_(x + 1, y + 19, x + w - 1, y + 20, withAlpha(0x000000, 0x40)); // inner shadow
    }

    /** 18x18 item socket with inset rim; the accent ring marks live machine slots. */
    static void slot(GuiGraphics g, int ax, int ay, int accent) {
        g.m_280509_(ax, ay, ax + 18, ay + 18, SLOT_BG);
        g.m_280509_(ax, ay, ax + 18, ay + 1, withAlpha(0x000000, 0xCC));
        g.m_280509_(ax, ay, ax + 1, ay + 18, withAlpha(0x000000, 0xCC));
        g.m_280509_(ax, ay + 17, ax + 18, ay + 18, withAlpha(SLOT_LIGHT, 0xAA));
        g.m_280509_(ax + 17, ay, ax + 18, ay + 18, withAlpha(SLOT_LIGHT, 0xAA));
        // An accent of exactly 0 means no rim, so the colour 0 can never appear as a rim.
        if (accent != 0) {
            frame(g, ax, ay, 18, 18, withAlpha(accent, 0xAA));
        }
    }

    /** Vertical charge tank: outlined, filled from the bottom with a rising light band. */
    static void energyGauge(GuiGraphics g, int x, int y, int w, int h, float frac) {
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, BORDER_DARK);
        g.m_280509_(x, y, x + w, y + h, 0xFF060D12); // dark interior
        int ix = x + 1, iy = y + 1, iw = w - 2, ih = h - 2;
        // Rows filled out of the inner height. Example: h 46 gives ih 44, and frac 0.5 gives 22
        // rows.
        int fill = Math.round(Mth.m_14036_(frac, 0f, 1f) * ih);
        if (fill > 0) {
            int top = iy + ih - fill;
            // cyan-to-blue core gradient
            g.m_280024_(ix, top, ix + iw, iy + ih, 0xFF8BFCFF, 0xFF1166E6);
            // rising bright band
            if (fill > 3) {
                // motesY rises from the bottom to just under the surface every 900 ms. At the
                // bottom the band overshoots one row into the frame, which the frame drawn last
                // covers.
                int motesY = iy + ih - (int) (clock(900) * fill);
                g.m_280509_(ix, motesY - 1, ix + iw, motesY + 1, withAlpha(0xFFFFFF, 0x3A));
            }
            // pulsing bright surface line at the live level
            int glow = (int) (110 + 110 * Math.sin(clock(1100) * Math.PI * 2));
            g.m_280509_(ix, top, ix + iw, top + 1, withAlpha(0xDFFFFF, glow));
        }
        frame(g, x, y, w, h, BEVEL);
    }

    /**
     * Animated process bar \u2014 a hollow conduit that fills, with light pips
     * streaming along the filled part while active.
     */
    static void progressConduit(GuiGraphics g, int x, int y, int w, int h, float frac,
                                boolean active, int accent) {
        // The bar is always 6 px tall and centred in h; h only sets the centre. Example: h 16
        // gives rows y+5 to y+11.
        int cy = y + h / 2;
        int ty = cy - 3, by = cy + 3;
        g.m_280509_(x - 1, ty - 1, x + w + 1, by + 1, BORDER_DARK);
        g.m_280509_(x, ty, x + w, by, 0xFF0B1116);
        int fw = Math.round(Mth.m_14036_(frac, 0f, 1f) * w);
        if (fw > 0) {
            g.m_280509_(x, ty, x + fw, by, accent);
            g.m_280509_(x, ty, x + fw, ty + 1, withAlpha(0xFFFFFF, 0x66)); // bright top edge
            g.m_280509_(x, by - 1, x + fw, by, withAlpha(0x000000, 0x55));
        }
        if (active) {
            // A few light pips stream along the filled part.
            float t = clock(620);
            // Pips sit 8 px apart and slide one spacing every 620 ms. Starting at -1 and running
            // past w/8 keeps one pip entering and one leaving at all times. The Math.max(1, fw)
            // bound lets a pip show at the left end even at zero progress, during the first eighth
            // of each cycle.
            for (int s = -1; s <= w / 8 + 1; s++) {
                int px = x + (int) ((s + t) * 8);
                if (px >= x && px < x + Math.max(1, fw)) {
                    g.m_280509_(px, ty, px + 2, by, withAlpha(0xFFFFFF, 0x40));
                }
            }
        }
        // Arrowhead at the discharge end (always drawn; bright only when active).
        int hx = x + w + 1, s = 5;
        int headCol = active ? brighten(accent, 0.35f) : withAlpha(accent, 0x66);
        triRight(g, hx, cy, s, headCol);
    }

    /** Right-pointing solid triangle whose tip is at leftX + size. */
    static void triRight(GuiGraphics g, int leftX, int cy, int size, int color) {
        // Column i is 2 * (size - i) tall, so size 5 gives 10, 8, 6, 4, 2.
        for (int i = 0; i < size; i++) {
            int colH = size - i;
            g.m_280509_(leftX + i, cy - colH, leftX + i + 1, cy + colH, color);
        }
    }

    /** Solid upward triangle standing on {@code baseY}, base width about {@code halfW*2}, {@code height} rows tall. */
    static void triUp(GuiGraphics g, int cx, int baseY, int halfW, int height, int color) {
        for (int row = 0; row < height; row++) {
            int yy = baseY - row;
            // Width shrinks linearly with integer division; halfW 8 and height 4 give half-widths
            // 8, 6, 4, 2. A height of 0 or less draws no rows, so no division by zero occurs.
            int hw = Math.max(0, halfW * (height - row) / height);
            g.m_280509_(cx - hw, yy, cx + hw + 1, yy + 1, color);
        }
    }

    /**
     * Flickering fire gauge that grows bottom-up by {@code frac}; at frac 0 only
     * an unlit outline is drawn.
     */
    static void flame(GuiGraphics g, int x, int y, int size, float frac) {
        if (frac <= 0f) {
            // Cold brazier: just an unlit char frame so the panel never looks bare.
            frame(g, x, y, size, size, withAlpha(0x40220A, 0x80));
            return;
        }
        int baseY = y + size;
        // At least 3 rows, so any positive frac shows a flame. Example: size 16 at frac 0.1 rounds
        // to 2 and is raised to 3.
        int h = Math.max(3, Math.round(Mth.m_14036_(frac, 0f, 1f) * size));
        int cx = x + size / 2;
        int wob = (int) Math.round(Math.sin(clock(360) * Math.PI * 2));
        int flick = (int) Math.round(Math.sin(clock(220) * Math.PI * 2));
        // Outer deep flame, lighter rising core, and a pale seed at the base.
        triUp(g, cx, baseY, size / 2, h + flick, 0xFFFF5A14);
        // Drawn after the outer flame so it sits on top, shifted by wob (-1..1). At the minimum h
        // of 3 this core is one row, and the seed below gets height -1, so triUp draws nothing for
        // it.
        triUp(g, cx + wob, baseY, Math.max(1, size / 3), h - 2, 0xFFFFAE22);
        triUp(g, cx + wob, baseY, Math.max(1, size / 5), h - 4, 0xFFFFF27A);
    }
}
