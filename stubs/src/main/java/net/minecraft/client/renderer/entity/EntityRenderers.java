// Stand-in for Minecraft's EntityRenderers (host, not the mod's code): the renderer provider registered per entity type.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

/**
 * Only cows and squids are registered, each with a one-cube renderer, and both player skins share
 * that renderer, unlike Minecraft's per-type renderers.
 */
public class EntityRenderers {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new HashMap<>();

    static {
        register(EntityType.COW, context -> new PlainLivingRenderer<>(context, "cow/cow"));
        register(EntityType.SQUID, context -> new PlainLivingRenderer<>(context, "squid/squid"));
    }

    public static <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    /** Builds every registered renderer (baking their model layers). */
    public static Map<EntityType<?>, EntityRenderer<?>> createEntityRenderers(EntityRendererProvider.Context context) {
        Map<EntityType<?>, EntityRenderer<?>> out = new HashMap<>();
        PROVIDERS.forEach((type, provider) -> {
            try {
                out.put(type, provider.create(context));
            } catch (Exception e) {
                throw new IllegalStateException("Failed to create renderer for " + type, e);
            }
        });
        return out;
    }

    /** Builds the player renderer of each skin model. */
    public static Map<String, EntityRenderer<? extends Player>> createPlayerRenderers(EntityRendererProvider.Context context) {
        return Map.of("default", new PlainLivingRenderer<>(context, "player/wide/steve"),
                "slim", new PlainLivingRenderer<>(context, "player/slim/alex"));
    }
}
