/*
 * Chooses whether to show a banner or to navigate automatically.
 */
package app.fever2

enum class BannerBehavior {
    ShowBanner,
    AutoNavigate
}
