// Stand-in for Minecraft's ModelPart (host, not the mod's code): a real part tree with pose fields; rendering emits each
// visible cube's faces to the consumer (which drops them).
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class ModelPart {
    public float f_104200_, f_104201_, f_104202_;
    public float f_104203_, f_104204_, f_104205_;
    public float f_233553_ = 1.0F, f_233554_ = 1.0F, f_233555_ = 1.0F;
    public boolean f_104207_ = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public void setInitialPose(PartPose pose) {
        f_104200_ = pose.x; f_104201_ = pose.y; f_104202_ = pose.z;
        f_104203_ = pose.xRot; f_104204_ = pose.yRot; f_104205_ = pose.zRot;
        f_233553_ = f_233554_ = f_233555_ = 1.0F;
    }

    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public void render(PoseStack pose, VertexConsumer consumer, int light, int overlay,
                       float r, float g, float b, float a) {
        if (!f_104207_ || (cubes.isEmpty() && children.isEmpty())) return;
        pose.m_85836_();
        translateAndRotate(pose);
        for (Cube cube : cubes) cube.emit(pose.m_85850_(), consumer, light, overlay, r, g, b, a);
        for (ModelPart child : children.values()) child.render(pose, consumer, light, overlay, r, g, b, a);
        pose.m_85849_();
    }

    public void translateAndRotate(PoseStack pose) {
        pose.m_85837_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0.0F || f_104204_ != 0.0F || f_104205_ != 0.0F) {
            pose.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
        if (f_233553_ != 1.0F || f_233554_ != 1.0F || f_233555_ != 1.0F) {
            pose.m_85841_(f_233553_, f_233554_, f_233555_);
        }
    }

    /** An axis-aligned box in model units (1/16 block). */
    public static final class Cube {
        private static final int[][] FACES = {
                {0, 1, 5, 4}, {3, 7, 6, 2}, {0, 4, 7, 3}, {1, 2, 6, 5}, {0, 3, 2, 1}, {4, 5, 6, 7}};
        private final float minX, minY, minZ, maxX, maxY, maxZ;

        /**
         * Cubes here keep only their corners, with none of the texture data that Minecraft's cubes
         * carry.
         */
        public Cube(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
            this.minX = minX; this.minY = minY; this.minZ = minZ;
            this.maxX = maxX; this.maxY = maxY; this.maxZ = maxZ;
        }

        void emit(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay,
                  float r, float g, float b, float a) {
            Matrix4f m = pose.m_252922_();
            Matrix3f n = pose.m_252943_();
            for (int[] face : FACES) {
                for (int corner : face) {
                    float x = ((corner & 1) == 0 ? minX : maxX) / 16.0F;
                    float y = ((corner & 2) == 0 ? minY : maxY) / 16.0F;
                    float z = ((corner & 4) == 0 ? minZ : maxZ) / 16.0F;
                    // In this stub every vertex gets texture coordinates 0,0 and the same upward
                    // normal, while Minecraft's cubes give each face its own UVs and normal.
                    consumer.m_252986_(m, x, y, z)
                            .m_6122_((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255))
                            .m_7421_(0.0F, 0.0F).m_86008_(overlay).m_85969_(light)
                            .m_252939_(n, 0.0F, 1.0F, 0.0F).m_5752_();
                }
            }
        }
    }
}
