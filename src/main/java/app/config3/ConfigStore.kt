/*
 * Declares an Android activity that adds nothing, not even companion members.
 */
package app.config3

class ConfigStore : androidx.appcompat.app.AppCompatActivity() {
    companion object
}
