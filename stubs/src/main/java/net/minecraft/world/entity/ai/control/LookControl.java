// Stand-in for Minecraft's LookControl (host, not the mod's code): turns the mob's head toward a wanted point, a limited angle per tick.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob mob;
    protected float yMaxRotSpeed;
    protected float xMaxRotAngle;
    protected int lookAtCooldown;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /** setLookAt(entity) with the default head turn speed */
    public void m_148051_(Entity entity) { m_24960_(entity, 10.0F, 40.0F); }

    /** setLookAt(entity, yMaxRotSpeed, xMaxRotAngle) */
    public void m_24960_(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        // Aims at eye height for any entity, while Minecraft uses the bounding-box middle for
        // non-living ones.
        setLookAt(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), yMaxRotSpeed, xMaxRotAngle);
    }

    public void setLookAt(double x, double y, double z) { setLookAt(x, y, z, 10.0F, 40.0F); }

    public void setLookAt(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.yMaxRotSpeed = yMaxRotSpeed;
        this.xMaxRotAngle = xMaxRotAngle;
        this.lookAtCooldown = 2;
    }

    public void tick() {
        if (lookAtCooldown <= 0) {
            // Turns the head back toward the entity's yaw, whereas Minecraft turns it toward the
            // body rotation.
            mob.setYHeadRot(rotateTowards(mob.getYHeadRot(), mob.m_146908_(), 10.0F));
            return;
        }
        lookAtCooldown--;
        double dx = wantedX - mob.m_20185_(), dy = wantedY - mob.m_20188_(), dz = wantedZ - mob.m_20189_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal > 1.0E-5 || Math.abs(dy) > 1.0E-5) {
            float yRot = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
            float xRot = (float) -Math.toDegrees(Math.atan2(dy, horizontal));
            mob.setYHeadRot(rotateTowards(mob.getYHeadRot(), yRot, yMaxRotSpeed));
            mob.setXRot(rotateTowards(mob.m_146909_(), xRot, xMaxRotAngle));
        }
    }

    protected static float rotateTowards(float from, float to, float maxDelta) {
        float diff = ((to - from) % 360.0F + 540.0F) % 360.0F - 180.0F;
        return from + Math.max(-maxDelta, Math.min(maxDelta, diff));
    }
}
