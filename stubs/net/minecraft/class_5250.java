// Plain stand-in for Minecraft 1.20.1's MutableText (intermediary class_5250). toString() renders
// the text with a § colour code before each coloured part.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    private final String literal;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = new class_2583(null);

    class_5250(String literal) {
        this.literal = literal;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        style = styleUpdater.apply(style);
        return this;
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (style.color != null) sb.append(style.color);
        sb.append(literal);
        siblings.forEach(sb::append);
        return sb.toString();
    }
}
