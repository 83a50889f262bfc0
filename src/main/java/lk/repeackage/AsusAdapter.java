/*
 * An empty ManufacturerAdapter; its constructor takes a context and ignores it.
 */
package lk.repeackage;

import android.content.Context;

public class AsusAdapter implements ManufacturerAdapter {

    public AsusAdapter(Context context) {
    }
}
