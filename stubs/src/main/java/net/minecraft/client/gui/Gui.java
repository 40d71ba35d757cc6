// Stand-in for Minecraft's Gui (host, not the mod's code): the in-game HUD; the vanilla parts draw nothing here.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class Gui {
    protected final Minecraft minecraft;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }
}
