package graph

/**
 * One data item of the fever trend chart, drawn as a band across the graph
 * (ZendaDexGraphLineChart.dataItems; the view clears them with the chart data).
 */
class DataItem
