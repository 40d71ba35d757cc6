// Stand-in for Mojang's Window (host, not the mod's code): a fixed 640x360 window at GUI scale 1, so window pixels are GUI pixels.
package com.mojang.blaze3d.platform;

public class Window {
    private final int width = 640, height = 360;
    private final double guiScale = 1.0;

    public int getGuiScaledWidth() { return (int) Math.ceil(width / guiScale); }
    public int getGuiScaledHeight() { return (int) Math.ceil(height / guiScale); }
    public int getScreenWidth() { return width; }
    public int getScreenHeight() { return height; }
}
