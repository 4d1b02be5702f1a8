/*
 * Mutable holder; items starts as an empty list, and the boxed numbers start as null.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class SettingsHolder {

    public List items = Collections.emptyList();
    public Integer index;
    public Double ratio;
    public Integer count;
}
