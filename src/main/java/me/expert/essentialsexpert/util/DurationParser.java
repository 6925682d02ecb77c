/*
 * Pairs a check with a converter: isDurationToken accepts 1 to 9 digits plus one unit letter s, m,
 * h or d, in either case, and parseMillis multiplies the number by that unit's milliseconds.
 */
package me.expert.essentialsexpert.util;

import java.util.Locale;

/**
 * Reads duration tokens such as 30s, 10m, 2h or 7d.
 */
public final class DurationParser {

    private DurationParser() {
    }

    public static boolean isDurationToken(String token) {
        return token != null && token.toLowerCase(Locale.ROOT).matches("\\d{1,9}[smhd]");
    }

    /**
     * Expects a token that passed isDurationToken; even 999999999d gives 86,399,999,913,600,000
     * ms, which fits in a long.
     */
    public static long parseMillis(String token) {
        String lower = token.toLowerCase(Locale.ROOT);
        long value = Long.parseLong(lower.substring(0, lower.length() - 1));
        return switch (lower.charAt(lower.length() - 1)) {
            case 's' -> value * 1000L;
            case 'm' -> value * 60_000L;
            case 'h' -> value * 3_600_000L;
            case 'd' -> value * 86_400_000L;
            default -> throw new IllegalArgumentException("Not a duration: " + token);
        };
    }
}
