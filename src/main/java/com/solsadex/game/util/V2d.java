/*
 * Mutable integer 2D vector. Static methods build a new vector from their operands, while instance
 * methods of the same names change this vector in place. Floating-point constructors cast each
 * part to int, truncating toward zero. equals, hashCode and toString depend only on the two
 * coordinates, and fromString parses a dot-separated pair.
 */
package com.solsadex.game.util;

public class V2d {

    /**
     * Shared square vectors built as ConstantV2d instances; equals accepts them because they are
     * V2d subtypes.
     */
    public static final V2d V32 = new ConstantV2d(32, 32);
    public static final V2d V64 = new ConstantV2d(64, 64);
    public static final V2d V85 = new ConstantV2d(85, 85);
    public static final V2d V128 = new ConstantV2d(128, 128);
    public static final V2d V192 = new ConstantV2d(192, 192);
    public static final V2d V256 = new ConstantV2d(256, 256);
    public static final V2d V0 = new ConstantV2d(0, 0);
    public static final V2d V1 = new ConstantV2d(1, 1);
    public static final V2d V2 = new ConstantV2d(2, 2);
    public static final V2d V48 = new ConstantV2d(48, 48);
    public static final V2d V96 = new ConstantV2d(96, 96);
    public static final V2d V100 = new ConstantV2d(100, 100);
    public static final V2d V4 = new ConstantV2d(4, 4);
    public static final V2d V3 = new ConstantV2d(3, 3);
    public static final V2d V6 = new ConstantV2d(6, 6);
    public static final V2d V8 = new ConstantV2d(8, 8);
    public static final V2d V16 = new ConstantV2d(16, 16);

    protected int x = 0;
    protected int y = 0;

    public V2d(){}

    public V2d(V2d v2d) {
        this.x = v2d.x;
        this.y = v2d.y;
    }

    public V2d(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * One value fills both axes, so new V2d(5) equals (5,5).
     */
    public V2d(int x) {
        this.x = x;
        this.y = x;
    }

    /**
     * Casts drop the fraction toward zero: 2.9 becomes 2 and -2.9 becomes -2. The other mixed-type
     * constructors behave the same.
     */
    public V2d(double x, int y) {
        this.x = (int) x;
        this.y = y;
    }

    public V2d(double x, double y) {
        this.x = (int) x;
        this.y = (int) y;
    }

    public V2d(int x, float y) {
        this.x = x;
        this.y = (int) y;
    }

    public V2d(float x, float y) {
        this.x = (int) x;
        this.y = (int) y;
    }

    public V2d(float x, int y) {
        this.x = (int) x;
        this.y = y;
    }

    public V2d(int x, double y){
        this.x = x;
        this.y = (int) y;
    }

    /**
     * Static forms return a new vector and leave both operands unchanged.
     */
    public static V2d add(V2d v1, V2d v2) {
        return new V2d(v1.x + v2.x, v1.y + v2.y);
    }

    public static V2d add(V2d v1, int x, int y) {
        return new V2d(v1.x + x, v1.y + y);
    }

    public static V2d sub(V2d v1, V2d v2) {
        return new V2d(v1.x - v2.x, v1.y - v2.y);
    }

    /**
     * Integer division per axis: (7,9) divided by (2,4) gives (3,2). A zero component throws
     * ArithmeticException.
     */
    public static V2d div(V2d v1, V2d v2) {
        return new V2d(v1.x / v2.x, v1.y / v2.y);
    }

    public static V2d mul(V2d v1, V2d v2) {
        return new V2d(v1.x * v2.x, v1.y * v2.y);
    }

    public static V2d div(V2d v1, int i) {
        return new V2d(v1.x / i, v1.y / i);
    }

    public static V2d mul(V2d v1, int i) {
        return new V2d(v1.x * i, v1.y * i);
    }

    public static V2d add(V2d v1, int i) {
        return new V2d(v1.x + i, v1.y + i);
    }

    public static V2d sub(V2d v1, int i) {
        return new V2d(v1.x - i, v1.y - i);
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getX() {
        return x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getY() {
        return y;
    }

    /**
     * Instance forms change this vector, so every holder of the reference sees the change.
     */
    public void add(V2d v) {
        this.x += v.x;
        this.y += v.y;
    }

    public void add(int x, int y) {
        this.x += x;
        this.y += y;
    }

    public void sub(V2d v) {
        this.x -= v.x;
        this.y -= v.y;
    }

    public void mul(V2d v) {
        this.x *= v.x;
        this.y *= v.y;
    }

    public void mul(int i) {
        this.x *= i;
        this.y *= i;
    }

    /**
     * The compound assignment computes in double and narrows back to int: x 5 times 1.5 gives 7.5,
     * stored as 7.
     */
    public void mul(double i) {
        this.x *= i;
        this.y *= i;
    }

    /**
     * Truncating integer division; i of 0 throws ArithmeticException.
     */
    public void div(int i) {
        this.x /= i;
        this.y /= i;
    }

    public void sub(int i) {
        this.x -= i;
        this.y -= i;
    }

    public void add(int i) {
        this.x += i;
        this.y += i;
    }

    /**
     * Euclidean length; (3,4) gives 5.0. length() computes the same value.
     */
    public double vectorLength() {
        return Math.sqrt((Math.pow(x, 2) + Math.pow(y, 2)));
    }

    public void setXY(V2d v2d) {
        this.x = v2d.x;
        this.y = v2d.y;
    }

    public void setXY(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object obj) {
        // Any V2d subtype with the same coordinates is equal, so constants compare equal to plain
        // vectors.
        if (obj instanceof V2d) {
            V2d v2d = (V2d)obj;
            if(x == v2d.getX() && y == v2d.getY()) return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal coordinates always give equal hashes; (3,4) gives 30004.
        return x * 10_000 + y;
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + ")";
    }

    public double length() {
        return Math.sqrt((Math.pow(x, 2) + Math.pow(y, 2)));
    }

    /**
     * Expects "x.y", so "12.5" gives (12,5) and "-3.4" gives (-3,4). Any other piece count,
     * including "5." (trailing empty pieces are dropped), gives (0,0). Non-numeric pieces throw
     * NumberFormatException.
     */
    public static V2d fromString(String v2dStr) {
        V2d v2d;
        final String[] split = v2dStr.split("\\.");
        if (split.length == 2) {
            v2d = new V2d(Integer.valueOf(split[0]), Integer.valueOf(split[1]));
        } else {
            v2d = new V2d();
        }
        return v2d;
    }
}
