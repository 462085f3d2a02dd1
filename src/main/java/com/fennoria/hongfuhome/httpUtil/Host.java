/*
 * Contract for objects that store and return an integer host id.
 */
package com.fennoria.hongfuhome.httpUtil;

public interface Host {
    void setHostId(int hostId);

    int getHostId();
}
