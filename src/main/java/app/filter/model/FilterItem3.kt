package app.filter.model

/** The filter panel's item is the camera's filter (app.beauty.ConfigProvider's). */
typealias FilterItem3 = makeup.model.FilterItem2
