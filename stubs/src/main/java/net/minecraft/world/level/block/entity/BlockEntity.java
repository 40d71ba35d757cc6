// Stand-in for Minecraft's BlockEntity (host, not the mod's code): per-position data with NBT save/load and Forge capabilities (attached through AttachCapabilitiesEvent).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.CapabilityProvider;

import org.jetbrains.annotations.Nullable;

public abstract class BlockEntity extends CapabilityProvider<BlockEntity> {
    private final BlockEntityType<?> type;
    @Nullable
    protected Level f_58857_;
    protected final BlockPos f_58858_;
    protected boolean f_58859_;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(BlockEntity.class);
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
        gatherCapabilities();
    }

    public BlockEntityType<?> getType() { return type; }

    @Nullable
    public Level getLevel() { return f_58857_; }

    public void setLevel(Level level) { this.f_58857_ = level; }

    public boolean hasLevel() { return f_58857_ != null; }

    public BlockPos m_58899_() { return f_58858_; }

    public BlockState m_58900_() { return blockState; }

    /** Called by the level when the block state at this position changes but the block entity stays. */
    public void setBlockState(BlockState state) { this.blockState = state; }

    public void m_142466_(CompoundTag tag) {
    }

    protected void m_183515_(CompoundTag tag) {
    }

    /** This block entity's data, as saveAdditional writes it. */
    public CompoundTag saveWithoutMetadata() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    public void m_6596_() {
    }

    public boolean m_58901_() { return f_58859_; }

    public void m_7651_() {
        this.f_58859_ = true;
        invalidateCaps();
    }

    public void clearRemoved() {
        this.f_58859_ = false;
        reviveCaps();
    }

    /** Forge: called by the level once the block entity is placed in a loaded world. */
    public void onLoad() {
    }
}
