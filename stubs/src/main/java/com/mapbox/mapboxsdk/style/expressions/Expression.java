/* Plain stand-in for the Mapbox map SDK (its native map renderer does not load under Robolectric): keeps what it is given, draws nothing. */
package com.mapbox.mapboxsdk.style.expressions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A style expression kept as its operator and arguments; toArray gives the style's JSON array form. */
public class Expression {
    private final String operator;
    private final Expression[] arguments;

    public Expression(String operator, Expression... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    public String getOperator() { return operator; }

    public static Expression literal(String value) { return new ExpressionLiteral(value); }

    public static Expression literal(Number value) { return new ExpressionLiteral(value); }

    public static Expression get(String key) { return new Expression("get", literal(key)); }

    public static Expression rgba(Number red, Number green, Number blue, Number alpha) {
        return new Expression("rgba", literal(red), literal(green), literal(blue), literal(alpha));
    }

    public static Stop stop(Object stop, Object value) { return new Stop(stop, value); }

    public static Expression match(Expression input, Expression defaultOutput, Stop... stops) {
        return new Expression("match", join(input, Stop.toExpressionArray(stops), defaultOutput));
    }

    public static Expression step(Expression input, Expression defaultOutput, Stop... stops) {
        List<Expression> args = new ArrayList<>();
        args.add(input);
        args.add(defaultOutput);
        args.addAll(Arrays.asList(Stop.toExpressionArray(stops)));
        return new Expression("step", args.toArray(new Expression[0]));
    }

    private static Expression[] join(Expression first, Expression[] middle, Expression last) {
        List<Expression> args = new ArrayList<>();
        args.add(first);
        args.addAll(Arrays.asList(middle));
        args.add(last);
        return args.toArray(new Expression[0]);
    }

    public Object[] toArray() {
        List<Object> array = new ArrayList<>();
        array.add(operator);
        if (arguments != null) {
            for (Expression argument : arguments) {
                array.add(argument instanceof ExpressionLiteral ? ((ExpressionLiteral) argument).toValue() : argument.toArray());
            }
        }
        return array.toArray();
    }

    /**
     * Printing goes through toArray, so literal strings lose their quotes: get("name") prints
     * [get, name], where the SDK's toString gives ["get", "name"].
     */
    @Override
    public String toString() { return Arrays.deepToString(toArray()); }

    @Override
    public boolean equals(Object o) {
        return o instanceof Expression && Arrays.deepEquals(toArray(), ((Expression) o).toArray());
    }

    @Override
    public int hashCode() { return Arrays.deepHashCode(toArray()); }

    public static class ExpressionLiteral extends Expression {
        protected Object literal;

        public ExpressionLiteral(Object object) {
            super("literal");
            this.literal = object;
        }

        public Object toValue() { return literal; }

        @Override
        public Object[] toArray() { return new Object[] {"literal", literal}; }

        @Override
        public String toString() { return literal instanceof String ? "\"" + literal + "\"" : String.valueOf(literal); }
    }

    /** A pair of an input value and the output it gives. */
    public static class Stop {
        public final Object value;
        public final Object output;

        public Stop(Object value, Object output) {
            this.value = value;
            this.output = output;
        }

        static Expression[] toExpressionArray(Stop... stops) {
            List<Expression> result = new ArrayList<>();
            for (Stop stop : stops) {
                result.add(stop.value instanceof Expression ? (Expression) stop.value : new ExpressionLiteral(stop.value));
                result.add(stop.output instanceof Expression ? (Expression) stop.output : new ExpressionLiteral(stop.output));
            }
            return result.toArray(new Expression[0]);
        }
    }
}
