// Stand-in for Minecraft's RandomizableContainerBlockEntity (host, not the mod's code): a container block entity that may carry a loot table to fill it from.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public abstract class RandomizableContainerBlockEntity extends BlockEntity {
    @Nullable
    protected ResourceLocation lootTable;
    protected long lootTableSeed;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public static void m_222766_(BlockGetter level, RandomSource random, BlockPos pos, ResourceLocation lootTable) {
        if (level.m_7702_(pos) instanceof RandomizableContainerBlockEntity container) {
            // The seed joins two nextInt draws, each below 2^31, so it is never negative; the
            // game's version takes a single nextLong.
            container.setLootTable(lootTable, ((long) random.m_188503_(Integer.MAX_VALUE) << 31) ^ random.m_188503_(Integer.MAX_VALUE));
        }
    }

    public void setLootTable(@Nullable ResourceLocation lootTable, long seed) {
        this.lootTable = lootTable;
        this.lootTableSeed = seed;
    }

    @Nullable
    public ResourceLocation getLootTable() { return lootTable; }

    public long getLootTableSeed() { return lootTableSeed; }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.contains("LootTable", 8)) {
            lootTable = new ResourceLocation(tag.m_128461_("LootTable"));
            lootTableSeed = tag.m_128454_("LootTableSeed");
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (lootTable != null) {
            tag.putString("LootTable", lootTable.toString());
            if (lootTableSeed != 0L) tag.m_128356_("LootTableSeed", lootTableSeed);
        }
    }
}
