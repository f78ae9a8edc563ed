package com.pririvo.mvp.ui.hiboard.snow;

import java.util.Random;

/**
 * Provides an easier interface to access random numbers / coordinates
 */
public class RandomGenerator {
    public final Random RANDOM;

    public RandomGenerator() {
        RANDOM = new Random();
    }

    /**
     * Returns {x, y1, x, y2}: a vertical segment at a random x in [0, width), with y1 in [0,
     * height/4) and y2 in [0, height/2). The loop runs once.
     */
    public int[] getLine(int height, int width) {
        int[] line = new int[4];

        // A vertical line at a random x with random y values
        int x = getRandomWidth(width);
        for (int i = 0; i < line.length; i += 4) {
            line[i] = x;
            line[i + 1] = (int) (height * Math.random() / 4);
            line[i + 2] = x;
            line[i + 3] = (int) (height * Math.random() / 2);
        }
        return line;
    }

    public float getRandom(float max) {
        return RANDOM.nextFloat() * max;
    }

    /**
     * The bounds may come in either order: getRandom(5, 1) gives a value in [1, 5).
     */
    public float getRandom(float min, float max) {
        final float start = Math.min(min, max);
        return getRandom((Math.max(min, max) - start)) + start;
    }

    public int getRandom(int max) {
        // Random.nextInt requires max > 0.
        return RANDOM.nextInt(max);
    }

    /*返回两个int当中间的随机数*/
    public int getRandomNum(int Min, int Max) {
        int randNum = new Random().nextInt();

        // Inclusive at both ends: (3, 5) can give 3, 4 or 5.
        randNum = Math.abs(randNum) % (Max - Min + 1) + Min;

        return randNum;
    }

    public int getRandomWidth(int max) {

        return (int) (max * Math.random());
    }
}
