// Stand-in for Minecraft's ParticleOptions (host, not the mod's code): a particle kind plus its parameters.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
