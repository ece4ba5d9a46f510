package org.garvotra.trains;

import android.content.Context;
import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric shadow for appcompat 23's TintResources, whose Resources constructor takes the system
 * class loader: under Robolectric that loader holds a second android-all, whose drawable classes
 * are not the sandbox's. The resources get the sandbox's loader, as on a device they get the boot
 * one.
 */
@Implements(className = "android.support.v7.widget.TintResources", isInAndroidSdk = false)
public class ShadowTintResources extends ShadowResources {

    @RealObject
    private Resources realResources;

    @Implementation
    @SuppressWarnings("unchecked")
    protected void __constructor__(Context context, Resources resources) {
        Shadow.invokeConstructor((Class<Resources>) realResources.getClass(), realResources,
                ClassParameter.from(Context.class, context), ClassParameter.from(Resources.class, resources));
        ReflectionHelpers.setField(Resources.class, realResources, "mClassLoader", Resources.class.getClassLoader());
    }
}
