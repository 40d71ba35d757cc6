// Stand-in for Minecraft's Level (host, not the mod's code): blocks in a map over lazily generated flat ground,
// block entities in a map, entities in a list, game time and a java.util.Random-backed RandomSource. The written
// blocks, their block entities and the game time save to and load from NBT, as the game's chunks do.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("overworld"));
    /**
     * The build range is fixed at -64 up to 320 for every dimension in this stub; the game takes
     * both bounds from the dimension type.
     */
    public static final int MIN_Y = -64;
    public static final int HEIGHT = 384;
    /** Surface of the flat ground: grass at this y, air above. */
    public static final int GROUND_Y = 63;
    public static final int VIEW_DISTANCE = 10;

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final Long2ObjectOpenHashMap<BlockState> blocks = new Long2ObjectOpenHashMap<>();
    /** Highest y of any block written into each column (key: x,z packed); the flat ground is below GROUND_Y+1. */
    private final Long2IntOpenHashMap columnTops = new Long2IntOpenHashMap();
    private final Long2ObjectLinkedOpenHashMap<BlockEntity> blockEntities = new Long2ObjectLinkedOpenHashMap<>();
    private final Long2ObjectOpenHashMap<LevelChunk> chunks = new Long2ObjectOpenHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    private final Int2ObjectOpenHashMap<Entity> entitiesById = new Int2ObjectOpenHashMap<>();
    protected long gameTime;
    private DamageSources damageSources;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }

    public abstract RecipeManager m_7465_();

    @Override public MinecraftServer m_7654_() { return null; }

    public DamageSources m_269111_() {
        if (damageSources == null) damageSources = new DamageSources();
        return damageSources;
    }

    // ---- time ----

    public long m_46467_() { return gameTime; }

    protected void tickTime() { gameTime++; }

    /**
     * This stub gives a fixed spawn point on the flat ground at (0, 64, 0), where the game reads
     * the shared spawn from the level data.
     */
    public BlockPos m_220360_() { return new BlockPos(0, GROUND_Y + 1, 0); }

    @Override public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(gameTime, gameTime, 1.0F); }

    // ---- blocks ----

    @Override public int m_141937_() { return MIN_Y; }

    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.m_123342_() < MIN_Y || pos.m_123342_() >= MIN_Y + HEIGHT; }

    /** The flat ground the world starts with: bedrock, stone, dirt, grass, then air. */
    protected BlockState groundState(int y) {
        Block b = y == MIN_Y ? Blocks.f_50752_ : y < 60 ? Blocks.f_50069_ : y < GROUND_Y ? Blocks.f_50493_ : y == GROUND_Y ? Blocks.f_50440_ : Blocks.f_50016_;
        return b.m_49966_();
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        // Outside the build height this stub gives plain air, where the game gives void air.
        if (isOutsideBuildHeight(pos)) return Blocks.f_50016_.m_49966_();
        BlockState s = blocks.get(pos.m_121878_());
        return s != null ? s : groundState(pos.m_123342_());
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos.m_121878_()); }

    public boolean m_46749_(BlockPos pos) { return !isOutsideBuildHeight(pos) && m_46805_(pos); }

    /** Loaded chunks: those within the view distance of a player; the server adds spawn chunks and tickets. */
    @Override
    public boolean m_7232_(int chunkX, int chunkZ) {
        for (Player p : m_6907_()) {
            int px = (int) Math.floor(p.m_20185_()) >> 4, pz = (int) Math.floor(p.m_20189_()) >> 4;
            if (Math.abs(px - chunkX) <= VIEW_DISTANCE && Math.abs(pz - chunkZ) <= VIEW_DISTANCE) return true;
        }
        return false;
    }

    public LevelChunk m_6325_(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(ChunkPos.m_45589_(chunkX, chunkZ), k -> new LevelChunk(this, new ChunkPos(chunkX, chunkZ)));
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        int top = Math.max(GROUND_Y, columnTops.getOrDefault(ChunkPos.m_45589_(x, z), MIN_Y));
        for (int y = top; y >= MIN_Y; y--) {
            if (type.isOpaque(m_8055_(new BlockPos(x, y, z)))) return y + 1;
        }
        return MIN_Y;
    }

    /** Flags as the game's: 16 skips the neighbours' shape updates; 64 means the block is moved. Calls the old
     *  block's onRemove and the new one's onPlace, creates the new block's block entity. */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }

    /**
     * Only the flags 16 and 64 are read here. The game also uses flag 1 to call neighborChanged on
     * the neighbours and flag 2 to send the change to clients, and it updates light. This stub
     * does none of these, but it keeps the updateShape pass on the six neighbours with the game's
     * limit of 512 steps.
     */
    private boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        BlockPos p = pos.m_7949_();
        BlockState old = m_8055_(p);
        if (old == state) return false;
        long key = p.m_121878_();
        blocks.put(key, state);
        if (!state.m_60795_()) {
            long col = ChunkPos.m_45589_(p.m_123341_(), p.m_123343_());
            if (p.m_123342_() > columnTops.getOrDefault(col, MIN_Y)) columnTops.put(col, p.m_123342_());
        }
        Block oldBlock = old.m_60734_(), newBlock = state.m_60734_();
        boolean moving = (flags & 64) != 0;
        if (!f_46443_) oldBlock.m_6810_(old, this, p, state, moving);
        if (oldBlock != newBlock && blockEntities.containsKey(key)) removeBlockEntity(p);
        if (m_8055_(p).m_60734_() != newBlock) return false;
        if (!f_46443_) state.onPlace(this, p, old, moving);
        if (newBlock instanceof EntityBlock eb) {
            BlockEntity be = blockEntities.get(key);
            if (be == null) {
                be = eb.m_142194_(p, state);
                if (be != null) setBlockEntity(be);
            } else {
                be.setBlockState(state);
            }
        }
        if ((flags & 16) == 0 && recursionLeft > 0) {
            for (Direction dir : Direction.values()) {
                BlockPos np = p.m_121945_(dir);
                BlockState ns = m_8055_(np);
                BlockState updated = ns.m_60734_().m_7417_(ns, dir.m_122424_(), state, this, np, p);
                if (updated != ns) setBlock(np, updated, flags & ~(1 | 32), recursionLeft - 1);
            }
        }
        return true;
    }

    @Override
    public boolean m_7471_(BlockPos pos, boolean isMoving) { return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3 | (isMoving ? 64 : 0)); }

    /**
     * This stub stores the block entity whatever block stands at its position. The game's chunk
     * keeps it only when the block state there has a block entity.
     */
    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.m_58899_().m_7949_();
        BlockEntity old = blockEntities.put(pos.m_121878_(), be);
        if (old != null && old != be) old.m_7651_();
        be.setLevel(this);
        be.clearRemoved();
        be.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos.m_121878_());
        if (be != null) be.m_7651_();
    }

    /** Runs each block entity's ticker from its block (EntityBlock#getTicker), as the game does every tick. */
    public void tickBlockEntities() {
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.m_58901_()) continue;
            BlockPos pos = be.m_58899_();
            if (!m_46749_(pos)) continue;
            BlockState state = m_8055_(pos);
            if (state.m_60734_() instanceof EntityBlock eb) tickBlockEntity(eb, state, be);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(EntityBlock block, BlockState state, T be) {
        BlockEntityTicker<T> ticker = block.m_142354_(this, state, (BlockEntityType<T>) be.getType());
        if (ticker != null) ticker.tick(this, be.m_58899_(), state, be);
    }

    // ---- saving, as the game saves its chunks: every written block with its properties and block entity ----

    public CompoundTag saveBlocks() {
        ListTag list = new ListTag();
        blocks.long2ObjectEntrySet().forEach(e -> {
            CompoundTag t = new CompoundTag();
            t.m_128356_("pos", e.getLongKey());
            t.putString("block", String.valueOf(ForgeRegistries.BLOCKS.getKey(e.getValue().m_60734_())));
            CompoundTag props = new CompoundTag();
            e.getValue().getValues().forEach((p, v) -> props.putString(p.getName(), valueName(p, v)));
            t.m_128365_("props", props);
            BlockEntity be = blockEntities.get(e.getLongKey());
            if (be != null) t.m_128365_("be", be.saveWithoutMetadata());
            list.add(t);
        });
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("blocks", list);
        tag.m_128356_("time", gameTime);
        return tag;
    }

    /** Puts the saved blocks back as they were, without the place and update calls a change would make. */
    public void loadBlocks(CompoundTag tag) {
        gameTime = tag.m_128454_("time");
        ListTag list = tag.m_128437_("blocks", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(t.m_128461_("block")));
            if (block == null) continue;
            BlockState state = block.m_49966_();
            CompoundTag props = t.m_128469_("props");
            for (Property<?> p : block.getStateDefinition().getProperties()) {
                if (props.m_128441_(p.getName())) state = withValue(state, p, props.m_128461_(p.getName()));
            }
            BlockPos pos = BlockPos.m_122022_(t.m_128454_("pos"));
            blocks.put(pos.m_121878_(), state);
            long col = ChunkPos.m_45589_(pos.m_123341_(), pos.m_123343_());
            if (!state.m_60795_() && pos.m_123342_() > columnTops.getOrDefault(col, MIN_Y)) columnTops.put(col, pos.m_123342_());
            BlockEntity be = block instanceof EntityBlock eb ? eb.m_142194_(pos, state) : null;
            if (be != null) {
                be.m_142466_(t.m_128469_("be"));
                setBlockEntity(be);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String valueName(Property<T> p, Comparable<?> v) { return p.getName((T) v); }

    private static <T extends Comparable<T>> BlockState withValue(BlockState s, Property<T> p, String text) {
        return p.getValue(text).map(v -> s.m_61124_(p, v)).orElse(s);
    }

    // ---- entities ----

    @Override
    public boolean m_7967_(Entity entity) {
        if (entity.isRemoved() || entitiesByUuid.containsKey(entity.m_20148_())) return false;
        entities.add(entity);
        entitiesByUuid.put(entity.m_20148_(), entity);
        entitiesById.put(entity.m_19879_(), entity);
        return true;
    }

    /** Drops entities that were removed (killed, discarded) from the level's lists. */
    protected void removeRemovedEntities() {
        entities.removeIf(e -> {
            if (!e.isRemoved()) return false;
            entitiesByUuid.remove(e.m_20148_());
            entitiesById.remove(e.m_19879_());
            onEntityRemoved(e);
            return true;
        });
    }

    protected void onEntityRemoved(Entity entity) {}

    public Iterable<Entity> getAllEntities() { return new ArrayList<>(entities); }

    public Entity m_6815_(int id) {
        Entity e = entitiesById.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    protected Entity entityByUuid(UUID id) {
        Entity e = entitiesByUuid.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> clazz, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (!e.isRemoved() && clazz.isInstance(e) && e.m_20191_().intersects(box)) {
                T t = clazz.cast(e);
                if (filter == null || filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    @Override
    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && !p.isRemoved()) out.add(p);
        return out;
    }

    // ---- sound and particles: nothing is played or drawn ----

    @Override public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}

    @Override public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
}
