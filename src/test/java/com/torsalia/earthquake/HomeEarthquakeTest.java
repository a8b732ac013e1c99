package com.torsalia.earthquake;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import org.junit.Test;

public class HomeEarthquakeTest extends AppTest {
    static final String NEWEST = quake("2026-12-16T21:04:11.520Z", "38.2731", "142.3540", "35.2", "5.43", "us1", "98 km E of Ishinomaki, Japan");
    static final String OLDER = quake("2026-12-16T17:42:55.180Z", "-17.9412", "-178.4920", "560.3", "4.6", "us2", "221 km E of Levuka, Fiji");

    static View row(HomeEarthquake home, int position) {
        ListView list = home.findViewById(R.id.lvEarthQuake);
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheFeedInOrderWithLocalTimesAndColours() throws Exception {
        serveFeed(NEWEST, OLDER);
        HomeEarthquake home = start(HomeEarthquake.class, null);

        assertEquals(2, ((ListView) home.findViewById(R.id.lvEarthQuake)).getCount());
        View first = row(home, 0);
        assertEquals("M 5.4", text(first, R.id.tvMagnitude));
        assertEquals("98 km E of Ishinomaki Japan", text(first, R.id.tvPlace));
        assertEquals("Thu Dec 17 06:04:11 JST 2026", text(first, R.id.tvTime));
        assertEquals("35.2 Km deep", text(first, R.id.tvDepth));
        assertEquals(0xFFFF0000, ((TextView) first.findViewById(R.id.tvMagnitude)).getCurrentTextColor());
        View second = row(home, 1);
        assertEquals("M 4.6", text(second, R.id.tvMagnitude));
        assertEquals(0xFFFFFF00, ((TextView) second.findViewById(R.id.tvMagnitude)).getCurrentTextColor());
    }
}
