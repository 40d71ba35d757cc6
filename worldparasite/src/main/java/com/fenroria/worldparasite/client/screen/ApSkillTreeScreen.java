/*
 * Draws every ApAbility as a fixed box at its guiCol/guiRow cell, links each ability to its
 * prerequisite with an L-shaped line, and colours boxes as unlocked, available or locked. All of
 * this comes from the ClientParasiteState mask, level and point count, which are re-read every
 * frame. Hovering a box shows a requirements tooltip. Left-clicking an available box sends a
 * SkillUnlockPacket carrying the ability's ordinal, and the screen itself changes no state. The
 * origin set in m_7856_ must be computed before any drawing or hit-testing, because every node
 * position is an offset from it.
 */
package com.fenroria.worldparasite.client.screen;

import com.fenroria.worldparasite.ability.ApAbility;
import com.fenroria.worldparasite.client.ClientParasiteState;
import com.fenroria.worldparasite.network.ModPackets;
import com.fenroria.worldparasite.network.SkillUnlockPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Fixed-position node tree - prerequisites draw as a connecting line.
 */
public class ApSkillTreeScreen extends Screen {

    /**
     * Node box size and grid pitch: the gaps leave 16 px between columns (106 - 90) and 8 px
     * between rows (28 - 20).
     */
    private static final int NODE_W = 90;
    private static final int NODE_H = 20;
    private static final int COL_GAP = 106;
    private static final int ROW_GAP = 28;

    private int originX;
    private int originY;

    public ApSkillTreeScreen() {
        super(Component.m_237115_("screen.worldparasite.skill_tree"));
    }

    @Override
    protected void m_7856_() {
        // The layout is centred for a 3 by 8 grid, but nodeX and nodeY use guiCol and guiRow
        // directly, so a cell outside that grid still draws, just outside the centred area.
        int cols = 3;
        int rows = 8;
        // With these constants the grid spans 2 * 106 + 90 = 302 px wide and 7 * 28 + 20 = 216 px
        // tall.
        int totalW = (cols - 1) * COL_GAP + NODE_W;
        int totalH = (rows - 1) * ROW_GAP + NODE_H;
        originX = (this.f_96543_ - totalW) / 2;
        // The extra 14 px shifts the tree down, leaving room for the two header lines drawn at
        // originY - 28 and originY - 17.
        originY = (this.f_96544_ - totalH) / 2 + 14;
    }

    private int nodeX(ApAbility a) {
        return originX + a.guiCol * COL_GAP;
    }

    private int nodeY(ApAbility a) {
        return originY + a.guiRow * ROW_GAP;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        // Read once per frame so that lines, boxes and the tooltip all agree on the same snapshot.
        long mask = ClientParasiteState.unlockedSkills;
        int level = ClientParasiteState.apLevel;
        int points = ClientParasiteState.skillPoints;

        g.m_280137_(this.f_96547_, "Artificial Parasite — Skill Tree", this.f_96543_ / 2, this.originY - 28, 0xFFE0B0FF);
        g.m_280137_(this.f_96547_, "Skill Points: " + points + "    AP Level: " + level,
                this.f_96543_ / 2, this.originY - 17, points > 0 ? 0xFFFFD24A : 0xFFB0B0B0);

        // Connectors are drawn before the boxes, so each box's fill covers the line ends that meet
        // at its centre.
        for (ApAbility a : ApAbility.values()) {
            if (a.prerequisite == null) continue;
            int x1 = nodeX(a.prerequisite) + NODE_W / 2;
            int y1 = nodeY(a.prerequisite) + NODE_H / 2;
            int x2 = nodeX(a) + NODE_W / 2;
            int y2 = nodeY(a) + NODE_H / 2;
            // A link is lit when its prerequisite is unlocked, whatever the state of the dependent
            // ability.
            boolean lit = a.prerequisite.isUnlocked(mask);
            int color = lit ? 0xFF7E57C2 : 0xFF454545;
            // The horizontal leg runs along the prerequisite's centre row to the dependent's
            // centre column, and the vertical leg then drops along that column. For example, a
            // prerequisite at column 0 and a dependent at column 1, two rows lower, gives a line
            // right 106 px, then down 56 px.
            g.m_280656_(Math.min(x1, x2), Math.max(x1, x2), y1, color);
            g.m_280315_(x2, Math.min(y1, y2), Math.max(y1, y2), color);
        }

        for (ApAbility a : ApAbility.values()) {
            int x = nodeX(a);
            int y = nodeY(a);
            boolean unlocked = a.isUnlocked(mask);
            boolean available = a.isAvailable(mask, level, points);

            int border;
            int fill;
            if (unlocked) {
                border = 0xFF66BB6A;
                fill = 0xFF24512B;
            } else if (available) {
                border = 0xFFFFC107;
                fill = 0xFF5A4410;
            } else {
                border = 0xFF555555;
                fill = 0xFF252525;
            }
            // A rectangle 1 px larger in every direction is painted first, and the fill then
            // covers all but a 1 px border.
            g.m_280509_(x - 1, y - 1, x + NODE_W + 1, y + NODE_H + 1, border);
            g.m_280509_(x, y, x + NODE_W, y + NODE_H, fill);

            int textColor = unlocked ? 0xFFD7FFD0 : available ? 0xFFFFE9A8 : 0xFF9A9A9A;
            // The name is trimmed to 72 px (NODE_W - 18).
            g.m_280056_(this.f_96547_, trim(a.displayName, NODE_W - 18), x + 4, y + 2, textColor, false);
            // The second line shows "[key]" when the ability has a key, "passive" for a keyless
            // PASSIVE ability, and nothing otherwise.
            g.m_280056_(this.f_96547_, a.key.isEmpty() ? (a.kind == ApAbility.Kind.PASSIVE ? "passive" : "") : "[" + a.key + "]",
                    x + 4, y + 11, 0xFFB9A6E0, false);
        }

        // The superclass render runs after the tree and before the tooltip, so the tooltip is
        // painted on top of everything.
        super.m_88315_(g, mouseX, mouseY, partialTick);

        ApAbility hovered = nodeAt(mouseX, mouseY);
        if (hovered != null) {
            g.m_280666_(this.f_96547_, tooltip(hovered, mask, level, points), mouseX, mouseY);
        }
    }

    private List<Component> tooltip(ApAbility a, long mask, int level, int points) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.m_237113_(a.displayName).m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD));
        lines.add(Component.m_237113_(a.description).m_130940_(ChatFormatting.GRAY));
        if (a.isUnlocked(mask)) {
            lines.add(Component.m_237113_("Unlocked").m_130940_(ChatFormatting.GREEN));
        } else {
            // This line turns yellow once the level and prerequisite are met, even with zero
            // points. The next line checks availability first, then points, so it shows "No skill
            // points" whenever points are 0 or less, even if the level is also too low.
            lines.add(Component.m_237113_("Requires AP level " + a.requiredLevel
                    + (a.prerequisite != null ? " + " + a.prerequisite.displayName : ""))
                    .m_130940_(level >= a.requiredLevel
                            && (a.prerequisite == null || a.prerequisite.isUnlocked(mask)) ? ChatFormatting.YELLOW : ChatFormatting.RED));
            lines.add(Component.m_237113_(a.isAvailable(mask, level, points) ? "Click to unlock (1 point)"
                    : points <= 0 ? "No skill points" : "Locked")
                    .m_130940_(a.isAvailable(mask, level, points) ? ChatFormatting.GOLD : ChatFormatting.DARK_GRAY));
        }
        return lines;
    }

    /**
     * The bounds are inclusive, so the hit area is NODE_W + 1 by NODE_H + 1. Where boxes overlap,
     * the first ability in enum order wins.
     */
    private ApAbility nodeAt(int mouseX, int mouseY) {
        for (ApAbility a : ApAbility.values()) {
            int x = nodeX(a);
            int y = nodeY(a);
            if (mouseX >= x && mouseX <= x + NODE_W && mouseY >= y && mouseY <= y + NODE_H) return a;
        }
        return null;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            ApAbility hovered = nodeAt((int) mouseX, (int) mouseY);
            // Availability is checked again against the live state before anything is sent. The
            // box only turns green once ClientParasiteState reports a mask that includes the
            // ability.
            if (hovered != null && hovered.isAvailable(ClientParasiteState.unlockedSkills, ClientParasiteState.apLevel, ClientParasiteState.skillPoints)) {
                ModPackets.sendToServer(new SkillUnlockPacket(hovered.ordinal()));
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Returns the text unchanged if it fits. Otherwise it drops one trailing character at a time
     * until the text plus "…" fits. It stops at one character, so a single character plus "…" can
     * still be wider than maxWidth.
     */
    private String trim(String text, int maxWidth) {
        if (this.f_96547_.m_92895_(text) <= maxWidth) return text;
        while (text.length() > 1 && this.f_96547_.m_92895_(text + "…") > maxWidth) {
            text = text.substring(0, text.length() - 1);
        }
        return text + "…";
    }
}
