// Stand-in for the Bukkit API type org.bukkit.BanEntry (not Bukkit itself).
package org.bukkit;

import java.util.Date;

public class BanEntry {
    private final String target;
    private final String reason;
    private final String source;
    private final Date created;
    private final Date expiration;

    public BanEntry(String target, String reason, String source, Date created, Date expiration) {
        this.target = target;
        this.reason = reason;
        this.source = source;
        this.created = created;
        this.expiration = expiration;
    }

    public String getTarget() { return target; }

    public String getReason() { return reason; }

    public String getSource() { return source; }

    public Date getCreated() { return created; }

    public Date getExpiration() { return expiration; }
}
