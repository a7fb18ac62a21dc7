// Stand-in for the Chartboost SDK's logging levels.
package com.chartboost.sdk.Libraries

class CBLogging { enum class Level { NONE, ALL } }
