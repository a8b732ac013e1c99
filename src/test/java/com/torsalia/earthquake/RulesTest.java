/*
 * Checks the rules the app's jobs rest on: parsing CSV into maps keyed by column name, fetching
 * through the proxy with scheme mapping and empty results on failure, the edges of the adapter's
 * colour bands, and the database keeping one quake row and one settings row.
 */
package com.torsalia.earthquake;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The rules the jobs rest on: feed parsing and fetching, magnitude bands, the database. */
public class RulesTest extends AppTest {

    @Test
    public void parseSkipsHeaderAndTrailingLineAndJoinsTheQuotedPlace() {
        // The header line and the empty piece after the final line end give no rows, so two rows
        // remain, and the quoted place is joined back without its comma.
        ArrayList<HashMap<String, String>> rows = EarthquakeFeed.parseCsv(
                new StringBuilder(HEADER + "\n" + HomeEarthquakeTest.OLDER + "\n" + HomeEarthquakeTest.RIDGE + "\n"));
        assertEquals(2, rows.size());
        assertEquals("221 km E of Levuka Fiji", rows.get(0).get("place"));
        assertEquals("Central Mid-Atlantic Ridge", rows.get(1).get("place"));
        assertEquals(Arrays.asList("us2", "4.6", "560.3"),
                Arrays.asList(rows.get(0).get("id"), rows.get(0).get("mag"), rows.get(0).get("depth")));
    }

    @Test
    public void fetchMapsWebSocketSchemesAndGivesNothingOnFailure() throws Exception {
        serve("2.5_day.csv", "a\nb\n");
        EarthquakeFeed feed = new EarthquakeFeed();
        assertEquals("a\nb\n", feed.fetch("ws://earthquake.usgs.gov/feed/2.5_day.csv").toString());
        assertEquals("https://host/x", ReflectionHelpers.callStaticMethod(EarthquakeFeed.class, "withScheme",
                ClassParameter.from(String.class, "WSS://host/x")));
        // An unparsable URL and a refused connection on port 1 both give an empty builder rather
        // than an exception.
        assertEquals("", feed.fetch("no url").toString());
        assertEquals("", feed.fetch("http://127.0.0.1:1/2.5_day.csv").toString());
    }

    @Test
    public void magnitudeBandsMeetAtFourAndFive() {
        List<Earthquake> quakes = new ArrayList<Earthquake>();
        for (String magnitude : new String[] {"5.0", "4.99", "4.0", "3.9"}) {
            quakes.add(new Earthquake("t", "0", "0", "1", magnitude, "id", "p"));
        }
        EarthquakeAdapter adapter = new EarthquakeAdapter(app(), quakes);
        // The expected colours follow input order: 5.0 red, 4.99 and 4.0 yellow, 3.9 green. So a
        // magnitude of exactly 5 or exactly 4 belongs to the higher band.
        int[] colours = {0xFFFF0000, 0xFFFFFF00, 0xFFFFFF00, 0xFF00FF00};
        for (int i = 0; i < colours.length; i++) {
            TextView magnitude = adapter.getView(i, null, null).findViewById(R.id.tvMagnitude);
            assertEquals(quakes.get(i).getMagnitude(), colours[i], magnitude.getCurrentTextColor());
        }
    }

    @Test
    public void databaseKeepsOneQuakeAndOneSettingsRowAndMatchesExactText() {
        EarthquakeDatabase database = new EarthquakeDatabase(app()).open();
        database.insertEarthquake("4.6", "Fiji", "t1", "1");
        database.insertEarthquake("5.4", "Japan", "t2", "1");
        // Each insert replaces the stored quake, so only the second remains. The lookup compares
        // text exactly, so 5.40 does not match 5.4.
        assertEquals(0, database.queryEarthquake("4.6", "Fiji", "t1", "1").getCount());
        assertEquals(1, database.queryEarthquake("5.4", "Japan", "t2", "1").getCount());
        assertEquals(0, database.queryEarthquake("5.40", "Japan", "t2", "1").getCount());

        database.insertNotification("60", "1", "0");
        database.insertNotification("30", "1", "3");
        // Inserting two settings rows leaves one, as the delete count of 1 shows, and the quake
        // table is left as it was.
        assertEquals(1, database.queryEarthquake("5.4", "Japan", "t2", "1").getCount());
        assertEquals(1, database.deleteNotifications());
        database.close();
    }
}
