// Stand-in for Minecraft's MouseHandler (host, not the mod's code): cursor position (window pixels) and button events,
// routed to the open screen in GUI coordinates.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos, ypos;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void onMove(long window, double x, double y) {
        this.xpos = x;
        this.ypos = y;
    }

    /** action: GLFW_PRESS or GLFW_RELEASE; button 0 is the left button. */
    public void onPress(long window, int button, int action, int modifiers) {
        if (minecraft.f_91080_ == null) return;
        double x = guiX(), y = guiY();
        if (action == GLFW.GLFW_PRESS) minecraft.f_91080_.m_6375_(x, y, button);
        else minecraft.f_91080_.mouseReleased(x, y, button);
    }

    public double guiX() { return xpos * minecraft.getWindow().getGuiScaledWidth() / minecraft.getWindow().getScreenWidth(); }

    public double guiY() { return ypos * minecraft.getWindow().getGuiScaledHeight() / minecraft.getWindow().getScreenHeight(); }
}
