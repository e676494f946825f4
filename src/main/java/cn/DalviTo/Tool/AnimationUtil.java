/*
 * Holds one global pair of enter and exit animation ids, set together by setLayout and reset to 0
 * by clear.
 */
package cn.DalviTo.Tool;

public class AnimationUtil {
    public static int ANIM_IN = 0;
    public static int ANIM_OUT = 0;

    public static void setLayout(int in, int out) {
        ANIM_IN = in;
        ANIM_OUT = out;
    }

    public static void clear() {
        ANIM_IN = 0;
        ANIM_OUT = 0;
    }

}
