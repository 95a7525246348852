// Stands in for the Thing SDK: a running device activation.
package com.thingclips.smart.sdk.api;

public interface IThingActivator {
    void start();
    void stop();
}
