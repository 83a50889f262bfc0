/*
 * Stand-in for the maker's event bus listener (lib.base.core, not served): what EventRegistry delivers to.
 */
package lib.base.core.event;

public interface ActivityEventListener {
    void onEvent(int type, int arg1, int arg2, Object arg3);
}
