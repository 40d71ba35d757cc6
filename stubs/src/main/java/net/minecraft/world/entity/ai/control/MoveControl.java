// Stand-in for Minecraft's MoveControl (host, not the mod's code): turns the mob toward a wanted position and sets its walking speed
// (MOVEMENT_SPEED attribute times the speed modifier); jumps when the position is a block up or the mob is against a wall.
package net.minecraft.world.entity.ai.control;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class MoveControl {
    private static final float STEP_HEIGHT = 0.6F;
    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected double speedModifier;
    protected Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    /** setWantedPosition: where to walk, and the multiplier on the movement-speed attribute. */
    public void m_6849_(double x, double y, double z, double speed) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.speedModifier = speed;
        if (operation != Operation.JUMPING) operation = Operation.MOVE_TO;
    }

    public void tick() {
        if (operation == Operation.MOVE_TO) {
            operation = Operation.WAIT;
            double dx = wantedX - mob.m_20185_(), dz = wantedZ - mob.m_20189_(), dy = wantedY - mob.m_20186_();
            if (dx * dx + dy * dy + dz * dz < 2.5E-7) {
                mob.setZza(0.0F);
                return;
            }
            float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
            mob.m_146922_(rotlerp(mob.m_146908_(), yaw, 90.0F));
            walk();
            BlockPos pos = mob.m_20183_();
            BlockState state = mob.m_9236_().m_8055_(pos);
            VoxelShape shape = state.getCollisionShape(mob.m_9236_(), pos);
            // Unlike Minecraft's test, the step height is fixed at 0.6 rather than the mob's own,
            // doors and fences under the mob are not excluded, and a horizontal collision while on
            // the ground also triggers a jump.
            if (dy > STEP_HEIGHT && dx * dx + dz * dz < Math.max(1.0F, mob.m_20205_())
                    || !shape.isEmpty() && mob.m_20186_() < shape.bounds().maxY + pos.m_123342_()
                    || mob.horizontalCollision && mob.m_20096_()) {
                mob.getJumpControl().jump();
                operation = Operation.JUMPING;
            }
        } else if (operation == Operation.JUMPING) {
            walk();
            if (mob.m_20096_()) operation = Operation.WAIT;
        } else {
            mob.setZza(0.0F);
        }
    }

    private void walk() {
        float speed = (float) (speedModifier * mob.m_21133_(Attributes.f_22279_));
        mob.setSpeed(speed);
        mob.setZza(speed);
    }

    protected float rotlerp(float from, float to, float maxDelta) {
        float diff = ((to - from) % 360.0F + 540.0F) % 360.0F - 180.0F;
        return from + Math.max(-maxDelta, Math.min(maxDelta, diff));
    }

    protected enum Operation { WAIT, MOVE_TO, JUMPING }
}
