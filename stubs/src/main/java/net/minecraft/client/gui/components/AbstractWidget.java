// Stand-in for Minecraft's AbstractWidget (host, not the mod's code): a clickable rectangle with a message; a left click
// inside its bounds runs onClick.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected int width, height;
    private int x, y;
    private Component message;
    public boolean active = true;
    public boolean visible = true;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public void m_93666_(Component message) { this.message = message; }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (visible) renderWidget(graphics, mouseX, mouseY, partialTick);
    }

    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(x, y, x + width, y + height, active ? 0xFF6F6F6F : 0xFF2F2F2F);
        // Centred and never clipped: the game scrolls a message too wide for the widget, while
        // this stub records it whole.
        graphics.m_280653_(Minecraft.m_91087_().f_91062_, message, x + width / 2, y + (height - 8) / 2,
                active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    /**
     * Unlike the game, a successful click plays no button sound.
     */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!active || !visible || button != 0 || !isMouseOver(mouseX, mouseY)) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button != 0) return false;
        onRelease(mouseX, mouseY);
        return true;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return active && visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void onClick(double mouseX, double mouseY) {
    }

    public void onRelease(double mouseX, double mouseY) {
    }
}
