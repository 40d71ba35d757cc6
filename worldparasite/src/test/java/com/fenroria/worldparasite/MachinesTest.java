/*
 * Covers generators, cables, the chemical machines and the purifier. Three tests run the launcher
 * JVM and check the block dumps, screens and messages in its log. The rest place block entities
 * straight into TestGame.LEVEL and call their static serverTick methods by hand. The in-process
 * tests use coordinates apart from one another, around x 100 to 120, y 90, z -100, so one test's
 * blocks do not join another's cable line. place(), energy() and tick() are the shared helpers for
 * that direct access.
 */
package com.fenroria.worldparasite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.fenroria.worldparasite.blockentity.PurifierBlockEntity;
import com.fenroria.worldparasite.blockentity.machine.GeneratorBlockEntity;
import com.fenroria.worldparasite.blockentity.machine.MachineBlockEntity;
import com.fenroria.worldparasite.energy.ModEnergyStorage;
import com.fenroria.worldparasite.registry.ModBlocks;
import com.fenroria.worldparasite.registry.ModItems;
import com.fenroria.worldparasite.world.PurifierWards;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MachinesTest {

    @BeforeAll
    static void startGame() {
        // Reading TestGame.LEVEL starts the shared test game before any test places blocks in it.
        assertNotNull(TestGame.LEVEL);
    }

    @Test
    void generatorOpensItsMenuBurnsFuelAndFeedsAMachineThroughCables(@TempDir Path run) throws Exception {
        // The first generator feeds the electrolyzer through two cables at x 3 and 4. The lava
        // generator at z 3 stands on its own, to check what its burnt fuel leaves behind.
        String out = LauncherRun.run(run, "place 2 64 0 combustion_generator", "place 3 64 0 energy_cable",
                "place 4 64 0 energy_cable", "place 5 64 0 electrolyzer", "hold minecraft:coal 8", "insert 2 64 0 0",
                "place 2 64 3 combustion_generator", "hold minecraft:lava_bucket", "insert 2 64 3 0",
                "tick 20", "useon 2 64 0", "screen", "block 2 64 0", "block 5 64 0", "block 2 64 3");
        assertTrue(out.contains("-- screen GeneratorScreen --") && out.contains("+40 FE/t"), out);
        // Twenty ticks after eight coal go in, the generator is lit and holds seven, so one piece
        // has started burning.
        assertTrue(out.contains("combustion_generator}[facing=north,lit=true]") && out.contains("Count:7b"), out);
        // The empty electrolyzer has received 760 FE over the two cables.
        assertTrue(out.contains("Block{worldparasite:electrolyzer}[facing=north,lit=false] {Inventory:{Items:[],Size:4},Energy:760"), out);
        // a burnt lava bucket leaves its empty bucket in the fuel slot
        assertTrue(out.contains("{Fuel:{Items:[{Slot:0,id:\"minecraft:bucket\",Count:1b}],Size:1}"), out);
    }

    @Test
    void theSevenChemicalMachinesRunTheirRecipesOnCablePower(@TempDir Path run) throws Exception {
        String[] machines = {"electrolyzer", "atmospheric_condenser", "haber_reactor", "acid_synthesizer", "bioreactor", "concentrator", "synthesizer"};
        String[][] inputs = {{"empty_canister 2"}, {"empty_canister"}, {"nitrogen_canister", "hydrogen_canister 3"},
                {"ammonia_canister", "oxygen_canister 2", "niter"}, {"parasite_cells 2", "corruptin_extract", "ammonia_canister"},
                {"unstable_ap", "nitric_acid", "mutagen"}, {"stable_ap", "concentrated_biomass"}};
        // A single coal is the only fuel for all seven machines.
        List<String> lines = new ArrayList<>(List.of("place 2 64 0 combustion_generator",
                "hold minecraft:coal", "insert 2 64 0 0"));
        // Machine m stands at x = 3 + m, z 1, with a cable at the same x, z 0, so the cables form
        // one line east from the generator at x 2. For example, the synthesizer, m = 6, sits at 9
        // 64 1, the block useon opens below.
        for (int m = 0; m < machines.length; m++) {
            int x = 3 + m;
            lines.add("place " + x + " 64 0 energy_cable");
            lines.add("place " + x + " 64 1 " + machines[m]);
            // Each listed input goes into slots 0, 1, 2 in order.
            for (int s = 0; s < inputs[m].length; s++) {
                lines.add("hold " + inputs[m][s]);
                lines.add("insert " + x + " 64 1 " + s);
            }
        }
        // The empty canister aimed at electrolyzer slot 2 is refused, as the assertion below
        // checks. After 60 ticks the synthesizer screen shows its progress, and 340 more ticks let
        // every recipe finish before the blocks are dumped.
        lines.addAll(List.of("hold empty_canister", "insert 3 64 1 2", "useon 9 64 1", "tick 60", "screen", "tick 340"));
        for (int m = 0; m < machines.length; m++) lines.add("block " + (3 + m) + " 64 1");
        String out = LauncherRun.run(run, lines.toArray(new String[0]));
        assertTrue(out.contains("insert: holding 1 worldparasite:empty_canister, slot holds nothing"), out);
        assertTrue(out.contains("-- screen MachineScreen --") && out.contains("\"block.worldparasite.synthesizer\""), out);
        assertTrue(out.contains("\"16%\""), out);
        // One expected fragment per machine, in the same order as machines.
        String[] made = {"Slot:2,id:\"worldparasite:hydrogen_canister\",Count:1b},{Slot:3,id:\"worldparasite:oxygen_canister\"",
                "Slot:2,id:\"worldparasite:nitrogen_canister\"",
                "Slot:4,id:\"worldparasite:ammonia_canister\",Count:2b},{Slot:5,id:\"worldparasite:empty_canister\",Count:2b}",
                "Slot:4,id:\"worldparasite:nitric_acid\",Count:1b},{Slot:5,id:\"worldparasite:empty_canister\",Count:3b}",
                "{Items:[{Slot:3,id:\"worldparasite:unstable_ap\",Count:1b},{Slot:4,id:\"worldparasite:empty_canister\"",
                "{Items:[{Slot:3,id:\"worldparasite:stable_ap\",Count:1b}]",
                "{Items:[{Slot:4,id:\"worldparasite:ap_serum\",Count:1b}]"};
        for (String m : made) assertTrue(out.contains(m), m + "\n" + out);
    }

    @Test
    void poweredPurifierTakesUpgradesRevertsSpreadAndHurtsParasites(@TempDir Path run) throws Exception {
        // The crawler spawned next to the purifier must be listed by the first entity dump and
        // missing from the one after the last useon.
        String out = LauncherRun.run(run, "/parasite infect", "/parasite core", "move 30 64 0",
                "place 32 64 0 combustion_generator", "place 33 64 0 energy_cable", "place 34 64 0 purifier",
                "place 36 63 0 corrupted_grass", "place 36 63 2 ap_corrupted_grass", "hold minecraft:coal 8", "insert 32 64 0 0",
                "hold purifier_lens 2", "useon 34 64 0", "hold resonance_matrix", "useon 34 64 0", "/parasite mob wp_crawler",
                "entities 32", "tick 120", "hold purifier_lens", "useon 34 64 0", "block 36 63 0", "block 36 63 2", "entities 32");
        // The first lens goes in before any ticks have run, so the purifier is still unpowered.
        // The later lens, after 120 ticks on coal, reports power and the matrix.
        assertTrue(out.contains("Purifier: 1/3 lenses, 0/3 matrices, unpowered"), out);
        assertTrue(out.contains("Purifier: 2/3 lenses, 1/3 matrices, powered"), out);
        assertFalse(out.contains("Block{worldparasite:corrupted_grass}") || out.contains("Block{worldparasite:ap_corrupted_grass}"), out);
        assertTrue(out.contains("wp_crawler\" at"), out);
        // lastIndexOf("useon:") limits the check to output after the final useon, which holds only
        // the last entity dump.
        assertFalse(out.substring(out.lastIndexOf("useon:")).contains("wp_crawler"), out);
    }

    @Test
    void energyMovesWithinTransferAndCapacityAlongCablesOnly() {
        // As the asserts show, this storage holds at most 100 and moves at most 30 per receive or
        // extract call.
        ModEnergyStorage s = new ModEnergyStorage(100, 30, () -> { });
        // Simulating accepts 30 of the 50 and stores nothing.
        assertEquals(30, s.receiveEnergy(50, true));
        assertEquals(0, s.getEnergyStored());
        s.receiveEnergy(50, false);
        // The real receive stores 30. generate adds 500 past the 30 limit, but the total stops at
        // the capacity of 100.
        s.generate(500);
        assertEquals(100, s.getEnergyStored());
        // Extract is capped at 30, leaving 70. consume(71) then fails, and consume(70) still
        // succeeds, so the failed call left the 70 in place.
        assertEquals(30, s.extractEnergy(80, false));
        assertFalse(s.consume(71));
        assertTrue(s.consume(70));

        // generator at x=100; cables east to 103; machines: at the cable's end, next to the generator, one past a gap
        GeneratorBlockEntity gen = place(new BlockPos(100, 90, -100), ModBlocks.COMBUSTION_GENERATOR.get());
        // Cables at x 101 to 103 lead from the generator to the machine at 104.
        for (int x = 101; x <= 103; x++) place(new BlockPos(x, 90, -100), ModBlocks.ENERGY_CABLE.get());
        MachineBlockEntity end = place(new BlockPos(104, 90, -100), ModBlocks.ELECTROLYZER.get());
        MachineBlockEntity beside = place(new BlockPos(100, 90, -99), ModBlocks.ELECTROLYZER.get());
        // This machine sits at z -98, one block off the cable at 103 -100 with an empty block
        // between, so it is not connected.
        MachineBlockEntity cut = place(new BlockPos(103, 90, -98), ModBlocks.ELECTROLYZER.get());
        energy(gen).receiveEnergy(3000, false);
        // A single generator tick delivers 1000 FE to each reached machine and leaves the
        // generator empty.
        GeneratorBlockEntity.serverTick(TestGame.LEVEL, gen.m_58899_(), gen.m_58900_(), gen);
        assertEquals(1000, energy(end).getEnergyStored());
        assertEquals(1000, energy(beside).getEnergyStored());
        assertEquals(0, energy(cut).getEnergyStored());
        assertEquals(0, energy(gen).getEnergyStored());
    }

    @Test
    void machineSlotsFromOutsideAndWhatHoldsProgressBack() {
        MachineBlockEntity m = place(new BlockPos(110, 90, -100), ModBlocks.ELECTROLYZER.get());
        IItemHandler outside = m.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
        // Slot 0 accepts both canisters from outside, so nothing is returned.
        assertTrue(outside.insertItem(0, new ItemStack(ModItems.EMPTY_CANISTER.get(), 2), false).m_41619_());
        // Output slot 2 refuses the insert, and the whole stack of 1 comes back.
        assertEquals(1, outside.insertItem(2, new ItemStack(ModItems.EMPTY_CANISTER.get()), false).m_41613_());
        // An input slot gives nothing back when extracted from outside.
        assertTrue(outside.extractItem(0, 1, false).m_41619_());
        m.getItems().setStackInSlot(2, new ItemStack(ModItems.HYDROGEN_CANISTER.get(), 64));
        // The output slot can be emptied from outside, checked here by simulating a full 64.
        assertEquals(64, outside.extractItem(2, 64, true).m_41613_());

        tick(m, 3); // no energy
        assertEquals(0, m.getData().m_6413_(0));
        energy(m).receiveEnergy(2000, false);
        tick(m, 3); // output slot 2 is full of hydrogen, so the batch doesn't fit
        assertEquals(0, m.getData().m_6413_(0));
        assertEquals(2000, energy(m).getEnergyStored());
        m.getItems().setStackInSlot(2, new ItemStack(ModItems.HYDROGEN_CANISTER.get(), 63));
        tick(m, 3);
        // Three ticks with room in the output give progress 3 and spend 60 FE, 2000 down to 1940,
        // which is 20 FE per tick.
        assertEquals(3, m.getData().m_6413_(0));
        assertEquals(1940, energy(m).getEnergyStored());
        m.getItems().setStackInSlot(0, new ItemStack(ModItems.EMPTY_CANISTER.get(), 1)); // below the recipe's count
        tick(m, 1);
        assertEquals(0, m.getData().m_6413_(0));
    }

    @Test
    void purifierNeedsPowerCapsUpgradesAndItsWardGoesStale() {
        BlockPos pos = new BlockPos(120, 90, -100);
        PurifierBlockEntity p = place(pos, ModBlocks.PURIFIER.get());
        // Three lenses fit and a fourth is refused. With three, the ward radius is 14.
        for (int i = 0; i < 3; i++) assertTrue(p.installLens());
        assertFalse(p.installLens());
        assertEquals(14, p.wardRadius());
        BlockPos inside = pos.m_7918_(14, 0, 0);
        energy(p).receiveEnergy(2000, false);
        // One tick with energy in storage powers the purifier and registers its ward.
        PurifierBlockEntity.serverTick(TestGame.LEVEL, pos, p.m_58900_(), p);
        assertTrue(p.isPowered());
        assertTrue(PurifierWards.isWarded(TestGame.LEVEL, inside));
        // One block past the radius, at x + 15, is outside the ward.
        assertFalse(PurifierWards.isWarded(TestGame.LEVEL, pos.m_7918_(15, 0, 0)));
        ServerLevel nether = new ServerLevel(TestGame.SERVER, ResourceKey.create(Registries.DIMENSION, new ResourceLocation("the_nether")));
        assertFalse(PurifierWards.isWarded(nether, inside)); // the same spot in another dimension
        for (int i = 0; i < 160; i++) TestGame.SERVER.tickServer(); // 2000 FE last 52 ticks at 38 FE/t
        // Once the stored energy runs out, the ward at the same spot is no longer reported.
        assertFalse(PurifierWards.isWarded(TestGame.LEVEL, inside));
    }

    @SuppressWarnings("unchecked")
    private static <T extends BlockEntity> T place(BlockPos pos, Block block) {
        // Sets the block with flag 3 and returns the block entity found there. The unchecked cast
        // means a caller assigning the wrong type gets a ClassCastException.
        TestGame.LEVEL.m_7731_(pos, block.m_49966_(), 3);
        return (T) TestGame.LEVEL.m_7702_(pos);
    }

    private static IEnergyStorage energy(BlockEntity be) {
        // Yields null when the block entity has no energy capability.
        return be.getCapability(ForgeCapabilities.ENERGY, null).orElse(null);
    }

    private static void tick(MachineBlockEntity m, int n) {
        // Calls the static serverTick directly n times, so the machine advances without the
        // level's own ticking.
        for (int i = 0; i < n; i++) MachineBlockEntity.serverTick(TestGame.LEVEL, m.m_58899_(), m.m_58900_(), m);
    }
}
