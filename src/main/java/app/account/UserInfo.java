package app.account;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class UserInfo extends GeneratedMessageLite<UserInfo, UserInfo.Builder> implements MessageLiteOrBuilder {
    public static final int AVATAR_FIELD_NUMBER = 4;
    public static final int DAILY_CHECK_IN_CAN_CHECK_IN_FIELD_NUMBER = 11;
    public static final int DAILY_CHECK_IN_CHECKED_IN_FIELD_NUMBER = 12;
    public static final int DAILY_CHECK_IN_DATE_FIELD_NUMBER = 10;
    public static final int DAILY_CHECK_IN_REWARD_POINTS_FIELD_NUMBER = 13;
    private static final UserInfo DEFAULT_INSTANCE;
    public static final int EMAIL_FIELD_NUMBER = 5;
    public static final int FROZEN_POINTS_FIELD_NUMBER = 7;
    public static final int GOOGLE_ID_FIELD_NUMBER = 1;
    public static final int NAME_FIELD_NUMBER = 3;
    private static volatile Parser<UserInfo> PARSER = null;
    public static final int PLATFORM_FIELD_NUMBER = 8;
    public static final int POINTS_FIELD_NUMBER = 6;
    public static final int TOKEN_FIELD_NUMBER = 9;
    public static final int USER_ID_FIELD_NUMBER = 2;
    private boolean dailyCheckInCanCheckIn_;
    private boolean dailyCheckInCheckedIn_;
    private int dailyCheckInRewardPoints_;
    private int frozenPoints_;
    private int points_;
    private String googleId_ = "";
    private String userId_ = "";
    private String name_ = "";
    private String avatar_ = "";
    private String email_ = "";
    private String platform_ = "";
    private String token_ = "";
    private String dailyCheckInDate_ = "";

    public static final class Builder extends GeneratedMessageLite.Builder<UserInfo, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(UserInfo.getDefaultInstance());
        }

        public Builder setAvatar(String value) {
            copyOnWrite();
            UserInfo.applyAvatar((UserInfo) this.instance, value);
            return this;
        }

        public Builder setDailyCheckInCanCheckIn(boolean value) {
            copyOnWrite();
            UserInfo.applyDailyCheckInCanCheckIn((UserInfo) this.instance, value);
            return this;
        }

        public Builder setDailyCheckInCheckedIn(boolean value) {
            copyOnWrite();
            UserInfo.applyDailyCheckInCheckedIn((UserInfo) this.instance, value);
            return this;
        }

        public Builder setDailyCheckInDate(String value) {
            copyOnWrite();
            UserInfo.applyDailyCheckInDate((UserInfo) this.instance, value);
            return this;
        }

        public Builder setDailyCheckInRewardPoints(int value) {
            copyOnWrite();
            UserInfo.applyDailyCheckInRewardPoints((UserInfo) this.instance, value);
            return this;
        }

        public Builder setEmail(String value) {
            copyOnWrite();
            UserInfo.applyEmail((UserInfo) this.instance, value);
            return this;
        }

        public Builder setFrozenPoints(int value) {
            copyOnWrite();
            UserInfo.applyFrozenPoints((UserInfo) this.instance, value);
            return this;
        }

        public Builder setGoogleId(String value) {
            copyOnWrite();
            UserInfo.applyGoogleId((UserInfo) this.instance, value);
            return this;
        }

        public Builder setName(String value) {
            copyOnWrite();
            UserInfo.applyName((UserInfo) this.instance, value);
            return this;
        }

        public Builder setPoints(int value) {
            copyOnWrite();
            UserInfo.applyPoints((UserInfo) this.instance, value);
            return this;
        }

        public Builder setToken(String value) {
            copyOnWrite();
            UserInfo.applyToken((UserInfo) this.instance, value);
            return this;
        }

        public Builder setUserId(String value) {
            copyOnWrite();
            UserInfo.applyUserId((UserInfo) this.instance, value);
            return this;
        }
    }

    public static void applyAvatar(UserInfo userInfo, String value) {
        userInfo.setAvatar(value);
    }

    public static void applyDailyCheckInCanCheckIn(UserInfo userInfo, boolean value) {
        userInfo.setDailyCheckInCanCheckIn(value);
    }

    public static void applyDailyCheckInCheckedIn(UserInfo userInfo, boolean value) {
        userInfo.setDailyCheckInCheckedIn(value);
    }

    public static void applyDailyCheckInDate(UserInfo userInfo, String value) {
        userInfo.setDailyCheckInDate(value);
    }

    public static void applyDailyCheckInRewardPoints(UserInfo userInfo, int value) {
        userInfo.setDailyCheckInRewardPoints(value);
    }

    public static void applyEmail(UserInfo userInfo, String value) {
        userInfo.setEmail(value);
    }

    public static void applyFrozenPoints(UserInfo userInfo, int value) {
        userInfo.setFrozenPoints(value);
    }

    public static void applyGoogleId(UserInfo userInfo, String value) {
        userInfo.setGoogleId(value);
    }

    public static void applyName(UserInfo userInfo, String value) {
        userInfo.setName(value);
    }

    public static void applyPoints(UserInfo userInfo, int value) {
        userInfo.setPoints(value);
    }

    public static void applyToken(UserInfo userInfo, String value) {
        userInfo.setToken(value);
    }

    public static void applyUserId(UserInfo userInfo, String value) {
        userInfo.setUserId(value);
    }

    public static UserInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final void setAvatar(String value) {
        value.getClass();
        this.avatar_ = value;
    }

    public final void setDailyCheckInCanCheckIn(boolean value) {
        this.dailyCheckInCanCheckIn_ = value;
    }

    public final void setDailyCheckInCheckedIn(boolean value) {
        this.dailyCheckInCheckedIn_ = value;
    }

    public final void setDailyCheckInDate(String value) {
        value.getClass();
        this.dailyCheckInDate_ = value;
    }

    public final void setDailyCheckInRewardPoints(int value) {
        this.dailyCheckInRewardPoints_ = value;
    }

    public final void setEmail(String value) {
        value.getClass();
        this.email_ = value;
    }

    public final void setFrozenPoints(int value) {
        this.frozenPoints_ = value;
    }

    public final void setGoogleId(String value) {
        value.getClass();
        this.googleId_ = value;
    }

    public final void setName(String value) {
        value.getClass();
        this.name_ = value;
    }

    public final void setPoints(int value) {
        this.points_ = value;
    }

    public final void setToken(String value) {
        value.getClass();
        this.token_ = value;
    }

    public final void setUserId(String value) {
        value.getClass();
        this.userId_ = value;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new UserInfo();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\r\u0000\u0000\u0001\r\r\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0004\u0007\u0004\b\u0208\t\u0208\n\u0208\u000b\u0007\f\u0007\r\u0004", new Object[]{"googleId_", "userId_", "name_", "avatar_", "email_", "points_", "frozenPoints_", "platform_", "token_", "dailyCheckInDate_", "dailyCheckInCanCheckIn_", "dailyCheckInCheckedIn_", "dailyCheckInRewardPoints_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<UserInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (UserInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public String getAvatar() {
        return this.avatar_;
    }

    public boolean getDailyCheckInCanCheckIn() {
        return this.dailyCheckInCanCheckIn_;
    }

    public boolean getDailyCheckInCheckedIn() {
        return this.dailyCheckInCheckedIn_;
    }

    public String getDailyCheckInDate() {
        return this.dailyCheckInDate_;
    }

    public int getDailyCheckInRewardPoints() {
        return this.dailyCheckInRewardPoints_;
    }

    public String getEmail() {
        return this.email_;
    }

    public int getFrozenPoints() {
        return this.frozenPoints_;
    }

    public String getGoogleId() {
        return this.googleId_;
    }

    public String getName() {
        return this.name_;
    }

    public String getPlatform() {
        return this.platform_;
    }

    public int getPoints() {
        return this.points_;
    }

    public String getToken() {
        return this.token_;
    }

    public String getUserId() {
        return this.userId_;
    }

    public static Parser<UserInfo> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static UserInfo getDefault() {
        return DEFAULT_INSTANCE;
    }

    static {
        UserInfo userInfo = new UserInfo();
        DEFAULT_INSTANCE = userInfo;
        GeneratedMessageLite.registerDefaultInstance(UserInfo.class, userInfo);
    }
}
