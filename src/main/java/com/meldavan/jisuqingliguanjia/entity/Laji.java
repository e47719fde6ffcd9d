/*
 * A value holder that can only be made through its nested Builder: the builder gathers x, y,
 * radius and delays, and build() passes itself to the private constructor, which copies the four
 * values. After that x and y can still change through their setters but radius cannot, and the
 * public endx and endy, which the builder never touches, start at 0 until assigned.
 */
package com.meldavan.jisuqingliguanjia.entity;

/**
 * One flying circle of LajiView: current centre, radius, start delay and the end point it flies to.
 */
public class Laji {
    private float x;
    private float y;
    private int radius;
    private long delays;
    public float endx;
    public float endy;

    private Laji(Builder builder) {
        x = builder.x;
        y = builder.y;
        radius = builder.radius;
        delays = builder.delays;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public int getRadius() {
        return radius;
    }

    /**
     * Each setter returns the same builder so calls chain; any value not set stays 0.
     */
    public static class Builder {
        private float x;
        private float y;
        private int radius;
        private long delays;

        public Builder x(float x) {
            this.x = x;
            return this;
        }

        public Builder y(float y) {
            this.y = y;
            return this;
        }

        public Builder radius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder delays(long delays) {
            this.delays = delays;
            return this;
        }

        public Laji build() {
            return new Laji(this);
        }
    }
}
