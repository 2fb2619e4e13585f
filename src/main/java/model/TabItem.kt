package model

/** One page of the collage layout pager: its page id and tab icon drawable. */
data class TabItem(val id: Int, val icon: Int)
