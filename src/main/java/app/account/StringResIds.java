/*
 * Gives readable field names to Android string resource ids from the generated R class. Code can
 * then refer to those strings through these fields. The fields are static but not final, so any
 * code can reassign them at run time, and each is set once when the class is initialized.
 */
package app.account;

public abstract class StringResIds {
    public static int addStairsGroup = R.string.add_stairs_group;
    public static int groupDesc = R.string.group_desc;
    public static int addPerson = R.string.add_person;
    public static int position = R.string.position;
    public static int track = R.string.track;
    public static int brokerServiceFee = R.string.broker_service_fee;
    public static int whetherToDeductTheShareOfPoints = R.string.whether_to_deduct_the_share_of_points;
    public static int firstTryOneDialogLayout = R.string.first_try_one_dialog_layout;
    public static int paymentParamError = R.string.payment_param_error;
    public static int missingMerchantCodeParameter = R.string.missing_merchant_code_parameter;
    public static int adsWantTo = R.string.ads_want_to;
    public static int manuallyUpgraded = R.string.manually_upgraded;
    public static int putAwayYourself = R.string.put_away_yourself;
    public static int guideSingledial = R.string.guide_singledial;
    public static int inTheSongOf = R.string.in_the_song_of;
    public static int itIsProhibitedForYouTo = R.string.it_is_prohibited_for_you_to;
    /**
     * From here the field names drop the reward_ prefix that the resource names carry, so search
     * by resource name when tracing one of these.
     */
    public static int adUnavailable = R.string.reward_ad_unavailable;
    public static int adLoadFailed = R.string.reward_ad_load_failed;
    public static int claimFailed = R.string.reward_claim_failed;
    public static int claimSuccess = R.string.reward_claim_success;
    public static int rewardsLimit = R.string.reward_limit;
    public static int bonusHint = R.string.reward_bonus_hint;
    /**
     * Unlike the reward entries just above, this resource name has no reward_ prefix.
     */
    public static int notEnoughPoints = R.string.not_enough_points;
}
