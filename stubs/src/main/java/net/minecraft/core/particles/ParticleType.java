// Stand-in for Minecraft's ParticleType (host, not the mod's code): a kind of particle; particles draw nothing here.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;

    protected ParticleType(boolean overrideLimiter) { this.overrideLimiter = overrideLimiter; }
}
