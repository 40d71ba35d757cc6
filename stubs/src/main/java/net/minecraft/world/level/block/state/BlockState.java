// Stand-in for Minecraft's BlockState (host, not the mod's code): a block plus its property values; behaviour is delegated to the block.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = values;
    }

    // ---- block and property values ----

    public Block m_60734_() { return owner; }

    public boolean m_60713_(Block block) { return owner == block; }

    public boolean m_204336_(TagKey<Block> tag) { return owner.tags.contains(tag); }

    public boolean m_60795_() { return owner.properties().isAir; }

    public Map<Property<?>, Comparable<?>> getValues() { return values; }

    public boolean m_61138_(Property<?> property) { return values.containsKey(property); }

    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
        return property.getValueClass().cast(v);
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        if (values.get(property).equals(value)) return this;
        Map<Property<?>, Comparable<?>> next = new HashMap<>(values);
        next.put(property, value);
        return owner.getStateDefinition().lookup(next);
    }

    // ---- behaviour, delegated to the block ----

    public FluidState m_60819_() { return owner.getFluidState(this); }

    public boolean hasBlockEntity() { return owner instanceof EntityBlock; }

    public int getLightEmission() { return owner.properties().lightEmission.applyAsInt(this); }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) { return owner.properties().destroyTime; }

    public boolean isRandomlyTicking() { return owner.isRandomlyTicking(this); }

    public boolean m_247087_() { return owner.properties().replaceable; }

    public boolean blocksMotion() { return owner.properties().hasCollision; }

    public boolean canOcclude() { return owner.properties().canOcclude; }

    public boolean m_60804_(BlockGetter level, BlockPos pos) {
        return owner.properties().isRedstoneConductor.test(this, level, pos);
    }

    public boolean isSuffocating(BlockGetter level, BlockPos pos) {
        return owner.properties().isSuffocating.test(this, level, pos);
    }

    public boolean isViewBlocking(BlockGetter level, BlockPos pos) {
        return owner.properties().isViewBlocking.test(this, level, pos);
    }

    public boolean isValidSpawn(BlockGetter level, BlockPos pos, EntityType<?> type) {
        return owner.properties().isValidSpawn.test(this, level, pos, type);
    }

    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) {
        return getCollisionShape(level, pos).isFullBlock();
    }

    /** getOffset: a fixed random shift inside the block, the same all up a column; none unless the block asks for one. */
    public Vec3 m_60824_(BlockGetter level, BlockPos pos) {
        if (owner.getOffsetType() == BlockBehaviour.OffsetType.NONE) return Vec3.f_82478_;
        // These offsets come from java.util.Random seeded with x and z, so they differ from the
        // game's. The game derives them in 16 steps from a position hash and clamps the horizontal
        // shift to the block's maximum.
        Random random = new Random(((long) pos.m_123341_() << 32) ^ pos.m_123343_());
        double y = owner.getOffsetType() == BlockBehaviour.OffsetType.XYZ ? -0.2 * random.nextDouble() : 0;
        return new Vec3(random.nextDouble() * 0.5 - 0.25, y, random.nextDouble() * 0.5 - 0.25);
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return getShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return owner.m_5940_(this, level, pos, ctx);
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return getCollisionShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return owner.m_5939_(this, level, pos, ctx);
    }

    public boolean canSurvive(LevelReader level, BlockPos pos) { return owner.m_7898_(this, level, pos); }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        owner.onPlace(this, level, pos, oldState, isMoving);
    }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        owner.m_6810_(this, level, pos, newState, isMoving);
    }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
        owner.randomTick(this, level, pos, random);
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.m_6227_(this, level, hit.m_82425_(), player, hand, hit);
    }

    public BlockState updateShape(Direction dir, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return owner.m_7417_(this, dir, neighbor, level, pos, neighborPos);
    }

    @Override
    public String toString() {
        String name = owner.toString();
        if (values.isEmpty()) return name;
        return name + values.entrySet().stream().map(e -> e.getKey().getName() + "=" + valueName(e.getKey(), e.getValue()))
                .collect(Collectors.joining(",", "[", "]"));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String valueName(Property p, Comparable v) { return p.getName(v); }
}
