// Stand-in for Minecraft's SimpleParticleType (host, not the mod's code): a particle kind with no parameters.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) { super(overrideLimiter); }

    @Override
    public SimpleParticleType getType() { return this; }
}
