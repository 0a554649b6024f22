package com.gwlmfk.tw;

/** A statistics plug-in that fails on every call. */
public class ThrowingStatistics extends RecordingStatistics {
    @Override
    protected void record(String call) {
        // Every callback in RecordingStatistics goes through record, so each one throws and none
        // adds to calls.
        throw new IllegalStateException("broken plug-in: " + call);
    }
}
