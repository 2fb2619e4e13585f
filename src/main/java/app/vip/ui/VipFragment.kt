package app.vip.ui

/**
 * The VIP page that `KuxunVipBillingActivity2` shows in landscape. No landscape page of its own is in
 * the tree, so it is the portrait page (`VipFragment2`), whose layout fits both orientations.
 */
class VipFragment : VipFragment2()
