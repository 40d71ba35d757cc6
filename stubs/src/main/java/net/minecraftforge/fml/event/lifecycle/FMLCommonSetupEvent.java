// Stand-in for Forge's FMLCommonSetupEvent (host, not the mod's code): common setup, after registration.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
