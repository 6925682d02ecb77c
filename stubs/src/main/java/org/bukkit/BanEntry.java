// Stand-in for the Bukkit API type org.bukkit.BanEntry (not Bukkit itself).
package org.bukkit;

import java.util.Date;

public class BanEntry {
    private final String reason;
    private final Date expiration;

    public BanEntry(String reason, Date expiration) {
        this.reason = reason;
        this.expiration = expiration;
    }

    public String getReason() { return reason; }

    public Date getExpiration() { return expiration; }
}
