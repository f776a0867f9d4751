package com.daltedex.util;

public final class ExperienceMath {
    private static final int[] ORB_VALUES = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3};

    private ExperienceMath() {
    }

    // The largest vanilla orb size that fits, so a bottle's XP splits as vanilla splits it.
    public static int nextOrbValue(int remaining) {
        for (int value : ORB_VALUES) {
            if (remaining >= value) {
                return value;
            }
        }
        return 1;
    }
}
