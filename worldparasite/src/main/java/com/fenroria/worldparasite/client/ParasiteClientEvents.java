/*
 * Registers the mod's client-side rendering and UI on the mod event bus. Each layer() call fills
 * three EnumMaps keyed by BodyModel with a layer location, its definition supplier and a model
 * factory. The layer-definition handler then registers every stored definition, and the renderer
 * handler builds each parasite type's renderer from the model and location of that type's body.
 * Other handlers attach AssimilationLayer to living renderers, add two HUD overlays and bind the
 * menu and config screens. The nested Ticks class listens on the default event bus and advances
 * ClientWorldFx and ClientSiphon once per client tick.
 */
package com.fenroria.worldparasite.client;

import com.fenroria.worldparasite.client.config.ParasiteConfigScreen;
import com.fenroria.worldparasite.client.render.AegisModel;
import com.fenroria.worldparasite.client.render.AssimilationLayer;
import com.fenroria.worldparasite.client.render.BloatModel;
import com.fenroria.worldparasite.client.render.BruteModel;
import com.fenroria.worldparasite.client.render.CrawlerModel;
import com.fenroria.worldparasite.client.render.DrillerModel;
import com.fenroria.worldparasite.client.render.HarrowerModel;
import com.fenroria.worldparasite.client.render.HuskModel;
import com.fenroria.worldparasite.client.render.LurkerModel;
import com.fenroria.worldparasite.client.render.MiteModel;
import com.fenroria.worldparasite.client.render.MortarModel;
import com.fenroria.worldparasite.client.render.ParasiteMobRenderer;
import com.fenroria.worldparasite.client.render.ProgenitorModel;
import com.fenroria.worldparasite.client.render.ProgenitorRenderer;
import com.fenroria.worldparasite.client.render.ReaverModel;
import com.fenroria.worldparasite.client.render.StalkerModel;
import com.fenroria.worldparasite.client.screen.GeneratorScreen;
import com.fenroria.worldparasite.client.screen.MachineScreen;
import com.fenroria.worldparasite.entity.parasite.ParasiteMob;
import com.fenroria.worldparasite.entity.parasite.ParasiteMobType;
import com.fenroria.worldparasite.entity.parasite.ParasiteMobType.BodyModel;
import com.fenroria.worldparasite.menu.ModMenus;
import com.fenroria.worldparasite.registry.ModEntities;
import com.fenroria.worldparasite.registry.ModParasiteMobs;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Client registration: model layers, entity renderers and layers, HUD overlays, menu screens and
 * the config screen. Client ticks that nothing else drives run in {@link Ticks}.
 */
@Mod.EventBusSubscriber(modid = "worldparasite", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ParasiteClientEvents {

    /** One layer per body model; THRALL (sentinel, warden) shares the humanoid husk body. */
    private static final Map<BodyModel, ModelLayerLocation> LAYERS = new EnumMap<>(BodyModel.class);
    /**
     * DEFINITIONS and MODELS share their keys with LAYERS because layer() writes all three
     * together.
     */
    private static final Map<BodyModel, Supplier<LayerDefinition>> DEFINITIONS = new EnumMap<>(BodyModel.class);
    private static final Map<BodyModel, Function<ModelPart, EntityModel<ParasiteMob>>> MODELS = new EnumMap<>(BodyModel.class);

    /**
     * Static initializers run in textual order, so the three maps must stay declared above this
     * field; if they were moved below it, layer() would find them null.
     */
    public static final ModelLayerLocation PROGENITOR_LAYER = layer(BodyModel.PROGENITOR, ProgenitorModel::createBodyLayer, ProgenitorModel::new);

    static {
        // The remaining bodies are registered here; a body never passed to layer() gets no
        // definition and no model.
        layer(BodyModel.CRAWLER, CrawlerModel::createBodyLayer, CrawlerModel::new);
        // THRALL reuses the husk factories but gets its own location, worldparasite:thrall with
        // layer main, so the husk definition is registered twice under different names.
        layer(BodyModel.THRALL, HuskModel::createBodyLayer, HuskModel::new);
        layer(BodyModel.DRILLER, DrillerModel::createBodyLayer, DrillerModel::new);
        layer(BodyModel.MITE, MiteModel::createBodyLayer, MiteModel::new);
        layer(BodyModel.MORTAR, MortarModel::createBodyLayer, MortarModel::new);
        layer(BodyModel.BLOAT, BloatModel::createBodyLayer, BloatModel::new);
        layer(BodyModel.LURKER, LurkerModel::createBodyLayer, LurkerModel::new);
        layer(BodyModel.HUSK, HuskModel::createBodyLayer, HuskModel::new);
        layer(BodyModel.REAVER, ReaverModel::createBodyLayer, ReaverModel::new);
        layer(BodyModel.BRUTE, BruteModel::createBodyLayer, BruteModel::new);
        layer(BodyModel.STALKER, StalkerModel::createBodyLayer, StalkerModel::new);
        layer(BodyModel.HARROWER, HarrowerModel::createBodyLayer, HarrowerModel::new);
        layer(BodyModel.AEGIS, AegisModel::createBodyLayer, AegisModel::new);
    }

    private ParasiteClientEvents() {}

    private static ModelLayerLocation layer(BodyModel body, Supplier<LayerDefinition> definition,
                                            Function<ModelPart, EntityModel<ParasiteMob>> model) {
        // The location path is the enum name in lower case, so BodyModel.CRAWLER becomes
        // worldparasite:crawler with layer name main.
        ModelLayerLocation loc = new ModelLayerLocation(
                new ResourceLocation("worldparasite", body.name().toLowerCase()), "main");
        // Calling layer() again for the same body would replace all three entries.
        LAYERS.put(body, loc);
        DEFINITIONS.put(body, definition);
        MODELS.put(body, model);
        return loc;
    }

    @SubscribeEvent
    public static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Registration is driven by LAYERS, so every body that has a location also gets its
        // definition supplied.
        LAYERS.forEach((body, loc) -> event.registerLayerDefinition(loc, DEFINITIONS.get(body)));
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        for (ParasiteMobType t : ParasiteMobType.values()) {
            // The progenitor has its own renderer class; every other type shares
            // ParasiteMobRenderer.
            if (t == ParasiteMobType.WP_PROGENITOR) {
                event.registerEntityRenderer(ModParasiteMobs.typeObject(t), ProgenitorRenderer::new);
                continue;
            }
            // The texture is found by the type id: an id of abc reads
            // textures/entity/parasite/abc.png in the worldparasite namespace.
            ResourceLocation texture = new ResourceLocation("worldparasite", "textures/entity/parasite/" + t.id() + ".png");
            // The model is built when the renderer factory runs, by passing the part that
            // ctx.m_174023_ returns for the body's layer to that body's factory. The third
            // argument is half the type's width and never below 0.3: a width of 0.4 gives 0.3, and
            // a width of 1.2 gives 0.6.
            event.registerEntityRenderer(ModParasiteMobs.typeObject(t), ctx -> new ParasiteMobRenderer<>(ctx,
                    MODELS.get(t.model()).apply(ctx.m_174023_(LAYERS.get(t.model()))),
                    Math.max(0.3f, t.width() / 2.0f), texture, t.scale()));
        }
        // Spores and corruption flasks are drawn by ThrownItemRenderer.
        event.registerEntityRenderer(ModParasiteMobs.SPORE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CORRUPTION_FLASK.get(), ThrownItemRenderer::new);
    }

    /** Every living renderer, players included, gets the assimilation overlay. */
    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        for (EntityType<?> type : event.getEntityTypes()) {
            // Renderers that are not a LivingEntityRenderer cannot take the layer and are skipped.
            if (event.getRenderer(type) instanceof LivingEntityRenderer<?, ?> renderer) {
                renderer.m_115326_(new AssimilationLayer(renderer));
            }
        }
        // Player renderers are looked up by skin name rather than by entity type, so a second loop
        // is needed to reach them.
        for (String skin : event.getSkins()) {
            EntityRenderer<?> renderer = event.getSkin(skin);
            if (renderer instanceof LivingEntityRenderer<?, ?> living) living.m_115326_(new AssimilationLayer(living));
        }
    }

    @SubscribeEvent
    public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("parasite_hud", ParasiteOverlay.INSTANCE);
        event.registerAboveAll("harrower_grab", HarrowerGrabOverlay.INSTANCE);
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork moves the menu screen binding out of the parallel setup work onto the main
        // thread.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(ModMenus.MACHINE.get(), MachineScreen::new);
            MenuScreens.m_96206_(ModMenus.GENERATOR.get(), GeneratorScreen::new);
        });
        // The config factory ignores the Minecraft instance and builds a ParasiteConfigScreen
        // around the parent screen.
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) -> new ParasiteConfigScreen(parent)));
    }

    /** Client-side effect timers. */
    @Mod.EventBusSubscriber(modid = "worldparasite", value = Dist.CLIENT)
    public static final class Ticks {
        private Ticks() {}

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // The event fires in both the START and END phases, so returning early limits the
            // updates to one per tick.
            if (event.phase != TickEvent.Phase.END) return;
            ClientWorldFx.tick();
            ClientSiphon.tick();
        }
    }
}
