// Stand-in for Minecraft's InventoryScreen (host, not the mod's code): only its entity preview, which runs the entity's
// renderer into the GUI's buffers and records where the preview stands.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.world.entity.LivingEntity;
import org.joml.Quaternionf;

public final class InventoryScreen {
    private InventoryScreen() {
    }

    /** Draws the entity standing at (x, y), scaled, turned by the given yaw and pitch (degrees). */
    public static void renderEntityInInventoryFollowsAngle(GuiGraphics graphics, int x, int y, int scale,
                                                           float angleXComponent, float angleYComponent, LivingEntity entity) {
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_85837_(x, y, 50.0);
        pose.m_85841_(scale, scale, -scale);
        pose.m_252781_(new Quaternionf().rotateZ((float) Math.PI));
        pose.m_252781_(new Quaternionf().rotateY((float) Math.toRadians(angleXComponent)));
        pose.m_252781_(new Quaternionf().rotateX((float) Math.toRadians(angleYComponent)));
        boolean drawn = Minecraft.m_91087_().getEntityRenderDispatcher().render(entity, 0.0, 0.0, 0.0, 0.0F, 1.0F,
                pose, graphics.bufferSource(), LightTexture.FULL_BRIGHT);
        pose.m_85849_();
        graphics.record("entity " + x + "," + y + " scale " + scale + " " + entity.m_6095_()
                + (drawn ? "" : " (no renderer)"));
    }
}
