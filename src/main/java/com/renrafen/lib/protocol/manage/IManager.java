package com.renrafen.lib.protocol.manage;

/**
 * A manager that runs work of the given types.
 */
public interface IManager<T> {
    boolean isWorking(T... types);

    void startWork(T... types);

    void stopWork(T... types);
}
