/*
 * Builds one text component from a template string by cutting it at placeholder keys. It appends
 * the literal pieces between keys as plain text and each key's mapped component in its place,
 * keeping template order.
 */
package pelvinex.com.utils;

import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

public class TextBuilder {
    
    public static class_5250 buildFromTemplate(String template, Map<String, class_2561> placeholders) {
        class_5250 result = class_2561.method_43470("");
        int pos = 0;

        while (pos < template.length()) {
            int nextPhStart = -1;
            String nextPhKey = null;

            // The earliest match from pos wins. For two keys found at the same index, the strict <
            // keeps whichever the map yields first.
            for (String phKey : placeholders.keySet()) {
                int idx = template.indexOf(phKey, pos);
                if (idx != -1 && (nextPhStart == -1 || idx < nextPhStart)) {
                    nextPhStart = idx;
                    nextPhKey = phKey;
                }
            }

            // With no key left after pos, the rest of the template is appended as literal text.
            if (nextPhStart == -1) {
                result.method_10852(class_2561.method_43470(template.substring(pos)));
                break;
            }

            if (nextPhStart > pos) {
                result.method_10852(class_2561.method_43470(template.substring(pos, nextPhStart)));
            }

            result.method_10852(placeholders.get(nextPhKey));
            // Scanning resumes just past the matched key, so "TPS: %TPS%!" becomes "TPS: ", the
            // component, then "!".
            pos = nextPhStart + nextPhKey.length();
        }

        return result;
    }
}
