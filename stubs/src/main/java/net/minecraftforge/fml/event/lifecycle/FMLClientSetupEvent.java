// Stand-in for Forge's FMLClientSetupEvent (host, not the mod's code): client setup, after common setup.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
