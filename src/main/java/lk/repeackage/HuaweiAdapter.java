package lk.repeackage;

import android.content.Context;

/**
 * An empty ManufacturerAdapter; its constructor takes a context and ignores it.
 */
public class HuaweiAdapter implements ManufacturerAdapter {

    public HuaweiAdapter(Context context) {
    }
}
