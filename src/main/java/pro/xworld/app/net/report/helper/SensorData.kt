/*
 * Holds one sensor's descriptive fields. Every property is mutable and defaulted, so an instance
 * can start empty.
 */
package pro.xworld.app.net.report.helper

data class SensorData(var type: Int = 0,
                      var name: String = "",
                      var version: Int = 0,
                      var vendor: String = "",
                      var max_range: Float = 0f,
                      var min_delay: Int = 0,
                      var power: Float = 0f,
                      var resolution: Float = 0f)
