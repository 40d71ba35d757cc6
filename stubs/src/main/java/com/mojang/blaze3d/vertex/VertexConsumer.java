// Stand-in for Mojang's VertexConsumer (host, not the mod's code): receives vertex elements; the stand-in's consumers drop them.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
    VertexConsumer vertex(double x, double y, double z);

    VertexConsumer m_6122_(int r, int g, int b, int a);

    VertexConsumer m_7421_(float u, float v);

    VertexConsumer m_86008_(int packedOverlay);

    VertexConsumer m_85969_(int packedLight);

    VertexConsumer normal(float x, float y, float z);

    void m_5752_();

    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector4f v = matrix.transform(new Vector4f(x, y, z, 1.0F));
        return vertex(v.x(), v.y(), v.z());
    }

    default VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z) {
        Vector3f n = matrix.transform(new Vector3f(x, y, z));
        return normal(n.x(), n.y(), n.z());
    }
}
