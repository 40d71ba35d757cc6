// Stand-in for Minecraft's Feature (host, not the mod's code): a world-generation structure placed through its context.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
    private final Codec<FC> configuredCodec;

    public Feature(Codec<FC> codec) { this.configuredCodec = codec; }

    public abstract boolean m_142674_(FeaturePlaceContext<FC> context);
}
