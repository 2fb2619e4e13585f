/*
 * Wraps a look's filter name and strength as FilterParams for LookValues.
 */
package makeup.values

import params.FilterParams

class FilterValues(name: String, intensity: Double) : FilterParams(name, intensity)
