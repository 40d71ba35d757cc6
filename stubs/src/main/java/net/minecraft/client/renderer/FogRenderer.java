// Stand-in for Minecraft's FogRenderer (host, not the mod's code): computes the frame's fog colour and distances, letting
// Forge's viewport events change them; the results are kept so a frame can be printed.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

public class FogRenderer {
    public static float fogRed, fogGreen, fogBlue;
    public static float fogStart, fogEnd;

    /** Clear-weather overworld fog colour (0xC0D8FF), then ComputeFogColor. */
    public static void setupColor(Camera camera, float partialTick) {
        ViewportEvent.ComputeFogColor event = new ViewportEvent.ComputeFogColor(camera, partialTick,
                0xC0 / 255.0F, 0xD8 / 255.0F, 0xFF / 255.0F);
        MinecraftForge.EVENT_BUS.post(event);
        fogRed = event.getRed();
        fogGreen = event.getGreen();
        fogBlue = event.getBlue();
    }

    /** Vanilla distances (sky: 0..far; terrain: far minus a tenth clamped to 4..64, up to far); RenderFog applies when canceled. */
    public static void setupFog(Camera camera, FogMode mode, float farPlaneDistance, boolean thickFog, float partialTick) {
        float start = mode == FogMode.FOG_SKY ? 0.0F : farPlaneDistance - Math.max(4.0F, Math.min(64.0F, farPlaneDistance / 10.0F));
        float end = farPlaneDistance;
        ViewportEvent.RenderFog event = new ViewportEvent.RenderFog(mode, camera.m_167685_(), camera, partialTick, start, end);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            start = event.getNearPlaneDistance();
            end = event.getFarPlaneDistance();
        }
        fogStart = start;
        fogEnd = end;
    }

    public enum FogMode { FOG_SKY, FOG_TERRAIN }
}
