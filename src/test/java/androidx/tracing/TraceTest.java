/*
 * A Robolectric test that the builder helpers yield the platform's web measurement parameter
 * objects.
 */
package androidx.tracing;

import static org.junit.Assert.assertEquals;

import android.adservices.measurement.WebSourceParams;
import android.adservices.measurement.WebTriggerParams;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TraceTest {
    @Test
    public void buildersMakeThePlatformBuilders() {
        Uri uri = Uri.parse("https://site.com/register");
        // The test expects the source parameters built here to keep the uri as their registration
        // URI.
        WebSourceParams source = Trace$$ExternalSyntheticApiModelOutline0.m(uri).build();
        assertEquals(uri, source.getRegistrationUri());
        WebTriggerParams trigger = Trace$$ExternalSyntheticApiModelOutline0.m_2(uri).build();
        // The trigger goes into a one-item list, and the parameters built from that list are
        // expected to keep the uri as their destination.
        assertEquals(uri, Trace$$ExternalSyntheticApiModelOutline0.m(Collections.singletonList(trigger), uri).build().getDestination());
        // For these three, the test only requires that building does not throw.
        Trace$$ExternalSyntheticApiModelOutline0.m().build();
        Trace$$ExternalSyntheticApiModelOutline0.m_3().build();
        Trace$$ExternalSyntheticApiModelOutline0.m_4().build();
    }
}
