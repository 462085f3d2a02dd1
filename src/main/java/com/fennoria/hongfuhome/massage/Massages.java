/*
 * Declares ten public int constants, MSG_FROM_ZERO through MSG_FROM_NINE, whose values run from 0
 * to 9 in declaration order; the class holds no state or methods.
 */
package com.fennoria.hongfuhome.massage;

public class Massages {
    /*消息来源类型*/
    public static final int MSG_FROM_ZERO = 0;
    public static final int MSG_FROM_ONE = 1;
    public static final int MSG_FROM_TOW = 2;
    public static final int MSG_FROM_THREE = 3;
    public static final int MSG_FROM_FORE = 4;
    public static final int MSG_FROM_FIVE = 5;
    public static final int MSG_FROM_SIX = 6;
    public static final int MSG_FROM_SEVEN = 7;
    public static final int MSG_FROM_EIGHT = 8;
    public static final int MSG_FROM_NINE = 9;

}
