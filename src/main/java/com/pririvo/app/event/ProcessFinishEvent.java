package com.pririvo.app.event;

/**
 * Posted on the EventBus when a feature's flow ends: processType is the feature (0 clean, 3
 * security, ...), processStartTime when it began (ms) and finishPage the page it ended on.
 */
public class ProcessFinishEvent {
    public int processType;
    public long processStartTime;
    public String finishPage;

    public ProcessFinishEvent(int processType, long processStartTime, String finishPage) {
        this.processType = processType;
        this.processStartTime = processStartTime;
        this.finishPage = finishPage;
    }
}
