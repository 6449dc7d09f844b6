/*
 * Checks that TrackMerchant draws the merchant's position from getlatlng, the device's own fix,
 * and a line between them. It also checks that the line is redrawn on the 30-second poll. The map
 * fragment renders as rows of text that map() reads in order: camera, then markers, then lines.
 */
package desk.icb.myapplication;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class TrackMerchantTest extends AppHarness {
    @Test
    public void drawsMerchantDeviceAndLineFromGetlatlngEvery30Seconds() throws Exception {
        // The device fix is set before opening, so the first draw has both ends of the line.
        fix(28.6, 77.2);
        TrackMerchant screen = track("11");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitUntil(() -> map(screen).size() == 4);
        assertEquals("[Map at 28.6139, 77.209 zoom 14.0, Marker: 28.6139 : 77.209, Marker: 28.6, 77.2, "
                + "Line: 28.6139, 77.209 to 28.6, 77.2]", map(screen).toString());
        settle(); // the screen polls twice (onResume and onMapReady): let the second answer land too

        fix(28.62, 77.22);
        // At 29 seconds after the first poll the line still ends at the old fix. One more second
        // reaches the 30-second poll, which picks up 28.62, 77.22.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        settle();
        assertEquals("Line: 28.6139, 77.209 to 28.6, 77.2", map(screen).get(3));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitUntil(() -> map(screen).get(3).equals("Line: 28.6139, 77.209 to 28.62, 77.22"));
        assertEquals(4, map(screen).size());
    }

    @Test
    public void merchantWithoutPositionLeavesMapEmpty() throws Exception {
        fix(28.6, 77.2);
        // A freshly signed-in merchant has no position on the server, so only the bare map row is
        // drawn.
        TrackMerchant screen = track(signIn("merchant", "9111111111").getString("id"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
        assertEquals("[Map]", map(screen).toString());
    }

    private TrackMerchant track(String merchantId) {
        return open(TrackMerchant.class, new Intent(app, TrackMerchant.class).putExtra("merchantId", merchantId));
    }

    /** The rows the map stand-in shows: camera, markers, lines. */
    private static List<String> map(TrackMerchant screen) {
        ViewGroup scroll = (ViewGroup) screen.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // The fragment's view wraps a container whose first child holds one TextView per row.
        ViewGroup rows = (ViewGroup) scroll.getChildAt(0);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(((TextView) rows.getChildAt(i)).getText().toString());
        }
        return out;
    }
}
