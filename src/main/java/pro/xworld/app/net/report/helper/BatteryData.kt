package pro.xworld.app.net.report.helper

/**
 * Temperature is the raw EXTRA_TEMPERATURE value in tenths of a degree Celsius, so 315 means 31.5
 * °C.
 */
data class BatteryData(var ts: Long = 0,

                       //0 其他 1. 状态未知 2. 充电中 3. 放电中 4. 未充电 5. 电池已充满
                       var status: Int = 0,

                       //表示当前电池电量，它的范围从 0 到 scale
                       var level: Int = 0,

                       //充电刻度
                       var scale: Int = 0,

                       //电池温度
                       var temperature: Int = 0,

                       //0 未知 1. 交流电 2. USB 4. 无线充电
                       var plugged: Int = 0,

                       //0 其他 1.未知 2.良好 3.电池过热 4.已损坏 5.电池电压过高
                       var health: Int = 0,

                       var brightness: Int = 0)
