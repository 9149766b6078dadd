/*
 * Robolectric shadow of Resources that answers false for the framework's config_defaultInTouchMode
 * and passes every other boolean id to the real getBoolean. The call goes through a @Direct
 * reflector, which runs the real method without coming back into this shadow.
 */
package com.norveren.tv.room;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * A TV's framework: config_defaultInTouchMode is false, so views not yet shown are not in touch mode
 * either and take focus before they are shown, as the screens expect.
 */
@Implements(Resources.class)
public class TvResources extends ShadowResources {
    @RealObject
    Resources real;

    @Implementation
    protected boolean getBoolean(int id) {
        // The framework id is looked up on every call and compared with the requested id.
        if (id == Resources.getSystem().getIdentifier("config_defaultInTouchMode", "bool", "android")) {
            return false;
        }
        // Calling real.getBoolean directly would re-enter this shadow and recurse without end.
        return reflector(ResourcesReflector.class, real).getBoolean(id);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        boolean getBoolean(int id);
    }
}
