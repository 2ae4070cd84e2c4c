/*
 * Numbers the seven weekdays, DAY_1 to DAY_7, with translation keys running from Monday to Sunday
 * for the trend graph.
 */
package app.fever2

enum class ZendaDexDay(val translationKey: String) {
    DAY_1("fever_trend_graph_monday"),
    DAY_2("fever_trend_graph_tuesday"),
    DAY_3("fever_trend_graph_wednesday"),
    DAY_4("fever_trend_graph_thursday"),
    DAY_5("fever_trend_graph_friday"),
    DAY_6("fever_trend_graph_saturday"),
    DAY_7("fever_trend_graph_sunday")
}
