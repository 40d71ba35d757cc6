// Stand-in for Forge's ForgeGui (host, not the mod's code): the HUD as an ordered list of overlays; each frame draws
// every registered overlay in order.
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class ForgeGui extends Gui {
    /** Overlays by id, and their draw order (what RegisterGuiOverlaysEvent fills). */
    public final Map<ResourceLocation, IGuiOverlay> overlays = new LinkedHashMap<>();
    public final List<ResourceLocation> order = new ArrayList<>();

    public ForgeGui(Minecraft minecraft) {
        super(minecraft);
    }

    public void render(GuiGraphics graphics, float partialTick) {
        int w = minecraft.getWindow().getGuiScaledWidth(), h = minecraft.getWindow().getGuiScaledHeight();
        for (ResourceLocation id : order) {
            int before = graphics.lines().size();
            overlays.get(id).render(this, graphics, partialTick, w, h);
            if (graphics.lines().size() > before) graphics.lines().add(before, "-- overlay " + id + " --");
        }
    }
}
