// Stand-in server: how the stand-in prints what players, the console and loggers are sent (not Bukkit itself).
package me.expert.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.TranslatableComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

public final class Text {
    private static final List<String> captured = new ArrayList<>();

    private Text() {
    }

    // Every printed line goes to stdout and to the lines that StandinServer.run hands back.
    public static synchronized void out(String line) {
        System.out.println(line);
        captured.add(line);
    }

    public static synchronized List<String> takeCaptured() {
        List<String> lines = new ArrayList<>(captured);
        captured.clear();
        return lines;
    }

    public static void print(String recipient, String text) {
        for (String line : strip(String.valueOf(text)).split("\n", -1)) {
            out("[" + recipient + "] " + line);
        }
    }

    public static String strip(String s) { return s.replaceAll("(?i)\u00A7[0-9a-fk-orx]", ""); }

    public static Component fromLegacy(String s) { return LegacyComponentSerializer.legacySection().deserialize(s == null ? "" : s); }

    // Plain text of a component, with click and hover actions shown after the text they belong to.
    public static String plain(Component c) {
        StringBuilder b = new StringBuilder();
        render(c, b);
        return b.toString();
    }

    private static void render(Component c, StringBuilder b) {
        if (c == null) {
            return;
        }
        if (c instanceof TextComponent t) {
            b.append(t.content());
        } else if (c instanceof TranslatableComponent t) {
            b.append(t.fallback() != null ? t.fallback() : t.key());
        } else {
            b.append(PlainTextComponentSerializer.plainText().serialize(c.children(List.of())));
        }
        c.children().forEach(child -> render(child, b));
        ClickEvent click = c.clickEvent();
        if (click != null) {
            b.append("{click:").append(ClickEvent.Action.NAMES.key(click.action())).append(' ').append(click.value()).append('}');
        }
        HoverEvent<?> hover = c.hoverEvent();
        if (hover != null) {
            Object v = hover.value();
            String shown = v instanceof Component text ? plain(text)
                    : v instanceof HoverEvent.ShowItem item ? item.item().asString() + " x" + item.count() : String.valueOf(v);
            b.append("{hover:").append(shown).append('}');
        }
    }

    // A plugin's logger: "[INFO] [Name] message", with the first lines of a stack trace.
    public static Logger logger(String name) {
        Logger logger = new Logger(name, null) {
        };
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out("[" + record.getLevel() + "] [" + name + "] " + strip(new SimpleFormatter().formatMessage(record)));
                printTrace(record.getThrown());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    public static void printTrace(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause() == t ? null : t.getCause()) {
            out((t == e ? "" : "Caused by: ") + t);
            StackTraceElement[] trace = t.getStackTrace();
            // Only the first five frames of each throwable in the cause chain are printed, where
            // the server's console log would show the whole stack trace.
            for (int i = 0; i < Math.min(5, trace.length); i++) {
                out("\tat " + trace[i]);
            }
        }
    }
}
