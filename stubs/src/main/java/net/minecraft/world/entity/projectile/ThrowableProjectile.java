// Stand-in for Minecraft's ThrowableProjectile (host, not the mod's code): flies each tick under gravity and drag,
// raycasting for the first block or entity on its path and calling onHit.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, double x, double y, double z, Level level) {
        this(type, level);
        m_6034_(x, y, z);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_(), level);
        setOwner(shooter);
    }

    @Override
    protected void m_8097_() {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        // Minecraft first posts Forge's projectile impact event, which can cancel the hit, and
        // lets portal blocks take the projectile; here onHit is called directly.
        if (hit.m_6662_() != HitResult.Type.MISS) m_6532_(hit);
        if (isRemoved()) return;
        Vec3 v = m_20184_();
        m_6034_(m_20185_() + v.f_82479_, m_20186_() + v.f_82480_, m_20189_() + v.f_82481_);
        float drag = m_20069_() ? 0.8f : 0.99f;
        m_20334_(v.f_82479_ * drag, v.f_82480_ * drag - m_7139_(), v.f_82481_ * drag);
    }

    protected float m_7139_() { return 0.03f; }
}
