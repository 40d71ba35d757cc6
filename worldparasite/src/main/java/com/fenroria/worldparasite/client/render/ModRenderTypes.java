package com.fenroria.worldparasite.client.render;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Custom render types. {@link #AP_BEAM} is a translucent scrolling-texture beam used for
 * the AP ability beams; {@link #ORGANIC_TENDRIL} is the tendril material.
 */
public final class ModRenderTypes extends RenderType {

    /**
     * The class extends RenderType so the protected state constants and factory used below are in
     * scope; the private constructor is never called.
     */
    private static final ResourceLocation BEAM_TEX =
            new ResourceLocation("worldparasite", "textures/effect/ap_beam.png");

    /** The organic tendril material. */
    private static final ResourceLocation TENDRIL_TEX =
            new ResourceLocation("worldparasite", "textures/effect/tendril.png");
    public static final RenderType ORGANIC_TENDRIL = RenderType.m_110473_(TENDRIL_TEX);

    /**
     * Beam render type built from the inherited vanilla render-state constants.
     */
    public static final RenderType AP_BEAM = m_173215_(
            "worldparasite_ap_beam",
            DefaultVertexFormat.f_85818_,
            VertexFormat.Mode.QUADS,
            256,
            false,
            true, // sort for translucency
            RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173101_)
                    .m_173290_(new RenderStateShard.TextureStateShard(BEAM_TEX, false, false))
                    .m_110685_(f_110135_)     // transparency
                    .m_110661_(f_110110_)     // cull
                    .m_110671_(f_110153_)     // lightmap
                    // Depth is tested but not written: beams are still hidden behind solid
                    // blocks, while overlapping translucent strands blend.
                    .m_110687_(f_110115_)
                    .m_110663_(f_110113_)
                    .m_110691_(false)
    );

    private ModRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                           boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setup, clear);
    }
}
