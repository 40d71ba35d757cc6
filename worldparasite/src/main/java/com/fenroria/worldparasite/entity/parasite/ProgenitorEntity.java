/*
 * Runs a boss parasite on the server. Each AI step updates a boss bar from the health fraction.
 * While a live target exists, it also counts down four attack cooldowns, and their reset values
 * shrink as health passes two thresholds. Players join and leave the bar through the two seeing
 * callbacks, and the bar is cleared on removal. On death it drops extra items, records the defeat
 * in per-world data the first time, and plays its effects every time.
 */
package com.fenroria.worldparasite.entity.parasite;

import com.fenroria.worldparasite.registry.ModItems;
import com.fenroria.worldparasite.registry.ModParasiteMobs;
import com.fenroria.worldparasite.registry.ModParticles;
import com.fenroria.worldparasite.util.Fx;
import com.fenroria.worldparasite.world.ParasiteWorldData;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Boss parasite: the progenitor. It has a boss bar and attack patterns that come
 * faster as its health drops: a fanned spore barrage, a summon of lesser young, a
 * pull that drags prey towards it, and a close-range stomp.
 */
public class ProgenitorEntity extends ParasiteMob {

    /**
     * The bar's title comes from the entity's name at construction. The bar is updated each step
     * and cleared again on removal.
     */
    private final ServerBossEvent bossEvent =
            new ServerBossEvent(m_5446_(), BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.NOTCHED_10);

    /**
     * These are the starting delays in ticks. The barrage and stomp count down every step that has
     * a live target. The summon and pull count down only once phase two begins.
     */
    private int barrageCooldown = 120;
    private int summonCooldown = 240;
    private int pullCooldown = 160;
    private int stompCooldown = 100;

    public ProgenitorEntity(EntityType<? extends ParasiteMob> type, Level level) {
        super(type, level);
        m_21530_();
        this.f_21364_ = 200;
        // Each attribute is changed only when this entity has it. A missing attribute is skipped.
        AttributeInstance kb = m_21051_(Attributes.f_22278_);
        if (kb != null) kb.m_22100_(1.0);
        AttributeInstance follow = m_21051_(Attributes.f_22277_);
        if (follow != null) follow.m_22100_(60.0);
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        return new GroundPathNavigation(this, level);
    }

    @Override
    public boolean m_6785_(double dist) {
        return false; // never despawns when far away
    }

    /**
     * Any listed type is refused outright. Everything else is left to the parent's check.
     */
    @Override
    public boolean m_6673_(DamageSource source) {
        // immune to a fixed set of damage types
        return source.m_276093_(DamageTypes.f_268612_)
                || source.m_276093_(DamageTypes.f_268671_)
                || source.m_276093_(DamageTypes.f_268722_)
                || source.m_276093_(DamageTypes.f_268613_)
                || source.m_276093_(DamageTypes.f_268576_)
                || source.m_276093_(DamageTypes.f_268659_)
                || source.m_276093_(DamageTypes.f_268585_)
                || super.m_6673_(source);
    }

    /**
     * The seeing callbacks are paired: here a player is added to the bar, and the next override
     * drops them.
     */
    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        bossEvent.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        bossEvent.m_6539_(player);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (!(m_9236_() instanceof ServerLevel sl)) return;

        // The bar updates before the target check, so it follows health even when nothing is
        // targeted.
        bossEvent.m_142711_(m_21223_() / m_21233_());
        LivingEntity target = m_5448_();
        // Returning here freezes all four cooldowns until a live target exists.
        if (target == null || !target.m_6084_()) return;

        // escalation: lower health -> quicker and more dangerous
        float p = m_21223_() / m_21233_();
        // Phase three implies phase two, since 0.33 is below 0.66. For example, at half health
        // only phase two holds: barrage every 90 ticks with 5 spores, summon 300, pull 190, stomp
        // 100. At 0.3 the values become 45 with 9 spores, 180, 110 and 55.
        boolean phase2 = p <= 0.66f;
        boolean phase3 = p <= 0.33f;

        if (--barrageCooldown <= 0) {
            barrageCooldown = phase3 ? 45 : 90;
            sporeBarrage(target, phase3 ? 9 : 5);
        }
        // Because phase2 is checked first, the summon and pull cooldowns don't tick before phase
        // two. The first summon therefore comes 240 counted ticks after health reaches 66%.
        if (phase2 && --summonCooldown <= 0) {
            summonCooldown = phase3 ? 180 : 300;
            summonAdds(sl);
        }
        if (phase2 && --pullCooldown <= 0) {
            pullCooldown = phase3 ? 110 : 190;
            tractorPull(sl);
        }
        // The stomp cooldown keeps counting down while the target is out of range. It stays at or
        // below zero, so the stomp fires on the first step the distance value drops under 100.
        if (--stompCooldown <= 0 && m_20280_(target) < 100) {
            stompCooldown = phase3 ? 55 : 100;
            stomp(sl);
        }
    }

    private void sporeBarrage(LivingEntity target, int shots) {
        // The aim point is moved by four times the target's current motion on x and z only. The
        // height comes from a fixed fraction of the target's body.
        Vec3 lead = target.m_20184_().m_82490_(4.0); // lead the shot a touch
        double tx = target.m_20185_() + lead.f_82479_;
        double ty = target.m_20227_(0.5);
        double tz = target.m_20189_() + lead.f_82481_;
        // The shot count is odd in every call here, so the count of spores equals shots. For
        // example, 5 gives half 2, i from -2 to 2, and spores at -22, -11, 0, 11 and 22 degrees. 9
        // spreads them from -44 to 44.
        int half = shots / 2;
        for (int i = -half; i <= half; i++) {
            ParasiteSporeEntity spore = new ParasiteSporeEntity(m_9236_(), this);
            double dx = tx - m_20185_();
            double dy = ty - spore.m_20186_();
            double dz = tz - m_20189_();
            double len = Math.sqrt(dx * dx + dz * dz);
            double ox = dx;
            double oz = dz;
            double ang = Math.toRadians(i * 11.0);
            // The horizontal aim vector is rotated by ang about the vertical axis, fanning each
            // spore sideways.
            double rx = ox * Math.cos(ang) - oz * Math.sin(ang);
            double rz = ox * Math.sin(ang) + oz * Math.cos(ang);
            // The vertical part is raised by 0.16 times the horizontal distance to arc the shot. A
            // target 20 blocks away adds 3.2.
            spore.m_6686_(rx, dy + len * 0.16, rz, 1.2F, 2.0F);
            m_9236_().m_7967_(spore);
        }
        m_5496_(SoundEvents.f_11705_, 1.8f, 0.4f);
    }

    private void summonAdds(ServerLevel sl) {
        AABB box = m_20191_().m_82400_(24);
        long nearby = sl.m_6443_(ParasiteMob.class, box,
                m -> m != this && m.getFaction() == ParasiteMobType.Faction.WP).size();
        // Only the count before spawning is capped. At 9 nearby, four more still spawn, giving 13.
        if (nearby >= 10) return; // don't flood
        ParasiteMobType[] pool = {ParasiteMobType.WP_CRAWLER, ParasiteMobType.WP_MITE,
                ParasiteMobType.WP_LEAPER};
        int count = 4;
        for (int i = 0; i < count; i++) {
            ParasiteMobType t = pool[m_217043_().m_188503_(pool.length)];
            // Each offset is a bound-11 roll minus 5, so it lands 5 either side on x and z, at the
            // boss's own height.
            BlockPos at = m_20183_().m_7918_(m_217043_().m_188503_(11) - 5, 0, m_217043_().m_188503_(11) - 5);
            ModParasiteMobs.spawn(sl, t, at);
        }
        Fx.particles(sl, ModParticles.CORRUPTION.get(), m_20185_(), m_20186_() + 2, m_20189_(), 60, 2.5, 1.5, 2.5, 0.05);
        m_5496_(SoundEvents.f_215769_, 1.6f, 0.7f);
    }

    private void tractorPull(ServerLevel sl) {
        Vec3 centre = m_20182_().m_82520_(0, m_20206_() * 0.5, 0);
        AABB box = m_20191_().m_82400_(26);
        for (LivingEntity e : sl.m_6443_(LivingEntity.class, box,
                en -> en != this && m_6779_(en))) {
            Vec3 dir = centre.m_82546_(e.m_20182_());
            // Entities already near the centre are skipped; only those with a squared gap of 16 or
            // more are pulled.
            if (dir.m_82556_() < 16) continue;
            dir = dir.m_82541_();
            // The pull adds 0.7 of the unit direction on x and z plus a fixed 0.2 lift. Vertical
            // offset is not used for the push.
            e.m_5997_(dir.f_82479_ * 0.7, 0.2, dir.f_82481_ * 0.7);
            e.f_19864_ = true;
        }
        Fx.particles(sl, ModParticles.CORRUPTION.get(), centre.f_82479_, centre.f_82480_, centre.f_82481_, 50, 1.0, 2.0, 1.0, 0.25);
        sl.m_5594_(null, m_20183_(), SoundEvents.f_215771_, SoundSource.HOSTILE, 1.3f, 0.6f);
    }

    private void stomp(ServerLevel sl) {
        // Stomp damage is the entity's current attribute value, so anything that changes that
        // attribute changes the stomp.
        float dmg = (float) m_21133_(Attributes.f_22281_);
        AABB box = m_20191_().m_82377_(7.0, 4.0, 7.0);
        for (LivingEntity e : sl.m_6443_(LivingEntity.class, box, en -> en != this && m_6779_(en))) {
            e.m_6469_(m_269291_().m_269333_(this), dmg);
            Vec3 push = e.m_20182_().m_82546_(m_20182_());
            // A near-zero offset has no usable direction, so an entity standing on the boss is
            // pushed straight up instead.
            if (push.m_82556_() > 1e-4) push = push.m_82541_(); else push = new Vec3(0, 1, 0);
            e.m_5997_(push.f_82479_ * 0.9, 0.55, push.f_82481_ * 0.9);
            e.f_19864_ = true;
        }
        Fx.particles(sl, ParticleTypes.f_123813_, m_20185_(), m_20186_(), m_20189_(), 10, 3.5, 0.3, 3.5, 0.0);
        Fx.particles(sl, ModParticles.CORRUPTION.get(), m_20185_(), m_20186_() + 0.3, m_20189_(), 80, 4.5, 0.5, 4.5, 0.05);
        sl.m_5594_(null, m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.5f, 0.5f);
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        m_19983_(new ItemStack(ModItems.PROGENITOR_HEART.get()));
        // The ranges are biomass 4 to 7, mutagen 2 to 4 and matter 8 to 15, plus one heart.
        m_19983_(new ItemStack(ModItems.CONCENTRATED_BIOMASS.get(), 4 + m_217043_().m_188503_(4)));
        m_19983_(new ItemStack(ModItems.MUTAGEN.get(), 2 + m_217043_().m_188503_(3)));
        m_19983_(new ItemStack(ModItems.ASSIMILATED_MATTER.get(), 8 + m_217043_().m_188503_(8)));
    }

    @Override
    protected ResourceLocation m_7582_() {
        return BuiltInLootTables.f_78712_;
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        if (m_9236_() instanceof ServerLevel sl) {
            ParasiteWorldData data = ParasiteWorldData.get(sl);
            // The flag makes the broadcast happen only on the first defeat in this level's data.
            // Particles and sound run on every death.
            if (!data.isProgenitorDefeated()) {
                data.setProgenitorDefeated(true);
                for (ServerPlayer p : sl.m_6907_()) {
                    p.m_213846_(Component.m_237113_(
                            "The Progenitor falls. Forge its heart into a Dissolution Charge to end the parasite for good.")
                            .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD));
                }
            }
            Fx.particles(sl, ParticleTypes.f_123812_, m_20185_(), m_20186_() + 2, m_20189_(), 4, 1, 1, 1, 0.0);
            Fx.particles(sl, ModParticles.CORRUPTION.get(), m_20185_(), m_20186_() + 2, m_20189_(), 200, 3.0, 2.5, 3.0, 0.1);
            sl.m_5594_(null, m_20183_(), SoundEvents.f_215779_, SoundSource.HOSTILE, 1.8f, 0.6f);
        }
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // The boss bar is cleared before the parent removal runs.
        bossEvent.m_7706_();
        super.m_142687_(reason);
    }
}
