/*
 * Holds the parasite's persistent, world-wide state as one SavedData instance on the overworld's
 * data storage, handed out by get. Spread, organ and retreat logic reads and changes it through
 * the accessors and the package-visible cursor fields. Most setters mark the data dirty so the
 * next world save runs the serialiser. The serialiser writes scalars, optional positions and
 * UUIDs, then positions as packed long arrays, with the original-block map compressed into a
 * palette; load reverses this. Load also rebuilds the two static flags, which are shared by all
 * instances; reset clears the state but leaves blocks already placed in the world.
 */
package com.fenroria.worldparasite.world;

import com.fenroria.worldparasite.registry.ModBlocks;
import com.fenroria.worldparasite.util.BlockCorruptionMap;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * 世界级持久数据（挂在 overworld 的 DataStorage）。
 *
 * <p>记录所有被寄生改造过的方块原始值（用于回溢）、当前阶段、进度计数、
 * 核心位置、触须尖端位置、器官清单以及传播器游标。
 */
public class ParasiteWorldData extends SavedData {

    // ---- 实现层面常量 -----------------------------------------------------

    /**
     * 持久化存储的数据名。
     */
    public static final String NAME = "worldparasite_data";

    // ---- 运行期全局标志 ---------------------------------------------------

    /**
     * 是否存在寄生污染（原始方块记录或被污染的水）。记录新污染时置位，
     * 重置时清除，加载时按存档重新计算。
     */
    public static volatile boolean CORRUPTION_PRESENT = false;

    /**
     * {@link #isDying()} 的运行期镜像，由 {@link #setDying}、{@link #reset()} 与加载时同步。
     */
    public static volatile boolean WP_DYING = false;

    // ---- 状态（持久化） ---------------------------------------------------

    /**
     * 世界级感染开关。
     */
    private boolean active;
    /**
     * Advanced by incrementWorldAge, which marks the data dirty on every step; reset and a fresh
     * instance start it at 0.
     */
    private int worldAge;
    /**
     * 寄生生成后经过的 tick 数。
     */
    private int ticksSinceSpawn;
    /**
     * Starts at DORMANT; saved as the phase's id and restored through ParasitePhase.byId.
     */
    private ParasitePhase phase = ParasitePhase.DORMANT;
    /**
     * Ticks spent in the current phase. incrementPhaseTicks leaves the dirty flag alone, so the
     * stored count is written only when some other change marks the data dirty.
     */
    private int phaseTicks;
    /**
     * Null until set. The serialiser omits the corePos key while this is null, so load leaves it
     * null as well.
     */
    @Nullable
    private BlockPos corePosition;
    /**
     * 心脏的世界坐标。重置时清空。
     */
    @Nullable
    private BlockPos heartPosition;
    /**
     * 心脏被击碎后的断口位置，持久化到存档。重置时清空。
     */
    @Nullable
    private BlockPos severedHeartPos;
    /**
     * 核心区域半径。
     */
    private int coreRadius;
    /**
     * 地形传播所覆盖到的半径。
     */
    private int terrainRadius;
    /**
     * 地表拓展的半径。
     */
    private int surfaceRadius;
    /**
     * 触须延伸的最大距离（只增不减，见 {@link #updateTendrilReach}）。
     */
    private int tendrilReach;
    /**
     * 心脏是否已被点击。
     */
    private boolean heartClicked;
    /**
     * 寄生是否正处于死亡态，跨保存持久化（运行期镜像见 {@link #WP_DYING}）。
     */
    private boolean dying;
    /**
     * 最终宿主是否已被击杀。
     */
    private boolean progenitorDefeated;
    /**
     * 绑定的目标玩家。
     */
    @Nullable
    private UUID boundPlayer;
    /**
     * 撤退序列阶段（0=未撤退）。
     */
    private int retreatStage;
    /**
     * 当前阶段内的计时。
     */
    private int retreatTimer;
    /**
     * 撤退序列的基准玩家。
     */
    @Nullable
    private UUID retreatPlayer;

    // ---- 集合 -------------------------------------------------------------

    /**
     * 已被寄生改造的方块 -&gt; 其原始方块。
     *
     * <p>回溢时用这些原始值恢复方块；同一位置只保留首次记录（见 {@link #recordOriginal}）。
     */
    private final Map<BlockPos, ResourceLocation> originalBlocks = new HashMap<>();
    /**
     * 当前触须尖端位置。
     */
    private final List<BlockPos> tendrilTips = new ArrayList<>();
    /**
     * 器官记录：位置与类型。
     */
    public record Organ(BlockPos pos, int type) {
    }

    /**
     * Kept in insertion order. addOrgan does not check for an existing entry at the same position,
     * and removeOrgan drops every entry there. Saved as the two parallel arrays organPos and
     * organType.
     */
    private final List<Organ> organs = new ArrayList<>();

    /**
     * 器官拆除节拍计数（不小于 0），持久化到存档。
     */
    private int organStagger;

    /**
     * 已休眠的器官方块位置，按 {@code pos.asLong()} 索引。不写入存档。
     */
    private final LongOpenHashSet dormantOrgans = new LongOpenHashSet();

    /**
     * 被寄生污染过的水方块位置（长 key）。
     */
    private final Set<Long> corruptedWater = new HashSet<>();

    // ---- 传播器游标 -------------------------------------------------------

    /**
     * 波阵面 BFS 队列（"下一批要传播的源方块"）。由 {@link #seedFrontier} 播种，
     * {@link #nudgeFrontier} 把位置插到队首。持久化到存档。
     */
    final ArrayDeque<BlockPos> frontier = new ArrayDeque<>();

    /**
     * 需要重新传播时置位（{@link #markSpreadDirty}、{@link #revertBlock}）；{@link #seedFrontier} 时清除。
     */
    boolean spreadDirty;

    /**
     * 重连目标位置。
     */
    @Nullable
    BlockPos reconnectTarget;

    /**
     * 触须路径。
     */
    final ArrayDeque<BlockPos> tendrilPath = new ArrayDeque<>();

    /**
     * 当前追踪的目标位置。
     */
    @Nullable
    BlockPos scentTarget;

    /**
     * 水腐朽 BFS 前沿单元：位置与水平距离。
     */
    record WaterCell(long posLong, int hDist) {
    }

    /**
     * In-memory only, like reconnectTarget, tendrilPath, scentTarget, sinceRevalidate and
     * decayTicks: the serialiser writes no key for any of them, and reset clears them.
     */
    final ArrayDeque<WaterCell> waterFrontier = new ArrayDeque<>();
    /**
     * 连通性重算计数（见 ParasiteSpreadManager.REVALIDATE_STEPS）。
     */
    int sinceRevalidate;
    /**
     * 腐朽节拍累加器。
     */
    int decayTicks;

    // ---- 工厂 -------------------------------------------------------------

    public static ParasiteWorldData get(ServerLevel level) {
        // Resolves the overworld from the server whatever dimension level is in, so every
        // dimension shares this one instance.
        ServerLevel overworld = level.m_7654_().m_129783_();
        DimensionDataStorage storage = overworld.m_8895_();
        // Loads from the save through load when an entry under NAME exists; otherwise builds an
        // empty instance with the no-argument constructor.
        return storage.m_164861_(
            ParasiteWorldData::load,
            ParasiteWorldData::new,
            NAME
        );
    }

    // ---- 访问器 / 修改器 --------------------------------------------------

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean v) {
        this.active = v;
        // Marks the data dirty so the new value is written on the next save; the other dirtying
        // setters follow the same pattern.
        this.m_77762_();
    }

    public int getWorldAge() {
        return this.worldAge;
    }

    public void incrementWorldAge() {
        this.worldAge++;
        // Marks dirty on every increment, so a running counter makes each world save include this
        // data.
        this.m_77762_();
    }

    public int getTicksSinceSpawn() {
        return this.ticksSinceSpawn;
    }

    public void incrementTicksSinceSpawn() {
        // Unlike incrementWorldAge, this leaves the dirty flag unchanged.
        this.ticksSinceSpawn++;
    }

    public void setTicksSinceSpawn(int t) {
        // Clamps negative input to zero; for example, setTicksSinceSpawn(-5) stores 0.
        this.ticksSinceSpawn = Math.max(0, t);
        this.m_77762_();
    }

    public ParasitePhase getPhase() {
        return this.phase;
    }

    public void setPhase(ParasitePhase p) {
        // Calling with the current phase keeps the count running: setPhase(current) after 40 ticks
        // leaves phaseTicks at 40, but still marks dirty.
        if (p != this.phase) {
            this.phase = p;
            this.phaseTicks = 0; // 进入新阶段后计数归零
        }
        this.m_77762_();
    }

    public int getPhaseTicks() {
        return this.phaseTicks;
    }

    public void incrementPhaseTicks() {
        this.phaseTicks++;
    }

    @Nullable
    public BlockPos getCorePosition() {
        return this.corePosition;
    }

    public void setCorePosition(BlockPos pos) {
        // Stores an immutable copy, so a caller can reuse a mutable position without moving the
        // stored core. Null clears the field.
        this.corePosition = pos == null ? null : pos.m_7949_();
        this.m_77762_();
    }

    @Nullable
    public BlockPos getHeartPosition() {
        return this.heartPosition;
    }

    public void setHeartPosition(@Nullable BlockPos pos) {
        this.heartPosition = pos == null ? null : pos.m_7949_();
        this.m_77762_();
    }

    @Nullable
    public BlockPos getSeveredHeartPos() {
        return severedHeartPos;
    }

    public void setSeveredHeartPos(@Nullable BlockPos pos) {
        this.severedHeartPos = pos == null ? null : pos.m_7949_();
        m_77762_();
    }

    public int getCoreRadius() {
        return this.coreRadius;
    }

    public void setCoreRadius(int r) {
        this.coreRadius = r;
        this.m_77762_();
    }

    public int getTerrainRadius() {
        return this.terrainRadius;
    }

    public void setTerrainRadius(int r) {
        this.terrainRadius = r;
        this.m_77762_();
    }

    public int getSurfaceRadius() {
        return this.surfaceRadius;
    }

    public void setSurfaceRadius(int r) {
        this.surfaceRadius = r;
        this.m_77762_();
    }

    public int getTendrilReach() {
        return this.tendrilReach;
    }

    /**
     * 只记录观测到的最大值，绝不减小。
     */
    public void updateTendrilReach(int reach) {
        // Equal or smaller values are ignored and skip the dirty mark. With 12 stored, 9 and 12
        // change nothing, while 15 stores 15.
        if (reach > this.tendrilReach) {
            this.tendrilReach = reach;
            this.m_77762_();
        }
    }

    public boolean isHeartClicked() {
        return this.heartClicked;
    }

    public void setHeartClicked(boolean v) {
        this.heartClicked = v;
        this.m_77762_();
    }

    public boolean isDying() {
        return dying;
    }

    public boolean isProgenitorDefeated() {
        return progenitorDefeated;
    }

    public void setProgenitorDefeated(boolean v) {
        this.progenitorDefeated = v;
        this.m_77762_();
    }

    public void setDying(boolean v) {
        this.dying = v;
        // Writes the static mirror together with the persisted field, so code that reads only
        // WP_DYING sees the change at once.
        WP_DYING = v; // 运行期镜像
        this.m_77762_();
    }

    @Nullable
    public UUID getBoundPlayer() {
        return this.boundPlayer;
    }

    public void setBoundPlayer(@Nullable UUID id) {
        this.boundPlayer = id;
        this.m_77762_();
    }

    // ---- 撤退序列访问器 ---------------------------------------------------

    /**
     * 是否正处于撤退序列中。
     */
    public boolean isRetreating() {
        // Any positive stage counts as retreating. Stage 0, and any negative stage, reads as not
        // retreating.
        return this.retreatStage > 0;
    }

    public int getRetreatStage() {
        return this.retreatStage;
    }

    /**
     * 设置撤退阶段。
     */
    public void setRetreatStage(int s) {
        this.retreatStage = s;
        this.m_77762_();
    }

    public int getRetreatTimer() {
        return this.retreatTimer;
    }

    /**
     * 不标记为脏。
     */
    public void setRetreatTimer(int t) {
        // Timer changes made here or through incrementRetreatTimer reach the save only when
        // another change marks the data dirty.
        this.retreatTimer = t;
    }

    public void incrementRetreatTimer() {
        this.retreatTimer++;
    }

    @Nullable
    public UUID getRetreatPlayer() {
        return this.retreatPlayer;
    }

    public void setRetreatPlayer(@Nullable UUID id) {
        this.retreatPlayer = id;
        this.m_77762_();
    }

    public Map<BlockPos, ResourceLocation> getOriginalBlocks() {
        // Returns the live map, not a copy. Writes through it bypass recordOriginal, so they
        // neither set CORRUPTION_PRESENT nor normalise keys to immutable positions.
        return this.originalBlocks;
    }

    /**
     * 记录一次转化：{@code pos} 的原版方块是&nbsp;{@code original}。
     * 已记录则保持（首变原值优先——后续变化的是寄生质地，不是原版）。
     */
    public void recordOriginal(BlockPos pos, ResourceLocation original) {
        // Keys on the immutable copy so that revertBlock's lookup, which normalises the same way,
        // matches. No dirty mark is made here. The static flag is set even when the entry already
        // existed.
        this.originalBlocks.putIfAbsent(pos.m_7949_(), original);
        // 标记存在污染
        CORRUPTION_PRESENT = true;
    }

    /**
     * 当前触须尖端位置（可变列表）。
     */
    public List<BlockPos> getTendrilTips() {
        return this.tendrilTips;
    }

    /**
     * 器官清单（可变列表）。
     */
    public List<Organ> getOrgans() {
        return organs;
    }

    /**
     * 登记一颗新器官。
     */
    public void addOrgan(BlockPos pos, int type) {
        // Normalises to an immutable position so later coordinate comparisons in removeOrgan and
        // organAt run against a fixed key.
        organs.add(new Organ(pos.m_7949_(), type));
        m_77762_();
    }

    /**
     * 按位置移除器官。返回是否真的有这颗器官。
     */
    public boolean removeOrgan(BlockPos pos) {
        // removeIf removes every entry at pos, so duplicate registrations vanish together. The
        // data is marked dirty only when at least one entry was removed.
        boolean removed = organs.removeIf(o -> o.pos().equals(pos));
        if (removed) {
            // Clears the dormant bit as well, so a later organ registered at the same position
            // starts awake.
            dormantOrgans.remove(pos.m_121878_()); // 移除即清该位休眠态
            m_77762_();
        }
        return removed;
    }

    /**
     * 该器官方块是否休眠。
     */
    public boolean isOrganDormant(BlockPos pos) {
        return dormantOrgans.contains(pos.m_121878_());
    }

    /**
     * 设置/解除该器官的休眠。返回<b>休眠态是否变化</b>。
     */
    public boolean setOrganDormant(BlockPos pos, boolean dormant) {
        // Returns the set's own change result: true when a new key is added or a present key is
        // removed. Marking an already-dormant organ dormant returns false. There is no dirty mark,
        // and dormancy is not part of the save.
        return dormant ? dormantOrgans.add(pos.m_121878_()) : dormantOrgans.remove(pos.m_121878_());
    }

    /**
     * 当前休眠器官数。
     */
    public int dormantOrganCount() {
        // Counts dormant keys, which can include positions absent from the organ list, because
        // setOrganDormant never checks that list.
        return dormantOrgans.size();
    }

    /**
     * 指定类型中<b>未休眠</b>的器官数。
     */
    public int countAwakeOrgans(int type) {
        int n = 0;
        // Linear scan that tests dormancy by packed long. For example, two type-1 organs with one
        // of them dormant gives 1; duplicate entries at one position each count.
        for (Organ o : organs) if (o.type() == type && !dormantOrgans.contains(o.pos().m_121878_())) n++;
        return n;
    }

    /**
     * 查找该位置上的器官记录（无则 null），只查内存列表。
     */
    @Nullable
    public Organ organAt(BlockPos pos) {
        // Returns the first match in insertion order, scanning the whole list in the worst case.
        for (Organ o : organs) if (o.pos().equals(pos)) return o;
        return null;
    }

    /**
     * 指定类型的器官数。
     */
    public int countOrgans(int type) {
        int n = 0;
        for (Organ o : organs) if (o.type() == type) n++;
        return n;
    }

    /**
     * 器官拆除节拍计数。
     */
    public int getOrganStagger() {
        return organStagger;
    }

    public void setOrganStagger(int t) {
        // Clamps to zero (for example, -3 becomes 0) without marking dirty.
        organStagger = Math.max(0, t);
    }

    /**
     * 被污染过的水方块位置集合。
     */
    public Set<Long> getCorruptedWater() {
        return corruptedWater;
    }

    /**
     * 标记{@code pos} 的水已被寄生污染。
     */
    public void recordCorruptedWater(BlockPos pos) {
        // Stored as a packed long. A repeated position leaves the set unchanged but still sets
        // CORRUPTION_PRESENT. No dirty mark is made.
        corruptedWater.add(pos.m_121878_());
        CORRUPTION_PRESENT = true;
    }

    /**
     * 把波阵面重置为单个核心种子（为 null 时清空），清除脏标志。
     */
    public void seedFrontier(@Nullable BlockPos core) {
        // Discards all queued sources, including any pushed by nudgeFrontier, before seeding.
        this.frontier.clear();
        if (core != null) {
            this.frontier.add(core.m_7949_());
        }
        // The flag stays clear until markSpreadDirty, revertBlock or loading active data sets it
        // again.
        this.spreadDirty = false;
        this.m_77762_();
    }

    /**
     * 标记需要重新传播。
     */
    public void markSpreadDirty() {
        this.spreadDirty = true;
    }

    /**
     * 把一个已感染位置插到波阵面队首，以便传播器重新传播至其邻居。
     */
    public void nudgeFrontier(BlockPos corrupted) {
        // Pushes to the head, so the position is dequeued ahead of earlier sources when the queue
        // is polled from the front. Leaves the dirty flag unchanged.
        this.frontier.addFirst(corrupted.m_7949_());
    }

    /**
     * 把一个寄生方块恢复为记录的原版方块；无记录时用 {@code originalGuess} 猜测，仍无则为空气。
     * 核心体/心脏保持不动；区块未加载或不是寄生方块时也不改动。
     * 恢复后把波阵面标脏。若真的做了改动则返回 true。
     */
    public boolean revertBlock(ServerLevel level, BlockPos pos) {
        // Positions in unloaded chunks are skipped rather than loaded, and their original-block
        // records stay in the map.
        if (!level.m_46749_(pos)) {
            return false;
        }
        BlockState cur = level.m_8055_(pos);
        // A non-parasite block returns false without touching the map, so its record, if any,
        // remains until reset.
        if (!BlockCorruptionMap.isParasite(cur.m_60734_())) {
            return false;
        }
        // Core mass and heart are excluded, so area reverts leave those blocks standing.
        if (cur.m_60713_(ModBlocks.PARASITE_CORE_MASS.get()) || cur.m_60713_(ModBlocks.PARASITE_HEART.get())) {
            return false;
        }
        // Removes the record before placing the block, so each record is consumed at most once.
        ResourceLocation rl = this.originalBlocks.remove(pos.m_7949_());
        // With no record, the corruption map guesses an original from the current parasite block.
        // A null result from either path falls through to air below.
        Block original = rl != null ? ForgeRegistries.BLOCKS.getValue(rl) : BlockCorruptionMap.originalGuess(cur.m_60734_());
        if (original == null) {
            original = Blocks.f_50016_;
        }
        // Places the block's default state, so block-state properties of the original are not
        // restored. Flag 2 sends the change to clients without the neighbour-update flag.
        level.m_7731_(pos, original.m_49966_(), 2);
        // Flags the spread as dirty because the set of parasite blocks has just shrunk.
        this.spreadDirty = true;
        this.m_77762_();
        return true;
    }

    /**
     * 以&nbsp;{@code center} 为中心，在各自半径内扫描，把寄生方块回溢
     * （见 {@link #revertBlock}），最多 {@code cap} 个。返回回溢的方块数。
     */
    public int revertArea(ServerLevel level, BlockPos center, int radiusXZ, int radiusY, int cap) {
        // For example, radiusXZ 2 and radiusY 1 visit 5×5×3 = 75 positions, layer by layer from
        // the lowest y, and stop once count reaches cap. A cap of 0 returns 0 without a single
        // lookup.
        int count = 0;
        for (int dy = -radiusY; dy <= radiusY && count < cap; dy++) {
            for (int dx = -radiusXZ; dx <= radiusXZ && count < cap; dx++) {
                for (int dz = -radiusXZ; dz <= radiusXZ && count < cap; dz++) {
                    // A call can hit an unloaded chunk, a non-parasite block, or the core or heart
                    // and count nothing, so a full scan may revert fewer than cap blocks.
                    if (this.revertBlock(level, center.m_7918_(dx, dy, dz))) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * 全重置世界级感染状态与传播器游标。已转化的方块本身保持不动。
     */
    public void reset() {
        // Blocks in the world keep their current state. Because originalBlocks is cleared, later
        // revertBlock calls on them fall back to the corruption map's guess.
        this.active = false;
        this.worldAge = 0;
        this.ticksSinceSpawn = 0;
        this.phase = ParasitePhase.DORMANT;
        this.phaseTicks = 0;
        this.corePosition = null;
        this.heartPosition = null;
        this.severedHeartPos = null;
        this.coreRadius = 0;
        this.terrainRadius = 0;
        this.surfaceRadius = 0;
        this.tendrilReach = 0;
        this.heartClicked = false;
        this.dying = false;
        // Keeps the static mirror in step with dying.
        WP_DYING = false;
        this.progenitorDefeated = false;
        this.boundPlayer = null;
        this.retreatStage = 0;
        this.retreatTimer = 0;
        this.retreatPlayer = null;
        this.originalBlocks.clear();
        this.tendrilTips.clear();
        this.organs.clear();
        this.dormantOrgans.clear();
        this.organStagger = 0;
        this.corruptedWater.clear();
        this.frontier.clear();
        this.spreadDirty = false;
        this.reconnectTarget = null;
        this.tendrilPath.clear();
        this.scentTarget = null;
        this.waterFrontier.clear();
        this.sinceRevalidate = 0;
        this.decayTicks = 0;
        // Cleared together with the final dirty mark, so the emptied state is what the next save
        // writes.
        CORRUPTION_PRESENT = false;
        this.m_77762_();
    }

    // ---- 持久化 -----------------------------------------------------------

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // 标量
        tag.m_128379_("active", this.active);
        tag.m_128405_("worldAge", this.worldAge);
        tag.m_128405_("ticksSinceSpawn", this.ticksSinceSpawn);
        tag.m_128405_("phase", this.phase.id());
        tag.m_128405_("phaseTicks", this.phaseTicks);
        tag.m_128405_("coreRadius", this.coreRadius);
        tag.m_128405_("terrainRadius", this.terrainRadius);
        tag.m_128405_("surfaceRadius", this.surfaceRadius);
        tag.m_128405_("tendrilReach", this.tendrilReach);
        tag.m_128379_("heartClicked", this.heartClicked);
        tag.m_128379_("dying", this.dying);
        tag.m_128379_("progenitorDefeated", this.progenitorDefeated);
        tag.m_128405_("retreatStage", this.retreatStage);
        tag.m_128405_("retreatTimer", this.retreatTimer);

        // Optional positions and UUIDs are written only when set; a missing key on load leaves the
        // field null.
        if (this.corePosition != null) {
            tag.m_128365_("corePos", NbtUtils.m_129224_(this.corePosition));
        }
        if (this.heartPosition != null) {
            tag.m_128365_("heartPos", NbtUtils.m_129224_(this.heartPosition));
        }
        if (this.severedHeartPos != null) {
            tag.m_128365_("severedHeartPos", NbtUtils.m_129224_(this.severedHeartPos));
        }
        if (this.boundPlayer != null) {
            tag.m_128362_("boundPlayer", this.boundPlayer);
        }
        if (this.retreatPlayer != null) {
            tag.m_128362_("retreatPlayer", this.retreatPlayer);
        }

        // 波阵面：紧凑的 long 数组（按队列顺序）
        long[] front = new long[this.frontier.size()];
        int fi = 0;
        // Iterates head to tail, and load appends in array order, so the queue order survives a
        // reload.
        for (BlockPos p : this.frontier) front[fi++] = p.m_121878_();
        tag.m_128388_("frontier", front);

        // 原版方块映射：调色板（资源位置字符串，每种只存一次）+
        // 并行的 pos-long / 调色板索引 数组。
        ListTag palette = new ListTag();
        // Example: three entries mapping to stone, stone and dirt save palette [stone, dirt] with
        // origIds [0, 0, 1] beside their packed positions. Indices follow HashMap iteration order,
        // so they can differ between saves.
        Map<ResourceLocation, Integer> paletteIndex = new HashMap<>();
        long[] origPos = new long[this.originalBlocks.size()];
        int[] origIds = new int[this.originalBlocks.size()];
        int oi = 0;
        for (Map.Entry<BlockPos, ResourceLocation> e : this.originalBlocks.entrySet()) {
            Integer id = paletteIndex.get(e.getValue());
            // The first sighting of an id assigns the next index, which equals the palette size
            // before the add.
            if (id == null) {
                id = palette.size();
                paletteIndex.put(e.getValue(), id);
                palette.add(StringTag.m_129297_(e.getValue().toString()));
            }
            origPos[oi] = e.getKey().m_121878_();
            origIds[oi] = id;
            oi++;
        }
        tag.m_128365_("origPalette", palette);
        tag.m_128388_("origPos", origPos);
        tag.m_128385_("origIds", origIds);

        long[] tips = new long[this.tendrilTips.size()];
        for (int i = 0; i < tips.length; i++) tips[i] = this.tendrilTips.get(i).m_121878_();
        tag.m_128388_("tendrilTips", tips);

        long[] water = new long[this.corruptedWater.size()];
        int wi = 0;
        // Set iteration order is unspecified, but load puts the values back into a set, so the
        // order does not matter.
        for (long l : this.corruptedWater) water[wi++] = l;
        tag.m_128388_("corruptedWater", water);

        // The parallel arrays keep list order, so organ insertion order survives a reload.
        long[] organPos = new long[this.organs.size()];
        int[] organType = new int[this.organs.size()];
        for (int i = 0; i < this.organs.size(); i++) {
            organPos[i] = this.organs.get(i).pos().m_121878_();
            organType[i] = this.organs.get(i).type();
        }
        tag.m_128388_("organPos", organPos);
        tag.m_128385_("organType", organType);
        tag.m_128405_("organStagger", this.organStagger);

        return tag;
    }

    /**
     * Builds a new instance from tag and, as a side effect, overwrites the static flags seen by
     * all code.
     */
    public static ParasiteWorldData load(CompoundTag tag) {
        ParasiteWorldData d = new ParasiteWorldData();

        d.active = tag.m_128471_("active");
        d.worldAge = tag.m_128451_("worldAge");
        d.ticksSinceSpawn = tag.m_128451_("ticksSinceSpawn");
        // The int id is mapped back to a phase by ParasitePhase.byId.
        d.phase = ParasitePhase.byId(tag.m_128451_("phase"));
        d.phaseTicks = tag.m_128451_("phaseTicks");
        d.coreRadius = tag.m_128451_("coreRadius");
        d.terrainRadius = tag.m_128451_("terrainRadius");
        d.surfaceRadius = tag.m_128451_("surfaceRadius");
        d.tendrilReach = tag.m_128451_("tendrilReach");
        d.heartClicked = tag.m_128471_("heartClicked");
        d.dying = tag.m_128471_("dying");
        d.progenitorDefeated = tag.m_128471_("progenitorDefeated");
        d.retreatStage = tag.m_128451_("retreatStage");
        d.retreatTimer = tag.m_128451_("retreatTimer");

        if (tag.m_128441_("corePos")) {
            d.corePosition = NbtUtils.m_129239_(tag.m_128469_("corePos"));
        }
        if (tag.m_128441_("heartPos")) {
            d.heartPosition = NbtUtils.m_129239_(tag.m_128469_("heartPos"));
        }
        if (tag.m_128441_("severedHeartPos")) {
            d.severedHeartPos = NbtUtils.m_129239_(tag.m_128469_("severedHeartPos"));
        }
        // UUIDs are checked with the UUID-specific presence test, matching the UUID writes in the
        // serialiser.
        if (tag.m_128403_("boundPlayer")) {
            d.boundPlayer = tag.m_128342_("boundPlayer");
        }
        if (tag.m_128403_("retreatPlayer")) {
            d.retreatPlayer = tag.m_128342_("retreatPlayer");
        }

        // Rebuilds the saved queue in order; the spread dirty flag is set separately further down.
        for (long l : tag.m_128467_("frontier")) d.frontier.add(BlockPos.m_122022_(l));

        // The palette key decides the format: present means the compact form written by the
        // serialiser above, absent means the per-entry list.
        if (tag.m_128441_("origPalette")) {
            // 调色板格式。无法解析或索引越界的条目跳过。
            ListTag palette = tag.m_128437_("origPalette", 8); // 8 = StringTag
            ResourceLocation[] byId = new ResourceLocation[palette.size()];
            for (int i = 0; i < palette.size(); i++) {
                // Unparseable strings leave null slots, which the index check below then skips.
                byId[i] = ResourceLocation.m_135820_(palette.m_128778_(i));
            }
            long[] origPos = tag.m_128467_("origPos");
            int[] origIds = tag.m_128465_("origIds");
            // Mismatched array lengths are cut to the shorter one; for example, 5 positions and 4
            // ids load 4 entries.
            int n = Math.min(origPos.length, origIds.length);
            for (int i = 0; i < n; i++) {
                int id = origIds[i];
                if (id >= 0 && id < byId.length && byId[id] != null) {
                    d.originalBlocks.put(BlockPos.m_122022_(origPos[i]), byId[id]);
                }
            }
        } else {
            // 遗留格式（每条记录一个 CompoundTag）——下一次保存即转为调色板格式。
            ListTag origs = tag.m_128437_("originalBlocks", 10);
            for (Tag t : origs) {
                CompoundTag c = (CompoundTag) t;
                ResourceLocation rl = ResourceLocation.m_135820_(c.m_128461_("b"));
                if (rl != null) {
                    d.originalBlocks.put(BlockPos.m_122022_(c.m_128454_("p")), rl);
                }
            }
        }

        for (long l : tag.m_128467_("tendrilTips")) {
            d.tendrilTips.add(BlockPos.m_122022_(l));
        }
        for (long l : tag.m_128467_("corruptedWater")) {
            d.corruptedWater.add(l);
        }
        long[] organPos = tag.m_128467_("organPos");
        int[] organType = tag.m_128465_("organType");
        // Uses the same shorter-length rule as the original-block arrays.
        for (int i = 0; i < Math.min(organPos.length, organType.length); i++) {
            d.organs.add(new Organ(BlockPos.m_122022_(organPos[i]), organType[i]));
        }
        d.organStagger = tag.m_128451_("organStagger");

        // 按载入的数据重算全局标志。
        CORRUPTION_PRESENT = d.active
            && (!d.originalBlocks.isEmpty() || !d.corruptedWater.isEmpty());
        // Together with the corruption flag computed just above, which is set only for active data
        // with at least one record or corrupted water cell, this mirrors the loaded dying state
        // into the static field.
        WP_DYING = d.dying;
        // Active data loads with the spread marked dirty, so spreading restarts after every
        // reload.
        if (d.active) {
            // 活跃时标脏，以便重新传播
            d.spreadDirty = true;
        }
        return d;
    }

}
