/*
 * Reads and writes the UUID of an entity's long-lead holder.
 */
package com.example.cowboylasso;

import java.util.UUID;

public interface LassoLeashAccess {
    UUID cowboyLasso$getLongLeadHolder();

    void cowboyLasso$setLongLeadHolder(UUID holder);
}
