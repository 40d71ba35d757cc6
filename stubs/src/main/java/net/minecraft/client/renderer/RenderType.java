// Stand-in for Minecraft's RenderType (host, not the mod's code): a named render state; buffers fed to it are dropped.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Render types keep only a name and their shards; the vertex format, draw mode, buffer size,
 * crumbling and sort flags are dropped, unlike Minecraft, which keeps them to build and upload
 * buffers.
 */
public abstract class RenderType extends RenderStateShard {
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
    }

    /** Translucent entity type with the given texture. */
    public static RenderType m_110473_(ResourceLocation texture) {
        return entity("entity_translucent", texture);
    }

    /** The type living-entity renderers draw their model with. */
    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return entity("entity_cutout_no_cull", texture);
    }

    /** Line segments. */
    public static RenderType m_110504_() {
        return LINES;
    }

    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                       boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    private static RenderType entity(String name, ResourceLocation texture) {
        // Entity types here carry only the texture shard, unlike Minecraft's, which also set
        // shader, transparency, lightmap and overlay.
        return ENTITY_TYPES.computeIfAbsent(name + "[" + texture + "]", k -> m_173215_(name, DefaultVertexFormat.f_85818_, VertexFormat.Mode.QUADS, 256, true, true,
                CompositeState.m_110628_().m_173290_(new TextureStateShard(texture, false, false)).m_110691_(true)));
    }

    private static final Map<String, RenderType> ENTITY_TYPES = new HashMap<>();

    /**
     * Holds no shards at all, whereas Minecraft's lines type sets a shader, line width and more.
     */
    private static final RenderType LINES = m_173215_("lines", DefaultVertexFormat.POSITION_COLOR_NORMAL,
            VertexFormat.Mode.LINES, 256, false, false, CompositeState.m_110628_().m_110691_(false));

    private static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                    () -> state.states.forEach(RenderStateShard::setupRenderState),
                    () -> state.states.forEach(RenderStateShard::clearRenderState));
            this.state = state;
        }

        @Override public String toString() { return name + state.states; }
    }

    public static final class CompositeState {
        final List<RenderStateShard> states;

        private CompositeState(List<RenderStateShard> states) { this.states = states; }

        public static CompositeStateBuilder m_110628_() { return new CompositeStateBuilder(); }

        public static class CompositeStateBuilder {
            private final List<RenderStateShard> states = new ArrayList<>();

            private CompositeStateBuilder add(RenderStateShard shard) {
                states.add(shard);
                return this;
            }

            public CompositeStateBuilder m_173290_(TextureStateShard texture) { return add(texture); }

            public CompositeStateBuilder m_173292_(ShaderStateShard shader) { return add(shader); }

            public CompositeStateBuilder m_110685_(TransparencyStateShard transparency) { return add(transparency); }

            public CompositeStateBuilder m_110663_(DepthTestStateShard depthTest) { return add(depthTest); }

            public CompositeStateBuilder m_110661_(CullStateShard cull) { return add(cull); }

            public CompositeStateBuilder m_110671_(LightmapStateShard lightmap) { return add(lightmap); }

            public CompositeStateBuilder m_110687_(WriteMaskStateShard writeMask) { return add(writeMask); }

            /**
             * The outline flag is ignored here, while Minecraft uses it to give the type an
             * outline variant.
             */
            public CompositeState m_110691_(boolean outline) { return new CompositeState(List.copyOf(states)); }
        }
    }
}
