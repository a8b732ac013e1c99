/*
 * Returns the int stored as name_move in the private key_move preferences, or -1 when none is
 * saved.
 */
package com.torsalia.earthquake;

import android.content.Context;

public final class MovePreferences {

    public static int readMoveSetting(Context context) {
        return context.getSharedPreferences("key_move", Context.MODE_PRIVATE).getInt(
                "name_move", -1);
    }
}
