/*
 * Flies a seed pod along a scripted arc from its launch point to a landing spot, then hands the
 * outcome to SeedingManager. launchAt must run first: it fixes the start, target, flight length
 * and arc height. After that, each server tick places the entity at the next point of a parabola,
 * while clients only extrapolate from the velocity the server sets. Reaching the target or
 * striking a block calls land, which reports onChargeLanded; taking any damage calls burst, which
 * drops cells and reports onChargeLost. Flight state goes into the save tag, so a reloaded charge
 * resumes mid-arc.
 */
package com.fenroria.worldparasite.entity;

import com.fenroria.worldparasite.registry.ModBlocks;
import com.fenroria.worldparasite.registry.ModEntities;
import com.fenroria.worldparasite.registry.ModItems;
import com.fenroria.worldparasite.registry.ModParticles;
import com.fenroria.worldparasite.util.AdvancementUtil;
import com.fenroria.worldparasite.util.Fx;
import com.fenroria.worldparasite.world.SeedingManager;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Incoming seed. An actual ballistic flight (not a passive falling
 * item): the parasite hurls a dark pod at the landing site, so it traces a
 * visible arc before touching down. Because it is a real hittable entity,
 * players can shoot it out of the air (see {@link #m_6469_}).
 */
public class SeedChargeEntity extends ThrowableItemProjectile {

    /**
     * Ticks allowed past flightTicks before the charge is forced down where it is; it is also the
     * flight length before launchAt runs.
     */
    private static final int MAX_EXTRA_TICKS = 60;

    /**
     * Both stay at the zero vector until launchAt runs, and the tick treats a zero target as never
     * launched and removes the charge.
     */
    private Vec3 start = Vec3.f_82478_;
    private Vec3 target = Vec3.f_82478_;
    private int flightTicks = MAX_EXTRA_TICKS;
    private double arcHeight = 16.0D;
    /**
     * Ticks flown since launch; flight progress t is elapsed divided by flightTicks, capped at 1.
     */
    private int elapsed;

    public SeedChargeEntity(EntityType<? extends SeedChargeEntity> type, Level level) {
        super(type, level);
    }

    public SeedChargeEntity(Level level, double x, double y, double z) {
        super(ModEntities.SEED_CHARGE.get(), x, y, z, level);
    }

    /** Launch the charge from its current position onto {@code landing}. */
    public void launchAt(Vec3 landing) {
        this.start = m_20182_();
        this.target = landing;
        // Horizontal distance only; the height difference between start and landing does not
        // lengthen the flight.
        double flat = Math.sqrt((landing.f_82479_ - start.f_82479_) * (landing.f_82479_ - start.f_82479_)
                + (landing.f_82481_ - start.f_82481_) * (landing.f_82481_ - start.f_82481_));
        // About 1.6 ticks per horizontal block, held to 40..160: 20 blocks gives 32, raised to 40;
        // 50 gives 80; 120 gives 192, capped at 160.
        this.flightTicks = Mth.m_14045_((int) (flat * 1.6D), 40, 160);
        // Peak rise above the straight line, 0.7 per block, held to 12..34: 20 blocks gives 14,
        // and 50 gives 35, capped at 34.
        this.arcHeight = Mth.m_14008_(flat * 0.70D, 12.0D, 34.0D);
        this.elapsed = 0;
        m_20242_(true); // gravity off: the arc is computed manually each tick
    }

    @Override
    protected Item m_7881_() {
        return ModBlocks.SEED_POD.get().m_5456_();
    }

    @Override
    public void m_8119_() {
        // Clients do not compute the arc; they step by the velocity synced from the server, so the
        // pod appears to follow the server's path.
        if (m_9236_().f_46443_) {
            Vec3 mv = m_20184_();
            m_6034_(m_20185_() + mv.f_82479_, m_20186_() + mv.f_82480_, m_20189_() + mv.f_82481_);
            m_6075_();
            return;
        }
        m_6075_();
        if (m_213877_()) {
            return;
        }
        // A charge that was never launched (zero target) or has a non-positive flight length
        // removes itself instead of flying.
        if (flightTicks <= 0 || target.equals(Vec3.f_82478_)) {
            m_146870_();
            return;
        }
        elapsed++;
        double t = Math.min(1.0D, (double) elapsed / (double) flightTicks);
        Vec3 prev = m_20182_();
        double x = Mth.m_14139_(t, start.f_82479_, target.f_82479_);
        // The term 4*h*t*(1-t) is zero at both ends and equals arcHeight at t = 0.5, e.g. 14
        // blocks above the chord's midpoint for a 20-block throw.
        double y = Mth.m_14139_(t, start.f_82480_, target.f_82480_)
                + (arcHeight * 4.0D * t * (1.0D - t));
        double z = Mth.m_14139_(t, start.f_82481_, target.f_82481_);
        Vec3 next = new Vec3(x, y, z);
        // Velocity is set to this tick's step so clients extrapolate the same path, and the
        // collision test below spans exactly the segment just flown.
        m_20256_(next.m_82546_(prev));
        m_6034_(x, y, z);
        trail();

        // Once t reaches 1 the charge lands on the target itself, whether or not that block is
        // free.
        if (t >= 1.0D) {
            land(BlockPos.m_274446_(target));
            return;
        }
        // Collision is skipped for the first three ticks, so blocks around the launch point cannot
        // end the flight at once.
        if (elapsed > 3) {
            BlockHitResult hit = m_9236_().m_45547_(new ClipContext(prev, next,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            if (hit.m_6662_() == HitResult.Type.BLOCK) {
                // Lands in the block in front of the struck face, not in the solid block that was
                // hit.
                land(hit.m_82425_().m_121945_(hit.m_82434_()));
                return;
            }
        }
        if (elapsed > flightTicks + MAX_EXTRA_TICKS) {
            // Past its flight time without landing: force it down where it is.
            land(m_20183_());
        }
    }

    /** A dense corruption trail so the approach is clearly visible. */
    private void trail() {
        // The cast holds because trail is only called from the server branch of the tick.
        ServerLevel sl = (ServerLevel) m_9236_();
        Fx.particles(sl, ModParticles.CORRUPTION.get(),
                m_20185_(), m_20186_(), m_20189_(), 3, 0.15D, 0.15D, 0.15D, 0.01D);
        // Corruption particles appear every tick; the extra vanilla particles come every 3rd tick
        // and the sound every 12th.
        if (elapsed % 3 == 0) {
            sl.m_8767_(ParticleTypes.f_123755_, m_20185_(), m_20186_(), m_20189_(),
                    2, 0.1D, 0.1D, 0.1D, 0.01D);
        }
        if (elapsed % 12 == 0) {
            sl.m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                    SoundEvents.f_215750_, SoundSource.HOSTILE, 1.2F, 1.6F);
        }
    }

    private void land(BlockPos pos) {
        // SeedingManager is told before the entity is removed, at the landing position chosen by
        // the caller.
        SeedingManager.onChargeLanded((ServerLevel) m_9236_(), pos);
        m_146870_();
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Any damage bursts the charge regardless of amount; client calls and hits on an already
        // removed charge are ignored, so one charge cannot burst twice.
        if (m_9236_().f_46443_ || m_213877_()) {
            return false;
        }
        burst(source.m_7639_());
        return true;
    }

    /** Shot down: the charge bursts in the air, delivering a reward instead. */
    private void burst(Entity attacker) {
        ServerLevel sl = (ServerLevel) m_9236_();
        sl.m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                SoundEvents.f_12388_, SoundSource.HOSTILE, 2.0F, 0.5F);
        sl.m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                SoundEvents.f_215740_, SoundSource.HOSTILE, 1.6F, 0.7F);
        Fx.particles(sl, ModParticles.CORRUPTION.get(),
                m_20185_(), m_20186_(), m_20189_(), 60, 1.0D, 1.0D, 1.0D, 0.15D);
        sl.m_8767_(ParticleTypes.f_123755_, m_20185_(), m_20186_(), m_20189_(),
                30, 0.8D, 0.8D, 0.8D, 0.05D);
        // Spilled cells: the "shoot it down" payoff for the skilled player.
        ItemStack cells = new ItemStack(ModItems.PARASITE_CELLS.get(),
                1 + f_19796_.m_188503_(2));
        // Drops 1 or 2 cells, since the random bound of 2 yields 0 or 1.
        sl.m_7967_(new ItemEntity(sl, m_20185_(), m_20186_(), m_20189_(), cells));
        // Only a player attacker gets the advancement and message; when the attacker is another
        // entity or null, the cells and onChargeLost still happen.
        if (attacker instanceof ServerPlayer sp) {
            AdvancementUtil.grant(sp, "shot_down");
            sp.m_213846_(Component.m_237113_("The charge bursts in the air \u2014 nothing takes root.")
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));
        }
        SeedingManager.onChargeLost(sl);
        m_146870_();
    }

    @Override
    public boolean m_6087_() {
        // True until the charge is removed, so one that has burst or landed stops counting as
        // hittable.
        return !m_213877_();
    }

    @Override
    public boolean m_6094_() {
        return false; // cannot be pushed
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128347_("sx", start.f_82479_);
        tag.m_128347_("sy", start.f_82480_);
        tag.m_128347_("sz", start.f_82481_);
        tag.m_128347_("tx", target.f_82479_);
        tag.m_128347_("ty", target.f_82480_);
        tag.m_128347_("tz", target.f_82481_);
        tag.m_128405_("flight", flightTicks);
        tag.m_128347_("arc", arcHeight);
        tag.m_128405_("elapsed", elapsed);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.start = new Vec3(tag.m_128459_("sx"), tag.m_128459_("sy"), tag.m_128459_("sz"));
        this.target = new Vec3(tag.m_128459_("tx"), tag.m_128459_("ty"), tag.m_128459_("tz"));
        // A missing or zero value becomes 1, so the charge is not discarded by the flightTicks
        // check; it lands on its next tick because t then reaches 1.
        this.flightTicks = Math.max(1, tag.m_128451_("flight"));
        this.arcHeight = tag.m_128459_("arc");
        // Restoring elapsed together with start, target and arc lets the flight continue from the
        // same point on the same parabola.
        this.elapsed = tag.m_128451_("elapsed");
    }
}
