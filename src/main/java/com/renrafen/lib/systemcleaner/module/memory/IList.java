package com.renrafen.lib.systemcleaner.module.memory;

/**
 * A list of process or package names that the memory scan leaves alone.
 */
public interface IList {

    boolean isIgnored(String name);
}
