/*
 * Shows every ParasiteMobType in enum order as a grid five tiles wide, with each name hidden
 * behind "???" until ClientJournalState.discovered holds the type's id. Left-clicking a logged
 * tile stores it in selected. Each frame, the panel below the grid then draws a cached preview
 * entity, faction, archetype, tier, stats and the FLAVOR text for that type. selected and
 * previewCache live as long as the screen instance. The grid origin from m_7856_ positions the
 * tiles, the hit tests and the panel alike.
 */
package com.fenroria.worldparasite.client.screen;

import com.fenroria.worldparasite.client.ClientJournalState;
import com.fenroria.worldparasite.entity.parasite.ParasiteMobType;
import com.fenroria.worldparasite.registry.ModParasiteMobs;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Grid of journal entries: an entry only shows its name once the player has logged it. Clicking a
 * logged entry selects it and shows its identity card (model preview, stats, and a short description).
 */
public class FieldJournalScreen extends Screen {

    /**
     * Grid geometry: five 92 by 20 tiles per row, with 4 px between tiles both across and down.
     */
    private static final int COLS = 5;
    private static final int TILE_W = 92;
    private static final int TILE_H = 20;
    private static final int GAP = 4;

    /**
     * Height of the detail panel under the grid; the preview box and the four text lines all fit
     * inside it.
     */
    private static final int DETAIL_H = 76;
    // Preview widget size, reference mob height and render-scale limits.
    private static final int PREVIEW_SIZE = 60;
    /**
     * A mob whose rendered height is exactly 1.6 gets scale 60, which is PREVIEW_SIZE, before
     * the clamp to PREVIEW_MAX_SCALE.
     */
    private static final float PREVIEW_REF_HEIGHT = 1.6f;
    /**
     * Clamp range for previewScale. Very small mobs stop at 55 and very large ones at 8, so
     * neither a huge nor a zero scale reaches the renderer.
     */
    private static final int PREVIEW_MIN_SCALE = 8;
    private static final int PREVIEW_MAX_SCALE = 55;

    /**
     * Filled once in the static block. A type with no entry shows an empty description rather than
     * failing.
     */
    private static final Map<ParasiteMobType, String> FLAVOR = new EnumMap<>(ParasiteMobType.class);
    /**
     * Holds one preview entity per type, created on first selection and reused, so its counter
     * keeps advancing between frames. If spawnPreview returns null, computeIfAbsent stores
     * nothing, and creation is tried again on the next frame.
     */
    private final Map<ParasiteMobType, LivingEntity> previewCache = new HashMap<>();
    private int originX;
    private int originY;
    /**
     * Stays null until the first click on a logged tile, and nothing in this class sets it back to
     * null.
     */
    private ParasiteMobType selected;

    static {
        FLAVOR.put(ParasiteMobType.WP_CRAWLER, "A skittering thorax-and-fangs scuttler, the World Parasite's most common foot soldier. Weak alone, but rarely encountered alone.");
        FLAVOR.put(ParasiteMobType.WP_HUSK, "A fused, hunched thrall with long reaching claws, grown from whatever the corruption first pulled underground.");
        FLAVOR.put(ParasiteMobType.WP_MITE, "A tiny three-segment biter that means little by itself, but hunts in numbers that add up fast.");
        FLAVOR.put(ParasiteMobType.WP_DRILLER, "Corrupts the ground it strikes, spreading the infection with every blow - it terraforms as it fights.");
        FLAVOR.put(ParasiteMobType.WP_SPITTER, "Lobs corrosive spore projectiles from a distance, softening prey before the melee thralls close in.");
        FLAVOR.put(ParasiteMobType.WP_BLOAT, "A pustuled sac that bursts into a poison cloud when it dies - killing it up close is its own risk.");
        FLAVOR.put(ParasiteMobType.WP_MORTAR, "Hovers in place and shells prey with arcing spore fire, content to let others do the chasing.");
        FLAVOR.put(ParasiteMobType.WP_BRUTE, "Winds up a telegraphed charge that flattens anything in its path - watch for the wind-up and step aside.");
        FLAVOR.put(ParasiteMobType.WP_LEAPER, "Springs through the air to slam down on unsuspecting prey, then needs a moment to recover.");
        FLAVOR.put(ParasiteMobType.WP_LASHER, "A corrupting borer that lashes out mid-dig, turning even a glancing counter-attack costly.");
        FLAVOR.put(ParasiteMobType.WP_REAVER, "A heavier thrall built for sustained melee rather than any one trick.");
        FLAVOR.put(ParasiteMobType.WP_LURKER, "Burrows out of sight and erupts beneath fleeing prey - nowhere near the corruption is ever truly safe to stand.");
        FLAVOR.put(ParasiteMobType.WP_STALKER, "Shadows its prey in silence for a long while, then roots into the ground as its own mini-core and raises mortars to shell you from range.");
        FLAVOR.put(ParasiteMobType.WP_HARROWER, "Casts a barbed corruption tether and reels its prey in across the ground, relentless until the line is torn free or the bite lands.");
        FLAVOR.put(ParasiteMobType.WP_PROGENITOR, "The apex organism itself: a gigantic, boss-scale mass with its own beating exposed core, summoned only by the Apex Catalyst.");
        FLAVOR.put(ParasiteMobType.AP_CRAWLER, "An engineered mirror of the WP crawler, its instincts rewritten to hunt its own kind instead.");
        FLAVOR.put(ParasiteMobType.AP_SENTINEL, "A sturdy blue thrall bred to hold the line for its host rather than range far from them.");
        FLAVOR.put(ParasiteMobType.AP_BRUTE, "A heavy engineered juggernaut that charges down World Parasite creatures the same way its purple counterpart does.");
        FLAVOR.put(ParasiteMobType.AP_MITE, "A small, swarming ally that harries the World Parasite's mobs and rarely fights alone.");
        FLAVOR.put(ParasiteMobType.AP_DRILLER, "Spreads the host's own blue corruption wherever it strikes, claiming ground back from the World Parasite.");
        FLAVOR.put(ParasiteMobType.AP_MORTAR, "Shells World Parasite creatures from range, wearing the host's colours instead of the enemy's.");
        FLAVOR.put(ParasiteMobType.AP_BLOAT, "Bursts in a cloud of counter-toxin when it falls, one last act of spite against whatever killed it.");
        FLAVOR.put(ParasiteMobType.AP_LEAPER, "Springs to intercept World Parasite creatures before they ever reach the host.");
        FLAVOR.put(ParasiteMobType.AP_SPITTER, "Peppers the World Parasite's mobs with corrosive fire from a safe distance.");
        FLAVOR.put(ParasiteMobType.AP_WARDEN, "A tough engineered guardian bred for the front line, built to take hits the host shouldn't have to.");
        FLAVOR.put(ParasiteMobType.AP_AEGIS, "A support construct, upright and steady unlike the rest of the roster. Pulses shielding energy over nearby allies and yanks World Parasite aggression onto itself instead.");
    }

    public FieldJournalScreen() {
        super(Component.m_237113_("Field Journal"));
    }

    @Override
    protected void m_7856_() {
        int count = ParasiteMobType.values().length;
        // Ceiling division: for example, 26 types give (26 + 4) / 5 = 6 rows.
        int rows = (count + COLS - 1) / COLS;
        // The width is 5 * 92 + 4 * 4 = 476 px. With 6 rows the height is 6 * 20 + 5 * 4 = 140 px.
        int totalW = COLS * TILE_W + (COLS - 1) * GAP;
        int totalH = rows * TILE_H + (rows - 1) * GAP;
        originX = (this.f_96543_ - totalW) / 2;
        // The grid sits 38 px above centre, making room for the detail panel that hangs below it.
        originY = (this.f_96544_ - totalH) / 2 - 38;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    private int tileX(int index) {
        return originX + (index % COLS) * (TILE_W + GAP);
    }

    private int tileY(int index) {
        return originY + (index / COLS) * (TILE_H + GAP);
    }

    private boolean known(ParasiteMobType type) {
        return ClientJournalState.discovered.contains(type.id());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        ParasiteMobType[] types = ParasiteMobType.values();
        int knownCount = 0;
        for (ParasiteMobType t : types) if (known(t)) knownCount++;

        g.m_280137_(this.f_96547_, "Field Journal - Parasitology", this.f_96543_ / 2, this.originY - 26, 0xFFE0B0FF);
        // The counter turns green only once every type is logged.
        g.m_280137_(this.f_96547_, knownCount + " / " + types.length + " creatures logged", this.f_96543_ / 2, this.originY - 15,
                knownCount == types.length ? 0xFF66BB6A : 0xFFB0B0B0);

        for (int i = 0; i < types.length; i++) {
            ParasiteMobType type = types[i];
            int x = tileX(i);
            int y = tileY(i);
            boolean isKnown = known(type);
            boolean wp = type.faction() == ParasiteMobType.Faction.WP;
            boolean isSelected = type == selected;

            // Unknown tiles get a plain grey border. Among known tiles, the selected one gets
            // gold, and the rest get their faction colour.
            int border = !isKnown ? 0xFF3A3A3A : isSelected ? 0xFFFFD24A : (wp ? 0xFFA8487C : 0xFF53E0C8);
            int fill = !isKnown ? 0xFF1E1E1E : (wp ? 0xFF3A1E38 : 0xFF16323C);
            g.m_280509_(x - 1, y - 1, x + TILE_W + 1, y + TILE_H + 1, border);
            g.m_280509_(x, y, x + TILE_W, y + TILE_H, fill);

            // Unknown tiles never look up their name, so the grid reveals nothing until discovery.
            // Known names come from the "entity.worldparasite.<id>" translation key and are
            // trimmed to 86 px.
            String label = isKnown ? trim(Component.m_237115_("entity.worldparasite." + type.id()).getString(), TILE_W - 6) : "???";
            g.m_280137_(this.f_96547_, label, x + TILE_W / 2, y + TILE_H / 2 - 4, isKnown ? 0xFFEDEDED : 0xFF6A6A6A);
        }

        // tileY of the last index gives the top of the final row, including a partly filled one.
        // The panel starts one tile height, one gap and 10 px below that.
        int detailY = tileY(types.length - 1) + TILE_H + GAP + 10;
        renderDetailPanel(g, detailY, mouseX, mouseY, partialTick);

        super.m_88315_(g, mouseX, mouseY, partialTick);

        int hovered = tileAt(mouseX, mouseY);
        // Only unknown tiles get a tooltip; a logged tile's details appear in the panel after a
        // click.
        if (hovered >= 0 && !known(types[hovered])) {
            g.m_280666_(this.f_96547_, List.of(
                    Component.m_237113_("???").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.BOLD),
                    Component.m_237113_("Get close to one to log it here.").m_130940_(ChatFormatting.DARK_GRAY)
            ), mouseX, mouseY);
        }
    }

    private void renderDetailPanel(GuiGraphics g, int y, int mouseX, int mouseY, float partialTick) {
        // The same formula as the grid width, so the panel lines up exactly under the tiles.
        int panelW = COLS * TILE_W + (COLS - 1) * GAP;
        int x = originX;
        g.m_280509_(x - 1, y - 1, x + panelW + 1, y + DETAIL_H + 1, 0xFF555555);
        g.m_280509_(x, y, x + panelW, y + DETAIL_H, 0xFF14141A);

        if (selected == null) {
            g.m_280137_(this.f_96547_, "Click a logged entry to inspect it.", x + panelW / 2, y + DETAIL_H / 2 - 4, 0xFF808080);
            return;
        }
        ParasiteMobType type = selected;
        boolean wp = type.faction() == ParasiteMobType.Faction.WP;
        int nameColor = wp ? 0xFFE0A8D8 : 0xFFA0F0E8;

        LivingEntity preview = previewCache.computeIfAbsent(type, this::spawnPreview);
        if (preview != null) {
            // The counter is advanced once per render call, not once per game tick, so the wobble
            // speed follows the frame rate.
            preview.f_19797_++;
            int px = x + 10 + PREVIEW_SIZE / 2;
            int py = y + 8 + PREVIEW_SIZE;
            float pitch = 0f;
            // Loopable y-rotation only: wobbles ~9 deg each side of straight-ahead.
            float yaw = (float) (Math.sin((preview.f_19797_ % 240) / 240.0 * Math.PI * 2.0) * 9.0f);
            // px is the centre of the preview box and py its bottom edge, 8 px inside the panel.
            InventoryScreen.renderEntityInInventoryFollowsAngle(g, px, py, previewScale(type), yaw, pitch, preview);
        }

        // Text starts 80 px into the panel, past the 60 px preview and its margins. With a 476 px
        // panel this leaves 476 - 80 - 8 = 388 px for text.
        int textX = x + 10 + PREVIEW_SIZE + 10;
        int textWidth = x + panelW - textX - 8;
        g.m_280056_(this.f_96547_, trim(Component.m_237115_("entity.worldparasite." + type.id()).getString(), textWidth), textX, y + 6, nameColor, false);
        g.m_280056_(this.f_96547_, trim((wp ? "World Parasite" : "Artificial Parasite") + " - " + archetypeName(type) + " - tier " + type.tier(), textWidth), textX, y + 17, 0xFF9A9A9A, false);
        g.m_280056_(this.f_96547_, trim(String.format("HP %.0f   ATK %.0f   SPD %.2f",
                type.maxHealth(), type.attackDamage(), type.speed()), textWidth), textX, y + 28, 0xFFC0C0C0, false);
        // The description is the only text that wraps to textWidth instead of being trimmed, so a
        // long entry can run below the panel's bottom edge.
        g.m_280554_(this.f_96547_, Component.m_237113_(FLAVOR.getOrDefault(type, "")), textX, y + 41, textWidth, 0xFFD0D0D0);
    }

    /** Scales the preview by the mob's rendered extent (not raw model size) so it fits inside its fixed widget. */
    private int previewScale(ParasiteMobType type) {
        // Uses the larger of height and 0.8 times width, so wide, flat mobs are not drawn too
        // large, then multiplies by the type's scale. For example, a mob 3.2 tall at scale 1 gets
        // 60 * 1.6 / 3.2 = 30.
        float renderHeight = Math.max(type.height(), type.width() * 0.8f) * type.scale();
        // A mob 1.6 tall gets 60, which the clamp cuts to 55. A floor of 0.3 on the height keeps a
        // tiny or zero height from dividing by zero or giving an enormous scale.
        int scale = Math.round(PREVIEW_SIZE * (PREVIEW_REF_HEIGHT / Math.max(0.3f, renderHeight)));
        return Mth.m_14045_(scale, PREVIEW_MIN_SCALE, PREVIEW_MAX_SCALE);
    }

    private String archetypeName(ParasiteMobType type) {
        // The switch has no default, so adding an archetype constant stops this from compiling
        // until a label is added here.
        return switch (type.archetype()) {
            case MELEE -> "Melee";
            case RANGED -> "Ranged";
            case DRILLER -> "Driller";
            case BLOATER -> "Bloater";
        };
    }

    private LivingEntity spawnPreview(ParasiteMobType type) {
        Minecraft mc = Minecraft.m_91087_();
        // With no client level there is nothing to create the entity in, so null is returned. The
        // next frame's computeIfAbsent then tries again.
        if (mc.f_91073_ == null) return null;
        Entity entity = ModParasiteMobs.typeObject(type).m_20615_(mc.f_91073_);
        // A created entity that is not a LivingEntity cannot be previewed, so it yields null and
        // the panel shows text only.
        return entity instanceof LivingEntity living ? living : null;
    }

    /**
     * Returns the index into ParasiteMobType.values(), or -1 for no tile; the bounds are
     * inclusive, matching the tile rectangles.
     */
    private int tileAt(double mouseX, double mouseY) {
        ParasiteMobType[] types = ParasiteMobType.values();
        for (int i = 0; i < types.length; i++) {
            int x = tileX(i);
            int y = tileY(i);
            if (mouseX >= x && mouseX <= x + TILE_W && mouseY >= y && mouseY <= y + TILE_H) return i;
        }
        return -1;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int hovered = tileAt(mouseX, mouseY);
            if (hovered >= 0) {
                ParasiteMobType type = ParasiteMobType.values()[hovered];
                // A click on an unknown tile is still consumed but leaves the current selection
                // unchanged.
                if (known(type)) selected = type;
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Works the same way as the skill tree's trim: it drops trailing characters until the text
     * plus "…" fits, keeping at least one character.
     */
    private String trim(String text, int maxWidth) {
        if (this.f_96547_.m_92895_(text) <= maxWidth) return text;
        while (text.length() > 1 && this.f_96547_.m_92895_(text + "…") > maxWidth) {
            text = text.substring(0, text.length() - 1);
        }
        return text + "…";
    }
}
