// Stand-in for Minecraft's GameRenderer (host, not the mod's code): one frame: camera, fog, the level (entity renderers,
// stage events), then the HUD overlays and the open screen recorded as text.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final LevelRenderer levelRenderer;
    /**
     * Only this stub keeps a text record of the last frame; Minecraft's GameRenderer draws to the
     * screen and stores no such list.
     */
    private List<String> lastFrame = List.of();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.levelRenderer = new LevelRenderer(minecraft);
    }

    public Camera getMainCamera() { return mainCamera; }

    /** Renders one frame; {@link #frameText()} then holds what it drew. renderLevel=false draws only the HUD and screen. */
    public void render(float partialTick, long nanoTime, boolean renderLevel) {
        List<String> out = new ArrayList<>();
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        buffers.takeDrawn();
        if (renderLevel && minecraft.f_91073_ != null && minecraft.f_91074_ != null) {
            mainCamera.setup(minecraft.f_91073_, minecraft.f_91074_, partialTick);
            float far = minecraft.f_91066_.renderDistance * 16;
            FogRenderer.setupColor(mainCamera, partialTick);
            // Thick fog is always false here, while Minecraft passes true for foggy dimensions or
            // for a boss bar that asks for world fog.
            FogRenderer.setupFog(mainCamera, FogRenderer.FogMode.FOG_SKY, far, false, partialTick);
            float skyStart = FogRenderer.fogStart, skyEnd = FogRenderer.fogEnd;
            FogRenderer.setupFog(mainCamera, FogRenderer.FogMode.FOG_TERRAIN, far, false, partialTick);
            out.add(String.format("fog colour %.3f %.3f %.3f, sky %.1f..%.1f, terrain %.1f..%.1f",
                    FogRenderer.fogRed, FogRenderer.fogGreen, FogRenderer.fogBlue, skyStart, skyEnd,
                    FogRenderer.fogStart, FogRenderer.fogEnd));
            out.addAll(levelRenderer.renderLevel(new PoseStack(), partialTick, mainCamera));
            for (Map.Entry<String, Integer> e : buffers.takeDrawn().entrySet()) {
                out.add("world buffer " + e.getKey() + ": " + e.getValue() + " vertices");
            }
        }
        GuiGraphics graphics = new GuiGraphics(minecraft, buffers);
        minecraft.gui.render(graphics, partialTick);
        if (minecraft.f_91080_ != null) {
            graphics.record("-- screen " + minecraft.f_91080_.getClass().getSimpleName() + " --");
            int mx = (int) minecraft.mouseHandler.guiX(), my = (int) minecraft.mouseHandler.guiY();
            minecraft.f_91080_.m_88315_(graphics, mx, my, partialTick);
        }
        graphics.flush();
        out.addAll(graphics.lines());
        for (Map.Entry<String, Integer> e : buffers.takeDrawn().entrySet()) {
            out.add("gui buffer " + e.getKey() + ": " + e.getValue() + " vertices");
        }
        lastFrame = out;
    }

    public List<String> frameText() { return lastFrame; }
}
