// Stand-in for Minecraft's LevelChunk (host, not the mod's code): a 16x16 column view onto its level's block map.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk implements BlockGetter {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) { this.level = level; this.pos = pos; }

    @Override public BlockState m_8055_(BlockPos p) { return level.m_8055_(p); }
    @Override public BlockEntity m_7702_(BlockPos p) { return level.m_7702_(p); }
    @Override public int m_141937_() { return level.m_141937_(); }
}
