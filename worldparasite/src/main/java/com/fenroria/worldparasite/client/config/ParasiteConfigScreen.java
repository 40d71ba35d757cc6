/*
 * Builds a two-column settings screen by turning each config entry into a toggle button or a
 * slider, placed by a running index. Even indices go to the left column and odd ones to the right,
 * so every two widgets start a new row. Each toggle or slider writes its config value as soon as
 * it changes. Closing the screen, whether through Done or the close key, saves the spec and
 * reopens the screen this one was opened from.
 */
package com.fenroria.worldparasite.client.config;

import com.fenroria.worldparasite.config.ParasiteConfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * In-game configuration screen for the World Parasite, laid out in two
 * columns. This is the alternative to editing the .toml by hand.
 *
 * Booleans are toggles showing ON/OFF; numbers are clamped sliders. Every
 * change writes straight through to the config value, and the spec is saved
 * when the screen closes.
 */
public class ParasiteConfigScreen extends Screen {

    /**
     * Screen restored by m_7379_ when this one closes.
     */
    private final Screen parent;

    public ParasiteConfigScreen(Screen parent) {
        super(Component.m_237113_("World Parasite — Configure"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        ParasiteConfig c = ParasiteConfig.CONFIG;
        // Columns are 168 wide with an 8-pixel gap centred on the screen; for a width of 400, left
        // = 200 - 168 - 4 = 28 and right = 204, so the left column ends at 196.
        int colW = 168, gap = 8, rowH = 22;
        int left = this.f_96543_ / 2 - colW - gap / 2;
        int right = this.f_96543_ / 2 + gap / 2;
        int top = 36;
        // Running widget index threaded through every add call; each call returns it plus one, so
        // the order of the calls below fixes the grid position of each entry.
        int i = 0;

        i = addBool(left, right, top, rowH, i, c.enableParasite, "Enabled");
        i = addBool(left, right, top, rowH, i, c.corruptOtherMods, "Corrupt modded blocks");
        i = addBool(left, right, top, rowH, i, c.unlimitedSpread, "Unlimited spread");
        // The min and max passed here bound only the slider's range and its initial position, not
        // the stored value itself.
        i = addInt(left, right, top, rowH, i, c.maxSpreadRadius, 16, 5000, "Max radius");
        i = addInt(left, right, top, rowH, i, c.blocksPerTick, 1, 512, "Blocks/tick");
        i = addInt(left, right, top, rowH, i, c.intelligenceDays, 0, 200, "Intelligence days");
        i = addInt(left, right, top, rowH, i, c.huntSpeedPercent, 100, 2000, "Hunt speed %");
        i = addInt(left, right, top, rowH, i, c.connectivityCap, 1000, 500000, "Connectivity cap");
        i = addInt(left, right, top, rowH, i, c.spawnDelay, 0, 120000, "Spawn delay");
        i = addInt(left, right, top, rowH, i, c.spreadSpeed, 1, 2000, "Spread speed");
        i = addInt(left, right, top, rowH, i, c.assimilationDays, 0, 200, "Assimilation days");

        i = addInt(left, right, top, rowH, i, c.worldEndDays, 1, 365, "World-end day");
        i = addInt(left, right, top, rowH, i, c.worldEndProgenitorDays, 1, 60, "World-end boss days");
        // Double entries take no range: the slider position from 0 to 1 is the value itself.
        i = addDouble(left, right, top, rowH, i, c.wpMobStartStrength, "Mob start strength");
        i = addInt(left, right, top, rowH, i, c.wpTier1Blocks, 0, 1000000, "WP tier-1 blocks");
        i = addInt(left, right, top, rowH, i, c.wpTier2Blocks, 0, 2000000, "WP tier-2 blocks");
        i = addInt(left, right, top, rowH, i, c.wpTier3Blocks, 0, 5000000, "WP tier-3 blocks");
        i = addDouble(left, right, top, rowH, i, c.deathDecaySpeed, "Death decay speed");
        i = addInt(left, right, top, rowH, i, c.heartEncaseRadius, 2, 24, "Heart shell radius");
        i = addInt(left, right, top, rowH, i, c.apStarveDeathSeconds, 30, 3600, "AP starve death (s)");

        // Done goes through m_7379_, so it saves exactly as closing by key does.
        this.m_142416_(Button.m_253074_(Component.m_237113_("Done"), b -> m_7379_())
                .m_252987_(this.f_96543_ / 2 - 100, this.f_96544_ - 28, 200, 20).m_253136_());
    }

    /** Places the next widget in the current two-column flow. */
    private int xFor(int left, int right, int index) {
        // Even indices land in the left column and odd ones in the right, so index 5 is placed on
        // the right.
        return (index % 2 == 0) ? left : right;
    }

    private int yFor(int top, int rowH, int index) {
        // Two widgets share each row; index 5 is row 2, at y = 36 + 2 * 22 = 80.
        return top + (index / 2) * rowH;
    }

    private int addBool(int left, int right, int top, int rowH, int index,
                        ForgeConfigSpec.BooleanValue cfg, String label) {
        // The label is built from the value read at build time, and the handler flips the value
        // and then rebuilds the label from the new value.
        this.m_142416_(Button.m_253074_(boolMsg(label, cfg.get()), b -> {
            cfg.set(!cfg.get());
            b.m_93666_(boolMsg(label, cfg.get()));
        }).m_252987_(xFor(left, right, index), yFor(top, rowH, index), 168, 20).m_253136_());
        return index + 1;
    }

    private int addInt(int left, int right, int top, int rowH, int index,
                       ForgeConfigSpec.IntValue cfg, int min, int max, String label) {
        this.m_142416_(new IntSlider(xFor(left, right, index), yFor(top, rowH, index), 168, 20, cfg, min, max, label));
        return index + 1;
    }

    private int addDouble(int left, int right, int top, int rowH, int index,
                          ForgeConfigSpec.DoubleValue cfg, String label) {
        this.m_142416_(new DoubleSlider(xFor(left, right, index), yFor(top, rowH, index), 168, 20, cfg, label));
        return index + 1;
    }

    private static Component boolMsg(String label, boolean v) {
        return Component.m_237113_(label + ": " + (v ? "ON" : "OFF"));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partial);
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 14, 0xFFCC66FF);
    }

    @Override
    public void m_7379_() {
        // A failure while saving is caught, so the screen still returns to its parent.
        try {
            ParasiteConfig.SPEC.save();
        } catch (Exception ignored) { }
        this.f_96541_.m_91152_(parent);
    }

    /**
     * Keeps an initial slider position inside 0..1 when a stored value lies outside the slider's
     * range.
     */
    private static double clamp01(double v) {
        return v < 0 ? 0 : (v > 1 ? 1 : v);
    }

    // ---- slider widgets that write straight through to the config value ------

    private static final class IntSlider extends AbstractSliderButton {
        private final ForgeConfigSpec.IntValue cfg;
        private final int min, max;
        private final String label;

        IntSlider(int x, int y, int w, int h, ForgeConfigSpec.IntValue cfg, int min, int max, String label) {
            // The start position is (value - min) / (max - min); for Blocks/tick = 64 in 1..512
            // that is 63 / 511, about 0.123.
            super(x, y, w, h, Component.m_237119_(), clamp01((double) (cfg.get() - min) / (max - min)));
            this.cfg = cfg; this.min = min; this.max = max; this.label = label;
            // Sets the label at once, since the super constructor was given an empty message.
            m_5695_();
        }

        @Override
        protected void m_5695_() {
            this.m_93666_(Component.m_237113_(label + ": " + cfg.get()));
        }

        @Override
        protected void m_5697_() {
            // Maps the position back into the range and rounds; position 0.5 on Hunt speed %
            // (100..2000) gives 100 + 950 = 1050.
            cfg.set(min + (int) Math.round(this.f_93577_ * (max - min)));
        }
    }

    private static final class DoubleSlider extends AbstractSliderButton {
        private final ForgeConfigSpec.DoubleValue cfg;
        private final String label;

        DoubleSlider(int x, int y, int w, int h, ForgeConfigSpec.DoubleValue cfg, String label) {
            // The stored value becomes the position directly, so a value above 1 shows a full
            // slider, and any drag writes a value within 0..1.
            super(x, y, w, h, Component.m_237119_(), clamp01(cfg.get()));
            this.cfg = cfg; this.label = label;
            m_5695_();
        }

        @Override
        protected void m_5695_() {
            // Shows two decimals to match the rounding applied in m_5697_.
            this.m_93666_(Component.m_237113_(label + ": " + String.format("%.2f", cfg.get())));
        }

        @Override
        protected void m_5697_() {
            // slider position maps directly to the value; round to 2 dp for a clean readout
            cfg.set(Math.round(this.f_93577_ * 100.0) / 100.0);
        }
    }
}
