/*
 * Switches the given view to a software layer, so it is drawn without hardware acceleration;
 * setLayerType needs API level 11.
 */
package com.solsadex.android.engine;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

public class DisableHardwareAcceleration 
{
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DisableHardwareAcceleration(final View surface)
    {
        surface.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
