/*
 * Stand-in for the Android support library's LinearLayoutManager: RecyclerView's stand-in lays its
 * rows out one under another.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    /**
     * The context is ignored and no orientation is kept.
     */
    public LinearLayoutManager(Context context) {
    }
}
