// Stand-in for Minecraft's RenderStateShard (host, not the mod's code): named pieces of GPU state; nothing is set up.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/**
 * Setup and clear run empty actions in this stub, so no render state changes, unlike Minecraft,
 * whose shards set shaders, blending, culling and depth testing.
 */
public abstract class RenderStateShard {
    protected final String name;
    protected final Runnable setupState;
    private final Runnable clearState;

    // The state constants the mod's ModRenderTypes inherits (named by what the mod's comments say they set).
    protected static final ShaderStateShard f_173101_ = new ShaderStateShard("rendertype_shader");
    protected static final TransparencyStateShard f_110135_ = new TransparencyStateShard("translucent_transparency");
    protected static final CullStateShard f_110110_ = new CullStateShard("no_cull");
    protected static final LightmapStateShard f_110153_ = new LightmapStateShard("lightmap");
    protected static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard("color_write");
    protected static final DepthTestStateShard f_110113_ = new DepthTestStateShard("lequal_depth_test");

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void setupRenderState() { setupState.run(); }

    public void clearRenderState() { clearState.run(); }

    @Override public String toString() { return name; }

    private static final Runnable NONE = () -> { };

    public static class ShaderStateShard extends RenderStateShard {
        ShaderStateShard(String name) { super(name, NONE, NONE); }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        TransparencyStateShard(String name) { super(name, NONE, NONE); }
    }

    public static class CullStateShard extends RenderStateShard {
        CullStateShard(String name) { super(name, NONE, NONE); }
    }

    public static class LightmapStateShard extends RenderStateShard {
        LightmapStateShard(String name) { super(name, NONE, NONE); }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        WriteMaskStateShard(String name) { super(name, NONE, NONE); }
    }

    public static class DepthTestStateShard extends RenderStateShard {
        DepthTestStateShard(String name) { super(name, NONE, NONE); }
    }

    public static class TextureStateShard extends RenderStateShard {
        final ResourceLocation texture;

        /**
         * Blur and mipmap are ignored and no texture is bound here, unlike Minecraft.
         */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture[" + texture + "]", NONE, NONE);
            this.texture = texture;
        }
    }
}
