package lk.repeackage;

import android.content.Context;

/**
 * An empty ManufacturerAdapter; its constructor takes a context and ignores it.
 */
public class LenovoAdapter implements ManufacturerAdapter {

    public LenovoAdapter(Context context) {
    }
}
