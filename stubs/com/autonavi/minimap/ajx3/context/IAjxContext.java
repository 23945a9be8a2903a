// Stand-in for the page host's page context (another program, not rebuilt): the host hands it in.
package com.autonavi.minimap.ajx3.context;

import android.content.Context;

public interface IAjxContext {

    Context getNativeContext();

    long getId();
}
