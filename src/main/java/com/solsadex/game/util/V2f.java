/*
 * Float counterpart of V2d with the same split: static methods return new vectors and instance
 * methods mutate. Extra static div overloads accept V2d operands and return fractional results,
 * and toV2d converts back by truncation. Float arithmetic here never throws on zero divisors.
 */
package com.solsadex.game.util;

public class V2f {

    protected float x = 0f;
    protected float y = 0f;

    public V2f(){}

    public V2f(V2f v2f) {
        this.x = v2f.x;
        this.y = v2f.y;
    }

    public V2f(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public V2f(float x) {
        this.x = x;
        this.y = x;
    }

    public static V2f add(V2f v1, V2f v2) {
        return new V2f(v1.x + v2.x, v1.y + v2.y);
    }

    public static V2f add(V2f v1, float x, float y) {
        return new V2f(v1.x + x, v1.y + y);
    }

    public static V2f sub(V2f v1, V2f v2) {
        return new V2f(v1.x - v2.x, v1.y - v2.y);
    }

    public static V2f div(V2f v1, V2f v2) {
        return new V2f(v1.x / v2.x, v1.y / v2.y);
    }

    /**
     * Casting to float keeps fractions: (1,3) divided by (2,2) gives (0.5,1.5), where V2d.div
     * would give (0,1).
     */
    public static V2f div(V2d v1, V2d v2) {
        return new V2f((float)v1.x / (float)v2.x, (float)v1.y / (float)v2.y);
    }

    /**
     * Each int component of v1 is promoted to float before dividing.
     */
    public static V2f div(V2d v1, V2f v2) {
        return new V2f(v1.x / v2.x, v1.y / v2.y);
    }

    public static V2f mul(V2f v1, V2f v2) {
        return new V2f(v1.x * v2.x, v1.y * v2.y);
    }

    public static V2f div(V2f v1, float i) {
        return new V2f(v1.x / i, v1.y / i);
    }

    public static V2f mul(V2f v1, float i) {
        return new V2f(v1.x * i, v1.y * i);
    }

    public static V2f add(V2f v1, float i) {
        return new V2f(v1.x + i, v1.y + i);
    }

    public static V2f sub(V2f v1, float i) {
        return new V2f(v1.x - i, v1.y - i);
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getX() {
        return x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }

    public void add(V2f v) {
        this.x += v.x;
        this.y += v.y;
    }

    public void add(float x, float y) {
        this.x += x;
        this.y += y;
    }

    public void sub(V2f v) {
        this.x -= v.x;
        this.y -= v.y;
    }

    public void mul(V2f v) {
        this.x *= v.x;
        this.y *= v.y;
    }

    public void mul(float i) {
        this.x *= i;
        this.y *= i;
    }

    /**
     * Computes in double, then narrows the result back to float.
     */
    public void mul(double i) {
        this.x *= i;
        this.y *= i;
    }

    /**
     * Dividing by 0 gives infinity or NaN instead of throwing.
     */
    public void div(float i) {
        this.x /= i;
        this.y /= i;
    }

    public void sub(float i) {
        this.x -= i;
        this.y -= i;
    }

    public void add(float i) {
        this.x += i;
        this.y += i;
    }

    /**
     * Euclidean length computed in double; length() returns the same value.
     */
    public double vectorLength() {
        return Math.sqrt((Math.pow(x, 2) + Math.pow(y, 2)));
    }

    public void setXY(V2f v2f) {
        this.x = v2f.x;
        this.y = v2f.y;
    }

    public void setXY(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object obj) {
        // Exact float comparison: results that differ by rounding are unequal, a NaN component
        // never matches, and 0 matches -0.
        if (obj instanceof V2f) {
            V2f v2f = (V2f)obj;
            if(x == v2f.getX() && y == v2f.getY()) return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Adding 0 turns -0 into 0, which equals takes as the same.
        return 31 * Float.hashCode(x + 0f) + Float.hashCode(y + 0f);
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + ")";
    }

    public double length() {
        return Math.sqrt((Math.pow(x, 2) + Math.pow(y, 2)));
    }

    /**
     * Casts truncate toward zero: (2.7,-1.7) becomes (2,-1).
     */
    public V2d toV2d(){
        return new V2d((int)x, (int)y);
    }
}
