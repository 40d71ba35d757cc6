/*
 * Registers one entity type per ParasiteMobType plus a spore entity, gives each ParasiteMob type
 * its base attributes, and spawns these mobs into a server level. The static block fills BY_TYPE,
 * which typeObject, typeFor and onAttributes all read. The three public spawn entry points differ
 * in how they cap numbers and pick a type, but all pick a random column and end in spawn.
 * spawnWpProgressive and spawnFactionNear also check the ground through findEmergeSpot, while
 * spawnWorldEnd takes the surface of its column as is. Resolving any RegistryObject here needs the
 * entity types to be registered first.
 */
package com.fenroria.worldparasite.registry;

import com.fenroria.worldparasite.config.ParasiteConfig;
import com.fenroria.worldparasite.entity.parasite.AegisEntity;
import com.fenroria.worldparasite.entity.parasite.HarrowerEntity;
import com.fenroria.worldparasite.entity.parasite.LurkerEntity;
import com.fenroria.worldparasite.entity.parasite.ParasiteMob;
import com.fenroria.worldparasite.entity.parasite.ParasiteMobType;
import com.fenroria.worldparasite.entity.parasite.ParasiteMobType.Faction;
import com.fenroria.worldparasite.entity.parasite.ParasiteSporeEntity;
import com.fenroria.worldparasite.entity.parasite.ProgenitorEntity;
import com.fenroria.worldparasite.entity.parasite.StalkerEntity;
import com.fenroria.worldparasite.util.ApBlockMap;
import com.fenroria.worldparasite.util.BlockCorruptionMap;
import com.fenroria.worldparasite.world.AssimilationManager;
import com.fenroria.worldparasite.world.ParasiteWorldData;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "worldparasite", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ModParasiteMobs {

    public static final DeferredRegister<EntityType<?>> MOBS =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "worldparasite");

    private static final Map<ParasiteMobType, RegistryObject<EntityType<ParasiteMob>>> BY_TYPE =
            new EnumMap<>(ParasiteMobType.class);
    /**
     * Built lazily by typeFor on first use and never rebuilt afterwards.
     */
    private static Map<EntityType<?>, ParasiteMobType> reverse;

    public static final RegistryObject<EntityType<ParasiteSporeEntity>> SPORE;
    static {
        // Every ParasiteMobType gets its own registration under its id, so BY_TYPE has an entry
        // for each enum constant.
        for (ParasiteMobType t : ParasiteMobType.values()) {
            EntityType.EntityFactory<ParasiteMob> factory = factoryFor(t);
            // Only the Progenitor gets the wider tracking range of 16; all other types use 8.
            int trackingRange = t == ParasiteMobType.WP_PROGENITOR ? 16 : 8;
            BY_TYPE.put(t, MOBS.register(t.id(), () ->
                    EntityType.Builder.<ParasiteMob>m_20704_(factory, MobCategory.MONSTER)
                            .m_20699_(t.width(), t.height())
                            .m_20702_(trackingRange)
                            .m_20712_(t.id())));
        }
        // The spore is registered outside the loop, so typeFor never maps it and onAttributes
        // gives it no attributes.
        SPORE = MOBS.register("parasite_spore", () ->
                EntityType.Builder.<ParasiteSporeEntity>m_20704_(ParasiteSporeEntity::new, MobCategory.MISC)
                        .m_20699_(0.3F, 0.3F)
                        .m_20702_(4)
                        .m_20717_(10)
                        .m_20712_("parasite_spore"));
    }

    /** Map each logical type to its concrete entity class (all are ParasiteMob subclasses). */
    private static EntityType.EntityFactory<ParasiteMob> factoryFor(ParasiteMobType t) {
        // Types without their own class fall back to plain ParasiteMob.
        return switch (t) {
            case WP_PROGENITOR -> ProgenitorEntity::new;
            case WP_LURKER -> LurkerEntity::new;
            case WP_STALKER -> StalkerEntity::new;
            case WP_HARROWER -> HarrowerEntity::new;
            case AP_AEGIS -> AegisEntity::new;
            default -> ParasiteMob::new;
        };
    }

    private ModParasiteMobs() {}

    public static EntityType<ParasiteMob> typeObject(ParasiteMobType t) {
        // Throws if t has no entry; the second get resolves the registered type, so this needs
        // registration to have happened.
        return BY_TYPE.get(t).get();
    }

    public static ParasiteMobType typeFor(EntityType<?> et) {
        // The first call resolves every RegistryObject in BY_TYPE to build the map from entity
        // type back to logical type.
        if (reverse == null) {
            reverse = new HashMap<>();
            for (Map.Entry<ParasiteMobType, RegistryObject<EntityType<ParasiteMob>>> e : BY_TYPE.entrySet()) {
                reverse.put(e.getValue().get(), e.getKey());
            }
        }
        // Any entity type not in the map, the spore type included, is reported as WP_CRAWLER
        // rather than null.
        return reverse.getOrDefault(et, ParasiteMobType.WP_CRAWLER);
    }

    // --- Worldparasite progressive awakening thresholds (corrupted blocks) ---
    public static int wpTier1Blocks() { return ParasiteConfig.wpTier1Blocks(); }
    public static int wpTier2Blocks() { return ParasiteConfig.wpTier2Blocks(); }
    public static int wpTier3Blocks() { return ParasiteConfig.wpTier3Blocks(); }

    /** Awakening tier 1/2/3 for the corrupted-block count, 0 if below tier 1. */
    public static int wpTier(int corruptedBlocks) {
        // Thresholds are checked from highest to lowest. With thresholds of 100, 500 and 1000, a
        // count of 600 fails the tier 3 check and returns 2.
        if (corruptedBlocks >= wpTier3Blocks()) return 3;
        if (corruptedBlocks >= wpTier2Blocks()) return 2;
        if (corruptedBlocks >= wpTier1Blocks()) return 1;
        return 0;
    }

    // ==================== SPAWNING ====================

    /**
     * Progressive awakening: spawns at most one WP mob per call, gated by tier and capped by
     * tier, player count and awake organs.
     */
    public static void spawnWpProgressive(ServerLevel level, BlockPos core, int corruptedBlocks) {
        int tier = wpTier(corruptedBlocks);
        if (tier == 0) return;
        // Skip while a Progenitor is within range.
        if (!level.m_45976_(ProgenitorEntity.class, new AABB(core).m_82400_(192)).isEmpty()) return;
        // Only spawn when a player is actually near.
        if (level.m_45924_(core.m_123341_() + 0.5, core.m_123342_() + 0.5, core.m_123343_() + 0.5, 96, false) == null) return;

        // Base cap is 4, 8 or 12 for tiers 1 to 3, times playerScale and rounded up. Tier 2 with 3
        // players gives a scale of 2.0 and a cap of ceil(16.0) = 16.
        int cap = (int) Math.ceil((tier == 1 ? 4 : tier == 2 ? 8 : 12) * playerScale(level));
        // Each awake organ raises the cap.
        cap += 2 * ParasiteWorldData.get(level).countAwakeOrgans(1);
        AABB box = new AABB(core).m_82400_(64);
        // Only WP-faction mobs inside a 64-block inflated box count toward the cap.
        long present = level.m_6443_(ParasiteMob.class, box, m -> m.getFaction() == ParasiteMobType.Faction.WP).size();
        if (present >= cap) return;

        List<ParasiteMobType> pool = new java.util.ArrayList<>();
        // The pool holds only types whose tier is at or below the current tier. Tier 1 is assumed
        // to leave the pool non-empty, since picking a random index from an empty pool fails.
        for (ParasiteMobType t : WP_POOL) if (t.tier() <= tier) pool.add(t);
        ParasiteMobType type = pool.get(level.f_46441_.m_188503_(pool.size()));

        // The random x and z offsets of -12 to 12 pick the first column tried around the core.
        BlockPos column = core.m_7918_(level.f_46441_.m_188503_(25) - 12, 0, level.f_46441_.m_188503_(25) - 12);
        // With a radius of 16, fallback columns can lie up to 28 blocks from the core on each
        // axis.
        BlockPos spot = findEmergeSpot(level, column, Faction.WP, 16);
        if (spot != null) spawn(level, type, spot);
    }

    /** Mild host-difficulty scaling by player count, capped at 3x. */
    public static double playerScale(ServerLevel level) {
        // Zero players is treated as one, so the scale never drops below 1.0.
        int players = Math.max(1, level.m_7654_().m_6846_().m_11309_());
        // Each extra player adds 0.5: 1 player gives 1.0, 3 give 2.0, and 5 or more reach the cap
        // of 3.0.
        return Math.min(3.0, 1.0 + 0.5 * (players - 1));
    }

    /**
     * Spawns one mob of the faction near a point, up to cap. Does not check for nearby players.
     */
    public static void spawnFactionNear(ServerLevel level, BlockPos center, ParasiteMobType.Faction faction, int cap, int radius) {
        // The count box is 4 blocks wider than the spawn radius, so mobs just outside the spawn
        // area still count.
        AABB box = new AABB(center).m_82400_(radius + 4);
        long present = level.m_6443_(ParasiteMob.class, box, m -> m.getFaction() == faction).size();
        if (present >= cap) return;
        // Unlike the progressive path, this picks from the whole faction pool with no tier gating.
        ParasiteMobType[] pool = faction == Faction.WP ? WP_POOL : AP_POOL;
        ParasiteMobType t = pool[level.f_46441_.m_188503_(pool.length)];
        BlockPos column = center.m_7918_(level.f_46441_.m_188503_(radius * 2 + 1) - radius, 0, level.f_46441_.m_188503_(radius * 2 + 1) - radius);
        BlockPos spot = findEmergeSpot(level, column, faction, radius);
        if (spot != null) spawn(level, t, spot);
    }

    /** WP World-End spawn near a point: any surface spot nearby, mixed fauna, up to 6 nearby. */
    public static void spawnWorldEnd(ServerLevel level, BlockPos near) {
        AABB box = new AABB(near).m_82400_(48);
        long present = level.m_6443_(ParasiteMob.class, box, m -> m.getFaction() == Faction.WP).size();
        // No more than 6 WP mobs within the 48-block box; at 6 the call does nothing.
        if (present >= 6) return;
        ParasiteMobType type = WP_POOL[level.f_46441_.m_188503_(WP_POOL.length)];
        BlockPos column = near.m_7918_(level.f_46441_.m_188503_(33) - 16, 0, level.f_46441_.m_188503_(33) - 16);
        // No faction-ground check here, so the mob appears on whatever block tops the column.
        BlockPos spot = level.m_5452_(Heightmap.Types.WORLD_SURFACE, column);
        spawn(level, type, spot);
    }

    /** Find a surface position whose ground block belongs to the faction, within radius. */
    private static BlockPos findEmergeSpot(ServerLevel level, BlockPos near, Faction faction, int radius) {
        // Tries the given column first, then up to 24 random columns within radius of it. Returns
        // null when none has faction ground, and callers then skip the spawn.
        BlockPos surf = level.m_5452_(Heightmap.Types.WORLD_SURFACE, near);
        if (isFactionGround(level, surf.m_7495_(), faction)) return surf;
        for (int i = 0; i < 24; i++) {
            BlockPos col = near.m_7918_(level.f_46441_.m_188503_(radius * 2 + 1) - radius, 0,
                    level.f_46441_.m_188503_(radius * 2 + 1) - radius);
            BlockPos s = level.m_5452_(Heightmap.Types.WORLD_SURFACE, col);
            // The block under the surface position is tested, which is the block the mob stands
            // on.
            if (isFactionGround(level, s.m_7495_(), faction)) return s;
        }
        return null;
    }

    private static boolean isFactionGround(ServerLevel level, BlockPos surface, Faction faction) {
        // Returns false when this check on the position fails, so the block is never read there.
        if (!level.m_46749_(surface)) return false;
        Block b = level.m_8055_(surface).m_60734_();
        // WP mobs need a block from BlockCorruptionMap; AP mobs need one from ApBlockMap.
        return faction == Faction.WP ? BlockCorruptionMap.isParasite(b) : ApBlockMap.isAp(b);
    }

    /** Spawn a single mob of the given type at a position (finalizes + adds to level). */
    public static ParasiteMob spawn(ServerLevel level, ParasiteMobType t, BlockPos pos) {
        ParasiteMob mob = typeObject(t).m_20615_(level);
        // A failed creation returns null before anything is added to the level.
        if (mob == null) return null;
        // The mob is centred on the block with a random yaw of 0 to 360 degrees.
        mob.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360f, 0f);
        mob.m_6518_(level, level.m_6436_(pos), MobSpawnType.MOB_SUMMONED, null, null);
        // Assimilation: WP mobs start at the configured strength and scale health and damage
        // up with the current threat. APs are never scaled.
        if (t.faction() == Faction.WP) {
            double floor = ParasiteConfig.wpMobStartStrength();
            // The scale runs from the configured floor at zero threat up to 1.0 at threat 1. With
            // a floor of 0.5 and threat 0.4 it is 0.5 + 0.5 * 0.4 = 0.7.
            float scale = (float) (floor + (1.0 - floor) * AssimilationManager.threat());
            scaleAttribute(mob, Attributes.f_22276_, scale);
            scaleAttribute(mob, Attributes.f_22281_, scale);
            // Health is reset to the new maximum after scaling, so the mob does not keep its
            // unscaled health.
            mob.m_21153_(mob.m_21233_());
        }
        mob.m_21530_();
        // Surfacing starts only after the mob has been added to the level.
        level.m_7967_(mob);
        // Every type except the Progenitor emerges out of the surface.
        if (t != ParasiteMobType.WP_PROGENITOR) {
            mob.startSurfacing();
        }
        return mob;
    }

    private static void scaleAttribute(ParasiteMob mob, Attribute attr, float scale) {
        AttributeInstance inst = mob.m_21051_(attr);
        // Multiplies the base value, so it stacks with any modifiers. Mobs lacking the attribute
        // are left unchanged.
        if (inst != null) inst.m_22100_(inst.m_22115_() * scale);
    }

    @SubscribeEvent
    public static void onAttributes(EntityAttributeCreationEvent event) {
        for (ParasiteMobType t : ParasiteMobType.values()) {
            // Health, damage and speed come from the type; follow range 28 and the 0.20 value are
            // the same for all types.
            event.put(BY_TYPE.get(t).get(), Monster.m_33035_()
                    .m_22268_(Attributes.f_22276_, t.maxHealth())
                    .m_22268_(Attributes.f_22281_, t.attackDamage())
                    // Movement speed never below 0.2.
                    .m_22268_(Attributes.f_22279_, Math.max(0.20D, t.speed()))
                    .m_22268_(Attributes.f_22277_, 28.0D)
                    .m_22268_(Attributes.f_22278_, 0.20D)
                    .m_22265_());
        }
    }

    /**
     * Order in this array does not matter, since the spawn methods pick from it uniformly at
     * random. These arrays are initialized after the static block, but only the spawn methods read
     * them.
     */
    private static final ParasiteMobType[] WP_POOL = {
            ParasiteMobType.WP_CRAWLER, ParasiteMobType.WP_HUSK, ParasiteMobType.WP_BRUTE,
            ParasiteMobType.WP_MITE, ParasiteMobType.WP_DRILLER, ParasiteMobType.WP_MORTAR,
            ParasiteMobType.WP_SPITTER, ParasiteMobType.WP_BLOAT, ParasiteMobType.WP_LEAPER,
            ParasiteMobType.WP_LASHER, ParasiteMobType.WP_REAVER, ParasiteMobType.WP_LURKER,
            ParasiteMobType.WP_STALKER, ParasiteMobType.WP_HARROWER };
    private static final ParasiteMobType[] AP_POOL = {
            ParasiteMobType.AP_CRAWLER, ParasiteMobType.AP_SENTINEL, ParasiteMobType.AP_BRUTE,
            ParasiteMobType.AP_MITE, ParasiteMobType.AP_DRILLER, ParasiteMobType.AP_MORTAR,
            ParasiteMobType.AP_BLOAT, ParasiteMobType.AP_LEAPER, ParasiteMobType.AP_SPITTER,
            ParasiteMobType.AP_WARDEN, ParasiteMobType.AP_AEGIS };
}
