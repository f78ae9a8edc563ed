package com.renrafen.lib.systemcleaner.listener;

/**
 * One listener for a scan followed by an execution on what it found.
 */
public interface IScanExecListener<Data, Unit> extends IScanListener<Data, Unit>, IExecListener<Data, Unit> {
}
