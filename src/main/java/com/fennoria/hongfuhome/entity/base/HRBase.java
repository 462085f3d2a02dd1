/*
 * Stateless singleton: shared() returns the single instance, which the nested holder class creates
 * the first time it is accessed.
 */
package com.fennoria.hongfuhome.entity.base;

import java.io.ObjectStreamException;

public class HRBase {

    private HRBase() {

    }

    // 懒汉单例 多线程模式下保证单例的唯一性应该使用synchronized关键字

    public static synchronized HRBase shared() {
        // The holder class is only loaded, and the instance built, on this first access.
        return HRBaseShared.instance;
    }

    // 解决 java对象 序列化和反序列化 的时候频繁读入内存 防止破坏单例
    private Object readResolve() throws ObjectStreamException {
        return HRBaseShared.instance;
    }

    private static class HRBaseShared {
        public static HRBase instance = new HRBase();
    }
}
