package app.filter.model

/** The filter panel's tab is a category range of app.beauty.ConfigProvider. */
typealias FilterTab = makeup.model.SegmentRange<Int>
