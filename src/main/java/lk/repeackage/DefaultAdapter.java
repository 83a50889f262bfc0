/*
 * An empty ManufacturerAdapter that the factory returns when nothing else matches.
 */
package lk.repeackage;

import android.content.Context;

public class DefaultAdapter implements ManufacturerAdapter {

    public DefaultAdapter(Context context) {
    }
}
