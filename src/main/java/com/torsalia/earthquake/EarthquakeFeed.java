/*
 * Fetches a quake feed as text and turns it into a list of per-quake maps. fetch first rewrites
 * the URL scheme with withScheme. It then builds a request through the client field's types and
 * passes the response stream to save. save reads the stream into lines, writes a copy to
 * eqfile.csv and returns the text. parseCsv maps each data line's columns by fixed index, and
 * placeOf rejoins a place that contains a comma.
 */
package com.torsalia.earthquake;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.text.TextUtils;

import com.a.a.p;
import com.a.a.s;
import com.a.a.u;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;

public final class EarthquakeFeed {
    s client;

    public EarthquakeFeed() {
        this.client = new s();
    }

    public final StringBuilder fetch(final String url) {
        StringBuilder fetch = new StringBuilder();
        try {
            final u.a_2 requestBuilder = new u.a_2();
            String target = withScheme(url);
            p httpUrl = p.d(target);
            if (httpUrl == null) {
                throw new IllegalArgumentException("unexpected url: " + target);
            }
            u request = requestBuilder.a(httpUrl).a();
            fetch = save(this.client.a(request).a().f().b().f());
        } catch (Exception e) {
            // Any failure leaves the result empty.
        }
        // An empty builder makes parseCsv return an empty list, since TextUtils.split yields no
        // lines for empty text.
        return fetch;
    }

    // save file here
    private static StringBuilder save(InputStream inputStream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                // Each line gets its newline back, so the text ends with one and parseCsv sees a
                // trailing empty line.
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            // A read error keeps the lines read so far, and the stream is closed either way.
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // save here
        String extStore = Environment.getExternalStorageState();
        try {
            File f;
            // Without mounted external storage, the copy goes to a fixed path under the app's data
            // directory.
            if (!extStore.equals(Environment.MEDIA_MOUNTED)) {
                f = new File("/data/data/com.torsalia.earthquake/eqfile.csv");
            } else {
                f = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/eqfile.csv");
            }
            // The file is recreated on each call, so it holds only the latest download.
            if (!f.exists()) {
                f.createNewFile();
            } else {
                f.delete();
                f.createNewFile();
            }
            try (FileOutputStream fos = new FileOutputStream(f);
                    OutputStreamWriter myOutWriter = new OutputStreamWriter(fos)) {
                myOutWriter.append(sb.toString());
            }

        } catch (Exception ex) {
            // A write failure is only logged; the text is still returned.
            ex.printStackTrace();
        }
        return sb;
    }

    // Maps WebSocket schemes to their HTTP counterparts.
    private static String withScheme(final String url) {
        String result = url;
        if (url.regionMatches(true, 0, "ws:", 0, 3)) {
            result = "http:" + url.substring(3);
        } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
            result = "https:" + url.substring(4);
        }
        return result;
    }

    @SuppressLint({"SimpleDateFormat"})
    public static ArrayList<HashMap<String, String>> parseCsv(final StringBuilder sb) {
        String[] lines = TextUtils.split(sb.toString(), "\n");
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        // Skips the header line and the trailing empty line.
        for (int i = 1; i < lines.length - 1; i++) {
            // String.split drops trailing empty fields. Each row must still reach index 13, or 14
            // when the place spans two fields, or the indexing throws out of parseCsv.
            String[] fields = lines[i].split(",");
            HashMap<String, String> map = new HashMap<>();
            map.put("time", fields[0]);
            map.put("latitude", fields[1]);
            map.put("longitude", fields[2]);
            map.put("depth", fields[3]);
            map.put("mag", fields[4]);
            map.put("id", fields[11]);
            // The place column comes after every index read above, so a comma inside it shifts
            // none of them.
            map.put("place", placeOf(fields));
            list.add(map);
        }
        return list;
    }

    // A quoted place with a comma spans two fields; one whose quotes close in field 13 has none.
    static String placeOf(String[] fields) {
        // Example: field 13 is a quote followed by 5km N of Town, and field 14 is a space, Region,
        // then a quote. Field 13 doesn't end with a quote, so the two fields join without the
        // comma, and trimming plus quote removal give 5km N of Town Region.
        return (fields[13].endsWith("\"") ? fields[13] : fields[13] + fields[14]).trim().replace("\"", "");
    }
}
