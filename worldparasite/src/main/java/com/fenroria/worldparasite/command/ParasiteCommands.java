/*
 * Registers the `/parasite` command tree with Forge's command dispatcher and implements each
 * subcommand as a static handler. The handlers test and control both the world-wide outbreak and
 * the per-player artificial parasite. Handlers that touch the outbreak load `ParasiteWorldData`
 * from the server's overworld and change it directly or through the phase, organ and assimilation
 * managers. Handlers that touch a player read that player's `ParasiteData` capability. After
 * changing it, most of them call `ParasiteSyncPacket.sync`, so the client sees the new values.
 * Every handler follows Brigadier's convention of returning 1 on success and 0 on a refusal, and
 * sends a chat message to the command source either way.
 */
package com.fenroria.worldparasite.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.fenroria.worldparasite.capability.ParasiteCapability;
import com.fenroria.worldparasite.capability.ParasiteData;
import com.fenroria.worldparasite.network.ParasiteSyncPacket;
import com.fenroria.worldparasite.registry.ModBlocks;
import com.fenroria.worldparasite.registry.ModItems;
import com.fenroria.worldparasite.registry.ModParasiteMobs;
import com.fenroria.worldparasite.world.ApCoreManager;
import com.fenroria.worldparasite.world.ApHostManager;
import com.fenroria.worldparasite.world.ParasitePhase;
import com.fenroria.worldparasite.world.ParasitePhaseManager;
import com.fenroria.worldparasite.world.ParasiteWorldData;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * In-game controls for testing the parasite's growth and spread, plus every
 * Artificial Parasite command/shortcut. Requires permission level 2 (cheats).
 *
 * Seed / lifecycle:
 *   /parasite [help]                       print the command guide
 *   /parasite spawn [target]               start the outbreak (optionally on a player)
 *   /parasite kill                         purge it and restore the original blocks
 *   /parasite info                         dump full state
 *   /parasite phase <name>                 jump to a phase
 *   /parasite stage <n>                    set your own infection stage
 *   /parasite infect [target] | cure [target]        give/remove an artificial parasite
 *   /parasite heart                        place a dormant severed heart block
 *   /parasite lab                          build an abandoned-lab ruin at your feet
 *   /parasite organ <type>                 grow a World Parasite organ here
 *   /parasite graft <type>                 place a grafted organ here
 *   /parasite mob <id> [count]             spawn corrupted mobs around you
 *   /parasite assimilate [radius]          enlist nearby mobs
 *
 * Artificial parasite:
 *   /parasite give <serum|matter|flask|purifier>     grab the test items
 *   /parasite aplevel <n>                  set AP level and grant that many skill points
 *   /parasite core                         toggle Core form (raises AP level to 5 first)
 *   /parasite battle <n>                   set the Core-form battle meter (-10..10)
 *   /parasite qte                          force a Core-form quicktime challenge now
 *   /parasite lockout <seconds>            seal the AP abilities for that many seconds
 *
 * Growth (for testing):
 *   /parasite ticks <n>                    set your own infection age in ticks
 *   /parasite day <n>                      set the outbreak age to N whole days
 *   /parasite reach <n>                    push the tendril reach out to N blocks now
 */
@Mod.EventBusSubscriber(modid = "worldparasite")
public final class ParasiteCommands {

    /**
     * Only static members exist here, so the class is never instantiated.
     */
    private ParasiteCommands() {}

    /**
     * Runs each time Forge posts `RegisterCommandsEvent`; the class-level subscriber annotation
     * wires it up with no manual bus registration.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    /**
     * Builds the entire tree under one root literal. The `requires` gate therefore covers every
     * subcommand. Numeric arguments carry bounds: `stage`, `aplevel`, `lockout`, `ticks`, `day`
     * and `reach` need at least 0; `battle` must be -10 to 10; the mob count must be 1 to 50; the
     * assimilate radius must be 1 to 256. Brigadier rejects out-of-range input while parsing,
     * before any handler runs. Optional arguments get two `executes` calls: `mob` without a count
     * spawns 1, and `assimilate` without a radius uses 24.
     */
    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // For `infect` and `cure`, the no-argument branch calls `self(ctx)` inside the lambda. A
        // non-player source therefore gets Brigadier's own error there, not a custom chat message.
        dispatcher.register(Commands.m_82127_("parasite")
                .requires(src -> src.m_6761_(2))
                .executes(ParasiteCommands::help)
                .then(Commands.m_82127_("help").executes(ParasiteCommands::help))
                .then(Commands.m_82127_("spawn")
                        .executes(ParasiteCommands::spawn)
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .executes(ctx -> spawnAt(ctx, EntityArgument.m_91474_(ctx, "target")))))
                .then(Commands.m_82127_("kill").executes(ParasiteCommands::kill))
                .then(Commands.m_82127_("info").executes(ParasiteCommands::info))
                .then(Commands.m_82127_("phase")
                        .then(Commands.m_82129_("phase", StringArgumentType.word())
                                .executes(ctx -> setPhase(ctx, StringArgumentType.getString(ctx, "phase")))))
                .then(Commands.m_82127_("stage")
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(0))
                                .executes(ctx -> setStage(ctx, IntegerArgumentType.getInteger(ctx, "value")))))
                .then(Commands.m_82127_("infect")
                        .executes(ctx -> infect(ctx, self(ctx)))
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .executes(ctx -> infect(ctx, EntityArgument.m_91474_(ctx, "target")))))
                .then(Commands.m_82127_("cure")
                        .executes(ctx -> cure(ctx, self(ctx)))
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .executes(ctx -> cure(ctx, EntityArgument.m_91474_(ctx, "target")))))
                .then(Commands.m_82127_("give")
                        .then(Commands.m_82127_("serum").executes(ctx -> give(ctx, ModItems.AP_SERUM.get(), "AP serum")))
                        .then(Commands.m_82127_("matter").executes(ctx -> give(ctx, ModItems.ASSIMILATED_MATTER.get(), "assimilated matter")))
                        .then(Commands.m_82127_("flask").executes(ctx -> give(ctx, ModItems.CLEANSING_BREW.get(), "purging flask")))
                        .then(Commands.m_82127_("purifier").executes(ctx -> give(ctx, ModItems.PURIFIER.get(), "purifier"))))
                .then(Commands.m_82127_("aplevel")
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(0))
                                .executes(ctx -> setApLevel(ctx, IntegerArgumentType.getInteger(ctx, "value")))))
                .then(Commands.m_82127_("core").executes(ParasiteCommands::core))
                .then(Commands.m_82127_("battle")
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(-10, 10))
                                .executes(ctx -> setBattle(ctx, IntegerArgumentType.getInteger(ctx, "value")))))
                .then(Commands.m_82127_("lockout")
                        .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(0))
                                .executes(ctx -> setLockout(ctx, IntegerArgumentType.getInteger(ctx, "seconds")))))
                .then(Commands.m_82127_("qte").executes(ParasiteCommands::forceQte))
                .then(Commands.m_82127_("heart").executes(ParasiteCommands::heart))
                .then(Commands.m_82127_("lab").executes(ParasiteCommands::lab))
                .then(Commands.m_82127_("organ")
                        .then(Commands.m_82129_("type", StringArgumentType.word())
                                .executes(ctx -> organ(ctx, StringArgumentType.getString(ctx, "type")))))
                .then(Commands.m_82127_("graft")
                        .then(Commands.m_82129_("type", StringArgumentType.word())
                                .executes(ctx -> graft(ctx, StringArgumentType.getString(ctx, "type")))))
                .then(Commands.m_82127_("mob")
                        .then(Commands.m_82129_("id", StringArgumentType.word())
                                .executes(ctx -> spawnMob(ctx, StringArgumentType.getString(ctx, "id"), 1))
                                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 50))
                                        .executes(ctx -> spawnMob(ctx, StringArgumentType.getString(ctx, "id"), IntegerArgumentType.getInteger(ctx, "count"))))))
                .then(Commands.m_82127_("assimilate")
                        .executes(ctx -> assimilate(ctx, 24))
                        .then(Commands.m_82129_("radius", IntegerArgumentType.integer(1, 256))
                                .executes(ctx -> assimilate(ctx, IntegerArgumentType.getInteger(ctx, "radius")))))
                .then(Commands.m_82127_("ticks")
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(0))
                                .executes(ctx -> setTicks(ctx, IntegerArgumentType.getInteger(ctx, "value")))))
                .then(Commands.m_82127_("day")
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(0))
                                .executes(ctx -> setDay(ctx, IntegerArgumentType.getInteger(ctx, "value")))))
                .then(Commands.m_82127_("reach")
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(0))
                                .executes(ctx -> setReach(ctx, IntegerArgumentType.getInteger(ctx, "value"))))));
    }

    /**
     * Resolves the command source as a player, throwing `CommandSyntaxException` when it is not
     * one. Every player-only handler catches that exception and answers "Run this as a player."
     * with result 0.
     */
    private static ServerPlayer self(CommandContext<CommandSourceStack> ctx) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        return ctx.getSource().m_81375_();
    }

    // =====================================================================
    //  in-game command guide
    // =====================================================================

    /** {@code /parasite} with no arguments — print a full guide of the commands. */
    private static int help(CommandContext<CommandSourceStack> ctx) {
        // Sends a fixed sequence of chat lines: a title, four phase rows, and three command
        // summaries. It always returns 1, and it is the handler for both a bare `/parasite` and
        // `/parasite help`.
        CommandSourceStack s = ctx.getSource();
        s.m_288197_(() -> Component.m_237113_("==== World Parasite ====")
                .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD), false);
        s.m_288197_(() -> Component.m_237113_("World Parasite phases (in order):")
                .m_130940_(ChatFormatting.LIGHT_PURPLE), false);
        // Each phase row goes through `phaseLine`, so all four share one colour scheme. The text
        // is typed out here, not read from `ParasitePhase`, so renaming a phase means editing
        // these strings by hand.
        s.m_288197_(() -> phaseLine("DORMANT", "waiting underground timer before it appears"), false);
        s.m_288197_(() -> phaseLine("EMERGENCE / EXPANSION", "a small core ball grows on the surface"), false);
        s.m_288197_(() -> phaseLine("TENDRILS / ASSIMILATION", "tendrils spread out and take over the terrain"), false);
        s.m_288197_(() -> phaseLine("WORLD_END", "if ignored too long, the world is consumed"), false);
        s.m_288197_(() -> Component.m_237113_("Commands: ").m_130940_(ChatFormatting.AQUA)
                .m_7220_(Component.m_237113_("/parasite spawn [player] | kill | info | phase <name> | stage <n> | infect [player] | cure [player] | heart | lab | organ <t> | graft <t>")
                        .m_130940_(ChatFormatting.GRAY)), false);
        // The AP testing helpers (give items / tune the host).
        s.m_288197_(() -> Component.m_237113_("AP testing: ").m_130940_(ChatFormatting.AQUA)
                .m_7220_(Component.m_237113_("/parasite give <serum|matter|flask|purifier> | aplevel <n> | core | battle <n> | lockout <s> | qte | assimilate [radius] | ticks <n> | day <n> | reach <n>")
                        .m_130940_(ChatFormatting.GRAY)), false);
        // The "500s" in this text is not linked to any value in this class. `/parasite lockout`
        // sets the seal duration independently.
        s.m_288197_(() -> Component.m_237113_("Artificial Parasite: ").m_130940_(ChatFormatting.GREEN)
                .m_7220_(Component.m_237113_("craft a serum (chemistry machines), inject, feed Assimilated Matter to grow it. At AP level 5 unlock R = Become the Core: a quicktime tug-of-war vs the World Parasite (arrow keys). Win it and your corruption devours the WP core; lose and the AP recoils into you, sealing every power for 500s.")
                        .m_130940_(ChatFormatting.GRAY)), false);
        // Returns 1 even though nothing in the world changes, so `/parasite` counts as a
        // successful command.
        return 1;
    }

    /**
     * Builds a two-colour row: an indented name with its trailing colon in one colour, and the
     * description appended in gray. For example, `("DORMANT", "...")` yields "  - DORMANT: ..."
     * with only the second part in gray.
     */
    private static net.minecraft.network.chat.Component phaseLine(String name, String desc) {
        return Component.m_237113_("  - " + name + ": ").m_130940_(ChatFormatting.LIGHT_PURPLE)
                .m_7220_(Component.m_237113_(desc).m_130940_(ChatFormatting.GRAY));
    }

    // ---- seed / lifecycle --------------------------------------------------

    private static int spawn(CommandContext<CommandSourceStack> ctx) {
        // All outbreak commands act on the level fetched this way. The error message in `spawnAt`
        // calls it the overworld.
        ServerLevel level = ctx.getSource().m_81377_().m_129783_();
        ParasiteWorldData data = ParasiteWorldData.get(level);
        // Refuses when an outbreak is already running. A second spawn therefore never reseeds or
        // moves an existing core.
        if (data.isActive()) {
            ctx.getSource().m_81352_(Component.m_237113_("The parasite is already active."));
            return 0;
        }
        // The manager chooses the core position itself. The message below reads it back from
        // `data` afterwards to report where the core ended up.
        ParasitePhaseManager.spawnParasite(level, data);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Parasite seeded at " + data.getCorePosition()), true);
        return 1;
    }

    /**
     * Works like `spawn`, but the player's current block position is passed as the core. The
     * active check runs first, so an already-active outbreak is reported even if the target is in
     * another level.
     */
    private static int spawnAt(CommandContext<CommandSourceStack> ctx, ServerPlayer target) {
        ServerLevel level = ctx.getSource().m_81377_().m_129783_();
        ParasiteWorldData data = ParasiteWorldData.get(level);
        if (data.isActive()) {
            ctx.getSource().m_81352_(Component.m_237113_("The parasite is already active."));
            return 0;
        }
        // The player's level must be the very same object as the outbreak level. A target standing
        // in another dimension is refused instead of seeding coordinates that belong to a
        // different world.
        if (target.m_9236_() != level) {
            ctx.getSource().m_81352_(Component.m_237113_("The target must be in the overworld."));
            return 0;
        }
        // The core is the block position the target occupies at this moment, so running the
        // command on a moving player seeds wherever they stand when it executes.
        BlockPos core = target.m_20183_();
        ParasitePhaseManager.spawnParasiteAtCore(level, data, core);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Parasite seeded on " + target.m_36316_().getName() + " at " + data.getCorePosition()), true);
        return 1;
    }

    /**
     * Undoes an outbreak in four steps. It puts back every recorded original block, clears
     * corrupted growth just above each one, turns tainted water back into plain water, and then
     * resets the world data. Restoration must come before `reset()`, because both loops read the
     * records that `reset()` clears.
     */
    private static int kill(CommandContext<CommandSourceStack> ctx) {
        ServerLevel level = ctx.getSource().m_81377_().m_129783_();
        ParasiteWorldData data = ParasiteWorldData.get(level);
        // Restore the exact recorded original blocks.
        java.util.List<BlockPos> positions = new java.util.ArrayList<>(data.getOriginalBlocks().keySet());
        // `positions` is a snapshot of the recorded keys. The loop walks this copy, not the live
        // map, and its size still gives the count after `reset()` has cleared the data.
        for (BlockPos pos : positions) {
            // A position whose recorded location is null falls back to `f_50016_`, the same block
            // the loop uses to clear growth.
            net.minecraft.resources.ResourceLocation rl = data.getOriginalBlocks().get(pos);
            net.minecraft.world.level.block.Block original = rl == null ? net.minecraft.world.level.block.Blocks.f_50016_
                    : net.minecraftforge.registries.ForgeRegistries.BLOCKS.getValue(rl);
            // The registry lookup can also return null, for example for a location no longer in
            // the block registry. That case gets the same `f_50016_` fallback, so `m_49966_()` is
            // never called on null.
            if (original == null) original = net.minecraft.world.level.block.Blocks.f_50016_;
            // Writes happen only where the check on `pos` passes. Positions that fail it keep
            // whatever they hold now, but their record is still dropped by `reset()` and they
            // still count toward the reported total.
            if (level.m_46749_(pos)) {
                level.m_7731_(pos, original.m_49966_(), 2);
            }
            // Clear corrupted growth left standing one block above a restored block.
            BlockPos above = pos.m_7494_();
            // Only a block that is still `CORRUPTED_GROWTH` is cleared. Anything else standing
            // above the restored block is left alone.
            if (level.m_46749_(above) && level.m_8055_(above).m_60713_(ModBlocks.CORRUPTED_GROWTH.get())) {
                level.m_7731_(above, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 2);
            }
        }
        // Water the parasite tainted gets restored to ordinary water.
        for (long l : data.getCorruptedWater()) {
            // Corrupted water is stored as packed longs, not as the `BlockPos` keys used for
            // original blocks, so each entry is decoded back into a position here.
            BlockPos pos = BlockPos.m_122022_(l);
            // Water is replaced only while the block is still `CORRUPTED_WATER_BLOCK`. A recorded
            // spot that has since changed into something else stays as it is.
            if (level.m_46749_(pos) && level.m_8055_(pos).m_60713_(ModBlocks.CORRUPTED_WATER_BLOCK.get())) {
                level.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_49990_.m_49966_(), 2);
            }
        }
        // Corrupted water restored above is not included in this count. Only entries from the
        // original-block map are counted, whether or not they were actually written.
        int count = positions.size();
        // Wipes all outbreak state after restoration. The parasite can then be spawned again from
        // scratch with `/parasite spawn`.
        data.reset();
        ctx.getSource().m_288197_(() -> Component.m_237113_("Parasite purged. Restored " + count + " blocks."), true);
        return 1;
    }

    /**
     * Prints one chat line built from many getters on `ParasiteWorldData`. It changes nothing and
     * always returns 1.
     */
    private static int info(CommandContext<CommandSourceStack> ctx) {
        ServerLevel level = ctx.getSource().m_81377_().m_129783_();
        ParasiteWorldData data = ParasiteWorldData.get(level);
        // The mob tier is computed from the corrupted-block count, and the three tier thresholds
        // are printed beside it. Organ counts are indexed 0 to 3 in the order ganglia, spires,
        // maws, sclerites, the same order `organ` and `graft` use to map names to numbers.
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                "Parasite \u2014 active=" + data.isActive()
                        + ", phase=" + data.getPhase()
                        + ", core=" + data.getCorePosition()
                        + ", coreRadius=" + data.getCoreRadius()
                        + ", terrainRadius=" + data.getTerrainRadius()
                        + ", tendrilReach=" + data.getTendrilReach()
                        + ", corruptedBlocks=" + data.getOriginalBlocks().size()
                        + ", wpMobTier=" + ModParasiteMobs.wpTier(data.getOriginalBlocks().size())
                        + " (T1=" + ModParasiteMobs.wpTier1Blocks() + "/T2=" + ModParasiteMobs.wpTier2Blocks() + "/T3=" + ModParasiteMobs.wpTier3Blocks() + ")"
                        + ", organs=" + data.getOrgans().size()
                        + " (ganglia=" + data.countOrgans(0) + "/spires=" + data.countOrgans(1)
                        + "/maws=" + data.countOrgans(2) + "/sclerites=" + data.countOrgans(3)
                        + ", dormant=" + data.dormantOrganCount()
                        + ", stagger=" + data.getOrganStagger() + ")"
                        + ", ticksSinceSpawn=" + data.getTicksSinceSpawn()), false);
        return 1;
    }

    /**
     * Sets the outbreak phase by enum name. An unknown name is refused before any state changes.
     */
    private static int setPhase(CommandContext<CommandSourceStack> ctx, String name) {
        ServerLevel level = ctx.getSource().m_81377_().m_129783_();
        ParasiteWorldData data = ParasiteWorldData.get(level);
        ParasitePhase phase;
        try {
            // Upper-casing with `Locale.ROOT` lets lower-case input such as "tendrils" match
            // `TENDRILS` under any server locale. `valueOf` throws `IllegalArgumentException` for
            // names that are not enum constants, and that exception is turned into the refusal
            // below.
            phase = ParasitePhase.valueOf(name.toUpperCase(java.util.Locale.ROOT));
        } catch (IllegalArgumentException e) {
            ctx.getSource().m_81352_(Component.m_237113_("Unknown phase: " + name));
            return 0;
        }
        // An inactive outbreak is seeded before any phase other than `DORMANT` is applied, so
        // jumping to a later phase still leaves a core in place. Choosing `DORMANT` while inactive
        // only stores the phase.
        if (!data.isActive() && phase != ParasitePhase.DORMANT) {
            // Skipping straight in from a non-active state: seed the parasite first.
            ParasitePhaseManager.spawnParasite(level, data);
        }
        // The phase is written after any seeding, so it overrides whatever phase `spawnParasite`
        // leaves behind.
        data.setPhase(phase);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Phase set to " + phase), true);
        return 1;
    }

    /**
     * Changes only the calling player's stage. Values below 0 never arrive because the argument is
     * bounded at 0.
     */
    private static int setStage(CommandContext<CommandSourceStack> ctx, int value) {
        try {
            ServerPlayer player = self(ctx);
            ParasiteData data = ParasiteCapability.get(player);
            // A player without the capability gets result 0 and no chat message at all.
            if (data == null) return 0;
            data.setParasiteStage(value);
            // Sent right after the change, so the client sees the new stage at once, not after
            // some later sync.
            ParasiteSyncPacket.sync(player);
            ctx.getSource().m_288197_(() -> Component.m_237113_("Parasite stage set to " + value), false);
            return 1;
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            ctx.getSource().m_81352_(Component.m_237113_("Run this as a player."));
            return 0;
        }
    }

    // =====================================================================
    //  artificial parasite commands
    // =====================================================================

    /** Inject an artificial parasite directly. */
    private static int infect(CommandContext<CommandSourceStack> ctx, ServerPlayer player) {
        // Works on any player given as the target. Only a missing capability is checked here; what
        // `inject` does to someone who already hosts a parasite is left to `ApHostManager`.
        ParasiteData data = ParasiteCapability.get(player);
        if (data == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No parasite capability on target."));
            return 0;
        }
        ApHostManager.inject(player);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Gave " + player.m_36316_().getName() + " an artificial parasite."), true);
        return 1;
    }

    /** Remove the artificial parasite (testing). */
    private static int cure(CommandContext<CommandSourceStack> ctx, ServerPlayer player) {
        // Unlike `infect`, a missing capability fails silently with result 0. The success message
        // is sent even if the player hosted no artificial parasite.
        ParasiteData data = ParasiteCapability.get(player);
        if (data == null) return 0;
        ApHostManager.cure(player);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Removed the artificial parasite from " + player.m_36316_().getName()), true);
        return 1;
    }

    /** Force your AP level and skill points (testing). */
    private static int setApLevel(CommandContext<CommandSourceStack> ctx, int value) {
        // Needs a hosted artificial parasite. The level is set, growth progress toward the next
        // level is zeroed, and skill points are made equal to the level. For example, `aplevel 3`
        // leaves 3 skill points, replacing the previous number, not adding to it.
        try {
            ServerPlayer player = self(ctx);
            ParasiteData data = ParasiteCapability.get(player);
            if (data == null || !data.hasParasite()) {
                ctx.getSource().m_81352_(Component.m_237113_("You do not host an artificial parasite (use /parasite infect)."));
                return 0;
            }
            data.setApLevel(value);
            data.setApGrowth(0);
            data.setSkillPoints(data.getApLevel()); // skill points match the level actually stored
            ParasiteSyncPacket.sync(player);
            // The message reads the level and points back from `data`, so it shows what was
            // stored, not the raw argument.
            ctx.getSource().m_288197_(() -> Component.m_237113_("AP level set to " + data.getApLevel() + " (" + data.getSkillPoints() + " skill points \u2014 press K)."), false);
            return 1;
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            ctx.getSource().m_81352_(Component.m_237113_("Run this as a player."));
            return 0;
        }
    }

    /** Hand the caster a test item. */
    private static int give(CommandContext<CommandSourceStack> ctx, net.minecraft.world.item.Item item, String label) {
        // Gives exactly one item per call. No caster-only check is made beyond `self`, so the item
        // always goes to the player who ran the command.
        try {
            ServerPlayer player = self(ctx);
            net.minecraft.world.item.ItemStack stack = new net.minecraft.world.item.ItemStack(item);
            // When the inventory call returns false, the same stack is passed to `m_36176_` as a
            // fallback, so a full inventory does not lose the item.
            if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
            ctx.getSource().m_288197_(() -> Component.m_237113_("Gave a " + label + "."), false);
            return 1;
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            ctx.getSource().m_81352_(Component.m_237113_("Run this as a player."));
            return 0;
        }
    }

    /**
     * Toggles the caster's Core form. A level below 5 is raised to 5 first and synced before
     * `ApCoreManager.toggle` runs, so the toggle sees the raised level; at level 5 or above, the
     * level is left untouched.
     */
    private static int core(CommandContext<CommandSourceStack> ctx) {
        try {
            ServerPlayer player = self(ctx);
            ParasiteData data = ParasiteCapability.get(player);
            if (data == null || !data.hasParasite()) {
                ctx.getSource().m_81352_(Component.m_237113_("You do not host an artificial parasite (use /parasite infect)."));
                return 0;
            }
            // Convenience for testing: unlock Core form at level 5 if not already.
            if (data.getApLevel() < 5) {
                data.setApLevel(5);
                ParasiteSyncPacket.sync(player);
            }
            // The report below reads `isCoreForm()` after the toggle, so it shows the resulting
            // state, not the state before.
            ApCoreManager.toggle(player, data);
            ctx.getSource().m_288197_(() -> Component.m_237113_("Toggled Core form (now " + (data.isCoreForm() ? "ON" : "OFF") + ")."), false);
            return 1;
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            ctx.getSource().m_81352_(Component.m_237113_("Run this as a player."));
            return 0;
        }
    }

    /** {@code /parasite battle <n>} — set the Core-form battle meter (-10..10). */
    private static int setBattle(CommandContext<CommandSourceStack> ctx, int value) {
        try {
            ServerPlayer player = self(ctx);
            ParasiteData data = ParasiteCapability.get(player);
            // The battle meter can only be set while in Core form. A player with no capability
            // gets the same refusal message.
            if (data == null || !data.isCoreForm()) {
                ctx.getSource().m_81352_(Component.m_237113_("You must be in Core form (use /parasite core) to set the battle meter."));
                return 0;
            }
            // The argument is already bounded to -10..10 by the command tree. The message then
            // reads the stored value back, so any further clamping inside `setCoreBattle` shows in
            // the output.
            data.setCoreBattle(value);
            ParasiteSyncPacket.sync(player);
            ctx.getSource().m_288197_(() -> Component.m_237113_("Core battle meter set to " + data.getCoreBattle() + " / 10 (win/lose by \u00b110)."), false);
            return 1;
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            ctx.getSource().m_81352_(Component.m_237113_("Run this as a player."));
            return 0;
        }
    }

    private static int forceQte(CommandContext<CommandSourceStack> ctx) {
        try {
            ServerPlayer player = self(ctx);
            ParasiteData data = ParasiteCapability.get(player);
            // Only players in Core form may force a quicktime challenge. Starting one requires the
            // level, which is taken from the player and cast to `ServerLevel`; this holds because
            // command execution runs on the server.
            if (data == null || !data.isCoreForm()) {
                ctx.getSource().m_81352_(Component.m_237113_("You must be in Core form (use /parasite core) to trigger a QTE."));
                return 0;
            }
            ApCoreManager.startQte((ServerLevel) player.m_9236_(), player, data);
            ctx.getSource().m_288197_(() -> Component.m_237113_("Forced a quicktime challenge."), false);
            return 1;
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            ctx.getSource().m_81352_(Component.m_237113_("Run this as a player."));
            return 0;
        }
    }

    /**
     * Seconds are converted to ticks at 20 per second, so `lockout 30` stores 600 and `lockout 0`
     * stores 0.
     */
    private static int setLockout(CommandContext<CommandSourceStack> ctx, int seconds) {
        try {
            ServerPlayer player = self(ctx);
            ParasiteData data = ParasiteCapability.get(player);
            if (data == null || !data.hasParasite()) {
                ctx.getSource().m_81352_(Component.m_237113_("You do not host an artificial parasite."));
                return 0;
            }
            data.setApLockout(seconds * 20);
            ParasiteSyncPacket.sync(player);
            ctx.getSource().m_288197_(() -> Component.m_237113_("Ability lockout set to " + seconds + "s."), false);
            return 1;
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            ctx.getSource().m_81352_(Component.m_237113_("Run this as a player."));
            return 0;
        }
    }

    /** Place a dormant severed-heart block at the caster's feet. */
    private static int heart(CommandContext<CommandSourceStack> ctx) {
        // Puts the block at the caster's own feet position, overwriting whatever occupied that
        // spot. The third argument here is 3, while `kill` passes 2 for its restorations.
        try {
            ServerPlayer player = self(ctx);
            ServerLevel level = (ServerLevel) player.m_9236_();
            BlockPos pos = player.m_20183_();
            level.m_7731_(pos, ModBlocks.SEVERED_HEART.get().m_49966_(), 3);
            ctx.getSource().m_288197_(() -> Component.m_237113_("Placed a dormant severed heart at your feet."), true);
            return 1;
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            ctx.getSource().m_81352_(Component.m_237113_("Run this as a player."));
            return 0;
        }
    }

    /** /parasite organ <ganglion|spire|maw|sclerite> — grow an organ immediately (testing). */
    private static int organ(CommandContext<CommandSourceStack> ctx, String type) {
        // Maps the organ name to an index (ganglion 0, spire 1, maw 2, sclerite 3), matching the
        // `countOrgans` order in `info`. Matching is case-insensitive, so "Spire" becomes 1; any
        // other word maps to -1 and is refused.
        try {
            ServerPlayer player = self(ctx);
            ServerLevel level = (ServerLevel) player.m_9236_();
            int t;
            switch (type.toLowerCase(java.util.Locale.ROOT)) {
                case "ganglion" -> t = 0;
                case "spire" -> t = 1;
                case "maw" -> t = 2;
                case "sclerite" -> t = 3;
                default -> t = -1;
            }
            if (t < 0) {
                ctx.getSource().m_81352_(Component.m_237113_("Unknown organ '" + type + "' (ganglion | spire | maw | sclerite)."));
                return 0;
            }
            ParasiteWorldData data = ParasiteWorldData.get(level);
            // `growAt` returning false is reported as the World Parasite being inactive or dying.
            // Growth is tied to the outbreak state, whereas `graft` places its block regardless of
            // that state.
            if (!com.fenroria.worldparasite.world.ParasiteOrganManager.growAt(level, data, t, player.m_20183_())) {
                ctx.getSource().m_81352_(Component.m_237113_("The World Parasite must be active (and not dying) to grow organs."));
                return 0;
            }
            ctx.getSource().m_288197_(() -> Component.m_237113_("Growing a " + type + " here."), true);
            return 1;
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            ctx.getSource().m_81352_(Component.m_237113_("Run this as a player."));
            return 0;
        }
    }

    /** /parasite graft <ganglion|spire|maw|sclerite> — place an organ graft (burns out). */
    private static int graft(CommandContext<CommandSourceStack> ctx, String type) {
        // Uses the same name-to-index mapping as `organ`, but places the graft's block directly at
        // the caster's feet. Nothing in this method checks whether an outbreak is running.
        try {
            ServerPlayer player = self(ctx);
            ServerLevel level = (ServerLevel) player.m_9236_();
            int t;
            switch (type.toLowerCase(java.util.Locale.ROOT)) {
                case "ganglion" -> t = 0;
                case "spire" -> t = 1;
                case "maw" -> t = 2;
                case "sclerite" -> t = 3;
                default -> t = -1;
            }
            if (t < 0) {
                ctx.getSource().m_81352_(Component.m_237113_("Unknown organ '" + type + "' (ganglion | spire | maw | sclerite)."));
                return 0;
            }
            BlockPos pos = player.m_20183_();
            // The block is written before `ApGraftManager.register` is called, so the manager
            // already finds the graft's block at `pos` when it records it.
            level.m_7731_(pos, com.fenroria.worldparasite.world.ApGraftManager.graftBlockFor(t).m_49966_(), 3);
            com.fenroria.worldparasite.world.ApGraftManager.register(level, pos, t);
            ctx.getSource().m_288197_(() -> Component.m_237113_("Placed a grafted " + type + " here (it will burn out)."), true);
            return 1;
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            ctx.getSource().m_81352_(Component.m_237113_("Run this as a player."));
            return 0;
        }
    }

    /** /parasite lab — build a small abandoned lab at the caster's feet (testing). */
    private static int lab(CommandContext<CommandSourceStack> ctx) {
        // Building is handed to `AbandonedLabFeature.build`, with the level's own random source
        // and the caster's position. A false result is reported as having no solid footing.
        try {
            ServerPlayer player = self(ctx);
            ServerLevel level = (ServerLevel) player.m_9236_();
            boolean ok = com.fenroria.worldparasite.worldgen.AbandonedLabFeature.build(level, level.f_46441_, player.m_20183_());
            if (ok) {
                ctx.getSource().m_288197_(() -> Component.m_237113_("Built an abandoned laboratory here."), true);
                return 1;
            }
            ctx.getSource().m_81352_(Component.m_237113_("No solid footing here (water or void below) \u2014 try open ground."));
            return 0;
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            ctx.getSource().m_81352_(Component.m_237113_("Run this as a player."));
            return 0;
        }
    }

    /** {@code /parasite mob <id> [count]} — spawn a corrupted variant next to you. */
    private static int spawnMob(CommandContext<CommandSourceStack> ctx, String id, int count) {
        // Looks up the mob type by exact, case-sensitive match against each type's `id()`. If
        // nothing matches, the reply lists every valid id, separated by spaces.
        try {
            ServerPlayer player = self(ctx);
            ServerLevel level = (ServerLevel) player.m_9236_();
            com.fenroria.worldparasite.entity.parasite.ParasiteMobType type = null;
            for (com.fenroria.worldparasite.entity.parasite.ParasiteMobType t
                    : com.fenroria.worldparasite.entity.parasite.ParasiteMobType.values()) {
                if (t.id().equals(id)) { type = t; break; }
            }
            if (type == null) {
                StringBuilder ids = new StringBuilder();
                for (com.fenroria.worldparasite.entity.parasite.ParasiteMobType t
                        : com.fenroria.worldparasite.entity.parasite.ParasiteMobType.values()) {
                    ids.append(t.id()).append(' ');
                }
                ctx.getSource().m_81352_(Component.m_237113_("Unknown mob id. Options: " + ids));
                return 0;
            }
            // `type` is reassigned inside the loop above, so it is not effectively final. This
            // final copy lets the spawn loop and the message lambda use it.
            final com.fenroria.worldparasite.entity.parasite.ParasiteMobType ft = type;
            for (int i = 0; i < count; i++) {
                // Each mob lands at the caster's position shifted on x and z by the value of
                // `m_188503_(7)` minus 3, and the y offset is 0. For example, values 6 and 0 place
                // a mob 3 blocks along +x and 3 along -z at the caster's height. Every mob is
                // placed independently, so several may share a spot.
                BlockPos pos = player.m_20183_().m_7918_(
                        level.f_46441_.m_188503_(7) - 3, 0, level.f_46441_.m_188503_(7) - 3);
                com.fenroria.worldparasite.registry.ModParasiteMobs.spawn(level, ft, pos);
            }
            ctx.getSource().m_288197_(() -> Component.m_237113_("Spawned " + count + "x " + ft.id() + "."), true);
            return 1;
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            ctx.getSource().m_81352_(Component.m_237113_("Run this as a player."));
            return 0;
        }
    }

    /** {@code /parasite assimilate [radius]} — enlist nearby mobs as corrupted minions. */
    private static int assimilate(CommandContext<CommandSourceStack> ctx, int radius) {
        // Passes the caster's exact coordinates and the chosen radius (24 when omitted) to
        // `AssimilationManager.assimilateNearby`, along with a fixed 4096. The count it returns is
        // reported, and 1 is returned even when the count is 0.
        try {
            ServerPlayer player = self(ctx);
            ServerLevel level = (ServerLevel) player.m_9236_();
            int count = com.fenroria.worldparasite.world.AssimilationManager.assimilateNearby(
                    level, player.m_20185_(), player.m_20186_(), player.m_20189_(), radius,
                    4096);
            ctx.getSource().m_288197_(
                    () -> Component.m_237113_("Assimilated " + count + " mob(s) within " + radius + " blocks."), true);
            return 1;
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            ctx.getSource().m_81352_(Component.m_237113_("Run this as a player."));
            return 0;
        }
    }

    // =====================================================================
    //  growth shortcuts
    // =====================================================================

    private static int setTicks(CommandContext<CommandSourceStack> ctx, int value) {
        // Sets the caster's infection age directly in ticks. It is refused unless the caster hosts
        // a parasite, as `hasParasite()` reports.
        try {
            ServerPlayer player = self(ctx);
            ParasiteData data = ParasiteCapability.get(player);
            if (data == null || !data.hasParasite()) {
                ctx.getSource().m_81352_(Component.m_237113_("You are not infected."));
                return 0;
            }
            data.setParasiteTicks(value);
            ParasiteSyncPacket.sync(player);
            ctx.getSource().m_288197_(() -> Component.m_237113_("Infection age set to " + value + " ticks."), false);
            return 1;
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            ctx.getSource().m_81352_(Component.m_237113_("Run this as a player."));
            return 0;
        }
    }

    /** Fast-forward the outbreak clock to {@code day} whole days of game-time. */
    private static int setDay(CommandContext<CommandSourceStack> ctx, int day) {
        // Needs an active outbreak, so the clock is never moved for a parasite that has not been
        // seeded.
        ServerLevel level = ctx.getSource().m_81377_().m_129783_();
        ParasiteWorldData data = ParasiteWorldData.get(level);
        if (!data.isActive()) {
            ctx.getSource().m_81352_(Component.m_237113_("The parasite is not active yet (use /parasite spawn)."));
            return 0;
        }
        // Each whole day is 24000 ticks: `day 3` stores 72000 and `day 0` puts the clock back to
        // spawn time. The same product is computed again for the message.
        data.setTicksSinceSpawn(day * 24000);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Parasite age set to day " + day
                + " (" + (day * 24000) + " ticks since spawn)."), true);
        return 1;
    }

    /** Push the tendril reach out to {@code value} blocks immediately. */
    private static int setReach(CommandContext<CommandSourceStack> ctx, int value) {
        // Unlike `setDay`, this does not check whether the outbreak is active. The message reports
        // the reach that `data` holds after the update, not the raw argument, so any limit applied
        // inside `updateTendrilReach` shows up in the reply.
        ServerLevel level = ctx.getSource().m_81377_().m_129783_();
        ParasiteWorldData data = ParasiteWorldData.get(level);
        data.updateTendrilReach(value);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Tendril reach pushed to " + data.getTendrilReach() + "."), true);
        return 1;
    }
}
