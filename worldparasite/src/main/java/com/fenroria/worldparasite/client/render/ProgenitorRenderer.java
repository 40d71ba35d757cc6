/*
 * Sets up the large model's renderer: it bakes ProgenitorModel from PROGENITOR_LAYER, passes the
 * type's texture and scale to ParasiteMobRenderer, and adds ProgenitorRaysLayer on top.
 */
package com.fenroria.worldparasite.client.render;

import com.fenroria.worldparasite.client.ParasiteClientEvents;
import com.fenroria.worldparasite.entity.parasite.ParasiteMob;
import com.fenroria.worldparasite.entity.parasite.ParasiteMobType;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class ProgenitorRenderer extends ParasiteMobRenderer<ParasiteMob> {
    public ProgenitorRenderer(EntityRendererProvider.Context ctx) {
        // The shadow radius is half the type's width but never below 0.6, so a width of 3 gives
        // 1.5 and a width of 1 gives 0.6.
        super(ctx, new ProgenitorModel(ctx.m_174023_(ParasiteClientEvents.PROGENITOR_LAYER)),
                Math.max(0.6f, ParasiteMobType.WP_PROGENITOR.width() / 2.0f),
                new ResourceLocation("worldparasite", "textures/entity/parasite/wp_progenitor.png"),
                ParasiteMobType.WP_PROGENITOR.scale());
        this.m_115326_(new ProgenitorRaysLayer(this));
    }
}
