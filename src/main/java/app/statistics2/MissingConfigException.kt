/*
 * An IllegalArgumentException whose default message asks for IStatisticsConfig to be implemented
 * in the Application.
 */
package app.statistics2

class MissingConfigException(msg: String = "请在Application中实现IStatisticsConfig接口并返回应用内部名称") : IllegalArgumentException(msg)
