// Stand-in for Minecraft's CubeListBuilder (host, not the mod's code): collects the boxes of one part.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

public class CubeListBuilder {
    private final List<ModelPart.Cube> cubes = new ArrayList<>();
    private int xTexOffs, yTexOffs;

    public static CubeListBuilder m_171558_() { return new CubeListBuilder(); }

    /**
     * Offsets stored here reach no cube in this stub, while Minecraft's boxes take their UVs from
     * them.
     */
    public CubeListBuilder m_171514_(int xTexOffs, int yTexOffs) {
        this.xTexOffs = xTexOffs;
        this.yTexOffs = yTexOffs;
        return this;
    }

    public CubeListBuilder m_171481_(float x, float y, float z, float width, float height, float depth) {
        cubes.add(new ModelPart.Cube(x, y, z, x + width, y + height, z + depth));
        return this;
    }

    List<ModelPart.Cube> getCubes() { return List.copyOf(cubes); }
}
