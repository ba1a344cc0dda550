package com.mi.dlabs.vr.sdk;

/**
 * A rotation as a quaternion (x, y, z, w); a new one without arguments is the identity.
 */
public class Orientation {
    public float x;
    public float y;
    public float z;
    public float w;

    public Orientation() {
        this(0.0F, 0.0F, 0.0F, 1.0F);
    }

    public Orientation(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    /**
     * Sets this to this * other, that is other's rotation applied first, then this one.
     */
    public void multiply(Orientation other) {
        float nx = w * other.x + x * other.w + y * other.z - z * other.y;
        float ny = w * other.y - x * other.z + y * other.w + z * other.x;
        float nz = w * other.z + x * other.y - y * other.x + z * other.w;
        float nw = w * other.w - x * other.x - y * other.y - z * other.z;
        x = nx;
        y = ny;
        z = nz;
        w = nw;
    }
}
