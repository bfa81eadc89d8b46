/*
 * Checks the generated wrapper classes in caltatra, obmeza and com.nordalio.ugrokitapi against
 * mono.android's Runtime and TypeManager. Loading a class registers its managed type name and
 * method list, and constructing an instance records one activation with its constructor arguments.
 * A reference helper keeps a list of objects. Some checks read private fields through
 * ReflectionHelpers, so renaming TypeManager's activations or a helper's refList breaks them.
 */
package com.nordalio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import mono.android.Runtime;
import mono.android.TypeManager;

@RunWith(RobolectricTestRunner.class)
public class WrappersTest extends SdkTestSupport {
    @Test
    public void loadingAWrapperRegistersItsManagedTypeAndMethods() {
        caltatra.UgiInventory inventory = new caltatra.UgiInventory();
        // Constructing an instance first loads the class, after which getRegistration must find
        // it. The method string holds newline-separated entries, seven here, the first for
        // n_inventoryDidStart.
        Runtime.Registration registration = Runtime.getRegistration(caltatra.UgiInventory.class);
        assertEquals("NordaLioApi.UgiInventory, NordaLioApi_android", registration.managedType);
        assertTrue(registration.methods.startsWith("n_inventoryDidStart:()V:"));
        assertEquals(7, registration.methods.split("\n").length);
        // A wrapper without methods registers an empty string, not null.
        assertEquals("", Runtime.getRegistration(obmeza.pRefMedia.class).methods);
        assertNotNull(inventory);
    }

    @Test
    public void onlyTheExactClassActivatesItsPeer() {
        caltatra.UgiInventory inventory = new caltatra.UgiInventory();
        assertEquals("NordaLioApi.UgiInventory, NordaLioApi_android", TypeManager.getActivation(inventory).managedType);
        // An anonymous subclass gets no activation: only an instance whose class is exactly the
        // wrapper activates its managed peer.
        assertNull(TypeManager.getActivation(new caltatra.UgiInventory() { }));

        obmeza.pRefMedia page = new obmeza.pRefMedia();
        assertEquals("com.touchinspect.InterfaceLayer.Pages.pRefMedia, TouchInspect", TypeManager.getActivation(page).managedType);
        assertNotNull(Runtime.getRegistration(crc64dbda9a93dff06291.FourButtonPage.class));
        // One construction must record exactly one activation for that instance.
        assertEquals(1, countActivations(page));
    }

    private static int countActivations(Object peer) {
        // Entries are matched by identity against this exact object, and the iteration holds the
        // list's own lock.
        List<?> activations = ReflectionHelpers.getStaticField(TypeManager.class, "activations");
        int n = 0;
        synchronized (activations) {
            for (Object activation : activations)
                n += ((TypeManager.Activation) activation).peer == peer ? 1 : 0;
        }
        return n;
    }

    @Test
    public void viewWrappersConstructWithTheirLayouts() {
        Activity activity = resumeActivity().get();
        com.nordalio.ugrokitapi.UgiTitleView title = new com.nordalio.ugrokitapi.UgiTitleView(activity, null);
        assertNotNull(title.findViewById(R.id.ugi_title_bar_status_view));
        TypeManager.Activation activation = TypeManager.getActivation(title);
        // View wrappers still inflate their layouts, and their activation keeps the constructor
        // arguments with the activity first.
        assertSame(activity, activation.args[0]);
        assertNotNull(new com.nordalio.ugrokitapi.UgiFooterView(activity, null).findViewById(R.id.ugi_footer_center_button));
        assertNotNull(TypeManager.getActivation(new com.nordalio.ugrokitapi.UgiStatusImageView(activity, null)));
        assertNotNull(TypeManager.getActivation(new caltatra.UgiTagReadHistoryView(activity, null)));
    }

    @Test
    public void peersKeepAndDropReferences() {
        caltatra.Ugi_ConnectionStateListenerHelper helper = new caltatra.Ugi_ConnectionStateListenerHelper();
        // Clearing first gives an empty start. Adding the same object twice leaves two entries, so
        // duplicates are kept, and clearing empties the very list object read through reflection.
        helper.monodroidClearReferences();
        helper.monodroidAddReference("a");
        helper.monodroidAddReference("a");
        List<?> refs = ReflectionHelpers.getField(helper, "refList");
        assertEquals(2, refs.size());
        helper.monodroidClearReferences();
        assertTrue(refs.isEmpty());
    }
}
