// Stand-in for Minecraft's LevelAccessor (host, not the mod's code): block writes, entities, sounds, particles.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Minecraft's LevelAccessor also declares getRandom and scheduleTick, among others; this stub
 * declares neither.
 */
public interface LevelAccessor extends LevelReader, EntityGetter {
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    boolean m_7471_(BlockPos pos, boolean isMoving);

    boolean m_7967_(Entity entity);

    MinecraftServer m_7654_();

    DifficultyInstance m_6436_(BlockPos pos);

    void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);

    void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz);
}
