/*
 * Defines three age groups: all, adult and pediatric.
 */
package com.peldero.bfc.ui.tabbar.flumaptab

enum class FluMapAgeGroup {
    ALL,
    ADULT,
    PEDIATRIC
}
