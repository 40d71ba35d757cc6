// Stand-in for Minecraft's Camera (host, not the mod's code): placed at the player's eyes each frame; reports the fluid
// it sits in.
package net.minecraft.client;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private BlockGetter level;
    private Entity entity;
    private Vec3 position = Vec3.f_82478_;

    public void setup(BlockGetter level, Entity entity, float partialTick) {
        this.level = level;
        this.entity = entity;
        Vec3 feet = entity.m_20318_(partialTick);
        this.position = new Vec3(feet.f_82479_, feet.f_82480_ + entity.m_20192_(), feet.f_82481_);
    }

    public Vec3 m_90583_() { return position; }

    public Entity getEntity() { return entity; }

    public FogType m_167685_() {
        if (level == null) return FogType.NONE;
        BlockPos pos = BlockPos.m_274446_(position);
        return level.m_8055_(pos).m_60819_().getType() == Fluids.WATER ? FogType.WATER : FogType.NONE;
    }
}
