/*
 * Mutable holder for three ints, each read and replaced through its own getter and setter.
 * Equality is not overridden, so instances compare by identity.
 */
package com.melviza.hsbcpersonalbanking.absl.map;

public class IntTriple {

    private int first;

    private int second;

    private int third;

    public IntTriple(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getThird() {
        return third;
    }

    public void setThird(int third) {
        this.third = third;
    }
}
