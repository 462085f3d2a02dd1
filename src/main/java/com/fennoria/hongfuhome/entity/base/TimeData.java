/*
 * Builds fixed half-hour time labels as two parallel lists of 48 entries each, rebuilt into the
 * same two fields on every getter call. options1 holds Bank entries with ids 0 to 47 labelled 0:00
 * through 23:30, and options2 holds 48 rows that are all one shared list of labels 0:30 through
 * 24:00. The builders only append, so callers should go through getOptions1 and getOptions2, which
 * clear a field before rebuilding it. Because both lists have 48 entries, index i of options1
 * lines up with row i of options2.
 */
package com.fennoria.hongfuhome.entity.base;

import java.util.ArrayList;

public class TimeData {
    /**
     * Backing list that options1() appends to and that getOptions1 returns directly, so callers
     * receive this object rather than a copy.
     */
    private ArrayList<Bank> options1 = new ArrayList<>();
    /**
     * Backing list of rows filled by options2(); getOptions2 returns this object itself, so a list
     * kept from an earlier call is emptied and refilled in place by the next call.
     */
    private ArrayList<ArrayList<String>> options2 = new ArrayList<>();

    public TimeData() {
    }

    /**
     * Clears the field and rebuilds the rows by calling options2(), so every call returns 48 rows.
     */
    public ArrayList<ArrayList<String>> getOptions2() {
        options2.clear();
        return options2();
    }

    /**
     * Like getOptions2, each call clears the field and rebuilds 48 entries through options1().
     */
    public ArrayList<Bank> getOptions1() {
        options1.clear();
        // The same list object is returned each time, so a caller still holding an earlier result
        // sees that list cleared and rebuilt here.
        return options1();
    }

    /**
     * Appends one Bank per half hour, with the id equal to the number of half hours since midnight
     * and the label derived from it: id 27 is 27 × 30 = 810 minutes, shown as "13:30", and id 47
     * gives "23:30". The two trailing strings are the same on every entry. The method is public
     * and never clears, so calling it directly after a getter leaves 96 entries.
     */
    public ArrayList<Bank> options1() {
        //选项1
        options1.add(new Bank(0L,"0:00","描述部分","其他数据"));
        options1.add(new Bank(1L,"0:30","描述部分","其他数据"));
        options1.add(new Bank(2L,"1:00","描述部分","其他数据"));
        options1.add(new Bank(3L,"1:30","描述部分","其他数据"));
        options1.add(new Bank(4L,"2:00","描述部分","其他数据"));
        options1.add(new Bank(5L,"2:30","描述部分","其他数据"));
        options1.add(new Bank(6L,"3:00","描述部分","其他数据"));
        options1.add(new Bank(7L,"3:30","描述部分","其他数据"));
        options1.add(new Bank(8L,"4:00","描述部分","其他数据"));
        options1.add(new Bank(9L,"4:30","描述部分","其他数据"));
        options1.add(new Bank(10L,"5:00","描述部分","其他数据"));
        options1.add(new Bank(11L,"5:30","描述部分","其他数据"));
        options1.add(new Bank(12L,"6:00","描述部分","其他数据"));
        options1.add(new Bank(13L,"6:30","描述部分","其他数据"));
        options1.add(new Bank(14L,"7:00","描述部分","其他数据"));
        options1.add(new Bank(15L,"7:30","描述部分","其他数据"));
        options1.add(new Bank(16L,"8:00","描述部分","其他数据"));
        options1.add(new Bank(17L,"8:30","描述部分","其他数据"));
        options1.add(new Bank(18L,"9:00","描述部分","其他数据"));
        options1.add(new Bank(19L,"9:30","描述部分","其他数据"));
        options1.add(new Bank(20L,"10:00","描述部分","其他数据"));
        options1.add(new Bank(21L,"10:30","描述部分","其他数据"));
        options1.add(new Bank(22L,"11:00","描述部分","其他数据"));
        options1.add(new Bank(23L,"11:30","描述部分","其他数据"));
        options1.add(new Bank(24L,"12:00","描述部分","其他数据"));
        options1.add(new Bank(25L,"12:30","描述部分","其他数据"));
        options1.add(new Bank(26L,"13:00","描述部分","其他数据"));
        options1.add(new Bank(27L,"13:30","描述部分","其他数据"));
        options1.add(new Bank(28L,"14:00","描述部分","其他数据"));
        options1.add(new Bank(29L,"14:30","描述部分","其他数据"));
        options1.add(new Bank(30L,"15:00","描述部分","其他数据"));
        options1.add(new Bank(31L,"15:30","描述部分","其他数据"));
        options1.add(new Bank(32L,"16:00","描述部分","其他数据"));
        options1.add(new Bank(33L,"16:30","描述部分","其他数据"));
        options1.add(new Bank(34L,"17:00","描述部分","其他数据"));
        options1.add(new Bank(35L,"17:30","描述部分","其他数据"));
        options1.add(new Bank(36L,"18:00","描述部分","其他数据"));
        options1.add(new Bank(37L,"18:30","描述部分","其他数据"));
        options1.add(new Bank(38L,"19:00","描述部分","其他数据"));
        options1.add(new Bank(39L,"19:30","描述部分","其他数据"));
        options1.add(new Bank(40L,"20:00","描述部分","其他数据"));
        options1.add(new Bank(41L,"20:30","描述部分","其他数据"));
        options1.add(new Bank(42L,"21:00","描述部分","其他数据"));
        options1.add(new Bank(43L,"21:30","描述部分","其他数据"));
        options1.add(new Bank(44L,"22:00","描述部分","其他数据"));
        options1.add(new Bank(45L,"22:30","描述部分","其他数据"));
        options1.add(new Bank(46L,"23:00","描述部分","其他数据"));
        options1.add(new Bank(47L,"23:30","描述部分","其他数据"));
        return options1;
    }

    /**
     * Builds one list of 48 end labels and then adds that same list object 48 times, so the rows
     * are aliases and adding or removing a label through any row changes every row. Like
     * options1(), it only appends and relies on getOptions2 to clear first.
     */
    private ArrayList<ArrayList<String>> options2() {
        //选项2
        ArrayList<String> options2Items_01 = new ArrayList<>();
        // Labels start one step later than in options1(): entry j is (j + 1) × 30 minutes, so
        // entry 0 is "0:30" and entry 26 is 27 × 30 = 810 minutes, shown as "13:30".
        options2Items_01.add("0:30");
        options2Items_01.add("1:00");
        options2Items_01.add("1:30");
        options2Items_01.add("2:00");
        options2Items_01.add("2:30");
        options2Items_01.add("3:00");
        options2Items_01.add("3:30");
        options2Items_01.add("4:00");
        options2Items_01.add("4:30");
        options2Items_01.add("5:00");
        options2Items_01.add("5:30");
        options2Items_01.add("6:00");
        options2Items_01.add("6:30");
        options2Items_01.add("7:00");
        options2Items_01.add("7:30");
        options2Items_01.add("8:00");
        options2Items_01.add("8:30");
        options2Items_01.add("9:00");
        options2Items_01.add("9:30");
        options2Items_01.add("10:00");
        options2Items_01.add("10:30");
        options2Items_01.add("11:00");
        options2Items_01.add("11:30");
        options2Items_01.add("12:00");
        options2Items_01.add("12:30");
        options2Items_01.add("13:00");
        options2Items_01.add("13:30");
        options2Items_01.add("14:00");
        options2Items_01.add("14:30");
        options2Items_01.add("15:00");
        options2Items_01.add("15:30");
        options2Items_01.add("16:00");
        options2Items_01.add("16:30");
        options2Items_01.add("17:00");
        options2Items_01.add("17:30");
        options2Items_01.add("18:00");
        options2Items_01.add("18:30");
        options2Items_01.add("19:00");
        options2Items_01.add("19:30");
        options2Items_01.add("20:00");
        options2Items_01.add("20:30");
        options2Items_01.add("21:00");
        options2Items_01.add("21:30");
        options2Items_01.add("22:00");
        options2Items_01.add("22:30");
        options2Items_01.add("23:00");
        options2Items_01.add("23:30");
        // The last label goes past the final start of 23:30 to 24:00, so the start at 23:30 still
        // has a later label in this list.
        options2Items_01.add("24:00");
        // Adding the list once per start label makes 48 rows, matching the 48 entries of
        // options1() so that row i pairs with id i. Each row, including the one paired with id 47,
        // holds the full 0:30 to 24:00 range.
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        options2.add(options2Items_01);
        return options2;
    }
}
