// Stand-in for Minecraft's Entity (host, not the mod's code): position, motion, box, synched data, NBT, block collision.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.capabilities.CapabilityProvider;

public abstract class Entity extends CapabilityProvider<Entity> {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData f_19804_;
    private Vec3 position = Vec3.f_82478_;
    public double xo, yo, zo;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    private boolean onGround;
    public boolean horizontalCollision, verticalCollision;
    public float f_19789_;
    public boolean f_19794_;
    public boolean f_19812_;
    public boolean f_19864_;
    public int f_19797_;
    public int invulnerableTime;
    /**
     * Invisibility, glowing and sneaking are plain fields in this stub; Minecraft keeps them as
     * bits of a synched flag byte, so they reach clients.
     */
    private boolean invisible, glowingTag, shiftKeyDown;
    private float moveDist, nextStep = 1.0f;
    private boolean wasTouchingWater, wasInLava;
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    private List<ItemEntity> capturedDrops;

    public Entity(EntityType<?> type, Level level) {
        super(Entity.class);
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0, 0, 0);
        this.gatherCapabilities();
    }

    protected abstract void m_8097_();

    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int m_19879_() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public RandomSource m_217043_() { return random; }
    public SynchedEntityData getEntityData() { return f_19804_; }
    public MinecraftServer m_20194_() { return level == null ? null : level.m_7654_(); }
    public DamageSources m_269291_() { return level.m_269111_(); }

    // ---------- position / rotation ----------
    public double m_20185_() { return position.f_82479_; }
    public double m_20186_() { return position.f_82480_; }
    public double m_20189_() { return position.f_82481_; }
    public double m_20227_(double scale) { return position.f_82480_ + m_20206_() * scale; }
    public float m_20192_() { return m_20206_() * 0.85f; }
    public double m_20188_() { return position.f_82480_ + m_20192_(); }
    public Vec3 m_146892_() { return new Vec3(m_20185_(), m_20188_(), m_20189_()); }
    public Vec3 m_20182_() { return position; }
    public BlockPos m_20183_() { return BlockPos.m_274561_(m_20185_(), m_20186_(), m_20189_()); }
    public int m_146903_() { return m_20183_().m_123341_(); }
    public int m_146904_() { return m_20183_().m_123342_(); }
    public int m_146907_() { return m_20183_().m_123343_(); }

    /** Position interpolated between the last tick and this one. */
    public Vec3 m_20318_(float partial) {
        return new Vec3(xo + (m_20185_() - xo) * partial, yo + (m_20186_() - yo) * partial, zo + (m_20189_() - zo) * partial);
    }

    public void m_6034_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        float hw = m_20205_() / 2f;
        this.bb = new AABB(x - hw, y, z - hw, x + hw, y + m_20206_(), z + hw);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        xo = x; yo = y; zo = z;
        m_146922_(yRot); setXRot(xRot);
        yRotO = yRot; xRotO = xRot;
    }

    public float m_146908_() { return yRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public float m_146909_() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }

    public Vec3 m_20154_() { return calculateViewVector(xRot, yRot); }

    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        float xRad = xRot * ((float) Math.PI / 180f), yRad = -yRot * ((float) Math.PI / 180f);
        float cosY = (float) Math.cos(yRad), sinY = (float) Math.sin(yRad), cosX = (float) Math.cos(xRad), sinX = (float) Math.sin(xRad);
        return new Vec3(sinY * cosX, -sinX, cosY * cosX);
    }

    public AABB m_20191_() { return bb; }
    public void setBoundingBox(AABB bb) { this.bb = bb; }
    public float m_20205_() { return type.getWidth(); }
    public float m_20206_() { return type.getHeight(); }

    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }
    public double m_20280_(Entity e) { return m_20275_(e.m_20185_(), e.m_20186_(), e.m_20189_()); }
    public double m_20275_(double x, double y, double z) {
        double dx = m_20185_() - x, dy = m_20186_() - y, dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---------- motion ----------
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 v) { this.deltaMovement = v; }
    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }
    public void m_5997_(double x, double y, double z) {
        m_20256_(deltaMovement.m_82520_(x, y, z));
        this.f_19812_ = true;
    }

    /** Pushes two overlapping entities apart. */
    public void push(Entity other) {
        // This stub skips Minecraft's checks that the two entities are not riding the same vehicle
        // and that a pushed entity carries no passengers.
        if (other.f_19794_ || this.f_19794_) return;
        double dx = other.m_20185_() - m_20185_(), dz = other.m_20189_() - m_20189_();
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d < 0.01) return;
        d = Math.sqrt(d);
        dx /= d; dz /= d;
        double s = Math.min(1.0, 1.0 / d);
        dx *= s * 0.05; dz *= s * 0.05;
        if (m_6094_()) m_5997_(-dx, 0, -dz);
        if (other.m_6094_()) other.m_5997_(dx, 0, dz);
    }

    public boolean m_6094_() { return false; }
    public boolean m_20096_() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    /** Moves by delta, clipped against the level's block collision boxes (Y first, then X, then Z). */
    public void move(MoverType moverType, Vec3 delta) {
        if (f_19794_) {
            m_6034_(m_20185_() + delta.f_82479_, m_20186_() + delta.f_82480_, m_20189_() + delta.f_82481_);
            return;
        }
        Vec3 moved = collide(delta);
        m_6034_(m_20185_() + moved.f_82479_, m_20186_() + moved.f_82480_, m_20189_() + moved.f_82481_);
        boolean hitX = Math.abs(delta.f_82479_ - moved.f_82479_) > 1e-7;
        boolean hitZ = Math.abs(delta.f_82481_ - moved.f_82481_) > 1e-7;
        horizontalCollision = hitX || hitZ;
        verticalCollision = Math.abs(delta.f_82480_ - moved.f_82480_) > 1e-7;
        onGround = verticalCollision && delta.f_82480_ < 0;
        if (onGround) {
            // The multiplier is always 1 here; in Minecraft the landed-on block's fallOn chooses
            // it, so hay bales and beds soften the fall.
            if (f_19789_ > 0) causeFallDamage(f_19789_, 1.0f, m_269291_().fall());
            f_19789_ = 0;
        } else if (moved.f_82480_ < 0) {
            f_19789_ -= (float) moved.f_82480_;
        }
        if (onGround) {
            moveDist += (float) Math.sqrt(moved.f_82479_ * moved.f_82479_ + moved.f_82481_ * moved.f_82481_) * 0.6f;
            if (moveDist > nextStep) {
                // Minecraft steps only over non-air blocks and sets the next step at (int)
                // moveDist + 1; here air counts and moveDist is not rounded down.
                nextStep = moveDist + 1.0f;
                BlockPos below = BlockPos.m_274561_(m_20185_(), m_20186_() - 0.2, m_20189_());
                m_7355_(below, level.m_8055_(below));
            }
        }
        Vec3 dm = m_20184_();
        // Any vertical hit zeroes vertical speed here; in Minecraft the landed-on block decides,
        // which lets slime blocks and beds bounce.
        m_20334_(hitX ? 0 : dm.f_82479_, verticalCollision ? 0 : dm.f_82480_, hitZ ? 0 : dm.f_82481_);
    }

    /**
     * Empty in this stub; Minecraft's Entity plays the step sound of the block underfoot.
     */
    protected void m_7355_(BlockPos pos, BlockState state) {}

    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) { return false; }

    /**
     * Only blocks count, each as the one bounding box of its shape, so stairs block like full
     * cubes; Minecraft uses exact shapes, the world border and entities such as boats.
     */
    private Vec3 collide(Vec3 d) {
        AABB box = m_20191_();
        double minX = Math.min(box.minX, box.minX + d.f_82479_), maxX = Math.max(box.maxX, box.maxX + d.f_82479_);
        double minY = Math.min(box.minY, box.minY + d.f_82480_), maxY = Math.max(box.maxY, box.maxY + d.f_82480_);
        double minZ = Math.min(box.minZ, box.minZ + d.f_82481_), maxZ = Math.max(box.maxZ, box.maxZ + d.f_82481_);
        List<AABB> boxes = new ArrayList<>();
        for (int x = (int) Math.floor(minX) - 1; x <= (int) Math.floor(maxX); x++)
            for (int y = (int) Math.floor(minY) - 1; y <= (int) Math.floor(maxY); y++)
                for (int z = (int) Math.floor(minZ) - 1; z <= (int) Math.floor(maxZ); z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    BlockState state = level.m_8055_(p);
                    if (state.m_60795_()) continue;
                    VoxelShape shape = state.getCollisionShape(level, p);
                    if (shape.isEmpty()) continue;
                    AABB s = shape.bounds();
                    boxes.add(new AABB(s.minX + x, s.minY + y, s.minZ + z, s.maxX + x, s.maxY + y, s.maxZ + z));
                }
        double dy = d.f_82480_;
        for (AABB b : boxes) dy = clip(b.minY, b.maxY, box.minY, box.maxY, dy,
                overlap(b.minX, b.maxX, box.minX, box.maxX) && overlap(b.minZ, b.maxZ, box.minZ, box.maxZ));
        box = new AABB(box.minX, box.minY + dy, box.minZ, box.maxX, box.maxY + dy, box.maxZ);
        // X is always resolved before Z here; Minecraft resolves Z first when its magnitude is
        // larger than X's.
        double dx = d.f_82479_;
        for (AABB b : boxes) dx = clip(b.minX, b.maxX, box.minX, box.maxX, dx,
                overlap(b.minY, b.maxY, box.minY, box.maxY) && overlap(b.minZ, b.maxZ, box.minZ, box.maxZ));
        box = new AABB(box.minX + dx, box.minY, box.minZ, box.maxX + dx, box.maxY, box.maxZ);
        double dz = d.f_82481_;
        for (AABB b : boxes) dz = clip(b.minZ, b.maxZ, box.minZ, box.maxZ, dz,
                overlap(b.minX, b.maxX, box.minX, box.maxX) && overlap(b.minY, b.maxY, box.minY, box.maxY));
        return new Vec3(dx, dy, dz);
    }

    private static boolean overlap(double bMin, double bMax, double min, double max) {
        return bMax - 1e-7 > min && bMin + 1e-7 < max;
    }

    private static double clip(double bMin, double bMax, double min, double max, double d, boolean overlapping) {
        if (!overlapping) return d;
        if (d > 0 && bMin >= max - 1e-7) return Math.min(d, bMin - max);
        if (d < 0 && bMax <= min + 1e-7) return Math.max(d, bMax - min);
        return d;
    }

    // ---------- state ----------
    public boolean m_20069_() { return wasTouchingWater; }
    public boolean m_20072_() { return wasTouchingWater; }
    public boolean m_20077_() { return wasInLava; }
    public boolean m_20145_() { return invisible; }
    public void m_6842_(boolean invisible) { this.invisible = invisible; }
    public boolean hasGlowingTag() { return glowingTag; }
    public void m_146915_(boolean glowing) { this.glowingTag = glowing; }
    public void m_183634_() { this.f_19789_ = 0; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }

    /** The horizontal direction the entity faces. */
    public Direction m_6350_() {
        return switch (Math.floorMod((int) Math.floor(yRot / 90.0 + 0.5), 4)) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    public boolean m_6084_() { return !isRemoved(); }
    public boolean m_5833_() { return false; }
    /**
     * Only removed entities are invulnerable in this stub; Minecraft also honours the Invulnerable
     * tag and fire immunity against fire damage.
     */
    public boolean m_6673_(DamageSource source) { return isRemoved(); }

    /** Plain entities take no damage; hits only mark them for a motion update. */
    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6673_(source)) f_19864_ = true;
        return false;
    }

    public Component getName() { return type.getDescription(); }
    public Component m_5446_() { return getName(); }
    public void m_213846_(Component message) {}
    public SoundSource m_5720_() { return SoundSource.NEUTRAL; }
    /**
     * No silent check here, unlike Minecraft, which plays nothing for a silent entity.
     */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, m_5720_(), volume, pitch);
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---------- removal ----------
    public void m_142687_(RemovalReason reason) { setRemoved(reason); }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    public void m_6074_() { m_142687_(RemovalReason.KILLED); }
    public boolean isRemoved() { return removalReason != null; }
    public RemovalReason getRemovalReason() { return removalReason; }

    public void setRemoved(RemovalReason reason) {
        // Unlike Minecraft, removal here neither dismounts riders nor calls the level's removal
        // callback.
        if (removalReason == null) removalReason = reason;
        if (reason.m_146965_()) invalidateCaps();
    }

    // ---------- ticking ----------
    public void m_8119_() { baseTick(); }

    public void setOldPosAndRot() {
        xo = m_20185_(); yo = m_20186_(); zo = m_20189_();
        yRotO = yRot; xRotO = xRot;
    }

    public void baseTick() {
        BlockState feet = level.m_8055_(m_20183_());
        // Water and lava are sensed only from the block at the feet, not from fluid overlapping
        // the box as in Minecraft, and lava hurts without setting the entity on fire.
        wasTouchingWater = feet.m_60713_(Blocks.f_49990_);
        wasInLava = feet.m_60713_(Blocks.LAVA);
        if (wasTouchingWater) f_19789_ = 0;
        if (wasInLava) m_6469_(m_269291_().lava(), 4.0f);
        if (m_20186_() < level.m_141937_() - 64) onBelowWorld();
    }

    protected void onBelowWorld() { m_146870_(); }

    /** startSeenByPlayer / stopSeenByPlayer: called by the level's chunk cache as tracking starts and stops. */
    public void m_6457_(ServerPlayer player) {}
    public void m_6452_(ServerPlayer player) {}

    // ---------- drops ----------
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || level.f_46443_) return null;
        ItemEntity item = new ItemEntity(level, m_20185_(), m_20186_(), m_20189_(), stack);
        item.setDefaultPickUpDelay();
        if (capturedDrops != null) capturedDrops.add(item);
        else level.m_7967_(item);
        return item;
    }

    /** Starts (non-null list) or ends (null) capturing spawned drops; returns the list that was being filled. */
    public List<ItemEntity> captureDrops(List<ItemEntity> value) {
        List<ItemEntity> old = capturedDrops;
        capturedDrops = value;
        return old;
    }

    // ---------- NBT ----------
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Minecraft also writes Air, Fire, Invulnerable, CustomName, Silent, NoGravity, Tags and
        // Passengers, which this stub leaves out.
        tag.m_128365_("Pos", doubles(m_20185_(), m_20186_(), m_20189_()));
        Vec3 dm = m_20184_();
        tag.m_128365_("Motion", doubles(dm.f_82479_, dm.f_82480_, dm.f_82481_));
        ListTag rot = new ListTag();
        rot.add(FloatTag.valueOf(yRot));
        rot.add(FloatTag.valueOf(xRot));
        tag.m_128365_("Rotation", rot);
        tag.putFloat("FallDistance", f_19789_);
        tag.m_128379_("OnGround", onGround);
        tag.m_128362_("UUID", uuid);
        tag.m_128379_("Invisible", invisible);
        tag.m_128379_("Glowing", glowingTag);
        tag.m_128379_("NoPhysics", f_19794_);
        tag.m_128405_("TickCount", f_19797_);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        CompoundTag caps = serializeCaps();
        if (caps != null) tag.m_128365_("ForgeCaps", caps);
        m_7380_(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6);
        ListTag motion = tag.m_128437_("Motion", 6);
        ListTag rot = tag.m_128437_("Rotation", 5);
        if (motion.size() == 3) m_20334_(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2));
        if (rot.size() == 2) { m_146922_(rot.getFloat(0)); setXRot(rot.getFloat(1)); }
        if (pos.size() == 3) m_7678_(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2), yRot, xRot);
        f_19789_ = tag.getFloat("FallDistance");
        onGround = tag.m_128471_("OnGround");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        invisible = tag.m_128471_("Invisible");
        glowingTag = tag.m_128471_("Glowing");
        f_19794_ = tag.m_128471_("NoPhysics");
        f_19797_ = tag.m_128451_("TickCount");
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
        if (tag.m_128441_("ForgeCaps")) deserializeCaps(tag.m_128469_("ForgeCaps"));
        m_7378_(tag);
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) list.add(DoubleTag.valueOf(v));
        return list;
    }

    protected abstract void m_7378_(CompoundTag tag);
    protected abstract void m_7380_(CompoundTag tag);

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);

        private final boolean destroy, save;

        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }

        public boolean m_146965_() { return destroy; }
        public boolean shouldSave() { return save; }
    }
}
