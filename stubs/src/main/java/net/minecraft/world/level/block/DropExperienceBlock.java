// Stand-in for Minecraft's DropExperienceBlock (host, not the mod's code): an ore-like block.
package net.minecraft.world.level.block;

public class DropExperienceBlock extends Block {
    public DropExperienceBlock(Properties properties) {
        super(properties);
    }
}
