// Stands in for the Thing SDK: what a QR-code activation binds, and where.
package com.thingclips.smart.home.sdk.builder;

import android.content.Context;
import com.thingclips.smart.sdk.api.IThingSmartActivatorListener;

public class ThingQRCodeActivatorBuilder {
    public String uuid;
    public long homeId;
    public Context context;
    public IThingSmartActivatorListener listener;

    public ThingQRCodeActivatorBuilder setUuid(String uuid) { this.uuid = uuid; return this; }

    public ThingQRCodeActivatorBuilder setHomeId(long homeId) { this.homeId = homeId; return this; }

    public ThingQRCodeActivatorBuilder setContext(Context context) { this.context = context; return this; }

    public ThingQRCodeActivatorBuilder setListener(IThingSmartActivatorListener listener) { this.listener = listener; return this; }
}
