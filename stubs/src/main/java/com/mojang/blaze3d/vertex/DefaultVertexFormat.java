// Stand-in for Mojang's DefaultVertexFormat (host, not the mod's code): the vertex layouts the mod names.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    /** Position, colour, UV, overlay, light, normal: the element order BeamRenderer writes. */
    public static final VertexFormat f_85818_ = new VertexFormat("position_color_tex_overlay_light_normal");
    public static final VertexFormat POSITION_COLOR_NORMAL = new VertexFormat("position_color_normal");
}
