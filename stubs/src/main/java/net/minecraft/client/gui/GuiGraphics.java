// Stand-in for Minecraft's GuiGraphics (host, not the mod's code): records every fill, string, item and tooltip it is
// given (positions through the pose matrix) as text lines, so a screen or HUD can be printed; nothing is drawn.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;
    private final List<String> lines = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public PoseStack m_280168_() { return pose; }

    public MultiBufferSource.BufferSource bufferSource() { return bufferSource; }

    /** Host: everything recorded so far, one line per call, in draw order. */
    public List<String> lines() { return lines; }

    /** Host: records a free-form line (the stand-in's own draws, e.g. an entity preview). */
    public void record(String line) { lines.add(line); }

    private String at(float x, float y) {
        Vector3f p = pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0));
        return Math.round(p.x) + "," + Math.round(p.y);
    }

    private String scale() {
        float s = pose.m_85850_().m_252922_().m00();
        return s == 1.0F ? "" : " x" + (s == Math.round(s) ? String.valueOf((int) s) : String.valueOf(s));
    }

    private static String hex(int color) {
        return String.format("#%08X", color);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        if (x1 > x2) { int t = x1; x1 = x2; x2 = t; }
        if (y1 > y2) { int t = y1; y1 = y2; y2 = t; }
        if (x1 == x2 || y1 == y2) return;
        lines.add("fill " + at(x1, y1) + " to " + at(x2, y2) + " " + hex(color));
    }

    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        if (x1 == x2 || y1 == y2) return;
        lines.add("gradient " + at(x1, y1) + " to " + at(x2, y2) + " " + hex(colorFrom) + " to " + hex(colorTo));
    }

    public void m_280656_(int minX, int maxX, int y, int color) {
        if (maxX < minX) { int t = minX; minX = maxX; maxX = t; }
        m_280509_(minX, y, maxX + 1, y + 1, color);
    }

    public void m_280315_(int x, int minY, int maxY, int color) {
        if (maxY < minY) { int t = minY; minY = maxY; maxY = t; }
        m_280509_(x, minY + 1, x + 1, maxY, color);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        // As the game's font: a colour with (almost) no alpha is drawn opaque.
        int drawn = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        lines.add("text " + at(x, y) + scale() + " " + hex(drawn) + " \"" + text + "\"");
        return x + font.m_92895_(text) + (dropShadow ? 1 : 0);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return m_280056_(font, text.getString(), x, y, color, dropShadow);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280056_(font, text, centerX - font.m_92895_(text) / 2, y, color, true);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280137_(font, text.getString(), centerX, y, color);
    }

    public void m_280554_(Font font, Component text, int x, int y, int width, int color) {
        for (String line : font.split(text.getString(), width)) {
            m_280056_(font, line, x, y, color, false);
            y += font.lineHeight;
        }
    }

    public void m_280666_(Font font, List<Component> tooltip, int mouseX, int mouseY) {
        List<String> texts = new ArrayList<>();
        for (Component c : tooltip) texts.add("\"" + c.getString() + "\"");
        lines.add("tooltip " + at(mouseX, mouseY) + " " + String.join(" / ", texts));
    }

    /**
     * The game builds an item tooltip from the stack's full tooltip lines and tooltip image; this
     * stub records only the hover name, so lore, enchantments and the like never appear.
     */
    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        m_280666_(font, List.of(stack.getHoverName()), mouseX, mouseY);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.m_41619_()) return;
        lines.add("item " + at(x, y) + scale() + " " + stack.getHoverName().getString());
    }

    /**
     * Only the stack count is recorded, and a count of 1 is skipped as in the game; the game also
     * draws the durability bar and the cooldown overlay here, which this stub leaves out.
     */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.m_41619_() || stack.m_41613_() == 1) return;
        String count = String.valueOf(stack.m_41613_());
        m_280056_(font, count, x + 19 - 2 - font.m_92895_(count), y + 6 + 3, 0xFFFFFFFF, true);
    }

    public void flush() { bufferSource.endBatch(); }
}
